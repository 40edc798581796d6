// Stand-in for Umeng's analytics agent (com.umeng.analytics, served only by Umeng's own repository):
// keeps what the app reports (pages opened, events, the signed-in profile) in this process
// instead of sending it.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    /** Reports in the order made: "page_start:NAME", "page_end:NAME", "resume", "pause", "event:ID", "sign_in:PROVIDER:UID". */
    public static final List<String> reports = new ArrayList<>();

    public static synchronized void onPageStart(String page) {
        reports.add("page_start:" + page);
    }

    public static synchronized void onPageEnd(String page) {
        reports.add("page_end:" + page);
    }

    public static synchronized void onResume(Context context) {
        reports.add("resume");
    }

    public static synchronized void onPause(Context context) {
        reports.add("pause");
    }

    public static synchronized void onEvent(Context context, String eventId) {
        reports.add("event:" + eventId);
    }

    public static synchronized void onProfileSignIn(String provider, String uid) {
        reports.add("sign_in:" + provider + ":" + uid);
    }
}
