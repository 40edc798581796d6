// Stand-in for iFlytek MSC (com.iflytek.cloud, not served by a registry): the SDK's entry point. The
// app creates it once with its app id; evaluators can be created only after that.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    /** params: "appid=..." (more "key=value" pairs may follow, comma-separated). */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) utility = new SpeechUtility(params);
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }
}
