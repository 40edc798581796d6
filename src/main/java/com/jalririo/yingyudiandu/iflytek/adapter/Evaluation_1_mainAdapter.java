/*
 * Binds each evaluation question as a row with bold subject text, an optional image, a nested list
 * of answer options and a result mark. Each bind builds a fresh option adapter over the question's
 * own option list. Taps therefore write xuanze flags into the question data, and the result pass
 * reads those flags later. When the result flag in shared preferences is "1", the bind marks the
 * question right or wrong. It adds one to the stored score the first time the question is found
 * right. It also posts an EventBus message with the row position so the Activity can tally scores.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.iflytek.bean.Evaluation_1_MainBean;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Evaluation_1_mainAdapter extends ListBaseAdapter<Evaluation_1_MainBean.DataBean>{

    public Evaluation_1_mainAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_1_title_item_r;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int mPosition, List<Object> payloads) {
        String s = (String) payloads.get(0);
        if (!payloads.isEmpty()) {

        }
    }
    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int mPosition) {
        TextView tvEvaluation1Title = holder.getView(R.id.tv_evaluation_1_title);
        LRecyclerView recyclerviewInner = holder.getView(R.id.recyclerview_inner);
        tvEvaluation1Title.setText(mDataList.get(mPosition).getSubject_name());
        //setTypeface()使用指定的字型和风格
        tvEvaluation1Title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        ImageView iv_evaluation_1_title = holder.getView(R.id.iv_evaluation_1_title);
        TextView tv_evaluation_1_title_select = holder.getView(R.id.tv_evaluation_1_title_select);
        TextView tv_evaluation_1_iv_select = holder.getView(R.id.tv_evaluation_1_iv_select);
        ImageView main_title_iv = holder.getView(R.id.main_title_iv);
        // The result mark stays hidden unless the result block at the end shows it; INVISIBLE
        // keeps its space in the layout.
        main_title_iv.setVisibility(View.INVISIBLE);

        // The option letter labels in the shared row layout are not used for a question row.
        tv_evaluation_1_title_select.setVisibility(View.GONE);
        tv_evaluation_1_iv_select.setVisibility(View.GONE);

        if (StringUtils.isNotEmptypro(getDataList().get(mPosition).getSubject_img())) {
            iv_evaluation_1_title.setVisibility(View.VISIBLE);
            GlideTry.glideTry(mContext, getDataList().get(mPosition).getSubject_img(), iv_evaluation_1_title);
        } else {
            iv_evaluation_1_title.setVisibility(View.GONE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Captured once per bind; the click listener uses it to reset every option of this
        // question.
        int optionCount = mDataList.get(mPosition).getOption().size();

        Evaluation_1_infoAdapter mAdapter = new Evaluation_1_infoAdapter(mContext,mDataList.get(mPosition).getOption(),mDataList.get(mPosition).getOption().size());

        final LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        // Taps are ignored while the answering flag in shared preferences is "0". Otherwise the
        // reset-then-select order leaves at most one option per question with xuanze "1". E.g.
        // tapping B after A leaves A "0" and B "1".
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if ("0".equals(SharepUtils.getEvaluation_is_dati(mContext))){
                    return;
                }

                // 先把所有选项重置为未选中，再选中点击的那一个
                for (int i = 0; i < optionCount; i++) {
                    // 找到i这个Bean;
                    Evaluation_1_MainBean.DataBean.OptionBean optionBean = mDataList.get(mPosition).getOption().get(i);
                    // 默认选择都是0；
                    optionBean.setXuanze("0");
                    // getAdapterPosition(false, i) turns option index i into the position used by
                    // the wrapping LRecyclerViewAdapter. The payload makes the option adapter run
                    // its icon-only bind.
                    mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false,i), "shuaxin");
                }
                // 找到这个Bean;
                Evaluation_1_MainBean.DataBean.OptionBean optionBean = mDataList.get(mPosition).getOption().get(position);
                optionBean.setXuanze("1");
                mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false,position), "shuaxin");
            }
        });

        recyclerviewInner.setLayoutManager(layoutManager);
        recyclerviewInner.setAdapter(mLRecyclerViewAdapter);
        recyclerviewInner.setFocusableInTouchMode(false);
        recyclerviewInner.requestFocus();
        // The nested list only displays the options, so load-more and pull-to-refresh are both
        // turned off.
        recyclerviewInner.setLoadMoreEnabled(false);
        recyclerviewInner.setPullRefreshEnabled(false);
        if ("1".equals(SharepUtils.getEvaluation_Jieguo_1(mContext))) {
            // The mark starts as the 19 dp wrong icon. It is swapped for the right icon only if
            // some option has getRight() 1 and xuanze "1". A question with no choice, or with a
            // wrong choice, keeps the wrong mark.
            int size = DisplayUtil.dip2px(mContext, 19);
            GlideTry.glideAppTry(mContext, R.drawable.iv_evaluation_wrong, size, size, main_title_iv);
            for (int i = 0; i < getDataList().get(mPosition).getOption().size(); i++) {
                //判断对号还是差号
                if (1== getDataList().get(mPosition).getOption().get(i).getRight()){
                    if ("1".equals(getDataList().get(mPosition).getOption().get(i).getXuanze())) {
                        GlideTry.glideAppTry(mContext, R.drawable.iv_evaluation_right, size, size, main_title_iv);
                        // A row's correct pick is counted once (subject_jieguo), however often the row is bound.
                        if (!"1".equals(getDataList().get(mPosition).getSubject_jieguo())) {
                            getDataList().get(mPosition).setSubject_jieguo("1");
                            int evaluation_deifen_1 = SharepUtils.getEvaluation_deifen_1(mContext);
                            evaluation_deifen_1++;
                            // 把一维的分数存储起来。
                            SharepUtils.setEvaluation_deifen_1(mContext,evaluation_deifen_1);
                        }

                    }
                }
            }
            main_title_iv.setVisibility(View.VISIBLE);
            // 对勾显示过后，需要同步到Activity中去，让Activity中进行分数的统计
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setContent("1");
            messageInfo.setSendState(mPosition);
            // Posted on every bind in result mode, including rebinds after scrolling, with content
            // "1" and the row position in sendState.
            EventBus.getDefault().post(messageInfo);

        }
    }

}
