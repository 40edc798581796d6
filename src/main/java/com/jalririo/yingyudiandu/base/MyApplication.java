/*
 * Application subclass that, as the process starts, brings up the app's SDKs with values read
 * through Settings and keeps a static reference to itself for lookups from anywhere. It also keeps
 * named groups of activities so that the screens of one flow can be finished together. The public
 * add methods each register an activity under a fixed group key through add, and the exit methods
 * finish a whole group through exit. The groups map is the state these methods share, and it holds
 * its activities until their group is exited or they are pruned after being destroyed.
 */
package com.jalririo.yingyudiandu.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechUtility;
import com.renvatec.sdk.nb_tools.Settings;
import com.velvalix.frame.bigdata.ums.UmsAgent;
import com.renvatec.sdk.nb_tools.ToolsCore;
import com.renvatec.sdk.nb_tools.application.ApplicationStatusManger;
import com.renvatec.sdk.nb_tools.glide.GlideLibraryInitializer;
import com.renvatec.sdk.nb_tools.log.NBLog;
import com.renvatec.sdk.data.PdpSDKConfig;
import com.renvatec.sdk.init.manager.PdpSDKManager;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
    /**
     * Set in onCreate, so getContext and getInstance return null if they are called before the
     * Application's onCreate runs.
     */
    private static MyApplication instance;
    /** Screens of one flow, closed together when the flow ends. */
    private final Map<String, List<Activity>> groups = new HashMap<>();

    /**
     * Returns the same object as getInstance, typed as Context for callers that only need a
     * Context.
     */
    public static Context getContext() {
        return instance;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any SDK is initialised, so the initialisers below, and anything they
        // call, can already reach the static instance.
        instance = this;
        // Both UmsAgent endpoints are built by appending a file name to this one base URL, so it
        // needs a trailing slash for them to become paths under it.
        String bigData = Settings.get("bigdata.base_url");
        SpeechUtility.createUtility(this, SpeechConstant.APPID + "=" + Settings.get("iflytek.app_id"));
        UmsAgent.init(this, Settings.get("pep.app_key"), bigData + "token.json", bigData + "url.json");
        // The debug flag is taken from the manifest's debuggable bit, so it differs between debug
        // and release builds with no code change. The user agent falls back to an empty string
        // when the http.agent property is absent.
        ToolsCore.INSTANCE.initTools(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0,
                System.getProperty("http.agent", ""), versionCode());
        NBLog.INSTANCE.defaultInit();
        GlideLibraryInitializer.INSTANCE.initializeGlideLibrary(this);
        ApplicationStatusManger.Companion.init();
        // Uses the same app key that UmsAgent receives above.
        PdpSDKManager.INSTANCE.init(this, new PdpSDKConfig.Builder(Settings.get("pep.app_key")).build());
    }

    /**
     * Returns the installed versionCode as text, or an empty string when the package manager
     * cannot find this package.
     */
    private String versionCode() {
        try {
            return String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The group's list is created on first use, so add("recite", a) with no recite entry yet maps
     * recite to [a]. There is no duplicate check, so adding the same activity twice keeps it in
     * the list twice.
     */
    private void add(String group, Activity activity) {
        List<Activity> list = groups.get(group);
        if (list == null) {
            list = new ArrayList<>();
            groups.put(group, list);
        }
        // Screens of the flow that were closed since are let go, as some flows are never exited.
        for (Iterator<Activity> it = list.iterator(); it.hasNext(); ) {
            // Removal goes through the iterator, because removing from the list inside a for-each
            // loop would throw ConcurrentModificationException.
            if (it.next().isDestroyed()) it.remove();
        }
        list.add(activity);
    }

    /**
     * The group is removed before its screens are finished, so a later add under the same key
     * starts a fresh list. An unknown or already exited group does nothing, and screens that are
     * already finishing are skipped rather than finished a second time.
     */
    private void exit(String group) {
        List<Activity> list = groups.remove(group);
        if (list == null) return;
        for (Activity activity : list) {
            if (!activity.isFinishing()) activity.finish();
        }
    }

    /**
     * The add and exit methods of one flow must name the same key, because the map is looked up by
     * string equality.
     */
    public void addActivity_composition(Activity activity) {
        add("composition", activity);
    }

    public void exit_composition() {
        exit("composition");
    }

    public void addActivity_recite(Activity activity) {
        add("recite", activity);
    }

    public void exit_recite() {
        exit("recite");
    }

    public void addActivity_practise(Activity activity) {
        add("practise", activity);
    }

    public void exit_practise() {
        exit("practise");
    }

    public void addActivity_jifen(Activity activity) {
        add("jifen", activity);
    }

    public void addActivity_yigou(Activity activity) {
        add("yigou", activity);
    }

    public void addActivity_ziyuanbao(Activity activity) {
        add("ziyuanbao", activity);
    }

    public void addCepingActivity(Activity activity) {
        add("ceping", activity);
    }

    public void addCepingActivity_1(Activity activity) {
        add("ceping_1", activity);
    }
}
