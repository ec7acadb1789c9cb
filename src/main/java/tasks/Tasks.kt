package tasks

import com.quavenor.core.rx.RxSchedulers
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable

/** Runs tasks on [scheduler]; disposing what [launch] returns cancels a task not yet run. */
class TaskRunner(private val scheduler: Scheduler) {
    fun launch(task: Runnable): Disposable = Completable.fromRunnable(task).subscribeOn(scheduler).subscribe()
}

object Tasks {
    val background = TaskRunner(RxSchedulers.shared)
}
