/*
 * Three states a download can report: completed, failure or pending.
 */
package com.renvatec.sdk.bookreader.download;

public enum DownloadStatus {
    COMPLETED,
    FAILURE,
    PENDING;
}
