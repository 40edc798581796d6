/*
 * Turns each raw result string from the scoring engine into listener notifications and an end
 * result, choosing the path by which keys the parsed JSON holds. The key checks run in a fixed
 * order, so a message carrying errId is treated as an error even if it also holds eof or VAD
 * fields.
 */
package com.xs;

import android.content.Context;

import com.constraint.CoreProvideTypeEnum;
import com.tt.SSound;
import com.xs.utils.LocalLog;
import com.xs.utils.UnzipCheckInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class SingEngine extends BaseSingEngine {

    private SingEngine(Context context) {
        super(context);
    }

    private SingEngine(Context context, UnzipCheckInterface unsafeCheckInterface) {
        super(context, unsafeCheckInterface);
    }

    /**
     * Both constructors are private, so code outside this class builds instances through these
     * factories; the check passed here goes to the base class.
     */
    public static SingEngine newInstance(Context context, UnzipCheckInterface unsafeCheckInterface) {
        return new SingEngine(context, unsafeCheckInterface);
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    @Override
    protected void ssoundCallBack(String request, String result) {
        long time = System.currentTimeMillis();
        LocalLog.w("BaseSingEngine", "standard ssoundCallBack: start " + result + "  thread:" + Thread.currentThread().getId());
        try {
            JSONObject resultJsonObj = new JSONObject(result);
            // An error stops a recording still in progress before the end result is built, and
            // updateWssUrl sees the raw string first.
            if (resultJsonObj.has("errId")) {
                updateWssUrl(result);
                if (mIsRecording) {
                    stop();
                }
                buildEndResult(request, result);
            } else if (resultJsonObj.has("vad_status") || resultJsonObj.has("sound_intensity")) {
                // optInt yields 0 for a missing key, so a message with only sound_intensity
                // reports volume but fires no timeout. For example, vad_status 2 while recording
                // stops capture and reports a back timeout, while 3 only reports a front timeout.
                int vad_status = resultJsonObj.optInt("vad_status");
                LocalLog.e("vad_status", vad_status + "");
                int sound_intensity = resultJsonObj.optInt("sound_intensity");
                notifyUpdateVolume(sound_intensity);
                if (vad_status == 2 && mIsRecording) {
                    stop();
                    notifyBackVadTimeOut();
                }
                if (vad_status == 3 && mIsRecording) {
                    notifyFrontVadTimeOut();
                }
                LocalLog.w("MainActivity_Log", "vad_status: " + resultJsonObj.optInt("vad_status"));
            } else if (resultJsonObj.has("eof")) {
                // eof 1 marks the final score and is handled like a result with none of these
                // keys; any other eof value is a partial result passed on as real-time evaluation.
                if (resultJsonObj.optInt("eof") == 1) {
                    notifyResult(resultJsonObj);
                    buildEndResult(0, "success", request);
                    ssound_log(resultJsonObj);
                } else {
                    notifyRealTimeEval(resultJsonObj);
                }
            } else {
                notifyResult(resultJsonObj);
                buildEndResult(0, "success", request);
                ssound_log(resultJsonObj);
            }
        } catch (JSONException e) {
            // Text that cannot be parsed ends the session with code 70001.
            buildEndResult(70001, "server result string error");
            LocalLog.w("MainActivity_Log", "result: " + result);
            SSound.ssound_log(mEngineState, "Error resault can't covert to json: " + result);
            e.printStackTrace();
        }
        LocalLog.w("BaseSingEngine", "standard ssoundCallBack: end   thread:" + Thread.currentThread().getId() + "  time:  " + (System.currentTimeMillis() - time));
    }

    private void ssound_log(JSONObject result) {
        if (mResultTag != null && mResultTag.equals(CoreProvideTypeEnum.NATIVE.getValue())) {
            SSound.ssound_log(mEngineState, result.toString());
        }
    }
}
