/*
 * Rolls over trading positions, singly or in a batch, through a companion object that implements
 * its own interface. Each call goes through TradingTask, which receives the shared positionTasks
 * processor and a mapper that sends the "rollover-position" request. Subscribers follow the tasks
 * through rolloverPositionTasks as a map keyed by string.
 */
package com.quavenor.bloc.trading

import com.quavenor.core.Core
import com.quavenor.core.rx.IQBehaviorProcessor
import com.quavenor.core.rx.RxSchedulers
import com.quavenor.portfolio.PortfolioManager
import com.quavenor.portfolio.position.Position
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import parser.ResponseParsers

interface RolloverBloc {

    val rolloverPositionTasks: Flowable<Map<String, TradingTask<Position>>>

    fun rollover(position: Position): Completable

    fun rollover(positions: List<Position>): Single<Map<Position, String>>

    companion object : RolloverBloc {

        // Seeded with an empty map; both TradingTask factories receive it, and
        // rolloverPositionTasks exposes it.
        val positionTasks = IQBehaviorProcessor.create(mapOf<String, TradingTask<Position>>())

        override val rolloverPositionTasks: Flowable<Map<String, TradingTask<Position>>>
            get() = positionTasks.observeOn(RxSchedulers.shared)

        override fun rollover(position: Position): Completable {
            return TradingTask.createSingleTask(position, positionTasks, rolloverPositionMapper)
        }

        fun rollover(id: String): Completable {
            // Only the first positions emission is used; if no position there has this internalId,
            // first throws NoSuchElementException and the Completable fails without sending a
            // request.
            return PortfolioManager.observePositions()
                    .map { positions -> positions.first { it.internalId == id } }
                    .firstOrError()
                    .flatMapCompletable { rollover(it) }
        }

        override fun rollover(positions: List<Position>): Single<Map<Position, String>> {
            return TradingTask.createMultiTask(positions, positionTasks, rolloverPositionsMapper)
        }

        // Both send the rollover request by the position's internalId; the batch one sends it for
        // each position and maps only the failures, each to its message.
        val rolloverPositionMapper: (Position) -> Completable = { position ->
            Core.requests()
                .create("rollover-position", ResponseParsers.DEFAULT)
                .param(position.internalId, "position_id")
                .exec()
                .ignoreElement()
        }
        // toMaybe completes empty on success, so only failures reach toMap; e.g. positions A, B, C
        // where only B fails with "timeout" give {B="timeout"}. A null message becomes an empty
        // string, and flatMapMaybe keeps all requests in flight at once.
        val rolloverPositionsMapper: (List<Position>) -> Single<Map<Position, String>> = { positions ->
            Flowable.fromIterable(positions)
                .flatMapMaybe { position ->
                    rolloverPositionMapper(position)
                        .toMaybe<Pair<Position, String>>()
                        .onErrorReturn { error -> position to error.message.orEmpty() }
                }
                .toMap({ it.first }, { it.second })
        }
    }
}
