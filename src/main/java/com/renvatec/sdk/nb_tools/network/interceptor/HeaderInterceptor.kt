/*
 * Passes each request on as a rebuilt copy and returns a rebuilt copy of the response, so no
 * header or other field is changed here.
 */
package com.renvatec.sdk.nb_tools.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val proceedRequest = chain.proceed(original.newBuilder().build())
        return copyResponse(proceedRequest)
    }


    private fun copyResponse(response: Response): Response {
        return response.newBuilder().build()
    }
}
