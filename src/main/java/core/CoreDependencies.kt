package core

import com.quavenor.core.Features
import com.quavenor.core.data.prefs.PrefsProvider
import tabs.TabInfoProvider

/** The app's core services, handed on to the features that need them. */
interface CoreDependencies {
    fun prefsProvider(): PrefsProvider

    fun tabInfoProvider(): TabInfoProvider

    fun features(): Features
}
