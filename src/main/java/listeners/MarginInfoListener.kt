package listeners

import com.quavenor.portfolio.details.viewcontroller.body.vertical_order_margin_cfd.VerticalMarginPendingBodyViewController

/** The order's margin figures. */
class MarginInfo(val volume: Double, val leverage: Int)

/** Shows the margin figures and the order's id in the body's rows. */
class MarginInfoListener(private val controller: VerticalMarginPendingBodyViewController, kind: Int) : (MarginInfo) -> Unit {
    override fun invoke(info: MarginInfo) {
        with(controller.binding) {
            volume.detailValue.text = info.volume.toString()
            leverage.detailValue.text = "1:${info.leverage}"
            orderId.detailValue.text = controller.orderuid
        }
    }
}
