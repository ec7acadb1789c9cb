package trailingnav

import androidx.lifecycle.ViewModelProvider
import com.quavenor.core.ui.fragment.IQFragment
import extensions.FragmentExtensions
import navigation.navigatorOf
import trailingpanel.EducationRightPanelUseCase

/** Where the trailing option's screens go. */
interface TrailingNavigation {
    fun close(): (IQFragment) -> Unit

    /** Marks the trailing education as shown on the owner's right panel. */
    fun showEducation(): (IQFragment) -> Unit
}

interface TrailingRouter : TrailingNavigation {
    object Default : TrailingRouter {
        override fun close(): (IQFragment) -> Unit = { navigatorOf(it).popBackStack() }

        override fun showEducation(): (IQFragment) -> Unit = {
            ViewModelProvider(FragmentExtensions.viewModelOwner(it))[EducationRightPanelUseCase::class.java].isShown.value = true
        }
    }
}
