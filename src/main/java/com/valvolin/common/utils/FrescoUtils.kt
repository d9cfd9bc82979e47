package com.valvolin.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.facebook.common.memory.MemoryTrimType
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.luck.picture.lib.thread.PictureThreadUtils
import com.valvolin.common.network.common.XbGlobalConstants
import com.valvolin.common.xblog.XbLog
import i.j.e.d.k_2
import i.j.e.g.d
import i.j.e.h.a
import i.j.g.b
import i.j.i.a.a.c
import i.j.l.c.t
import i.j.l.e.i_2
import i.j.l.e.l
import java.util.concurrent.CountDownLatch

object FrescoUtils {
    interface Action {
        fun downSuc()
        fun downFaild()
    }

    /**
     * 100 MiB (100 × 1024 × 1024 bytes) for the main disk cache. The small-image cache below gets
     * half of that, 50 MiB.
     */
    private const val MAX_DISK_CACHE_SIZE = 104857600
    private const val MAX_DISK_SMALL_CACHE_SIZE = 52428800

    /**
     * Matches by suggested trim ratio, not by type. Any trim type that shares one of these three
     * ratios also triggers, and all others do nothing.
     */
    private fun onMemoryTrim(type: MemoryTrimType) {
        val suggestedTrimRatio = type.suggestedTrimRatio
        if (MemoryTrimType.OnCloseToDalvikHeapLimit.suggestedTrimRatio == suggestedTrimRatio
            || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.suggestedTrimRatio == suggestedTrimRatio
            || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.suggestedTrimRatio == suggestedTrimRatio
        ) {
            c.a().c()
        }
    }

    fun clearAll() {
        val imagePipeline = l.l().j()
        imagePipeline.c()
        imagePipeline.b()
        imagePipeline.a()
    }

    /**
     * Blocks the calling thread until the request is cancelled, fails or delivers a usable bitmap.
     * On cancel or failure the view shows failResId.
     */
    fun displayImageSync(
        uri: Uri?,
        draweeView: SimpleDraweeView,
        failResId: Int
    ) {
        //阻塞式等待请求
        val signal = CountDownLatch(1)
        val request: ImageRequest = ImageRequestBuilder.u(uri).a()
        val dataSource = l.l().j().d(request, null)
        dataSource.d(object : i.j.l.f.b() {
            override fun onCancellation(dataSource: b<a<i.j.l.j.b>>) {
                super.onCancellation(dataSource)
                draweeView.setImageResource(failResId)
                signal.countDown()
            }

            override fun onFailureImpl(dataSource: b<a<i.j.l.j.b>>) {
                draweeView.setImageResource(failResId)
                signal.countDown()
            }

            override fun onNewResultImpl(bitmap: Bitmap?) {
                bitmap?.let {
                    // A recycled bitmap can't be copied or drawn, so it is skipped.
                    if (it.isRecycled) return
                    val bitmapTmp = it.copy(it.config, it.isMutable)
                    draweeView.setImageBitmap(bitmapTmp)
                    signal.countDown()
                }
            }
        }, PictureThreadUtils.m())
        try {
            //阻塞等待直到请求结束
            signal.await()
        } catch (e: InterruptedException) {
            // Restores the interrupt flag so code up the stack still sees it. The method then
            // returns without waiting further.
            Thread.currentThread().interrupt()
        }
    }

    fun initFresco(context: Context?) {
        val builder1 = i.j.c.b.b.m(context)
        builder1.o("image_cache")
        // Both disk caches share this directory and are told apart only by name, so the two names
        // must stay different.
        builder1.p(XbGlobalConstants.fileCacheDir)
        builder1.q(MAX_DISK_CACHE_SIZE.toLong())
        val cf1 = builder1.n()
        val builder2 = i.j.c.b.b.m(context)
        builder2.p(XbGlobalConstants.fileCacheDir)
        builder2.o("image_small_cache")
        builder2.q(MAX_DISK_SMALL_CACHE_SIZE.toLong())
        val cf2 = builder2.n()
        val instance = d.b()
        instance.a { onMemoryTrim(it) }
        val supplier = k_2<t> {
            // A fifth of the max heap. For example, a 256 MiB limit gives 268435456 / 5 = 53687091
            // bytes.
            val size = Runtime.getRuntime().maxMemory().toInt() / 5
            t(
                size,
                Integer.MAX_VALUE,
                size,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE
            )
        }
        // The application context is used so the setup does not follow the lifetime of an Activity
        // passed in. A null context passes null on.
        val builder = i_2.J(context?.applicationContext)
        builder.N(cf1)
        builder.Q(cf2)
        builder.O(instance)
        builder.L(supplier)
        builder.M(true)
        builder.P(true)
        val config = builder.K()
        c.c(context?.applicationContext, config)
        XbLog.w("Fresco","Fresco.initialize");

    }

    fun pause() {
        c.a().l()
    }

    fun resume() {
        c.a().m()
    }

}
