/*
 * Plays short sounds through one shared SoundPool, loading a file path, raw resource or asset on
 * the first request and playing it once loading finishes. The pool, the list of loaded samples,
 * the pending per-sample volumes and the list pairing each caller key with its stream ids live in
 * the companion object, so every instance shares them. The public play methods launch on the IO
 * dispatcher and call playSound first; a result of -1 means the sample is not loaded or not yet
 * complete, so the matching load method runs and the load-complete listener later starts playback.
 * Pause, resume, setVolume and the stop methods find streams by caller key in currentPlaySound.
 * After release, getInstance builds a new instance, and its init block creates a new pool.
 */
package com.renvatec.sdk.nb_tools.sound_pool

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 音效播放工具
 * 外部传入资源id、assets名称或文件路径直接播放 未加载时先加载 加载完成后再播放
 */
class SoundPoolUtils {

    init {
        soundPool = SoundPool.Builder().apply {
            setAudioAttributes(
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
            )
            // Up to 50 streams may sound at once.
            setMaxStreams(50)  //设置最大流数 在同一时间播放的最大数量
        }.build()
        // Every constructor call replaces the shared pool and registers this listener on it;
        // status 0 is success, and any other status leaves the sample unplayable through
        // playSound.
        soundPool?.setOnLoadCompleteListener { _, sampleId, status ->
            Log.d(TAG, "init-> sampleId:$sampleId,status:$status")
            //加载音效成功
            if (status == 0) {
                // Matching is by sample id, so only entries added by the load methods are started
                // here, each with the loop count saved at load time.
                soundList.forEach {
                    if (it.id == sampleId) {
                        it.complete = true
                        //检测 如果是需要立即播放 进行立即播放
                        if (it.immediatePlay) {
                            // The flag is cleared before playing, so the sample is not started a
                            // second time.
                            it.immediatePlay = false
                            // playSound is called with the volume given to loadFile, or the
                            // default volume when none was given.
                            playSound(it.name, it.immediatePlayLoop, pendingVolume.remove(sampleId) ?: 1F)
                        }
                    }
                }
            }
        }
    }

    private suspend fun loadFile(path: String, loop: Int, volume: Float) {
        withContext(Dispatchers.IO) {
            try {
                //最后一个参数  priority 在目前版本没用  直接设置为1
                val resId = soundPool?.load(path, 1) ?: return@withContext
                // The volume is kept under the sample id so the load-complete listener can apply
                // it; resource and asset loads store none and play at 1.
                pendingVolume[resId] = volume
                soundList.add(SoundPoolData(path, resId, false, true, loop))
                return@withContext
            } catch (e: Exception) {
                Log.e(TAG, "loadFile-> 播放音效失败", e)

            }
        }
    }

    private suspend fun loadResource(context: Context, resId: Int, loop: Int) {
        withContext(Dispatchers.IO) {
            try {
                //最后一个参数  priority 在目前版本没用  直接设置为1
                val id = soundPool?.load(context, resId, 1) ?: return@withContext
                soundList.add(SoundPoolData(resId, id, false, true, loop))
                return@withContext
            } catch (e: Exception) {
                Log.e(TAG, "loadResource-> 播放音效失败", e)
            }
        }
    }

    private suspend fun loadAssetsFile(context: Context, name: String, loop: Int) {
        withContext(Dispatchers.IO) {
            try {
                // openFd throws for assets stored compressed, and that exception is logged by the
                // catch below. `use` closes the descriptor once load has been called.
                context.assets.openFd(name).use { assetFileDescriptor ->
                    val id = soundPool?.load(assetFileDescriptor, 1) ?: return@withContext
                    soundList.add(SoundPoolData(name, id, false, true, loop))
                }
            } catch (e: Exception) {
                Log.e(TAG, "loadAssetsFile-> 播放音效失败 Exception = $e")
            }
        }
    }


    @JvmOverloads
    fun playImmediatelyWithResource(context: Context, resId: Int, loop: Int = 0) {
        // Each call makes its own scope not tied to any lifecycle and returns at once, so the
        // stream id is never returned to the caller.
        CoroutineScope(Dispatchers.IO).launch {
            //如果没播放
            if (playSound(resId, loop) == -1) {
                loadResource(context, resId, loop)
            }
        }
    }

    fun playImmediatelyWithFilePath(filePath: String, loop: Int = 0, volume: Float = 1F) {
        CoroutineScope(Dispatchers.IO).launch {
            if (playSound(filePath, loop, volume) == -1) {
                loadFile(filePath, loop, volume)
            }
        }
    }

    fun setVolume(path: String, volume: Float) {
        // Only the first stream recorded for this path is changed, even when the sound is playing
        // several times.
        val audioId = currentPlaySound.find { it.first == path }?.second
        if (audioId == null) {
            val item = soundList.find { it.name == path } ?: return
            val soundId = item.id
            soundPool?.setVolume(soundId, volume, volume)
        } else {
            soundPool?.setVolume(audioId, volume, volume)
        }
    }


    @JvmOverloads
    fun playImmediatelyWithAssetsName(context: Context, name: String, loop: Int = 0) {
        CoroutineScope(Dispatchers.IO).launch {
            //如果没播放
            if (playSound(name, loop) == -1) {
                loadAssetsFile(context, name, loop)
            }
        }

    }


    /**
     * Plays once at full volume, and only if the named sample has already finished loading;
     * nothing is loaded here.
     */
    fun playSound(id: String): Int {
        return playSound(id, 0)
    }

    /***
     * 播放音效
     * volume: 左右声道的音量 0-1
     * loop: 循环次数 0:不循环 -1:无限循环
     * 返回流id 未播放时返回-1
     */
    private fun playSound(
        id: Any,
        loop: Int,
        volume: Float = 1F
    ): Int {
        soundList.forEach {
            // The first complete entry whose key equals id wins. For example, after
            // playImmediatelyWithAssetsName(ctx, "a.ogg"), playSound("a.ogg") matches that entry
            // once loading is complete.
            if (it?.name == id && it?.complete == true) {
                val steamId = soundPool?.play(it.id, volume, volume, 0, loop, 1F)
                if (steamId != null) {
                    // Entries stay in this list until a stop, unload or release method removes
                    // them, even after a non-looping sound has ended.
                    currentPlaySound.add(Pair(id, steamId))
                    return steamId
                }
                return -1
            }
        }
        return -1
    }

    /***
     * 暂停某一id的音乐
     */
    fun pause(path: String) {
        // Only the first stream recorded for the path is paused.
        val steamId = currentPlaySound.find { it.first == path }?.second
        if (steamId != null) {
            soundPool?.pause(steamId)
        }
    }

    /**
     * 继续播放指定的音效
     */
    fun resume(path: String) {
        val steamId = currentPlaySound.find { it.first == path }?.second
        if (steamId != null) {
            soundPool?.resume(steamId)
        }
    }

    /**
     * 释放指定的音效
     */
    fun unloadSound(path: String) {
        // CopyOnWriteArrayList iterates over a snapshot, so removing entries inside this loop does
        // not throw.
        soundList.forEach { data ->
            if (data?.name == path) {
                soundPool?.unload(data.id)
                soundList.remove(data)
                val pair = currentPlaySound.find { data.id == it.second }
                if (pair != null) {
                    currentPlaySound.remove(pair)
                    return
                }
            }
        }
    }

    /**
     * 根据流id停止播放
     */
    fun stop(id: Int) {
        soundPool?.stop(id)
        // The loop removes at most one pair with this stream id and then returns.
        currentPlaySound.forEach {
            if (id == it.second) {
                currentPlaySound.remove(it)
                return
            }
        }
    }

    fun stopWithName(name: Any) {
        if (currentPlaySound.isNotEmpty()) {
            // Only the earliest stream recorded under this key is stopped; any later ones stay in
            // the list.
            val pair = currentPlaySound.find { it.first == name } ?: return
            soundPool?.stop(pair.second)
            currentPlaySound.remove(pair)
        }

    }


    /**
     * 停止所有播放
     */
    fun stop() {
        if (currentPlaySound.isNotEmpty()) {
            currentPlaySound.forEach {
                soundPool?.stop(it.second)
            }
            currentPlaySound.clear()
        }
    }

    /**
     * 释放所有内容 回收soundPool
     */
    fun release() {
        // Once the pool is null, the play methods return -1, and the other calls do nothing until
        // getInstance creates a new pool.
        soundPool?.release()
        soundPool = null
        instance = null
        currentPlaySound.clear()
        soundList.clear()
        pendingVolume.clear()
    }

    companion object {
        const val TAG = "SoundPoolUtils"
        private var instance: SoundPoolUtils? = null

        private var soundPool: SoundPool? = null

        /**
         * CopyOnWriteArrayList lets the load coroutines and the load-complete callback add entries
         * and read the list at the same time.
         */
        private val soundList = CopyOnWriteArrayList<SoundPoolData>()

        //加载中的音量   <sampleId,volume>
        private val pendingVolume = ConcurrentHashMap<Int, Float>()

        //当前播放的音效   <path or resId,steamId>
        private val currentPlaySound = CopyOnWriteArrayList<Pair<Any, Int>>()

        @JvmStatic
        fun getInstance(): SoundPoolUtils {
            if (instance == null) {
                instance = SoundPoolUtils()
            }
            return instance!!
        }
    }


}
