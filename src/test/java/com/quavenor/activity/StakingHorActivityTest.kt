/*
 * Starts the staking activity under Robolectric and checks that its container holds a
 * StakingFragment tagged with that class's name.
 */
package com.quavenor.activity

import com.quavenor.R
import com.quavenor.staking.common.ui.fragment.StakingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StakingHorActivityTest {

    @Test
    fun showsStakingFragmentInItsContainer() {
        // setup drives the activity through create, start, resume and visible before the fragment
        // lookup.
        val activity = Robolectric.buildActivity(StakingHorActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(fragment is StakingFragment)
        assertEquals(StakingFragment::class.java.name, fragment!!.tag)
    }
}
