/*
 * Handles a click on a row's info icon. It reports the row's block to the view model, then shows a
 * tooltip anchored on the clicked view inside the controller's root.
 */
package com.quavenor.portfolio.details.viewcontroller.body.vertical_order_margin_cfd

import android.view.View
import ext.ClickListenerAdapter
import ext.resourceString
import pendingmargin.VerticalMarginPendingViewModel

class TooltipClickListener(
    private val block: String,
    private val viewModel: VerticalMarginPendingViewModel,
    private val controller: VerticalMarginPendingBodyViewController,
    private val map: Map<Int, Int>,
    private val id: Int
) : ClickListenerAdapter(0) {
    override fun onViewClick(v: View) {
        if (block.isNotEmpty()) {
            viewModel.onTooltipClicked(block)
        }
        // A row with no entry in map still gets a tooltip, but its text is empty.
        controller.tooltipHelper.show(
            controller.bindingRoot,
            v,
            map[id]?.resourceString(v).orEmpty()
        )
    }
}
