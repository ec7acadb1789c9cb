package com.quavenor.instruments

import com.quavenor.instruments.dir.TrailingSelectionState
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor

/** The trade room's instruments: the selected [instrumentType] and the trailing control's [trailingSelection]. */
data class InstrumentState(
    val instrumentType: String,
    val trailingSelection: TrailingSelectionState = TrailingSelectionState.NONE
) {
    val isTrailingSelected: Boolean
        get() = instrumentType == TRAILING

    companion object {
        const val TRAILING = "trailing"
    }
}

interface InstrumentRepository {
    fun observeInstruments(): Flowable<InstrumentState>
}

interface InstrumentService {
    /** Selects the trailing instrument in [instruments]. */
    fun selectTrailing(instruments: InstrumentState): Completable

    fun applyTrailingSelection(instruments: InstrumentState, state: TrailingSelectionState): Completable
}

/** The trade room's instruments, kept in memory: the repository streams what the service changes. */
class TradeRoomInstruments(instrumentType: String) : InstrumentRepository, InstrumentService {
    private val states = BehaviorProcessor.createDefault(InstrumentState(instrumentType))

    override fun observeInstruments(): Flowable<InstrumentState> = states

    override fun selectTrailing(instruments: InstrumentState) = Completable.fromAction {
        states.onNext(instruments.copy(instrumentType = InstrumentState.TRAILING))
    }

    override fun applyTrailingSelection(instruments: InstrumentState, state: TrailingSelectionState) =
        Completable.fromAction { states.onNext(states.value!!.copy(trailingSelection = state)) }
}
