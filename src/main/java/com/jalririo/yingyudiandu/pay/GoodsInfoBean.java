/*
 * Plain data object for the item to be paid for. Each field has a getter and setter, so the caller
 * can build it field by field before it is turned into JSON. spokenInfo nests a SpokenInfo object
 * and stays null unless set.
 */
package com.jalririo.yingyudiandu.pay;

/** 待支付的商品：what the pay screen charges for, handed on as JSON (goods_info_json) */
public class GoodsInfoBean {
    private String goods_id;
    private String goods_famous;
    /**
     * An int, so an object whose type is never set carries 0.
     */
    private int goods_type;
    private String goods_lifespan;
    /**
     * Both prices are strings. The money and points amounts are carried as text and never parsed
     * or checked in this class.
     */
    private String goods_price_yuan;
    private String goods_price_point;
    private SpokenInfo spokenInfo;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_famous() {
        return goods_famous;
    }

    public void setGoods_famous(String goods_famous) {
        this.goods_famous = goods_famous;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(int goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_lifespan() {
        return goods_lifespan;
    }

    public void setGoods_lifespan(String goods_lifespan) {
        this.goods_lifespan = goods_lifespan;
    }

    public String getGoods_price_yuan() {
        return goods_price_yuan;
    }

    public void setGoods_price_yuan(String goods_price_yuan) {
        this.goods_price_yuan = goods_price_yuan;
    }

    public String getGoods_price_point() {
        return goods_price_point;
    }

    public void setGoods_price_point(String goods_price_point) {
        this.goods_price_point = goods_price_point;
    }

    public SpokenInfo getSpokenInfo() {
        return spokenInfo;
    }

    public void setSpokenInfo(SpokenInfo spokenInfo) {
        this.spokenInfo = spokenInfo;
    }

    /**
     * Nested part of the goods info, built and set on its own through setSpokenInfo.
     */
    public static class SpokenInfo {
        private String spoken_id;
        /**
         * A boxed Boolean with three states: null when never set or absent from JSON, true or
         * false. Unboxing a null into a boolean throws a NullPointerException.
         */
        private Boolean canBuy;
        private String description;

        public String getSpoken_id() {
            return spoken_id;
        }

        public void setSpoken_id(String spoken_id) {
            this.spoken_id = spoken_id;
        }

        public Boolean getCanBuy() {
            return canBuy;
        }

        public void setCanBuy(Boolean canBuy) {
            this.canBuy = canBuy;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
