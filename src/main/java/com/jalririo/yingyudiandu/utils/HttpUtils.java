/*
 * Handles forced logout, login setup, local usage-time bookkeeping and the new-version prompt, all
 * as static helpers over SharepUtils preferences. The Activity given to init is kept in a static
 * field and used as the Context by AgainLogin, AgainLogin2 and saveUserData, so init must run
 * first. On a forced logout, AgainLogin2 first adds the current session to the online-time and
 * per-session caches. It then wipes preferences, carrying the guide flags and saved credentials
 * across. saveUserData later groups those cached sessions into per-day records, while
 * GetUpdateNotice fetches version data and passes it to showUpdateNoticeDialog, which downloads or
 * launches another package.
 */
package com.jalririo.yingyudiandu.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvatec.sdk.init.manager.PdpSDKManager;
import com.tencent.smtt.sdk.WebStorage;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.base.push.PushHelper;
import com.jalririo.yingyudiandu.bean.GetHostBean;
import com.jalririo.yingyudiandu.bean.UpdateOtherBean;
import com.jalririo.yingyudiandu.bean.UserInfoBean;
import com.jalririo.yingyudiandu.bean.UserRecord;
import com.jalririo.yingyudiandu.home.bean.HomeBaseBean;
import com.jalririo.yingyudiandu.iflytek.util.Utils;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.me.api.GetSVipInfo;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;
import com.youjingjiaoyu.upload.interfaces.AppDownloadListener;
import com.youjingjiaoyu.upload.utils.AppDownLoadUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class HttpUtils {
    /**
     * Log tag used only by dealUserDate's error log.
     */
    private static final String TAG = "HttpUtils";

    //重复登陆
    private static AlertDialog dialog;
    /**
     * Activity stored by init and shared by the re-login and usage-time methods; it is used
     * without a null check, and each init call replaces it.
     */
    private static Activity contexts;

    /** Reads a server response as type: an empty body gives null, and so does one that isn't JSON. */
    public static <T> T fromJson(String response, Class<T> type) {
        try {
            return new Gson().fromJson(response, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    //重复登陆
    public static void AgainLogin() {
        // Teardown runs on every call, before the dialog guard below, so it is not skipped when a
        // prompt is already open.
        AgainLogin2();

        // The static dialog is non-null only while a re-login prompt is open, so returning here
        // keeps repeated forced-logout calls from stacking prompts; both buttons set it back to
        // null.
        if (dialog != null) {
            return;
        }

        // If the stored Activity is finishing, no prompt is shown and dialog stays null, so the
        // next call tries again.
        if (!contexts.isFinishing()) {
            dialog = new AlertDialog.Builder(contexts)
                    .setContentView(R.layout.dialog_ai_diandu)
                    .setText(R.id.buyactivity_sure, "去登录")
                    .setText(R.id.buyactivity_sure_aler_tv1, "检测到账号在其他设备登录，请重新登录")
                    .show();
            // Back presses and outside taps can't close it; only the two buttons dismiss it.
            dialog.setCancelable(false);

            dialog.setOnClickListener(R.id.buyactivity_sure, v -> {
                Intent intent = new Intent(contexts, LoginActivityNew.class);
                Bundle bundle = new Bundle();
                // Both extras are sent as the string "1", not as booleans.
                bundle.putString("isfinish", "1");
                bundle.putString("is_need_resfresh", "1");
                intent.putExtras(bundle);
                contexts.startActivity(intent);
                dialog.dismiss();
                // Clearing the field lets a later AgainLogin show a fresh prompt.
                dialog = null;
            });
            dialog.setOnClickListener(R.id.buyactivity_cancel, v -> {
                dialog.dismiss();
                dialog = null;
            });
        }

    }

    public static void init(Activity context) {
        // Call before AgainLogin, AgainLogin2 or saveUserData; those read this field without
        // checking it.
        contexts = context;
    }

    //重复登陆2
    public static void AgainLogin2() {

        // Only the app whose name is "dx" also logs out of PdpSDKManager.
        if (GetHostBean.Urls.getInstance().getK_appName().equals("dx")) {
            PdpSDKManager.INSTANCE.logout();
        }
        // 清空首页栏目
        ArrayList<HomeBaseBean.DataBean> homeTypeList = new ArrayList<>();
        // Saving an empty list clears the home column cache for the next user.
        SharepUtils.saveHomeTypeList(contexts, homeTypeList);
        PushHelper.delAlias(contexts);

        int endTime;
        int startTime;

        // Times are whole seconds parsed as int; a non-numeric stored start time or online total
        // throws NumberFormatException here, before any preference has been cleared.
        endTime = Integer.parseInt(TimerUtil.getSecondTimestampTwo(new Date()));
        // 获取登录开始的时间
        String startTime1 = SharepUtils.getStartTime(contexts, SharepUtils.getUserUSER_ID(contexts));
        startTime = Integer.parseInt(startTime1);
        // Adds this session to the running online total: start 1000, end 1600 and a stored total
        // of 200 give 800 seconds. The user id and start time are read now, before the preferences
        // are cleared below.
        int userPlayTime = endTime - startTime + Integer.parseInt(SharepUtils.getString_info_online(contexts, "onlinetime" + SharepUtils.getUserUSER_ID(contexts)));
        SharepUtils.setString_info_online(contexts, userPlayTime + "", "onlinetime" + SharepUtils.getUserUSER_ID(contexts));

        //保存时长
        String user_id = SharepUtils.getUserUSER_ID(contexts);
        String startTime2 = SharepUtils.getStartTime(contexts, user_id);
        // Records the same interval again as a per-session entry via dealUserDate, which keeps its
        // own total and list under separate keys.
        dealUserDate(startTime2, TimerUtil.getSecondTimestampTwo(new Date()), user_id);

        try {
            // A failure to clear web storage is only printed, so the remaining logout steps still
            // run.
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Phone and password are held in locals across deleLogin and clearUserInfo and written
        // back at the end, so they survive the logout.
        String userphone = SharepUtils.getUserphone(contexts);
        String user_psw = SharepUtils.getUser_psw(contexts);
        SharepUtils.deleLogin(contexts);

        //保存引导
        SharedPreferences sharedPreferences = contexts.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        // Seven guide flags are read before the wipe and rewritten after it, so they survive; a
        // flag that was never set is read and rewritten as 0.
        int biji_yindao = sharedPreferences.getInt("biji_yindao", 0);
        int page_yindao = sharedPreferences.getInt("page_yindao", 0);
        int tool_yindao = sharedPreferences.getInt("tool_yindao", 0);
        int setting_yindao = sharedPreferences.getInt("setting_yindao", 0);
        int gendu_yindao = sharedPreferences.getInt("gendu_yindao", 0);
        int shipinjiangjie_yindao = sharedPreferences.getInt("shipinjiangjie_yindao", 0);
        int diandujiangjie_yindao = sharedPreferences.getInt("diandujiangjie_yindao", 0);
        //删除SharedPreferences
        DataCleanManager.cleanSharedPreference(contexts);

        //保存引导
        sharedPreferences.edit().putInt("biji_yindao", biji_yindao).apply();
        sharedPreferences.edit().putInt("page_yindao", page_yindao).apply();
        sharedPreferences.edit().putInt("tool_yindao", tool_yindao).apply();
        sharedPreferences.edit().putInt("setting_yindao", setting_yindao).apply();
        sharedPreferences.edit().putInt("gendu_yindao", gendu_yindao).apply();
        sharedPreferences.edit().putInt("shipinjiangjie_yindao", shipinjiangjie_yindao).apply();
        sharedPreferences.edit().putInt("diandujiangjie_yindao", diandujiangjie_yindao).apply();

        // 删除首页推荐的 栏目
        SharepUtils.deleleShDataList(contexts, "HomeMoreSelectlist");

        // From here the store is put into a logged-out state: re-login mark set, name emptied,
        // user info cleared, then credentials restored.
        SharepUtils.setAgainLogin(contexts);
        SharepUtils.setUserUSER_NAME(contexts, "");
        SharepUtils.clearUserInfo(contexts);
        SharepUtils.setUserphone(contexts, userphone);
        SharepUtils.setUser_psw(contexts, user_psw);
        // 刷新登录
        SharepUtils.setString_info(contexts, "1", "home_userinfo_refresh");
        SharepUtils.setString_info(contexts, "1", "home_book_refresh");
        SharepUtils.setString_info(contexts, "1", "main_1_refresh");
        SharepUtils.setUserIsVip(contexts, "1");
        SharepUtils.setString_info(contexts, "0", "is_svip");
        // 刷新首页 tab 栏
        SharepUtils.setString_info(contexts, "1", "home_m_tabbar_refresh");

    }

    /**
     * 保存离线数据
     */
    public static void saveUserData(String mUid, ArrayList<UserRecord.UserTime> userTimeListCache) {
        String datatime = "";
        UserRecord userRecord;
        ArrayList<UserRecord> userRecordToJsonList = new ArrayList<>();
        // A blank uid writes nothing and leaves the cached list as it is.
        if (StringUtils.isNotEmpty(mUid)) {

            // Entries are grouped by runs of equal datetime, not sorted: days A, A, B with values
            // 30, 20 and 10 give two records valued "50" and "10", while A, B, A gives three
            // records.
            for (int i = 0; i < userTimeListCache.size(); i++) {
                UserRecord.UserTime userTime = userTimeListCache.get(i);
                // 保存但是同一天 只新建一个对象
                if (!StringUtils.isNotEmptypro(datatime)) {
                    datatime = userTime.getDatetime();
                    userRecord = new UserRecord();
                    userRecord.setUid(mUid);
                    userRecord.setType("1");
                    userRecord.setDatetime(datatime);
                    // 版本号
                    userRecord.setVersion(SystemUtil.getAppVersion(contexts));
                    userRecord.setSetting("online");
                    userRecord.setApp_name(GetHostBean.Urls.getInstance().getK_appName());
                    userRecord.setCv(SystemUtil.getAppCodeVersion() + "");
                    userRecord.setFrom("android");
                    userRecordToJsonList.add(userRecord);
                } else {
                    // 日期变化
                    if (!datatime.equals(userTime.getDatetime())) {
                        datatime = userTime.getDatetime();
                        userRecord = new UserRecord();
                        userRecord.setUid(mUid);
                        userRecord.setType("1");
                        userRecord.setDatetime(datatime);
                        // 版本号
                        userRecord.setVersion(SystemUtil.getAppVersion(contexts));
                        userRecord.setSetting("online");
                        userRecord.setApp_name(GetHostBean.Urls.getInstance().getK_appName());
                        userRecord.setCv(SystemUtil.getAppCodeVersion() + "");
                        userRecord.setFrom("android");
                        userRecordToJsonList.add(userRecord);
                    }
                }
                // 追加到当天记录
                UserRecord userRecord2 = userRecordToJsonList.get(userRecordToJsonList.size() - 1);
                ArrayList<UserRecord.UserTime> userTimeArrayList = userRecord2.getUsetime();
                if (userTimeArrayList == null) {
                    userTimeArrayList = new ArrayList<>();
                }
                userTimeArrayList.add(userTime);
                userRecord2.setUsetime(userTimeArrayList);
                // value is a decimal string summed across the record's entries; parseInt throws if
                // a stored value isn't numeric.
                String value = userRecord2.getValue();
                if (value == null) {
                    userRecord2.setValue(userTime.getValue() + "");
                } else {
                    int values = Integer.parseInt(value);
                    userRecord2.setValue(values + userTime.getValue() + "");
                }

            }

            // An empty input list writes no file.
            if (userRecordToJsonList.size() > 0) {
                // Json保存List<UserRecord>
                JsonFileUtils.createJson(contexts, userRecordToJsonList);
                // After the file is written, the list that dealUserDate appends to is emptied, so
                // the same sessions are not written again.
                SharepUtils.setString_info(contexts, "", "user_appusetime_cacheusertime_part_1" + mUid);
            }
        }
    }

    // 记录用户的使用时长  秒
    public static void dealUserDate(String beginTime, String endTime, String mUid) {
        // beginTime and endTime are epoch seconds as strings; a blank uid records nothing.
        if (StringUtils.isNotEmptypro(mUid)) {
            try {
                // Session length in seconds, e.g. begin 1000 and end 1600 give 600.
                int value = Integer.parseInt(endTime) - Integer.parseInt(beginTime);
                String cacheDate = SharepUtils.getString_info(MyApplication.getContext(), "user_appusetime_cachedate_1" + mUid);
                // Running total per uid: a cached "300" plus 600 is stored as "900"; with no
                // cached value, 600 is stored as-is.
                if (StringUtils.isNotEmptypro(cacheDate)) {
                    //  时间有值
                    int i = Integer.parseInt(cacheDate);
                    String sum = value + i + "";
                    SharepUtils.setString_info(MyApplication.getContext(), sum, "user_appusetime_cachedate_1" + mUid);
                } else {
                    //  时间没值
                    SharepUtils.setString_info(MyApplication.getContext(), value + "", "user_appusetime_cachedate_1" + mUid);
                }
                // UserTime 记录每次的开始和结束
                UserRecord.UserTime userTime = new UserRecord.UserTime();
                // Begin and end are stored in TimerUtil's formatted form, not as raw seconds.
                String dataByTimestamp = TimerUtil.getDataByTimestamp(beginTime);
                userTime.setBegin(dataByTimestamp);
                String dataByTimestamp2 = TimerUtil.getDataByTimestamp(endTime);
                userTime.setEnd(dataByTimestamp2);

                // The day comes from the clock at the time of the call, not from beginTime, so a
                // session that crosses midnight is filed under the later day.
                String yyyyMMdd = Utils.getCurrentTimeByPattern("yyyyMMdd");
                userTime.setDatetime(yyyyMMdd);
                userTime.setValue(value);//秒
                ArrayList<UserRecord.UserTime> cacheUserTimeListSDcard;
                // The list is read with fastjson and written back with Gson as one JSON array that
                // grows by one entry per call until saveUserData empties it.
                String cacheList = SharepUtils.getString_info(MyApplication.getContext(), "user_appusetime_cacheusertime_part_1" + mUid);
                if (StringUtils.isNotEmpty(cacheList)) {
                    //解析数据 String 转 ArrayList<UserRecord.UserTime>
                    JSONArray jsonArray = JSON.parseArray(cacheList);
                    cacheUserTimeListSDcard = new ArrayList<>(jsonArray.toJavaList(UserRecord.UserTime.class));
                } else {
                    cacheUserTimeListSDcard = new ArrayList<>();
                }
                cacheUserTimeListSDcard.add(userTime);
                //保存到缓存
                Gson gson = new Gson();
                String jsonList = gson.toJson(cacheUserTimeListSDcard);
                SharepUtils.setString_info(MyApplication.getContext(), jsonList, "user_appusetime_cacheusertime_part_1" + mUid);
            } catch (Exception exception) {
                LogU.Le(TAG, "dealUserDate error" + exception.getMessage());
            }

        }
    }

    //重复登陆
    public static void showExitLoginDialog(Activity activity, String
            text, int requestCode) {

        // Unlike AgainLogin, each call builds a new dialog with no guard against duplicates, on
        // the Activity passed in.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setContentView(R.layout.dialog_ai_diandu)
                .setText(R.id.buyactivity_sure, "去登录")
                .setText(R.id.buyactivity_sure_aler_tv1, text)
                .show();
        dialog.setCancelable(false);

        dialog.setOnClickListener(R.id.buyactivity_sure, v -> {
            Intent intent = new Intent(activity, LoginActivityNew.class);
            Bundle bundle = new Bundle();
            bundle.putString("isfinish", "1");
            bundle.putString("is_need_resfresh", "1");
            intent.putExtras(bundle);
            // startActivityForResult returns the login result to the caller under requestCode.
            activity.startActivityForResult(intent, requestCode);
            dialog.dismiss();
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel, v -> {
            dialog.dismiss();
            // Cancelling also closes the calling Activity.
            activity.finish();
        });
    }

    //重复登陆
    public static void showExitLoginDialog(Activity activity, String
            text, int requestCode, Boolean exit) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setContentView(R.layout.dialog_ai_diandu)
                .setText(R.id.buyactivity_sure, "去登录")
                .setText(R.id.buyactivity_sure_aler_tv1, text)
                .show();
        dialog.setCancelable(false);

        dialog.setOnClickListener(R.id.buyactivity_sure, v -> {
            Intent intent = new Intent(activity, LoginActivityNew.class);
            Bundle bundle = new Bundle();
            bundle.putString("isfinish", "1");
            bundle.putString("is_need_resfresh", "1");
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, requestCode);
            dialog.dismiss();
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel, v -> {
            dialog.dismiss();
            // Only this overload lets the caller keep its Activity open on cancel, by passing
            // false.
            if (exit) {
                activity.finish();
            }
        });
    }


    // 保存登陆
    public static void saveLogininfo(Activity activity, String result) {

        // Parsed without a catch: a body that isn't JSON throws, and a response without a data
        // object throws on the calls that follow.
        UserInfoBean userinfoManager = new Gson().fromJson(result, UserInfoBean.class);
        UserInfoBean.DataBean data = userinfoManager.getData();
        SharepUtils.saveUserInfonew(activity, data);
        // 请求svip
        GetSVipInfo.getSVipInfo(activity);
        String isvip_old = data.getIsvip_old();
        String isvip_ad = data.getIsvip_ad();
        // Flag mapping: isvip_old "1" stores VIP "0" and show_quguanggao "0"; otherwise isvip_ad
        // "1" stores VIP "0" and show_quguanggao "1"; anything else stores VIP "1" and "0", the
        // values AgainLogin2 also writes.
        if ("1".equals(isvip_old)) {
            SharepUtils.setUserIsVip(activity, "0");
            SharepUtils.setString_info(activity, "0", "show_quguanggao");
        } else if ("1".equals(isvip_ad)) {
            SharepUtils.setUserIsVip(activity, "0");
            SharepUtils.setString_info(activity, "1", "show_quguanggao");
        } else {
            SharepUtils.setUserIsVip(activity, "1");
            SharepUtils.setUserIsVip(activity, "1");
            SharepUtils.setString_info(activity, "0", "show_quguanggao");
        }

        // Marks the session as logged in and removes the re-login mark that AgainLogin2 sets.
        SharepUtils.saveLogin(activity);
        SharepUtils.deleAgainLogin(activity);
        // The username is stored under the phone key, the same value AgainLogin2 carries across a
        // logout.
        SharepUtils.setUserphone(activity, userinfoManager.getData().getUsername());
        PushHelper.setAlias(activity);
        SharepUtils.setString_info(activity, "1", "home_book_refresh");    //重新返回课本栏目
        SharepUtils.setString_info(activity, "1", "main_1_refresh");

        //用户重新登录 刷新首页数据
        SharepUtils.setString_info(activity, "1", "home_m4_refresh");
        //  清空首页栏目
        SharepUtils.saveHomeTypeList(activity, new ArrayList<HomeBaseBean.DataBean>());
        // 友盟 登录统计
        MobclickAgent.onProfileSignIn(SystemUtil.getAppChannelVersion(), userinfoManager.getData().getUid() + "");
        SharepUtils.setString_info(activity, "1", "home_userinfo_refresh");
    }

    // 检查更新
    public static void GetUpdateNotice(final Activity activity, OnNoticeListener onNoticeListener, OnNoticeErrorListener onNoticeErrorListener) {
        // The query carries the user's id and key; type is always "0".
        Map<String, String> param = new HashMap<>();
        param.put("uid", SharepUtils.getUserUSER_ID(activity));
        param.put("key", SharepUtils.getUserUSER_KEY(activity));
        param.put("type", "0");
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");

        String urlHomeNewversion = NetConfig.HOME_NEWVERSION;
        //请求接口保存时间
        Date date = new Date();
        // The request time is stored in epoch seconds; Math.toIntExact throws ArithmeticException
        // once that count no longer fits in an int.
        int time = Math.toIntExact(date.getTime() / 1000);
        SharepUtils.setEndTime(activity, time);

        OkHttpUtils
                .get()
                .url(urlHomeNewversion)
                .params(param)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the optional error listener runs first, then a
                        // server_error toast is shown.
                        LogU.Le("okhttpurl", "onError: " + e.getMessage() + " id=" + id);
                        if (onNoticeErrorListener != null) {
                            onNoticeErrorListener.onError(call, e, id);
                        }
                        ToastUtil.showShort(activity, activity.getResources().getString(R.string.server_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Parsed with Gson directly, so a body that isn't JSON throws
                        // JsonSyntaxException here instead of yielding null as fromJson does.
                        UpdateOtherBean updateOtherBean = new Gson().fromJson(response, UpdateOtherBean.class);
                        int code = updateOtherBean.getCode();
                        // Only code 2000 shows the prompt; the listener still receives every code,
                        // so a non-2000 code reaches onSuccess with no dialog shown.
                        if (code == 2000) {
                            String appnanme = updateOtherBean.getData().getAppname();
                            String appdownload = updateOtherBean.getData().getAppdownload();
                            String appdownloadurl = updateOtherBean.getData().getAppdownloadurl();
                            String runnum = updateOtherBean.getData().getRannum();
                            String pkname = updateOtherBean.getData().getPkname();
                            String desc1 = updateOtherBean.getData().getDesc1();
                            String desc2 = updateOtherBean.getData().getDesc2();

                            showUpdateNoticeDialog(activity, appnanme, pkname, appdownload, desc1, desc2, appdownloadurl, runnum);
                        }
                        if (onNoticeListener != null) {
                            onNoticeListener.onSuccess(code);
                        }
                    }
                });
    }

    /**
     * Builds the version prompt: if pkname isn't installed the button downloads it, otherwise it
     * launches it, with desc1 and desc2 as the texts for those two cases.
     */
    private static void showUpdateNoticeDialog(Activity activity, String appnanme, String pkname, String appdownload, String desc1, String desc2, String appdownloadurl, String runnum) {
        // Stores "1" under home_m_tanchuang_open on every call, before either dialog is built.
        SharepUtils.setString_info(activity, "1", "home_m_tanchuang_open");
        AlertDialog dialog;
        if (!SystemUtil.checkAppInstalled(activity, pkname)) {
            dialog = new AlertDialog.Builder(activity)
                    .setContentView(R.layout.mainactivity_notice_alert)
                    .setText(R.id.buyactivity_sure_aler_tv1, desc1)
                    .show();
            dialog.setCancelable(false);
            dialog.setText(R.id.buyactivity_sure, "立即下载");
            dialog.setOnClickListener(R.id.buyactivity_sure, v -> {
                LogU.Le("okhttpurl", "User: buyactivity_sure");
                // The tap is ignored unless isFastClick returns true, and also while
                // AppDownLoadUtils reports a download in progress.
                if (!SystemUtil.isFastClick() || AppDownLoadUtils.isDownloading()) {
                    LogU.Le("okhttpurl", "User: buyactivity_sure1");
                    return;
                }

                String uid = SharepUtils.getUserUSER_ID(activity);
                // With a uid present, uid, app name and phone are joined as a query string,
                // encrypted with AESUtil and put on the clipboard labelled bGJ0b2tlbg; without a
                // uid the clipboard is left alone.
                if (StringUtils.isNotEmpty(uid)) {
                    LogU.Le("okhttpurl", "User: buyactivity_sure2");

                    String s = "from_uid=" + SharepUtils.getUserUSER_ID(activity) + "&from_app_name=" + GetHostBean.Urls.getInstance().getK_appName() + "&from_phone=" + SharepUtils.getUserphone(activity);
                    AESUtil AesUtil = new AESUtil();
                    String bGJ0b2tlbg = AesUtil.encrypt(s);
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("bGJ0b2tlbg", "bGJ0b2tlbg=" + bGJ0b2tlbg);
                    cm.setPrimaryClip(mClipData);

                }
                LogU.Le("okhttpurl", "User: buyactivity_sure4");
                // Installation is checked again at tap time, so a package installed after the
                // dialog opened is launched instead of downloaded.
                if (!SystemUtil.checkAppInstalled(activity, pkname)) {
                    // 未安装 下载
                    AppDownLoadUtils.getInstance().addAppDownloadListener(new AppDownloadListener() {
                        @Override
                        public void reDownload() {

                        }

                        @Override
                        public void downloading(int progress) {
                            LogU.Le("okhttp", "downloadStart=" + progress);
                            // The button shows the progress value as a percentage, e.g. 42 becomes
                            // "正在下载42%".
                            dialog.setText(R.id.buyactivity_sure, "正在下载" + progress + "%");
                        }

                        @Override
                        public void downloadStart() {
                            LogU.Le("okhttp", "downloadStart=");
                        }

                        @Override
                        public void downloadComplete(String mPath) {
                            // Completion only relabels the button; install() is empty, so this
                            // code starts no install.
                            dialog.setText(R.id.buyactivity_sure, "安装");

                        }

                        @Override
                        public void downloadFail(String msg) {
                            LogU.Le("okhttp", "downloadStart=下载失败");
                            // On failure, appdownloadurl is opened with ACTION_VIEW by whatever
                            // app handles it.
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(appdownloadurl);
                            intent.setData(content_url);
                            activity.startActivity(intent);

                        }


                        @Override
                        public void install() {


                        }

                        @Override
                        public void pause() {

                        }
                    });
                    // Starts the download of appdownload, passing runnum along.
                    AppDownLoadUtils.getInstance().download(appdownload, runnum);
                } else {

                    // 已经安装
                    dialog.setText(R.id.buyactivity_sure_aler_tv1, desc1);
                    dialog.setText(R.id.buyactivity_sure, "立即使用新版本");

                    Intent intent = new Intent();
                    // The launch target is the fixed class com.jalririo.yingyudiandu.StartActivity
                    // inside pkname; NEW_TASK is added and the encrypted string goes as extra
                    // bGJ0b2tlbg.
                    ComponentName componentName = new ComponentName(pkname, "com.jalririo.yingyudiandu.StartActivity");
                    String s = "from_uid=" + SharepUtils.getUserUSER_ID(activity) + "&from_app_name=" + GetHostBean.Urls.getInstance().getK_appName() + "&from_phone=" + SharepUtils.getUserphone(activity);
                    AESUtil AesUtil = new AESUtil();
                    String bGJ0b2tlbg2 = AesUtil.encrypt(s);
                    intent.setComponent(componentName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("bGJ0b2tlbg", bGJ0b2tlbg2);
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("123", "123abc"));
                    activity.startActivity(intent);
                }
            });
        } else {

            // 已经安装 直接打开
            dialog = new AlertDialog.Builder(activity)
                    .setContentView(R.layout.mainactivity_notice_alert)
                    .setText(R.id.buyactivity_sure_aler_tv1, desc2)
                    .show();
            dialog.setCancelable(false);

            dialog.setText(R.id.buyactivity_sure, "立即使用新版本");
            dialog.setOnClickListener(R.id.buyactivity_sure, v -> {
                // The same fast-click guard as above, but without the download check, since
                // nothing is downloaded here.
                if (!SystemUtil.isFastClick()) {
                    return;
                }
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName(pkname, "com.jalririo.yingyudiandu.StartActivity");
                String s = "from_uid=" + SharepUtils.getUserUSER_ID(activity) + "&from_app_name=" + GetHostBean.Urls.getInstance().getK_appName() + "&from_phone=" + SharepUtils.getUserphone(activity);
                AESUtil AesUtil = new AESUtil();
                String bGJ0b2tlbg2 = AesUtil.encrypt(s);
                intent.setComponent(componentName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("bGJ0b2tlbg", bGJ0b2tlbg2);
                LogU.Le("okhttpurl", "User倍速: " + ", bGJ0b2tlbg2");
                activity.startActivity(intent);
            });
        }
        // These two rows are hidden in both branches, and with setCancelable(false) the dialog
        // cannot be cancelled by the user.
        LinearLayout ll_buzaitishi = (LinearLayout) dialog.findViewById(R.id.ll_buzaitishi);
        LinearLayout li_alert_cancel = (LinearLayout) dialog.findViewById(R.id.li_alert_cancel);
        ll_buzaitishi.setVisibility(View.GONE);
        li_alert_cancel.setVisibility(View.GONE);


    }


    /**
     * Receives the code of every parsed update response, after the dialog if one is shown.
     */
    public interface OnNoticeListener {
        // 方法定义，无方法体
        public void onSuccess(int code);
    }

    /**
     * Receives network failures from the update check, before the error toast is shown.
     */
    public interface OnNoticeErrorListener {
        // 方法定义，无方法体
        public void onError(Call call, Exception e, int id);
    }
}
