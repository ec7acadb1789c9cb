/*
 * Shows a bottom sheet offering camera, gallery and file attachments and passes the chosen
 * AttachmentTypeEnum back to a host fragment through the AndroidX fragment result API. The host
 * calls setSelectionListener and then shows the sheet. Each choice button posts its value under
 * REQUEST_KEY and dismisses the sheet, while the close button removes the sheet without posting
 * anything.
 */
package com.quavenor.chat.fragment

import extensions.LazyExtensions
import extensions.ViewExtensions

import features.FeatureProvider

import bottomsheet.BaseBottomSheetFragment

import navigation.NavigatorEntries

import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.viewbinding.ViewBindings

import com.quavenor.chat.domain.AttachmentTypeEnum
import com.quavenor.core.camerafeatures.CameraFeatures
import com.quavenor.core.ui.PressAnimation
import com.quavenor.core.ui.navigation.NavigatorEntry
import com.quavenor.core.ui.widget.MaxSizeFrameLayout

import kotlin.jvm.internal.ReflectionFactory

class AttachmentTypeSelectorBottomFragment : BaseBottomSheetFragment(null) {

    companion object {
        /**
         * Both keys are shared by setSelectionListener and resultAttachmentType, so changing one
         * side alone stops results from reaching the host.
         */
        private const val REQUEST_KEY = "AttachmentTypeSelectorBottomFragment_REQUEST_KEY"
        private const val RESULT_KEY = "AttachmentTypeSelectorBottomFragment_RESULT_KEY"

        fun newInstance(): NavigatorEntry = NavigatorEntries.create(
            ReflectionFactory(),
            AttachmentTypeSelectorBottomFragment::class.java,
            NavigatorEntry.Companion,
            AttachmentTypeSelectorBottomFragment::class.java,
            null
        )

        /**
         * The callback is registered on the host's childFragmentManager, while the sheet posts
         * through its own parentFragmentManager. The callback therefore fires only if the sheet
         * was added as a child of this same host. Call this only after the host's view exists,
         * because viewLifecycleOwner is read here.
         */
        fun setSelectionListener(fragment: Fragment, listener: (AttachmentTypeEnum) -> Unit) {
            fragment.childFragmentManager.setFragmentResultListener(
                REQUEST_KEY,
                fragment.viewLifecycleOwner
            ) { _, bundle ->
                listener(bundle.getSerializable(RESULT_KEY) as AttachmentTypeEnum)
            }
        }
    }

    /**
     * This is resolved on the first read of value, which happens in createView when deciding
     * whether the camera button is visible.
     */
    private val cameraFeaturesLazy = LazyExtensions.unsafeLazy(FeatureProvider(1))

    private fun resultAttachmentType(attachmentTypeEnum: AttachmentTypeEnum) {
        // Because the listener is tied to the host's view lifecycle, the host receives this once
        // that lifecycle is at least started.
        setFragmentResult(REQUEST_KEY, bundleOf(RESULT_KEY to attachmentTypeEnum))
        dismiss()
    }

    // Removes this fragment from the parent fragment manager
    override fun close() {
        val fragmentManager = parentFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.remove(this)
        // This allows the removal even after state has been saved, but the removal may be lost if
        // that saved state is restored.
        transaction.commitAllowingStateLoss()
    }

    override fun createView(container: MaxSizeFrameLayout): View {
        // Raw layout and view ids of the attachment type selector
        val root =
            ViewExtensions.layoutInflater(container).inflate(2131624098, container, false)

        // Fails at once with the resource name of any id missing from the inflated layout, instead
        // of returning null.
        fun <T : View> requireView(id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        val cameraButton = requireView<LinearLayout>(2131427977)
        val closeButton = requireView<AppCompatImageButton>(2131428157)
        val fileButton = requireView<LinearLayout>(2131428931)
        val galleryButton = requireView<LinearLayout>(2131428995)

        cameraButton.run {
            // The button is shown only when the device reports a camera, so CAMERA cannot be
            // chosen otherwise.
            ViewExtensions.setVisible(this, (cameraFeaturesLazy.value as CameraFeatures).hasCamera())

            PressAnimation.animateOnPress(this, 0.5f, 0.95f)
            setOnClickListener { resultAttachmentType(AttachmentTypeEnum.CAMERA) }
        }

        PressAnimation.animateOnPress(galleryButton, 0.5f, 0.95f)
        galleryButton.setOnClickListener { resultAttachmentType(AttachmentTypeEnum.GALLERY) }

        PressAnimation.animateOnPress(fileButton, 0.5f, 0.95f)
        fileButton.setOnClickListener { resultAttachmentType(AttachmentTypeEnum.FILE) }

        PressAnimation.animateOnPress(closeButton, 0.5f, 0.95f)
        // Closing posts no result, so the host's listener is not called.
        closeButton.setOnClickListener { close() }

        return root
    }
}
