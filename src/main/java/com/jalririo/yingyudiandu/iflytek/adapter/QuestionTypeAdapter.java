/*
 * Lists question types; each row shows the type's name and its icon, loaded from a URL.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.iflytek.bean.QuestionType;
import com.jalririo.yingyudiandu.utils.GlideTry;

public class QuestionTypeAdapter extends ListBaseAdapter<QuestionType.DataBean> {
    public QuestionTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_questions_type_item;
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        QuestionType.DataBean dataBean = mDataList.get(position);
        TextView tv_evaluation_question_typetitle = holder.getView(R.id.tv_evaluation_question_typetitle);
        ImageView iv_evaluation_question_type_img = holder.getView(R.id.iv_evaluation_question_type_img);

        tv_evaluation_question_typetitle.setText(dataBean.getName());

        // Built on each bind. The icon is neither read from nor kept in Glide's memory cache. The
        // shop placeholder shows while the icon loads and again if loading fails.
        RequestOptions options = new  RequestOptions()
                .skipMemoryCache(true)
                .placeholder(R.drawable.icon_shop_inmage)
                .error(R.drawable.icon_shop_inmage);


        GlideTry.glideTry(mContext,getDataList().get(position).getIcon(), options,iv_evaluation_question_type_img);
    }
}
