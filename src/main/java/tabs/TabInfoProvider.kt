package tabs

import com.quavenor.core.tabs.TabInfo
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor

/** The trade room's current tab, kept in memory. */
class TabInfoProvider(initial: TabInfo) {
    private val tabs = BehaviorProcessor.createDefault(initial)

    fun observeTabInfo(): Flowable<TabInfo> = tabs
}
