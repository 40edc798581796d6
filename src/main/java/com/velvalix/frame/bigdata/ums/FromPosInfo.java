/*
 * Returns the class name of the top activity in this app's first task, or an empty string when
 * there is no task, no top activity or any other exception.
 */
package com.velvalix.frame.bigdata.ums;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 来源位置：本应用当前任务顶部的页面
 */
public class FromPosInfo {

    public static String getFromPos(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> tasks = manager.getAppTasks();
            return tasks.get(0).getTaskInfo().topActivity.getClassName();
        } catch (Exception e) {
            return "";
        }
    }
}
