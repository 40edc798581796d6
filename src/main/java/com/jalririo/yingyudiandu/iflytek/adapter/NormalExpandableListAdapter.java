/*
 * Shows book categories as an expandable list. Each group header holds a category name and an
 * arrow icon, and its single child is a grid of that category's books. Expanding a group calls the
 * registered OnGroupExpandedListener. The grid cells open the book screen through
 * MyGridViewAdapter, which receives this adapter's type string.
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
import com.jalririo.yingyudiandu.iflytek.bean.DianduCepingInfo;

import java.util.ArrayList;
import java.util.List;

public class NormalExpandableListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "NormalExpandableListAda";
    /**
     * Holds the category list; the constructors and ExpandableListdata replace it with the
     * caller's list, so the initial empty list is dropped.
     */
    private List<DianduCepingInfo.DataBean> mygrid=new ArrayList<>();
    //一级条目里面装的二级条目内容
    private GridView gridView;
    private Context context;
    private OnGroupExpandedListener mOnGroupExpandedListener;
    /**
     * Handed to every grid adapter; it is null when the two-argument constructor is used.
     */
    private String type;

    public NormalExpandableListAdapter(Context context,List<DianduCepingInfo.DataBean> mygird) {
        this.context = context;
        this.mygrid=mygird;
    }
    public NormalExpandableListAdapter(Context context,List<DianduCepingInfo.DataBean> mygird,String type) {
        this.context = context;
        this.mygrid=mygird;
        this.type=type;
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

    /**
     * 一级条目控件绑定
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A new header view stores its holder in the view's tag, and a recycled header reads the
        // holder back instead of looking up the views again.
        GroupViewHolder groupViewHolder = null;
        if (convertView==null) { //一级条目
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dianduceping_group_title, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.mgroupimage = (ImageView) convertView.findViewById(R.id.iv_setting_go);
            groupViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.label_group_normal);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Expanded groups keep iv_icon_kouyu_la, and collapsed groups switch to
        // iv_icon_kouyu_shou.
        groupViewHolder.mgroupimage.setImageResource(R.drawable.iv_icon_kouyu_la);
        if (!isExpanded) {
            groupViewHolder.mgroupimage.setImageResource(R.drawable.iv_icon_kouyu_shou);
        }
        groupViewHolder.tvTitle.setText(mygrid.get(groupPosition).getName());
        return convertView;
    }

    /**
     * 每个一级条目只有一个二级条目（整个网格）
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each group has one child, so childPosition is 0 here and this returns the group's first
        // book.
        return mygrid.get(groupPosition).getBooks().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 一级条目里面装的二级条目控件绑定
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        //一级条目里面装的二级条目内容gridview
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_dianduceping_gridview, null);
        }
        // The child view is the GridView itself. A recycled one gets a fresh MyGridViewAdapter on
        // every call, built over this group's book list.
        gridView = (GridView) convertView;
        MyGridViewAdapter gridViewAdapter = new MyGridViewAdapter(context, mygrid.get(groupPosition).getBooks(),type);
        gridView.setAdapter(gridViewAdapter);

        return convertView;
    }

    /**
     * 子条目是否可选中
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    /**
     * Forwards to the listener only when one is set, so groups still expand when no listener is
     * registered.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {

        if (mOnGroupExpandedListener != null) {
            mOnGroupExpandedListener.onGroupExpanded(groupPosition);
        }

    }

    /**
     * Swaps the category list only; the view shows the new data after the next
     * notifyDataSetChanged or redraw.
     */
    public void ExpandableListdata(List<DianduCepingInfo.DataBean> mygird) {
        this.mygrid = mygird;
    }

    public void setOnGroupExpandedListener(OnGroupExpandedListener onGroupExpandedListener) {
        mOnGroupExpandedListener = onGroupExpandedListener;
    }

    /**
     * 初始化一级条目控件
     */
    private static class GroupViewHolder {
        ImageView mgroupimage;
        TextView tvTitle;
    }

}
