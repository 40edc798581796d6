package com.xs.utils;

/**
 * Stand-in for the speech engine SDK's unzip path check (vendor SDK, not served by any registry):
 * true for a path an unzip must not write.
 */
public interface UnzipCheckInterface {
    boolean isFilePathUnsafe(String path);
}
