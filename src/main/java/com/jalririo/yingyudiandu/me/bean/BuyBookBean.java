/*
 * Gson target for the purchased-books response. GsonResultok carries the shared result fields, and
 * data holds one DataBean for each book. Every DataBean field keeps the server's string as sent.
 * The only addition is a settable cache for the book's units.
 */
package com.jalririo.yingyudiandu.me.bean;

import com.jalririo.yingyudiandu.englishreading.bean.HomeUnitNewBean;
import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/** 已购点读书：one page of the user's purchased books */
public class BuyBookBean extends GsonResultok {
    /**
     * Null when the response has no data key; the getter returns it as is.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String bookid;
        /** "1" web book (ali_book_url), "2" a book of the textbook SDK (owns_id_pep) */
        private String owns_type;
        private String owns_id;
        private String owns_id_pep;
        private String ali_book_url;
        private String grade_name;
        private String ceci_name;
        private String edition_name;
        private String subject_name;
        private String fstatus;
        private String is_no_img;
        /** the book's units, kept once fetched */
        private transient HomeUnitNewBean homeUnitNewBean;

        public String getBookid() {
            return bookid;
        }

        public String getOwns_type() {
            return owns_type;
        }

        public String getOwns_id() {
            return owns_id;
        }

        public String getOwns_id_pep() {
            return owns_id_pep;
        }

        public String getAli_book_url() {
            return ali_book_url;
        }

        public String getGrade_name() {
            return grade_name;
        }

        public String getCeci_name() {
            return ceci_name;
        }

        public String getEdition_name() {
            return edition_name;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public String getFstatus() {
            return fstatus;
        }

        public String getIs_no_img() {
            return is_no_img;
        }

        public HomeUnitNewBean getHomeUnitNewBean() {
            return homeUnitNewBean;
        }

        /**
         * The only setter in DataBean. The parsed fields are read-only, and this cache is what the
         * rest of the app fills in after parsing.
         */
        public void setHomeUnitNewBean(HomeUnitNewBean homeUnitNewBean) {
            this.homeUnitNewBean = homeUnitNewBean;
        }
    }
}
