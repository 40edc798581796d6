/*
 * Extracts a bundled offline resource zip, read from app assets or from a file path, into a
 * resource directory, and skips the work when nothing has changed. unzipResourceFile hashes the
 * zip and checks it and each extracted file's MD5 against the JSON kept in private
 * SharedPreferences under SP_SSOUND_SDK; on any mismatch it wipes the directory and unzips again.
 * After an unzip completes, saveResourceMD5 records per-file and zip MD5s through ZipMD5Entity.
 * The zip MD5 and the source enum are fields set at the start of unzipResourceFile, and the check
 * and save steps read them, so those steps depend on that call order.
 */
package com.xs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.constraint.OffLineSourceEnum;
import com.constraint.ZipMD5Entity;
import com.xs.utils.AiUtil;
import com.xs.utils.LocalLog;
import com.xs.utils.MD5Utils;
import com.xs.utils.UnzipCheckDefaultImpl;
import com.xs.utils.UnzipCheckInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class ZipMD5Manager {

    private static final String TAG = "ZipMD5Manager";
    public static final String SP_SSOUND_SDK = "ssound_sdk";
    //磁盘最小空间
    public static final long SD_AVAILABLE_SIZE = 100L;
    private static final int BUFFER_SIZE = 8192;
    private SharedPreferences mSharedPreferences;
    private Context mContext;
    /**
     * MD5 of the current zip, set by unzipResourceFile and read by checkMD5IsSame2 and, through
     * ZipMD5Entity.saveMD5, by saveResourceMD5.
     */
    private String zipMD5;
    /**
     * Chooses which file list ZipMD5Entity.addResourcePathList expects in the resource directory;
     * set on each call of unzipResourceFile.
     */
    private OffLineSourceEnum mOffLineEnum;
    private DecErrorCallback mDecErrorCallback;
    /**
     * @Description:解压监听
     */
    private OnUnzipError mOnUnzipError;

    /**
     * 解压时对条目路径的额外安全检查，为空时使用默认实现
     */
    private UnzipCheckInterface mSafeCheckInterface = null;

    /**
     * 初始化
     */
    public ZipMD5Manager(Context context) {
        this.mContext = context;
        // The preferences file is named after the class's toString, i.e. "class
        // com.xs.ZipMD5Manager", so all instances share one stored record.
        mSharedPreferences = context.getSharedPreferences(ZipMD5Manager.class.toString(), Context.MODE_PRIVATE);
    }

    /**
     * Returns the resource directory in every branch, even when extraction failed or was skipped
     * for low space; those outcomes surface only through decErrorCallback or OnUnzipError. An
     * empty nativeZipPath selects the asset named assetsFileName.
     */
    public File unzipResourceFile(String assetsFileName, String nativeZipPath, String resourcePath, OffLineSourceEnum sourceEnum, DecErrorCallback decErrorCallback) {
        this.mOffLineEnum = sourceEnum;
        File resourceFile = new File(resourcePath);
        ZipMD5Entity resourceEntity = getResourceEntity();
        // The hashing call reads this stream through, so each unzip below opens a fresh stream
        // from the same source.
        zipMD5 = MD5Utils.getMD5ByInputStream(getResourceInputStream(assetsFileName, nativeZipPath));
        // When the entity loaded from preferences is not marked isSaveSuccess, the zip is
        // extracted straight away, without the MD5 check and without clearing the directory.
        if (resourceEntity.isSaveSuccess) {
            if (checkMD5IsSame2(resourceFile, resourceEntity)) {
                LocalLog.w(TAG, "unzipResourceFile: success");
                return resourceFile;
            } else {
                // The old contents are removed first, so the new extraction starts from an empty
                // directory.
                removeDirectory(resourceFile);
                unzipFile(resourceFile, getResourceInputStream(assetsFileName, nativeZipPath), resourceEntity, decErrorCallback);
                LocalLog.w(TAG, "unzipResourceFile: success[2]");
            }
        } else {
            unzipFile(resourceFile, getResourceInputStream(assetsFileName, nativeZipPath), resourceEntity, decErrorCallback);
            LocalLog.w(TAG, "unzipResourceFile: first success");
        }
        return resourceFile;
    }

    /**
     * If AiUtil.megabytesAvailable() reports less than SD_AVAILABLE_SIZE, OnUnzipError is told and
     * nothing is extracted or saved.
     */
    private void unzipFile(File resourceFile, InputStream zipFile, ZipMD5Entity resourceEntity, DecErrorCallback decErrorCallback) {
        //检测磁盘是否能够存储下来
        if (SD_AVAILABLE_SIZE > AiUtil.megabytesAvailable()) {
            if (mOnUnzipError != null) {
                mOnUnzipError.unZipError();
            }
            return;
        }
        try {
            unzip(zipFile, resourceFile, mSafeCheckInterface);
            // MD5s are saved only after a whole unzip, so files cut short by an exception are
            // unzipped again next time.
            saveResourceMD5(resourceFile, resourceEntity);
        } catch (Exception e) {
            LocalLog.w(TAG, "unzipResourceFile: failed");
            e.printStackTrace();
            if (decErrorCallback != null) {
                decErrorCallback.decErrorCallback(e);
            }
        }
    }

    /**
     * Extracts entries one by one into targetDirectory, falling back to UnzipCheckDefaultImpl when
     * no check is given. Each entry's canonical path must pass isFilePathUnsafe and must start
     * with the target's canonical path plus a separator. For example, entry "../x" under /data/res
     * resolves to /data/x and is skipped, as is an entry resolving to /data/res itself. Both
     * streams are closed after the last entry.
     */
    private static void unzip(InputStream zipFileIs, File targetDirectory, UnzipCheckInterface unsafeCheckInterface) throws IOException {
        if (!targetDirectory.exists()) {
            targetDirectory.mkdirs();
        }
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(zipFileIs, BUFFER_SIZE));
        if (null == unsafeCheckInterface) unsafeCheckInterface = new UnzipCheckDefaultImpl();
        ZipEntry ze;
        int count;
        byte[] buffer = new byte[BUFFER_SIZE];
        while ((ze = zis.getNextEntry()) != null) {
            if(ze.isDirectory()) {
                File dir = new File(targetDirectory, ze.getName());
                String canonicalPath = dir.getCanonicalPath();
                if(unsafeCheckInterface.isFilePathUnsafe(canonicalPath)) {
                    LocalLog.d(TAG,"check not insecure canonicalPath" + canonicalPath);
                    continue;
                }
                if (canonicalPath.startsWith(targetDirectory.getCanonicalPath() + File.separator)) {
                    LocalLog.d(TAG,"create dir result: " + dir.mkdirs());
                } else {
                    LocalLog.d(TAG,"check not insecure canonicalPath" + canonicalPath);
                }
            } else {
                String fileNameString = ze.getName();
                File file = new File(targetDirectory, fileNameString);
                String canonicalPath = file.getCanonicalPath();
                if (unsafeCheckInterface.isFilePathUnsafe(canonicalPath)) {
                    LocalLog.d(TAG,"check not insecure canonicalPath" + canonicalPath);
                    continue;
                }
                if(canonicalPath.startsWith(targetDirectory.getCanonicalPath() + File.separator)) {
                    // Parent folders are made here because a zip need not list directory entries
                    // before the files inside them.
                    File folder = file.getParentFile();
                    if (folder != null) {
                        //noinspection ResultOfMethodCallIgnored
                        if (!folder.exists()) folder.mkdirs();
                    }
                    OutputStream outputStream = new FileOutputStream(file);
                    // Reading zis returns only the current entry's bytes and stops at its end, so
                    // this loop copies exactly one file.
                    while ((count = zis.read(buffer, 0, BUFFER_SIZE)) > 0) {
                        outputStream.write(buffer, 0, count);
                    }
                    outputStream.flush();
                    outputStream.close();
                    LocalLog.d(TAG, "current child file is: " + fileNameString);
                } else {
                    LocalLog.d(TAG,"check not insecure canonicalPath" + canonicalPath);
                }
            }
        }
        zis.close();
        zipFileIs.close();
    }

    /**
     * Hashes, in upper case, each file that addResourcePathList expects and that exists, and hands
     * the hash with the zip MD5 to ZipMD5Entity.saveMD5. Files that are absent or cannot be opened
     * get no saveMD5 call.
     */
    private void saveResourceMD5(File resourceDir, ZipMD5Entity resource) {
        List<String> resourcePathList = ZipMD5Entity.addResourcePathList(resourceDir, this.mOffLineEnum);
        JSONObject jsonObject = new JSONObject();
        for (int position = 0; position < resourcePathList.size(); position++) {
            File cFile = new File(resourcePathList.get(position));
            LocalLog.w(TAG, "file'name : " + cFile.getName() + "   file.exists: " + cFile.exists());
            if (cFile.exists()) {
                try {
                    resource.saveMD5(jsonObject, mSharedPreferences, cFile.getName(), getMd5ByFileToUpperCase(cFile), zipMD5);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Upper-cased so that values saved by saveResourceMD5 compare equal to those recomputed in
     * checkMD5IsSame2, whatever letter case the hash comes in.
     */
    private static String getMd5ByFileToUpperCase(File file) throws FileNotFoundException {
        return MD5Utils.getFileMD5(file).toUpperCase();
    }

    private void decErrorCallback(Exception exception) {
        if (mDecErrorCallback != null) {
            mDecErrorCallback.decErrorCallback(exception);
        }
    }

    public interface DecErrorCallback {
        void decErrorCallback(Exception e);
    }

    private ZipMD5Entity getResourceEntity() {
        ZipMD5Entity resource = new ZipMD5Entity(mSharedPreferences.getString(SP_SSOUND_SDK, ""));
        return resource;
    }

    /**
     * Returns null when opening fails, after logging the error. A missing or non-file native path
     * is only logged at first; the FileInputStream constructor then throws, which leads to that
     * null.
     */
    private InputStream getResourceInputStream(String assetsFileName, String nativeZipPath) {
        InputStream stream = null;
        try {
            if (TextUtils.isEmpty(nativeZipPath)) {
                stream = mContext.getAssets().open(assetsFileName);
            } else {
                File nativeZipFile = new File(nativeZipPath);
                if (!nativeZipFile.exists()) {
                    LocalLog.e(TAG, "NativeZipPath is not exists, " + nativeZipPath);
                }
                if (!nativeZipFile.isFile()) {
                    LocalLog.e(TAG, "NativeZipPath is not a file, " + nativeZipPath);
                }
                stream = new FileInputStream(nativeZipFile);
            }
        } catch (IOException e) {
            LocalLog.e(TAG, e.toString());
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * 检测             ssound_sdk.zip                 文件是否有变化
     *
     * @param resourceFile zip解压之后的目录
     * @return true : zip文件没有变化, false : zip文件有变化
     */
    private boolean checkMD5IsSame2(File resourceFile, ZipMD5Entity resource) {
        // The check fails when the zip MD5 differs from the stored one, when a file is missing, or
        // when a file's hash differs from its stored value.
        LocalLog.d(TAG, "before zip md5: " + resource.zipMD5 + "     current zip md5: " + zipMD5);
        //判断zip文件有没有发生变化，如果发生变化了，需要重新解压
        if (!TextUtils.equals(zipMD5, resource.zipMD5)) {
            LocalLog.w(TAG, "Offline resources'MD5 don't equal, checkResourceIsExist : false");
            return false;
        }
        //判断zip呀解压之后，文件有没有缺失，如果缺失了，需要重新解压
        List<String> resourcePathList = ZipMD5Entity.addResourcePathList(resourceFile, this.mOffLineEnum);
        // The check also fails when the expected file count differs from the length reported for
        // the stored JSON.
        if (resourcePathList.size() != resource.getJSONLength(mSharedPreferences.getString(SP_SSOUND_SDK, ""))) {
            LocalLog.w(TAG, "Offline resources'num don't match, checkResourceIsExist : false");
            return false;
        }
        for (int position = 0; position < resourcePathList.size(); position++) {
            File cFile = new File(resourcePathList.get(position));
            LocalLog.d(TAG, "file'name: " + cFile.getName());
            if (!cFile.exists()) {
                LocalLog.d(TAG, "checkResourceIsExist : false");
                return false;
            } else {
                // A file that cannot be opened for hashing is skipped rather than failing the
                // check.
                try {
                    //ssound_sdk.zip文件有没有发生变化，需要比较解压目录各文件的md5值是否有变化
                    if (!resource.loadMD5(mSharedPreferences.getString(SP_SSOUND_SDK, ""), cFile.getName()).equals(getMd5ByFileToUpperCase(cFile))) {
                        return false;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        LocalLog.d(TAG, "checkResourceIsExist : true");
        return true;
    }

    /**********************************************清空文件夹操作*************************************************************/

    private static void removeDirectory(File resourceFile) {
        // Deletes depth-first: each child is renamed to its path plus the current millisecond time
        // and then deleted, and the directory itself goes last. Non-directories are ignored, and a
        // null listing or a null child makes it return early.
        if (resourceFile.isDirectory()) {
            File[] childFileList = resourceFile.listFiles();
            if (childFileList == null) {
                return;
            }
            for (int position = 0; position < childFileList.length; position++) {
                File childFile = childFileList[position];
                if (childFile == null) {
                    return;
                }
                if (childFile.isDirectory()) {
                    removeDirectory(childFile);
                }
                File catchFile = new File(childFile.getAbsolutePath() + System.currentTimeMillis());
                childFile.renameTo(catchFile);
                catchFile.delete();
            }
            File catchFile = new File(resourceFile.getAbsolutePath() + System.currentTimeMillis());
            resourceFile.renameTo(catchFile);
            catchFile.delete();
        }
    }

    /**
     * Get the external app specific directory.
     *
     * @param c Context to access package directories.
     * @return External files directory
     */
    private static File externalFilesDir(Context c) {
        // Falls back to the internal files directory when the external one is unavailable or does
        // not exist.
        File result = c.getExternalFilesDir(null);
        if (result == null || !result.exists()) {
            result = c.getFilesDir();
        }
        return result;
    }

    private void setDecErrorCallback(DecErrorCallback decErrorCallback) {
        mDecErrorCallback = decErrorCallback;
    }

    public void setOnUzipErrorListener(OnUnzipError listener) {
        this.mOnUnzipError = listener;
    }

    /**
     * @Description: 解压失败监听
     */
    public interface OnUnzipError {
        void unZipError();
    }

    /**
     * A null check makes unzip use UnzipCheckDefaultImpl.
     */
    public void setUnzipCheck(UnzipCheckInterface checkInterface) {
        this.mSafeCheckInterface = checkInterface;
    }

}
