/*
 * Gson target for a chapter list: data holds chapters, each with an id, a name and its classes,
 * and each class has an id and a name. There are getters only, so the objects are read-only after
 * parsing. A field missing from the JSON stays null.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/** 点读测评章节列表：每章下的课 */
public class DianduCepingChapter extends GsonResultok {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private List<ClassesBean> classes;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ClassesBean> getClasses() {
            return classes;
        }

        public static class ClassesBean {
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
