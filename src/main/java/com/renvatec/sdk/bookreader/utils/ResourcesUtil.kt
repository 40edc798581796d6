/*
 * Resolves colors, drawables and asset text from a skin Resources when one exists and otherwise
 * from the context's own resources. View extensions apply the results directly. getSkinResources
 * returns null for every context, so each lookup takes the fallback branch.
 */
package com.renvatec.sdk.bookreader.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

object ResourcesUtil {
    private const val SKIN_PACKAGE = "com.valletix.skin"

    /**
     * A null theme is passed, so theme attributes inside a color state list are not resolved.
     */
    fun getSkinColor(context: Context, resId: Int): Int {
        val resources = context.getSkinResources()
        return if (resources != null) {
            resources.getColor(resId, null)
        } else {
            context.resources.getColor(resId, null)
        }
    }

    fun getSkinDrawable(context: Context, resId: Int): Drawable? {
        val resources = context.getSkinResources()
        return if (resources != null) {
            resources.getDrawable(resId, null)
        } else {
            context.resources.getDrawable(resId, null)
        }
    }

    /**
     * Reads the whole asset as UTF-8 text, Kotlin's default for reader(); any failure, such as a
     * missing file, returns null.
     */
    fun getSkinAssets(context: Context, name: String): String? {
        val skinRes = context.getSkinResources()
        val manager = skinRes?.assets ?: context.assets
        return try {
            // use closes the reader, and with it the asset stream, even when reading throws.
            manager.open(name).reader().use { it.readText() }
        } catch (e: Exception) {
            null
        }
    }

    fun View.setSkinBackground(resId: Int) {
        val resources = context.getSkinResources()
        if (resources != null) {
            background = resources.getDrawable(resId, null)
        } else {
            background = context.resources.getDrawable(resId, null)
        }
    }

    fun ImageView.setSkinImage(resId: Int) {
        val resources = context.getSkinResources()
        if (resources != null) {
            setImageDrawable(resources.getDrawable(resId, null))
        } else {
            setImageDrawable(context.resources.getDrawable(resId, null))
        }
    }

    /**
     * The drawable is applied as the CheckBox background rather than as its button drawable.
     */
    fun CheckBox.setSkinButton(resId: Int) {
        val resources = context.getSkinResources()
        if (resources != null) {
            background = resources.getDrawable(resId, null)
        } else {
            background = context.resources.getDrawable(resId, null)
        }
    }

    fun TextView.setSkinColor(resId: Int) {
        val resources = context.getSkinResources()
        if (resources != null) {
            setTextColor(resources.getColor(resId, null))
        } else {
            setTextColor(context.resources.getColor(resId, null))
        }
    }

    /**
     * Returns null for every context, which routes each caller above to its context.resources or
     * context.assets branch.
     */
    private fun Context.getSkinResources(): Resources? {
        return null
    }

}
