/*
 * Shows a modal dialog with an image loaded from the host-configured save-image URL and lets the
 * user save it to the gallery. showShareImageDialog hides the close and save controls, closes at
 * once if the URL is empty, and hands Glide both a listener and a target. The listener binds the
 * save button to the downloaded bitmap. The target sizes the ImageView and reveals the controls.
 * Saving runs through checkPermission, which requests storage permission only up to Android P,
 * then through saveImg, which picks a gallery writer by API level and opens WeChat;
 * show_quanxian_dialog handles a permanent denial.
 */
package com.jalririo.yingyudiandu.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.jalririo.yingyudiandu.R
import com.jalririo.yingyudiandu.bean.GetHostBean
import com.jalririo.yingyudiandu.utils.DisplayUtil
import com.jalririo.yingyudiandu.utils.GlideTry
import com.jalririo.yingyudiandu.utils.PhotoUtils
import com.jalririo.yingyudiandu.utils.StringUtils
import com.jalririo.yingyudiandu.utils.constant.Constant
import com.jalririo.yingyudiandu.utils.mdialog.AlertDialog

/**
 * 图片分享使用
 */
fun showShareImageDialog(context: Context) {
    val imageDialog = AlertDialog.Builder(context)
        .setContentView(R.layout.baseshareactivity_image_alert)
        .show()
    val shareImage = imageDialog.findViewById<ImageView>(R.id.shareImage)
    // Back presses and outside taps cannot close the dialog, so apart from the automatic closes
    // below, the user leaves it through the close icon or the save button.
    imageDialog.setCanceledOnTouchOutside(false);
    imageDialog.setCancelable(false);
    val iv_close = imageDialog.findViewById<ImageView>(R.id.iv_close)
    imageDialog.setOnClickListener(R.id.iv_close) {
        imageDialog.dismiss()
    }
    iv_close.setOnClickListener {
        imageDialog.dismiss()
    }
    val saveImage = imageDialog.findViewById<TextView>(R.id.saveImage)
    //先隐藏后面再显示出来
    iv_close.visibility = View.GONE
    saveImage.visibility = View.GONE
    // With no configured URL there is nothing to show, so the dialog closes before any load
    // starts.
    if (!StringUtils.isNotEmpty(GetHostBean.Urls.getInstance().getK_saveImgUrl())){
        imageDialog.dismiss()
        return
    }
    GlideTry.glideBitmapTry(
        context,
        GetHostBean.Urls.getInstance().getK_saveImgUrl(),
        object : RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>,
                isFirstResource: Boolean
            ): Boolean {
                imageDialog.dismiss()
                // Returning false lets Glide carry on with its normal failure handling after the
                // dialog has closed.
                return false
            }

            override fun onResourceReady(
                resource: Bitmap,
                model: Any,
                target: Target<Bitmap>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // The save button is bound only here, once the bitmap exists. A tap starts the
                // permission check and then closes the dialog straight away, while a permission
                // request may still be pending.
                saveImage.setOnClickListener {
                    checkPermission(context, resource)
                    imageDialog.dismiss()
                }
                // Returning false lets the CustomTarget below also receive the bitmap.
                return false
            }
        },
        object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                iv_close.visibility = View.VISIBLE
                saveImage.visibility = View.VISIBLE
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val metrics = DisplayMetrics()
                wm.defaultDisplay.getMetrics(metrics)
                val width = metrics.widthPixels // 屏幕宽（像素，如：1080p）
                val height = metrics.heightPixels // 屏幕高（像素，如：2340p）
                // This is the height the image would take at 7/9 of the screen width, using
                // integer division. On a 1080x2340 screen that width is 840, so a 1000x3000 image
                // gives 2520. Adding 80dp exceeds 2340, so the height is capped at 2340/3*2 =
                // 1560; otherwise the width is set to 840.
                val bitmapHeight = resource.height * 1f / resource.width * (width / 9 * 7)
                if (bitmapHeight + DisplayUtil.dip2px(context, 80f) > height) {
                    val layoutParams = shareImage.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height = height / 3 * 2
                } else {
                    val layoutParams = shareImage.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.width = width / 9 * 7
                }
                shareImage.setImageBitmap(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }
        })

}

private fun show_quanxian_dialog(
    permissions: List<String>,
    context: Context
) {
    val buyaactivityDialog = AlertDialog.Builder(context)
        .setContentView(R.layout.dialog_ai_diandu)
        .setText(R.id.buyactivity_sure, "去设置")
        .setText(R.id.buyactivity_cancel, "取消")
        .setText(R.id.buyactivity_sure_aler_tv1, "需要存储权限为您提供保存图片服务，请您前往系统设置进行开启。")
        .show()
    buyaactivityDialog.setOnClickListener(R.id.buyactivity_sure) {
        // Opens the system settings page for the denied permissions, using the application
        // context.
        XXPermissions.startPermissionActivity(
            context.applicationContext,
            permissions
        )
        buyaactivityDialog.dismiss()
    }
    buyaactivityDialog.setOnClickListener(R.id.buyactivity_cancel) {
        buyaactivityDialog.dismiss()
    }
}

private fun checkPermission(context: Context, bitmap: Bitmap) {
    // From Android Q (above P) the image is saved with no runtime request; up to P, storage
    // permission is requested first.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        saveImg(bitmap,context)
        return
    }
    XXPermissions.with(context)
        .permission(Constant.SAVE_IMAGE)
        .request(object : OnPermissionCallback {
            override fun onGranted(
                permissions: MutableList<String>,
                allGranted: Boolean
            ) {
                // If only some permissions were granted, nothing happens.
                if (allGranted) {
                    saveImg(bitmap,context)
                }
            }

            override fun onDenied(
                permissions: MutableList<String>,
                doNotAskAgain: Boolean
            ) {
                // A permanent denial leads to the settings prompt; an ordinary denial only shows a
                // short failure toast.
                if (doNotAskAgain) {
                    show_quanxian_dialog(permissions, context)
                } else {
                    Toast.makeText(
                        context.applicationContext,
                        "权限申请失败！", Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
}

private fun saveImg(bitmap: Bitmap, context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        PhotoUtils.saveImageToGallery2(
            context,
            bitmap,
            true,
            1
        )
    } else {
        PhotoUtils.saveImageToGallery1(
            context,
            bitmap,
            true,
            1
        )
    }
    // After the gallery write returns, a WeChat API handle is created and the WeChat app is
    // opened.
    val wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
    wxapi.openWXApp()
}
