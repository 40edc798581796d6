/*
 * Uploads the app's crash log from the external files directory in chunks and reports the outcome
 * through a listener. The public uploadLog checks the network, whether the file exists, its length
 * and a busy flag. It then reads the log in 5 MB pieces, zips each piece into a temporary archive,
 * Base64-encodes it and posts it through the private uploadLog with a 1-based sequence number and
 * a shared task id. Failed pieces are collected in two parallel lists and retried once. When none
 * remain failed, the log is truncated and the task id is passed back as the success message.
 */
package com.xs.utils;

import android.content.Context;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import com.xs.impl.UploadLogListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 上传log日志工具类
 */
public class UploadLogUtil {
    private final String TAG = "UploadLogUtil";

    /**
     * Result codes passed as the first listener argument; with UPLOAD_SUCCESS the message argument
     * carries the task id instead of text.
     */
    private final int UPLOAD_SUCCESS = 0;
    private final int IS_UPLOADING = 1;
    private final int NO_FILE = 2;
    private final int FILE_NO_DATA = 3;
    private final int UPLOAD_FAILED = 4;
    private final int NO_NETWORK = 5;

    private static UploadLogUtil instance = null;

    private UploadLogUtil() {
    }

    /**
     * Creates the single instance lazily under a class lock, so concurrent first calls share one
     * object and therefore one busy flag.
     */
    public static UploadLogUtil getInstance() {
        synchronized (UploadLogUtil.class) {
            if (instance == null) {
                instance = new UploadLogUtil();
            }
        }
        return instance;
    }

    /**
     * Set just before the first chunk is read and cleared in the finally block, so a call arriving
     * mid-upload gets IS_UPLOADING instead of starting a second pass.
     */
    private boolean isUploading = false;

    /**
     * 上传log日志文件
     */
    public void uploadLog(Context context, String appKey, String uid, UploadLogListener callback) {
        //没有网络
        if (!NetWorkUtil.getInstance().isConnected(context)) {
            callback.uploadLogCallback(NO_NETWORK, "Please check the network status");
            Log.e(TAG, "no network");
            return;
        }

        File file = new File(context.getExternalFilesDir(null) + "/crash.txt");
        //目录下没有文件
        if (!file.exists()) {
            callback.uploadLogCallback(NO_FILE, "The file is not exists");
            Log.e(TAG, "The file is not exists");
            return;
        }

        //文件没有内容
        if (file.length() <= 0) {
            callback.uploadLogCallback(FILE_NO_DATA, "The file'length is zero");
            Log.e(TAG, "The file'length is zero");
            return;
        }
        //线程在上传
        if (isUploading) {
            callback.uploadLogCallback(IS_UPLOADING, "The file is being uploaded");
            Log.e(TAG, "The file is being uploaded");
            return;
        }

        FileInputStream fis = null;

        //用来存放上传出错的文件转换成的Base64字符串
        List<String> strList = new ArrayList<>();
        //用来存放上传出错的文件对应分割顺序
        List<Integer> indexList = new ArrayList<>();
        //返回秒级的时间戳
        String timeStamp = String.valueOf(new Date().getTime() / 1000);
        //生成task_id
        String task_id = MD5Utils.getStrMD5(timeStamp + appKey + uid);

        //生成的压缩包文件
        File tempFile = new File(context.getExternalFilesDir(null) + "/SDK_temp_file.zip");

        try {
            //文件转换为字节输入流
            fis = new FileInputStream(file);
            // Each read yields at most 5 MB, and each chunk becomes its own zip and request; e.g.
            // a 12 MB log read in full blocks gives chunks of 5, 5 and 2 MB sent as seq 1, 2 and
            // 3, while shorter reads add more chunks.
            byte[] buffer = new byte[1024 * 1024 * 5];
            int n = 0;
            isUploading = true;
            int index = 1;
            while ((n = fis.read(buffer)) != -1) {
                // The temp zip is overwritten for every chunk (append false) and holds one entry
                // named after the log file, so each request carries only the current chunk.
                FileOutputStream fos = new FileOutputStream(tempFile, false);
                ZipOutputStream zos = new ZipOutputStream(fos);
                zos.putNextEntry(new ZipEntry(file.getName()));
                Log.e(TAG, "index: " + index);
                Log.e(TAG, "compress file start");
                zos.write(buffer, 0, n);
                Log.e(TAG, "compress file end");
                zos.flush();
                // Closing the zip stream writes the archive's central directory, so it must happen
                // before the file is read for encoding.
                zos.close();
                fos.flush();
                fos.close();

                String base64Str = getBase64Str(tempFile);
                // First pass: a failed chunk appends its Base64 string and sequence number to the
                // two lists at matching positions.
                uploadLog(base64Str, appKey, uid, timeStamp, index, task_id, true, strList, indexList);
                index++;
            }

            int size = strList.size();
            int size2 = indexList.size();
            //全部上传成功
            if (size == 0 && size2 == 0) {
                // The log is truncated only after every chunk is accepted, so any failure keeps
                // its data for the next call.
                clearTxt(file);
                callback.uploadLogCallback(UPLOAD_SUCCESS, task_id);
            } else {//有上传失败
                if (size == size2) {//上传失败,并且上传失败的文件一一对应----开始重传
                    // Retries iterate over copies because the retry pass removes succeeded entries
                    // from the original lists, which would shift positions mid-loop.
                    List<String> newStrList = new ArrayList<>();
                    List<Integer> newIndexList = new ArrayList<>();
                    newStrList.addAll(strList);
                    newIndexList.addAll(indexList);

                    for (int i = 0; i < newStrList.size(); i++) {
                        // On the retry pass (isFirstTimeUpload false) successes are removed and
                        // repeated failures stay in the lists without being added twice.
                        uploadLog(newStrList.get(i), appKey, uid, timeStamp, newIndexList.get(i), task_id, false, strList, indexList);
                    }

                    // Any chunk still listed after the single retry fails the whole upload and
                    // leaves the log untouched.
                    if (strList.size() != 0 && indexList.size() != 0) {
                        callback.uploadLogCallback(UPLOAD_FAILED, "Log upload fail");
                    } else {
                        clearTxt(file);
                        callback.uploadLogCallback(UPLOAD_SUCCESS, task_id);
                    }
                } else {
                    callback.uploadLogCallback(UPLOAD_FAILED, "Log upload fail");
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            callback.uploadLogCallback(UPLOAD_FAILED, "Log upload fail");
        } catch (IOException e) {
            e.printStackTrace();
            callback.uploadLogCallback(UPLOAD_FAILED, "Log upload fail");
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                // The temp zip is deleted and the busy flag cleared on every exit path, including
                // after exceptions.
                tempFile.delete();
                isUploading = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts one Base64 chunk and records the outcome in the caller's lists: on the first pass
     * failures are added, on the retry pass successes are removed. Exceptions are caught here, so
     * the caller learns results only through the lists.
     */
    private void uploadLog(String base64Str, String appKey, String uid, String timeStamp, int index, String task_id, boolean isFirstTimeUpload, List<String> strList, List<Integer> indexList) {
        Log.e(TAG, "upload log start");
        String exp = "https://logs.vendor.example/bus?eid=49&est=49&applicationId=%1s&uid=%2s&t=%3s&device_type=android&seq=" + index + "&task_id=%4s";
        // Every chunk of one call shares the same t and task_id and differs only by seq.
        String url = String.format(exp, appKey, uid, timeStamp, task_id);

        try {
            URL urlPath = new URL(url);
            //创建HttpURLConnection链接
            HttpURLConnection connection = (HttpURLConnection) urlPath.openConnection();
            //设置连接超时时间
            connection.setConnectTimeout(2000);
            //设置读取超时时间
            connection.setReadTimeout(5000);
            //准备写出数据
            connection.setDoOutput(true);
            //设置请求方式为POST
            connection.setRequestMethod("POST");
            connection.setRequestProperty("ser-Agent", "Fiddler");
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // The body is the raw Base64 text, written as characters without a content type set
            // here.
            PrintWriter out = new PrintWriter(connection.getOutputStream());
            out.print(base64Str);
            out.flush(); // 将流中剩余的数据全部写出
            out.close(); // 关闭输出流

            //得到服务器端的响应码
            int code = connection.getResponseCode();
            //响应码==200，
            if (code == 200 && urlPath.toString().equals(connection.getURL().toString())) {
                //上传成功
                Log.e(TAG, "upload success");
                // On retry, remove(Object) drops the first equal string, and Integer.valueOf makes
                // indexList.remove match by value rather than treat index as a list position.
                if (!isFirstTimeUpload) {
                    strList.remove(base64Str);
                    indexList.remove(Integer.valueOf(index));
                }
            } else {
                // Reached for any non-200 status and also for a 200 whose final URL differs from
                // the requested one, as after a followed redirect.
                if (isFirstTimeUpload) {
                    Log.e(TAG, "upload failed");
                    strList.add(base64Str);
                    indexList.add(index);
                } else {
                    Log.e(TAG, "upload retransmission failure");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "happen  exception ");
            e.printStackTrace();
            if (isFirstTimeUpload) {
                Log.e(TAG, "upload failed by exception");
                strList.add(base64Str);
                indexList.add(index);
            } else {
                Log.e(TAG, "upload retransmission failure by exception");
            }
        }
    }

    /**
     * Reads the whole temp zip into memory and returns it as single-line Base64 (NO_WRAP); on any
     * read error it returns an empty string, which the caller still uploads.
     */
    private String getBase64Str(File file) {
        Log.e(TAG, "get base64 for zip");
        String str = "";
        try {
            byte[] data = null;
            FileInputStream is = new FileInputStream(file);
            int len = (int) file.length();
            data = new byte[len];
            is.read(data);
            is.close();
            str = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 清空txt文件的全部内容
     */
    private void clearTxt(File file) {
        RandomAccessFile randomFile = null;
        if (null != file && file.exists()) {
            try {
                randomFile = new RandomAccessFile(file, "rw");
                FileChannel channel = randomFile.getChannel();
                // Truncating to zero keeps the file, so a later call finds it present but empty
                // and reports FILE_NO_DATA.
                channel.truncate(0);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
