/*
 * Fragment with two tabs over one list: spoken-evaluation packs the user bought, and courses
 * redeemed with points, plus a header showing remaining days or uses. onCreateView starts three
 * independent GET requests whose callbacks can arrive in any order; each response fills its own
 * list (itemList or integralList) and shows or hides the content area. The tab click handlers swap
 * which list the shared MePingceAdapter shows, and the load-more footer pages through the points
 * list only. Fields such as flag, mCurrentCounter and the tab booleans are shared between the
 * callbacks and the click handlers, so their meaning depends on which response or click came last.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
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

public class PingceFragmengt extends Fragment {

    protected static final String TAG = "PingceFragmengt";
    private LRecyclerView mRecyclerView = null;
    private List<MePingceType.DataBean> itemList = new ArrayList<>();
    private List<MePingceType.DataBean> integralList = new ArrayList<>();
    private MePingceType packlist = null;
    private MePingceType integralType = null;

    private MePingceAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private View mEmptyView;
    /**
     * page2 is the 1-based page of the points-redemption list; load-more advances it and a failed
     * load-more steps it back.
     */
    private int page = 1,page2=1;
    /**
     * Last response codes of the pack and points requests: 2000 means data, 2001 is handled as no
     * records, and code2 also gates load-more.
     */
    private int code =1 ,code2 = 1;

    /**
     * Size of the most recent points page; a value equal to minCounter means the page was full and
     * another may exist.
     */
    private int mCurrentCounter = 0;
    /**
     * Also sent as the pagesize request parameter and passed to refreshComplete.
     */
    private int minCounter = 20;//最少加载页面20

    private View parentView ;

    private TextView textView1, textView2,tv_me_count,tv_me_count_type, tv_empty_content;

    private ConstraintLayout constraintLayout1, constraintLayout2;
    private LinearLayout li_pingce_content;
    /**
     * Counts 2001 replies from both list requests; when it reaches 2 both lists are empty and the
     * pack-specific empty text is shown.
     */
    private int flag = 0;
    /**
     * isduihuan is true while the points tab is chosen and lets points responses reach the view;
     * text1 and text2 record which list the adapter holds, so clicking the tab already shown
     * reloads nothing.
     */
    private Boolean isduihuan = true, text1 = true, text2 = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // parentView must be inflated before initView, which looks up every view through it.
        parentView = inflater.inflate(R.layout.activity_me_pingce, container, false);

        initView();

        mRecyclerView = (LRecyclerView)parentView.findViewById(R.id.list);

        mDataAdapter = new MePingceAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        DividerDecoration divider = new DividerDecoration.Builder(getActivity())
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login)
                .build();

        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setPullRefreshEnabled(false);
        // List and content stay hidden until a successful response makes them visible, so no empty
        // list flashes during loading.
        mRecyclerView.setVisibility(View.INVISIBLE);
        li_pingce_content.setVisibility(View.GONE);
        // The three requests run in parallel; the first points page uses is_load false, so its
        // items go into integralList but not into the adapter until the points tab is chosen.
        userCourseType(page);
        getIntegralConvert(page2,false);
        getResidualTimes();

        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark ,android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.text_999999 ,R.color.background_hui);
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");

        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {

            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // More is fetched only after a successful points reply that filled a whole page:
                // with 20 items and minCounter 20, page2 goes from 1 to 2; with 13 items the
                // footer switches to its end state instead.
                if (code2==2000&&mCurrentCounter == minCounter) {

                    // page2 is advanced before the request and stepped back if the request fails,
                    // so the same page is requested again.
                    page2 ++ ;
                    getIntegralConvert(page2,true);

                } else {

                    // Shows the footer's end hint, stopping further load-more calls until
                    // setNoMore(false) is called from the points tab.
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        mRecyclerView.refresh();

        return parentView;
    }

    private void initView() {

        // Looks up the views the request callbacks and tab handlers change, and styles the first
        // tab as selected, matching text1 true and text2 false.
        mEmptyView = parentView.findViewById(R.id.empty_view);
        li_pingce_content = parentView.findViewById(R.id.li_pingce_content);
        tv_empty_content = parentView.findViewById(R.id.tv_empty_content);
        tv_me_count = parentView.findViewById(R.id.tv_me_count);
        tv_me_count_type = parentView.findViewById(R.id.tv_me_count_type);
        textView1 = parentView.findViewById(R.id.textView1);
        textView2 = parentView.findViewById(R.id.textView2);
        textView1.setTextColor(parentView.getResources().getColor(R.color.ceping_select));
        textView2.setTextColor(parentView.getResources().getColor(R.color.ceping_unselect));
        constraintLayout1 = parentView.findViewById(R.id.constraintLayout1);
        constraintLayout2 = parentView.findViewById(R.id.constraintLayout2);
        constraintLayout1.setBackground(parentView.getResources().getDrawable(R.drawable.background_circle_sild2));
        constraintLayout2.setBackgroundColor(Color.TRANSPARENT);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turning isduihuan off makes later points responses leave the view alone while
                // the pack tab is shown.
                isduihuan = false;
                textView1.setTextColor(parentView.getResources().getColor(R.color.ceping_select));
                textView2.setTextColor(parentView.getResources().getColor(R.color.ceping_unselect));
                constraintLayout1.setBackground(parentView.getResources().getDrawable(R.drawable.background_circle_sild2));
                constraintLayout2.setBackgroundColor(Color.TRANSPARENT);
                text2 = false;
                // Already on the pack tab: nothing to swap.
                if (text1) {
                } else {
                    text1 = true;
                    mRecyclerView.setLoadMoreEnabled(true);
                    // Replaces the adapter content with the pack list; packs come in one unpaged
                    // reply, so the footer is set to its end state.
                    mDataAdapter.clear();
                    mDataAdapter.setDataList(itemList);
                    mRecyclerView.setNoMore(true);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isduihuan = true;
                // Clears the end state so the points list can page again; it is set back below
                // when the last page was short.
                mRecyclerView.setNoMore(false);
                textView2.setTextColor(parentView.getResources().getColor(R.color.ceping_select));
                textView1.setTextColor(parentView.getResources().getColor(R.color.ceping_unselect));

                constraintLayout2.setBackground(parentView.getResources().getDrawable(R.drawable.background_circle_sild3));
                constraintLayout1.setBackgroundColor(Color.TRANSPARENT);
                text1 = false;
                if (text2) {

                    // A last page with fewer than minCounter items means the server has no further
                    // pages.
                    if(mCurrentCounter<minCounter){

                        mRecyclerView.setNoMore(true);
                    }


                } else {
                    text2 = true;

                    // Swaps the adapter to the accumulated points pages; refreshComplete is given
                    // the page size so the footer can load later pages.
                    mDataAdapter.clear();
                    mDataAdapter.setDataList(integralList);
                    mRecyclerView.refreshComplete(minCounter);
                    mLRecyclerViewAdapter.notifyDataSetChanged();

                    if (mCurrentCounter<minCounter) {

                        mRecyclerView.setNoMore(true);
                    }
                }
            }
        });
    }
    /**
     * 积分兑换课程列表
     */
    public void getIntegralConvert(int page, Boolean is_load) {

        // User id and key come from saved preferences; page and pagesize select one slice of the
        // points list.
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(getActivity()));
        params.put("key", SharepUtils.getUserUSER_KEY(getActivity()));
        params.put("page", page + "");
        params.put("pagesize",minCounter+"" );
        LogU.Le("wangkaicepinggoumi", "第" + page2 + "页");
        LogU.Le("wangkaicepinggoumi", "最少加载" + minCounter + "页");

        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");

        String url = NetConfig.INTEGRAL_CONVERT;
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // Undoes the page2++ done by the load-more listener, so the next attempt
                        // asks for the same page again.
                        if (is_load) {
                            page2--;
                        }
                        if (getActivity() != null) {
                            ToastUtil.showShort(getActivity(), "网络连接失败,请稍后再试");
                        }
                        // Hides the content and puts the failure text in the empty view, then ends
                        // the list's loading state.
                        li_pingce_content.setVisibility(View.GONE);
                        tv_empty_content.setText("网络连接失败,请稍后再试");
                        mRecyclerView.refreshComplete(minCounter);

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        final Gson gson = new Gson();
                        int pagesize = minCounter;
                        // The reply is parsed into the same MePingceType bean the pack list uses,
                        // so the adapter can show either list.
                        integralType = gson.fromJson(response, MePingceType.class);

                        code2 = integralType.getCode();

                        // Applied only while the points tab is active; code2 is still stored above
                        // so the load-more check sees it.
                        if (code2 == 2000 && isduihuan) {

                            if (integralType.getData() != null) {

                                // mCurrentCounter takes the size of this page alone, and addAll
                                // appends it, so integralList grows by one page per load-more.
                                mCurrentCounter = integralType.getData().size();
                                integralList.addAll(integralType.getData());
                                li_pingce_content.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mRecyclerView.refreshComplete(pagesize);
                                // A load-more reply refreshes the adapter with the grown list; the
                                // first page only sets the empty view and its text, because the
                                // pack tab is showing.
                                if (is_load) {
                                    mDataAdapter.setDataList(integralList);
                                    mDataAdapter.notifyDataSetChanged();
                                } else {
                                    mRecyclerView.setEmptyView(mEmptyView);
                                    tv_empty_content.setText("您还没有购买记录");
                                }
                            }

                        } else if (code2 == 2001) {

                            // 2001 after earlier pages means the end of the list was reached; with
                            // no pages at all it counts toward flag.
                            if (integralList.size() > 0) {

                                mRecyclerView.setNoMore(true);

                            } else {

                                // Example: if the pack reply already set flag to 1, this makes it
                                // 2 and the pack message appears; if this reply comes first, flag
                                // is 1 and the no-redemption text is shown.
                                if (++flag == 2) {

                                    mRecyclerView.setEmptyView(mEmptyView);
                                    tv_empty_content.setText("您还没有购买口语测评包");
                                } else {

                                    mRecyclerView.setEmptyView(mEmptyView);
                                    tv_empty_content.setText("您还没有积分兑换记录");
                                }
                            }
                        }
                    }
                });
    }
   /**
    * The page argument is not put into the request; the pack list is fetched in one reply.
    */
   public void userCourseType(int page) {

        Map<String, String> params = new HashMap<>();
        LogU.Le("wangkaicepingbuy", "获取积分购买");
        params.put("uid", SharepUtils.getUserUSER_ID(getActivity()));
        params.put("key", SharepUtils.getUserUSER_KEY(getActivity()));

        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");

        String url = NetConfig.GET_BAO;
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        if (getActivity() != null) {
                            ToastUtil.showShort(getActivity(),"网络连接失败,请稍后再试");
                        }
                        li_pingce_content.setVisibility(View.GONE);
                        tv_empty_content.setText("网络连接失败,请稍后再试");
                        // Ends the list's loading state after a failure, as the points request
                        // does, and leaves the failure text in the empty view.
                        mRecyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        final Gson gson = new Gson();

                        packlist = gson.fromJson(response, MePingceType.class);

                        // An empty or unparsable reply gives code 0, which matches neither branch
                        // and changes nothing.
                        code = packlist == null ? 0 : packlist.getCode();

                        if (code == 2000) {

                            if(packlist.getData()!=null){
                                // Clearing first makes a repeated call replace the pack list
                                // instead of duplicating it.
                                itemList.clear();
                                itemList.addAll(packlist.getData());
                                li_pingce_content.setVisibility(View.VISIBLE);
                                // The pack list is loaded straight into the adapter because the
                                // pack tab is the one selected at start.
                                mDataAdapter.setDataList(itemList);

                                mRecyclerView.setVisibility(View.VISIBLE);
                                mRecyclerView.refreshComplete(0);
                                // The whole pack list came in one reply, so paging is switched to
                                // its end state.
                                mRecyclerView.setNoMore(true);
                            }

                        } else if(code == 2001) {

                            // The second 2001 across both requests means neither list has data, so
                            // the content area is hidden and the pack message shown.
                            if (++flag == 2) {

                                li_pingce_content.setVisibility(View.GONE);
                                mRecyclerView.setEmptyView(mEmptyView);
                                tv_empty_content.setText("您还没有购买口语测评包");
                            } else if(flag>0){
                                mRecyclerView.setEmptyView(mEmptyView);
                                tv_empty_content.setText("您还没有购买记录");
                            }
                        }
                    }
                 });
    }

    /**
     * 剩余次数
     */
    public void getResidualTimes() {

        // Same credential parameters as the two list requests, but this request only fills the
        // count header.
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(getActivity()));
        params.put("key", SharepUtils.getUserUSER_KEY(getActivity()));

        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");

        String url = NetConfig.SPOKENTEST_RESIDUALTIMES;
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        if (getActivity() != null) {
                            ToastUtil.showShort(getActivity(), "网络连接失败,请稍后再试");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        final Gson gson = new Gson();
                        LogU.Le("response", response + "");

                        IntegralBean integralBean = gson.fromJson(response, IntegralBean.class);

                        // A null parse gives code 0, so the getData calls below run only on a
                        // parsed 2000 reply.
                        int code = integralBean == null ? 0 : integralBean.getCode();
                        if (code == 2000 && integralBean.getData() != null) {

                            // A positive expire_time is shown with the unit 天 (days); otherwise
                            // cur_count is shown with 次 (times), so 30 and 0 read as 30 days, and
                            // 0 with cur_count 5 as 5 times.
                            if (integralBean.getData().getExpire_time() > 0) {

                                tv_me_count.setText(integralBean.getData().getExpire_time() + "");
                                tv_me_count_type.setText("天");
                            } else {

                                tv_me_count.setText(integralBean.getData().getCur_count() + "");
                                tv_me_count_type.setText("次");
                            }

                        } else if (code == 2099) {

                            // Code 2099 is handed to HttpUtils.AgainLogin to make the user log in
                            // again.
                            HttpUtils.AgainLogin();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: the page name passed to onPageStart must match the one in onPageEnd
        // in onPause for the visit to be recorded.
        MobclickAgent.onPageStart("购买的评测包");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("购买的评测包");
    }
}
