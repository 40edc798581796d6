/*
 * List adapter for evaluation packages built on ListBaseAdapter. It inflates item_ceping_vip for
 * each row and binds three things from the matching CepingVip.DataBean: the picture through
 * GlideTry, the description text and a price label.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.iflytek.bean.CepingVip;
import com.jalririo.yingyudiandu.utils.GlideTry;

/** 评测包列表：picture, description and price of each package */
public class CepingVipAdapter extends ListBaseAdapter<CepingVip.DataBean> {

    public CepingVipAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_ceping_vip;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        CepingVip.DataBean data = mDataList.get(position);
        ImageView image = holder.getView(R.id.iv_ceping_vip_img);
        TextView description = holder.getView(R.id.tv_ceping_vip_description);
        TextView price = holder.getView(R.id.tv_ceping_vip_price);
        GlideTry.glideTry(mContext, data.getImg2(), image);
        description.setText(data.getDescription());
        // Type "3" shows the points-exchange label instead of a price; other types show the price
        // after a yuan sign, so price "9.9" shows ¥9.9 and a null price shows ¥null.
        price.setText("3".equals(data.getType()) ? "积分兑换" : "¥" + data.getPrice());
    }
}
