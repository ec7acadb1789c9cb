/*
 * Builds a navigator entry for a fragment class through the companion's from. It turns the tag
 * class into a Kotlin class with the reflection factory, so that its tag name can be read.
 */
package navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.quavenor.core.ui.navigation.NavigatorEntry
import extensions.tagName
import kotlin.jvm.internal.ReflectionFactory

object NavigatorEntries {
    /** The entry of [fragmentClass], tagged with the name of [tagClass]. */
    fun create(
        reflection: ReflectionFactory,
        fragmentClass: Class<out Fragment>,
        companion: NavigatorEntry.Companion,
        tagClass: Class<*>,
        arguments: Bundle?
    ): NavigatorEntry = companion.from(fragmentClass, arguments, reflection.getOrCreateKotlinClass(tagClass).tagName())
}
