/*
 * Holds one process-wide Preferences over the private "preferences" file; init must run before
 * instance(), which otherwise throws IllegalStateException.
 */
package com.quavenor.hor

import android.content.Context
import android.content.SharedPreferences

/** The app's stored settings. */
class Preferences private constructor(val sharedPreferences: SharedPreferences) {
    companion object {
        private var instance: Preferences? = null

        /**
         * A second call replaces the instance.
         */
        fun init(context: Context) {
            instance = Preferences(context.getSharedPreferences("preferences", Context.MODE_PRIVATE))
        }

        fun instance(): Preferences = instance ?: throw IllegalStateException("Preferences.init was not called")
    }
}
