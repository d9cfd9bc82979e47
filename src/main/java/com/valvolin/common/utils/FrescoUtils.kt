/*
 * Configures and drives the Fresco image pipeline, which Fresco keeps as one process-wide
 * instance. initFresco must run before the other methods, because clearAll, displayImageSync,
 * pause and resume all reach the pipeline through Fresco's global singletons. Setup builds two
 * disk caches under one base directory, a memory cache sized from the heap, and a trim callback
 * that empties memory caches. displayImageSync fetches a decoded image on a worker pool while the
 * caller blocks on a latch until success, failure or cancellation, and it changes the view only
 * through a post.
 */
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
import com.facebook.common.internal.Supplier
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImagePipelineFactory
import java.util.concurrent.CountDownLatch

object FrescoUtils {
    /**
     * Callback pair for reporting whether a download succeeded or failed.
     */
    interface Action {
        fun downSuc()
        fun downFaild()
    }

    /**
     * Byte cap for the main disk cache, twice the small-image cap below.
     */
    private const val MAX_DISK_CACHE_SIZE = 104857600
    private const val MAX_DISK_SMALL_CACHE_SIZE = 52428800

    /**
     * Matches on the suggested trim ratio, not on the enum constant, so any trim type whose ratio
     * equals one of these three also clears the memory caches; disk caches are left untouched.
     */
    private fun onMemoryTrim(type: MemoryTrimType) {
        val suggestedTrimRatio = type.suggestedTrimRatio
        if (MemoryTrimType.OnCloseToDalvikHeapLimit.suggestedTrimRatio == suggestedTrimRatio
            || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.suggestedTrimRatio == suggestedTrimRatio
            || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.suggestedTrimRatio == suggestedTrimRatio
        ) {
            Fresco.getImagePipeline().clearMemoryCaches()
        }
    }

    /**
     * Works through the pipeline factory's singleton, which exists only after initFresco has run.
     */
    fun clearAll() {
        val imagePipeline = ImagePipelineFactory.getInstance().imagePipeline
        imagePipeline.clearMemoryCaches()
        imagePipeline.clearDiskCaches()
        imagePipeline.clearCaches()
    }

    /**
     * Blocks the calling thread until the fetch ends. Each of the three callbacks counts the latch
     * down, so await returns on success, failure or cancellation alike. The callbacks run on the
     * cached pool, which is why they change the view only through post.
     */
    fun displayImageSync(
        uri: Uri?,
        draweeView: SimpleDraweeView,
        failResId: Int
    ) {
        //阻塞式等待请求
        val signal = CountDownLatch(1)
        val request: ImageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build()
        val dataSource = ImagePipelineFactory.getInstance().imagePipeline.fetchDecodedImage(request, null)
        dataSource.subscribe(object : com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
            override fun onCancellation(dataSource: DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>) {
                super.onCancellation(dataSource)
                draweeView.post { draweeView.setImageResource(failResId) }
                signal.countDown()
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>) {
                draweeView.post { draweeView.setImageResource(failResId) }
                signal.countDown()
            }

            override fun onNewResultImpl(bitmap: Bitmap?) {
                bitmap?.let {
                    if (it.isRecycled) return@let
                    // Fresco releases the bitmap once this callback returns, so the view gets a
                    // copy. A null or recycled bitmap leaves the view unchanged but still releases
                    // the latch.
                    val bitmapTmp = it.copy(it.config, it.isMutable)
                    draweeView.post { draweeView.setImageBitmap(bitmapTmp) }
                }
                signal.countDown()
            }
        }, PictureThreadUtils.getCachedPool())
        try {
            //阻塞等待直到请求结束
            signal.await()
        } catch (e: InterruptedException) {
            // Restores the interrupt flag and returns at once; a callback may still post to the
            // view afterwards.
            Thread.currentThread().interrupt()
        }
    }

    fun initFresco(context: Context?) {
        // The main and small-image disk caches share one base path and differ only in directory
        // name and size cap.
        val builder1 = com.facebook.cache.disk.DiskCacheConfig.newBuilder(context)
        builder1.setBaseDirectoryName("image_cache")
        builder1.setBaseDirectoryPath(XbGlobalConstants.fileCacheDir)
        builder1.setMaxCacheSize(MAX_DISK_CACHE_SIZE.toLong())
        val cf1 = builder1.build()
        val builder2 = com.facebook.cache.disk.DiskCacheConfig.newBuilder(context)
        builder2.setBaseDirectoryPath(XbGlobalConstants.fileCacheDir)
        builder2.setBaseDirectoryName("image_small_cache")
        builder2.setMaxCacheSize(MAX_DISK_SMALL_CACHE_SIZE.toLong())
        val cf2 = builder2.build()
        val instance = NoOpMemoryTrimmableRegistry.getInstance()
        instance.registerMemoryTrimmable { onMemoryTrim(it) }
        val supplier = Supplier<MemoryCacheParams> {
            // A fifth of the maximum heap: for example, 268435456 bytes gives 53687091. That value
            // caps both the cache and its eviction queue in bytes, while the entry counts and the
            // per-entry size are left at Integer.MAX_VALUE.
            val size = Runtime.getRuntime().maxMemory().toInt() / 5
            MemoryCacheParams(
                size,
                Integer.MAX_VALUE,
                size,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE
            )
        }
        // The application context is used so the setup does not follow the lifetime of an Activity
        // passed in. Fresco's builder takes no null context, so a null one fails here.
        val builder = ImagePipelineConfig.newBuilder(context!!.applicationContext)
        builder.setMainDiskCacheConfig(cf1)
        builder.setSmallImageDiskCacheConfig(cf2)
        builder.setMemoryTrimmableRegistry(instance)
        builder.setBitmapMemoryCacheParamsSupplier(supplier)
        // Downsampling lets decoding shrink large images toward the requested size, and the
        // network flag applies resize and rotate to network images as well.
        builder.setDownsampleEnabled(true)
        builder.setResizeAndRotateEnabledForNetwork(true)
        val config = builder.build()
        Fresco.initialize(context?.applicationContext, config)
        XbLog.w("Fresco","Fresco.initialize");

    }

    /**
     * Holds back new pipeline requests until resume is called.
     */
    fun pause() {
        Fresco.getImagePipeline().pause()
    }

    fun resume() {
        Fresco.getImagePipeline().resume()
    }

}
