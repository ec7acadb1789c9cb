package com.quavenor.core.ui.widget.recyclerview.adapter.diff

/** A list item that keeps its [id] when its contents change. */
interface Identifiable<Key> {
    val id: Key
}
