package com.renvatec.sdk.bookreader.viewmodel

import com.fort.andJni.JniLib1770012953
import com.renvatec.sdk.init.service.IPepBigDataService

internal object BookVMPepBigDataServiceFactory: () -> IPepBigDataService {
    override fun invoke(): IPepBigDataService {
        // The cast throws ClassCastException if the native call returns anything other than an
        // IPepBigDataService.
        return JniLib1770012953.cL(this, 597) as IPepBigDataService
    }
}
