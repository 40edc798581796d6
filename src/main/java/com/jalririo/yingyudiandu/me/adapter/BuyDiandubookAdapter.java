/*
 * Binds purchased books into tiles for a ListBaseAdapter list, which supplies mDataList and the
 * view holder. Each tile's only content is the name text built in onBindItemHolder.
 */
package com.jalririo.yingyudiandu.me.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.me.bean.BuyBookBean;

/** 已购点读书: one tile a book, named by grade, volume, edition and subject */
public class BuyDiandubookAdapter extends ListBaseAdapter<BuyBookBean.DataBean> {
    public BuyDiandubookAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_buy_diandubook;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        BuyBookBean.DataBean bean = mDataList.get(position);
        TextView name = holder.getView(R.id.tv_book_name);
        // Builds two lines: grade then ceci name, a line break, then edition and subject. Each
        // pair is joined with no space, and a null field appears as the text "null" through string
        // concatenation.
        name.setText(bean.getGrade_name() + bean.getCeci_name() + "\n" + bean.getEdition_name() + bean.getSubject_name());
    }
}
