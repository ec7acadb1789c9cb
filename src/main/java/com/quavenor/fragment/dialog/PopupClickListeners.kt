package com.quavenor.fragment.dialog

import android.view.View
import popup.BasePopupFragment

/** The popup's close icon: closes it. */
class IconClickListener(private val popup: BasePopupFragment) : View.OnClickListener {
    override fun onClick(v: View) = popup.close()
}

/** The popup's action button [action]: 0 acknowledges the offer and closes the popup. */
class ActionClickListener(private val popup: BasePopupFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (action == 0) popup.close()
    }
}
