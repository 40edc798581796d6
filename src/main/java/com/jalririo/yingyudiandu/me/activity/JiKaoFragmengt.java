/*
 * Shows the signed-in user's purchased listening-exam records in a vertical pull-to-refresh list,
 * asking for twenty per page. onCreateView finds the views and onViewCreated wires them, ending
 * with the first refresh. Each refresh resets page and counters and calls getBuyList, which stores
 * the reply's code and row count in shared fields that decide whether load-more may fetch the next
 * page. A non-success code either opens a login dialog, whose result returns through
 * onActivityResult, or shows the server's message in the empty view.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.me.adapter.JiKaoListAdapter;
import com.jalririo.yingyudiandu.me.bean.JiKaoBean;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class JiKaoFragmengt extends Fragment{
    private LRecyclerView mRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private JiKaoListAdapter jiKaoListAdapter;//适配器
    private int page = 1;
    private View mEmptyView;
    private TextView tv_empty_content;
    /**
     * Code of the last reply; starting at 1 keeps load-more off until a successful reply.
     */
    private int code = 1;//code 1001 重新登录、1002重新登录
    /**
     * Row count of the latest successful page only.
     */
    private int mCurrentCounter = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_me_buy_jikao, container,false);
        mEmptyView=view.findViewById(R.id.empty_view);
        tv_empty_content= (TextView) view.findViewById(R.id.tv_empty_content);
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.recyclerview);
        return view;
    }


    /**
     * Runs after onCreateView, so mRecyclerView and the empty views are already found.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        jiKaoListAdapter = new JiKaoListAdapter(this.getActivity());
        lRecyclerViewAdapter = new LRecyclerViewAdapter(jiKaoListAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        mRecyclerView.setAdapter(lRecyclerViewAdapter);
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        //设置底部加载样式
        mRecyclerView.setLoadingMoreProgressStyle(22);
        //设置头部加载颜色
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, R.color.bg_content);
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");

        // A refresh resets paging to page 1 and clears both adapters before the request; load-more
        // stays off until a page of 16 or more rows arrives.
        mRecyclerView.setOnRefreshListener(() -> {
            page = 1;
            mRecyclerView.setLoadMoreEnabled(false);
            jiKaoListAdapter.clear();
            lRecyclerViewAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
            getBuyList(page);
        });
        //加载刷新监听
        mRecyclerView.setOnLoadMoreListener(() -> {
            // Another page is requested when the last reply succeeded with at least 16 rows. For
            // example, 20 rows asks for page 2, while 12 rows marks the end.
            if (code == 2000&&mCurrentCounter>=16) {
                ++page;
                getBuyList(page);
            }else {
                mRecyclerView.setNoMore(true);
            }

        });

        mRecyclerView.refresh();



    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the login from showExitLoginDialog: result 1 reloads from page 1, and
        // any other result finishes the host activity.
        if (requestCode == 1) {
            if (resultCode == 1) {
                page = 1;
                mRecyclerView.setLoadMoreEnabled(false);
                jiKaoListAdapter.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                getBuyList(page);
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Fetches one page of purchases for the stored user id and key, asking for 20 rows per page
     * through ppagesize.
     */
    private void getBuyList(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(getActivity()));
        params.put("key", SharepUtils.getUserUSER_KEY(getActivity()));
        params.put("page", page + "");
        params.put("ppagesize", "20");
        Map<String, String> header = new HashMap<String, String>();
        header.put("APP-Key", "APP-Secret");
        header.put("APP-Secret", "APP-Secret");

        String url = NetConfig.NEW_LISTENING_EXAM_BUY_LIST;

        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(header)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed later page is rolled back: if page 2 fails, the field returns
                        // to 1 and the next load-more retries page 2.
                        if (page > 1) {
                            JiKaoFragmengt.this.page = page - 1;
                        }
                        if (getActivity() != null) {
                            ToastUtil.showShort(getActivity(), "网络连接失败,请稍后再试");
                        }
                        // Closes the loading state even when the request fails.
                        mRecyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JiKaoBean bb = new Gson().fromJson(response, JiKaoBean.class);
                        int rows = 0;
                        // Saved for the load-more listener, which refuses to page after a
                        // non-success code.
                        code = bb.getCode();
                        if (code == 2000) {
                            List<JiKaoBean.DataBean> data = bb.getData();
                            rows = data.size();
                            mCurrentCounter = rows;
                            jiKaoListAdapter.addAll(data);
                            if(mCurrentCounter>=16){
                                mRecyclerView.setLoadMoreEnabled(true);
                            }
                            mRecyclerView.setVisibility(View.VISIBLE);

                        } else if (code == 2099) {//重新登陆
                            HttpUtils.AgainLogin2();
                            showExitLoginDialog("检测到账号在其他设备登录，请重新登录");
                        } else if (code == 1001 || code == 1002) {
                            showExitLoginDialog("请先登录");
                        } else {
                            mRecyclerView.setEmptyView(mEmptyView);
                            // Any other code shows the server's own message in the empty view.
                            tv_empty_content.setText(bb.getMsg());
                        }
                        // rows stays 0 for every non-success code.
                        mRecyclerView.refreshComplete(rows);
                    }
                });
    }

    private void showExitLoginDialog(String msg) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setContentView(R.layout.dialog_ai_diandu)
                .setText(R.id.buyactivity_sure, "去登录").setText(R.id.buyactivity_sure_aler_tv1, msg)
                .show();
        // Not cancelable, so the user must choose login or cancel.
        dialog.setCancelable(false);//设置属性
        dialog.setOnClickListener(R.id.buyactivity_sure, v -> {
            Intent intent = new Intent(getActivity(), LoginActivityNew.class);
            Bundle bundle = new Bundle();
            bundle.putString("isfinish", "1");
            bundle.putString("is_need_resfresh", "1");
            intent.putExtras(bundle);
            // Request code 1 routes the login result to onActivityResult.
            startActivityForResult(intent, 1);
            dialog.dismiss();
        });

        dialog.setOnClickListener(R.id.buyactivity_cancel, v -> {
            dialog.dismiss();
            // Cancel finishes the host activity.
            getActivity().finish();
        });
    }

}
