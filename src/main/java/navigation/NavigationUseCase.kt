package navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quavenor.core.ui.fragment.IQFragment
import javax.inject.Provider

/** Carries a view model's navigation, made by [router], to the fragment that observes [navigation]. */
class NavigationUseCase<out R>(val router: R) {
    val navigation = MutableLiveData<(IQFragment) -> Unit>()
}

/** A view model whose navigation its fragment follows. */
interface NavigationHost {
    fun navigation(): LiveData<(IQFragment) -> Unit>
}

class NavigationUseCaseProvider<R>(private val router: R) : Provider<NavigationUseCase<R>> {
    override fun get() = NavigationUseCase(router)
}
