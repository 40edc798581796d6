/*
 * Holds the push alias in a static field: setAlias copies the stored user id into it, delAlias
 * resets it to an empty string, and getAlias reads it.
 */
package com.jalririo.yingyudiandu.base.push;

import android.app.Activity;

import com.jalririo.yingyudiandu.utils.share.SharepUtils;

/**
 * 推送别名：登录后以用户 id 为别名，退出后删除。The push service itself is not part of this build:
 * the alias is kept here, where a push registration would read it.
 */
public class PushHelper {
    /**
     * Process-wide and not persisted, so it starts empty in every new process until setAlias runs.
     */
    private static String alias = "";

    public static void setAlias(Activity activity) {
        alias = SharepUtils.getUserUSER_ID(activity);
    }

    public static void delAlias(Activity activity) {
        alias = "";
    }

    public static String getAlias() {
        return alias;
    }
}
