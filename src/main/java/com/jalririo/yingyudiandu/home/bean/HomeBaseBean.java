/*
 * Gson response base whose nested DataBean declares no fields, so none of the data content is read
 * into it.
 */
package com.jalririo.yingyudiandu.home.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/** 首页栏目 */
public class HomeBaseBean extends GsonResultok {
    public static class DataBean {
    }
}
