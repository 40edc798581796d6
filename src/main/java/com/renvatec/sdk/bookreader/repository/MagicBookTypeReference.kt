/*
 * Subclasses TypeReference so that the MagicBook type argument is kept at runtime.
 */
package com.renvatec.sdk.bookreader.repository

import com.renvatec.sdk.bookreader.data.MagicBook
import com.renvatec.sdk.nb_tools.moshi.TypeReference

class MagicBookTypeReference : TypeReference<MagicBook>()
