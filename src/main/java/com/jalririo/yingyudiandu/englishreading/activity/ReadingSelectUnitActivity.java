/*
 * Screen that downloads a book's unit list and shows it as text. It sends the book id from the
 * intent, together with the stored user id and key, to NetConfig.HOME_UNIT_NEW, then formats the
 * reply with Reading2ContentActivity.units. A failed request shows a toast, code 2099 is passed to
 * HttpUtils.AgainLogin, and any other code except 2000 shows the server's message. The title comes
 * from the overridable title method, which ReadingALiYunContentActivity replaces.
 */
package com.jalririo.yingyudiandu.englishreading.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.englishreading.bean.HomeUnitNewBean;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/** 选择单元: the units of a book ("bid"), under its grade ("grade_name") and edition ("book_name"); "is_no_img" is "1" for a book without page images. */
public class ReadingSelectUnitActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_plain);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_home_title)).setText(title());
        TextView content = findViewById(R.id.tv_reading_content);

        Map<String, String> params = new HashMap<>();
        params.put("bid", getIntent().getStringExtra("bid"));
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        OkHttpUtils.get()
                .url(NetConfig.HOME_UNIT_NEW)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a failed request only a toast appears; the content text is left
                        // unchanged.
                        ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        HomeUnitNewBean bean = new Gson().fromJson(response, HomeUnitNewBean.class);
                        // Only code 2000 shows the units; 2099 and every other code are handled
                        // below.
                        if (bean.getCode() == 2000) {
                            content.setText(Reading2ContentActivity.units(bean));
                        } else if (bean.getCode() == 2099) {
                            HttpUtils.AgainLogin();
                        } else {
                            content.setText(bean.getMsg());
                        }
                    }
                });
    }

    /** The grade and the edition the list was opened for. */
    protected String title() {
        // Joined with no separator, and a missing extra appears as the text null: grade "三年级" and
        // edition "上册" give "三年级上册".
        return getIntent().getStringExtra("grade_name") + getIntent().getStringExtra("book_name");
    }
}
