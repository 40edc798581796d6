package com.renvatec.sdk.nb_tools.media.core

import android.net.Uri
import android.view.SurfaceView
import android.view.TextureView

import androidx.media3.common.VideoSize

import java.util.concurrent.CopyOnWriteArraySet

/**
 * 描述：定义媒体播放器的通用接口，为多种播放器实现提供统一的 API 规范
 */
interface IMediaPlayer {
    //==============================================================================================
    // 核心属性 (Core Properties)
    //==============================================================================================

    /** 当前媒体时长（毫秒） */
    val duration: Long

    /** 已缓冲的位置（毫秒） */
    val bufferedPosition: Long

    /** 当前播放位置（毫秒） */
    val currentPosition: Long

    /** 当前播放状态 */
    val playbackState: Int

    /** 当前媒体项的视频尺寸信息 */
    val videoSize: VideoSize

    /** 当前播放的媒体内容的URL地址 */
    val currentPlayUrl: String?

    /** 当前音频会话ID */
    val audioSessionId: Int

    /** 媒体播放速度。1.0f 表示正常速度 */
    var playbackSpeed: Float

    /** 获取或设置当前的循环播放模式 */
    @setparam:PlayMode
    var repeatMode: Int

    /** 获取或设置播放器的音量，范围为 0.0 (静音) 到 1.0 (最大音量) */
    var volume: Float

    /** 获取或设置播放器是否在准备好后自动播放 */
    var playWhenReady: Boolean

    /** 播放器是否正在加载数据 */
    val isLoading: Boolean

    /** 判断播放器当前是否正在播放 */
    val isPlaying: Boolean

    /** 是否是加密文件 */
    val isEncrypt: Boolean

    /** 存储已注册的播放器事件监听器集合 */
    val playerListeners: CopyOnWriteArraySet<PlayerListener>

    //==============================================================================================
    // 核心控制函数 (Core Control Functions)
    //==============================================================================================

    /**
     * 播放或暂停，如果当前未播放，则播放；如果正在播放，则暂停
     */
    fun playOrPause()

    /**
     * 暂停播放
     */
    fun pause()

    /**
     * 开始播放
     */
    fun play()

    /**
     * 停止播放
     */
    fun stop()

    /**
     * 释放所有播放器资源，在播放器不再使用时
     */
    fun release()

    /**
     * 准备播放器，使其进入可播放状态
     */
    fun prepare()

    /**
     * 静音控制
     */
    fun mute()

    /**
     * 定位到指定的播放时间点
     * @param positionMs 要跳转到的时间位置，单位为毫秒
     */
    fun seekTo(positionMs: Long)

    //==============================================================================================
    // 内容设置 (Content Setup)
    //==============================================================================================

    /**
     * 设置单个URI媒体源，准备开始播放
     * @param bookId 书籍ID
     * @param uri 媒体内容的URI地址
     * @param isEncrypt 标识内容是否加密，true表示加密内容
     */
    fun setUri(bookId: String, uri: Uri, isEncrypt: Boolean)

    /**
     * 设置媒体URI列表，以便于播放
     * @param bookId 书籍ID
     * @param uris 要播放的媒体URI数组
     * @param isEncrypted 标识内容是否加密，true表示加密内容
     */
    fun setUriList(bookId: String, uris: Array<Uri>, isEncrypted: Boolean)

    /**
     * 设置用于显示视频的SurfaceView
     * @param surfaceView 用于渲染视频的SurfaceView
     */
    fun setVideoSurfaceView(surfaceView: SurfaceView)

    /**
     * 清除视频渲染目标，解除SurfaceView与播放器的绑定
     * @param surfaceView 要清除的SurfaceView实例
     */
    fun clearVideoSurfaceView(surfaceView: SurfaceView)

    /**
     * 设置用于显示视频的TextureView
     * @param textureView 用于渲染视频的TextureView
     */
    fun setVideoTextureView(textureView: TextureView)

    /**
     * 清除视频渲染目标，解除TextureView与播放器的绑定
     * @param textureView 要清除的TextureView实例
     */
    fun clearVideoTextureView(textureView: TextureView)

    //==============================================================================================
    // 状态与配置方法 (State and Configuration Methods)
    //==============================================================================================

    /**
     * 判断当前是否应该显示播放按钮
     */
    fun shouldShowPlayButton(): Boolean

    /**
     * 处理播放/暂停按钮的点击行为
     */
    fun handlePlayPauseButtonAction()

    /**
     * 启用解码器回退
     */
    fun setEnableDecoderFallback()

    /**
     * 清除缓存
     *
     * @param url 要清除缓存的媒体地址，默认为空
     */
    fun clearCache(@SuppressWarnings("unused") url: String = "")

    //==============================================================================================
    // 监听器管理 (Listener Management)
    //==============================================================================================

    /**
     * 注册一个播放器事件回调监听器
     * @param listener 要注册的监听器实例
     */
    fun addListener(listener: PlayerListener)

    /**
     * 注销一个已注册的播放器事件回调监听器
     * @param listener 要注销的监听器实例
     */
    fun removeListener(listener: PlayerListener)
}
