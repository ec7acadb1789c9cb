/*
 * Deduplicates concurrent trading requests per item. A caller-owned IQBehaviorProcessor holds a
 * map from item id to TradingTask; createSingleTask and createMultiTask add tasks for items with
 * no running request, publish the new map, run the request and then complete or fail each task's
 * processor. Callers asking for an item already in the map wait on that task's processor instead.
 * Finished tasks are removed immediately on failure and three seconds later on success.
 */
package com.quavenor.bloc.trading

import com.quavenor.core.rx.IQBehaviorProcessor
import com.quavenor.core.ui.widget.recyclerview.adapter.diff.Identifiable

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.operators.flowable.FlowableElementAtSingle
import io.reactivex.internal.operators.flowable.FlowableIgnoreElementsCompletable
import io.reactivex.internal.operators.flowable.FlowableToListSingle
import io.reactivex.internal.operators.single.SingleDoOnError
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor

import java.util.concurrent.TimeUnit

import com.quavenor.core.rx.RxSchedulers

class TradingTask<T>(
    val value: T,
    val processor: FlowableProcessor<*>
) {
    /**
     * The unchecked cast is not checked at run time, so an argument that is not a T fails only
     * where value is used as one.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(identifiable: Identifiable<*>) : this(identifiable as T, BehaviorProcessor.create<Any>())

    fun propagateError(error: Throwable) {
        processor.onError(error)
    }

    companion object {
        private fun <Key, Item> removeTasks(
            processor: IQBehaviorProcessor<Map<Key, TradingTask<Item>>>,
            keys: Map<Key, *>
        ) {
            // Works on the current map; when no value is held nothing is removed. Only the keys of
            // the keys argument are used, its values are ignored.
            processor.behaviorProcessor.value?.let { tasks ->
                processor.onNext(tasks - keys.keys)
            }
        }

        private fun <Key, Item> removeTask(
            processor: IQBehaviorProcessor<Map<Key, TradingTask<Item>>>,
            key: Key
        ) {
            processor.behaviorProcessor.value?.let { tasks ->
                processor.onNext(tasks - key)
            }
        }

        private fun <Key, Item> removeTaskDelayed(
            processor: IQBehaviorProcessor<Map<Key, TradingTask<Item>>>,
            key: Key
        ) {
            // Removal runs on the background scheduler three seconds later, leaving the finished
            // task visible to map observers meanwhile.
            RxSchedulers.background.scheduleDirect({ removeTask(processor, key) }, 3L, TimeUnit.SECONDS)
        }

        private fun <Key, Item> removeTasksDelayed(
            processor: IQBehaviorProcessor<Map<Key, TradingTask<Item>>>,
            keys: Map<Key, *>
        ) {
            RxSchedulers.background.scheduleDirect({ removeTasks(processor, keys) }, 3L, TimeUnit.SECONDS)
        }

        fun <Key, Item : Identifiable<Key>> createSingleTask(
            item: Item,
            tasksProcessor: IQBehaviorProcessor<Map<Key, TradingTask<Item>>>,
            requestFactory: (Item) -> Completable
        ): Completable = FlowableElementAtSingle(tasksProcessor, 0, null)
            .flatMapCompletable { tasks ->
                val task = tasks[item.id]
                if (task != null) {
                    // A request for this item is already running: wait for it instead of sending another
                    FlowableIgnoreElementsCompletable(task.processor)
                } else {
                    val cancelTask = TradingTask(item, BehaviorProcessor.create<Any>())
                    val newTaskList = tasks + (item.id to cancelTask)

                    // Publishing before the request runs makes the task visible to any call
                    // arriving while it is in flight.
                    tasksProcessor.onNext(newTaskList)
                    requestFactory(item)
                        .doOnError { error: Throwable ->
                            cancelTask.propagateError(error)
                            // On failure the task is removed at once, so a later call finds no
                            // task and sends a fresh request; on success removal is delayed
                            // instead.
                            removeTask(tasksProcessor, item.id)
                        }
                        .doOnComplete {
                            cancelTask.processor.onComplete()
                            removeTaskDelayed(tasksProcessor, item.id)
                        }
                }
            }

        fun <Key, Item : Identifiable<Key>> createMultiTask(
            items: List<Item>,
            tasksProcessor: IQBehaviorProcessor<Map<Key, TradingTask<Item>>>,
            requestSingle: (List<Item>) -> Single<Map<Item, String>>
        ): Single<Map<Item, String>> = FlowableElementAtSingle(tasksProcessor, 0, null)
            .flatMap { tasks ->
                val newCancels = mutableListOf<Item>()
                // Tasks already running for requested items; each item lands in exactly one of the
                // two lists.
                val loading = mutableListOf<TradingTask<Item>>()

                // Items that already have a running task wait for it, the rest are sent in one request
                items.forEach { identifiable ->
                    tasks[identifiable.id]?.let { loading.add(it) } ?: newCancels.add(identifiable)
                }

                // With nothing new to send, no request is made and this side contributes an empty
                // map.
                val newTask: Single<Map<Item, String>> = if (newCancels.isEmpty()) {
                    Single.just(emptyMap())
                } else {
                    val newCancelTaskList = mutableMapOf<Key, TradingTask<Item>>()
                    // Copy of the current map plus all new tasks, published in one update;
                    // newCancelTaskList keeps just the new ones for completion and removal.
                    val newTaskList = tasks.toMutableMap()
                    newCancels.forEach { identifiable ->
                        val cancelTask = TradingTask<Item>(identifiable)
                        newCancelTaskList[identifiable.id] = cancelTask
                        newTaskList[identifiable.id] = cancelTask
                    }

                    tasksProcessor.onNext(newTaskList)
                    // The success lambda completes every new task, or fails it with its message
                    // when the result lists its item, and schedules their removal; the error
                    // lambda fails each new task and removes them at once.
                    SingleDoOnError(
                        requestSingle(newCancels)
                            .doOnSuccess { failed: Map<Item, String> ->
                                newCancelTaskList.values.forEach { task ->
                                    failed[task.value]?.let { task.propagateError(RuntimeException(it)) } ?: task.processor.onComplete()
                                }
                                removeTasksDelayed(tasksProcessor, newCancelTaskList)
                            },
                        Consumer { error: Throwable ->
                            newCancelTaskList.values.forEach { it.propagateError(error) }
                            removeTasks(tasksProcessor, newCancelTaskList)
                        }
                    )
                }

                val oldTask: Single<Map<Item, String>> = if (loading.isEmpty()) {
                    Single.just(emptyMap())
                } else {
                    // A waiter turns its task's completion into an empty map and forwards its
                    // error, so items cancelled by another call never appear as failures here.
                    val waiting = loading.map { task ->
                        Single.create<Map<Item, String>> { emitter ->
                            emitter.setDisposable(
                                FlowableIgnoreElementsCompletable(task.processor).subscribe(
                                    { emitter.onSuccess(emptyMap()) },
                                    { error -> emitter.onError(error) }
                                )
                            )
                        }
                    }
                    // Per-waiter maps are merged by folding with plus.
                    SingleMap(
                        FlowableToListSingle(Single.merge(waiting)),
                        Function<List<Map<Item, String>>, Map<Item, String>> { results ->
                            results.fold(emptyMap<Item, String>()) { merged, result -> merged + result }
                        }
                    )
                }

                // Example: A already running, B and C new, C fails with message m: the request
                // covers only B and C, and once A's task has finished the result is {C: m}. If
                // either side errors, zip errors.
                Single.zip(
                    newTask,
                    oldTask,
                    BiFunction<Map<Item, String>, Map<Item, String>, Map<Item, String>> { first, second -> first + second }
                )
            }
    }
}
