/*
 * Binds purchased exams for a ListBaseAdapter list. It reuses the activity_me_pingce_item row
 * layout, filling only its title and time views.
 */
package com.jalririo.yingyudiandu.me.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.me.bean.JiKaoBean;

/** 已购听说机考: the exam's name and when it was bought */
public class JiKaoListAdapter extends ListBaseAdapter<JiKaoBean.DataBean> {
    public JiKaoListAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me_pingce_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        JiKaoBean.DataBean bean = mDataList.get(position);
        TextView title = holder.getView(R.id.tv_me_item_title);
        TextView time = holder.getView(R.id.tv_me_item_time);
        // Both values go to the views exactly as the server sent them, so create_time is shown
        // unformatted. A null value leaves that TextView blank.
        title.setText(bean.getName());
        time.setText(bean.getCreate_time());
    }
}
