/*
 * Owns a weakly held view and a CompositeDisposable: attachView stores the view,
 * cancelCurrentRequest clears pending subscriptions but keeps the container, and detachView ends
 * both.
 */
package com.valvolin.common.mvp

import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.Reference
import java.lang.ref.WeakReference

abstract class BasePresenter<V> {

    private var viewRef: Reference<V>? = null
    var compositeDisposable: CompositeDisposable? = null

    init {
        initDisposable()
    }

    private fun initDisposable() {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
    }

    fun cancelCurrentRequest() {
        compositeDisposable?.clear()
    }

    private fun onDispose() {
        compositeDisposable?.dispose()
    }

    fun attachView(view: V) {
        viewRef = WeakReference(view)
    }

    open fun detachView() {
        viewRef?.clear()
        viewRef = null
        // After dispose the field is nulled and nothing recreates it, so later
        // cancelCurrentRequest calls become no-ops.
        onDispose()
        compositeDisposable = null
    }
}
