/*
 * Carries optional colors and drawable resource ids for the catalog and settings entries, each
 * defaulting to null.
 */
package com.renvatec.sdk.bookreader.data

data class ComponentStyleConfig(
    val catalogTextColor: Int? = null,
    val catalogImageRes: Int? = null,
    val settingTextColor: Int? = null,
    val settingImageRes: Int? = null,
)
