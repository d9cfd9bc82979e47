package xb.statistic.rx

import io.reactivex.Observer as p_2
import io.reactivex.disposables.Disposable as b

/**
 * Every callback is a no-op, so subclasses override only what they need. Errors that reach onError
 * are dropped without a trace.
 */
open class BaseObserver2<T> : p_2<T> {

  override fun onSubscribe(disposable: b) {

  }

  override fun onNext(value: T & Any) {

  }

  override fun onComplete() {

  }

  override fun onError(error: Throwable) {

  }
}
