package com.quavenor.bloc.trading

import com.quavenor.core.rx.IQBehaviorProcessor
import com.quavenor.core.rx.RxSchedulers
import com.quavenor.portfolio.PortfolioManager
import com.quavenor.portfolio.position.Position
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

interface RolloverBloc {

    val rolloverPositionTasks: Flowable<Map<String, TradingTask<Position>>>

    fun rollover(position: Position): Completable

    fun rollover(positions: List<Position>): Single<Map<Position, String>>

    companion object : RolloverBloc {

        // Shared process-wide state keyed by position internalId, starting empty; every rollover
        // call updates this one processor.
        val positionTasks = IQBehaviorProcessor.create(mapOf<String, TradingTask<Position>>())

        override val rolloverPositionTasks: Flowable<Map<String, TradingTask<Position>>>
            get() = positionTasks.observeOn(RxSchedulers.shared)

        override fun rollover(position: Position): Completable {
            return TradingTask.createSingleTask(position, positionTasks, rolloverPositionMapper)
        }

        // Waits for the first positions emission; first throws NoSuchElementException if that
        // snapshot has no matching id, so the Completable errors instead of waiting for later
        // emissions.
        fun rollover(id: String): Completable {
            return PortfolioManager.observePositions()
                    .map { positions -> positions.first { it.internalId == id } }
                    .firstOrError()
                    .flatMapCompletable { rollover(it) }
        }

        override fun rollover(positions: List<Position>): Single<Map<Position, String>> {
            return TradingTask.createMultiTask(positions, positionTasks, rolloverPositionsMapper)
        }

        // Both mappers key tasks by internalId, so single and multi rollovers of one position
        // share the same map entry.
        val rolloverPositionMapper = { position: Position -> position.internalId }
        val rolloverPositionsMapper = { position: Position -> position.internalId }
    }
}
