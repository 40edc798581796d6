/*
 * Lists evaluation records with a title and creation time, and picks each row's background by its
 * place so the rows read as one white card.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.iflytek.bean.MePingceType;

public class MePingceAdapter extends ListBaseAdapter<MePingceType.DataBean> {
    public MePingceAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me_pingce_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        MePingceType.DataBean dataBean = mDataList.get(position);
        int size = mDataList.size();

        LinearLayout li_main_content = holder.getView(R.id.li_main_content);
        /*判断显示集合的size*/
        if (size == 1) {
            li_main_content.setBackgroundResource(R.drawable.background_circle_boder_white);
        } else if (position == 0) {
            li_main_content.setBackgroundResource(R.drawable.background_circle_boder_white_up_5);
        } else if (position == size - 1) {
            li_main_content.setBackgroundResource(R.drawable.background_circle_boder_white_down_5);
        } else {
            li_main_content.setBackgroundResource(R.color.white);
        }
        // Applied after the chain, so in a one-row list the bottom-rounded background replaces the
        // fully rounded one.
        if (position == size - 1) {
            li_main_content.setBackgroundResource(R.drawable.background_circle_boder_white_down_5);
        }
        TextView tv_me_item_title = holder.getView(R.id.tv_me_item_title);
        TextView tv_me_item_time = holder.getView(R.id.tv_me_item_time);
        tv_me_item_title.setText(dataBean.getName());
        tv_me_item_time.setText(dataBean.getCreate_time());

    }
}
