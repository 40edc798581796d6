/*
 * Binds each UnitBean.DataBean held by the list base adapter to one row, showing only the item's
 * name in a single TextView of the unit item layout.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.iflytek.bean.UnitBean;

public class UnitAdapter extends ListBaseAdapter<UnitBean.DataBean> {
    public UnitAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // position indexes mDataList directly, so it must lie within the list's current size.
        final UnitBean.DataBean mHomeCardBean = mDataList.get(position);
        TextView tv_evaluation_question_typetitle = (TextView) holder.getView(R.id.tv_evaluation_question_typetitle);//item的标题
        // A null name is shown as empty text by TextView.
        tv_evaluation_question_typetitle.setText(mHomeCardBean.getName());

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_unit_item;
    }
}
