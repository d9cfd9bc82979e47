/*
 * Abstract activity popup that loads the image at the argument URL into iv_cover and hands taps on
 * the container to the subclass's onImageClick. The loader checks whether the URL is a GIF and
 * then takes a GIF or a bitmap path. On either path, a smaller URL from getImageThumbUrl, when it
 * differs and is not blank, is queued as a Glide thumbnail request. That thumbnail's listener
 * paints the cover by hand until the full image replaces it. onViewCreated runs initParam before
 * initView, so the URL is in place before any loading starts.
 */
package com.valvolin.fq.pageui.main.dialog

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import app.util.BusinessUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.widgets.dialog.BaseDialogFragment
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R

/**
 * 活动弹框
 */
abstract class ImageDialogFragment : BaseDialogFragment() {

    private val TAG = "ImageDialogFragment"

    /**
     * Public so subclasses can read the URL, for example in onImageClick. It is filled from the
     * "EXTRA_STRING" argument.
     */
    var imageUrl: String? = null

    private fun initParam() {
        imageUrl = arguments?.getString("EXTRA_STRING")
    }

    private fun loadActivityImage() {
        // A null or blank URL starts no request and sets no error drawable, so the cover keeps
        // whatever the layout gives it.
        if (!imageUrl.isNullOrBlank()) {
            val orgImageUrl = imageUrl
            val thumbImageUrl = getImageThumbUrl(orgImageUrl, 200, 0, 1.0f, true)
            XbLog.d(
                TAG,
                "loadActivityImage orgImageUrl=$orgImageUrl \n thumbUrl=$thumbImageUrl"
            )

            if (BusinessUtils.isGifUrl(orgImageUrl)) {
                val orgGif = Glide.with(this)
                    .asGif()
                    .load(orgImageUrl)
                // The thumbnail is added only when the derived URL is non-blank and differs from
                // the original. If getImageThumbUrl returns the original URL unchanged, only one
                // request is made.
                if (orgImageUrl != thumbImageUrl && !thumbImageUrl.isNullOrBlank()) {
                    XbLog.d(TAG, "loadActivityImage load thumbnail")
                    val thumbGif = Glide.with(this)
                        .asGif()
                        .load(thumbImageUrl)
                        .listener(object : RequestListener<GifDrawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<GifDrawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                XbLog.d(TAG, "thumbnail onLoadFailed")
                                // Returning false lets Glide handle the failure as usual. The
                                // full-size request still goes on.
                                return false
                            }

                            override fun onResourceReady(
                                resource: GifDrawable?,
                                model: Any?,
                                target: Target<GifDrawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                if (resource != null) {
                                    XbLog.d(TAG, "thumbnail onResourceReady set thumb")
                                    requireView().findViewById<AppCompatImageView>(R.id.iv_cover)
                                        .setImageDrawable(resource)
                                }
                                // Returning true tells Glide the resource has been handled, so
                                // Glide does not set it on the target itself. The listener already
                                // set it on iv_cover by hand.
                                return true
                            }
                        })
                    orgGif.thumbnail(thumbGif)
                }
                // No transformation is applied, and ALL caches both the source data and the
                // decoded resource. The error drawable appears if the full-size load fails.
                orgGif.dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(cn.udesk.R.drawable.bg_rect_color_g7)
                    .into(requireView().findViewById<AppCompatImageView>(R.id.iv_cover))

            } else {
                // Static images follow the same steps as the GIF path, decoded as Bitmap and
                // without the debug logging.
                val orgBitmap = Glide.with(this)
                    .asBitmap()
                    .load(orgImageUrl)
                if (orgImageUrl != thumbImageUrl && !thumbImageUrl.isNullOrBlank()) {
                    val thumbBitmap = Glide.with(this)
                        .asBitmap()
                        .load(thumbImageUrl)
                        .listener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }

                            override fun onResourceReady(
                                resource: Bitmap?,
                                model: Any?,
                                target: Target<Bitmap>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                if (resource != null) {
                                    requireView().findViewById<AppCompatImageView>(R.id.iv_cover)
                                        .setImageBitmap(resource)
                                }
                                return true
                            }
                        })
                    orgBitmap.thumbnail(thumbBitmap)
                }
                orgBitmap.dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(cn.udesk.R.drawable.bg_rect_color_g7)
                    .into(requireView().findViewById<AppCompatImageView>(R.id.iv_cover))
            }
        }
    }

    /**
     * Open for subclasses. An override should call super, or the image never loads and the
     * container and close handlers are never set.
     */
    open fun initView(view: View?) {
        loadActivityImage()

        requireView().findViewById<LinearLayout>(R.id.layout_container)
            ?.click {
                onImageClick()
            }

        // Dismisses first and then reports the click to the analytics helper.
        requireView().findViewById<AppCompatImageView>(R.id.ivClose)?.setOnClickListener {
            dismissAllowingStateLoss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)

        }
    }

    /**
     * Runs on each tap of the container. The dialog stays open unless the subclass dismisses it.
     */
    abstract fun onImageClick()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        setTranslucentStatus(dialog)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_activity, container, false)
        // Back presses and outside taps are disabled, so the close icon or the subclass's click
        // handling must end the dialog.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        return view
    }

    /**
     * Drops both click listeners when the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<LinearLayout>(R.id.layout_container)?.setOnClickListener(null)
        requireView().findViewById<AppCompatImageView>(R.id.ivClose)?.setOnClickListener(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initParam()
        initView(view)
    }
}
