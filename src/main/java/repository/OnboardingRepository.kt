/*
 * Records which onboarding hints were closed as a string set in shared preferences, keyed by use
 * case; setClosed reads the current set and writes back its union with one key, and the factory
 * builds the repository from the storage dependencies' preferences.
 */
package repository

import android.content.SharedPreferences
import app.StorageDependencies
import dagger.internal.Provider

/** Keeps which onboarding hints were closed, by use case key. */
class OnboardingRepository(private val preferences: SharedPreferences) {
    /**
     * A missing preference reads as an empty set.
     */
    fun closedHints(): Set<String> = preferences.getStringSet(CLOSED_HINTS, null).orEmpty()

    fun setClosed(useCaseKey: String) {
        // The plus makes a new set, so the set read from preferences is not changed in place;
        // adding a key already present writes the same set again.
        preferences.edit().putStringSet(CLOSED_HINTS, closedHints() + useCaseKey).apply()
    }

    private companion object {
        const val CLOSED_HINTS = "onboarding_closed_hints"
    }
}

class OnboardingRepositoryFactory(private val storage: Provider<StorageDependencies>) : Provider<OnboardingRepository> {
    override fun get() = OnboardingRepository(storage.get().preferences())
}
