/*
 * Shows the attachment type sheet as a child of a host fragment and checks what each button does.
 * Host registers a selection listener with the sheet when its view is created and records each
 * type it receives. openSheet makes a fresh activity and host on every call, so each case starts
 * with no choices and no sheet.
 */
package com.quavenor.chat.fragment

import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.quavenor.R
import com.quavenor.chat.domain.AttachmentTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AttachmentTypeSelectorBottomFragmentTest {

    class Host : Fragment() {
        val chosen = mutableListOf<AttachmentTypeEnum>()
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            FrameLayout(inflater.context)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // Registered in onViewCreated, so the listener is in place before openSheet shows the
            // sheet.
            AttachmentTypeSelectorBottomFragment.setSelectionListener(this) { chosen += it }
        }
    }

    private fun openSheet(): Pair<Host, AttachmentTypeSelectorBottomFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = Host()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val entry = AttachmentTypeSelectorBottomFragment.newInstance()
        val sheet = entry.createFragment(activity) as AttachmentTypeSelectorBottomFragment
        // Shown through the host's child fragment manager, which is where the tests look for the
        // sheet after a click.
        sheet.showNow(host.childFragmentManager, entry.tag)
        return host to sheet
    }

    private fun AttachmentTypeSelectorBottomFragment.click(id: Int) {
        requireView().findViewById<View>(id)!!.performClick()
        // Drains the main looper so that work the click posted has run before the caller checks.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun eachButtonPostsItsTypeToTheHostAndDismisses() {
        for ((id, type) in listOf(R.id.gallery_button to AttachmentTypeEnum.GALLERY, R.id.file_button to AttachmentTypeEnum.FILE)) {
            val (host, sheet) = openSheet()
            sheet.click(id)
            assertEquals(listOf(type), host.chosen)
            // No fragment is left under the host, so the sheet dismissed itself after posting.
            assertTrue(host.childFragmentManager.fragments.isEmpty())
        }
    }

    @Test
    fun closeRemovesTheSheetWithoutPosting() {
        val (host, sheet) = openSheet()
        sheet.click(R.id.close_button)
        assertTrue(host.chosen.isEmpty())
        assertNull(host.childFragmentManager.findFragmentByTag(AttachmentTypeSelectorBottomFragment::class.java.name))
    }

    @Test
    fun cameraIsOfferedOnlyWithACamera() {
        // With no camera info registered the button is gone; adding one camera before a new sheet
        // opens makes it visible and clickable.
        assertEquals(View.GONE, openSheet().second.requireView().findViewById<View>(R.id.camera_button)!!.visibility)
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        val (host, sheet) = openSheet()
        assertEquals(View.VISIBLE, sheet.requireView().findViewById<View>(R.id.camera_button)!!.visibility)
        sheet.click(R.id.camera_button)
        assertEquals(listOf(AttachmentTypeEnum.CAMERA), host.chosen)
    }
}
