/*
 * Gson maps a package list onto this class. data holds one entry per package with its id, type,
 * price, image and description, all kept as strings. A field missing from the JSON stays null, and
 * nothing is set after parsing.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/** 评测包 (goods): type "3" is exchanged for points, the others are bought */
public class CepingVip extends GsonResultok {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String type;
        private String price;
        private String img2;
        private String description;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getPrice() {
            return price;
        }

        public String getImg2() {
            return img2;
        }

        public String getDescription() {
            return description;
        }
    }
}
