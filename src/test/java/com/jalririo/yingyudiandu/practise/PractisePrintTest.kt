/*
 * Tests PractisePrintActivity, which loads a chapter's questions by cid, draws them onto page
 * bitmaps shown in recyclerview_print_image, and can save those pages or print them. NATIVE
 * graphics mode makes Robolectric draw real pixels, so a page can be checked for a colour and
 * scanned with ZXing for its QR codes. The print service is replaced by the RecordingPrintManager
 * shadow; its jobs list is cleared before each test. The printing test writes the recorded
 * adapter's PDF to a file and checks its structure. xxhdpi fixes the density the pages are drawn
 * at.
 */
package com.jalririo.yingyudiandu.practise

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.qrcode.QRCodeMultiReader
import com.jalririo.yingyudiandu.R
import com.jalririo.yingyudiandu.practise.util.PdfDocumentAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import server.StandIn
import java.io.File
import kotlin.math.sqrt

/** 打印: a chapter's questions rendered onto A4 pages, saved to the gallery, printed as a PDF. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi", shadows = [PractisePrintTest.RecordingPrintManager::class])
class PractisePrintTest {
    /** The device's print service is not in the host: this records what is handed to it. */
    @Implements(PrintManager::class)
    class RecordingPrintManager {
        /**
         * Keeps the adapter so the test can call onWrite on it itself; no PrintJob is returned.
         */
        @Implementation
        fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
            jobs += documentAdapter
            return null
        }

        companion object {
            /**
             * The list lives in the companion so tests reach it without a shadow instance; being
             * shared, it is emptied in server() before each test.
             */
            val jobs = mutableListOf<PrintDocumentAdapter>()
        }
    }

    @Before
    fun server() {
        // StandIn.server is read so that it is in place before the activity asks for the chapter;
        // the value is discarded.
        StandIn.server
        RecordingPrintManager.jobs.clear()
    }

    /**
     * cid picks the chapter StandIn serves; from the tests, 101 fits on one page, 103 needs two,
     * 104 needs three, and 102 has no questions.
     */
    private fun start(cid: String): PractisePrintActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PractisePrintActivity::class.java)
            .putExtra("title", "Unit 1 练习").putExtra("cid", cid)
        return Robolectric.buildActivity(PractisePrintActivity::class.java, intent).setup().get()
    }

    /** The page images of the preview, once the pages are built. */
    private fun pages(activity: PractisePrintActivity): List<Bitmap> {
        // Pages are built asynchronously, so this waits up to 20 s for any rows, then measures
        // with an AT_MOST height of 100000 so that every page gets a bound view holder and none
        // comes back null for lying off screen.
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview_print_image)
        assertTrue(StandIn.idleUntil(20000) { (list.adapter?.itemCount ?: 0) > 0 })
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, list.width, list.measuredHeight)
        return (0 until list.adapter!!.itemCount).map {
            ((list.findViewHolderForAdapterPosition(it)!!.itemView as ImageView).drawable as BitmapDrawable).bitmap
        }
    }

    /**
     * Copies the page's ARGB pixels into ZXing's luminance source, binarizes them with
     * HybridBinarizer and decodes every QR code on the page with TRY_HARDER, returning each code's
     * text.
     */
    private fun qrCodes(page: Bitmap): List<String> {
        val pixels = IntArray(page.width * page.height)
        page.getPixels(pixels, 0, page.width, 0, 0, page.width, page.height)
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(page.width, page.height, pixels)))
        return QRCodeMultiReader().decodeMultiple(image, mapOf(DecodeHintType.TRY_HARDER to true)).map { it.text }
    }

    @Test
    fun theChapterIsRenderedOntoA4PagesWithTheAnswerCode() {
        val page = pages(start("101")).single()
        // An A4 page is 297 by 210 mm, a ratio of about 1.414, that is √2; the page's height over
        // its width must match that within 0.01.
        assertEquals(sqrt(2.0), page.height.toDouble() / page.width, 0.01)
        // the question's picture came from the server and is on the page
        val pixels = IntArray(page.width * page.height)
        page.getPixels(pixels, 0, page.width, 0, 0, page.width, page.height)
        // More than 1000 pixels of exactly this red show the question's server picture was drawn
        // onto the page, not just the text.
        assertTrue(pixels.count { it == Color.rgb(0xE5, 0x39, 0x35) } > 1000)
        // the answer code names every printed question as type_id; the listening one (with audio) is left out
        val answers = qrCodes(page).single { "/practice/check_answers.html?ids=" in it }
        assertEquals("1_1,1_3,4_4,5_5", String(Base64.decode(answers.substringAfter("ids="), Base64.DEFAULT)))
    }

    @Test
    fun aLongChapterGoesOnSeveralNumberedPages() {
        // Chapter 103 overflows onto a second page; every page keeps the size of the first.
        val pages = pages(start("103"))
        assertEquals(2, pages.size)
        pages.forEach { assertEquals(pages[0].width, it.width); assertEquals(pages[0].height, it.height) }
        // only the last page carries the answer code
        assertEquals(listOf(false, true), pages.map { p -> qrCodes(p).any { "check_answers" in it } })
    }

    @Test
    fun aQuestionTallerThanAPageGoesOnOnePageAndItsOptionsOnTheNext() {
        // Chapter 104 has a question taller than a page, so it gets a page of its own and its
        // options follow on the next, giving three pages of equal size.
        val pages = pages(start("104"))
        assertEquals(3, pages.size)
        pages.forEach { assertEquals(pages[0].width, it.width); assertEquals(pages[0].height, it.height) }
    }

    @Test
    fun savingPutsEveryPageInTheGallery() {
        val activity = start("103")
        val count = pages(activity).size
        // Saving makes one content-resolver insert per page, each with the PNG MIME type, and then
        // shows the 保存成功 toast.
        activity.findViewById<TextView>(R.id.tv_save).performClick()
        val inserts = shadowOf(activity.contentResolver).insertStatements
        assertEquals(count, inserts.size)
        assertTrue(inserts.all { it.contentValues.getAsString("mime_type") == "image/png" })
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun printingHandsAPdfOfThePagesToThePrintManager() {
        val activity = start("103")
        val count = pages(activity).size
        activity.findViewById<TextView>(R.id.tv_print).performClick()
        assertTrue(StandIn.idleUntil(20000) { RecordingPrintManager.jobs.isNotEmpty() })
        val job = RecordingPrintManager.jobs.single() as PdfDocumentAdapter
        val out = File(activity.cacheDir, "printed.pdf")
        // onWrite writes the PDF into the descriptor; the callback object is empty because the
        // test only reads the file afterwards.
        ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_WRITE_ONLY).use { fd ->
            job.onWrite(arrayOf(PageRange.ALL_PAGES), fd, android.os.CancellationSignal(), object : PrintDocumentAdapter.WriteResultCallback() {})
        }
        // ISO_8859_1 maps every byte to one char, so the binary PDF can be searched as text
        // without bytes being altered.
        val pdf = String(out.readBytes(), Charsets.ISO_8859_1)
        assertTrue(pdf.startsWith("%PDF-"))
        // The trailing space keeps /Type /Pages from being counted; each page holds one DCTDecode,
        // that is JPEG, image, so both counts equal the page count.
        assertEquals(count, Regex("/Type /Page ").findAll(pdf).count())
        assertEquals(count, Regex("/Filter /DCTDecode").findAll(pdf).count())
        assertTrue(pdf.trimEnd().endsWith("%%EOF"))
    }

    @Test
    fun aChapterWithoutQuestionsShowsTheEmptyView() {
        // Chapter 102 has no questions: the empty view shows 内容正在制作中~ and the bottom bar with save
        // and print is hidden.
        val activity = start("102")
        val empty = activity.findViewById<View>(R.id.empty_view)
        assertTrue(StandIn.idleUntil { empty.visibility == View.VISIBLE })
        assertEquals("内容正在制作中~", activity.findViewById<TextView>(R.id.tv_empty_content).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_bottom).visibility)
    }
}
