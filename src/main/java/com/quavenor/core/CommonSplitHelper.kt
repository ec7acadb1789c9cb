/*
 * Keeps the enabled feature names in one process-wide Features object; a name matches only as the
 * exact same string.
 */
package com.quavenor.core

/** The feature flags that are on. */
class Features {
    private val enabled = HashSet<String>()

    fun isEnabled(name: String) = name in enabled

    fun setEnabled(name: String, on: Boolean) {
        if (on) enabled += name else enabled -= name
    }
}

object CommonSplitHelper {
    private val features = Features()

    fun features() = features
}
