/*
 * Lists the user's purchase categories as cards and opens BuyMainFragmentActivity on the chosen
 * one, passing a tab index and a title. onCreate first registers the activity with MyApplication.
 * initViews then sets each card's visibility from stored config flags and the app_name_s string,
 * and wires the clicks. Finally userCourseType asks the server whether any purchased videos exist.
 * card_shipin is shared between initViews and the network callback, so the callback can make it
 * visible after initViews hid it.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.me.bean.BuyCourseBean;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.builder.GetBuilder;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 已购买的主页
 * 其中包括了 点读  评测   视频
 */
public class BuyMainActivity extends BaseActivity {
    /**
     * Kept as a field rather than a local so the asynchronous response in userCourseType can show
     * it.
     */
    public View card_shipin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_main);
        // The activity is added to two activity groups held by MyApplication.
        MyApplication.getInstance().addActivity_yigou(this);
        MyApplication.getInstance().addActivity_ziyuanbao(this);

        initViews();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(view -> finish());

        TextView tv = findViewById(R.id.iv_top_home_share);
        tv.setOnClickListener(view -> startActivity(new Intent(this, BuyHistoryActivity.class)));

        // Runs after initViews, so card_shipin is already looked up when the response arrives.
        userCourseType();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        View diandu = findViewById(R.id.card_diandu);
        View pingce = findViewById(R.id.card_pingce);
        card_shipin = findViewById(R.id.card_shipin);
        View jikao = findViewById(R.id.card_jikao);
        View ad = findViewById(R.id.card_ad);
        View vip = findViewById(R.id.card_vip);
        View zengzhifuwu = findViewById(R.id.card_zengzhifuwu);
        View peitaoziyuan = findViewById(R.id.card_peitaoziyuan);

        // Stored flags decide the VIP and ad-removal cards; only the exact string "1" shows a
        // card, and a missing or other value hides it.
        if("1".equals(SharepUtils.getString_info(mContext, "svip_config"))){
            vip.setVisibility(View.VISIBLE);
        }else{
            vip.setVisibility(View.GONE);
        }

        if("1".equals(SharepUtils.getString_info(mContext, "vip_config"))){
            ad.setVisibility(View.VISIBLE);
        }else{
            ad.setVisibility(View.GONE);
        }

        // Build-specific hiding keyed on app_name_s. "dx" hides the most cards, but a non-empty
        // video list from userCourseType later shows card_shipin again.
        if("lb100".equals(getString(R.string.app_name_s))){
            jikao.setVisibility(View.GONE);
            pingce.setVisibility(View.GONE);
        }

        if("dx".equals(getString(R.string.app_name_s))){
            jikao.setVisibility(View.GONE);
            pingce.setVisibility(View.GONE);
            ad.setVisibility(View.GONE);
            zengzhifuwu.setVisibility(View.GONE);
            vip.setVisibility(View.GONE);

            card_shipin.setVisibility(View.GONE);
        }

        // Every card launches the same screen; the index (0 to 7) and the title in the bundle tell
        // it which purchase list to show.
        diandu.setOnClickListener(v -> {
            Intent intent=new Intent(mContext,BuyMainFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", 0);
            bundle.putString("title", "已购点读书");
            intent.putExtras(bundle);
            startActivity(intent);
        });

        pingce.setOnClickListener(v -> {
            Intent intent=new Intent(mContext,BuyMainFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", 1);
            bundle.putString("title", "已购评测包");
            intent.putExtras(bundle);
            startActivity(intent);
        });

        card_shipin.setOnClickListener(v -> {
            Intent intent=new Intent(mContext,BuyMainFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", 2);
            bundle.putString("title", "已购视频");
            intent.putExtras(bundle);
            startActivity(intent);
        });

        jikao.setOnClickListener(v -> {
            Intent intent=new Intent(mContext,BuyMainFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", 3);
            bundle.putString("title", "已购听说机考");
            intent.putExtras(bundle);
            startActivity(intent);
        });

        ad.setOnClickListener(v -> {
            Intent intent=new Intent(mContext,BuyMainFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", 4);
            bundle.putString("title", "已购去广告");
            intent.putExtras(bundle);
            startActivity(intent);
        });

        vip.setOnClickListener(v -> {
            Intent intent=new Intent(mContext,BuyMainFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", 5);
            bundle.putString("title", "已购VIP");
            intent.putExtras(bundle);
            startActivity(intent);
        });

        zengzhifuwu.setOnClickListener(v -> {
            Intent intent=new Intent(mContext,BuyMainFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", 6);
            bundle.putString("title", "已购增值服务");
            intent.putExtras(bundle);
            startActivity(intent);
        });

        peitaoziyuan.setOnClickListener(v -> {
            Intent intent=new Intent(mContext,BuyMainFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", 7);
            bundle.putString("title", "已购配套资源");
            intent.putExtras(bundle);
            startActivity(intent);
        });

        TextView tvHomeTitle = findViewById(R.id.tv_home_title);
        // The fallback title applies only when the intent has no extras at all; extras without a
        // title key give a null title.
        Bundle bundle=getIntent().getExtras();
        if(bundle !=null ){
            String title=bundle.getString("title");
            tvHomeTitle.setText(title);
        }else{
            tvHomeTitle.setText("我的已购");
        }
    }

    /**
     * 获取用户购买课程的类型
     */
    public void userCourseType() {
        // Only the first page is requested, and the response is used only to test whether any
        // video purchases exist.
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(mContext));
        params.put("key", SharepUtils.getUserUSER_KEY(mContext));
        params.put("page", "1");
        Map<String, String> headers = new HashMap<>();
        // Both headers carry the same fixed text.
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.MAIN_COURSELIST_BUYFREEVIDEOTYPE;

        GetBuilder getBuilder = (GetBuilder) OkHttpUtils.get()
                .url(url);
        getBuilder.params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        BuyCourseBean buyCourseBean = gson.fromJson(response, BuyCourseBean.class);
                        // 2000 means success and 2099 triggers a fresh login; any other code is
                        // ignored without feedback to the user.
                        int code = buyCourseBean.getCode();
                        if (code==2000){
                            new ArrayList<>();
                            // The video card is only ever shown here, never hidden, so an empty
                            // list keeps whatever initViews chose.
                            if (buyCourseBean.getData().size()>0){
                                card_shipin.setVisibility(View.VISIBLE);
                            }
                        } else if (code == 2099) {
                            // 重新登录
                            HttpUtils.AgainLogin();
                        }
                    }
                });
    }
}
