/*
 * Declares the staking screen, with the fragment_staking layout and a navigation entry built from
 * its class alone.
 */
package com.quavenor.staking.common.ui.fragment

import androidx.fragment.app.Fragment
import com.quavenor.R
import com.quavenor.core.ui.navigation.NavigatorEntry

/** The staking screen that StakingHorActivity hosts. */
class StakingFragment : Fragment(R.layout.fragment_staking) {

    companion object {
        fun navEntry(): NavigatorEntry = NavigatorEntry.from(StakingFragment::class.java)
    }
}
