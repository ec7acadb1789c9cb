package providers

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

object FragmentViewModels {
    /** The view model of [modelClass] kept in [owner]'s store under [key], for [fragment]. */
    fun <T : ViewModel> provide(owner: ViewModelStoreOwner, key: String, fragment: Fragment, modelClass: Class<T>): T =
        ViewModelProvider(owner)[key, modelClass]
}
