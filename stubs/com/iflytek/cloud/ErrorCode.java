// Stand-in for iFlytek MSC (com.iflytek.cloud): the result codes the app checks.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** An evaluation is already running. */
    public static final int ERROR_ENGINE_BUSY = 20013;
    /** No reference text was given. */
    public static final int ERROR_EMPTY_UTTERANCE = 20009;
    /** The audio given is no 16-bit PCM WAV file. */
    public static final int ERROR_AUDIO_RECORD = 20006;
}
