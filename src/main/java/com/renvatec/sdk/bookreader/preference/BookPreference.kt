package com.renvatec.sdk.bookreader.preference

import com.fort.andJni.JniLib1770012953

/**
 * Reading and writing both go through native calls, each tagged with its own integer.
 */
object BookPreference {
	fun savePlaySpeed(speed: Float) {
		JniLib1770012953.cV(this, speed, 513)
	}

	fun getPlaySpeed(): Float {
		return JniLib1770012953.cF(this, 511)
	}

	fun saveSettingSwitchStatus(spKey: String, isOpen: Boolean) {
		JniLib1770012953.cV(this, spKey, isOpen, 514)
	}

	/**
	 * The caller passes defValue, so each switch can have its own default.
	 */
	fun getSettingSwitchStatus(spKey: String, defValue: Boolean): Boolean {
		return JniLib1770012953.cZ(this, spKey, defValue, 512)
	}
}
