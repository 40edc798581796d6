/*
 * Queues Action records in the datainfo table and hands them out in batches for upload.
 * insertMessage stores each action's string form. readBatchMessages joins the oldest rows, up to
 * the configured batch count, and remembers how many it read. deleteReadMessages then removes that
 * many oldest rows. Calls must pair as read then delete on the shared singleton, since the delete
 * depends on readCount from the latest read.
 */
package com.velvalix.frame.bigdata.db;

import android.content.Context;

import com.velvalix.frame.bigdata.ums.Action;
import com.velvalix.frame.bigdata.ums.PreInfo;
import com.velvalix.frame.bigdata.ums.UmsAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据缓存
 *
 */
public class DataCache {
    /**
     * 上下文环境
     */
    private Context context;
    /**
     * 单例
     */
    private static DataCache instance;
    /**
     * 批量读取条数
     */
    private int batchCount = 300;

    /**
     * 最后读取条数
     */
    private int readCount = 0;

    private DataCache(Context context) {
        this.context = context;
    }

    public static synchronized DataCache getInstance(Context context) {
        if (instance == null) {
            instance = new DataCache(context);
        }
        return instance;
    }


    /**
     * 获取库中缓存数据
     *
     * @param flush 立即刷新
     * @return 缓存信息
     */
    public String readBatchMessages(boolean flush) {
        try {
            StringBuilder sb = new StringBuilder();
            // Re-read on every call because TokenManager may have stored a new batch count from
            // the server since the last batch.
            batchCount = PreInfo.getInstance(context).getBatchCount();
            List<Map> list = BigDataDatabase.getInstance(context).query("select * from datainfo order by timestamp asc limit 0," + batchCount, null);
            // Reset before the query so an empty or failed read leaves zero, and a following
            // delete then uses "limit 0,0" and removes nothing.
            readCount = 0;
            if (list != null && !list.isEmpty()) {
                readCount = list.size();
                for (Map map : list) {
                    // Every message is followed by SPLIT, so the result ends with a trailing
                    // separator: rows "a" and "b" give "a" + SPLIT + "b" + SPLIT.
                    sb.append(map.get("message").toString());
                    sb.append(UmsAgent.SPLIT);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure yields an empty string, which UploadThread treats as nothing to send.
            return "";
        }
    }

    /**
     * 删除已读操作记录
     */
    public void deleteReadMessages() {
        BigDataDatabase.getInstance(context).execSQL("delete from datainfo where id in ( select id from datainfo order by timestamp asc limit 0," + readCount + ")");
        // Cleared so a repeated delete without a new read removes nothing.
        readCount = 0;
    }


    /**
     * 写入本地数据
     *
     * @param action 数据
     */
    public void insertMessage(Action action) {
        Map<String, Object> map = new HashMap<>();
        map.put("message", action.toString());
        BigDataDatabase.getInstance(context).insert("datainfo", map);
    }


}
