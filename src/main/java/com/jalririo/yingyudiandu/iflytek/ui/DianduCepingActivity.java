/*
 * Lists the chapters of one book, chosen by the "bid" extra, under a toolbar title taken from the
 * "title" extra. The "type" extra is handed to the adapter. Each refresh clears the list, sends
 * the chapter request, shows a wait dialog and schedules mHandler2 to close that dialog after 8
 * seconds. A response code of 0 fills the adapter. Any other code, or a network error, hides the
 * list behind the empty view with a message. The wait dialog is closed on every response, on
 * error, on the 8-second timeout and in onDestroy.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.iflytek.adapter.DianduCepingAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.DianduCepingChapter;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.cuntomview.DialogWhiteUtils;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 点读测评章节列表
 */

public class DianduCepingActivity extends BaseActivity {

    private LRecyclerView mRecyclerView = null;

    // 实例化Adapter
    private DianduCepingAdapter mDataAdapter = null;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * Replaced by the parsed data on each successful response.
     */
    private List<DianduCepingChapter.DataBean> itemList = new ArrayList<DianduCepingChapter.DataBean>();
    private List<DianduCepingChapter.DataBean.ClassesBean> mGoodsList = new ArrayList<>();
    private Dialog mDialog;
    private TextView tv_home_title, tv_empty_content;

    private Toolbar toolbar;
    /**
     * Defaults to "0" and is sent as the "bid" request parameter when the intent has no such
     * extra.
     */
    private String bid = "0";
    private String title;
    private View mEmptyView;
    /**
     * Defaults to "1" and is passed to the adapter constructor, so it is fixed for the life of
     * this screen.
     */
    private String type = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianduceping_chapter);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("bid")) {
            bid = extras.getString("bid");
        }
        if (extras != null && extras.containsKey("title")) {
            title = extras.getString("title");
        }
        if (extras != null && extras.containsKey("type")) {
            type = extras.getString("type");
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The toolbar's navigation button closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The empty view and its text are shared by both failure paths in GetVersionInfo.
        mEmptyView = findViewById(R.id.empty_view);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);

        tv_home_title = findViewById(R.id.tv_home_title);
        tv_home_title.setText(title);

        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        // Nested scrolling is turned off on the list.
        mRecyclerView.setNestedScrollingEnabled(false);
        // 实例化Adapter
        mDataAdapter = new DianduCepingAdapter(this, type);
        // 实例化LRecyclerViewAdapter
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);


        // 线性LayoutManager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 设置下拉刷新Progress的样式
        mRecyclerView.setRefreshProgressStyle(22);
        // 设置下拉刷新箭头图片
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);

        // 设置下拉刷新监听
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                GetVersionInfo();
                mDialog = DialogWhiteUtils.showWaitDialog(DianduCepingActivity.this, true, true);
                // 8秒后关闭等待框
                mHandler2.sendEmptyMessageDelayed(1, 8000);
            }
        });
        // 加载更多
        mRecyclerView.setLoadMoreEnabled(false);
        // Starts the first load through the refresh listener, which also shows the wait dialog.
        mRecyclerView.refresh();
    }

    /**
     * Created with the no-argument constructor, so messages are handled on the thread that builds
     * the activity. Only what == 1 is acted on.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DialogWhiteUtils.closeDialog(mDialog);
                    break;
            }
        }
    };

    //请求网络数据
    public void GetVersionInfo() {

        Map<String, String> params = new HashMap<>();
        params.put("uid", (SharepUtils.getUserUSER_ID(this)));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        // If the "bid" extra is present but null, the concatenation sends the text "null".
        params.put("bid", "" + bid);
        Map<String, String> mapHeader = new HashMap<>();
        mapHeader.put("APP-Key", "APP-Secret");
        mapHeader.put("APP-Secret", "APP-Secret");
        String url = NetConfig.CHAPTERS_URL;

        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(mapHeader)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                        DialogWhiteUtils.closeDialog(mDialog);
                        // On a network error the message is set and the list is hidden, leaving
                        // the empty view in its place.
                        tv_empty_content.setText("网络连接失败,请稍后再试");
                        mRecyclerView.setEmptyView(mEmptyView);
                        mRecyclerView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        DianduCepingChapter shareInfo = gson.fromJson(response, DianduCepingChapter.class);
                        int code = shareInfo.getCode();
                        // The list is cleared again on arrival, so a response always replaces the
                        // rows rather than adding to them.
                        mDataAdapter.clear();
                        mLRecyclerViewAdapter.notifyDataSetChanged();

                        if (0 == code) {
                            // The new empty list is overwritten at once by the parsed data list.
                            itemList = new ArrayList<DianduCepingChapter.DataBean>();
                            itemList = shareInfo.getData();
                            mDataAdapter.addAll(itemList);
                        } else {
                            // Any nonzero code shows the empty view with the placeholder message
                            // instead of the list.
                            mRecyclerView.setEmptyView(mEmptyView);
                            mRecyclerView.setVisibility(View.INVISIBLE);
                            tv_empty_content.setText("内容正在制作中");
                        }
                        // Reports a fixed 10 rather than the actual number of chapters loaded.
                        mRecyclerView.refreshComplete(10);
                        DialogWhiteUtils.closeDialog(mDialog);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the wait dialog if it is still showing when the activity is destroyed, for
        // example when the screen is left before the response or the 8-second timeout arrives.
        DialogWhiteUtils.closeDialog(mDialog);
    }
}
