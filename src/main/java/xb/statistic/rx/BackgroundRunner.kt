package xb.statistic.rx

import io.reactivex.Observable as l
import io.reactivex.android.schedulers.AndroidSchedulers as a

object BackgroundRunner {

  /**
   * The completion signal comes after block(), so it is sent only when block returns normally.
   */
  fun runInBackground(onComplete: (() -> Unit)? = null, block: () -> Unit) {
    l.create<Unit> { emitter ->
      block()
      emitter.onComplete()
    }
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .observeOn(a.mainThread())
      .subscribe(OnCompleteObserver(onComplete))
  }
}
