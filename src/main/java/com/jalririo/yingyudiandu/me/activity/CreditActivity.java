/*
 * Shows the user's points balance with explanation texts, and links to recharge, tasks and the
 * points history. initView fills the texts from stored config flags and shows the cached balance.
 * Each onResume calls Getintegral, which fetches the current balance from the server, displays it
 * and caches it again. Leaving by the toolbar or by the back key sets result code 3 for the
 * caller.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.bean.MyDataBean;
import com.jalririo.yingyudiandu.pay.WXPayActivity;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.builder.GetBuilder;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Handles its own button clicks in onClick, which dispatches by view id.
 */
public class CreditActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView tv_home_title;
    private TextView Tvintegral;
    private Button bt_quit_chare,btn_task;
    private RelativeLayout re_me_xuefen_jilu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_main);
        initView();
    }

    private void initView() {
        TextView tv1=findViewById(R.id.tv_ex_1);
        TextView tv2=findViewById(R.id.tv_ex_2);
        // Registers the activity in a points-related group held by MyApplication.
        MyApplication.getInstance().addActivity_jifen(this);

        // The config texts are used when courseshownew is "1" or when vip_config is anything other
        // than "1"; in that branch the second text is always hidden.
        if("1".equals(SharepUtils.getString_info(mContext, "courseshownew")) || !"1".equals(SharepUtils.getString_info(mContext, "vip_config"))){
            tv1.setText(getString(R.string.ceedit_integral_explain1_config));
            tv2.setText(getString(R.string.ceedit_integral_explain2_config));
            tv2.setVisibility(View.GONE);
        }else{
            tv1.setText(getString(R.string.ceedit_integral_explain1));
            tv2.setText(getString(R.string.ceedit_integral_explain2));
        }
        // 第二条说明为空时隐藏
        if (!StringUtils.isNotEmpty(tv2.getText().toString())) {
            tv2.setVisibility(View.GONE);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same result code as onBackPressed, so the caller receives 3 whichever
                // way the user closes the screen.
                setResult(3);
                finish();
            }
        });

        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("我的积分");

        Tvintegral = (TextView) findViewById(R.id.tv_me_integral);
        // Shows the cached balance at once; Getintegral in onResume then replaces it with the
        // server value.
        Tvintegral.setText(SharepUtils.getINTERGRAL(this));
        bt_quit_chare = findViewById(R.id.bt_quit_chare);
        re_me_xuefen_jilu=findViewById(R.id.re_me_xuefen_jilu);
        btn_task=findViewById(R.id.btn_task);

        btn_task.setOnClickListener(this);
        re_me_xuefen_jilu.setOnClickListener(this);
        bt_quit_chare.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_quit_chare) {
            // Each branch goes ahead only when SystemUtil.isFastClick() returns true; otherwise
            // the tap is dropped.
            if (!SystemUtil.isFastClick()) return;
            // A confirmation dialog comes before the recharge screen. Only its confirm button
            // opens WXPayActivity, and both buttons dismiss it.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setContentView(R.layout.dialog_ai_diandu)
                    .setText(R.id.buyactivity_sure_aler_tv1, "此商品为虚拟电子商品\n不支持退换")
                    .setText(R.id.buyactivity_sure, "去充值")
                    .setText(R.id.buyactivity_cancel, "再想想")
                    .show();
            dialog.setOnClickListener(R.id.buyactivity_sure, v -> {
                startActivity(new Intent(this, WXPayActivity.class));
                dialog.dismiss();
            });

            dialog.setOnClickListener(R.id.buyactivity_cancel, v -> dialog.dismiss());
        } else if (id == R.id.btn_task) {
            if (!SystemUtil.isFastClick()) return;
            startActivity(new Intent(this, TaskActivity.class));
        } else if (id == R.id.re_me_xuefen_jilu) {
            if (!SystemUtil.isFastClick()) return;
            startActivity(new Intent(this, IntegralListActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the screens opened here, so the balance is
        // re-fetched each time.
        Getintegral();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        setResult(3);//当手机按下返回键时，返回码设置为3
        super.onBackPressed();
    }

    private void Getintegral() {
        LogU.Le("wangkaiisssssf", "请求");
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.MAIN_USERINFO_MYINTEGRAL;
        GetBuilder getBuilder = (GetBuilder) OkHttpUtils.get()
                .url(url);
        getBuilder.params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(CreditActivity.this, getResources().getString(R.string.server_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        MyDataBean myDataBean = gson.fromJson(response, MyDataBean.class);
                        int code = myDataBean.getCode();
                        if (code == 2000) {
                            // On success the balance is shown and written back to the cache that
                            // initView reads. 2099 forces a new login, and any other code shows
                            // the server message with "!" appended.
                            Tvintegral.setText("" + myDataBean.getData());
                            SharepUtils.setINTERGRAL(CreditActivity.this, myDataBean.getData() + "");
                        } else if (code == 2099) {//登录
                            HttpUtils.AgainLogin();
                        } else {
                            Toast.makeText(CreditActivity.this, myDataBean.getMsg() + "!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
