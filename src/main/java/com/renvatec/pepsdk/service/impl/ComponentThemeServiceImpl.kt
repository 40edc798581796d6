/*
 * Supplies the reader's fixed component styling: hex text colors are parsed to color ints on every
 * call and paired with the catalog and settings title drawables.
 */
package com.renvatec.pepsdk.service.impl

import android.graphics.Color
import com.renvatec.sdk.bookreader.data.ComponentStyleConfig
import com.renvatec.sdk.bookreader.service.IComponentThemeService
import com.renvatec.sdk.sdk_rj.R

class ComponentThemeServiceImpl : IComponentThemeService {
    override fun getComponentStyleConfig(): ComponentStyleConfig {
        return ComponentStyleConfig(
            catalogTextColor = Color.parseColor("#7EBAEB"),
            catalogImageRes = R.drawable.pep_title_catalog,
            settingTextColor = Color.parseColor("#3CB3B5"),
            settingImageRes = R.drawable.pep_title_setting
        )
    }

}
