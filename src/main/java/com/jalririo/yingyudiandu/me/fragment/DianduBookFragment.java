/*
 * Shows the user's purchased reading books in a paged grid that LRecyclerView drives:
 * pull-to-refresh clears the list and loads page 1 through userCourseType, and load-more asks for
 * the next page only after a successful page of exactly 16 items. Tapping a book records a
 * statistics entry and opens one of four screens, chosen by owns_type and then fstatus.
 * Login-related response codes open a dialog that starts the login screen for a result.
 * onActivityResult then either reloads from page 1 or closes the host activity.
 */
package com.jalririo.yingyudiandu.me.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renvatec.sdk.callback.OpenBookCallback;
import com.renvatec.sdk.data.OpenBookParam;
import com.renvatec.sdk.init.manager.PdpSDKManager;
import com.renvatec.sdk.nb_tools.data.SDKErrorCode;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.TongjiBean;
import com.jalririo.yingyudiandu.englishreading.activity.ReadingSelectUnitActivity;
import com.jalririo.yingyudiandu.englishreadingaliyun.activity.ReadingALiYunContentActivity;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.me.adapter.BuyDiandubookAdapter;
import com.jalririo.yingyudiandu.me.bean.BuyBookBean;
import com.jalririo.yingyudiandu.module.x5webview.X5ALiActivity;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.JsonFileUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.handwrite.util.SystemUtil;
import com.jalririo.yingyudiandu.utils.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 点读课程 购买的书列表
 */
public class DianduBookFragment extends Fragment {
    private View mEmptyView;
    private TextView tv_empty_content;
    private LRecyclerView mRecyclerView;
    private BuyDiandubookAdapter buyDiandubookAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Page last requested; load-more pre-increments it and a failed load rolls it back.
     */
    private int page = 1;
    /**
     * Code of the last response, read by the load-more listener to decide whether another page is
     * allowed.
     */
    private int code = 1;
    private Dialog mDialog;
    /**
     * Size of the last page received, not the running total; a full page is 16 items.
     */
    private int mCurrentCounter = 0;
    /**
     * Book id of the last tapped item, read later by getIntent and by the SDK success callback.
     */
    private String bid;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diandu_book, container, false);
        // This id is the one GetSVipInfo.getSVipInfo stores, so the SDK is logged in before any
        // SDK book can be opened from the list.
        String renjiao_id = SharepUtils.getString_info(getActivity(),"user_diandush_renjiaoid");
        LogU.Le("okhttpurl","renjiao_id:"+renjiao_id);
        if(StringUtils.isNotEmptypro(renjiao_id)){
            PdpSDKManager.INSTANCE.login(renjiao_id);
        }

        initView(view);
        return view;
    }

    /**
     * Loads page p and appends it to the adapter; callers must clear the adapter first when p is
     * 1. Example: page 1 returns 16 items, so load-more is enabled and requests page 2; page 2
     * returns 5, so the next load-more sets no-more.
     */
    public void userCourseType(final int p) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", SharepUtils.getUserUSER_ID(getActivity()));
        map.put("key", SharepUtils.getUserUSER_KEY(getActivity()));
        map.put("page", p + "");
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("APP-Key", "APP-Secret");
        headMap.put("APP-Secret", "APP-Secret");
        String url = NetConfig.DIANDU_MYBUYBOOKS;
        OkHttpUtils
                .get()
                .url(url)
                .params(map)
                .headers(headMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls the page back so the next load-more retries the same page; page 1
                        // needs no rollback.
                        if (p > 1) {
                            page = p - 1;
                        }
                        if (getActivity() != null) {
                            ToastUtil.showShort(getActivity().getApplicationContext(), "网络连接失败,请稍后再试");
                        }
                        // Stops the refresh or loading indicator even though no data arrived.
                        mRecyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BuyBookBean bean = new Gson().fromJson(response, BuyBookBean.class);
                        code = bean.getCode();
                        // Stays 0 for every non-success code, so refreshComplete reports an empty
                        // load.
                        int size = 0;
                        if (code == 2000) {
                            List<BuyBookBean.DataBean> dataList = bean.getData();
                            size = dataList.size();
                            mCurrentCounter = size;
                            buyDiandubookAdapter.addAll(dataList);
                            // Load-more is turned on only for a full page; a shorter page leaves
                            // it as the refresh listener set it.
                            if (mCurrentCounter >= 16) {
                                mRecyclerView.setLoadMoreEnabled(true);
                            }
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else if(code==2099){
                            // Code 2099 means the account is in use on another device, so the
                            // session is reset before the dialog asks for a new login.
                            HttpUtils.AgainLogin2();
                            showExitLoginDialog("检测到账号在其他设备登录，请重新登录");
                        }else if(code==1001||code==1002){
                            showExitLoginDialog("请先登录");
                        } else {
                            // Any other code is treated as having no purchases.
                            mRecyclerView.setEmptyView(mEmptyView);
                            tv_empty_content.setText("您还没有购买点读书");
                        }
                        mRecyclerView.refreshComplete(size);
                    }
                });


    }

    private void initView(View view) {
        mEmptyView = view.findViewById(R.id.empty_view);
        tv_empty_content = (TextView) view.findViewById(R.id.tv_empty_content);
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.diandubook_list);
        buyDiandubookAdapter = new BuyDiandubookAdapter(getActivity());
        lRecyclerViewAdapter = new LRecyclerViewAdapter(buyDiandubookAdapter);

        // Tablets get five columns and phones three.
        if( SystemUtil.isTablet(getActivity())){
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        }else{
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }

        mRecyclerView.setAdapter(lRecyclerViewAdapter);
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);

        //设置header刷新颜色
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, R.color.bg_content);
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        mRecyclerView.setOnNetWorkErrorListener(() -> {

        });

        //下拉刷新
        mRecyclerView.setOnRefreshListener(() -> {
            // Resets the page, the counter and the adapter before reloading, so old items never
            // mix with the new first page.
            page = 1;
            mRecyclerView.setLoadMoreEnabled(false);
            buyDiandubookAdapter.clear();
            lRecyclerViewAdapter.notifyDataSetChanged();

            mCurrentCounter = 0;
            userCourseType(page);
        });
        //上滑加载
        mRecyclerView.setOnLoadMoreListener(() -> {
            // Loads more only after a successful, full 16-item page; anything else marks the list
            // as finished.
            if (code == 2000 && mCurrentCounter == 16) {
                userCourseType(++page);
            } else {
                mRecyclerView.setNoMore(true);
            }
        });
        lRecyclerViewAdapter.setOnItemClickListener((view1, position) -> {
            // Ignores repeated taps that isFastClick rejects.
            if (!com.jalririo.yingyudiandu.utils.SystemUtil.isFastClick(position))
                return;
            bid = buyDiandubookAdapter.getDataList().get(position).getBookid();
            BuyBookBean.DataBean bean = buyDiandubookAdapter.getDataList().get(position);
            // owns_type "1" opens the web reader with the book's URL, and owns_type "2" opens the
            // book through the reading SDK; both return early.
            if("1".equals(bean.getOwns_type())){
                Intent intent = getIntent(bean);
                JsonFileUtils.createJson(getActivity(), TongjiBean.Companion.getInstance("2",
                        "", bid, ""));
                getActivity().startActivity(intent);
                return;
            }else if("2".equals(bean.getOwns_type())){
                // The book is opened by its SDK-side id. The statistics entry is written only when
                // opening succeeds.
                OpenBookParam param = new OpenBookParam(bean.getOwns_id_pep());
                PdpSDKManager.INSTANCE.openBook( (FragmentActivity) getActivity(),
                        param, new OpenBookCallback() {
                            @Override
                            public void onSuccess(String s) {
                                JsonFileUtils.createJson(getActivity(), TongjiBean.Companion.getInstance("2",
                                        "", bid, ""));
                            }

                            @Override
                            public void onFail(SDKErrorCode sdkErrorCode) {
                                // Only the device-limit failure is reported to the user; other SDK
                                // failures show nothing.
                                if(sdkErrorCode.getDesc()!=null&&sdkErrorCode.getDesc().contains("devices is too many")){
                                    ToastUtil.showShort(getActivity(),"登录设备已超最大限制,请通过原设备登录使用。");
                                }
                            }
                        });
                return;
            }
            // The remaining books open the cloud content screen when fstatus is "1", and the unit
            // selection screen otherwise.
            if("1".equals(bean.getFstatus())){
                Intent intent = new Intent(getActivity(), ReadingALiYunContentActivity.class);
                JsonFileUtils.createJson(getActivity(), TongjiBean.Companion.getInstance("2",
                        "", bid, ""));
                intent.putExtra("bid",bid);
                startActivity(intent);
            }else{
                JsonFileUtils.createJson(getActivity(), TongjiBean.Companion.getInstance("2",
                        "", bid, ""));
                Intent intent = new Intent(getActivity(), ReadingSelectUnitActivity.class);
                intent.putExtra("grade_name",bean.getGrade_name()+bean.getCeci_name());
                intent.putExtra("book_name",bean.getEdition_name());
                intent.putExtra("bid",bid);
                intent.putExtra("is_no_img",bean.getIs_no_img());
                startActivity(intent);
            }

        });
        // Starts the first load through the refresh listener, so the first page is fetched as soon
        // as the view is built.
        mRecyclerView.refresh();
    }

    /**
     * Relies on the bid field, so it must run after the tap handler has set bid for the same item.
     */
    private Intent getIntent(BuyBookBean.DataBean bean) {
        Intent intent = new Intent(getActivity(), X5ALiActivity.class);
        intent.putExtra("owns_id", bean.getOwns_id() );
        intent.putExtra("bid", bid);
        Bundle bundle = new Bundle();
        bundle.putString("URL", bean.getAli_book_url());
        bundle.putString("title", bean.getGrade_name() + bean.getCeci_name() +bean.getEdition_name() + bean.getSubject_name());
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes only from the login dialog. Result 1 reloads from page 1 exactly as
        // a pull-to-refresh does, and any other result closes the host activity.
        if (requestCode == 1) {
            if (resultCode == 1) {
                page = 1;
                mRecyclerView.setLoadMoreEnabled(false);
                buyDiandubookAdapter.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();

                mCurrentCounter = 0;
                userCourseType(page);
            }else{
                getActivity().finish();
            }
        }
    }
    /**
     * Offers two choices only, login or leave, for a session that is missing or taken over by
     * another device.
     */
    private void showExitLoginDialog(String text) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setContentView(R.layout.dialog_ai_diandu)
                .setText(R.id.buyactivity_sure, "去登录")
                .setText(R.id.buyactivity_sure_aler_tv1, text)
                .show();
        // Not cancelable, so the user cannot dismiss the dialog and stay on an empty list.
        dialog.setCancelable(false);
        dialog.setOnClickListener(R.id.buyactivity_sure,
                v -> {
                    Intent intent1 = new Intent(getActivity(), LoginActivityNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("isfinish", "1");
                    bundle.putString("is_need_resfresh", "1");
                    intent1.putExtras(bundle);
                    // Waits for the login result so onActivityResult can reload or leave.
                    startActivityForResult(intent1, 1);
                    dialog.dismiss();

                });
        dialog.setOnClickListener(R.id.buyactivity_cancel,

                v -> {
                    dialog.dismiss();
                    // Cancel closes the host activity as well as the dialog.
                    getActivity().finish();
                });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same name, so the two names must
        // stay identical.
        MobclickAgent.onPageStart("点读书的购买记录");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("点读书的购买记录");
    }
}
