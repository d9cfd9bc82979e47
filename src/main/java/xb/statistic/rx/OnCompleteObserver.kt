/*
 * Invokes the optional callback when the stream completes and ignores other events.
 */
package xb.statistic.rx

class OnCompleteObserver(private val callback: (() -> Unit)?) : BaseObserver2<Unit>() {
  override fun onComplete() {
    super.onComplete()
    callback?.invoke()
  }
}
