/*
 * Implements every RxJava Observer callback as a no-op, so subclasses override only the ones they
 * need. Errors are ignored unless onError is overridden.
 */
package com.valvolin.common.model

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 一个通用的RxJava2.0的Observer的实现，便于放弃Observer中某个或者某几个方法的复写
 */
open class SimpleObserver<T> : Observer<T> {

    override fun onSubscribe(d: Disposable) {
        //空实现
    }

    override fun onNext(t: T) {
        //空实现
    }

    override fun onError(e: Throwable) {
        //空实现
    }

    override fun onComplete() {
        //空实现
    }
}
