/*
 * Lifecycle helpers that tolerate null or stale owners. For a Fragment they use its view lifecycle
 * owner; reading that throws when the Fragment has no view, which these helpers turn into null or
 * "destroyed".
 */
package com.renvatec.sdk.nb_tools

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Null for a null or destroyed owner; otherwise the lifecycle of correctOwner, so for a Fragment
 * it is the view lifecycle.
 */
val LifecycleOwner?.reasonableLifecycle: Lifecycle?
    get() =
        if (this != null && lifecycle.currentState != Lifecycle.State.DESTROYED) this.correctOwner?.lifecycle
        else null

val LifecycleOwner.correctOwner: LifecycleOwner?
    get() =
        try {
            if (this is Fragment) viewLifecycleOwner else this
        } catch (e: Throwable) {
            null
        }

fun Fragment.isDestroyed(): Boolean {
    return try {
        viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("LifecycleExtension", "Fragment.isDestroyed() error", e)
        // A Fragment whose view lifecycle cannot be read is reported as destroyed.
        true
    }
}

/**
 * Only an Activity or a Fragment yields a context; a Fragment that is not attached yields null.
 */
val LifecycleOwner.context: Context?
    get() =
        when (this) {
            is Activity -> this
            is Fragment -> this.context
            else -> null
        }

/**
 * The owner's context, for an Activity or a Fragment that is attached; throws for any other owner.
 */
@JvmName("getContextOf")
fun getContext(owner: LifecycleOwner): Context = checkNotNull(owner.context) { "no context for $owner" }
