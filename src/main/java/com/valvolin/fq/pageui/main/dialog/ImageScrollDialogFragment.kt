/*
 * Shows a dialog with a title, an image and a confirm button, where the type argument picks the
 * title text and the image source. display writes the URL and the type into the arguments and adds
 * the fragment in a transaction. onViewCreated reads them back in initParam before initView uses
 * them. Only TYPE_DEAL_VALUATION_HELP shows a bundled drawable; every other type loads the URL
 * with Glide. Cancelling is disabled, so the confirm button is the way out.
 */
package com.valvolin.fq.pageui.main.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.widgets.dialog.BaseDialogFragment
import com.valvolin.fq.R

class ImageScrollDialogFragment : BaseDialogFragment() {

    private val TAG = "ImageScrollDialogFragment"

    private var imageUrl: String? = null
    /**
     * Used only if initParam has not run, and initParam always overwrites it.
     */
    private var type = TYPE_MISSION

    /**
     * Meant to be called on a fresh instance because it replaces the arguments. With the default
     * type of -1, the mission title and the URL image are used.
     */
    fun display(
        fragmentManager: FragmentManager?,
        imageUrl: String? = null,
        type: Int = -1
    ) {
        // With a null manager the call returns quietly: arguments are not set and nothing is
        // shown.
        fragmentManager ?: return
        val bundle = Bundle()
        bundle.putString("EXTRA_STRING", imageUrl)
        bundle.putInt("EXTRA_INT", type)
        arguments = bundle
        // Any exception from the transaction, such as a commit after the state has been saved, is
        // printed and swallowed, so the dialog just does not appear.
        try {
            val ft = fragmentManager.beginTransaction()
            ft.add(this, TAG)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initParam() {
        imageUrl = arguments?.getString("EXTRA_STRING")
        // The TYPE_MISSION default applies only when the key is missing. display always writes the
        // key, so -1 stays -1 and reaches the else branches below.
        type = arguments?.getInt("EXTRA_INT", TYPE_MISSION) ?: TYPE_MISSION
    }

    fun initView(view: View?) {
        when (type) {
            TYPE_MISSION_HELP -> {
                requireView().findViewById<AppCompatTextView?>(R.id.dialog_custom_title)
                    ?.setText(getString(R.string.complete_mission_help_dialog_title))
            }

            TYPE_DEAL_VALUATION_HELP -> {
                requireView().findViewById<AppCompatTextView?>(R.id.dialog_custom_title)
                    ?.setText(getString(cn.udesk.R.string.deal_valuation_help_dialog_title))
            }
            else -> {
                requireView().findViewById<AppCompatTextView?>(R.id.dialog_custom_title)
                    ?.setText(getString(R.string.complete_mission_dialog_title))
            }
        }

        // The deal-valuation type ignores imageUrl entirely.
        if (type == TYPE_DEAL_VALUATION_HELP) {
            requireView().findViewById<AppCompatImageView?>(R.id.iv_image)
                ?.setImageResource(cn.udesk.R.drawable.image_deal_valuation_help_dialog)
        } else {
            // RESOURCE caches only the decoded image. The placeholder shows while it loads and
            // stays if the load fails.
            Glide.with(this).load(getImageThumbUrl(imageUrl))
                .dontTransform()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(cn.udesk.R.drawable.bg_rect_color_g7)
                .into(requireView().findViewById<AppCompatImageView>(R.id.iv_image))
        }

        requireView().findViewById<AppCompatTextView?>(R.id.dialog_custom_confirm)
            ?.click {
                dismissAllowingStateLoss()
            }
    }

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
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // Sets non-cancelable on the fragment as well as the dialog, so the setting is not left
        // only on a dialog built later.
        setCancelable(false)

        return inflater.inflate(R.layout.dialog_image_scroll, container, false)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<TextView?>(R.id.dialog_custom_confirm)?.setOnClickListener(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initParam()
        initView(view)
    }

    /**
     * The type values passed to display: 1 is the mission screen, 2 is mission help, and 3 is
     * deal-valuation help. Any other value is shown as the mission screen.
     */
    companion object {
        const val TYPE_MISSION = 1
        const val TYPE_MISSION_HELP = 2
        const val TYPE_DEAL_VALUATION_HELP = 3
    }
}
