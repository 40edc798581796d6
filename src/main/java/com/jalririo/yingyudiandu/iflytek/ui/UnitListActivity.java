/*
 * Shows the list of units for a textbook selection passed in through intent extras, loads it from
 * the server and displays it in a pull-to-refresh list. Tapping a unit opens QuestionTypeActivity
 * with the same selection plus that unit's id and name. onCreate reads the extras, runs initView,
 * wires the adapters and then calls refresh(). That call fires the refresh listener, which clears
 * the list and calls userCourseType. The HTTP callback fills the adapter or shows the empty view,
 * and then ends the refresh indicator through refreshComplete.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.base.ShareBaseActivity;
import com.jalririo.yingyudiandu.iflytek.adapter.UnitAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.UnitBean;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class UnitListActivity extends ShareBaseActivity implements View.OnClickListener {

    /**
     * name, grade, ceci, edition and gradename come from intent extras and stay null when the
     * matching key is absent. The first four are sent as query parameters and forwarded to the
     * next screen.
     */
    private String name;
    private String grade;
    private String ceci;
    private String edition;
    private LRecyclerView mRecyclerView = null;
    private UnitAdapter mDataAdapter=null;
    /**
     * Holds the code from the last response: 0 fills the list, 99 forces a new login, and any
     * other value shows the empty message.
     */
    private int code = 1;
    private Toolbar toolbar;
    private TextView tv_home_title;
    private String type = "3";
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Static, so it is shared by every instance of this activity. It is reset to 0 on each refresh
     * and grows by the number of units loaded.
     */
    private static int mCurrentCounter = 0;
    private TextView tv_empty_content;
    private View mEmptyView;
    private String gradename;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_unit);
        // Registers this activity with the application object; the close button in initView later
        // calls exit_recite on that same object.
        MyApplication.getInstance().addActivity_recite(this);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (intent != null) {
            try {
                // Each extra is read only when its key exists, so a missing one leaves the field
                // at its null default.
                if (extras != null && extras.containsKey("name")) {
                    name = extras.getString("name");
                }
                if (extras != null && extras.containsKey("grade")) {
                    grade = extras.getString("grade");
                }
                if (extras != null && extras.containsKey("edition")) {
                    edition = extras.getString("edition");
                }
                if (extras != null && extras.containsKey("ceci")) {
                    ceci = extras.getString("ceci");
                }
                if (extras != null && extras.containsKey("gradename")) {
                    gradename = extras.getString("gradename");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must run before refresh() below, because the refresh listener and callbacks use
        // mEmptyView, which initView assigns.
        initView();
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        mDataAdapter=new UnitAdapter(this);
        // The wrapper is the adapter given to the list, so change notifications go through it,
        // while rows are read from and added to mDataAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // decoration
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login)
                .build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager( new LinearLayoutManager(this));

        // 设置下拉刷新和上拉加载更多的样式
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the rows and resetting the counter before the request makes each pull
                // replace the list instead of appending to it.
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                mEmptyView.setVisibility(View.GONE);
                userCourseType();
            }
        });
        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);//设置头部加载颜色
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);//设置底部加载颜色
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });
        // Starts the first load in code, which runs the onRefresh listener above, so the list
        // fills when the screen opens without a manual pull.
        mRecyclerView.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UnitBean.DataBean dataBean = mDataAdapter.getDataList().get(position);
                // When Util.isFastClick() returns false the tap is ignored and no screen opens.
                if (!Util.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(UnitListActivity.this, QuestionTypeActivity.class);
                Bundle extras = new Bundle();
                extras.putString("name",name);
                extras.putString("grade",grade);
                extras.putString("edition",edition);
                extras.putString("ceci",ceci);
                extras.putString("unit", dataBean.getId());
                extras.putString("unitname", dataBean.getName());
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        // Joins the two names with a hyphen; for example gradename "Grade 3" and name "PEP" give
        // the title "Grade 3-PEP".
        tv_home_title.setText(gradename + "-" + name);
        mEmptyView = findViewById(R.id.empty_view);

        // Final so the share listener below can capture it; it is the anchor view passed to the
        // share popup.
        final LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
        ImageView tv_web_off = (ImageView) findViewById(R.id.tv_web_off);//关闭
        tv_web_off.setVisibility(View.VISIBLE);
        tv_web_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().exit_recite();
            }
        });
        ImageView tv_share = (ImageView) findViewById(R.id.iv_top_home_share);//分享
        tv_share.setVisibility(View.VISIBLE);
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSharePopupWindow(parent);
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }

    /**
     * Sends a GET request with the stored user id and key plus grade, ceci and edition. The result
     * arrives asynchronously in the callback, which updates the list and always ends the refresh
     * indicator.
     */
    public void userCourseType() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(UnitListActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(UnitListActivity.this));
        params.put("grade", grade);
        params.put("ceci", ceci);
        params.put("edition", edition);
        Map<String, String> headers = new HashMap<>();
        // Fixed header values, sent unchanged with every request.
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.JKCOMMON_UNITLIST;
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                        // On a failed request the empty view shows the network message and the
                        // refresh indicator is stopped.
                        mRecyclerView.setEmptyView(mEmptyView);
                        tv_empty_content.setText("网络连接失败,请稍后再试");
                        mRecyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        // The whole body is parsed into UnitBean, and its code decides which
                        // branch below runs.
                        UnitBean courseListBean = gson.fromJson(response, UnitBean.class);
                        code = courseListBean.getCode();
                        int mCount = 0;
                        if (code == 0) {
                            List<UnitBean.DataBean> books = new ArrayList<>();
                            books = courseListBean.getData();
                            // mCount stays 0 unless the code is 0. For example, 8 units are added
                            // to the adapter, raise the counter by 8 and are then reported to
                            // refreshComplete(8).
                            mCount = books.size();
                            mDataAdapter.addAll(books);
                            mCurrentCounter += books.size();
                            mEmptyView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else if (code == 99) {
                            // Code 99 starts the login flow again and closes this screen.
                            HttpUtils.AgainLogin();
                            finish();
                        } else {
                            // Any other code shows the empty view with the message that the unit
                            // list is empty.
                            mRecyclerView.setEmptyView(mEmptyView);
                            tv_empty_content.setText("单元列表为空");
                        }
                        // Runs after every branch, so the refresh indicator stops even when
                        // nothing was added.
                        mRecyclerView.refreshComplete(mCount);
                    }
                });
    }
}
