package navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Moves between the screens that [fragmentManager] holds on its back stack. */
class Navigator(private val fragmentManager: FragmentManager) {
    fun popBackStack() = fragmentManager.popBackStack()
}

/** The navigator of the screens beside [fragment]. */
fun navigatorOf(fragment: Fragment) = Navigator(fragment.parentFragmentManager)
