/*
 * Builds a red PNG, encrypts it with MediaCipher, serves it through ToolsServer and loads it into
 * an ImageView with loadEncryptedImage, waiting for one callback. NATIVE graphics mode gives real
 * bitmap encoding and decoding, so width and height come through intact. The first load fetches
 * the image and caches it under the book's detail resource. The second load runs while the server
 * refuses every request, so it must decode the cached copy. An image sealed under another key
 * reports false with no bitmap.
 */
package com.renvatec.sdk.nb_tools.glide

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.renvatec.sdk.nb_tools.ToolsServer
import com.renvatec.sdk.nb_tools.file.BookDirHelper
import com.renvatec.sdk.sdk_rj.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import server.MediaCipher
import server.StandIn
import java.io.ByteArrayOutputStream
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A book page image, encrypted on the server, loaded through the Glide loaders that MyApplication
 * registers: first over the network (EncryptUrlLoader), then from the cached file
 * (EncryptFileLoader).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EncryptedImageTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun png(width: Int, height: Int): ByteArray {
        // A solid colour at a known size, so the decoded width and height can be checked after the
        // round trip.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    private fun load(url: String): Pair<Boolean, Bitmap?> {
        val results = CopyOnWriteArrayList<Pair<Boolean, Bitmap?>>()
        // The view carries url under R.id.pdp_tag_photo_view and is set as content, so it is
        // attached to a window before the load starts.
        val view = ImageView(activity).apply { setTag(R.id.pdp_tag_photo_view, url) }
        activity.setContentView(view)
        view.loadEncryptedImage("book7", url) { ok, bitmap -> results += ok to bitmap }
        assertTrue(StandIn.idleUntil(10000) { results.isNotEmpty() })
        // single fails if the callback ran more than once.
        return results.single()
    }

    @Test
    fun decryptsTheServedImageAndThenItsCachedCopy() {
        val url = ToolsServer.put("img/page1.png", MediaCipher.encrypt("page1.png", png(16, 12)))

        val (ok, bitmap) = load(url)
        assertTrue(ok)
        assertEquals(16 to 12, bitmap!!.width to bitmap.height)
        // After the first load the cached file exists at getBookDetailResource("book7", url).
        assertTrue(BookDirHelper.getBookDetailResource("book7", url).exists())

        // 服务端不再可用时从缓存文件解密
        ToolsServer.put("img/page1.png", ByteArray(0), failFirst = Int.MAX_VALUE)
        val (cachedOk, cached) = load(url)
        assertTrue(cachedOk)
        assertEquals(16, cached!!.width)
    }

    @Test
    fun anImageEncryptedWithAnotherKeyFails() {
        // The property is set only around encrypt and cleared in finally, so later code in the run
        // sees no such property.
        System.setProperty("encipher.key2", "another-key-of-thirty-two-bytes!")
        val sealed = try {
            MediaCipher.encrypt("page2.png", png(8, 8))
        } finally {
            System.clearProperty("encipher.key2")
        }
        val url = ToolsServer.put("img/page2.png", sealed)

        // A failed decrypt gives false and a null bitmap, not an exception.
        assertEquals(false to null, load(url))
    }
}
