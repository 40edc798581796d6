/*
 * Shows the signed-in user's purchase history as one unpaged list. onCreate sets up the toolbar
 * and an LRecyclerView with refresh and load-more turned off, then calls getHistory once.
 * getHistory sends the stored uid and key to the buyhistory endpoint. By the response code, the
 * reply either fills the BuyHistoryAdapter, hands off to HttpUtils.AgainLogin, or shows the empty
 * view with its own text.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.me.adapter.BuyHistoryAdapter;
import com.jalririo.yingyudiandu.me.bean.BuyHistoryBean;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/** 购买记录: the user's orders and refunds, newest first. */
public class BuyHistoryActivity extends BaseActivity {
    /**
     * Kept as a field because the response callback makes it visible, or sets its empty view,
     * after onCreate has returned.
     */
    private LRecyclerView mRecyclerView;
    /**
     * The inner adapter that receives the rows. The LRecyclerView only holds the
     * LRecyclerViewAdapter wrapper around it, so data must be added through this field.
     */
    private BuyHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_unit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_home_title)).setText("购买记录");

        mRecyclerView = findViewById(R.id.list);
        adapter = new BuyHistoryAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new LRecyclerViewAdapter(adapter));
        // Both are off because getHistory runs only once, from onCreate, and asks for no page, so
        // no refresh or load-more handler exists.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
        getHistory();
    }

    private void getHistory() {
        Map<String, String> params = new HashMap<>();
        // uid and key are read from stored preferences on every call, so the request always
        // carries whatever login is saved when the screen opens.
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        OkHttpUtils.get()
                .url(NetConfig.BASE_URL + "main/userinfo/buyhistory")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure only shows a toast; the list and the empty view stay
                        // as the layout left them.
                        ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BuyHistoryBean bean = new Gson().fromJson(response, BuyHistoryBean.class);
                        // Code 2000 is the only branch that adds rows. addAll appends to what the
                        // adapter already holds, which is nothing here because the request runs
                        // once per onCreate.
                        if (bean.getCode() == 2000) {
                            adapter.addAll(bean.getData());
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else if (bean.getCode() == 2099) {
                            HttpUtils.AgainLogin();
                        } else {
                            mRecyclerView.setEmptyView(findViewById(R.id.empty_view));
                            ((TextView) findViewById(R.id.tv_empty_content)).setText("您还没有购买记录");
                        }
                    }
                });
    }
}
