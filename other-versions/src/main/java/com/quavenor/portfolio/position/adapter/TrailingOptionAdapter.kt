/*
 * Lets a TrailingOption be handled as a Position. Most queries read the wrapped option directly:
 * times, quotes, amount, pnl, instrument and status. Features a trailing option lacks return fixed
 * neutral values such as 0.0, false, empty lists, null or -1, and currency conversion throws.
 * pnlStatus is built from two other methods of this class, pnlSign (from pnl) and closeReason
 * (mapped from the option's own reason). Parcelling, equality and hashing all rest on the option
 * alone, so it is the adapter's only state.
 */
package com.quavenor.portfolio.position.adapter

import android.os.Parcel
import android.os.Parcelable
import com.quavenor.config.Platform
import com.quavenor.core.data.model.Direction
import com.quavenor.core.data.model.InstrumentType
import com.quavenor.core.data.model.PnlStatus
import com.quavenor.core.data.model.Sign
import com.quavenor.core.microservices.binaryoptions.response.TradingOption
import com.quavenor.core.microservices.portfolio.response.CurrencyConversionModel
import com.quavenor.core.microservices.trading.response.position.CloseReason
import com.quavenor.core.microservices.trading.response.position.DefaultReason
import com.quavenor.core.microservices.trading.response.position.LooseReason
import com.quavenor.core.microservices.trading.response.position.RolledOverReason
import com.quavenor.core.microservices.trading.response.position.SubPosition
import com.quavenor.core.microservices.trading.response.position.TradingPosition
import com.quavenor.core.microservices.trading.response.position.TrailingOption
import com.quavenor.core.microservices.trading.response.position.WinReason
import com.quavenor.portfolio.position.Position

class TrailingOptionAdapter(
    val option: TrailingOption
) : Position, Parcelable {

    /**
     * The id is turned into text once, at construction. getId returns this string while positionId
     * returns the raw Long, so id comparisons must use the same accessor on both sides.
     */
    private val idText: String = option.id.toString()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the option is written. createFromParcel reads back exactly this one parcelable, so
        // the two must stay in step.
        dest.writeParcelable(option, flags)
    }

    override fun describeContents(): Int = 0

    override fun takeProfitPercent(): Double {
        return 0.0
    }

    override fun commission(): Double {
        return 0.0
    }

    override fun expirationTime(): Long {
        return option.expirationTime()
    }

    override fun openTime(): Long {
        return option.createdAt()
    }

    override fun closeTime(): Long {
        return option.closedAt()
    }

    override fun pnlStatus(): PnlStatus {
        return PnlStatus.of(pnlSign(), closeReason())
    }

    override fun getId(): Any {
        return idText
    }

    override fun stopLoss(): Double {
        return 0.0
    }

    override fun expectedProfit(): Double {
        return 0.0
    }

    override fun ask(): Double {
        return 0.0
    }

    override fun bid(): Double {
        return 0.0
    }

    override fun leverage(): Double {
        // A leverage of 1.0 rather than 0 means any amount multiplied by it stays unchanged.
        return 1.0
    }

    override fun rolloverCount(): Int {
        return 0
    }

    override fun positionCount(): Int {
        // A trailing option always counts as a single position.
        return 1
    }

    override fun direction(): Direction {
        // This when is used as an expression with no else branch, so it must cover every Type
        // value, and a new enum value will not compile until it is mapped here.
        return when (option.type()) {
            TrailingOption.Type.LONG -> Direction.CALL
            TrailingOption.Type.SHORT -> Direction.PUT
            TrailingOption.Type.UNKNOWN -> Direction.UNKNOWN
        }
    }

    override fun platform(): Platform {
        return option.platform()
    }

    override fun isCall(): Boolean {
        // Going through direction means UNKNOWN gives false here, just as isLong gives false for
        // anything but LONG.
        return direction() == Direction.CALL
    }

    override fun isLong(): Boolean {
        return option.type() == TrailingOption.Type.LONG
    }

    override fun tradingPosition(): TradingPosition? {
        return null
    }

    override fun hasTakeProfit(): Boolean {
        return false
    }

    override fun takeProfit(): Double {
        return 0.0
    }

    override fun pnlNet(): Double {
        return 0.0
    }

    override fun rolloverTime(): Long {
        return 0
    }

    override fun isPending(): Boolean {
        return false
    }

    override fun profitPercent(): Double {
        // This turns a total return into a gain. For example, a returnPercent of 115 gives 15, and
        // 80 gives -20.
        return returnPercent() - 100.0
    }

    override fun stopLossPercent(): Double {
        return 0.0
    }

    override fun hasStopLoss(): Boolean {
        return false
    }

    override fun getInstrumentId(): String {
        return option.instrumentId
    }

    override fun getInstrumentType(): InstrumentType {
        return option.instrumentType
    }

    override fun getAssetId(): Int {
        return option.assetId()
    }

    override fun tradingOption(): TradingOption? {
        return null
    }

    override fun positionLabel(): String {
        return ""
    }

    override fun orderIds(): List<Long> {
        return emptyList()
    }

    override fun parentPositionId(): Long {
        // -1 stands for no parent position.
        return -1
    }

    override fun orderId(): Long {
        return 0
    }

    override fun positionId(): Long {
        return option.id
    }

    override fun swap(): Double {
        return 0.0
    }

    override fun subPositions(): List<SubPosition> {
        return emptyList()
    }

    override fun isMarginCall(): Boolean {
        return false
    }

    // Invested amount plus current profit
    override fun totalValue(): Double {
        // The sum is taken in the option's own numeric type before conversion. For example, an
        // amount of 100 and a pnl of -30 give 70.0.
        return (option.amount() + option.pnl()).toDouble()
    }

    override fun investment(): Double {
        return option.amount().toDouble()
    }

    override fun overnightFee(): Double {
        return 0.0
    }

    override fun getCount(): Double {
        return 0.0
    }

    override fun closeQuote(): Double {
        return option.closeQuote().toDouble()
    }

    override fun spread(): Double {
        return 0.0
    }

    override fun pnlSign(): Sign {
        return Sign.of(pnl(), 2, true)
    }

    override fun pnlRealized(): Double {
        return 0.0
    }

    override fun closeReason(): CloseReason {
        // TAKE_PROFIT maps to WinReason and STOP_LOSS to LooseReason. Every other value, including
        // any added later, falls to DefaultReason.
        return when (option.closeReason()) {
            TrailingOption.CloseReason.TAKE_PROFIT -> WinReason
            TrailingOption.CloseReason.STOP_LOSS -> LooseReason
            else -> DefaultReason
        }
    }

    override fun margin(): Double {
        return 0.0
    }

    override fun pnl(): Double {
        return option.pnl().toDouble()
    }

    override fun trailingOption(): TrailingOption {
        return option
    }

    override fun currentPrice(): Double {
        return 0.0
    }

    override fun isClosed(): Boolean {
        // Only the CLOSED status counts as closed. Every other status is treated as open.
        return option.status() == TrailingOption.Status.CLOSED
    }

    override fun custodial(): Double {
        return 0.0
    }

    override fun closeProfit(): Double {
        return 0.0
    }

    override fun openQuote(): Double {
        return option.openQuote().toDouble()
    }

    override fun isRolledOver(): Boolean {
        // This checks the type of the result of closeReason above rather than reading a flag from
        // the option.
        return closeReason() is RolledOverReason
    }

    override fun currencyConversion(): CurrencyConversionModel {
        // Callers that reach this through Position get an UnsupportedOperationException instead of
        // a default value, so they must handle it or avoid calling it for trailing options.
        throw UnsupportedOperationException("Trailing do not support currency conversion")
    }

    override fun buyAmount(): Double {
        return option.amount().toDouble()
    }

    override fun conversionRate(): Double {
        throw UnsupportedOperationException("Trailing do not support currency conversion")
    }

    override fun lastUpdateTime(): Long {
        return 0
    }

    override fun hashCode(): Int {
        // Hashing on the option matches equals below, so two adapters around equal options hash
        // alike.
        return option.hashCode()
    }

    override fun currentAmount(): Double {
        // The current amount is the bought amount, which is the option's amount.
        return buyAmount()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class must match, so an instance of another class is never equal even if it
        // holds the same option.
        if (other?.javaClass != this.javaClass) return false
        other as TrailingOptionAdapter
        if (option != other.option) return false
        return true
    }

    override fun balanceId(): Long {
        return 0
    }

    override fun marginLevel(): Double {
        return 0.0
    }

    override fun dividends(): Double {
        return 0.0
    }

    override fun closeAmount(): Double {
        // The close amount is also the option's amount.
        return buyAmount()
    }

    override fun toString(): String {
        return "TradingPositionAdapter(option=$option)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrailingOptionAdapter> = TrailingOptionCreator()
    }

    class TrailingOptionCreator : Parcelable.Creator<TrailingOptionAdapter> {

        /**
         * The !! throws a NullPointerException if the parcel held a null option.
         */
        override fun createFromParcel(source: Parcel): TrailingOptionAdapter =
            TrailingOptionAdapter(source.readParcelable(TrailingOptionAdapter::class.java.classLoader)!!)

        override fun newArray(size: Int): Array<TrailingOptionAdapter?> = arrayOfNulls(size)
    }
}
