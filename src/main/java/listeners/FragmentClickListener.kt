package listeners

import android.view.View
import androidx.fragment.app.Fragment
import navigation.navigatorOf

/** A click on [fragment]'s view doing [action]: 1 closes the fragment. */
class FragmentClickListener(private val fragment: Fragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (action == 1) navigatorOf(fragment).popBackStack()
    }
}
