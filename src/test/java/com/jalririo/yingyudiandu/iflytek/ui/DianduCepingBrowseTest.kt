/*
 * Drives the 点读测评 browse screens under Robolectric. A NormalExpandActivity started with type "2"
 * lists grade groups; expanding a group and tapping a book starts DianduCepingActivity.
 * DianduCepingActivity is also started directly to check its chapter list and its empty view. Each
 * test idles StandIn until the list it needs appears, then reads the screen with texts and
 * textView, which walk the window's view tree depth-first.
 */
package com.jalririo.yingyudiandu.iflytek.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.jalririo.yingyudiandu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StandIn

/** 点读测评: the book groups -> a book's chapters, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DianduCepingBrowseTest {
    @Before
    fun server() {
        // Touches StandIn.server before every test, ahead of any screen being built.
        StandIn.server
    }

    @Test
    fun theGroupsOfTheKindShowAndABookOpensItsChapters() {
        val intent = Intent(RuntimeEnvironment.getApplication(), NormalExpandActivity::class.java)
            .putExtra("title", "点读测评").putExtra("type", "2")
        val activity = Robolectric.buildActivity(NormalExpandActivity::class.java, intent).setup().get()
        val list = activity.findViewById<ExpandableListView>(R.id.expandable_list)
        // Waiting on groupCount keeps the text check from running against a list the server reply
        // has not filled yet.
        StandIn.idleUntil { list.expandableListAdapter.groupCount == 2 }
        assertEquals(listOf("点读测评", "三年级", "四年级"), texts(activity))

        list.expandGroup(1)
        // The book row is not assumed to exist right after expandGroup; the test idles until it is
        // shown.
        StandIn.idleUntil { textView(activity, "四年级上册") != null }
        textView(activity, "四年级上册")!!.performClick()
        // nextStartedActivity hands back the Intent the click fired. It carries the book's bid and
        // passes on the type given to the group screen.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DianduCepingActivity::class.java.name, next.component!!.className)
        assertEquals("四年级上册", next.getStringExtra("title"))
        assertEquals("2003", next.getStringExtra("bid"))
        assertEquals("2", next.getStringExtra("type"))
    }

    @Test
    fun aBookShowsItsChaptersAndTheirClasses() {
        val chapters = start("1001")
        StandIn.idleUntil { textView(chapters, "Starter Units") != null }
        // Each chapter is followed by one text holding its classes joined by line breaks, for
        // example "Section A\nSection B".
        assertEquals(listOf("七年级上册", "Starter Units", "Good morning!\nWhat's this in English?",
            "Unit 1 My name's Gina.", "Section A\nSection B"), texts(chapters))
    }

    @Test
    fun aBookWithoutChaptersShowsTheEmptyView() {
        val chapters = start("1003")
        StandIn.idleUntil { chapters.findViewById<View>(R.id.empty_view).isShown }
        assertEquals("内容正在制作中", chapters.findViewById<TextView>(R.id.tv_empty_content).text.toString())
        // The list stays in the layout as INVISIBLE, not GONE, while the empty view is shown.
        assertEquals(View.INVISIBLE, chapters.findViewById<View>(R.id.list).visibility)
    }

    /**
     * Starts the chapter screen for [bid] with type "1". The tests use 1001, a book with chapters,
     * and 1003, a book without.
     */
    private fun start(bid: String): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DianduCepingActivity::class.java)
            .putExtra("title", "七年级上册").putExtra("bid", bid).putExtra("type", "1")
        return Robolectric.buildActivity(DianduCepingActivity::class.java, intent).setup().get()
    }
}

/** The visible texts of the screen, in layout order. */
fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

/**
 * Pre-order and depth-first, so texts come out in child order. A hidden view drops its whole
 * subtree, and blank TextViews are skipped.
 */
private fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}

fun textView(activity: Activity, text: String): TextView? = find(activity.window.decorView, text)

/**
 * Unlike texts, this descends into hidden groups, but isShown on the match still rejects a
 * TextView under a hidden ancestor. The first match in child order wins, and the result is null if
 * nothing matches.
 */
private fun find(view: View, text: String): TextView? = when {
    view is TextView && view.text.toString() == text && view.isShown -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
    else -> null
}
