/*
 * Drives the purchase hub, the purchased-item lists, the evaluation-package screen, the points
 * screen and the order history under Robolectric. Each test first writes a signed-in session into
 * shared preferences, then waits on StandIn until the screen's asynchronous load shows. Lists are
 * opened through list, which starts BuyMainFragmentActivity with an index and a title. From the
 * tests, index 0 is books, 1 evaluation packages, 2 videos and 3 listening exams. Taps on list
 * rows go through click, which waits out the lists' tap throttle before tapping the row that owns
 * the listener.
 */
package com.jalririo.yingyudiandu.me

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalririo.yingyudiandu.R
import com.jalririo.yingyudiandu.englishreading.activity.ReadingSelectUnitActivity
import com.jalririo.yingyudiandu.englishreadingaliyun.activity.ReadingALiYunContentActivity
import com.jalririo.yingyudiandu.iflytek.ui.MePingceActivity
import com.jalririo.yingyudiandu.iflytek.ui.texts
import com.jalririo.yingyudiandu.iflytek.ui.textView
import com.jalririo.yingyudiandu.login.LoginActivityNew
import com.jalririo.yingyudiandu.me.activity.BuyHistoryActivity
import com.jalririo.yingyudiandu.me.activity.BuyMainActivity
import com.jalririo.yingyudiandu.me.activity.BuyMainFragmentActivity
import com.jalririo.yingyudiandu.me.activity.CreditActivity
import com.jalririo.yingyudiandu.me.activity.IntegralListActivity
import com.jalririo.yingyudiandu.me.activity.TaskActivity
import com.jalririo.yingyudiandu.module.x5webview.X5ALiActivity
import com.jalririo.yingyudiandu.pay.WXPayActivity
import com.jalririo.yingyudiandu.utils.share.SharepUtils
import com.renvatec.sdk.init.manager.PdpSDKManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.AppApi
import server.StandIn

/** 我的已购 and 我的积分, for a signed-in user, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MeScreensTest {
    /**
     * The application context used both for the preference writes and for building every Intent
     * below.
     */
    private val app: Context = RuntimeEnvironment.getApplication()

    /**
     * StandIn.server is read before each test only so that it is in place before any screen makes
     * its first request; the value is discarded.
     */
    @Before
    fun server() {
        StandIn.server
    }

    /**
     * The order is uid, then the key AppApi.signIn issued for that uid, then the login flag; a
     * later AppApi.signIn for the same uid issues a new key, which makes the stored one stale.
     */
    private fun signIn(uid: String) {
        SharepUtils.setString_info(app, uid, "user_id")
        SharepUtils.setString_info(app, AppApi.signIn(uid), "user_key")
        SharepUtils.saveLogin(app)
    }

    @Test
    fun theHubShowsTheFlavoursCardsAndEachOpensItsList() {
        signIn("u1")
        // The hub's last card shows only once the user's courses have arrived, so the card texts
        // are compared only after card_shipin is shown; asserting earlier would see a shorter
        // list.
        val hub = Robolectric.buildActivity(BuyMainActivity::class.java, Intent(app, BuyMainActivity::class.java)).setup().get()
        // the "dx" flavour hides all but the books and resources; the video card shows once the user has courses
        StandIn.idleUntil { hub.findViewById<View>(R.id.card_shipin).isShown }
        assertEquals(listOf("我的已购", "购买记录", "点读书", "视频", "配套资源"), texts(hub))

        // The video card opens the shared list activity at index 2, titled 已购视频; the top-right
        // share icon on this screen opens the purchase history instead.
        hub.findViewById<View>(R.id.card_shipin).performClick()
        val next = shadowOf(hub).nextStartedActivity
        assertEquals(BuyMainFragmentActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("index", -1))
        assertEquals("已购视频", next.getStringExtra("title"))
        hub.findViewById<View>(R.id.iv_top_home_share).performClick()
        assertEquals(BuyHistoryActivity::class.java.name, shadowOf(hub).nextStartedActivity.component!!.className)
    }

    @Test
    fun theBooksOpenByTheirKind() {
        signIn("u1")
        // Seeds the reader id the books list signs the textbook SDK in with; the assertion on
        // PdpSDKManager.config.userBookMap below checks it was handed over for book 1212001.
        SharepUtils.setString_info(app, "pep-u1", "user_diandush_renjiaoid")
        val books = list(0, "已购点读书")
        // Rows arrive from the server asynchronously, so this waits for the last row; texts
        // returns the list title first, then each book's grade and edition joined by a line break.
        StandIn.idleUntil { textView(books, "四年级下册\n外研版英语") != null }
        assertEquals(listOf("已购点读书", "三年级上册\n人教PEP版英语", "三年级下册\n人教PEP版英语", "四年级上册\n外研版英语", "四年级下册\n外研版英语"),
            texts(books))

        // a textbook of the SDK opens in its reader, for the reader id the list signed the SDK in with
        click(textView(books, "三年级上册\n人教PEP版英语")!!)
        // The SDK book opens only after the SDK sign-in completes, so the started Intent is polled
        // for up to 10 s rather than read once.
        var reader: android.content.Intent? = null
        assertTrue(StandIn.idleUntil(10000) { reader = shadowOf(books).nextStartedActivity; reader != null })
        assertEquals(com.renvatec.sdk.bookreader.activity.BookReaderActivity::class.java.name, reader!!.component!!.className)
        assertEquals("1212001", reader!!.getStringExtra("book_id"))
        assertEquals("pep-u1", PdpSDKManager.config.userBookMap["1212001"])

        // The four rows take four routes: the SDK reader, a web page with URL, title and owns_id,
        // the content screen by bid, and the unit picker with grade and book names; the web title
        // is the row text without its line break.
        click(textView(books, "三年级下册\n人教PEP版英语")!!)
        var next = shadowOf(books).nextStartedActivity
        assertEquals(X5ALiActivity::class.java.name, next.component!!.className)
        assertEquals("https://book.example/read/1102.html", next.getStringExtra("URL"))
        assertEquals("三年级下册人教PEP版英语", next.getStringExtra("title"))
        assertEquals("77", next.getStringExtra("owns_id"))
        // Building the web screen checks that it puts the title in its bar and loads the URL into
        // the WebView it adds as the first child of frameLayoutWebView.
        val web = Robolectric.buildActivity(X5ALiActivity::class.java, next).setup().get()
        assertEquals("三年级下册人教PEP版英语", web.findViewById<TextView>(R.id.tv_home_title).text.toString())
        val frame = web.findViewById<android.view.ViewGroup>(R.id.frameLayoutWebView)
        assertEquals("https://book.example/read/1102.html", (frame.getChildAt(0) as com.tencent.smtt.sdk.WebView).url)

        click(textView(books, "四年级上册\n外研版英语")!!)
        next = shadowOf(books).nextStartedActivity
        assertEquals(ReadingALiYunContentActivity::class.java.name, next.component!!.className)
        assertEquals("1103", next.getStringExtra("bid"))
        // The content screen fetches the outline itself, so the text is compared only once it is
        // non-empty; modules sit flush and units are indented by four spaces, each line ending in
        // a line break.
        val cloud = Robolectric.buildActivity(ReadingALiYunContentActivity::class.java, next).setup().get()
        StandIn.idleUntil { cloud.findViewById<TextView>(R.id.tv_reading_content).text.isNotEmpty() }
        assertEquals("Module 1\n    Unit 1 It's red.\n    Unit 2 It's white.\nModule 2\n    Unit 1 This is my mother.\n",
            cloud.findViewById<TextView>(R.id.tv_reading_content).text.toString())

        click(textView(books, "四年级下册\n外研版英语")!!)
        next = shadowOf(books).nextStartedActivity
        assertEquals(ReadingSelectUnitActivity::class.java.name, next.component!!.className)
        // Comparing every extra as a map also proves that no extra beyond these four is passed.
        assertEquals(mapOf("grade_name" to "四年级下册", "book_name" to "外研版", "bid" to "1104", "is_no_img" to "1"),
            next.extras!!.keySet().associateWith { next.getStringExtra(it) })
        val units = Robolectric.buildActivity(ReadingSelectUnitActivity::class.java, next).setup().get()
        StandIn.idleUntil { textView(units, "Module 1\n    Unit 1 Is it a cat?\n") != null }
        assertEquals("四年级下册外研版", units.findViewById<TextView>(R.id.tv_home_title).text.toString())
    }

    @Test
    fun thePackagesAndExamsShowTheUsersRecords() {
        signIn("u1")
        // The packages list may hold texts besides these, so containsAll is used; the exams list
        // below is compared exactly: title, then each purchase's name followed by its time.
        val packages = list(1, "已购评测包")
        StandIn.idleUntil { textView(packages, "口语评测包（365天）") != null }
        assertTrue(texts(packages).containsAll(listOf("口语评测包（30次）", "2026-11-02 09:30:00", "口语评测包（365天）")))

        val exams = list(3, "已购听说机考")
        StandIn.idleUntil { textView(exams, "2026北京中考听说机考模拟（二）") != null }
        assertEquals(listOf("已购听说机考", "2026北京中考听说机考模拟（一）", "2026-10-12 18:20:00", "2026北京中考听说机考模拟（二）",
            "2026-11-20 08:05:00"), texts(exams))
    }

    @Test
    fun theEvaluationPackagesScreenListsTheUsersPackages() {
        signIn("u1")
        // The evaluation-package screen shows the same packages as list index 1, under its own
        // heading 购买的评测包.
        val screen = Robolectric.buildActivity(MePingceActivity::class.java, Intent(app, MePingceActivity::class.java)).setup().get()
        StandIn.idleUntil { textView(screen, "口语评测包（365天）") != null }
        assertTrue(texts(screen).containsAll(listOf("购买的评测包", "口语评测包（30次）", "2026-11-02 09:30:00", "口语评测包（365天）")))
    }

    @Test
    fun aUserWithoutPurchasesSeesTheEmptyListAndNoUserIsAskedToSignIn() {
        // u2 has no purchases, so the exams list shows empty_view with 暂无数据 instead of rows.
        signIn("u2")
        val none = list(3, "已购听说机考")
        StandIn.idleUntil { none.findViewById<View>(R.id.empty_view).isShown }
        assertEquals("暂无数据", none.findViewById<TextView>(R.id.tv_empty_content).text.toString())

        // With the session cleared, the books list shows a 请先登录 dialog instead of loading; its
        // cancel button finishes the list.
        SharepUtils.clearUserInfo(app)
        val books = list(0, "已购点读书")
        StandIn.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("请先登录", dialog.findViewById<TextView>(R.id.buyactivity_sure_aler_tv1).text.toString())
        dialog.findViewById<View>(R.id.buyactivity_cancel).performClick()
        assertTrue(books.isFinishing)
    }

    @Test
    fun aStaleSignInClearsTheUserAndSigningInAgainReloadsTheList() {
        signIn("u1")
        // Signing the same uid in again issues a new key, so the key stored by signIn is now
        // rejected; the list reacts by clearing the uid and the login flag and showing the
        // other-device dialog.
        AppApi.signIn("u1") // the same account signs in elsewhere: this device's key is stale
        val books = list(0, "已购点读书")
        StandIn.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("", SharepUtils.getUserUSER_ID(app))
        assertEquals("", SharepUtils.isLogin2(app))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("检测到账号在其他设备登录，请重新登录", dialog.findViewById<TextView>(R.id.buyactivity_sure_aler_tv1).text.toString())
        // Confirming the dialog starts LoginActivityNew for a result, so the list can reload once
        // the user is back.
        dialog.findViewById<View>(R.id.buyactivity_sure).performClick()
        val login = shadowOf(books).nextStartedActivityForResult
        assertEquals(LoginActivityNew::class.java.name, login.intent.component!!.className)

        // LoginActivityNew.signInAnswer supplies the login response carrying a freshly issued key;
        // it is put back to null in finally so no later test signs in with it.
        LoginActivityNew.signInAnswer = """{"code":2000,"data":{"uid":"u1","key":"${AppApi.signIn("u1")}","username":"13800000001"}}"""
        try {
            val signedIn = Robolectric.buildActivity(LoginActivityNew::class.java, login.intent).setup().get()
            assertEquals(1, shadowOf(signedIn).resultCode)
        } finally {
            LoginActivityNew.signInAnswer = null
        }
        // Result code 1 is what LoginActivityNew returned on success; delivering it to the list
        // makes it fetch the books again rather than finish.
        shadowOf(books).receiveResult(login.intent, 1, null)
        StandIn.idleUntil { textView(books, "三年级上册\n人教PEP版英语") != null }
        assertTrue(!books.isFinishing)
        // the sign-in also fetched the user's super-VIP state, with the id the textbook SDK signs in with
        StandIn.idleUntil { SharepUtils.getString_info(app, "user_diandush_renjiaoid") == "pep-u1" }
        assertEquals("1", SharepUtils.getString_info(app, "is_svip"))
    }

    @Test
    fun thePointsShowAndARechargeGoesToPayment() {
        signIn("u1")
        val credit = Robolectric.buildActivity(CreditActivity::class.java, Intent(app, CreditActivity::class.java)).setup().get()
        // The points value reaches the screen asynchronously; the same value is also cached in
        // preferences through getINTERGRAL.
        StandIn.idleUntil { credit.findViewById<TextView>(R.id.tv_me_integral).text.toString() == "120" }
        assertEquals("120", SharepUtils.getINTERGRAL(app))

        // The recharge button opens a confirmation dialog, and only its sure button starts
        // WXPayActivity; here that activity finishes at once with RESULT_CANCELED.
        credit.findViewById<View>(R.id.bt_quit_chare).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buyactivity_sure).performClick()
        val pay = shadowOf(credit).nextStartedActivity
        assertEquals(WXPayActivity::class.java.name, pay.component!!.className)
        val payment = Robolectric.buildActivity(WXPayActivity::class.java, pay).setup().get()
        assertTrue(payment.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).resultCode)

        // Each click follows a gap of over a second, so that, as with click for the lists, it is
        // not dropped as coming too soon after the previous one.
        Thread.sleep(1100)
        credit.findViewById<View>(R.id.btn_task).performClick()
        assertEquals(TaskActivity::class.java.name, shadowOf(credit).nextStartedActivity.component!!.className)
        Thread.sleep(1100)
        credit.findViewById<View>(R.id.re_me_xuefen_jilu).performClick()
        assertEquals(IntegralListActivity::class.java.name, shadowOf(credit).nextStartedActivity.component!!.className)
    }

    @Test
    fun theOrdersShowBoughtAndRefunded() {
        signIn("u1")
        val orders = Robolectric.buildActivity(BuyHistoryActivity::class.java, Intent(app, BuyHistoryActivity::class.java)).setup().get()
        // The refunded order is waited for, then take(13) compares the title and the first two
        // orders at six texts each; a bought order ends with its payment method, a refunded one
        // with its refund method.
        StandIn.idleUntil { textView(orders, "已退款") != null }
        assertEquals(listOf("购买记录",
            "评测包", "已购买", "￥100", "产品：口语评测包（30次）", "时间：2026-11-02 09:30:00", "支付方式：积分支付",
            "听说机考", "已退款", "￥9.90", "产品：2026北京中考听说机考模拟（一）", "时间：2026-10-12 18:20:00", "退款方式：微信"),
            texts(orders).take(13))
    }

    /**
     * index picks which purchased list the shared activity shows, and title is what its bar
     * displays.
     */
    private fun list(index: Int, title: String): Activity {
        val intent = Intent(app, BuyMainFragmentActivity::class.java).putExtra("index", index).putExtra("title", title)
        return Robolectric.buildActivity(BuyMainFragmentActivity::class.java, intent).setup().get()
    }

    /** A tap on the list item that shows [view], a while after the last tap (the lists drop taps that come too fast). */
    private fun click(view: View) {
        // Climbs from the text view to the direct child of the RecyclerView, the row view that
        // holds the click listener; a view outside any RecyclerView ends in a failed cast.
        var item = view
        while (item.parent !is RecyclerView) item = item.parent as View
        // Waits 600 ms so the tap falls outside the lists' throttle window after the previous tap.
        Thread.sleep(600)
        item.performClick()
    }
}
