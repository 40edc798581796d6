/*
 * Inflates every view binding of the reader, component UI and player modules under Robolectric and
 * checks by reflection that each binding holds at least one instance field and that none of them
 * is null after inflation. It then spot-checks a few layouts. The confirm button's id matches its
 * resource, and the player layout's root is both tinyContainer and the parent of tinyContentFrame.
 * A second test covers the attach-to-parent form of inflate. It also checks that bind on a view
 * lacking the named children throws a NullPointerException naming the first missing id.
 */
package com.renvatec.sdk.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.renvatec.sdk.componentui.databinding.PdpItemBottomFunctionBinding
import com.renvatec.sdk.componentui.databinding.PdpItemDirectoryBinding
import com.renvatec.sdk.componentui.databinding.PdpItemTimeBinding
import com.renvatec.sdk.componentui.databinding.PdpLayoutBottomFunctionComponentBinding
import com.renvatec.sdk.componentui.databinding.PdpLayoutCatalogComponentBinding
import com.renvatec.sdk.componentui.databinding.PdpLayoutContinueReadingComponentBinding
import com.renvatec.sdk.componentui.databinding.PdpLayoutRepeatReadingComponentBinding
import com.renvatec.sdk.componentui.databinding.PdpLayoutSentenceSplittingComponentBinding
import com.renvatec.sdk.componentui.databinding.PdpLayoutSettingComponentBinding
import com.renvatec.sdk.nb_tools.databinding.PlayerViewBinding
import com.renvatec.sdk.reader.databinding.PdpBookCommonDialogBinding
import com.renvatec.sdk.reader.databinding.PdpLayoutBookEmptyPageBinding
import com.renvatec.sdk.reader.databinding.PdpLayoutSentenceSplittingBinding
import com.renvatec.sdk.sdk_rj.R
import java.lang.reflect.Modifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Each view binding inflates its layout and holds every view it names. */
@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {
    /**
     * A getter, so each use builds an inflater from the Robolectric application; every binding
     * here inflates against that same application context.
     */
    private val inflater get() = LayoutInflater.from(RuntimeEnvironment.getApplication())

    @Test
    fun everyBindingInflatesItsLayoutAndAssignsEveryField() {
        // Order matters: index 0 is cast to PdpBookCommonDialogBinding and the last element to
        // PlayerViewBinding further down. New bindings belong between those two. Only
        // PdpLayoutSentenceSplittingBinding is given a parent; the rest use the inflater-only
        // form.
        val bindings: List<ViewBinding> = listOf(
            PdpBookCommonDialogBinding.inflate(inflater),
            PdpLayoutBookEmptyPageBinding.inflate(inflater),
            PdpLayoutSentenceSplittingBinding.inflate(inflater, FrameLayout(RuntimeEnvironment.getApplication())),
            PdpItemBottomFunctionBinding.inflate(inflater),
            PdpItemDirectoryBinding.inflate(inflater),
            PdpItemTimeBinding.inflate(inflater),
            PdpLayoutBottomFunctionComponentBinding.inflate(inflater),
            PdpLayoutCatalogComponentBinding.inflate(inflater),
            PdpLayoutContinueReadingComponentBinding.inflate(inflater),
            PdpLayoutRepeatReadingComponentBinding.inflate(inflater),
            PdpLayoutSentenceSplittingComponentBinding.inflate(inflater),
            PdpLayoutSettingComponentBinding.inflate(inflater),
            PlayerViewBinding.inflate(inflater),
        )
        for (binding in bindings) {
            // Static fields are dropped so only per-instance references (the root and the named
            // views) are checked. A binding with no instance fields fails the next assertion
            // instead of passing with nothing to check.
            val fields = binding.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) }
            assertTrue(binding.javaClass.simpleName, fields.isNotEmpty())
            for (field in fields) {
                // Binding fields need not be public, so isAccessible lets field.get read them. The
                // message "Class.field" points a null straight at the view whose id is missing
                // from the layout.
                field.isAccessible = true
                assertNotNull("${binding.javaClass.simpleName}.${field.name}", field.get(binding))
            }
        }
        val dialog = bindings[0] as PdpBookCommonDialogBinding
        assertEquals(R.id.bt_confirm, dialog.btConfirm.id)
        val player = bindings.last() as PlayerViewBinding
        // assertSame compares identity: the root view itself is the tinyContainer field, so the
        // layout's root carries that id. tinyContentFrame is a direct child of that root.
        assertSame(player.root, player.tinyContainer)
        assertSame(player.root, player.tinyContentFrame.parent)
    }

    @Test
    fun aLayoutWithoutTheNamedViewsIsRefusedWithTheMissingId() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // With attachToParent true the inflated root is added to parent, which the next line
        // checks through empty.root.parent.
        val empty = PdpItemTimeBinding.inflate(inflater, parent, true)
        assertSame(parent, empty.root.parent)
        try {
            // A bare FrameLayout has none of the named children, so bind cannot find its first
            // lookup and throws instead of returning a binding. Reaching the next line means a
            // binding was made without its views.
            PdpItemTimeBinding.bind(FrameLayout(RuntimeEnvironment.getApplication()))
            throw AssertionError("bound a view without its children")
        } catch (e: NullPointerException) {
            // Only the end of the message is checked, the resource name of the missing view, so
            // the test passes whatever prefix the message carries.
            assertTrue(e.message, e.message!!.endsWith("id/img_checked"))
        }
    }
}
