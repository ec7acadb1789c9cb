package com.quavenor.core.ui.widget.recyclerview.adapter

import androidx.recyclerview.widget.RecyclerView

/** An adapter over a list of [T] that [refreshData] replaces. */
abstract class IQAdapter<VH : RecyclerView.ViewHolder, T> : RecyclerView.Adapter<VH>() {
    private val items = ArrayList<T>()

    fun getItem(position: Int): T = items[position]

    override fun getItemCount() = items.size

    fun refreshData(data: List<T>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }
}
