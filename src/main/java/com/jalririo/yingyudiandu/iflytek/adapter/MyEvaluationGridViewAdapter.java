/*
 * Fills a grid with grade entries by name. Tapping a name opens UnitListActivity with that entry's
 * name, grade, edition and ceci, plus the adapter's type string under "gradename". The list is
 * held as passed in, so the count and the rows follow that list.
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
import com.jalririo.yingyudiandu.iflytek.bean.EvaluationGradeBean;
import com.jalririo.yingyudiandu.iflytek.ui.UnitListActivity;

import java.util.List;

public class MyEvaluationGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<EvaluationGradeBean.DataBean.ListBean> itemGridList;
    /**
     * Sent as "gradename"; it stays null when the two-argument constructor is used.
     */
    private String type;

    public MyEvaluationGridViewAdapter(Context context, List<EvaluationGradeBean.DataBean.ListBean> gridItems) {
        mContext = context;
        itemGridList = gridItems;
    }
    public MyEvaluationGridViewAdapter(Context context, List<EvaluationGradeBean.DataBean.ListBean> gridItems,String type) {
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
        // Reuses the recycled view when one is given, and inflates item_dianduceping_info only for
        // a new cell.
        if (gridItemView == null) {
            gridItemView = View.inflate(mContext, R.layout.item_dianduceping_info, null);
        }
        TextView textView = gridItemView.findViewById(R.id.tv_version_name);
        // 填充数据，把之前存的名字填充进去
        textView.setText(itemGridList.get(position).getName());
        // A new listener is set on each getView call, so a recycled cell opens the entry at its
        // current position.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read from the list at tap time, not at bind time.
                Intent intent = new Intent(mContext, UnitListActivity.class);
                Bundle bundle =new Bundle();
                bundle.putString("name",itemGridList.get(position).getName());
                bundle.putString("grade",itemGridList.get(position).getGrade());
                bundle.putString("edition",itemGridList.get(position).getEdition());
                bundle.putString("ceci",itemGridList.get(position).getCeci());
                bundle.putString("gradename",type);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return gridItemView;
    }


}
