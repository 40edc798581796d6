/*
 * Reads and writes reader settings through the SDK's default shared preferences, and each write is
 * applied asynchronously.
 */
package com.renvatec.sdk.bookreader.preference

import com.renvatec.sdk.nb_tools.persistence.sp.SPManager

/**
 * Reader settings, kept in the SDK's default preferences file.
 */
object BookPreference {
	private const val KEY_PLAY_SPEED = "setting_play_speed"

	fun savePlaySpeed(speed: Float) {
		SPManager.getDefaultSP().edit().putFloat(KEY_PLAY_SPEED, speed).apply()
	}

	fun getPlaySpeed(): Float {
		// Playback speed defaults to 1f until a speed has been saved.
		return SPManager.getDefaultSP().getFloat(KEY_PLAY_SPEED, 1f)
	}

	/**
	 * Switch states are stored under caller-supplied keys, so callers must not reuse the float
	 * play speed key.
	 */
	fun saveSettingSwitchStatus(spKey: String, isOpen: Boolean) {
		SPManager.getDefaultSP().edit().putBoolean(spKey, isOpen).apply()
	}

	fun getSettingSwitchStatus(spKey: String, defValue: Boolean): Boolean {
		return SPManager.getDefaultSP().getBoolean(spKey, defValue)
	}
}
