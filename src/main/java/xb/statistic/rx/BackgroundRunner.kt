/*
 * Runs block on RxJava's io scheduler, then calls onComplete on the Android main thread.
 */
package xb.statistic.rx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object BackgroundRunner {

  fun runInBackground(onComplete: (() -> Unit)? = null, block: () -> Unit) {
    Observable.create<Unit> { emitter ->
      block()
      // Skipped if block throws, and the observer's onError ignores that error.
      emitter.onComplete()
    }
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(OnCompleteObserver(onComplete))
  }
}
