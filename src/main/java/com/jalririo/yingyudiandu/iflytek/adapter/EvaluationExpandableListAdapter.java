/*
 * Feeds an ExpandableListView from a list of grades. Each group row shows the grade's name with an
 * icon that follows the expanded state. Each group has a single child row, which is a GridView
 * whose adapter is built from that grade's books and name. The list is held by reference and
 * swapped through ExpandableListdata, after which the caller refreshes the view. Group expansion
 * is passed on to an optional listener.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.iflytek.bean.EvaluationGradeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 机考评测年级列表：一级条目是年级，每个年级只有一个二级条目，即该年级教材的网格
 * （MyEvaluationGridViewAdapter，点击打开单元列表）。
 */
public class EvaluationExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy, so the
     * caller's later changes show after notifyDataSetChanged.
     */
    private List<EvaluationGradeBean.DataBean> mygrid = new ArrayList<>();
    private Context context;
    private OnGroupExpandedListener mOnGroupExpandedListener;
    private String type;

    public EvaluationExpandableListAdapter(Context context, List<EvaluationGradeBean.DataBean> mygird, String type) {
        this.context = context;
        this.mygrid = mygird;
        this.type = type;
    }

    @Override
    public int getGroupCount() {
        return mygrid.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mygrid.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // Inflating only when convertView is null lets a recycled row keep its holder in the tag,
        // so findViewById runs once per row view rather than on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dianduceping_group_title, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.mgroupimage = (ImageView) convertView.findViewById(R.id.iv_setting_go);
            groupViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.label_group_normal);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The icon is set on every bind because a recycled row may come from a group in the other
        // state.
        groupViewHolder.mgroupimage.setImageResource(isExpanded ? R.drawable.iv_icon_kouyu_la : R.drawable.iv_icon_kouyu_shou);
        groupViewHolder.tvTitle.setText(mygrid.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // There is exactly one child per group: all the books of a grade sit in one GridView
        // rather than one row per book.
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the grade's whole book list, which matches the single child reported by
        // getChildrenCount.
        return mygrid.get(groupPosition).getList();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled child view is reused as it is, but its grid adapter is rebuilt below on
            // every bind, so the grid always shows the current group's books.
            convertView = View.inflate(context, R.layout.item_dianduceping_gridview, null);
        }
        GridView gridView = (GridView) convertView;
        // 年级名随教材传给单元列表（gradename）
        EvaluationGradeBean.DataBean grade = mygrid.get(groupPosition);
        gridView.setAdapter(new MyEvaluationGridViewAdapter(context, grade.getList(), grade.getName()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        if (mOnGroupExpandedListener != null) {
            mOnGroupExpandedListener.onGroupExpanded(groupPosition);
        }
    }

    /** Replaces the data; the caller calls notifyDataSetChanged. */
    public void ExpandableListdata(List<EvaluationGradeBean.DataBean> mygird) {
        this.mygrid = mygird;
    }

    public void setOnGroupExpandedListener(OnGroupExpandedListener onGroupExpandedListener) {
        mOnGroupExpandedListener = onGroupExpandedListener;
    }

    /**
     * Caches the two views of a group row so that binding doesn't search the layout again.
     */
    private static class GroupViewHolder {
        ImageView mgroupimage;
        TextView tvTitle;
    }
}
