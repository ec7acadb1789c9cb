/*
 * Inflates the layout into parent without attaching it, then reflectively calls the static bind of
 * the subclass's first type argument on the item view.
 */
package viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/** A holder of layout [layoutId], bound through the binding class [B] that its subclass names. */
abstract class IQViewHolder<B : ViewBinding, T>(layoutId: Int, parent: ViewGroup, val listener: ViewHolderListener?) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {

    /**
     * Holds only when the concrete holder extends IQViewHolder directly with a concrete binding
     * class; otherwise the casts throw.
     */
    @Suppress("UNCHECKED_CAST")
    val binding: B = ((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>)
        .getMethod("bind", View::class.java).invoke(null, itemView) as B

    abstract fun B.bind(item: T)

    fun bindItem(item: T) {
        binding.bind(item)
    }
}
