package logging

import android.util.Log

/** The app's log. */
object Logger {
    @JvmStatic
    fun log(tag: String, message: String, throwable: Throwable?) {
        Log.w(tag, message, throwable)
    }
}
