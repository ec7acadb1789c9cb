package extensions

object LazyExtensions {
    /** A lazy value for one thread (the main thread), without synchronisation. */
    fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
}
