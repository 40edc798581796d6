/*
 * Reads and writes the app's local settings as strings in the private SharedPreferences file
 * "sharep"; online-time counters live in the separate file "sharep_online". Every write uses
 * apply(), so later reads see the change at once while the disk write finishes in the background.
 * A missing key reads back as the getter's default, either "" or "0". Lists are stored as Gson
 * JSON strings. Login start times are keyed by user id, so saveLogin must run after
 * saveUserInfonew has stored that id.
 */
package com.jalririo.yingyudiandu.utils.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalririo.yingyudiandu.bean.UserInfoBean;
import com.jalririo.yingyudiandu.home.bean.HomeBaseBean;
import com.jalririo.yingyudiandu.iflytek.bean.QuestionType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 本地保存：用户信息、登录状态、题型等。
 * Everything in the file "sharep"; the online-time counters in "sharep_online".
 */
public class SharepUtils {
    private static final String FILE = "sharep";
    private static final String FILE_ONLINE = "sharep_online";
    /** isLogin2's value while a user is signed in. */
    public static final String LOGIN = "999";

    /**
     * Android caches the preferences object per file name, so fetching it on every call returns
     * the same instance.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    private static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString_info(Context context, String key) {
        return get(context, key, "");
    }

    /**
     * The arguments run value first, then key, which is the reverse of put.
     */
    public static void setString_info(Context context, String value, String key) {
        put(context, key, value);
    }

    /**
     * Online counters default to "0", not "" as in getString_info.
     */
    public static String getString_info_online(Context context, String key) {
        return context.getSharedPreferences(FILE_ONLINE, Context.MODE_PRIVATE).getString(key, "0");
    }

    public static void setString_info_online(Context context, String value, String key) {
        context.getSharedPreferences(FILE_ONLINE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    // 用户
    public static String getUserUSER_ID(Context context) {
        return get(context, "user_id", "");
    }

    public static String getUserUSER_KEY(Context context) {
        return get(context, "user_key", "");
    }

    public static void setUserUSER_NAME(Context context, String name) {
        put(context, "user_name", name);
    }

    public static String getUserphone(Context context) {
        return get(context, "user_phone", "");
    }

    public static void setUserphone(Context context, String phone) {
        put(context, "user_phone", phone);
    }

    public static String getUser_psw(Context context) {
        return get(context, "user_psw", "");
    }

    public static void setUser_psw(Context context, String psw) {
        put(context, "user_psw", psw);
    }

    /** "0": a VIP, "1": not. */
    public static void setUserIsVip(Context context, String isVip) {
        put(context, "user_isvip", isVip);
    }

    /** Keeps the signed-in user's id, key and name. */
    public static void saveUserInfonew(Context context, UserInfoBean.DataBean data) {
        // One editor and one apply() store the three values together.
        sp(context).edit().putString("user_id", data.getUid()).putString("user_key", data.getKey())
                .putString("user_name", data.getUsername()).apply();
    }

    public static void clearUserInfo(Context context) {
        // Removes the user's fields and the VIP flag but keeps is_login, the phone, the password
        // and the start time; deleLogin clears the login flag separately.
        sp(context).edit().remove("user_id").remove("user_key").remove("user_name").remove("user_isvip").apply();
    }

    // 登录状态
    /** "999" while signed in. */
    public static String isLogin2(Context context) {
        return get(context, "is_login", "");
    }

    /** Marks the user signed in and keeps the time the login started. */
    public static void saveLogin(Context context) {
        put(context, "is_login", LOGIN);
        // The key is "start_time" plus the current user id, and the value is in seconds: user id
        // 42 at 1700000000123 ms stores start_time42 = "1700000000". If no id is stored yet, the
        // key is plain "start_time".
        put(context, "start_time" + getUserUSER_ID(context), String.valueOf(new Date().getTime() / 1000));
    }

    public static void deleLogin(Context context) {
        sp(context).edit().remove("is_login").apply();
    }

    /** Signed out because the account signed in on another device. */
    public static void setAgainLogin(Context context) {
        put(context, "again_login", "1");
    }

    public static void deleAgainLogin(Context context) {
        sp(context).edit().remove("again_login").apply();
    }

    /** The second the user's login started, "0" if not known. */
    public static String getStartTime(Context context, String uid) {
        // Pass the uid that was stored when saveLogin ran; any other uid returns the default "0".
        return get(context, "start_time" + uid, "0");
    }

    public static void setEndTime(Context context, int time) {
        put(context, "end_time", String.valueOf(time));
    }

    // 积分
    public static String getINTERGRAL(Context context) {
        // Returns "0" until a value has been saved.
        return get(context, "integral", "0");
    }

    public static void setINTERGRAL(Context context, String integral) {
        put(context, "integral", integral);
    }

    // 首页栏目
    public static void saveHomeTypeList(Context context, ArrayList<HomeBaseBean.DataBean> list) {
        // Stored under "home_type_list" as a JSON array; deleleShDataList with that key removes
        // it.
        put(context, "home_type_list", new Gson().toJson(list));
    }

    public static void deleleShDataList(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    // 题型
    public static void saveQuestionTypeList(Context context, String type, List<QuestionType.DataBean> list) {
        // Each type gets its own key, so type "3" is stored under question_type_3.
        put(context, "question_type_" + type, new Gson().toJson(list));
    }

    public static List<QuestionType.DataBean> getQuestionTypeList(Context context, String type) {
        // An absent key reads as "[]", which Gson turns into an empty list.
        List<QuestionType.DataBean> list = new Gson().fromJson(get(context, "question_type_" + type, "[]"),
                new TypeToken<List<QuestionType.DataBean>>() {
                }.getType());
        // Gson returns null for an empty string or JSON null, so callers still get an empty list.
        return list == null ? new ArrayList<>() : list;
    }

    // 测评答题状态
    /** "1" once the question's answers are marked. */
    public static String getEvaluation_Jieguo_1(Context context) {
        return get(context, "evaluation_jieguo_1", "0");
    }

    public static void setEvaluation_Jieguo_1(Context context, String value) {
        put(context, "evaluation_jieguo_1", value);
    }

    /** The question's marks so far. */
    public static int getEvaluation_deifen_1(Context context) {
        // This key holds an int written with putInt, unlike most entries here, so reading it with
        // getString would fail with a ClassCastException.
        return sp(context).getInt("evaluation_deifen_1", 0);
    }

    public static void setEvaluation_deifen_1(Context context, int score) {
        sp(context).edit().putInt("evaluation_deifen_1", score).apply();
    }

    /** "1" while answers may be given. */
    public static String getEvaluation_is_dati(Context context) {
        return get(context, "evaluation_is_dati", "0");
    }

    public static void setEvaluation_is_dati(Context context, String value) {
        put(context, "evaluation_is_dati", value);
    }

    /** Index of the question on screen. */
    public static void setEvaluation_Num(Context context, int num) {
        // Stored as an int, like evaluation_deifen_1.
        sp(context).edit().putInt("evaluation_num", num).apply();
    }
}
