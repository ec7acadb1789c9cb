package com.quavenor.core.ui.animation.transitions

import androidx.fragment.app.Fragment
import androidx.transition.Fade
import transition.TransitionProvider

object FragmentTransitionProvider {
    /** A popup fades in and out in the platform's short animation time. */
    fun getPopupProvider(fragment: Fragment): TransitionProvider {
        val duration = fragment.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        return object : TransitionProvider {
            override val enter = Fade(Fade.IN).setDuration(duration)
            override val exit = Fade(Fade.OUT).setDuration(duration)
        }
    }
}
