/*
 * Builds every backend endpoint once, when the class is first loaded, by joining the configured
 * base address with a fixed path; two further addresses come straight from the settings. Because
 * all fields are static finals, the settings are read only the first time NetConfig is used, and
 * later changes to them are not seen.
 */
package com.jalririo.yingyudiandu.utils.constant;

import com.renvatec.sdk.nb_tools.Settings;

/**
 * The backend's addresses: the host is the setting "app.base_url", each endpoint a path under it.
 * The two servers the code names only by placeholder (the training book list, the chapter list)
 * are the settings "app.api_url" and "app.chapters_url".
 */
public class NetConfig {
    /**
     * Must stay above the endpoint constants: static fields are initialised in textual order, so
     * an endpoint declared before BASE_URL would be built from null and read as "null" followed by
     * its path.
     */
    public static final String BASE_URL = Settings.get("app.base_url");
    /**
     * These two are complete addresses that are used as given and never joined with a path.
     */
    public static final String API_URL = Settings.get("app.api_url");
    public static final String CHAPTERS_URL = Settings.get("app.chapters_url");

    // 听说机考
    public static final String JKCOMMON_GRADELIET = BASE_URL + "jkcommon/gradelist";
    /**
     * The paths carry no leading slash, so the base address must end with one, or host and path
     * run together.
     */
    public static final String JKCOMMON_UNITLIST = BASE_URL + "jkcommon/unitlist";
    public static final String JKCOMMON_TPPELIST = BASE_URL + "jkcommon/typelist";
    public static final String JKCOMMON_TITOPLIST = BASE_URL + "jkcommon/titoplist";
    public static final String JKCOMMON_GETSUBJECTONE = BASE_URL + "jkcommon/getsubjectone";
    public static final String JKCOMMON_GETLISTENRECORD = BASE_URL + "jkcommon/getlistenrecord";
    public static final String JKCOMMON_LISTENANSWERINFO = BASE_URL + "jkcommon/listenanswerinfo";
    public static final String JKCOMMON_SPOKENTEXTINFO = BASE_URL + "jkcommon/spokentextinfo";
    public static final String JKCOMMON_SCENEANSWERINFO = BASE_URL + "jkcommon/sceneanswerinfo";
    public static final String JKCOMMON_SPOKENTOPICINFO = BASE_URL + "jkcommon/spokentopicinfo";
    public static final String JKCOMMON_SPOKENIMAGEINFO = BASE_URL + "jkcommon/spokenimageinfo";
    // 评测次数与评测包
    public static final String SPOKENTEST_RESIDUALTIMES = BASE_URL + "spokentest/residualtimes";
    public static final String KouJiFen = BASE_URL + "spokentest/koujifen";
    public static final String GetSpokenTestGoods = BASE_URL + "spokentest/goods";
    public static final String GET_BAO = BASE_URL + "spokentest/mybao";
    public static final String INTEGRAL_CONVERT = BASE_URL + "spokentest/integralconvert";
    // 我的
    public static final String MAIN_COURSELIST_BUYFREEVIDEOTYPE = BASE_URL + "main/courselist/buyfreevideotype";
    public static final String MAIN_USERINFO_MYINTEGRAL = BASE_URL + "main/userinfo/myintegral";
    public static final String DIANDU_MYBUYBOOKS = BASE_URL + "diandu/mybuybooks";
    public static final String HOME_UNIT_NEW = BASE_URL + "home/unitnew";
    public static final String NEW_LISTENING_EXAM_BUY_LIST = BASE_URL + "listeningexam/buylist";
    public static final String USER_GETBIGVIPINFO = BASE_URL + "user/getbigvipinfo";
    public static final String HOME_NEWVERSION = BASE_URL + "home/newversion";
    public static final String PRACTISE_GET_CONTENT_LIST = BASE_URL + "practise/contentlist";
}
