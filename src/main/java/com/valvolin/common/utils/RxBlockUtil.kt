/*
 * Runs a block on the RxJava IO scheduler and hands its outcome to optional callbacks on the
 * Android main thread. The generic variant passes the result through onNext, then reports an error
 * or completion. The Unit variant only reports completion. Each call subscribes at once and keeps
 * no handle to the subscription.
 */
package com.valvolin.common.utils

import com.valvolin.common.model.SimpleObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Des:简单快捷的Rx任务执行器
 */
object RxBlockUtil {

    /**
     * 传入任务执行快捷的执行一个Rx任务,执行完毕后回调回调参数是BLOCK_RESULT,可以为null
     * @param BLOCK_RESULT 是传出的泛型参数
     * @param block 就是执行的耗时任务,返回的值会赋给BLOCK_RESULT
     * @param onNextBlock 是执行完毕返回Result的block
     * @param onErrorBlock 是执行完毕抛出异常时的Block
     * @param completeBlock 是执行完毕并回调完BLOCK_RESULT值后回调
     */
    fun <BLOCK_RESULT>executeBlockProcess(block:()->BLOCK_RESULT ,onNextBlock:((BLOCK_RESULT)->Unit) ?= null,onErrorBlock:((Throwable)->Unit) ?= null, completeBlock:(()->Unit) ?= null){
        Observable.create<List<BLOCK_RESULT>> {
            try {
                // Wrapping the value in a one-element list lets a null BLOCK_RESULT pass through
                // onNext, since RxJava 2 rejects null items.
                it.onNext(listOf(block()))
            }catch (e:Exception){
                e.printStackTrace()
                it.onError(e)
            }
            // After onError the emitter is already terminated, so this call is ignored and
            // completeBlock does not run on failure.
            it.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :SimpleObserver<List<BLOCK_RESULT>>() {

                override fun onComplete() {
                    super.onComplete()
                    completeBlock?.invoke()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    onErrorBlock?.invoke(e)
                }

                override fun onNext(t: List<BLOCK_RESULT>) {
                    super.onNext(t)
                    onNextBlock?.invoke(t[0])
                }
        })

    }


    fun executeBlockProcess(block:()->Unit ,completeBlock:(()->Unit) ?= null){
        Observable.create<Unit> {
            // If block throws, Observable.create routes the exception to onError; onComplete is
            // not reached and completeBlock is skipped.
            block.invoke()
            it.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :SimpleObserver<Unit>() {

                override fun onComplete() {
                    super.onComplete()
                    completeBlock?.invoke()
                }
        })

    }
}
