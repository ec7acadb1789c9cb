package com.quavenor.tpsl

import android.view.View
import com.quavenor.TooltipHelper
import tooltips.TooltipAnchorProvider

/** The take profit and stop loss explanations, shown at [position] of their anchor. */
class TpslTooltip(val position: TooltipHelper.Position, private val anchors: TooltipAnchorProvider, kind: Int) {
    private val helper = TooltipHelper(kind)

    fun show(anchor: View, text: String) = helper.show(anchors.root(), anchor, text)

    fun dismiss() = helper.dismiss()
}
