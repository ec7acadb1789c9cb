/*
 * Lists alert repeat modes, each pairing a label string resource with an activation count.
 */
package com.quavenor.fragment.rightpanel.data

import androidx.annotation.StringRes

enum class AlertRepeat(
    @StringRes
    val labelResId: Int,
    val activations: Int
) {
    ONCE(2132085114, 1),
    ALWAYS(2132082815, 0);
}
