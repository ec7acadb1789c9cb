package state

import com.quavenor.core.rx.LiveStream
import io.reactivex.processors.BehaviorProcessor

/** Whether the app is in the foreground; it starts there. */
class AppState {
    private val foreground = BehaviorProcessor.createDefault(true)

    val source = LiveStream(foreground)

    companion object {
        val instance by lazy { AppState() }
    }
}
