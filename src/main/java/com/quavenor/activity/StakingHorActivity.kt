/*
 * Hosts the staking screen. On creation it launches features for this activity's component and
 * places the staking fragment in the container unless that fragment is already there. It then
 * attaches a socket lifecycle observer keyed by this class name.
 */
package com.quavenor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import base.BaseActivity
import com.quavenor.R
import com.quavenor.service.CombineLifecycleObserver
import com.quavenor.staking.common.ui.fragment.StakingFragment
import feature.FeatureLauncher
import provider.ComponentProvider

class StakingHorActivity : BaseActivity() {

    companion object {
        private val TAG = StakingHorActivity::class.java.name

        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, StakingHorActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_staking_hor)

        val fm = supportFragmentManager

        FeatureLauncher.of(ComponentProvider.from(this)).launch()

        val navEntry = StakingFragment.navEntry()
        // Replace the container only if the staking screen is not already attached
        val currentFragment = fm.findFragmentById(R.id.container)
        // A fragment restored after recreation with the entry's tag passes this check, so it is
        // kept rather than replaced by a fresh one.
        if (currentFragment == null || !currentFragment.isAdded || currentFragment.tag != navEntry.tag) {
            val transaction = fm.beginTransaction()
            val newFragment = navEntry.createFragment(this)
            navEntry.setupTransaction(transaction)
            transaction.replace(R.id.container, newFragment, navEntry.tag)
            // Unlike commit, this does not throw if the activity's state has already been saved,
            // though the change can then be lost on restore.
            transaction.commitAllowingStateLoss()
        }

        lifecycle.addObserver(CombineLifecycleObserver.getSocketLifecycleObserver(TAG))
    }
}
