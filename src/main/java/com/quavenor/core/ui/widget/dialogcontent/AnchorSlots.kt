/*
 * Builds the Slot that tells a DialogContentLayout where to pin its content, and hands it to the
 * layout.
 */
package com.quavenor.core.ui.widget.dialogcontent

import androidx.annotation.IdRes

object AnchorSlots {
    /** Where a dialog's content goes: its [dialogPoint] at the [anchorGravity] point of view [anchorId]. */
    class Slot(
        @IdRes val anchorId: Int,
        val anchorGravity: DialogContentLayout.AnchorGravity,
        val dialogPoint: DialogContentLayout.AnchorPoint,
        val marginX: Int,
        val highlightRadius: Int,
        val highlightMarginStart: Int
    )

    /**
     * A plain factory: each value goes into the Slot unchanged.
     */
    fun create(
        @IdRes anchorId: Int,
        anchorGravity: DialogContentLayout.AnchorGravity,
        dialogPoint: DialogContentLayout.AnchorPoint,
        marginX: Int,
        highlightRadius: Int,
        highlightMarginStart: Int
    ) = Slot(anchorId, anchorGravity, dialogPoint, marginX, highlightRadius, highlightMarginStart)

    /**
     * Setting the layout's slot requests a layout, so the content moves to the new anchor on the
     * next pass.
     */
    fun attach(layout: DialogContentLayout, slot: Slot) {
        layout.slot = slot
    }
}
