/*
 * Keeps a 500 ms click debounce, whose timer is separate from SystemUtil's one-second timer, and a
 * check that prompts the user to sign in.
 */
package com.jalririo.yingyudiandu.utils;

import android.app.Activity;

import com.jalririo.yingyudiandu.utils.share.SharepUtils;

public class Util {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    /** True when the last accepted click is at least 500 ms ago (the click may go on). */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /** Not signed in: asks the user to sign in. */
    public static void IsLogin(Activity activity) {
        // Nothing is returned, so this only shows the dialog, and the caller carries on either
        // way.
        if (!SharepUtils.LOGIN.equals(SharepUtils.isLogin2(activity))) {
            HttpUtils.showExitLoginDialog(activity, "请先登录", 1, false);
        }
    }
}
