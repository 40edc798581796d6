package com.xs.utils;

/**
 * Stand-in for the speech engine SDK's default unzip path check (vendor SDK, not served by any
 * registry): a path that climbs out of its folder is unsafe.
 */
public class UnzipCheckDefaultImpl implements UnzipCheckInterface {
    @Override
    public boolean isFilePathUnsafe(String path) {
        return path == null || path.contains("../") || path.contains("..\\");
    }
}
