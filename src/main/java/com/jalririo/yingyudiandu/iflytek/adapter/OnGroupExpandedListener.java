/*
 * Callback that receives the group index when a group of the expandable book list is expanded.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

public interface OnGroupExpandedListener {
    void onGroupExpanded(int groupPosition);
}
