/*
 * Shows the signed-in user's purchased books in a pull-to-refresh grid, pages through a server
 * list, and opens each book in one of three readers. A refresh resets the shared page, row count
 * and adapter, then userCourseType fetches one page. The response code of that page decides
 * whether rows are appended, a login dialog opens or the empty view is shown. The fields code and
 * mCurrentCounter are set by each reply and decide whether load-more asks for the next page.
 * Tapping a row routes by its owns_type and fstatus, and books that need a unit catalogue fetch it
 * once through getmuluData and keep it on the row. A login started from the dialog returns through
 * onActivityResult, which either reloads from page one or closes the host activity.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.englishreading.activity.Reading2ContentActivity;
import com.jalririo.yingyudiandu.englishreading.bean.HomeUnitNewBean;
import com.jalririo.yingyudiandu.englishreadingaliyun.activity.ReadingALiYunContentActivity;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.me.adapter.BuyDiandubookAdapter;
import com.jalririo.yingyudiandu.me.bean.BuyBookBean;
import com.jalririo.yingyudiandu.module.x5webview.X5ALiActivity;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.cuntomview.DialogWhiteUtils;
import com.jalririo.yingyudiandu.utils.handwrite.util.SystemUtil;
import com.jalririo.yingyudiandu.utils.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DianduBookFragment extends Fragment {
    private LRecyclerView mRecyclerView;
    /**
     * Wait dialog shown while a book's unit catalogue loads; both getmuluData callbacks close it.
     */
    private Dialog mDialog;
    //适配器
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private BuyDiandubookAdapter buyDiandubookAdapter;//适配器
    private int page = 1;
    private View mEmptyView;
    private TextView tv_empty_content;
    /**
     * Response code of the most recent list request; it starts at 1, so before any reply the
     * load-more check fails and reports no more.
     */
    private int code = 1;//code 1001 重新登录、1002重新登录
    /**
     * Book id of the most recently tapped row, passed to the reader or to getmuluData.
     */
    private String bid;
    /**
     * Row count of the latest successful page only, not a running total; the load-more listener
     * reads it to decide whether another page may exist.
     */
    private int mCurrentCounter = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diandu_book, container,false);
        initView(view);
        return view;
    }


    /**
     * Requests one page of purchased books for the stored user id and key; the callbacks capture
     * the page argument, while refresh and load-more advance the field page.
     */
    public void userCourseType(int page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", SharepUtils.getUserUSER_ID(getActivity()));
        map.put("key", SharepUtils.getUserUSER_KEY(getActivity()));
        map.put("page", page + "");

        Map<String, String> header = new HashMap<String, String>();
        header.put("APP-Key", "APP-Secret");
        header.put("APP-Secret", "APP-Secret");

        String url = NetConfig.DIANDU_MYBUYBOOKS;
        OkHttpUtils
                .get()
                .url(url)
                .params(map)
                .headers(header)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed load-more rolls the page field back so the next attempt asks
                        // for the same page: if page 3 fails, the field returns to 2 and the next
                        // load-more raises it to 3 again. A failed page 1 leaves the field at 1.
                        if (page > 1) {
                            DianduBookFragment.this.page = page - 1;
                        }
                        if (getActivity() != null) {
                            ToastUtil.showShort(getActivity(), "网络连接失败,请稍后再试");
                        }
                        // Ends the refresh or load-more animation even on failure, so the list
                        // does not stay in a loading state.
                        mRecyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BuyBookBean bb = new Gson().fromJson(response, BuyBookBean.class);
                        int num = 0;
                        // Kept in the shared field so the load-more listener can refuse to page
                        // after a non-success reply.
                        code = bb.getCode();
                        if (code == 2000) {
                            List<BuyBookBean.DataBean> data = bb.getData();
                            num = data.size();
                            mCurrentCounter = num;
                            buyDiandubookAdapter.addAll(data);
                            // Load-more is switched on only once a page brings at least 16 rows;
                            // after a refresh it stays off when the first page is shorter.
                            if(mCurrentCounter>=16){
                                mRecyclerView.setLoadMoreEnabled(true);
                            }
                            mRecyclerView.setVisibility(View.VISIBLE);

                        } else if (code == 2099) {//重新登陆
                            // Code 2099 and codes 1001 and 1002 all end in the login dialog, whose
                            // result comes back through onActivityResult with request code 1.
                            HttpUtils.AgainLogin2();
                            showExitLoginDialog("检测到账号在其他设备登录，请重新登录");
                        } else if (code == 1001 || code == 1002) {
                            showExitLoginDialog("请先登录");
                        } else {
                            // Any other code is treated as an empty purchase list.
                            mRecyclerView.setEmptyView(mEmptyView);
                            tv_empty_content.setText("您还没有购买点读书");
                        }
                        // num stays 0 for every non-success code, so the list is told that no rows
                        // were added.
                        mRecyclerView.refreshComplete(num);
                    }
                });
    }

    private void initView(View view) {
        mEmptyView=view.findViewById(R.id.empty_view);
        tv_empty_content= (TextView) view.findViewById(R.id.tv_empty_content);
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.diandubook_list);
        buyDiandubookAdapter = new BuyDiandubookAdapter(this.getActivity());
        lRecyclerViewAdapter = new LRecyclerViewAdapter(buyDiandubookAdapter);
        // Tablets get five columns and other devices three.
        if (SystemUtil.isTablet(getActivity())) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),5));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        }
        mRecyclerView.setAdapter(lRecyclerViewAdapter);
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        //设置底部加载样式
        mRecyclerView.setLoadingMoreProgressStyle(22);
        //设置头部加载颜色
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, R.color.bg_content);
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        mRecyclerView.setOnNetWorkErrorListener(() -> {

        });
        // Pull-to-refresh restarts from page 1. It disables load-more, clears the rows and
        // refreshes the wrapping adapter, and resets the row count before the request.
        mRecyclerView.setOnRefreshListener(() -> {
            page = 1;
            mRecyclerView.setLoadMoreEnabled(false);
            buyDiandubookAdapter.clear();
            lRecyclerViewAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
            userCourseType(page);
        });
        //加载刷新监听
        mRecyclerView.setOnLoadMoreListener(() -> {
            // Pages on only when the last reply succeeded with exactly 16 rows. For example, 16
            // rows leads to page 2, while 9 rows or a failed reply marks the list as finished.
            if (code == 2000&&mCurrentCounter==16) {
                ++page;
                userCourseType(page);
            }else {
                mRecyclerView.setNoMore(true);
            }

        });
        //点击监听
        lRecyclerViewAdapter.setOnItemClickListener((itemView, position) -> {
            // Util.isFastClick gates the tap, and a book opens only when it returns true.
            if (Util.isFastClick()) {
                bid = buyDiandubookAdapter.getDataList().get(position).getBookid();
                BuyBookBean.DataBean dataBean = buyDiandubookAdapter.getDataList().get(position);
                // owns_type "1" opens the book's web URL in X5ALiActivity, titled by joining the
                // grade, ceci, edition and subject names with no separator.
                if("1".equals(dataBean.getOwns_type())){
                    Intent intent = new Intent(getActivity(), X5ALiActivity.class);
                    intent.putExtra("owns_id", dataBean.getOwns_id());
                    intent.putExtra("bid", bid);
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", dataBean.getAli_book_url());
                    bundle.putString("title", dataBean.getGrade_name()+dataBean.getCeci_name()+dataBean.getEdition_name()+dataBean.getSubject_name());
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }else{
                    // Otherwise fstatus "1" opens ReadingALiYunContentActivity with only the book
                    // id, and any other value goes to Reading2ContentActivity, which needs the
                    // unit catalogue.
                    if ("1".equals(dataBean.getFstatus())) {
                        Intent intent = new Intent(getActivity(), ReadingALiYunContentActivity.class);
                        intent.putExtra("bid", bid);
                        startActivity(intent);
                    } else {
                        HomeUnitNewBean homeUnitNewBean = buyDiandubookAdapter.getDataList().get(position).getHomeUnitNewBean();
                        // A catalogue that an earlier getmuluData call left on the row is reused
                        // without a request.
                        if (homeUnitNewBean != null) {
                            Intent intent = new Intent(getActivity(), Reading2ContentActivity.class);
                            intent.putExtra("what", 1);
                            intent.putExtra("bid", bid);
                            intent.putExtra("book_name","");
                            String first_pid = "";
                            try {
                                // Takes the first class of the first unit as the start point; if
                                // any list is empty or a value is null, the exception is swallowed
                                // and pid stays empty.
                                first_pid = homeUnitNewBean.getData().getList().get(0).getClasses().get(0).getFirst_pid();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            intent.putExtra("pid", first_pid);
                            // The catalogue travels to the reader as a JSON string.
                            intent.putExtra("homeUnitNewBean", new Gson().toJson(homeUnitNewBean));
                            startActivity(intent);
                        } else {
                            // With no catalogue on the row, shows a wait dialog and fetches it;
                            // getmuluData opens the reader itself on success.
                            mDialog = DialogWhiteUtils.showWaitDialog(getActivity(), true, false);
                            getmuluData(bid, position);
                        }
                    }
                }
            }
        });

        // Starts the refresh path once at creation, which loads page 1.
        mRecyclerView.refresh();
    }

    /**
     * Fetches the unit catalogue for one book; when the code is 2000, caches it on the row at
     * position and opens the reader.
     */
    private void getmuluData(String bid, final int position) {
        String url = NetConfig.HOME_UNIT_NEW;
        Map<String, String> params = new HashMap<>();
        params.put("bid", bid);
        params.put("uid", SharepUtils.getUserUSER_ID(getActivity()));
        params.put("key", SharepUtils.getUserUSER_KEY(getActivity()));
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only the wait dialog is closed, and no message is shown.
                        DialogWhiteUtils.closeDialog(mDialog);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        HomeUnitNewBean homeUnitNewBean = new Gson().fromJson(response, HomeUnitNewBean.class);
                        int code = homeUnitNewBean.getCode();
                        // Closed before the code check, so the dialog goes away for every reply
                        // and not only on success.
                        DialogWhiteUtils.closeDialog(mDialog);
                        if (code == 2000) {
                            // Only a good catalogue is cached, so a tap after a failure asks again.
                            buyDiandubookAdapter.getDataList().get(position).setHomeUnitNewBean(homeUnitNewBean);
                            // Stores the catalogue's show_buy_tip value through SharepUtils before
                            // the reader opens.
                            SharepUtils.setString_info(getActivity(), homeUnitNewBean.getData().getShow_buy_tip(), "show_buy_tip_diandushu");
                            Intent intent = new Intent(getActivity(), Reading2ContentActivity.class);
                            intent.putExtra("what", 1);
                            intent.putExtra("bid", bid);
                            intent.putExtra("book_name","");
                            String first_pid = "";
                            try {
                                first_pid = homeUnitNewBean.getData().getList().get(0).getClasses().get(0).getFirst_pid();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            intent.putExtra("pid", first_pid);
                            intent.putExtra("homeUnitNewBean", new Gson().toJson(homeUnitNewBean));
                            startActivity(intent);
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the login started from showExitLoginDialog. Result 1 reloads from page
        // 1 exactly as a pull-to-refresh does, and any other result closes the host activity.
        if (requestCode == 1) {
            if (resultCode == 1) {
                page = 1;
                mRecyclerView.setLoadMoreEnabled(false);
                buyDiandubookAdapter.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                userCourseType(page);
            } else {
                getActivity().finish();
            }
        }
    }

    private void showExitLoginDialog(String msg) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setContentView(R.layout.dialog_ai_diandu)
                .setText(R.id.buyactivity_sure, "去登录").setText(R.id.buyactivity_sure_aler_tv1, msg)
                .show();
        // Not cancelable, so back or an outside tap cannot dismiss it; the user must choose login
        // or cancel.
        dialog.setCancelable(false);//设置属性
        dialog.setOnClickListener(R.id.buyactivity_sure, v -> {
            Intent intent = new Intent(getActivity(), LoginActivityNew.class);
            Bundle bundle = new Bundle();
            bundle.putString("isfinish", "1");
            bundle.putString("is_need_resfresh", "1");
            intent.putExtras(bundle);
            // Started for result with request code 1 so that onActivityResult can reload the list
            // after login.
            startActivityForResult(intent, 1);
            dialog.dismiss();
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel, v -> {
            dialog.dismiss();
            // Cancelling leaves the screen by finishing the host activity.
            getActivity().finish();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // onPageStart here and onPageEnd in onPause use the same page name, so they bracket each
        // period the screen is visible.
        super.onResume();
        //友盟
        MobclickAgent.onPageStart("点读书的购买记录");
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd("点读书的购买记录");
    }



}
