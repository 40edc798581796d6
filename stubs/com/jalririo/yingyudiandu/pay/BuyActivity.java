package com.jalririo.yingyudiandu.pay;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalririo.yingyudiandu.base.BaseActivity;

/**
 * Stand-in for the pay screen (a billing service, not rebuilt here): shows the goods handed in as
 * goods_info_json and its price; paying always answers unpaid, so nothing is bought.
 */
public class BuyActivity extends BaseActivity {
    public static final String UNPAID = "支付未完成，未购买";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoodsInfoBean goods = new Gson().fromJson(getIntent().getStringExtra("goods_info_json"), GoodsInfoBean.class);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(this);
        info.setText(goods.getSpokenInfo().getDescription() + "\n¥" + goods.getGoods_price_yuan()
                + "（" + goods.getGoods_lifespan() + "天）");
        TextView result = new TextView(this);
        Button pay = new Button(this);
        pay.setText("支付");
        pay.setOnClickListener(v -> result.setText(UNPAID));
        layout.addView(info);
        layout.addView(pay);
        layout.addView(result);
        setContentView(layout);
    }
}
