/*
 * Writes warnings to the Android log, and takes a log tag from a class's simple Java name.
 */
package logging

import android.util.Log
import kotlin.reflect.KClass

/** The app's log. */
object Logger {
    @JvmStatic
    fun log(tag: String, message: String, throwable: Throwable?) {
        Log.w(tag, message, throwable)
    }
}

object TagFactory {
    fun forClass(type: KClass<*>): String = type.java.simpleName
}
