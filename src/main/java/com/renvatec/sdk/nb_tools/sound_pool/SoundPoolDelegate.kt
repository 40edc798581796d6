/*
 * Plays sounds from assets or file paths through one SoundPool, which is attached to the first
 * LifecycleOwner that plays. A play request runs on an IO coroutine and first tries a sample that
 * has finished loading. If none is found, it starts a load and records the sample in soundList,
 * and the load-complete listener set in onStart plays it once loading succeeds. Every started
 * stream is kept in currentPlaySound as a (name, streamId) pair, so it can be muted or stopped
 * later. onDestroy releases the pool and clears both lists.
 */
package com.renvatec.sdk.nb_tools.sound_pool

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.renvatec.sdk.nb_tools.context
import com.renvatec.sdk.nb_tools.reasonableLifecycle
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SoundPoolDelegate : SoundPoolInterface {

    val TAG = "SoundPoolDelegate"

    private var context: Context? = null
    private var owner: LifecycleOwner? = null

    /**
     * Samples that are loaded or still loading, keyed by asset name or file path. Copy-on-write
     * lets the load listener iterate while IO coroutines add entries.
     */
    private val soundList = CopyOnWriteArrayList<SoundPoolData>()

    /**
     * One (name or path, streamId) pair for each stream that innerPlaySound starts.
     */
    private val currentPlaySound = CopyOnWriteArrayList<Pair<Any, Int>>()

    /**
     * Built on first use and allows up to 50 streams at once.
     */
    private val soundPool by lazy {
        SoundPool.Builder().setAudioAttributes(
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
        ).setMaxStreams(50).build()
    }

    /**
     * Sets both channels of each tracked stream to volume 0 or 1; streams started afterwards still
     * play at full volume.
     */
    override fun LifecycleOwner.muteAllSound(isMute: Boolean) {
        val volume = if (isMute) 0f else 1f
        currentPlaySound.forEach {
            soundPool.setVolume(it.second, volume, volume)
        }
    }

    override fun LifecycleOwner.playSound(name: String, loop:Int) {
        initPlay(this)
        playImmediatelyWithAssetsName(name, loop)
    }

    override fun LifecycleOwner.playFileSound(path: String, loop:Int) {
        initPlay(this)
        playImmediatelyWithFilePath(path,loop)
    }

    /**
     * Only the first owner is kept, so later owners register no observer of their own.
     */
    private fun initPlay(owner: LifecycleOwner) {
        //初始化lifeCycle
        if (this.owner == null) {
            this.context = owner.context
            this.owner = owner
            init()
        }
    }

    private fun init() {
        // If reasonableLifecycle is null, neither the load listener nor the release on destroy is
        // registered.
        owner.reasonableLifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                soundPool.setOnLoadCompleteListener { _, sampleId, status ->
                    Log.d(TAG, "sampleId:" + sampleId + ",status:" + status)
                    // Status 0 means the sample loaded successfully.
                    if (status == 0) {
                        soundList.forEach {
                            if (it.id == sampleId) {
                                it.complete = true
                                //判断是否有需要立即播放的数据,则需要执行播放
                                if (it.immediatePlay) {
                                    it.immediatePlay = false //置为false,避免重复播放
                                    innerPlaySound(it.name, it.immediatePlayLoop)
                                }
                            }
                        }
                    }
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                release()
            }
        })
    }


    /**
     * 立马播放
     */
    private fun playImmediatelyWithAssetsName(name: String, loop:Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val id = innerPlaySound(name,loop)
            if (id == -1) { //尚未加载,需要先异步加载
                loadAssetsFile(name,loop)
            }
        }
    }

    private fun playImmediatelyWithFilePath(filePath: String,loop:Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val id = innerPlaySound(filePath,loop)
            if (id == -1) { //尚未加载,需要先异步加载
                loadFile(filePath,loop)
            }
        }
    }

    /**
     * Plays the first completed sample whose name equals id at full volume, priority 0 and rate 1;
     * loop 0 plays once and -1 repeats until stopped. Returns the streamId, or -1 when no
     * completed sample matches.
     */
    private fun innerPlaySound(id: Any,loop:Int): Int {
        soundList.forEach {
            if (it != null && it.name == id) {
                if (it.complete) {
                    val streamId = soundPool.play(it.id, 1f, 1f, 0, loop, 1f)
                    //添加到播放的页面队列中
                    currentPlaySound.add(Pair(id, streamId))
                    return streamId
                }
            }
        }
        return -1
    }

    /**
     * 异步加载文件
     * 系统apk中的资源文件
     */
    private suspend fun loadAssetsFile(name: String, loop: Int): Boolean? {
        return withContext(Dispatchers.IO) {
            val afd = try {
                context?.assets?.openFd(name)
            } catch (e: IOException) {
                Log.e(TAG, "openFd failed: $name", e)
                null
            }
            // When context is null or openFd throws, afd is null and the function returns null
            // without adding an entry.
            afd?.use {
                val id = soundPool.load(it, 1)
                // The record lets the load listener match this sample id and play it once loading
                // finishes.
                return@use soundList.add(SoundPoolData(name, id, false, true, loop))
            }
        }
    }

    /**
     * 异步加载文件
     * 本地文件路径
     */
    private suspend fun loadFile(path: String, loop: Int): Boolean {
        return withContext(Dispatchers.IO) {
            val id = soundPool.load(path, 1)
            soundList.add(SoundPoolData(path, id, false, true, loop))
        }
    }

    private fun stop(id: Int) {
        soundPool.stop(id)
        //移除
        for (i in currentPlaySound) {
            if (i.second == id) {
                currentPlaySound.remove(i)
                break
            }
        }
    }

    /**
     * Stops every stream started under this name, but keeps their pairs in currentPlaySound.
     */
    override fun stopWithName(name: Any) {
        if (currentPlaySound.isNotEmpty()) {
            currentPlaySound.forEach {
                if (it.first == name) {
                    soundPool.stop(it.second)
                }
            }
        }
    }

    /**
     * Stops all tracked streams and then forgets them.
     */
    override fun stopCurrent() {
        if (currentPlaySound.isNotEmpty()) {
            currentPlaySound.forEach {
                soundPool.stop(it.second)
            }
            currentPlaySound.clear()
        }
    }


    /**
     * Runs from onDestroy and clears both tracking lists along with the pool.
     */
    private fun release() {
        soundPool.release()
        currentPlaySound.clear()
        soundList.clear()
    }
}
