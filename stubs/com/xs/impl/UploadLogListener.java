package com.xs.impl;

/**
 * Stand-in for the speech engine SDK's log upload listener (vendor SDK, not served by any registry).
 */
public interface UploadLogListener {
    void uploadLogCallback(int code, String message);
}
