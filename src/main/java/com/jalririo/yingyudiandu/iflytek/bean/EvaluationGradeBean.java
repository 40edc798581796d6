/*
 * Gson target for the grade list that EvaluationExpandableListAdapter shows. Each DataBean is one
 * group row, whose name is the title, and its list fills the grid in that group's only child.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/** 机考评测年级列表：每个年级下的教材 */
public class EvaluationGradeBean extends GsonResultok {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One grid cell's entry, with name, grade, edition and ceci all as strings.
         * MyEvaluationGridViewAdapter receives a whole list of these together with the grade's
         * name.
         */
        public static class ListBean {
            private String name;
            private String grade;
            private String edition;
            private String ceci;

            public String getName() {
                return name;
            }

            public String getGrade() {
                return grade;
            }

            public String getEdition() {
                return edition;
            }

            public String getCeci() {
                return ceci;
            }
        }
    }
}
