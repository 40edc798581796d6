// Stand-in for the private app-download module (com.youjingjiaoyu.upload, no public artifact): the
// download listener the app implements.
package com.youjingjiaoyu.upload.interfaces;

public interface AppDownloadListener {
    void reDownload();

    void downloading(int progress);

    void downloadStart();

    void downloadComplete(String path);

    void downloadFail(String msg);

    void install();

    void pause();
}
