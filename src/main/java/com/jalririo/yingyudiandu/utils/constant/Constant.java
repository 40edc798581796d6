/*
 * Permission sets passed to runtime permission requests: one for recording audio, and one for
 * writing and reading shared storage when images are saved.
 */
package com.jalririo.yingyudiandu.utils.constant;

import android.Manifest;

public class Constant {
    /** 录音 */
    public static final String[] AUDIO = {Manifest.permission.RECORD_AUDIO};
    /** 保存图片 */
    public static final String[] SAVE_IMAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
}
