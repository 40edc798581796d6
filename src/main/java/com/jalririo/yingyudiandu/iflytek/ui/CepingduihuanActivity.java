/*
 * Builds its layout in code: a price line, a points line and an exchange button. onCreate reads
 * the amount from the "money" extra and calls request(false) to show the current points. The
 * button calls request(true), which calls the exchange endpoint with the same uid and key plus the
 * amount. Both responses go through one handler, so the points line is also refreshed after an
 * exchange.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.bean.IntegralBean;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

// 积分兑换评测包：money (yuan) is paid with money * 100 points
public class CepingduihuanActivity extends BaseActivity {
    private int money;
    private TextView tv_integral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing, so the price line then reads 0 points.
        money = getIntent().getIntExtra("money", 0);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tv_price = new TextView(this);
        // The multiplication binds tighter than the string concatenation, so with money 30 the
        // line reads 兑换评测包需要3000积分.
        tv_price.setText("兑换评测包需要" + money * 100 + "积分");
        tv_integral = new TextView(this);
        Button bt_duihuan = new Button(this);
        bt_duihuan.setText("立即兑换");
        bt_duihuan.setOnClickListener(v -> request(true));
        layout.addView(tv_price);
        layout.addView(tv_integral);
        layout.addView(bt_duihuan);
        setContentView(layout);
        request(false);
    }

    /** Reads the points left, or (duihuan) exchanges the points for the package. */
    private void request(boolean duihuan) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        // Only the exchange call sends the amount, as a decimal string; the points query sends
        // just uid and key.
        if (duihuan) params.put("money", "" + money);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        OkHttpUtils.get().url(duihuan ? NetConfig.INTEGRAL_CONVERT : NetConfig.SPOKENTEST_RESIDUALTIMES)
                .params(params).headers(headers).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        IntegralBean bean = new Gson().fromJson(response, IntegralBean.class);
                        // On code 2000 the integral from data is shown for both calls, and an
                        // exchange also gets a success toast. Code 2099 passes control to
                        // HttpUtils.AgainLogin. Any other code shows the response's msg.
                        if (bean.getCode() == 2000) {
                            tv_integral.setText("我的积分：" + bean.getData().getIntegral());
                            if (duihuan) ToastUtil.showShort(CepingduihuanActivity.this, "兑换成功");
                        } else if (bean.getCode() == 2099) {
                            HttpUtils.AgainLogin();
                        } else {
                            ToastUtil.showShort(CepingduihuanActivity.this, bean.getMsg());
                        }
                    }
                });
    }
}
