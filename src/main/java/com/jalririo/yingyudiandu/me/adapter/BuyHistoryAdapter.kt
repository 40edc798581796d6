/*
 * Fills one purchase-history row for each BuyHistoryBean.Data in dataList. Each bind looks up the
 * row's views and writes product, price, time and a payment or refund label chosen from pay_type
 * and order_type. Refunded orders (order_type 2) get grey text, a grey badge and grey icons; all
 * other orders get normal colours and a "bought" badge. The view fields are overwritten on every
 * bind, and setDiffIcon reads the image field, so it only works when called after those lookups in
 * the same onBindItemHolder call.
 */
package com.jalririo.yingyudiandu.me.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jalririo.yingyudiandu.R
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter
import com.jalririo.yingyudiandu.adapter.SuperViewHolder
import com.jalririo.yingyudiandu.me.bean.BuyHistoryBean
import com.jalririo.yingyudiandu.utils.GlideTry

class BuyHistoryAdapter(context: Context) : ListBaseAdapter<BuyHistoryBean.Data>(context) {

    /**
     * These fields point at the views of whichever row was bound most recently, not one set of
     * views per row.
     */
    private var icon_small_diandushu_yigou: ImageView? = null
    private var tv_type: TextView? = null
    private var tv_buy_status: TextView? = null
    private var tv_price: TextView? = null
    private var tv_product: TextView? = null
    private var tv_time: TextView? = null
    private var tv_approach: TextView? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_buy_record_item
    }

    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        icon_small_diandushu_yigou = holder.getView(R.id.icon_small_diandushu_yigou) as ImageView
        tv_type = holder.getView(R.id.tv_type) as TextView
        tv_buy_status = holder.getView(R.id.tv_buy_status) as TextView
        tv_price = holder.getView(R.id.tv_price) as TextView
        tv_product = holder.getView(R.id.tv_product) as TextView
        tv_time = holder.getView(R.id.tv_time) as TextView
        tv_approach = holder.getView(R.id.tv_approach) as TextView

        tv_type?.text = dataList[position].goods_name
        tv_price?.text = "￥" + dataList[position].price
        tv_product?.text = "产品：" + dataList[position].title
        tv_time?.text = "时间：" + dataList[position].create_time

        // For pay_type 1 and 2, the label is a payment label when order_type is 1 and a refund
        // label when it is 2. For pay_type 3 and 4 the label is fixed, whatever the order_type.
        // For any other combination tv_approach is not written, so a reused holder keeps the
        // previous row's text.
        when(dataList[position].pay_type){
            1-> {
                if (dataList[position].order_type == 1) {
                    tv_approach?.text = "支付方式：微信支付"
                } else if (dataList[position].order_type == 2) {
                    tv_approach?.text = "退款方式：微信"
                }
            }
            2->{
                if (dataList[position].order_type == 1) {
                    tv_approach?.text = "支付方式：积分支付"
                } else if (dataList[position].order_type == 2) {
                    tv_approach?.text = "退款方式：积分"
                }
            }
            4->{
                tv_approach?.text = "电脑端支付"
            }
            3->{
                tv_approach?.text = "家长支付"
            }
        }

        // Both branches set the colour of every text view and the badge background and text. This
        // way a reused holder never keeps the other state's styling.
        if (dataList[position].order_type == 2) {
            //已退款
            val cBBABA = ContextCompat.getColor(mContext, R.color.text_a8a8a8)
            tv_type?.setTextColor(cBBABA)
            tv_price?.setTextColor(cBBABA)
            tv_product?.setTextColor(cBBABA)
            tv_time?.setTextColor(cBBABA)
            tv_approach?.setTextColor(cBBABA)
            tv_buy_status?.background = ContextCompat.getDrawable(
                mContext,
                R.drawable.background_bg_banyuan_16dp_bdbdbd_status_buy_record
            )
            tv_buy_status?.setText("已退款")
        } else {
            // In this branch cBBABA holds the text_title colour, not a grey. The price uses its
            // own red colour.
            val cBBABA = ContextCompat.getColor(mContext, R.color.text_title)
            val c666666 = ContextCompat.getColor(mContext, R.color.text_666666)
            tv_type?.setTextColor(cBBABA)
            tv_price?.setTextColor(ContextCompat.getColor(mContext, R.color.red_ff5855))
            tv_product?.setTextColor(c666666)
            tv_time?.setTextColor(c666666)
            tv_approach?.setTextColor(c666666)
            tv_buy_status?.background = ContextCompat.getDrawable(
                mContext,
                R.drawable.background_bg_banyuan_16dp_maincolor_status_buy_record
            )
            tv_buy_status?.setText("已购买")
        }


        // goods_name must match one of these strings exactly. If it matches none, setDiffIcon is
        // not called and the image view is left as the last bind set it.
        when(dataList[position].goods_name){
            "去广告"->{
                setDiffIcon(position, R.drawable.icon_quguanggao_yigou,R.drawable.remove_ad_yigou_grey)
            }
            "点读书"->{
                setDiffIcon(position, R.drawable.icon_diandushu_yigou,R.drawable.icon_diandushu_yigou_grey)
            }
            "评测包"->{
                setDiffIcon(position, R.drawable.icon_pingcebao_yigou,R.drawable.icon_pingcebao_yigou_grey)
            }
            "VIP会员"->{
                setDiffIcon(position, R.drawable.icon_vip_yigou,R.drawable.vip_yigou_grey)
            }
            "听说机考"->{
                setDiffIcon(position, R.drawable.tingshuojikao_yigou,R.drawable.tingshuojikao_yigou_grey)
            }
            "增值服务"->{
                setDiffIcon(position, R.drawable.icon_zengzhifuwu_yigou,R.drawable.icon_smallgray_zengzhifuwu_yigou)
            }
            "视频课程"->{
                setDiffIcon(position, R.drawable.shipin_yigou,R.drawable.shipin_yigou_grey)
            }
            "配套资源"->{
                setDiffIcon(position, R.drawable.icon_smallgray_peitaoziyuna_yigou,R.drawable.icon_smallgray_peitaoziyuna_yigou_grey)
            }
        }
    }

    /**
     * Uses the grey drawable when order_type is 2, matching the grey text above, and the normal
     * drawable otherwise. The chosen resource id and the current image view are passed to
     * GlideTry.glideTry.
     */
    private fun setDiffIcon(position: Int,iconId:Int,iconGrey:Int){
        if (dataList[position].order_type == 2) {
            GlideTry.glideTry(mContext, iconGrey, icon_small_diandushu_yigou)
        }else{
            GlideTry.glideTry(mContext, iconId, icon_small_diandushu_yigou)
        }
    }

}
