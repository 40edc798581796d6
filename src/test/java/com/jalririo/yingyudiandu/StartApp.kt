/*
 * The single test reads all of its settings from system properties and touches StandIn.server
 * before the app is used. It builds and sets up the activity with Robolectric, then idles for up
 * to start.wait ms (default 3000) before drawing the root view into a bitmap. texts walks the view
 * tree depth first, collecting the text of visible views.
 */
package com.jalririo.yingyudiandu

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import server.StandIn

/**
 * The README's start command, not part of the test run: starts the activity named by
 * -Dstart.activity (default: the launcher) with the extras of -Dstart.extras ("key=value;key:int=1;key:bool=true")
 * through the manifest's Application, against the stand-in server, then writes a screenshot of the
 * screen to -Dstart.png (default target/screen.png) and prints the screen's visible texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // Read first and then discarded, so whatever initialising StandIn.server does happens
        // before the activity starts.
        StandIn.server
        val app = RuntimeEnvironment.getApplication()
        // A blank property counts as unset and falls back to the launcher activity.
        val name = System.getProperty("start.activity")?.takeIf { it.isNotBlank() }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className
        val intent = Intent().setClassName(app, name)
        // Entries without '=' are skipped, and each entry is split at its first '=' only, so
        // "url=a=b" keeps the value "a=b".
        System.getProperty("start.extras")?.split(';')?.filter { '=' in it }?.forEach {
            val (key, value) = it.split('=', limit = 2)
            // The type comes after ':' in the key. "page:int=3" puts the Int 3 under "page", and
            // "on:bool=true" puts true under "on". An unknown suffix, as in "x:long=1", stores the
            // string "1" under the whole key "x:long".
            when (key.substringAfter(':', "")) {
                "int" -> intent.putExtra(key.substringBefore(':'), value.toInt())
                "bool" -> intent.putExtra(key.substringBefore(':'), value.toBoolean())
                else -> intent.putExtra(key, value)
            }
        }
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup()
        StandIn.idleUntil(Integer.getInteger("start.wait", 3000).toLong())
        val root = controller.get().window.decorView.rootView
        // Each side is at least 1, because createBitmap rejects a zero width or height when layout
        // has left the root unsized.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File(System.getProperty("start.png") ?: "target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen of $name (${root.width}x${root.height}) -> $png")
        texts(root).forEach { println("  text: $it") }
    }

    private fun texts(view: View): List<String> = when {
        // A view that is not shown contributes nothing, and neither does anything inside it;
        // isShown also checks the view's ancestors.
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        // Only non-blank text counts. Buttons and EditTexts match here too, because they are
        // TextView subclasses.
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
