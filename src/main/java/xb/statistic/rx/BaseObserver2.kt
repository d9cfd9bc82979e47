/*
 * Observer with empty callbacks, so subclasses override only what they need; errors are silently
 * dropped.
 */
package xb.statistic.rx

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

open class BaseObserver2<T> : Observer<T> {

  override fun onSubscribe(disposable: Disposable) {

  }

  override fun onNext(value: T & Any) {

  }

  override fun onComplete() {

  }

  override fun onError(error: Throwable) {

  }
}
