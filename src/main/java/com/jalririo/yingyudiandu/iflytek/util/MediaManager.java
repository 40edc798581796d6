/*
 * Keeps one static MediaPlayer that every call shares. Each play method first releases the
 * previous player and then builds a new one, so starting a sound stops whatever was playing.
 * playSound prepares asynchronously and leaves starting to the caller's onPrepared, which can call
 * start(). playAssetsSound prepares and starts at once. The query and control methods treat a null
 * player as stopped at position 0.
 */
package com.jalririo.yingyudiandu.iflytek.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/** 音频播放：one MediaPlayer for the whole app; a new sound replaces the one playing. */
public class MediaManager {
    private static final String TAG = "MediaManager";
    private static MediaPlayer mPlayer;

    /**
     * Prepares a URL or file path; onPrepared is called when it can start (the caller starts it),
     * onCompletion when it has played to the end, or when it can't be played.
     */
    public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletion, MediaPlayer.OnPreparedListener onPrepared) {
        // Releasing first frees the previous player before the new one is built, which keeps only
        // one player alive.
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
        mPlayer.setOnCompletionListener(onCompletion);
        mPlayer.setOnPreparedListener(onPrepared);
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "can't play " + path, e);
            // A failure is reported through onCompletion, so a caller waiting for the sound to end
            // moves on either way; onPrepared is not called in that case.
            onCompletion.onCompletion(mPlayer);
        }
    }

    /** Plays a sound of the app's assets (e.g. "kaishidati.mp3") at once. */
    public static void playAssetsSound(String name, Context context, MediaPlayer.OnCompletionListener onCompletion) {
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(onCompletion);
        // try-with-resources closes the descriptor after setDataSource has used it. prepare() is
        // synchronous, so the calling thread waits until the asset is ready.
        try (AssetFileDescriptor fd = context.getAssets().openFd(name)) {
            mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "can't play " + name, e);
            onCompletion.onCompletion(mPlayer);
        }
    }

    public static void start() {
        if (mPlayer != null) mPlayer.start();
    }

    public static void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) mPlayer.pause();
    }

    public static void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public static boolean isplaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /** Position in seconds. */
    public static int getCuTime() {
        // Integer division truncates: 2999 ms reads as 2 s.
        return (int) (getCuTimeLong() / 1000);
    }

    /** Length in seconds. */
    public static int getTotalTime() {
        return (int) (getTotalTimeLong() / 1000);
    }

    /** Position in milliseconds. */
    public static long getCuTimeLong() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    /** Length in milliseconds. */
    public static long getTotalTimeLong() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    /** Moves to the position in milliseconds. */
    public static void seekToTime(int ms) {
        if (mPlayer != null) mPlayer.seekTo(ms);
    }
}
