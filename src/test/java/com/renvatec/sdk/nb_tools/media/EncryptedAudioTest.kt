package com.renvatec.sdk.nb_tools.media

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.Player
import com.renvatec.sdk.nb_tools.ToolsServer
import com.renvatec.sdk.nb_tools.media.core.PlayerListener
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.MediaCipher
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * An encrypted audio file of a book played through NBPlayer: the player decrypts it through
 * EncryptDataSource and plays it; a file sealed with another key fails.
 */
@RunWith(RobolectricTestRunner::class)
class EncryptedAudioTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Filled by the listener from player callbacks that may come from another thread.
     */
    private val states = CopyOnWriteArrayList<Int>()
    private val errors = CopyOnWriteArrayList<Exception>()
    private val playing = CopyOnWriteArrayList<Boolean>()

    /** Runs the main looper and moves the clock on, which the player's own thread waits for. */
    private fun runUntil(done: () -> Boolean): Boolean {
        // At most 500 rounds of 20 ms clock and 10 ms real sleep: about ten seconds of looper
        // time. done is checked after each round and once more at the end.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            // The real sleep gives the player's own thread time to work between looper steps.
            Thread.sleep(10)
        }
        return done()
    }

    private fun player(): NBPlayer = NBPlayer(activity).apply {
        // bookId names the cache subdir, book9, where decrypted copies are written.
        bookId = "book9"
        addListener(object : PlayerListener {
            override fun onPlayerStateChanged(playbackState: Int) {
                states += playbackState
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                playing += isPlaying
            }

            override fun onPlayerError(error: Exception) {
                errors += error
            }
        })
    }

    private fun play(file: File): NBPlayer = player().apply {
        playAudio("media://${file.absolutePath}", isEncrypted = true)
    }

    @Test
    fun decryptsTheAudioAndPlaysIt() {
        // 1000 ms at 8000 Hz, which the player reports as a duration of exactly 1000.
        val wav = ToolsServer.wav(1000)
        val file = File(activity.filesDir, "track1.wav").apply { writeBytes(MediaCipher.encrypt(name, wav)) }

        val player = play(file)
        assertTrue(runUntil { Player.STATE_READY in states })
        assertEquals(1000L, player.duration)
        // a second of audio may be over between two looks at player.isPlaying: the listener saw it play
        assertTrue(runUntil { true in playing })
        // 解密后的数据缓存在 cacheDir/<bookId>/<文件名>
        assertArrayEquals(wav, File(activity.cacheDir, "book9/track1.wav").readBytes())
    }

    @Test
    fun playsEachEncryptedAudioOfAList() {
        val files = listOf("track3.wav", "track4.wav").map { name ->
            File(activity.filesDir, name).apply { writeBytes(MediaCipher.encrypt(name, ToolsServer.wav(300))) }
        }

        // The list form of playAudio. The wait ends on STATE_ENDED or the first error, and the
        // next assert requires no error.
        player().playAudio(files.map { "media://${it.absolutePath}" }, isEncrypted = true)
        assertTrue(runUntil { Player.STATE_ENDED in states || errors.isNotEmpty() })
        assertEquals(listOf<Exception>(), errors)
        // wav is deterministic, so a fresh wav(300) equals what was encrypted into track4.
        assertArrayEquals(ToolsServer.wav(300), File(activity.cacheDir, "book9/track4.wav").readBytes())
    }

    @Test
    fun audioSealedWithAnotherKeyFails() {
        // Sealed under a different key, set only for this encrypt call and cleared in finally.
        System.setProperty("encipher.key2", "another-key-of-thirty-two-bytes!")
        val sealed = try {
            MediaCipher.encrypt("track2.wav", ToolsServer.wav(1000))
        } finally {
            System.clearProperty("encipher.key2")
        }
        val file = File(activity.filesDir, "track2.wav").apply { writeBytes(sealed) }

        play(file)
        assertTrue(runUntil { errors.isNotEmpty() })
        // The error came before the player ever reached READY.
        assertTrue(Player.STATE_READY !in states)
    }
}
