// Stand-in for iFlytek MSC (com.iflytek.cloud): the parameter names the app sets on the evaluator.
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String APPID = "appid";
    public static final String LANGUAGE = "language";
    public static final String ISE_CATEGORY = "category";
    public static final String TEXT_ENCODING = "text_encoding";
    public static final String VAD_ENABLE = "vad_enable";
    public static final String KEY_SPEECH_TIMEOUT = "speech_timeout";
    public static final String RESULT_LEVEL = "result_level";
    public static final String AUDIO_SOURCE = "audio_source";
}
