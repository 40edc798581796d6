/*
 * Walks the 机考评测 flow under Robolectric. EvaluationExpandActivity lists grades and starts
 * UnitListActivity for a book; UnitListActivity starts QuestionTypeActivity for a unit; a question
 * type starts one of the Evaluation_N screens. Each step is checked through the Intent its tap
 * fires, compared as a map of string extras, so the later tests can start each screen directly
 * from hand-built Intents through units and types. Two tests sign in with a key that AppApi has
 * since replaced, and check that the unit list signs the user out, finishes, and offers the login
 * screen.
 */
package com.jalririo.yingyudiandu.iflytek.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalririo.yingyudiandu.R
import com.jalririo.yingyudiandu.login.LoginActivityNew
import com.jalririo.yingyudiandu.utils.share.SharepUtils
import com.umeng.analytics.MobclickAgent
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

/** 机考评测: grades -> units -> question types -> that type's exercise screen, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class EvaluationBrowseTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        StandIn.server
    }

    @Test
    fun aGradeOpensItsBookAsAUnitList() {
        // Built with setup(), so the activity goes through create, start and resume before the
        // list is looked up.
        val activity = Robolectric.buildActivity(EvaluationExpandActivity::class.java, Intent(app, EvaluationExpandActivity::class.java)).setup().get()
        val list = activity.findViewById<ExpandableListView>(R.id.expandable_list)
        // The text check waits for both grade groups, so it does not read a list the server reply
        // has not filled yet.
        StandIn.idleUntil { list.expandableListAdapter.groupCount == 2 }
        assertEquals(listOf("机考评测", "七年级", "八年级"), texts(activity))

        list.expandGroup(0)
        StandIn.idleUntil { textView(activity, "人教版 下册") != null }
        textView(activity, "人教版 下册")!!.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(UnitListActivity::class.java.name, next.component!!.className)
        // Every extra is compared, so an added or missing key fails the test just as a wrong value
        // does.
        assertEquals(mapOf("name" to "人教版 下册", "grade" to "7", "edition" to "rj", "ceci" to "2", "gradename" to "七年级"), extras(next))
    }

    @Test
    fun aUnitOpensItsQuestionTypes() {
        // Book "1" has two units. Its title joins gradename and name with a hyphen: 七年级 and 人教版 上册
        // give 七年级-人教版 上册.
        val activity = units("1")
        StandIn.idleUntil { textView(activity, "Unit 2 This is my sister.") != null }
        assertEquals(listOf("七年级-人教版 上册", "Unit 1 My name's Gina.", "Unit 2 This is my sister."), texts(activity))

        // The unit list and the type list are RecyclerViews, so these taps go through click rather
        // than performClick on the text.
        click(textView(activity, "Unit 2 This is my sister.")!!)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(QuestionTypeActivity::class.java.name, next.component!!.className)
        // The unit screen passes its extras on without gradename. The tapped unit adds its id,
        // 702, and its title as unitname.
        assertEquals(mapOf("name" to "人教版 上册", "grade" to "7", "edition" to "rj", "ceci" to "1", "unit" to "702",
            "unitname" to "Unit 2 This is my sister."), extras(next))
    }

    @Test
    fun aQuestionTypeOpensItsExerciseScreenWithItsExtras() {
        val activity = types("701")
        StandIn.idleUntil { textView(activity, "图片描述") != null }
        // Eight types come back for unit 701, listed after the unitname shown as the title.
        assertEquals(listOf("Unit 1", "听后选择-单题", "听后选择-多题", "听后记录", "听后回答", "情景应答", "短文朗读", "话题简述", "图片描述"),
            texts(activity))

        click(textView(activity, "听后记录")!!)
        var next = shadowOf(activity).nextStartedActivity
        assertEquals(Evaluation_2_Activity::class.java.name, next.component!!.className)
        // For type 3 the extras drop name and unitname and add the type id, plus its label as
        // title.
        assertEquals(mapOf("type" to "3", "grade" to "7", "edition" to "rj", "ceci" to "1", "unit" to "701", "title" to "听后记录"), extras(next))
        // Besides starting the screen, the tap saves the tapped type in SharepUtils under its id.
        // It also reports an analytics event named after that id.
        assertEquals(listOf("3"), SharepUtils.getQuestionTypeList(app, "3").map { it.id })
        assertTrue(MobclickAgent.reports.contains("event:tixing_3"))

        // types 1 and 2 share one screen and pass the id as "opt"; type 8 passes the literal "8"
        click(textView(activity, "听后选择-多题")!!)
        next = shadowOf(activity).nextStartedActivity
        assertEquals(Evaluation_1_Activity::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("opt"))
        // click waits 600 ms before each tap, so these three taps in a row are not dropped as too
        // fast.
        click(textView(activity, "图片描述")!!)
        next = shadowOf(activity).nextStartedActivity
        assertEquals(Evaluation_7_Activity::class.java.name, next.component!!.className)
        assertEquals("8", next.getStringExtra("type"))
    }

    @Test
    fun aBookWithoutUnitsAndAUnitWithoutTypesShowTheirEmptyViews() {
        // Book "2" has no units and unit 702 has no types. Each screen swaps in its empty view
        // with its own message.
        val noUnits = units("2")
        StandIn.idleUntil { noUnits.findViewById<View>(R.id.empty_view).isShown }
        assertEquals("单元列表为空", noUnits.findViewById<TextView>(R.id.tv_empty_content).text.toString())

        val noTypes = types("702")
        StandIn.idleUntil { noTypes.findViewById<View>(R.id.empty_view).isShown }
        assertEquals("暂时还没有机考题型", noTypes.findViewById<TextView>(R.id.tv_empty_content).text.toString())
    }

    @Test
    fun aSignInOnAnotherDeviceSignsTheUserOutAndOffersToSignIn() {
        // Stores the user id, a key from AppApi.signIn and the signed-in flag, the same three
        // steps as a sign-in on this device.
        SharepUtils.setString_info(app, "u1", "user_id")
        SharepUtils.setString_info(app, AppApi.signIn("u1"), "user_key")
        SharepUtils.saveLogin(app)
        AppApi.signIn("u1") // the same account signs in elsewhere: this device's key is stale

        val activity = units("1")
        // Idling until isFinishing lets the unit list's request come back and be handled before
        // anything is checked.
        StandIn.idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // The stored user id and the signed-in flag are both cleared to empty strings, so this
        // device is signed out.
        assertEquals("", SharepUtils.getUserUSER_ID(app))
        assertEquals("", SharepUtils.isLogin2(app))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("检测到账号在其他设备登录，请重新登录", dialog.findViewById<TextView>(R.id.buyactivity_sure_aler_tv1).text.toString())
        dialog.findViewById<View>(R.id.buyactivity_sure).performClick()
        val login = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivityNew::class.java.name, login.component!!.className)
        assertEquals("1", login.getStringExtra("isfinish"))
    }

    @Test
    fun aSecondSignInElsewhereOffersToSignInAgain() {
        // Runs the stale sign-in twice, the second time after the first dialog was cancelled. This
        // checks that the dialog shows again, not only on the first occasion.
        repeat(2) {
            SharepUtils.setString_info(app, "u1", "user_id")
            SharepUtils.setString_info(app, AppApi.signIn("u1"), "user_key")
            SharepUtils.saveLogin(app)
            AppApi.signIn("u1")
            val activity = units("1")
            StandIn.idleUntil { activity.isFinishing }
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            // Cancel rather than confirm, so no login screen is started between the rounds.
            dialog.findViewById<View>(R.id.buyactivity_cancel).performClick()
        }
    }

    /**
     * Starts the unit list of a 人教版 grade 7 book chosen by ceci. Here "1" has units and "2" has
     * none.
     */
    private fun units(ceci: String): Activity {
        val intent = Intent(app, UnitListActivity::class.java).putExtra("name", "人教版 上册").putExtra("grade", "7")
            .putExtra("edition", "rj").putExtra("ceci", ceci).putExtra("gradename", "七年级")
        return Robolectric.buildActivity(UnitListActivity::class.java, intent).setup().get()
    }

    /**
     * Starts the question types of [unit] in book ceci "1". Here 701 has types and 702 has none.
     */
    private fun types(unit: String): Activity {
        val intent = Intent(app, QuestionTypeActivity::class.java).putExtra("name", "人教版 上册").putExtra("grade", "7")
            .putExtra("edition", "rj").putExtra("ceci", "1").putExtra("unit", unit).putExtra("unitname", "Unit 1")
        return Robolectric.buildActivity(QuestionTypeActivity::class.java, intent).setup().get()
    }

    /** A tap on the list item that shows [view], a while after the last tap (the screens drop taps that come too fast). */
    private fun click(view: View) {
        var item = view
        // Climbs parents until the next one up is a RecyclerView. [view] must sit inside a
        // RecyclerView, or the cast fails once the climb reaches the window root.
        while (item.parent !is RecyclerView) item = item.parent as View
        // Sleeping before every tap spaces taps one after another by at least 600 ms.
        Thread.sleep(600)
        item.performClick()
    }

    /**
     * Every extra is read as a string, so an extra that is not a string shows as null in the map.
     */
    private fun extras(intent: Intent): Map<String, String?> = intent.extras!!.keySet().associateWith { intent.getStringExtra(it) }
}
