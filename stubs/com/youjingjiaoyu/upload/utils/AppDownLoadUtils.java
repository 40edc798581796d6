// Stand-in for the private app-download module (com.youjingjiaoyu.upload, no public artifact): downloads
// an installer file in the background into the app's files/download folder and reports start,
// progress (percent), completion (the file's path) or failure to the listeners on the main thread.
package com.youjingjiaoyu.upload.utils;

import android.os.Handler;
import android.os.Looper;

import com.jalririo.yingyudiandu.base.MyApplication;
import com.youjingjiaoyu.upload.interfaces.AppDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppDownLoadUtils {
    private static final AppDownLoadUtils instance = new AppDownLoadUtils();
    private static volatile boolean downloading;
    private final List<AppDownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static AppDownLoadUtils getInstance() {
        return instance;
    }

    public static boolean isDownloading() {
        return downloading;
    }

    public void addAppDownloadListener(AppDownloadListener listener) {
        listeners.add(listener);
    }

    /** runnum: a number the server gives the download, used in the file's name. */
    public void download(String url, String runnum) {
        if (downloading) return;
        downloading = true;
        main.post(() -> {
            for (AppDownloadListener l : listeners) l.downloadStart();
        });
        new Thread(() -> {
            File dir = new File(MyApplication.getContext().getFilesDir(), "download");
            File file = new File(dir, "app_" + runnum + ".apk");
            try {
                dir.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    int last = -1;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != last) {
                            last = progress;
                            main.post(() -> {
                                for (AppDownloadListener l : listeners) l.downloading(progress);
                            });
                        }
                    }
                }
                downloading = false;
                main.post(() -> {
                    for (AppDownloadListener l : listeners) l.downloadComplete(file.getPath());
                });
            } catch (Exception e) {
                downloading = false;
                main.post(() -> {
                    for (AppDownloadListener l : listeners) l.downloadFail(String.valueOf(e.getMessage()));
                });
            }
        }).start();
    }
}
