package xb.statistic.rx

import j.c.p_2
import j.c.v.b

/**
 * Every callback is a no-op, so subclasses override only what they need. Errors that reach onError
 * are dropped without a trace.
 */
open class BaseObserver2<T> : p_2<T> {

  override fun onSubscribe(disposable: b) {

  }

  override fun onNext(value: T) {

  }

  override fun onComplete() {

  }

  override fun onError(error: Throwable) {

  }
}
