package ext

import android.view.View
import androidx.annotation.StringRes
import androidx.viewbinding.ViewBinding
import com.quavenor.core.getStringValue

typealias ClickListenerAdapter = coreext.ViewClickListener

fun ViewBinding.string(@StringRes id: Int) = getStringValue(id)

fun Int.resourceString(view: View): String = view.context.getString(this)

/** A lazy value made by [factory] on first use, on one thread only. */
fun unsafeLazy(factory: () -> Any): Lazy<Any> = lazy(LazyThreadSafetyMode.NONE, factory)
