package velrato.android.common.extensions

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import rx.Scheduler
import rx.Single
import rx.Subscription
import rx.schedulers.Schedulers
import velrato.android.logging.Logger

private val mainThread: Scheduler = Schedulers.from(Executor { Handler(Looper.getMainLooper()).post(it) })

/** Does the work on the io threads and hands the result to the main thread. */
fun <T> Single<T>.applySchedulers(): Single<T> = subscribeOn(Schedulers.io()).observeOn(mainThread)

/** Subscribes with [onSuccess]; an error is logged. */
fun <T> Single<T>.subscribeOnSuccess(onSuccess: (T) -> Unit): Subscription = subscribe(onSuccess) { Logger.logError(it) }
