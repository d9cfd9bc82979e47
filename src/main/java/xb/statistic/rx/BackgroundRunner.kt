package xb.statistic.rx

import j.c.l
import j.c.u.b.a

object BackgroundRunner {

  /**
   * The completion signal comes after block(), so it is sent only when block returns normally.
   */
  fun runInBackground(block: () -> Unit, onComplete: (() -> Unit)? = null) {
    l.b<Unit> { emitter ->
      block()
      emitter.onComplete()
    }
      .s(j.c.e0.a.c())
      .m(a.a())
      .subscribe(OnCompleteObserver(onComplete))
  }
}
