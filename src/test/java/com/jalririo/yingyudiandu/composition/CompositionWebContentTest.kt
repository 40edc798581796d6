/*
 * Each test builds a plain Activity to act as the list, gives a CompositionContentListAdapter one
 * real row after some padding rows, taps that row, and starts CompositionWebContentActivity from
 * the intent the tap launched. The tests then check the web view's last loaded URL. Its a
 * parameter is Base64 of a query that carries the id, type, image, colour and title, and fetching
 * the URL from the StandIn server returns the page. The companion counter taps is shared by all
 * the tests, so every tap lands on a new row index.
 */
package com.jalririo.yingyudiandu.composition

import android.app.Activity
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.jalririo.yingyudiandu.R
import com.jalririo.yingyudiandu.composition.adapter.CompositionContentListAdapter
import com.jalririo.yingyudiandu.composition.bean.CompositionEnum
import com.jalririo.yingyudiandu.composition.bean.CompositionListBean
import com.jalririo.yingyudiandu.composition.widgets.webview.CustomWebView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StandIn

/** 作文: a list item opens the essay page, which loads the composition's page from the server. */
@RunWith(RobolectricTestRunner::class)
class CompositionWebContentTest {
    companion object {
        /**
         * Kept in the companion, so it persists across test instances in the same JVM; each call
         * to open increments it.
         */
        private var taps = 0
    }

    @Before
    fun server() {
        StandIn.server
    }

    private fun open(type: CompositionEnum, id: String): CompositionWebContentActivity {
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = CompositionContentListAdapter(list, "我的好朋友", type)
        // each tap on another row than the last (a repeated tap on a row within a second is dropped)
        val row = taps++
        adapter.setDataList(List(row) { CompositionListBean.Data() } + CompositionListBean.Data("My Family", "There are three people", "http://img/1.png", "#FFF3E0", id))
        // The row empty Data entries placed first put the real item at index row. With taps at 2,
        // the list is two empty rows followed by the essay, and the tap hits index 2.
        adapter.clickToContent(row)
        // Reads the intent the adapter started from the list activity, without running that
        // activity.
        val next = shadowOf(list).nextStartedActivity
        return Robolectric.buildActivity(CompositionWebContentActivity::class.java, next).setup().get()
    }

    /** The system WebView the X5 view runs on in the host. */
    private fun webView(activity: Activity): WebView =
        (activity.findViewById<FrameLayout>(R.id.frameLayoutWebView).getChildAt(0) as CustomWebView).view as WebView

    @Test
    fun anEssayOfTheListOpensItsPage() {
        val activity = open(CompositionEnum.EXAMPLE, "7")
        val url = shadowOf(webView(activity)).lastLoadedUrl
        assertTrue(url, url.startsWith(StandIn.server.base() + "/app/web/zuowen/detail.html?a="))
        val a = url.substringAfter("a=").substringBefore("&")
        // '+' belongs to the Base64 alphabet, and URL-encoding would have turned it into %2B, so
        // finding it means the value went into the URL without encoding.
        assertTrue(a, '+' in a) // sent as it is
        // type=2 comes from CompositionEnum.EXAMPLE, and the title is the adapter's title
        // argument, not the row's "My Family".
        assertEquals("id=7&type=2&image=http://img/1.png&color=#FFF3E0&title=我的好朋友", String(Base64.decode(a, Base64.NO_WRAP)))
        assertTrue("&uid=" in url && "&version=1" in url)
        // Fetches the page over real HTTP with OkHttp, so the test checks what the server returns
        // for these exact parameters.
        val page = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
        assertTrue(page, "<h1>My Family</h1>" in page && "<title>我的好朋友</title>" in page)
    }

    @Test
    fun aPageWithoutContentShowsTheEmptyView() {
        val activity = open(CompositionEnum.Material, "404")
        val url = shadowOf(webView(activity)).lastLoadedUrl
        // The second '&'-separated field of the decoded query is the type, and
        // CompositionEnum.Material gives 3.
        assertEquals("type=3", String(Base64.decode(url.substringAfter("a=").substringBefore("&"), Base64.NO_WRAP)).split("&")[1])
        val page = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
        assertTrue(page, "webviewShare.showNoDataView()" in page)
        // what the page's script calls
        val js = shadowOf(webView(activity)).getJavascriptInterface("webviewShare")
        // Calls the interface method by reflection, as the page's script would.
        js.javaClass.getMethod("showNoDataView").invoke(js)
        // Idles for up to 200 ms so that any work the call queued on the looper can run before the
        // visibility is checked.
        StandIn.idleUntil(200)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_content).visibility)
    }

    @Test
    fun closeEndsTheCompositionScreens() {
        val first = open(CompositionEnum.EXAMPLE, "7")
        val second = open(CompositionEnum.Material, "8")
        second.findViewById<View>(R.id.tv_web_off).performClick()
        // Closing from the second page also finishes the first one, so both activities are
        // finishing.
        assertTrue(first.isFinishing && second.isFinishing)
    }
}
