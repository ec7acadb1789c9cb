/*
 * Tells whether the named feature is on by asking the given Features.
 */
package featureflags

import com.quavenor.core.Features

object FeatureToggles {
    fun isEnabled(features: Features, name: String) = features.isEnabled(name)
}
