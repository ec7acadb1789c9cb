package bottomsheets

import android.content.DialogInterface
import android.view.View
import bottomsheet.BaseBottomSheetFragment
import com.quavenor.core.ui.widget.MaxSizeFrameLayout

/** A bottom sheet with content from [createContentView]; cancelling it (back, a tap outside) is its close click. */
abstract class BaseBottomSheet(maxHeight: Int?) : BaseBottomSheetFragment(maxHeight) {

    abstract fun onCloseClick()

    abstract fun createContentView(container: MaxSizeFrameLayout): View

    override fun createView(container: MaxSizeFrameLayout): View = createContentView(container)

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCloseClick()
    }
}
