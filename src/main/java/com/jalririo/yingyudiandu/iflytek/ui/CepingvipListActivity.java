/*
 * Shows the list of purchasable items, loaded from the server, under a tip text footer, and routes
 * each tapped item to an exchange screen or a buy flow. onCreate reads the is_buy extra, builds
 * the tip view in initView, wires the pull-to-refresh list and then calls refresh(). Each refresh
 * clears the adapter, removes the footer and calls uploadFile. On success the response appends the
 * items, and after any parsed response the tip is added back as the footer and the refresh is
 * ended. On a tap, items of type "3" open CepingduihuanActivity. Any other item first shows a
 * confirm dialog and then opens BuyActivity with a JSON goods description, and is_buy is passed on
 * in both cases.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.iflytek.adapter.CepingVipAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.CepingVip;
import com.jalririo.yingyudiandu.pay.BuyActivity;
import com.jalririo.yingyudiandu.pay.GoodsInfoBean;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

// 测评会员列表
public class CepingvipListActivity extends BaseActivity {

    /**
     * The pull-to-refresh list. It is wrapped by mLRecyclerViewAdapter, which owns the footer slot
     * where tv_tishi is placed.
     */
    private LRecyclerView mRecyclerView = null;

    // 实例化Adapter
    private CepingVipAdapter mDataAdapter = null;
    /**
     * Built once in initView and reused as the footer after every load.
     */
    private AppCompatTextView tv_tishi;
    /**
     * Stays false unless the launching intent carries an "is_buy" extra. It is forwarded unchanged
     * to the exchange screen and to SpokenInfo.setCanBuy.
     */
    private Boolean is_buy = false;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceping_listview);
        MyApplication.getInstance().addCepingActivity(this);
        MyApplication.getInstance().addCepingActivity_1(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("is_buy")) {
            is_buy = extras.getBoolean("is_buy");
        }
        // Must run before refresh() further down, because the response callback adds tv_tishi,
        // which is created here, as the list footer.
        initView();
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);

        // 实例化Adapter
        mDataAdapter = new CepingVipAdapter(this);

        // 实例化LRecyclerViewAdapter
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // 分割定义
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login).build();
        mRecyclerView.addItemDecoration(divider);

        // 线性LayoutManager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 设置下拉刷新Progress的样式
        mRecyclerView.setRefreshProgressStyle(23);
        // 设置下拉刷新箭头图片
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        // 设置底部加载Progress的样式
        mRecyclerView.setLoadingMoreProgressStyle(22);
        // 设置下拉刷新监听
        mRecyclerView.setOnRefreshListener(() -> {
            // Clearing the items and removing the footer before reloading matters because
            // onResponse appends items and adds the footer back on every load. Without this, items
            // would pile up across refreshes.
            mDataAdapter.clear();
            mLRecyclerViewAdapter.removeFooterView();
            mLRecyclerViewAdapter.notifyDataSetChanged();
            // 加载数据
            uploadFile();
        });

        // 加载更多
        mRecyclerView.setLoadMoreEnabled(true);
        // 设置头部加载颜色
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        // 设置底部加载颜色
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        // 设置底部加载文字提示
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        // Starts the first load through the refresh listener above, so the first load and later
        // pull-downs take the same path.
        mRecyclerView.refresh();

        //点击列表
        mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
            // The click position indexes straight into the adapter's current data list.
            CepingVip.DataBean data = mDataAdapter.getDataList().get(position);
            // The type is compared as the string "3". A null or any other value falls through to
            // the purchase dialog.
            if ("3".equals(data.getType())) {
                Intent intent = new Intent(this, CepingduihuanActivity.class);
                Bundle mBundle = new Bundle();
                BigDecimal cb = new BigDecimal(data.getPrice());
                // floatValue followed by the int cast drops the fraction. A price of 19.9 is sent
                // as money 19.
                mBundle.putInt("money", (int) cb.floatValue());
                mBundle.putBoolean("is_buy", is_buy);
                intent.putExtras(mBundle);
                startActivity(intent);

            } else {
                String content = "此商品为虚拟电子商品\n不支持退换";
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setContentView(R.layout.dialog_ai_diandu)
                        .setText(R.id.buyactivity_sure_aler_tv1, content)
                        .setText(R.id.buyactivity_sure, "确认购买")
                        .setText(R.id.buyactivity_cancel, "再想想").show();
                // Only the confirm button builds the goods description. Cancel just dismisses the
                // dialog.
                dialog.setOnClickListener(R.id.buyactivity_sure, view1 -> {
                    Intent intent = new Intent(this, BuyActivity.class);
                    Bundle bundle = new Bundle();
                    BigDecimal cp = new BigDecimal(data.getPrice());
                    GoodsInfoBean goodsInfo = new GoodsInfoBean();
                    goodsInfo.setGoods_id(data.getId());
                    goodsInfo.setGoods_famous(data.getImg2());
                    // The goods type is fixed at 3 and the lifespan at "365" for every item on
                    // this screen.
                    goodsInfo.setGoods_type(3);
                    goodsInfo.setGoods_lifespan("365");
                    // Both prices are built from the float value with string concatenation. A
                    // price of 25 gives "25.0" yuan and "2500.0" points, because floatValue()*100
                    // stays a float.
                    goodsInfo.setGoods_price_yuan("" + cp.floatValue());
                    goodsInfo.setGoods_price_point("" + cp.floatValue() * 100);

                    GoodsInfoBean.SpokenInfo spokenInfo = new GoodsInfoBean.SpokenInfo();
                    spokenInfo.setSpoken_id(data.getId());
                    spokenInfo.setCanBuy(is_buy);
                    spokenInfo.setDescription(data.getDescription());
                    goodsInfo.setSpokenInfo(spokenInfo);
                    // The whole GoodsInfoBean, including the nested SpokenInfo, travels to
                    // BuyActivity as one JSON string under "goods_info_json".
                    String jsonString = new Gson().toJson(goodsInfo);
                    bundle.putString("goods_info_json", jsonString);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    dialog.dismiss();
                });
                // Cancel only closes the dialog and nothing is started.
                dialog.setOnClickListener(R.id.buyactivity_cancel, view12 -> dialog.dismiss());
            }

        });
    }

    /**
     * Builds the footer tip text and sets up the title bar: the title text, a visible back button
     * that finishes the activity, and a hidden close icon.
     */
    private void initView() {
        String content;
        tv_tishi = new AppCompatTextView(this);
        // The config variant of the tip is used when "courseshownew" is "1" or when "vip_config"
        // is anything other than "1". Only when both conditions fail is the standard tip used.
        if ("1".equals(SharepUtils.getString_info(mContext, "courseshownew")) || !"1".equals(SharepUtils.getString_info(mContext, "vip_config"))) {
            content = getString(R.string.cepingviptishi_config);
        } else {
            content = getString(R.string.cepingviptishi);
        }
        // These params are set first so that getLayoutParams below returns a
        // LinearLayout.LayoutParams and the cast succeeds.
        tv_tishi.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) tv_tishi
                .getLayoutParams();
        // 14dp and 20dp are converted to pixels. At a density of 2.0 this gives left and right
        // margins of 28px, a top margin of 40px and no bottom margin.
        int lef_ri = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                14, getResources().getDisplayMetrics()); // 将dp转化为像素大小
        int top_bot = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, getResources().getDisplayMetrics()); // 将dp转化为像素大小
        mlp.setMargins(lef_ri, top_bot, lef_ri, 0); // 通过自定义Margins来实现
        tv_tishi.setLayoutParams(mlp);
        tv_tishi.setTextColor(getResources().getColor(R.color.text_666666));

        // Only the "温馨提示：" label is colored. The span length of 5 matches the label's five
        // characters, and nothing is colored if the label is absent.
        int temp_index = content.indexOf("温馨提示：");
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        if (temp_index != -1) {
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), temp_index, temp_index + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv_tishi.setText(style);

        ImageView tv_web_off = (ImageView) findViewById(R.id.tv_web_off);
        ImageView iv_web_back = (ImageView) findViewById(R.id.iv_web_back);
        TextView textView = (TextView) findViewById(R.id.tv_home_title);
        tv_web_off.setVisibility(View.INVISIBLE);
        textView.setText("购买增值服务");
        iv_web_back.setVisibility(View.VISIBLE);
        iv_web_back.setOnClickListener(v -> finish());
    }


    /**
     * Appends to whatever is already in the adapter. The clearing happens in the refresh listener.
     */
    public void addItems(List<CepingVip.DataBean> list) {
        mDataAdapter.addAll(list);
    }

    /**
     * Sends a GET request with the stored uid and key. The request is asynchronous and its
     * callbacks update the list.
     */
    public void uploadFile() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        Map<String, String> mapHeader = new HashMap<>();
        mapHeader.put("APP-Key", "APP-Secret");
        mapHeader.put("APP-Secret", "APP-Secret");
        String url = NetConfig.GetSpokenTestGoods;

        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(mapHeader)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The error path only shows a toast. It does not call refreshComplete and
                        // does not add the footer.
                        ToastUtil.showShort(getApplicationContext(), "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        Log.e("ceshi", response + "");
                        CepingVip shareInfo = gson.fromJson(response, CepingVip.class);
                        int code = shareInfo.getCode();
                        // Stays 0 unless the code is 2000, and is then reported to refreshComplete
                        // as the number of loaded items.
                        int Num = 0;
                        if (code == 2000) {
                            List<CepingVip.DataBean> datalist = shareInfo.getData();
                            Num = datalist.size();
                            addItems(datalist);

                        } else if (code == 2099) {
                            // A 2099 code calls HttpUtils.AgainLogin and adds no items, but the
                            // footer and refreshComplete below still run.
                            HttpUtils.AgainLogin();
                        }
                        // Runs for every parsed response, whatever its code. This is why the
                        // refresh listener removes the footer first.
                        mLRecyclerViewAdapter.addFooterView(tv_tishi);
                        mRecyclerView.refreshComplete(Num);
                    }
                });

    }
}
