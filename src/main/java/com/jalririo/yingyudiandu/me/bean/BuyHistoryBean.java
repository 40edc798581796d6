/*
 * Gson target for the purchase history that BuyHistoryActivity requests. data holds one Data for
 * each record and is handed to BuyHistoryAdapter as is.
 */
package com.jalririo.yingyudiandu.me.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/** 购买记录 */
public class BuyHistoryBean extends GsonResultok {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String goods_name;
        /**
         * Kept as a string, so no number parsing happens when the JSON is read.
         */
        private String price;
        private String title;
        private String create_time;
        /** 1 WeChat, 2 points, 3 parent, 4 computer */
        private int pay_type;
        /** 1 bought, 2 refunded */
        private int order_type;

        public String getGoods_name() {
            return goods_name;
        }

        public String getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getPay_type() {
            return pay_type;
        }

        public int getOrder_type() {
            return order_type;
        }
    }
}
