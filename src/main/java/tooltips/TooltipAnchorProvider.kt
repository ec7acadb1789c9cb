package tooltips

import android.view.View
import androidx.fragment.app.Fragment

/** The view that tooltips of [fragment] are shown over. */
class TooltipAnchorProvider(private val fragment: Fragment, kind: Int) {
    fun root(): View = fragment.requireView()
}
