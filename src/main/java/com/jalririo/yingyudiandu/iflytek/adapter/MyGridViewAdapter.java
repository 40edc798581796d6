/*
 * Fills a grid with book names. Tapping a name opens DianduCepingActivity with the book's name as
 * "title", its id as "bid" and the adapter's type string as "type". NormalExpandableListAdapter
 * builds one of these for each group's books.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.iflytek.bean.DianduCepingInfo;
import com.jalririo.yingyudiandu.iflytek.ui.DianduCepingActivity;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<DianduCepingInfo.DataBean.BooksBean> itemGridList;
    /**
     * Passed on as "type"; it is null when the two-argument constructor is used.
     */
    private String type;

    public MyGridViewAdapter(Context context, List<DianduCepingInfo.DataBean.BooksBean> gridItems) {
        mContext = context;
        itemGridList = gridItems;
    }
    public MyGridViewAdapter(Context context, List<DianduCepingInfo.DataBean.BooksBean> gridItems,String type) {
        mContext = context;
        itemGridList = gridItems;
        this.type=type;
    }

    @Override
    public int getCount() {
        return itemGridList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemGridList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {

        View gridItemView = itemView;
        // Recycled cells are reused; only a new cell inflates the layout.
        if (gridItemView == null) {
            gridItemView = View.inflate(mContext, R.layout.item_dianduceping_info, null);
        }
        TextView textView = gridItemView.findViewById(R.id.tv_version_name);
        textView.setText(itemGridList.get(position).getName());

        // The listener is replaced on every getView call, so it captures the cell's current
        // position.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent ( mContext, DianduCepingActivity.class);
                Bundle bundle =new Bundle();
                // Concatenating with "" turns the name and id into strings, so a null name becomes
                // the text "null".
                bundle.putString("title", ""+itemGridList.get(position).getName());
                bundle.putString("bid", ""+itemGridList.get(position).getId());
                bundle.putString("type", type);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        return gridItemView;
    }
}
