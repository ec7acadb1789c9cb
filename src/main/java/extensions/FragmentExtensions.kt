/*
 * Helpers that resolve a fragment's context, activity, drawables, dimensions and owning screen;
 * the require calls throw if the fragment is not attached.
 */
package extensions

import android.graphics.drawable.Drawable
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

object FragmentExtensions {
    fun ctx(fragment: Fragment) = fragment.requireContext()

    fun act(fragment: Fragment) = fragment.requireActivity()

    /**
     * ctx throws before any loading when the fragment is detached.
     */
    fun drawable(fragment: Fragment, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(ctx(fragment), id)

    /** The screen that holds [fragment]: its parent fragment, or else its activity. */
    fun viewModelOwner(fragment: Fragment): ViewModelStoreOwner = fragment.parentFragment ?: fragment.requireActivity()

    /**
     * Rounds the dimension to whole pixels, giving at least 1 for a nonzero size.
     */
    fun dimen(fragment: Fragment, @DimenRes id: Int) = fragment.resources.getDimensionPixelSize(id)
}
