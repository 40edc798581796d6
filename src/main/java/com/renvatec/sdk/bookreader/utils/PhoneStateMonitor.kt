/*
 * Watches phone call state through one shared monitor. startMonitoring stores the context and
 * checks READ_PHONE_STATE, then registers a receiver for phone state broadcasts. That happens
 * either at once or only after the host forwards a granted result to onRequestPermissionsResult.
 * The host must supply a PermissionRequestHandler to ask for the permission. Each broadcast
 * becomes a ringing, idle or off-hook call on the single PhoneStateListener, and stopMonitoring or
 * release unregisters the receiver.
 */
package com.renvatec.sdk.bookreader.utils

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.renvatec.sdk.nb_tools.log.NBLog

/**
 * 电话状态监听器类，支持动态权限和广播两种方式监听来电状态
 * 采用懒加载单例模式
 */
class PhoneStateMonitor private constructor() {

    /**
     * Context kept from startMonitoring; registration and unregistration both use it, so they act
     * on the same object.
     */
    private var context: Context? = null
    /**
     * Only one listener is held: setting a new one replaces the old, and null silences all
     * callbacks.
     */
    private var phoneStateListener: PhoneStateListener? = null
    private var callStateReceiver: CallStateReceiver? = null
    /**
     * Set true only after registerReceiver succeeds and false in stopMonitoring; it stays false
     * while a permission request is pending.
     */
    private var isMonitoring = false
    /**
     * Without a handler, a missing permission is reported through onError and monitoring never
     * starts.
     */
    private var permissionRequestHandler: PermissionRequestHandler? = null

    /**
     * 电话状态监听接口
     */
    abstract class PhoneStateListener {
        /**
         * 电话响铃状态
         * @param incomingNumber 来电号码
         */
        open fun onPhoneRinging(incomingNumber: String?) {}

        /**
         * 电话挂断状态
         */
        open fun onPhoneIdle() {}

        /**
         * 电话接通状态
         */
        open fun onPhoneOffHook() {}

        /**
         * 权限被拒绝回调
         */
        open fun onPermissionDenied() {}

        /**
         * 权限授予回调
         */
        open fun onPermissionGranted() {}

        /**
         * Receives the failure text when no PermissionRequestHandler is set or when receiver
         * registration throws.
         */
        open fun onError(message: String) {}
    }

    /**
     * 权限请求处理接口，用于在Activity中处理权限请求
     */
    interface PermissionRequestHandler {
        /**
         * 请求权限
         * @param permissions 需要请求的权限数组
         * @param requestCode 请求码
         */
        fun onPermissionRequest(permissions: Array<String>, requestCode: Int)
    }

    companion object {
        private const val TAG = "PhoneStateMonitor"
        /**
         * Passed to the handler and matched in onRequestPermissionsResult; results carrying any
         * other code are ignored.
         */
        private const val PERMISSION_REQUEST_CODE = 100

        @Volatile
        private var cachedInstance: PhoneStateMonitor? = null

        /**
         * 获取懒加载单例实例
         */
        val instance: PhoneStateMonitor
            get() {
                // Double-checked locking: the volatile field is read once without the lock and
                // checked again inside it before constructing, so concurrent first calls share one
                // instance.
                return cachedInstance ?: synchronized(this) {
                    cachedInstance ?: PhoneStateMonitor().also { cachedInstance = it }
                }
            }
    }

    /**
     * 设置权限请求处理器
     * @param handler 权限请求处理器
     * @return 当前实例，支持链式调用
     */
    fun setPermissionRequestHandler(handler: PermissionRequestHandler?): PhoneStateMonitor {
        this.permissionRequestHandler = handler
        return this
    }

    /**
     * 设置监听器
     * @param listener 电话状态监听器
     * @return 当前实例，支持链式调用
     */
    fun setPhoneStateListener(listener: PhoneStateListener?): PhoneStateMonitor {
        this.phoneStateListener = listener
        return this
    }

    /**
     * 开始监听电话状态
     * @param context 上下文
     * @return 当前实例，支持链式调用
     */
    fun startMonitoring(context: Context?): PhoneStateMonitor {
        // A null context is ignored silently and nothing reaches the listener.
        if (context == null) return this

        // 防止重复开始监听
        if (isMonitoring) {
            return this
        }

        // Replaces any earlier context; because isMonitoring is false during a pending permission
        // request, calling again re-runs the check and can request again.
        this.context = context
        checkAndRequestPermissions()
        return this
    }

    /**
     * 停止监听电话状态
     */
    fun stopMonitoring() {
        if (isMonitoring) {
            callStateReceiver?.let {
                // Unregisters from the stored context, the same one used to register; the receiver
                // and context references are kept.
                context?.unregisterReceiver(it)
            }
            isMonitoring = false
        }
    }

    /**
     * 判断是否正在监听
     */
    fun isMonitoring(): Boolean {
        return isMonitoring
    }

    /**
     * 释放资源
     */
    fun release() {
        stopMonitoring()
        // The next instance access then builds a fresh monitor with no listener or handler, while
        // existing references keep pointing at this object.
        cachedInstance = null
    }

    /**
     * 检查并请求所有必要权限
     */
    private fun checkAndRequestPermissions() {
        val context = context ?: return

        // Below API 23 permissions are granted at install, so the receiver is registered directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE)
            val permissionsToRequest = permissions.filter {
                ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
            }

            // The elvis branch runs only when the handler is null; when a handler exists,
            // monitoring waits until onRequestPermissionsResult reports a grant.
            if (permissionsToRequest.isNotEmpty()) {
                // 使用权限请求处理器处理权限请求
                permissionRequestHandler?.onPermissionRequest(
                    permissionsToRequest.toTypedArray(), PERMISSION_REQUEST_CODE
                ) ?: run {
                    phoneStateListener?.onError("请设置 PermissionRequestHandler 来处理权限请求")
                }
            } else {
                initCallStateReceiver()
            }
        } else {
            initCallStateReceiver()
        }
    }

    /**
     * 权限请求回调处理
     */
    fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // Only a matching code with every entry granted registers the receiver. For example,
        // grantResults [GRANTED, DENIED] leaves allGranted false and reports denial.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            var allGranted = grantResults.isNotEmpty()

            // An empty grantResults, as when a request is cancelled, counts as not granted.
            for (i in grantResults.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false
                }
            }

            if (allGranted) {
                phoneStateListener?.onPermissionGranted()
                initCallStateReceiver()
            } else {
                phoneStateListener?.onPermissionDenied()
                NBLog.d(TAG, "权限被拒绝，无法监听电话状态")
            }
        }
    }

    /**
     * 初始化广播接收器
     */
    private fun initCallStateReceiver() {
        val context = context ?: return

        NBLog.d(TAG, "初始化电话状态接收器...")

        // 如果已经注册过，先取消注册
        if (isMonitoring) {
            // Unregisters any existing receiver first, so a repeat call never leaves two receivers
            // registered on the context.
            stopMonitoring()
        }

        callStateReceiver = CallStateReceiver()
        val intentFilter = IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED)

        try {
            context.registerReceiver(callStateReceiver, intentFilter)
            // If registerReceiver throws, isMonitoring stays false and the failure reaches the
            // listener through onError.
            isMonitoring = true
            NBLog.d(TAG, "广播接收器注册成功")
        } catch (e: Exception) {
            NBLog.d(TAG, "广播接收器注册失败: ${e.message}")
            phoneStateListener?.onError("广播接收器注册失败: ${e.message}")
        }
    }

    /**
     * 广播接收器，监听电话状态
     */
    private inner class CallStateReceiver : BroadcastReceiver() {
        /**
         * Runs on the main thread because registerReceiver is called without a Handler, so
         * listener callbacks arrive there too.
         */
        override fun onReceive(context: Context?, intent: Intent?) {

            NBLog.d(TAG, "收到广播")
            NBLog.d(TAG, "Intent Action: ${intent?.action}")
            NBLog.d(TAG, "Intent Extras: ${intent?.extras}")

            if (intent?.action == TelephonyManager.ACTION_PHONE_STATE_CHANGED) {
                val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
                NBLog.d(TAG, "电话状态: $state")

                // May be null; it is passed on unchanged to onPhoneRinging.
                val incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
                NBLog.d(TAG, "来电号码: $incomingNumber")

                // A missing or unknown state matches no branch and is ignored.
                when (state) {
                    TelephonyManager.EXTRA_STATE_RINGING -> {
                        NBLog.d(TAG, "电话响铃")
                        phoneStateListener?.onPhoneRinging(incomingNumber)
                    }

                    TelephonyManager.EXTRA_STATE_IDLE -> {
                        NBLog.d(TAG, "电话挂断")
                        phoneStateListener?.onPhoneIdle()
                    }

                    TelephonyManager.EXTRA_STATE_OFFHOOK -> {
                        NBLog.d(TAG, "电话接通")
                        phoneStateListener?.onPhoneOffHook()
                    }

                    else -> {}
                }
            } else {
                NBLog.d(TAG, "收到其他广播: ${intent?.action}")
            }
        }
    }
}
