package com.jalririo.yingyudiandu.iflytek.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jalririo.yingyudiandu.R
import com.jalririo.yingyudiandu.iflytek.util.MediaManager
import com.jalririo.yingyudiandu.me.activity.CreditActivity
import com.jalririo.yingyudiandu.pay.BuyActivity
import com.jalririo.yingyudiandu.pay.GoodsInfoBean
import com.jalririo.yingyudiandu.utils.share.SharepUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowMediaPlayer
import server.AppApi
import server.StandIn
import java.io.File
import kotlin.math.sin

/** The exercise screens, opened from the question types of unit 701 as the app opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ExerciseTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.server
        // every sound plays for 300 ms
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        // The tests rely on RECORD_AUDIO being granted. Every test starts with a voiced microphone
        // unless it calls speaking(false) itself.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        speaking(true)
    }

    @Test
    fun listenAndChooseMarksTheChoiceAndJumpsToAnotherQuestion() {
        signIn("u_e1")
        val screen = open("听后选择-单题")
        // shown(screen) is the failure message, so a timeout reports what the screen was showing.
        assertTrue(shown(screen).toString(), runUntil { screen.findViewById<View>(R.id.iv_evaluation_submit).isShown })
        // item finds the RecyclerView row holding this text, and the tap goes to that row.
        item(screen, "Milk.")!!.performClick()
        screen.findViewById<View>(R.id.iv_evaluation_submit).performClick()
        assertTrue(runUntil { screen.findViewById<View>(R.id.bottom1).isShown })
        val list = screen.findViewById<RecyclerView>(R.id.list)
        // Scrolls to the last item so the rows after the answer get laid out; texts skips any view
        // that is not shown.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        assertTrue(runUntil(3000) { shown(screen).any { it.startsWith("听力原文") } })
        // The choice Milk. scores 1, and the analysis quotes the listening text with "A glass of
        // milk".
        assertTrue(shown(screen).toString(), shown(screen).contains("本题得分：1"))
        assertTrue(shown(screen).any { it.contains("A glass of milk") })

        // the jump-to-question popup: question 2
        Thread.sleep(600)
        // The sleep before this tap keeps it from being dropped for following the submit too
        // closely.
        screen.findViewById<View>(R.id.li_ealuation_top_dao).performClick()
        // The popup height is the failure message. popupItem reads the latest popup window of the
        // whole application, not just of this screen.
        assertTrue(shadowOf(app).latestPopupWindow?.height.toString(), runUntil(3000) { popupItem("2") != null })
        popupItem("2")!!.performClick()
        assertTrue(shown(screen).toString(), runUntil { shown(screen).contains("Where is the girl going?") })
        // The counter reads current/total, so jumping to the second of two questions shows 2/2.
        assertEquals("2/2", text(screen, R.id.tv_ealuation_top_dao))
    }

    @Test
    fun theQuestionListButtonWaitsForTheQuestionIds() =
        theListButtonOpensNothingWhileTheListIsRefused("u_e1_elsewhere", "听后选择-单题", Evaluation_1_Activity::class.java)

    @Test
    fun listenAndWriteMarksEachBlankAndAWrongOne() {
        signIn("u_e2")
        val screen = open("听后记录")
        assertTrue(runUntil { screen.findViewById<View>(R.id.iv_evaluation_submit).isShown })
        // Three blanks are filled. The footer then shows 2, and the second blank's result text
        // reads basketball.
        screen.findViewById<EditText>(R.id.et_evaluation_2_answer_1).setText("Saturday")
        screen.findViewById<EditText>(R.id.et_evaluation_2_answer_2).setText("basketball")
        screen.findViewById<EditText>(R.id.et_evaluation_2_answer_3).setText("grandma")
        screen.findViewById<View>(R.id.iv_evaluation_submit).performClick()
        assertTrue(runUntil { screen.findViewById<View>(R.id.bottom1).isShown })
        assertEquals("本题得分：2", text(screen, R.id.tv_evaluation_footer_score))
        assertEquals("basketball", text(screen, R.id.tv_evaluation_2_answer_2))
    }

    @Test
    fun listenAndAnswerScoresBothSpokenAnswersAndTakesTwoUses() {
        signIn("u_e3")
        val screen = open("听后回答")
        // Both answers are recorded through the paced microphone, so the wait is stretched to 60
        // s.
        assertTrue(shown(screen).toString(), runUntil(60000) { shown(screen).any { it.startsWith("本题得分") } })
        assertEquals("得分：2", text(screen, R.id.tv_evaluation_3_title_1_score))
        assertEquals("得分：2", text(screen, R.id.tv_evaluation_3_title_2_score))
        assertEquals("She gets up at six.", text(screen, R.id.tv_evaluation_3_title_1_content))
        assertEquals("本题得分：4", text(screen, R.id.tv_evaluation_footer_score))
        // After the two spoken answers, the use count in the title ends at 8次.
        assertTrue(runUntil(3000) { text(screen, R.id.tv_ealuation_top_center_title) == "8次" })
    }

    @Test
    fun anEmptyRecordingIsAWrongAnswer() {
        // Must run before the screen opens, so the recording reads only zeros from the start.
        speaking(false)
        signIn("u_e3_silent")
        val screen = open("听后回答")
        assertTrue(shown(screen).toString(), runUntil(60000) { shown(screen).any { it.startsWith("本题得分") } })
        assertEquals("回答错误", text(screen, R.id.tv_evaluation_3_wrong_1))
        assertEquals("回答错误", text(screen, R.id.tv_evaluation_3_wrong_2))
        // Silence gives 回答错误 on both answers and a total of 0.
        assertEquals("本题得分：0", text(screen, R.id.tv_evaluation_footer_score))
    }

    @Test
    fun withNoUsesLeftTheBuyPromptLeadsToThePackagesAndPayingAnswersUnpaid() {
        signIn("u_no_quota")
        val screen = open("听后回答")
        // With nothing to use, the title shows 购买评测包 and a prompt dialog opens instead of the
        // question.
        assertTrue(runUntil { text(screen, R.id.tv_ealuation_top_center_title) == "购买评测包" })
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals("请购买评测包", prompt.findViewById<TextView>(R.id.buyactivity_sure_aler_tv1).text.toString())
        prompt.findViewById<View>(R.id.buyactivity_sure).performClick()
        val toList = shadowOf(screen).nextStartedActivity
        assertEquals(CepingvipListActivity::class.java.name, toList.component!!.className)
        assertTrue(toList.getBooleanExtra("is_buy", false))
        assertTrue(!screen.findViewById<View>(R.id.iv_evaluation_status_4).isShown) // the question does not start

        // The package list is started from the very Intent the prompt fired.
        val packages = Robolectric.buildActivity(CepingvipListActivity::class.java, toList).setup().get()
        assertTrue(runUntil { item(packages, "评测包·100次") != null })
        assertTrue(shown(packages).contains("¥29.9"))
        item(packages, "评测包·100次")!!.performClick()
        // Tapping a package opens a confirm dialog. Its sure button starts BuyActivity with the
        // package as JSON under goods_info_json.
        val confirm = ShadowDialog.getLatestDialog()
        confirm.findViewById<View>(R.id.buyactivity_sure).performClick()
        val toPay = shadowOf(packages).nextStartedActivity
        assertEquals(BuyActivity::class.java.name, toPay.component!!.className)
        // The JSON decodes to GoodsInfoBean. Its id, price and canBuy flag must match the tapped
        // 100-use package.
        val goods = Gson().fromJson(toPay.getStringExtra("goods_info_json"), GoodsInfoBean::class.java)
        assertEquals("31", goods.goods_id)
        assertEquals("29.9", goods.goods_price_yuan)
        assertTrue(goods.spokenInfo.canBuy)

        val pay = Robolectric.buildActivity(BuyActivity::class.java, toPay).setup().get()
        // The 支付 button is found by its text. No payment ever completes, so BuyActivity shows
        // UNPAID and opening the exercise again still brings the buy prompt.
        button(pay, "支付").performClick()
        assertTrue(shown(pay).contains(BuyActivity.UNPAID))
        // still nothing to use
        val again = open("听后回答")
        assertTrue(runUntil { text(again, R.id.tv_ealuation_top_center_title) == "购买评测包" })
    }

    @Test
    fun pointsAreExchangedForUses() {
        signIn("u_points")
        // Started directly with is_buy true, the same way the buy prompt starts the package list.
        val intent = Intent(app, CepingvipListActivity::class.java).putExtra("is_buy", true)
        val packages = Robolectric.buildActivity(CepingvipListActivity::class.java, intent).setup().get()
        assertTrue(runUntil { item(packages, "积分兑换·10次") != null })
        item(packages, "积分兑换·10次")!!.performClick()
        val toExchange = shadowOf(packages).nextStartedActivity
        // money times 100 must be 1000, the points one exchange costs here. The balance below
        // falls by 1000 each time: 2000, then 1000, then 0.
        assertEquals(1000, toExchange.getIntExtra("money", 0) * 100)
        val exchange = Robolectric.buildActivity(CepingduihuanActivity::class.java, toExchange).setup().get()
        assertTrue(runUntil { shown(exchange).contains("我的积分：2000") })
        button(exchange, "立即兑换").performClick()
        assertTrue(runUntil { shown(exchange).contains("我的积分：1000") })
        // 我的积分 shows the same balance
        val credit = Robolectric.buildActivity(CreditActivity::class.java, Intent(app, CreditActivity::class.java)).setup().get()
        // CreditActivity is read while the exchange screen stays open; the exchange buttons are
        // tapped again afterwards.
        assertTrue(runUntil { text(credit, R.id.tv_me_integral) == "1000" })
        button(exchange, "立即兑换").performClick()
        assertTrue(runUntil { shown(exchange).contains("我的积分：0") })
        // A third exchange at 0 points is refused with the 积分不足 toast.
        button(exchange, "立即兑换").performClick()
        assertTrue(runUntil { ShadowToast.getTextOfLatestToast() == "积分不足" })
    }

    @Test
    fun readAloudScoresThePassageAndPlaysTheReading() {
        signIn("u_e4")
        val screen = open("短文朗读")
        // The whole passage is recorded through the paced microphone, hence the 60 s wait.
        assertTrue(shown(screen).toString(), runUntil(60000) { text(screen, R.id.tv_evaluation_4_content_result_score).startsWith("本题得分") })
        assertEquals("本题得分: 4", text(screen, R.id.tv_evaluation_4_content_result_score))
        // This button starts Evaluation_4_video_Activity with the saved recording's path under
        // context_audio.
        screen.findViewById<View>(R.id.li_evaluation_video_mine).performClick()
        val toMine = shadowOf(screen).nextStartedActivity
        assertEquals(Evaluation_4_video_Activity::class.java.name, toMine.component!!.className)
        assertTrue(File(toMine.getStringExtra("context_audio")!!).length() > 44)
        // The player screen shows the passage and plays the sound through MediaManager. Since
        // every sound lasts 300 ms, playback both starts and stops within the 3000 ms waits.
        val player = Robolectric.buildActivity(Evaluation_4_video_Activity::class.java, toMine).setup().get()
        assertEquals("Spring is coming. The trees turn green and the birds sing.", text(player, R.id.tv_evaluation_4_content))
        assertTrue(runUntil(3000) { MediaManager.isplaying() })
        assertTrue(runUntil(3000) { !MediaManager.isplaying() })
    }

    @Test
    fun aRecordingCutOffByLeavingIsDoneAgainOnReturn() {
        signIn("u_e4_back")
        // Kept as an ActivityController rather than an Activity, so the test can drive the
        // lifecycle by hand.
        val screen = Robolectric.buildActivity(Evaluation_4_Activity::class.java, opening("短文朗读")).setup()
        // Waits until recording is under way, which the bottom title shows as 录音中.
        assertTrue(runUntil { text(screen.get(), R.id.tv_evaluation_bottom_title).startsWith("录音中") })
        // Leaves and returns in the framework's order (pause, stop, restart, start, resume),
        // cutting the recording off. The tap on the status view then records again, and the result
        // still gets scored.
        screen.pause().stop().restart().start().resume()
        screen.get().findViewById<View>(R.id.iv_evaluation_status_4).performClick()
        assertTrue(runUntil(60000) { text(screen.get(), R.id.tv_evaluation_4_content_result_score).startsWith("本题得分") })
    }

    @Test
    fun sceneAnswersAreScored() {
        signIn("u_e5")
        val screen = open("情景应答")
        assertTrue(shown(screen).toString(), runUntil(60000) { shown(screen).any { it.startsWith("本题得分") } })
        // Scene answers use the same result views as 听后回答, with each of the two answers scoring 2.
        assertEquals("得分：2", text(screen, R.id.tv_evaluation_3_title_1_score))
        assertEquals("得分：2", text(screen, R.id.tv_evaluation_3_title_2_score))
    }

    @Test
    fun aTopicTalkIsScored() {
        signIn("u_e6")
        val screen = open("话题简述")
        assertTrue(shown(screen).toString(), runUntil(60000) { text(screen, R.id.tv_evaluation_4_content_result_score).startsWith("本题得分") })
        assertEquals("本题得分: 5", text(screen, R.id.tv_evaluation_4_content_result_score))
    }

    @Test
    fun eachQuestionOnThePictureIsScored() {
        signIn("u_e7")
        val screen = open("图片描述")
        // The wait here is 120 s. Only the first and the fifth question's scores are checked, each
        // 1.
        assertTrue(shown(screen).toString(), runUntil(120000) { shown(screen).any { it.startsWith("本题得分") } })
        for (id in listOf(R.id.tv_evaluation_3_title_1_score, R.id.tv_evaluation_3_title_5_score)) {
            assertEquals("得分：1", text(screen, id))
        }
    }

    @Test
    fun theQuestionListButtonWaitsForTheList() =
        theListButtonOpensNothingWhileTheListIsRefused("u_e7_list", "图片描述", Evaluation_7_Activity::class.java)

    /** Signed in on another device once the type [name] is tapped, so [screen]'s question list is refused: its list button opens no popup. */
    private fun theListButtonOpensNothingWhileTheListIsRefused(uid: String, name: String, screen: Class<out Activity>) {
        signIn(uid)
        val next = opening(name)
        AppApi.signIn(uid) // signed in on another device: the question list is refused
        val started = Robolectric.buildActivity(screen, next).setup().get()
        // The refusal shows as a toast. The sleep after it keeps the list-button tap from being
        // dropped as too soon.
        assertTrue(runUntil { ShadowToast.getTextOfLatestToast() == "账号在其他设备登录" })
        Thread.sleep(600)
        started.findViewById<View>(R.id.li_ealuation_top_dao).performClick()
        // latestPopupWindow is still null, because no popup has opened in this test's application.
        assertEquals(null, shadowOf(app).latestPopupWindow)
    }

    /** The user signs in on this device (the server's key) and is marked signed in. */
    private fun signIn(uid: String) {
        // The key is AppApi's current one for uid. A later AppApi.signIn for the same uid makes it
        // stale.
        SharepUtils.setString_info(app, uid, "user_id")
        SharepUtils.setString_info(app, AppApi.signIn(uid), "user_key")
        SharepUtils.saveLogin(app)
    }

    /** Opens unit 701's question types, taps the type named [name] and starts the screen it opens. */
    private fun open(name: String): Activity {
        val next = opening(name)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(next.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    /** Opens unit 701's question types, taps the type named [name] and returns the Intent of the screen it opens. */
    private fun opening(name: String): Intent {
        // Unit 701 is the unit whose type list holds all eight types. This helper passes edition
        // "1" and name 七年级上册.
        val intent = Intent(app, QuestionTypeActivity::class.java).putExtra("name", "七年级上册").putExtra("grade", "7")
            .putExtra("edition", "1").putExtra("ceci", "1").putExtra("unit", "701").putExtra("unitname", "Unit 1")
        val types = Robolectric.buildActivity(QuestionTypeActivity::class.java, intent).setup().get()
        assertTrue(runUntil { item(types, name) != null })
        Thread.sleep(600) // a tap right after another is ignored
        item(types, name)!!.performClick()
        // The tap only records the Intent. The screen itself is neither created nor started here.
        return shadowOf(types).nextStartedActivity
    }

    /** Runs the main looper (and its clock) while the screen's timers and requests go on, until [done]. */
    private fun runUntil(ms: Long = 30000, done: () -> Boolean) = StandIn.waitFor(ms, done)

    /** The microphone: a steady voice, or silence; at the pace of real recording. */
    private fun speaking(voice: Boolean) {
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // t counts samples across reads, so the sine wave carries on without a jump between
            // buffers.
            var t = 0L
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                // Each read sleeps as long as the bytes would take as 16-bit mono at 16000 Hz,
                // which is 32000 bytes a second. For example, 3200 bytes sleep 100 ms and fill
                // 1600 samples.
                Thread.sleep(sizeInBytes * 1000L / 32000)
                for (i in 0 until sizeInBytes / 2) {
                    // A voiced sample is a 220 Hz sine at amplitude 8000; silence writes zeros.
                    val v = if (voice) (8000 * sin(2 * Math.PI * 220 * t++ / 16000)).toInt() else 0
                    // Little-endian order: the low byte first, then the high byte.
                    audioData[offsetInBytes + 2 * i] = v.toByte()
                    audioData[offsetInBytes + 2 * i + 1] = (v shr 8).toByte()
                }
                // Every read reports the full requested size, so a read never comes back short.
                return sizeInBytes
            }
        })
    }

    /** The texts on screen. */
    private fun shown(activity: Activity): List<String> = texts(activity.window.decorView)

    /**
     * The same walk as the file-level texts: hidden subtrees are skipped, blank texts are dropped,
     * and child order is kept.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * Fails with an exception if [id] is not in the screen's layout.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The list row (a RecyclerView child) showing [label]. */
    private fun item(activity: Activity, label: String): View? = rows(activity.window.decorView).firstOrNull { has(it, label) }

    /** A cell of the open popup showing [label]. */
    private fun popupItem(label: String): View? =
        shadowOf(app).latestPopupWindow?.contentView?.let { root -> rows(root).firstOrNull { has(it, label) } }

    /**
     * Returns the first TextView whose text is exactly [label], in pre-order, hidden or not. first
     * throws when nothing matches.
     */
    private fun button(activity: Activity, label: String): View =
        all(activity.window.decorView).first { it is TextView && it.text.toString() == label }

    /**
     * Pre-order: each view comes before the subtrees of its children, in child order.
     */
    private fun all(view: View): List<View> = listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    /**
     * Every RecyclerView child counts as a row, including rows of nested lists. Sorting by depth
     * and then reversing puts the deepest rows first, so a cell inside a nested list is picked
     * before the outer row that contains it. Rows at the same depth come out last-first.
     */
    private fun rows(view: View): List<View> = when (view) {
        is RecyclerView -> (0 until view.childCount).map { view.getChildAt(it) } + (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }.sortedBy { depth(it) }.reversed()

    /**
     * The window's root has no View parent, so it counts 0.
     */
    private fun depth(view: View): Int = if (view.parent is View) 1 + depth(view.parent as View) else 0

    /**
     * Matches the exact text anywhere under [view], whether it is shown or not.
     */
    private fun has(view: View, label: String): Boolean = when (view) {
        is TextView -> view.text.toString() == label
        is ViewGroup -> (0 until view.childCount).any { has(view.getChildAt(it), label) }
        else -> false
    }
}
