package bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quavenor.core.ui.widget.MaxSizeFrameLayout

/** A bottom sheet whose content [createView] makes inside a container no taller than [maxHeight] (if given). */
abstract class BaseBottomSheetFragment(private val maxHeight: Int?) : BottomSheetDialogFragment() {

    abstract fun createView(container: MaxSizeFrameLayout): View

    open fun close() {
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MaxSizeFrameLayout(requireContext()).apply {
            maxHeight?.let { this.maxHeight = it }
            addView(createView(this))
        }
}
