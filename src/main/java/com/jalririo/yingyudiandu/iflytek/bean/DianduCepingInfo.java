/*
 * Gson target for a two-level list: each group in data has a name and its books, and each book has
 * an id and a name. Nothing is set after parsing, and a list absent from the JSON is null, not
 * empty.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/** 点读测评年级列表：每组下的书 */
public class DianduCepingInfo extends GsonResultok {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<BooksBean> books;

        public String getName() {
            return name;
        }

        public List<BooksBean> getBooks() {
            return books;
        }

        public static class BooksBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
