package navigator

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.quavenor.core.ui.navigation.NavigatorEntry
import extensions.tagName
import kotlin.reflect.KClass

object NavEntryFactory {
    /** The entry of [fragmentClass] with [arguments], tagged with the name of [tagClass]. */
    fun create(tagClass: KClass<*>, companion: NavigatorEntry.Companion, fragmentClass: Class<out Fragment>, arguments: Bundle?) =
        companion.from(fragmentClass, arguments, tagClass.tagName())
}
