/*
 * Requests a single runtime permission while an explanatory banner is pinned to the top of the
 * activity window, and reports the outcome through a Boolean callback. requestPermission adds the
 * banner, hands the request to HelpDialogFragment, and on each result hides the banner with a
 * slide-out that detaches the view. When a denial or never-ask result arrives within 500 ms of the
 * request, a settings dialog is shown first, and the banner is hidden only after that dialog is
 * dismissed. Banner and dialog texts come from per-permission lookups.
 */
package com.renvatec.sdk.nb_tools.permission

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.renvatec.sdk.nb_tools.NBUtils
import com.renvatec.sdk.nb_tools.removeFromParent
import com.renvatec.sdk.nb_tools.animation.AnimationHelper
import com.renvatec.sdk.nb_tools.dp2px

object PermissionHelper {
    /**
     * 检查是否已授予某个权限
     *
     * @param context
     * @param permission
     * @return
     */
    fun checkPermission(context: Context, permission: String): Boolean {
        // 0 is PackageManager.PERMISSION_GRANTED, so any other result counts as not granted.
        return ContextCompat.checkSelfPermission(
            context,
            permission
        ) == 0
    }


    fun requestPermission(
        activity: FragmentActivity,
        permission: String,
        animDuration: Long = 300,
        callBack: ((Boolean) -> Unit)?
    ) {
        // An already granted permission reports true at once and shows no UI.
        if (checkPermission(activity, permission)) {
            callBack?.invoke(true)
            return
        } else {
            // A finishing activity returns here without invoking callBack, so the caller receives
            // no result.
            if (activity.isFinishing) return
            val view = showTopSnackTips(activity, permission, animDuration)
            // This is the request start time that both denial branches measure against.
            val time = System.currentTimeMillis()
            // The request goes through HelpDialogFragment with request code 1001, and the listener
            // below receives its outcome.
            val fragment = HelpDialogFragment.newInstance()
            fragment.requestAllPermissions(
                activity,
                arrayOf(permission),
                1001,
                object : OnGrantedListener {
                    override fun onGranted(requestCode: Int, permissions: Array<String?>) {
                        callBack?.invoke(true)
                        view.hideSnackTips(animDuration)
                    }

                    override fun onDenied(requestCode: Int, result: Map<String?, Int?>) {
                        callBack?.invoke(false)
                        // A denial reported 200 ms after the request opens the settings dialog,
                        // and the banner stays until that dialog is dismissed. At 800 ms, the
                        // banner simply slides away.
                        if (System.currentTimeMillis() - time < 500) {
                            showPermissionDeniedDialog(permission, activity, animDuration) {
                                view.hideSnackTips(animDuration)
                            }
                        } else {
                            view.hideSnackTips(animDuration)
                        }
                    }

                    // This branch neither invokes the callback nor hides the banner.
                    override fun onGotoSetting() {

                    }

                    // Handled exactly like onDenied, including the same 500 ms check.
                    override fun onNeverAsk(requestCode: Int, result: Map<String?, Int?>) {
                        callBack?.invoke(false)
                        if (System.currentTimeMillis() - time < 500) {
                            showPermissionDeniedDialog(permission, activity, animDuration) {
                                view.hideSnackTips(animDuration)
                            }
                        } else {
                            view.hideSnackTips(animDuration)
                        }
                    }

                })
        }
    }


    /**
     * Builds the banner in code and attaches it to the window's decor root view, so it sits over
     * the activity content. The returned view is what hideSnackTips later removes.
     */
    private fun showTopSnackTips(
        activity: Activity,
        permission: String,
        animDuration: Long
    ): View {
        val context = activity as Context

        // 创建容器
        val layout = LinearLayout(context)
        layout.setBackgroundColor(Color.WHITE)
        layout.setPadding(
            dp2px(context, 20f).toInt(),
            dp2px(context, 30f).toInt(),
            dp2px(context, 20f).toInt(),
            dp2px(context, 10f).toInt()
        )
        layout.setOrientation(LinearLayout.VERTICAL)
        // 创建两个 TextView
        val textView1 = TextView(context)
        val textView2 = TextView(context)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each text spans the width and is as tall
        // as its content. The two 5 dp margins put a 10 dp gap between the texts.
        layout.addView(textView1, ViewGroup.MarginLayoutParams(-1, -2).apply {
            bottomMargin = dp2px(context, 5f).toInt()
        })
        layout.addView(textView2, ViewGroup.MarginLayoutParams(-1, -2).apply {
            topMargin = dp2px(context, 5f).toInt()
        })
        // 设置样式
        textView1.text = getPermissionTip(permission) + "权限申请说明"
        textView1.textSize = 18f
        textView1.setTextColor(Color.BLACK)
        textView1.setTypeface(null, Typeface.BOLD)

        textView2.text = getPermissionContent(permission)
        textView2.textSize = 15f
        textView2.setTextColor(Color.BLACK)


        // The banner is added last, so it is drawn above the existing children. The slide-in
        // starts only once it is attached.
        val rootView = activity.window.decorView.rootView as ViewGroup
        rootView.addView(
            layout,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        AnimationHelper.slideInFromTop(layout, animDuration)

        return layout
    }

    /**
     * Slides the view out, and in the completion lambda handed to AnimationHelper detaches it from
     * its parent, so the banner does not stay in the window after the animation.
     */
    private fun View.hideSnackTips(animDuration: Long) {
        AnimationHelper.slideOutToTop(this, animDuration) {
            removeFromParent()
        }
    }

    private fun showPermissionDeniedDialog(
        permission: String,
        activity: Activity,
        animDuration: Long,
        callBacK: (() -> Unit)?
    ) {
        // requestPermission always passes a callback, so there view is null and the caller's
        // banner is hidden by that callback. With a null callback, this dialog shows a banner of
        // its own and hides it on dismiss.
        val view = if (callBacK == null) {
            showTopSnackTips(activity, permission, animDuration)
        } else null
        // The dialog is not cancelable, so it closes only through its buttons. Either button runs
        // the dismiss listener, and only the positive button also opens settings through
        // NBUtils.openSetting.
        AlertDialog.Builder(activity)
            .setTitle("您已拒绝\"${getPermissionTip(permission)}\"权限")
            .setMessage("如需使用该功能，请前往系统设置开启对应权限！")
            .setNegativeButton("取消", null) // 只是关闭对话框
            .setPositiveButton("设置") { _, _ ->
                NBUtils.openSetting(activity)
            }
            .setOnDismissListener {

                view?.let {
                    it.hideSnackTips(animDuration)
                }
                callBacK?.invoke()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    private fun getPermissionTip(permission: String): String {
        // Only RECORD_AUDIO has a specific label. Every other permission falls back to the generic
        // label in both the banner title and the dialog title.
        return if (permission == android.Manifest.permission.RECORD_AUDIO) {
            "录音/麦克风"
        } else {
            "其他"
        }
    }

    private fun getPermissionContent(permission: String): String {
        // RECORD_AUDIO and WRITE_EXTERNAL_STORAGE have explanations. Any other permission leaves
        // the banner body text blank.
        return if (permission == android.Manifest.permission.RECORD_AUDIO) {
            "对孩子的发音进行评测，帮助孩子纠音打分"
        } else if (permission == android.Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            "获得外部存储权限后，将网络图片保存到本地相册中"
        } else ""
    }
}
