package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.init.service.IPepBigDataService

internal object BookVMPepBigDataServiceFactory: () -> IPepBigDataService {
    override fun invoke(): IPepBigDataService {
        // Throws when the SDK has no analytics service.
        return PdpSDKManager.pepBigDataService!!
    }
}
