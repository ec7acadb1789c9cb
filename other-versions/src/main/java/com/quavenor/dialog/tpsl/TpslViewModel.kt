/*
 * Fragment-scoped view model that only carries a nullable cache reference, marked volatile so
 * writes from one thread are seen by others.
 */
package com.quavenor.dialog.tpsl

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import cache.ViewModelCache
import coreext.TagUtils
import viewmodel.BaseViewModel

class TpslViewModel : BaseViewModel() {

    @Volatile
    @JvmField
    var viewModelCache: ViewModelCache? = null

    companion object {
        @JvmField
        val TAG: String = TagUtils.tagOf(TpslViewModel::class)

        fun get(f: Fragment): TpslViewModel {
            // Repeated calls with the same fragment return the same instance.
            return ViewModelProvider(f)[TpslViewModel::class.java]
        }
    }
}
