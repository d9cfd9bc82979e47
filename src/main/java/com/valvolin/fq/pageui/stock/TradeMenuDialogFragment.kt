/*
 * Shows a bottom-sheet trade menu for one stock. display stores the symbol, name, type and a
 * TradeButtonModel in the fragment arguments and adds the fragment through a transaction.
 * onCreateDialog reads those arguments back first, then inflates the layout, binds views and their
 * visible and enabled states from the model, and attaches click handlers. A click on a trade
 * button always records a statistic, but opens the button's link and closes the sheet only when
 * that button's enable flag is true. The sheet is expanded on every start and dismissed on every
 * pause.
 */
package com.valvolin.fq.pageui.stock

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.common.navigation.openActionUrl
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.loadImageWithCache
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.model.PageButtonModel
import com.valvolin.model.TradeButtonModel

class TradeMenuDialogFragment : CustomBottomSheetDialogFragment() {

    /**
     * Also used as the fragment tag when display adds the fragment.
     */
    private val TAG = "TradeMenuDialogFragment"
    private var symbol: String? = null
    private var stockName: String? = null
    private var stockType = 0
    private var tradeButtonModel: TradeButtonModel? = null

    private var tv_buy: TextView? = null
    private var tv_sell: TextView? = null
    private var tv_cancel: TextView? = null
    private var tv_create_account: TextView? = null
    private var tv_create_account_tip: ImageView? = null
    private var tv_home_page: TextView? = null
    private var iv_logo: ImageView? = null
    private var tv_logo_text: TextView? = null
    private var iv_close: View? = null


    /**
     * Each trade button passes its own current label as the button name for the statistic. The
     * close view dismisses without recording anything.
     */
    private fun initListener(view: View) = with(view) {
        tv_buy?.click {
            onTradeButtonClick(tradeButtonModel?.buy, it.text?.toString())
        }
        tv_sell?.click {
            onTradeButtonClick(tradeButtonModel?.sell, it.text?.toString())
        }
        tv_cancel?.click {
            onTradeButtonClick(tradeButtonModel?.cancel, it.text?.toString())
        }
        tv_create_account?.click {
            onTradeButtonClick(tradeButtonModel?.createAccount, it.text?.toString())
        }
        tv_home_page?.click {
            onTradeButtonClick(tradeButtonModel?.homePage, it.text?.toString())
        }
        iv_close?.click {
            dismissAllowingStateLoss()
        }
    }

    private fun initParams() {
        // These keys must match the ones display writes. "EXTRA_STRING" carries the stock name.
        symbol = arguments?.getString("EXTRA_SYMBOL")
        stockName = arguments?.getString("EXTRA_STRING")
        // When display received a null type it omits the key, and Bundle.getInt then returns 0.
        stockType = arguments?.getInt("EXTRA_TYPE") ?: 0
        tradeButtonModel = arguments?.getParcelable("EXTRA_PARCELABLE")
    }

    private fun initView(view: View) = with(view) {
        tv_buy = findViewById(R.id.tv_buy)
        tv_sell = findViewById(R.id.tv_sell)
        tv_cancel = findViewById(R.id.tv_cancel)
        tv_create_account = findViewById(R.id.tv_create_account)
        tv_create_account_tip = findViewById(R.id.tv_create_account_tip)
        tv_home_page = findViewById(R.id.tv_home_page)
        iv_logo = findViewById(R.id.iv_logo)
        tv_logo_text = findViewById(R.id.tv_logo_text)
        iv_close = findViewById(R.id.iv_close)

        // A button is shown whenever its model exists but is enabled only when its enable flag is
        // true, so a model with enable false gives a visible, disabled button.
        tv_buy?.setVisible(tradeButtonModel?.buy != null)
        tv_sell?.setVisible(tradeButtonModel?.sell != null)
        tv_cancel?.setVisible(tradeButtonModel?.cancel != null)
        tv_create_account?.setVisible(tradeButtonModel?.createAccount != null)

        val createAccountIcon = tradeButtonModel?.createAccount?.icon
        tv_create_account_tip?.let { it.loadImageWithCache(createAccountIcon) }

        // The home-page button differs: it is hidden unless enable is true.
        tv_home_page?.setVisible(tradeButtonModel?.homePage?.enable  == true)

        tv_buy?.isEnabled = tradeButtonModel?.buy?.enable  == true
        tv_sell?.isEnabled = tradeButtonModel?.sell?.enable == true
        tv_cancel?.isEnabled = tradeButtonModel?.cancel?.enable  == true
        tv_create_account?.isEnabled = tradeButtonModel?.createAccount?.enable == true

        iv_logo?.let { it.loadImageWithCache(tradeButtonModel?.brokerIcon, R.drawable.xbc_transparent, R.drawable.xbc_transparent, isCircle = true) }
        tv_logo_text?.setTextBold()
        // A null or blank broker name hides the label.
        tv_logo_text?.setVisible(!tradeButtonModel?.brokerName.isNullOrBlank())
        tv_logo_text?.text = tradeButtonModel?.brokerName
    }

    /**
     * The statistic is recorded before the enable check, so clicks on missing or disabled buttons
     * are still counted. The link opens and the sheet dismisses only inside the checkActivityValid
     * callback.
     */
    private fun onTradeButtonClick(buttonModel: PageButtonModel? = null, buttonName: String? = null) {
        StatisticManager.stockDetailPageTradeButtonClick(symbol, stockName, stockType, buttonName)
        if (buttonModel?.enable == true) {
            checkActivityValid {
                openActionUrl(it, buttonModel.link)
                dismissAllowingStateLoss()
            }
        }
    }

    override fun getCustomTheme(): Int {
        return 0;
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        // Must run before initView, because initView reads tradeButtonModel to set visibility and
        // enabled state.
        initParams()
        var dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view = View.inflate(context, R.layout.dialog_fragment_trade_menu, null)
        initView(view)
        initListener(view)
        dialog.setContentView(view)
        // Runs after setContentView, so the content view is already attached to the dialog.
        fixedPeekHeight(view)
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    // The menu is closed whenever the host page goes to the background.
    override fun onPause() {
        super.onPause()
        dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, so the sheet opens fully expanded. It does nothing while mBehavior
        // is null.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun interceptBackEvent(): Boolean {
        return false
    }

    fun display(
        fragmentManager: FragmentManager?,
        symbol: String? = null,
        stockName: String? = null,
        type: Int? = null,
        model: TradeButtonModel? = null,
    ) {
        // With no manager the arguments are not set and nothing is shown.
        if (fragmentManager == null) {
            return
        }
        val bundle = Bundle()
        bundle.putString("EXTRA_SYMBOL", symbol)
        bundle.putString("EXTRA_STRING", stockName)
        // If type is null, no value is stored, so initParams falls back to 0.
        type?.let {
            bundle.putInt("EXTRA_TYPE", it)
        }
        bundle.putParcelable("EXTRA_PARCELABLE", model)
        // Must be set before the transaction, so that onCreateDialog can read the values.
        arguments = bundle
        // Any exception from the transaction, such as committing after the host saved its state,
        // is printed and swallowed, and the menu does not appear.
        try {
            val transaction = fragmentManager.beginTransaction()
            transaction.add(this, TAG)
            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
