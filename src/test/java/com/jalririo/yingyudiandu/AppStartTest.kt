/*
 * Checks under Robolectric that the Application the manifest starts is the same instance
 * MyApplication returns from getInstance and getContext, and that the package's launch intent
 * points at DianduPdpActivity.
 */
package com.jalririo.yingyudiandu

import com.jalririo.yingyudiandu.base.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun theManifestStartsMyApplicationWithTheLauncher() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, MyApplication.getInstance())
        assertSame(app, MyApplication.getContext())
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals("com.jalririo.yingyudiandu.diandupdp.DianduPdpActivity", launch.component!!.className)
    }
}
