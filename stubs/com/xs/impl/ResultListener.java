package com.xs.impl;

import com.constraint.ResultBody;

import org.json.JSONObject;

/**
 * Stand-in for the speech engine SDK's result listener (vendor SDK, not served by any registry):
 * the calls an engine makes to its host during one evaluation.
 */
public interface ResultListener {
    void onReady();

    void onBegin();

    void onResult(JSONObject result);

    void onEnd(ResultBody resultBody);

    void onUpdateVolume(int volume);

    void onFrontVadTimeOut();

    void onBackVadTimeOut();

    void onRecordLengthOut();

    void onPlayCompeleted();

    void onRecordStop();

    void onRecordingBuffer(byte[] buffer, int size);
}
