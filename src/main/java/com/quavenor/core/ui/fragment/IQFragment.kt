package com.quavenor.core.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

open class IQFragment : Fragment() {
    /** An observer that hands each value to [block]. */
    class ObserverWrapper<T>(private val block: (T) -> Unit) : Observer<T> {
        override fun onChanged(value: T) = block(value)
    }
}
