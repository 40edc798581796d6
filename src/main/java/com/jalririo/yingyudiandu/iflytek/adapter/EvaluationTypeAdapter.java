/*
 * Binds each string in the list that ListBaseAdapter holds into the number text of one grid cell,
 * using the item_evaluation_type layout.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;

/** 题号：one numbered cell of the jump-to-question popup */
public class EvaluationTypeAdapter extends ListBaseAdapter<String> {

    public EvaluationTypeAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_evaluation_type;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView textView = holder.getView(R.id.tv_evaluation_type_num);
        // The string is shown unchanged, so the caller decides the label text, e.g. "1" for the
        // first cell.
        textView.setText(mDataList.get(position));
    }
}
