/*
 * Builds and immediately shows a themed dialog from settings gathered on a chained builder: a
 * title, body text, an image, two tip labels, a close icon and up to two buttons. Each setter only
 * records a value and returns the same builder, so setters may be called in any order. Nothing
 * touches views until create(). create() inflates one of two layouts, binds every recorded value
 * to the views it finds by id, hides each section that was left unset, wires the button clicks and
 * shows the dialog. create() returns nothing, so callers get no handle to the dialog they built.
 */
package com.valvolin.common.widgets.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valvolin.common.R
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.utils.SpanUtils
import com.blankj.utilcode.util.ScreenUtils

/**
 * A Dialog that always uses BaseDialogTheme; its content is filled in by Builder.create() and not
 * by this class.
 */
class XbCustomAlertDialog(context: Context) : Dialog(context, R.style.BaseDialogTheme) {

    /**
     * Holds the dialog's settings until create() runs. It keeps the Context so that resource-id
     * overloads can read strings, and create() passes the same Context to the new dialog.
     */
    class Builder(private val mContext: Context) {

        private var mTitle: String? = null
        /**
         * View fields like this one are assigned only inside create(), from the layout it
         * inflates. After a second create() they point at the newer dialog's views.
         */
        private var tvTitle: TextView? = null
        private var isTitleBold: Boolean = true//标题是否粗体
        private var mContent: String? = null
        private var mContentSpannable: SpannableStringBuilder? = null
        private var mContentSpanUtil: SpanUtils? = null
        private var tvContent: TextView? = null
        private var tvContentTextColor: Int? = null //文字颜色
        private var tvContentGravity: Int? = null //对齐
        private var tvContentTextSizeSp: Float? = null //文字大小
        private var imageUrl: String? = null
        /**
         * 0 means that no resource image was set. create() only loads this id when imageUrl is
         * null or blank.
         */
        private var imageResId: Int = 0
        private var ivImage: ImageView? = null
        private var isGif: Boolean = false //默认gif是使用glide加载
        private var mBottomTip: String? = null
        private var tvBottomTip: TextView? = null
        private var mCornerTip: String? = null
        private var tvCornerTip: TextView? = null
        private var isVipStyle: Boolean = false //是否显示会员样式
        /**
         * When true, create() hides the cancel button and ignores any cancel text or listener.
         */
        private var isSingleButton: Boolean = false
        private var isCloseButton: Boolean = false
        private var ivClose: ImageView? = null

        private var mConfirmBtnText: String? = null
        private var btnConfirm: TextView? = null
        private var mConfirmBtnClickListener: DialogInterface.OnClickListener? = null
        /**
         * Recorded but not read by create(); the confirm button's color comes from the layout
         * unless VIP style replaces its background.
         */
        private var mConfirmBtnColor: Int = 0
        private var mCancelBtnText: String? = null
        private var btnCancel: TextView? = null
        private var mCancelBtnClickListener: DialogInterface.OnClickListener? = null
        private var mCancelBtnColor: Int = 0
        /**
         * Both cancel flags default to false, so the dialog closes only through its buttons or the
         * close icon unless a caller enables them.
         */
        private var isCancelable: Boolean = false
        private var isCancelOutside: Boolean = false

        private var isScrollStyle: Boolean = false

        fun setDialogTitle(titleId: Int): Builder {
            // getText(...).toString() drops any styling in the resource string, so only plain text
            // reaches the title.
            return setDialogTitle(mContext.getText(titleId).toString())
        }

        /**
         * 设置标题, 传""表示不显示
         */
        fun setDialogTitle(title: String): Builder {
            this.mTitle = title
            return this
        }

        /**
         * 标题是否粗体显示
         */
        fun setTitleBold(bold: Boolean): Builder {
            this.isTitleBold = bold
            return this
        }

        fun setDialogContent(contentId: Int): Builder {
            return setDialogContent(mContext.getText(contentId).toString())
        }

        fun setDialogContent(content: String): Builder {
            // A non-blank string here takes priority over a spannable or a SpanUtils content in
            // create(), even if one of those was set later.
            this.mContent = content
            return this
        }

        /**
         * Used only when the plain content string is null or blank. A non-null but empty builder
         * still makes the content view visible.
         */
        fun setDialogContent(contentSpannableStringBuilder: SpannableStringBuilder?): Builder {
            this.mContentSpannable = contentSpannableStringBuilder
            return this
        }

        /**
         * 设置中间文字的颜色
         */
        fun setDialogContentTextColor(tvContentTextColor: Int = -1): Builder {
            this.tvContentTextColor = tvContentTextColor
            return this
        }

        /**
         * 设置内容span工具类
         */
        fun setDialogContentSpanUtil(contentSpanUtil: SpanUtils): Builder {
            this.mContentSpanUtil = contentSpanUtil
            return this
        }

        /**
         * 设置对齐方式
         * 左对齐传 Gravity.LEFT
         * 居中对齐传 Gravity.CENTER
         */
        fun setDialogContentGravity(tvContentGravity: Int = Gravity.CENTER): Builder {
            this.tvContentGravity = tvContentGravity
            return this
        }

        /**
         * 设置文字大小
         */
        fun setDialogContentTextSizeSp(tvContentTextSizeSp: Float = 0f): Builder {
            this.tvContentTextSizeSp = tvContentTextSizeSp
            return this
        }

        /**
         * @param isGif true 使用导入的glide中的gif 库
         */
        fun setDialogImage(imageUrl: String? = null, imageResId: Int = 0, isGif: Boolean = false): Builder {
            this.imageUrl = imageUrl
            this.imageResId = imageResId
            this.isGif = isGif
            return this
        }

        /**
         * 传""表示不显示
         */
        fun setDialogBottomTip(tipStringId: Int): Builder {
            return setDialogBottomTip(mContext.getText(tipStringId).toString())
        }

        /**
         * 传""表示不显示
         */
        fun setDialogBottomTip(tipString: String): Builder {
            this.mBottomTip = tipString
            return this
        }

        /**
         * Dialog角标提示文字
         */
        fun setDialogCornerTip(tipStringId: Int): Builder {
            return setDialogCornerTip(mContext.getText(tipStringId).toString())
        }

        /**
         * Dialog角标提示文字
         */
        fun setDialogCornerTip(tipString: String): Builder {
            this.mCornerTip = tipString
            return this
        }


        fun setPositiveButton(confirmBtnTextId: Int, listener: DialogInterface.OnClickListener? = null): Builder {
            return setPositiveButton(mContext.getText(confirmBtnTextId).toString(), listener)
        }

        /**
         * Keeps any text already set. Calling the text overload afterwards resets this listener to
         * null, because that overload's listener defaults to null.
         */
        fun setPositiveButton(listener: DialogInterface.OnClickListener): Builder {
            this.mConfirmBtnClickListener = listener
            return this
        }

        /**
         * A later call to chooseConfirmOrYes replaces this text, and a call to this method
         * replaces chooseConfirmOrYes's text; whichever runs last wins.
         */
        fun setPositiveButton(confirmBtnText: String, listener: DialogInterface.OnClickListener? = null): Builder {
            this.mConfirmBtnText = confirmBtnText
            this.mConfirmBtnClickListener = listener
            return this
        }

        /**
         * 选择按钮文字
         * @param result true：确定/取消  false：是/否
         */
        fun chooseConfirmOrYes(result: Boolean): Builder {
            if (result) {
                this.mConfirmBtnText = mContext.getText(R.string.dialog_text_confirm).toString()
                this.mCancelBtnText = mContext.getText(R.string.dialog_text_cancel).toString()
            } else {
                this.mConfirmBtnText = mContext.getText(R.string.dialog_text_yes).toString()
                this.mCancelBtnText = mContext.getText(R.string.dialog_text_no).toString()
            }
            return this
        }

        /**
         * 设置确定按钮颜色
         */
        fun setConfirmBtnColor(confirmBtnColor: Int): Builder {
            this.mConfirmBtnColor = confirmBtnColor
            return this
        }

        fun setNegativeButton(cancelBtnTextId: Int, listener: DialogInterface.OnClickListener? = null): Builder {
            return setNegativeButton(mContext.getText(cancelBtnTextId).toString(), listener)
        }

        fun setNegativeButton(listener: DialogInterface.OnClickListener): Builder {
            this.mCancelBtnClickListener = listener
            return this
        }

        fun setNegativeButton(cancelBtnText: String, listener: DialogInterface.OnClickListener? = null): Builder {
            this.mCancelBtnText = cancelBtnText
            this.mCancelBtnClickListener = listener
            return this
        }

        /**
         * 设置取消按钮颜色
         */
        fun setCancelBtnColor(cancelBtnColor: Int): Builder {
            this.mCancelBtnColor = cancelBtnColor
            return this
        }

        /**
         * 设置点击外部是否允许取消
         */
        fun setCancelOutside(isCancelOutside: Boolean): Builder {
            this.isCancelOutside = isCancelOutside
            return this
        }

        /**
         * 设置返回键是否可以取消
         */
        fun setCancelable(isCancelable: Boolean): Builder {
            this.isCancelable = isCancelable
            return this
        }

        fun setScrollStyle(): Builder {
            this.isScrollStyle = true
            return this
        }

        /**
         * 会员样式对话框
         */
        fun setVipStyle(): Builder {
            this.isVipStyle = true
            return this
        }

        fun setSingleButton(isSingleButton: Boolean = false): Builder {
            this.isSingleButton = isSingleButton
            return this
        }

        /**
         * 是否显示关闭按钮
         */
        fun setCloseButton(isCloseButton: Boolean = false): Builder {
            this.isCloseButton = isCloseButton
            return this
        }

        /**
         * Each call inflates a new layout and shows a new dialog, so calling it twice shows two
         * dialogs built from the same settings.
         */
        fun create() {
            // instantiate the dialog with the custom Theme
            val inflater = LayoutInflater.from(mContext)
            // The scroll layout must use the same view ids, because every findViewById below runs
            // against whichever layout was chosen.
            val layoutId = if (isScrollStyle) R.layout.dialog_custom_with_scroll else R.layout.dialog_custom
            val layout = inflater.inflate(layoutId, null)
            val dialog = XbCustomAlertDialog(mContext)
            // Gives the content the full screen width and lets its height follow the content. The
            // theme may still limit the window's own size.
            dialog.setContentView(layout, ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT))
            dialog.setCancelable(isCancelable)
            dialog.setCanceledOnTouchOutside(isCancelOutside)
            tvTitle = layout.findViewById(R.id.dialog_custom_title)
            tvContent = layout.findViewById(R.id.dialog_custom_message)
            ivImage = layout.findViewById(R.id.dialog_custom_image)
            tvBottomTip = layout.findViewById(R.id.dialog_bottom_tip)
            tvCornerTip = layout.findViewById(R.id.dialog_corner_tip)
            ivClose = layout.findViewById(R.id.iv_close)
            ivClose?.visibility = if (isCloseButton) View.VISIBLE else View.GONE
            // The close icon dismisses without calling either button listener.
            ivClose?.setOnClickListener {
                dialog.dismiss()
            }
            // TextUtils.isEmpty hides the title only for null or "". A title of "  " is shown,
            // while the same value for content or the tips would hide them, because those checks
            // use isNullOrBlank.
            if (TextUtils.isEmpty(mTitle).not()) {
                // Bolding happens only when the title is shown, so isTitleBold has no effect on a
                // hidden title.
                if (isTitleBold) {
                    tvTitle?.setTextBold()
                }
                tvTitle?.text = mTitle
                tvTitle?.visibility = View.VISIBLE
            } else {
                tvTitle?.visibility = View.GONE
            }
            // A null size means it was never set. For example, a size of 14f is applied as 14sp,
            // while 0f or -2f leaves the layout's size in place.
            tvContentTextSizeSp?.let {
                if (it > 0f) {
                    tvContent?.setTextSize(TypedValue.COMPLEX_UNIT_SP, it)
                }
            }

            // Color and gravity are applied only when their setters were called, even if the
            // content ends up hidden below.
            tvContentTextColor?.let {
                try {
                    tvContent?.setTextColor(it)
                } catch (e: Exception) {

                }
            }

            tvContentGravity?.let {
                tvContent?.gravity = it
            }

            when {
                // Content sources are checked in a fixed order: a non-blank string, then a
                // spannable, then SpanUtils.create(). The first match wins, and if none is set the
                // message view is hidden.
                !mContent.isNullOrBlank() -> {
                    tvContent?.visibility = View.VISIBLE
                    tvContent?.text = mContent
                }
                mContentSpannable != null -> {
                    tvContent?.visibility = View.VISIBLE
                    tvContent?.text = mContentSpannable
                }
                mContentSpanUtil != null -> {
                    tvContent?.visibility = View.VISIBLE
                    tvContent?.text = mContentSpanUtil?.create()
                }
                else -> {
                    tvContent?.visibility = View.GONE
                }
            }

            // A blank URL falls through to the resource id, and if neither is set the image view
            // is hidden. Both branches use the same drawable as placeholder and error image, so a
            // failed load looks like one still in progress.
            if (!imageUrl.isNullOrBlank()) {
                ivImage?.let { iv ->
                    iv.visibility = View.VISIBLE
                    if (isGif) {//使用导入的
                        Glide.with(iv)
                                .asGif()
                                .load(imageUrl)
                                .placeholder(R.drawable.bg_rect_color_g7)
                                .error(R.drawable.bg_rect_color_g7)
                                .into(iv)
                    } else {
                        Glide.with(iv)
                                .load(imageUrl)
                                .placeholder(R.drawable.bg_rect_color_g7)
                                .error(R.drawable.bg_rect_color_g7)
                                .into(iv)
                    }
                }
            } else if (imageResId != 0) {
                ivImage?.let { iv ->
                    iv.visibility = View.VISIBLE
                    if (isGif) {//使用导入的
                        Glide.with(iv)
                                .asGif()
                                .load(imageResId)
                                .placeholder(R.drawable.bg_rect_color_g7)
                                .error(R.drawable.bg_rect_color_g7)
                                .into(iv)
                    } else {
                        Glide.with(iv)
                                .load(imageResId)
                                .placeholder(R.drawable.bg_rect_color_g7)
                                .error(R.drawable.bg_rect_color_g7)
                                .into(iv)
                    }
                }
            } else {
                ivImage?.visibility = View.GONE
            }

            // Blank tips are treated as unset, which is why passing "" to a tip setter hides that
            // label.
            if (!mBottomTip.isNullOrBlank()) {
                tvBottomTip?.visibility = View.VISIBLE
                tvBottomTip?.text = mBottomTip
            } else {
                tvBottomTip?.visibility = View.GONE
            }

            if (!mCornerTip.isNullOrBlank()) {
                tvCornerTip?.visibility = View.VISIBLE
                tvCornerTip?.text = mCornerTip
            } else {
                tvCornerTip?.visibility = View.GONE
            }

            // The buttons are looked up here, after the other views, but from the same inflated
            // layout.
            btnConfirm = layout.findViewById(R.id.dialog_custom_confirm)
            btnCancel = layout.findViewById(R.id.dialog_custom_cancel)
            //设置会员button的背景
            if (isVipStyle) {
                btnConfirm?.setBackgroundResource(R.drawable.shape_vip_dialog_button)
            }
            // An empty or null text keeps whatever label the layout defines, so calling only
            // setPositiveButton(listener) leaves the default label in place.
            if (!TextUtils.isEmpty(mConfirmBtnText)) {
                btnConfirm?.text = mConfirmBtnText
            }
            if (mConfirmBtnClickListener != null) {
                // The listener receives this dialog and BUTTON_POSITIVE, and the dialog is then
                // dismissed unconditionally. A listener therefore cannot keep the dialog open.
                btnConfirm?.setOnClickListener {
                    mConfirmBtnClickListener?.onClick(dialog, AlertDialog.BUTTON_POSITIVE)
                    dialog.dismiss()
                }
            } else {
                // Without a listener, the button still closes the dialog.
                btnConfirm?.setOnClickListener { dialog.dismiss() }
            }

            if (isSingleButton) {
                btnCancel?.visibility = View.GONE
            } else {
                // Visibility is set explicitly in both branches, so the result does not depend on
                // the layout's default for this view.
                btnCancel?.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(mCancelBtnText)) {
                    btnCancel?.text = mCancelBtnText
                }
                if (mCancelBtnClickListener != null) {
                    btnCancel?.setOnClickListener {
                        // Mirrors the confirm button: the listener runs first with
                        // BUTTON_NEGATIVE, and then the dialog is dismissed.
                        mCancelBtnClickListener?.onClick(dialog, AlertDialog.BUTTON_NEGATIVE)
                        dialog.dismiss()
                    }
                } else {
                    btnCancel?.setOnClickListener { dialog.dismiss() }
                }
            }
            // The dialog is shown as soon as it is built, so create() must run where the Context
            // can host a window.
            dialog.show()
        }
    }
}
