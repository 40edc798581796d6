/*
 * Binds one answer option of an evaluation question into a row with a letter label, optional text,
 * optional image and an icon for its selection state. A full bind draws all of these. A bind with
 * payloads, which the question adapter sends when a choice changes, redraws only the icon. When
 * the stored result flag is "1", the icon shows right or wrong marks instead.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.iflytek.bean.Evaluation_1_MainBean;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.List;

public  class Evaluation_1_infoAdapter  extends ListBaseAdapter<Evaluation_1_MainBean.DataBean.OptionBean> {
    int lSize;
    public Evaluation_1_infoAdapter(Context context) {
        super(context);
    }
    /**
     * Takes the option list of one question; the question adapter builds one of these each time it
     * binds a question row.
     */
    public Evaluation_1_infoAdapter(Context context, List<Evaluation_1_MainBean.DataBean.OptionBean> datalist, int size) {
        super(context);
        setDataList(datalist);
        lSize=size;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_1_title_item;
    }

    /**
     * Called with the "shuaxin" payload that the question adapter sends for each option it clears
     * or selects; the text and image keep what the last full bind set.
     */
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {

            String s = (String) payloads.get(0);

            ImageView main_title_iv = holder.getView(R.id.main_title_iv);
            if (!payloads.isEmpty()) {
                // 局部刷新：只更新选中状态的图标
                if ("1".equals(getDataList().get(position).getXuanze())) {
                    main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_xuanzhong));
                } else {
                    main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_xuanze));
                }
            }
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        TextView mTvEvaluation1Title = holder.getView(R.id.tv_evaluation_1_title);
        ImageView mIvEvaluation1Title = holder.getView(R.id.iv_evaluation_1_title);
        ImageView main_title_iv = holder.getView(R.id.main_title_iv);

        TextView tv_evaluation_1_title_select = holder.getView(R.id.tv_evaluation_1_title_select);
        TextView iv_evaluation_1_iv_select = holder.getView(R.id.tv_evaluation_1_iv_select);
        // With option text, the letter goes in the label before the text and the image-side label
        // is hidden. Without text, both text views are hidden and the letter moves to the
        // image-side label.
        if (StringUtils.isNotEmptypro(getDataList().get(position).getName())) {
        iv_evaluation_1_iv_select.setVisibility(View.GONE);

            // Letters depend only on position: 0 is A, 1 is B, and every later row, e.g. a fourth
            // option at 3, shows C.
            if (position==0){
                tv_evaluation_1_title_select.setText("A."
                );
            }else if(position==1){
                tv_evaluation_1_title_select.setText("B."
                        );
            }else{
                tv_evaluation_1_title_select.setText("C."
                        );
            }
            mTvEvaluation1Title.setText(getDataList().get(position).getName());
        } else {
            tv_evaluation_1_title_select.setVisibility(View.GONE);
            mTvEvaluation1Title.setVisibility(View.GONE);

            if (position==0){
                iv_evaluation_1_iv_select.setText("A."
                );
            }else if(position==1){
                iv_evaluation_1_iv_select.setText("B."
                        );
            }else{
                iv_evaluation_1_iv_select.setText("C."
                        );
            }
        }


        // The image view is shown only when the option has an image URL, which is loaded through
        // GlideTry.
        if (StringUtils.isNotEmptypro(getDataList().get(position).getImg())) {
            mIvEvaluation1Title.setVisibility(View.VISIBLE);
            GlideTry.glideTry(mContext, getDataList().get(position).getImg(), mIvEvaluation1Title);
        } else {
            mIvEvaluation1Title.setVisibility(View.GONE);
        }

        // The selection icon is set first; in result mode the block below may replace it.
        if ("1".equals(getDataList().get(position).getXuanze())) {
            main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_xuanzhong));
        } else {
            main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_xuanze));
        }
        // In result mode, a chosen option whose getRight() is not 1 gets the wrong mark, and the
        // option with getRight() 1 gets the right mark whether chosen or not. E.g. with A right
        // and B chosen, A shows right1 and B shows wrong1; had A been chosen, A would show right1
        // and B the plain icon.
        if ("1".equals(SharepUtils.getEvaluation_Jieguo_1(mContext))) {
            /*判断是否选择了题目*/
            if ("1".equals(getDataList().get(position).getXuanze())) {
                if (1== getDataList().get(position).getRight()){
                }else{
                    /*错误*/
                    main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_wrong1));
                }
            }
            if (1== getDataList().get(position).getRight()) {
                main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_right1));
            }
        }
    }

}
