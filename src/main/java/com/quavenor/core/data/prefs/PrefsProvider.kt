/*
 * Writes flags into the SharedPreferences it is given; this class can only set the trailing
 * education flag, never clear it.
 */
package com.quavenor.core.data.prefs

import android.content.SharedPreferences

/** The app's stored flags. */
class PrefsProvider(private val preferences: SharedPreferences) {
    fun setTrailingEducationShown() {
        // apply writes to disk in the background.
        preferences.edit().putBoolean(TRAILING_EDUCATION_SHOWN, true).apply()
    }

    companion object {
        const val TRAILING_EDUCATION_SHOWN = "trailing_education_shown"
    }
}
