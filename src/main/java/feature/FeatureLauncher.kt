package feature

import provider.ComponentProvider

/** Hands the component provider of the launching screen to the features it opens. */
class FeatureLauncher private constructor(private val provider: ComponentProvider) {

    fun launch() {
        current = provider
    }

    companion object {
        /** The provider of the last launched screen, read by the features' components. */
        @Volatile
        var current: ComponentProvider? = null
            private set

        fun of(provider: ComponentProvider): FeatureLauncher = FeatureLauncher(provider)
    }
}
