/*
 * Refreshes the portfolio through the main thread's handler every five seconds between start and
 * stop, ignoring each refresh's result and error.
 */
package cache

import android.os.Handler
import android.os.Looper
import com.quavenor.portfolio.PortfolioManager

/** While started, reads the portfolio again every five seconds. */
object CacheManager {
    private val handler = Handler(Looper.getMainLooper())
    private val refresh = object : Runnable {
        override fun run() {
            PortfolioManager.Default.refresh().subscribe({}, {})
            handler.postDelayed(this, 5000)
        }
    }

    fun start() {
        // Removing first keeps repeated start calls from running two refresh loops at once.
        handler.removeCallbacks(refresh)
        handler.postDelayed(refresh, 5000)
    }

    fun stop() = handler.removeCallbacks(refresh)
}
