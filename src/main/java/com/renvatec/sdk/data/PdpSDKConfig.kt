/*
 * Holds the SDK's fixed settings, which are built through the nested Builder, plus a mutable user
 * binding. Each Builder setter stores one flag and returns the same builder for chaining. build
 * passes the flags to the constructor and then writes userId into the new config, but only if one
 * was given. Animation timings are derived from disableAnimation. User lookup tries the per-book
 * map first, then the set user ID, then a flavour default from PdpSdkUtils.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.callback.PdpSDKCallback

data class PdpSDKConfig(
    val appKey: String,
    val isDebug: Boolean,
    private val disableAnimation: Boolean,
    val showShareButton: Boolean,
    val showContentFeedback: Boolean,
    val showEyeProtectionMode: Boolean,
    val needAdjustBookPageImage: Boolean,
    val sdkCallback: PdpSDKCallback?
) {
    /**
     * Every flag starts false and the callback starts null, so building with only appKey gives a
     * config with all features off and animation on.
     */
    class Builder(private val appKey: String) {
        private var isDebug: Boolean = false
        private var disableAnimation: Boolean = false
        private var showShareButton: Boolean = false
        private var showContentFeedback: Boolean = false
        private var showEyeProtectionMode: Boolean = false
        private var needAdjustBookPageImage: Boolean = false
        private var sdkCallback: PdpSDKCallback? = null
        private var userId: String? = null

        fun build(): PdpSDKConfig {
            return PdpSDKConfig(
                appKey,
                isDebug,
                disableAnimation,
                showShareButton,
                showContentFeedback,
                showEyeProtectionMode,
                needAdjustBookPageImage,
                sdkCallback
            ).also {
                // userId is not a constructor parameter, so it is applied after construction; when
                // it is skipped, _userId stays null and the flavour default applies.
                if (userId != null) {
                    it.userId = userId!!
                }
            }
        }

        fun disableAnimation(disable: Boolean): Builder {
            this.disableAnimation = disable
            return this
        }

        fun isDebug(isDebug: Boolean): Builder {
            this.isDebug = isDebug
            return this
        }

        fun needAdjustBookPageImage(needAdjustBookPageImage: Boolean): Builder {
            this.needAdjustBookPageImage = needAdjustBookPageImage
            return this
        }

        fun sdkCallback(sdkCallback: PdpSDKCallback): Builder {
            this.sdkCallback = sdkCallback
            return this
        }

        fun showContentFeedback(show: Boolean): Builder {
            this.showContentFeedback = show
            return this
        }

        fun showEyeProtectionMode(show: Boolean): Builder {
            this.showEyeProtectionMode = show
            return this
        }

        fun showShareButton(show: Boolean): Builder {
            this.showShareButton = show
            return this
        }

        fun userId(userId: String): Builder {
            this.userId = userId
            return this
        }
    }
    /**
     * Set only through userId or the builder; null means the flavour default from getUserId is
     * used.
     */
    private var _userId = null as String?
    val isEnableAnimation: Boolean
        get() = !disableAnimation
    /**
     * Both timings drop to 0 when animation is disabled; for example, disableAnimation(true) gives
     * 0 here instead of 350.
     */
    val animationDuration: Long
        get() = if (isEnableAnimation) 350L else 0L
    /**
     * 页面轨道依次出现的总时长，关闭动画时为 0
     */
    val playInterval: Long
        get() = if (isEnableAnimation) 1000L else 0L
    /**
     * Keys may be null, and an entry under the null key also overrides userId, because its getter
     * calls getUserId(null).
     */
    var userBookMap: MutableMap<String?, String> = HashMap()
    fun getUserId(bookId: String?): String {
        // 书籍未单独绑定用户时，回退到已设置的用户 ID 或默认值
        val fallbackUserId = {
            _userId ?: { if (PdpSdkUtils.isPep()) "pep" else "zypp" }()
        }
        // Example: with userBookMap["b1"] = "u1" and _userId = "u2", book b1 gives "u1" and any
        // other book gives "u2"; after clearUserId, other books get the flavour default.
        return userBookMap[bookId] ?: fallbackUserId()
    }
    var userId: String
        get() = getUserId(null)
        set(value) {
            _userId = value
        }
    fun clearUserId() {
        _userId = null
    }
}
