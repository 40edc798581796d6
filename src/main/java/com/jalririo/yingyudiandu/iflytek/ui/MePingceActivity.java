/*
 * Shows the signed-in user's purchased spoken-assessment packages together with how much of the
 * allowance remains. onCreate sets up the toolbar, starts the allowance request, binds views,
 * configures an LRecyclerView with pull refresh and load more both off, and requests the package
 * list once. Both requests are GET calls carrying the stored user id and key, and their callbacks
 * write straight into the views bound in initView. The list callback picks between the content
 * block and the empty view from the response code and item count, and calls refreshComplete in
 * each handled branch.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.bean.IntegralBean;
import com.jalririo.yingyudiandu.iflytek.adapter.MePingceAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.MePingceType;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MePingceActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tv_home_title;
    /**
     * Starting page number; it is only passed to userCourseType, which loads the whole list in one
     * call.
     */
    private int page = 1;
    private TextView tv_me_count;
    private TextView tv_me_count_type;
    private TextView tv_empty_content;
    private LinearLayout li_pingce_content;
    /**
     * Holds the data array of the latest successful list response, replaced rather than merged
     * each time.
     */
    private List<MePingceType.DataBean> itemList;
    private View mEmptyView;

    /**
     * Result code of the last package-list response: 2000 means success, and 0 is used when Gson
     * returns a null model for an empty body.
     */
    private int code = 1;
    private LRecyclerView mRecyclerView = null;
    private MePingceAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_pingce);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // The toolbar's navigation icon just finishes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Keep initView ahead of anything that could deliver this request's callback, because the
        // callback writes to tv_me_count and tv_me_count_type, which initView assigns.
        getResidualTimes();

        // Must run before userCourseType's callbacks, which use li_pingce_content,
        // tv_empty_content and mEmptyView.
        initView();
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        mDataAdapter = new MePingceAdapter(this);
        // The plain adapter is wrapped so LRecyclerView can manage its refresh header and
        // load-more footer around the items.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login)
                .build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);


        mRecyclerView.setLoadingMoreProgressStyle(22);
        // With pull-to-refresh and load-more both disabled, the list comes only from the single
        // userCourseType call below and is never paged.
        mRecyclerView.setPullRefreshEnabled(false);
        userCourseType(page);
        mRecyclerView.setLoadMoreEnabled(false);

        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }

            @Override
            public void onScrollStateChanged(int state) {
            }
        });

        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        // Footer texts for loading, reaching the end and network failure, in that order.
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {

            @Override
            public void reload() {
            }
        });
        mRecyclerView.refresh();
    }

    /**
     * Looks up the views that the two request callbacks update and sets the screen title.
     */
    private void initView() {
        mEmptyView = findViewById(R.id.empty_view);
        li_pingce_content = (LinearLayout) findViewById(R.id.li_pingce_content);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_me_count = (TextView) findViewById(R.id.tv_me_count);
        tv_me_count_type = (TextView) findViewById(R.id.tv_me_count_type);
        tv_home_title.setText("购买的评测包");
    }

    /**
     * Fetches the purchased packages in one GET keyed by the stored user id and key, then fills
     * the list or shows the empty state.
     */
    public void userCourseType(final int page) {
        Map<String, String> params = new HashMap<>();

        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String urlToken = NetConfig.GET_BAO;
        OkHttpUtils
                .get()
                .url(urlToken)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the content block is hidden and the empty text explains why,
                        // and refreshComplete is still called so the list leaves its refreshing
                        // state.
                        ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                        li_pingce_content.setVisibility(View.GONE);
                        tv_empty_content.setText("网络连接失败,请稍后再试");
                        mRecyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        // An unparsable body throws here; an empty body gives a null model, which
                        // is shown as an empty list.
                        MePingceType model = gson.fromJson(response, MePingceType.class);

                        // Any code other than 2000, including the 0 used for a null model, goes to
                        // the empty-state branch below.
                        code = model == null ? 0 : model.getCode();
                        if (code == 2000) {
                            itemList = new ArrayList<>();
                            itemList = model.getData();
                            // A 2000 response may still carry no data array; it is shown the same
                            // way as an empty purchase list.
                            if (itemList == null) {
                                tv_empty_content.setText("您还没有购买口语评测包");
                                li_pingce_content.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                                mRecyclerView.refreshComplete(10);
                                return;
                            }
                            // The item count is passed to refreshComplete; for example three
                            // packages give addAll of three items, then refreshComplete(3).
                            int size = itemList.size();
                            if (size == 0) {
                                tv_empty_content.setText("您还没有购买口语评测包");
                                li_pingce_content.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                                mRecyclerView.refreshComplete(size);
                            } else {
                                li_pingce_content.setVisibility(View.VISIBLE);
                                // The parsed items go to the wrapped adapter, and both the content
                                // block and the list are made visible.
                                mDataAdapter.addAll(itemList);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mRecyclerView.refreshComplete(size);
                            }
                            return;

                        } else {
                            // A non-success code shows the same message as having no purchases and
                            // hides the content block.
                            tv_empty_content.setText("您还没有购买口语评测包");
                            li_pingce_content.setVisibility(View.GONE);
                            mRecyclerView.refreshComplete(10);
                            mEmptyView.setVisibility(View.VISIBLE);
                            li_pingce_content.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Fetches how much assessment allowance remains and shows the number in tv_me_count with its
     * unit in tv_me_count_type.
     */
    public void getResidualTimes() {
        Map<String, String> params = new HashMap<>();

        params.put("uid", SharepUtils.getUserUSER_ID(MePingceActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(MePingceActivity.this));
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        String urlToken = NetConfig.SPOKENTEST_RESIDUALTIMES;
        OkHttpUtils
                .get()
                .url(urlToken)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only shows a toast, so the count views keep whatever
                        // they already displayed.
                        ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        LogU.Le("response",""+response);
                        IntegralBean model = gson.fromJson(response, IntegralBean.class);
                        // This local code shadows the field, so the allowance response never
                        // changes the list's stored code.
                        int code = model == null ? 0 : model.getCode();

                        // A code of 2000 implies a non-null model, so only the data object needs a
                        // null check.
                        if (code == 2000 && model.getData() != null) {
                            // A time-limited package shows remaining days, otherwise remaining uses
                            if (model.getData().getExpire_time()<=0) {
                                // For example, expire_time 0 with cur_count 5 shows 5 次, while
                                // expire_time 30 shows 30 天 whatever cur_count is.
                                tv_me_count.setText(""+model.getData().getCur_count());
                                tv_me_count_type.setText("次");
                            } else {
                                tv_me_count.setText(""+model.getData().getExpire_time());
                                tv_me_count_type.setText("天");
                            }
                        } else if (code == 2099) {
                            HttpUtils.AgainLogin();
                        }
                    }
                });
    }

}
