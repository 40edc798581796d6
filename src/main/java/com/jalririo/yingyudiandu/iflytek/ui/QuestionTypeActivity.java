/*
 * Shows the question types for one textbook unit as a three-column grid and opens the matching
 * exercise screen when one is tapped. onCreate first reads grade, edition, ceci, unit and unitname
 * from the launching intent, then builds the list and calls userCourseType, which fetches the
 * types over HTTP and fills the adapter in its callback. Every exercise screen receives the same
 * grade, edition, ceci and unit values, and the tapped item is first stored through SharepUtils
 * under its type string. The activity registers itself with MyApplication through
 * addActivity_recite, and the close button in the toolbar calls exit_recite on the same object.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.base.ShareBaseActivity;
import com.jalririo.yingyudiandu.iflytek.adapter.QuestionTypeAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.QuestionType;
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

public class QuestionTypeActivity extends ShareBaseActivity implements View.OnClickListener {

    private LRecyclerView mRecyclerView = null;
    /**
     * Holds the QuestionType.DataBean items; mLRecyclerViewAdapter wraps it, so data changes go
     * through this adapter but notifications go to the wrapper.
     */
    private com.jalririo.yingyudiandu.iflytek.adapter.QuestionTypeAdapter mDataAdapter = null;

    /**
     * Last response code from the server, overwritten on every successful parse; 0 means success
     * and 99 means the user must log in again.
     */
    private int code = 1;

    private View mEmptyView;
    private TextView tv_empty_content;
    private String type = "3";
    private String name;

    /**
     * Static, so the running total of loaded items is shared by every instance of this activity
     * and is only reset by the refresh listener.
     */
    private static int mCurrentCounter = 0;
    /**
     * grade, edition, ceci and unit come from the intent, are sent as request parameters and are
     * forwarded to every exercise screen; any key missing from the extras leaves its field null.
     */
    private String grade;
    private String edition;
    private String ceci;
    private String unit;
    private String unitname;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private TextView tv_home_title;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_questiontype);
        // Registers this screen with the application so that the exit_recite call wired up in
        // initView can act on it.
        MyApplication.getInstance().addActivity_recite(this);
        //保护性处理:如果bundle不为空且包含了某变量的key
        Intent intent = this.getIntent();
        // getExtras may return null when the caller passed no extras, so every read below checks
        // extras first.
        Bundle extras = intent.getExtras();
        if (intent != null) {
            try {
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
                if (extras != null && extras.containsKey("unit")) {
                    unit = extras.getString("unit");
                }
                if (extras != null && extras.containsKey("unitname")) {
                    unitname = extras.getString("unitname");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must run after the extras are read, because it puts unitname into the title, and before
        // userCourseType, because the refresh listener and the response callbacks use mEmptyView,
        // which it looks up.
        initView();

        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);

        //init
        mDataAdapter = new QuestionTypeAdapter(this);

        // Three columns, so for example seven question types fill two full rows and one cell of a
        // third.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The wrapper adds the library's header and footer views around the data adapter's items.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // 添加分割线
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login)
                .build();
        // Height, padding and colour all come from resources, so the divider look is changed there
        // and not here.
        mRecyclerView.addItemDecoration(divider);

        // 下拉刷新与加载更多的进度动画样式
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Clearing first keeps the following addAll in the response from appending a
                // second copy of the same types.
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                // Hidden so that an empty message from an earlier failure does not stay on screen
                // while the new request is running.
                mEmptyView.setVisibility(View.GONE);

                userCourseType();
            }
        });

        // Both gestures are off because the list is loaded in one request with no paging
        // parameter.
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);

        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        // Footer texts for loading, end of list and network failure.
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        mRecyclerView.refresh();

        // Starts the one request that fills the grid; the result arrives in the StringCallback in
        // userCourseType.
        userCourseType();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item is looked up before the click check, so the position must be valid for
                // the data adapter's list.
                final QuestionType.DataBean bean = mDataAdapter.getDataList().get(position);
                // Continues only when Util.isFastClick returns true; otherwise the tap is dropped
                // before any event is logged or screen is opened.
                if (!Util.isFastClick()) return;

                // A list of just the tapped item, which is what SharepUtils stores for the chosen
                // type.
                List<QuestionType.DataBean> datas = new ArrayList<>();
                datas.add(bean);
                // The analytics event id joins a fixed prefix with the item id, so an item with id
                // 12 logs "tixing_12".
                MobclickAgent.onEvent(QuestionTypeActivity.this,"tixing_"+bean.getId());
                String s = bean.getType();
                Intent intent;
                Bundle bundle;
                // A type string outside "1" to "8" matches no case, so the tap logs the event but
                // stores nothing and opens nothing.
                switch (s) {
                    // Types 1 and 2 both open Evaluation_1_Activity and differ only in title;
                    // unlike the other cases they pass the item id under the key "opt" instead of
                    // "type".
                    case "1":
                        SharepUtils.saveQuestionTypeList(QuestionTypeActivity.this, "1", datas);
                        intent = new Intent(QuestionTypeActivity.this, Evaluation_1_Activity.class);
                        bundle = new Bundle();
                        bundle.putString("opt", "" + bean.getId());
                        bundle.putString("grade", grade);
                        bundle.putString("edition", edition);
                        bundle.putString("ceci", ceci);
                        bundle.putString("unit", unit);
                        bundle.putString("title","听后选择-单题");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case "2":
                        SharepUtils.saveQuestionTypeList(QuestionTypeActivity.this, "2", datas);
                        intent = new Intent(QuestionTypeActivity.this, Evaluation_1_Activity.class);
                        bundle = new Bundle();
                        bundle.putString("opt", "" + bean.getId());
                        bundle.putString("grade", grade);
                        bundle.putString("edition", edition);
                        bundle.putString("ceci", ceci);
                        bundle.putString("unit", unit);
                        bundle.putString("title","听后选择-多题");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case "3":
                        SharepUtils.saveQuestionTypeList(QuestionTypeActivity.this, "3", datas);
                        intent = new Intent(QuestionTypeActivity.this, Evaluation_2_Activity.class);
                        bundle = new Bundle();
                        bundle.putString("type", "" + bean.getId());
                        bundle.putString("grade", grade);
                        bundle.putString("edition", edition);
                        bundle.putString("ceci", ceci);
                        bundle.putString("unit", unit);
                        bundle.putString("title","听后记录");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    // Types 4 and 6 take their title from the item name, while the other cases use
                    // a fixed title string.
                    case "4":
                        SharepUtils.saveQuestionTypeList(QuestionTypeActivity.this, "4", datas);
                        intent = new Intent(QuestionTypeActivity.this, Evaluation_3_Activity.class);
                        bundle = new Bundle();
                        bundle.putString("type", "" + bean.getId());
                        bundle.putString("grade", grade);
                        bundle.putString("edition", edition);
                        bundle.putString("ceci", ceci);
                        bundle.putString("title", bean.getName());
                        bundle.putString("unit", unit);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case "5":
                        SharepUtils.saveQuestionTypeList(QuestionTypeActivity.this, "5", datas);
                        intent = new Intent(QuestionTypeActivity.this, Evaluation_5_Activity.class);
                        bundle = new Bundle();
                        bundle.putString("type", "" + bean.getId());
                        bundle.putString("grade", grade);
                        bundle.putString("edition", edition);
                        bundle.putString("ceci", ceci);
                        bundle.putString("unit", unit);
                        bundle.putString("title","情景应答");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    // Type 6 opens Evaluation_4_Activity and type 5 opens Evaluation_5_Activity,
                    // so the screen class does not always follow the type number.
                    case "6":
                        SharepUtils.saveQuestionTypeList(QuestionTypeActivity.this, "6", datas);
                        intent = new Intent(QuestionTypeActivity.this, Evaluation_4_Activity.class);
                        bundle = new Bundle();
                        bundle.putString("type", "" + bean.getId());
                        bundle.putString("grade", grade);
                        bundle.putString("edition", edition);
                        bundle.putString("ceci", ceci);
                        bundle.putString("unit", unit);
                        bundle.putString("title", bean.getName());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case "7":
                        SharepUtils.saveQuestionTypeList(QuestionTypeActivity.this, "7", datas);
                        intent = new Intent(QuestionTypeActivity.this, Evaluation_6_Activity.class);
                        bundle = new Bundle();
                        bundle.putString("type", "" + bean.getId());
                        bundle.putString("grade", grade);
                        bundle.putString("edition", edition);
                        bundle.putString("ceci", ceci);
                        bundle.putString("unit", unit);
                        bundle.putString("title","话题简述");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    // Unlike the other cases, type 8 always sends the constant 8 as "type" instead
                    // of the item id.
                    case "8":
                        SharepUtils.saveQuestionTypeList(QuestionTypeActivity.this, "8", datas);
                        intent = new Intent(QuestionTypeActivity.this, Evaluation_7_Activity.class);
                        bundle = new Bundle();
                        bundle.putString("type", "" + 8);
                        bundle.putString("grade", grade);
                        bundle.putString("edition", edition);
                        bundle.putString("ceci", ceci);
                        bundle.putString("unit", unit);
                        bundle.putString("title","图片描述");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }

            }
        });
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked because the unit name is shown in tv_home_title
        // instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QuestionTypeActivity.this.finish();
            }
        });
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        // unitname may be null if the caller did not pass it.
        tv_home_title.setText(unitname);

        mEmptyView = findViewById(R.id.empty_view);

        LinearLayout parent = findViewById(R.id.parent);
        ImageView tv_web_off = (ImageView) findViewById(R.id.tv_web_off);
        tv_web_off.setVisibility(View.VISIBLE);
        // The close button ends screens through MyApplication rather than only finishing this
        // activity, as the back arrow does.
        tv_web_off.setOnClickListener(view -> MyApplication.getInstance().exit_recite());
        ImageView iv_top_home_share = (ImageView) findViewById(R.id.iv_top_home_share);
        iv_top_home_share.setVisibility(View.VISIBLE);
        iv_top_home_share.setOnClickListener(view -> {
            // The share popup is anchored to the root layout found above.
            initSharePopupWindow(parent);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * Sends a GET to NetConfig.JKCOMMON_TPPELIST with the stored user id and key plus the four
     * selection values as parameters; the grid is only changed inside the callbacks.
     */
    public void userCourseType() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(QuestionTypeActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(QuestionTypeActivity.this));
        params.put("grade", grade);
        params.put("ceci",ceci);
        params.put("edition", edition);
        params.put("unit", unit);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.JKCOMMON_TPPELIST;
        OkHttpUtils.get().url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the toast and the empty view show the same message,
                        // and the empty view is attached to the list so it appears in place of the
                        // grid.
                        ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                        mRecyclerView.setEmptyView(mEmptyView);
                        tv_empty_content.setText("网络连接失败,请稍后再试");
                        mRecyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        int currentSize = 0;

                        // The whole body is parsed into QuestionType before the code is checked,
                        // so the data list is only read when the code is 0.
                        QuestionType courseType=new Gson().fromJson(response,QuestionType.class);
                        code=courseType.getCode();
                        if (code == 0) {
                            List<QuestionType.DataBean> infos = new ArrayList<>();
                            infos = courseType.getData();
                            // currentSize stays 0 unless the code is 0; for example a reply with
                            // five types sets it to 5, adds five cells and raises mCurrentCounter
                            // by 5.
                            currentSize = infos.size();
                            mDataAdapter.addAll(infos);
                            mCurrentCounter += infos.size();
                            mEmptyView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }else if(code==99){
                            HttpUtils.AgainLogin();
                            finish();
                        }else {
                            // Any other code is treated as having no question types for this unit
                            // and shows that message in the empty view.
                            mRecyclerView.setEmptyView(mEmptyView);
                            tv_empty_content.setText("暂时还没有机考题型");
                        }
                        // Ends the refresh state in every non-failure path, passing the number of
                        // items just added, which is 0 for codes other than 0.
                        mRecyclerView.refreshComplete(currentSize);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the analytics library
        // can pair the two calls.
        MobclickAgent.onPageStart("题型说明列表");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, using the same page name.
        MobclickAgent.onPageEnd("题型说明列表");
        MobclickAgent.onPause(this);
    }
}
