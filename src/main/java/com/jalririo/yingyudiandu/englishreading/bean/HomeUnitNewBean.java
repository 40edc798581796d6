/*
 * Gson shape of the unit list response. data holds a buy-tip flag string and a list of units, each
 * unit has a name and its classes, and each class has a name and a first_pid string. Any field is
 * null when its key is missing, which Reading2ContentActivity.units checks level by level.
 */
package com.jalririo.yingyudiandu.englishreading.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/** A book's units and their classes, and whether the reader shows the buy tip */
public class HomeUnitNewBean extends GsonResultok {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String show_buy_tip;
        private List<ListBean> list;

        public String getShow_buy_tip() {
            return show_buy_tip;
        }

        public List<ListBean> getList() {
            return list;
        }
    }

    public static class ListBean {
        private String name;
        private List<ClassesBean> classes;

        public String getName() {
            return name;
        }

        public List<ClassesBean> getClasses() {
            return classes;
        }
    }

    public static class ClassesBean {
        private String name;
        private String first_pid;

        public String getName() {
            return name;
        }

        public String getFirst_pid() {
            return first_pid;
        }
    }
}
