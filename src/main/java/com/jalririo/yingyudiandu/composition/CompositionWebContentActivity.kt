/*
 * Shows one composition detail page inside a WebView. onCreate reads the extras passed by the list
 * adapter and paints the title bar, background and a covering view with the given color. It then
 * loads a detail page whose query carries those extras Base64-encoded. A chrome client watches
 * load progress and, through the main-thread handler, hides the cover and spinner a second after
 * loading completes. onDestroy drops that pending message.
 */
package com.jalririo.yingyudiandu.composition

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.jalririo.yingyudiandu.R
import com.jalririo.yingyudiandu.base.MyApplication
import com.jalririo.yingyudiandu.base.ShareBaseActivity
import com.jalririo.yingyudiandu.bean.GetHostBean
import com.jalririo.yingyudiandu.composition.widgets.webview.CustomWebView
import com.jalririo.yingyudiandu.composition.widgets.webview.init

/**
 * 作文详情Web容器
 */

class CompositionWebContentActivity : ShareBaseActivity() {

    /**
     * Filled from the "title" extra in initView, shown nowhere directly, and also sent inside the
     * page query.
     */
    private var compositionTitle: String = ""

    /**
     * Cover view laid over the WebView while loading; initView tints it with the page color and
     * the handler hides it.
     */
    private val frontView by lazy { findViewById<View>(R.id.frontView) }
    private val tvHomeTitle by lazy { findViewById<TextView>(R.id.tv_home_title) }
    private val progressBar by lazy { findViewById<ProgressBar>(R.id.progressbar) }
    private val relativeLayoutTitle by lazy { findViewById<RelativeLayout>(R.id.relativeLayoutTitle) }
    private val compositionWebBackground by lazy { findViewById<ConstraintLayout>(R.id.compositionWebBackground) }
    private val frameLayoutWebView by lazy { findViewById<FrameLayout>(R.id.frameLayoutWebView) }

    // 页面加载完成后隐藏遮罩和进度条
    private val handler = object : Handler(Looper.getMainLooper()) {
        // Only what == 0 is handled, the message posted from onProgressChanged, so cover and
        // spinner stay until progress hits 100 plus the delay.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                frontView.visibility = View.GONE
                progressBar.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_composition_web_contnet)
        MyApplication.getInstance().addActivity_composition(this)
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        initView()
        initTitle()
    }

    private fun initView() {
        val bundle = intent.extras
        // Each extra falls back to a default when absent; the color default is white, so
        // parseColor below gets a parseable value.
        val colorName = bundle?.getString("color", "#ffffff") ?: "#ffffff"
        val imageUrl: String = bundle?.getString("image", "") ?: ""
        val id: String = bundle?.getString("id", "") ?: ""
        val type: String = bundle?.getString("type", "") ?: ""
        compositionTitle = bundle?.getString("title", "") ?: ""

        // parseColor throws IllegalArgumentException for a string it cannot parse, so the color
        // extra must be a form such as #rrggbb.
        val color = Color.parseColor(colorName)
        setStatusBarAndNavigationBarColor(color, false)

        relativeLayoutTitle.setBackgroundColor(color)
        compositionWebBackground.setBackgroundColor(color)

        // The WebView is created in code and added with -1, -1, which is MATCH_PARENT in both
        // directions.
        val webView = CustomWebView(mContext)
        webView.setBackgroundColor(color)
        frameLayoutWebView.addView(webView, FrameLayout.LayoutParams(-1, -1))

        frontView.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
        frontView.setBackgroundColor(color)

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView?, progress: Int) {
                super.onProgressChanged(webView, progress)
                if (progress == 100) {
                    // Posts what 0 after 1000 ms; if 100 is reported more than once, several
                    // messages queue, each hiding the same views again.
                    handler.sendEmptyMessageDelayed(0, 1000)
                }
            }
        }
        // Values are joined unescaped as a query string, e.g. id 12 and type 2 give
        // "id=12&type=2&image=...".
        val originContent = "id=$id&type=$type&image=$imageUrl&color=$colorName&title=$compositionTitle"
        // NO_WRAP keeps the encoded string free of line breaks so it fits in the single a=
        // parameter.
        val content = Base64.encodeToString(originContent.toByteArray(), Base64.NO_WRAP)
        // Both lambdas are handed to init: one copies the WebView's current title into the header,
        // the other reveals the empty_content layout.
        webView.init(
            mContext,
            "${GetHostBean.Urls.getInstance().getK_webUrl()}/zuowen/detail.html?a=$content",
            dealTitle = {
                tvHomeTitle.text = webView.title
            },
            showEmptyPage = {
                findViewById<LinearLayout>(R.id.empty_content).visibility = View.VISIBLE
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the delayed hide message so it cannot touch views of a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

    private fun initTitle() {
        findViewById<ImageView>(R.id.tv_web_off).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // Close calls exit_composition on the application object, while back below only
                // finishes this activity.
                MyApplication.getInstance().exit_composition()
            }
        }
        findViewById<ImageView>(R.id.iv_web_back).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                finish()
            }
        }
        findViewById<ImageView>(R.id.iv_ceping_home_share).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // The share popup is anchored on the root background layout.
                initSharePopupWindow(compositionWebBackground)
            }
        }
    }

}
