package inject

import dagger.internal.DoubleCheck
import javax.inject.Provider

object CachedProvider {
    /** [provider]'s value, made on the first get and kept. */
    fun <T : Any> of(provider: Provider<T>): Provider<T> = DoubleCheck.provider<Provider<T>, T>(provider)
}
