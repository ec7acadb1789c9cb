package com.quavenor.portfolio.hor

import com.quavenor.core.data.model.InstrumentType
import com.quavenor.portfolio.PortfolioManager
import java.util.Locale

/** How the portfolio's amounts are written. */
class FormatConfig(private val precision: Int = 2) {
    fun format(value: Double): String = String.format(Locale.US, "%.${precision}f", value)
}

/** Reads the portfolio again. */
class Refresher(private val block: () -> Unit) {
    fun refresh() = block()
}

/** A one-shot action that the portfolio asks of its screen. */
sealed class PortfolioAction {
    /** Asks the user to confirm selling [positionIds]. */
    data class SellConfirmation(
        val instrumentType: InstrumentType,
        val positionId: String?,
        val positionIds: List<String>
    ) : PortfolioAction()
}

/** The item last selected in the portfolio; kept while the app runs, so a reopened portfolio shows it again. */
data class Selection(val id: String) {
    companion object {
        val repository = PortfolioLastSelectionRepository(PortfolioManager.Default)

        var last: Selection? = null
            private set

        init {
            repository.selectionLazy.subscribe { last = it }
        }

        fun select(id: String) = repository.selectionProcessor.onNext(Selection(id))
    }
}

private val sharedOpen = PortfolioLastOpenRepository()

/** The tab last opened; kept while the app runs, so a reopened portfolio opens it again. */
private var lastOpenTab = 0L

/** The repository that the portfolio's tabs, lists and title share. */
val PortfolioLastOpenRepository.Companion.shared: PortfolioLastOpenRepository
    get() = sharedOpen

val PortfolioLastOpenRepository.Companion.lastTab: Long
    get() = lastOpenTab

private val rememberTab = sharedOpen.openLazy.subscribe { lastOpenTab = it }
