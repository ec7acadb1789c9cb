package manager

import dagger.internal.Provider
import repository.OnboardingRepository

/** Runs the onboarding: a closed hint is remembered so that it is not offered again. */
class OnboardingManager(private val repository: OnboardingRepository) {
    fun onHintClosed(useCaseKey: String) = repository.setClosed(useCaseKey)
}

class OnboardingManagerFactory(private val repository: Provider<OnboardingRepository>) : Provider<OnboardingManager> {
    override fun get() = OnboardingManager(repository.get())
}

/** The onboarding's state: the keys of the hints closed so far. */
class OnboardingStateFactory(private val repository: Provider<OnboardingRepository>, kind: Int) : Provider<Set<String>> {
    override fun get() = repository.get().closedHints()
}
