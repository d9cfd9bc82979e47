/*
 * Scans a QR code from the camera or from a picked picture and, when the decoded text is not
 * blank, finishes and opens it with openActionUrl. Setup runs in a fixed order: onCreateComplete
 * asks for camera permission, and a grant posts a runnable 100 ms later that inflates the ViewStub
 * into a ZXingView, registers this activity as its delegate and starts the camera and the scan
 * box. onPause stops scanning and resets the flash button, and onResume restarts scanning only
 * when the base class reports a resume after a pause. A picked picture comes back through
 * onActivityResult and is decoded by the same ZXingView.
 */
package com.valvolin.fq.pageui.qrcode

import android.app.Activity
import android.content.Intent
import android.view.ViewStub
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.common.navigation.openActionUrl
import app.util.VibratorUtil
import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.ktex.click
import com.valvolin.common.permission.RxPermission
import com.valvolin.common.permission.SimpleEasyPermissionCallBack
import com.valvolin.common.pictureselector.helper.PictureHelper
import com.valvolin.common.qrcode.QRCodeView
import com.valvolin.common.qrcode.ZXingView
import com.valvolin.common.utils.StatusBarUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.badoo.mobile.util.WeakHandler
import com.blankj.utilcode.util.StringUtils
import com.luck.picture.lib.PictureSelector

class QrCodeActivity : BaseSimpleActivity(),QRCodeView.Delegate {


    /**
     * Stays null until the permission grant inflates the stub, so every call made before then goes
     * through ?. and does nothing.
     */
    private var qrCodeView: ZXingView? = null

    private val TAG = "QrCodeActivity"
    /**
     * Holds the delayed setup runnable; onDestroy clears it so the setup cannot run on a destroyed
     * activity.
     */
    private  val  weakHandler: WeakHandler  = WeakHandler()

    /**
     * A ViewStub can be inflated only once and a second inflate throws, so initQrCodeView must run
     * only once per activity.
     */
    private var viewStub: ViewStub? =null
    /**
     * Tracks the flash state, which starts off; onPause resets it to false so the next button
     * press turns the flash on.
     */
    private var isFlashOpen:Boolean = false

    private fun checkPermission() {
        XbLog.v(TAG,"checkPermission");
        RxPermission.launchCamera(object : SimpleEasyPermissionCallBack() {
            override fun onGranted() {
                super.onGranted()
                onPermissionResult(true)
            }

        })

    }

    private fun initQrCodeView() {
        viewStub?.let {
            it.setLayoutResource(R.layout.qr_code_zxing_view_layout)
            val zXingView = it.inflate()
            if (zXingView != null) {
                qrCodeView = zXingView as ZXingView
                qrCodeView?.setDelegate(this)
            }
        }
    }

    /**
     * The runnable must inflate before it starts scanning, because startQrCode does nothing while
     * qrCodeView is still null.
     */
    private fun onPermissionResult(isPermissionSuccess: Boolean = false) {
        if (isPermissionSuccess) {
            weakHandler?.postDelayed(Runnable {
                initQrCodeView()
                startQrCode()
            }, 100)
        }else{
            finish();
        }

    }

    /**
     * The chosen picture comes back through onActivityResult under one of the request codes
     * handled there.
     */
    private fun openSelectPic() {
        PictureHelper
            .startPictureSelector(
                this,
                cn.udesk.R.style.picture_WeChat_style,
                null,
                null,
                null,
                1,

        )
    }

    private fun startQrCode() {
        qrCodeView?.startCamera()
        qrCodeView?.startSpotAndShowRect()
    }

    private fun stopQrCode() {
        qrCodeView?.stopCamera()
        qrCodeView?.stopSpotAndHiddenRect()
    }

    /**
     * The button icon is updated first, then the ZXingView flashlight is switched to match the new
     * state.
     */
    private fun totalFlash() {
        isFlashOpen = !isFlashOpen
        updateFlashUi();
        if (isFlashOpen) {
            qrCodeView?.openFlashlight()
        }else {
            qrCodeView?.closeFlashlight();
        }
    }

    /**
     * The drawable is passed in the top slot, the second argument of the four, so the icon sits
     * above the button text.
     */
    private fun updateFlashUi() {
        if (isFlashOpen){
      findViewById<AppCompatTextView>(R.id.btn_flash)?.setCompoundDrawablesWithIntrinsicBounds(0,cn.udesk.R.drawable.picture_ic_flash_on,0,0);
        }else {
      findViewById<AppCompatTextView>(R.id.btn_flash)?.setCompoundDrawablesWithIntrinsicBounds(0,cn.udesk.R.drawable.picture_ic_flash_off,0,0);
        }

    }

    override fun initListener() {
        super.initListener()
        findViewById<AppCompatImageView>(R.id.iv_close)?.click {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.ben_pic_select)?.click {
            openSelectPic()
        }
        findViewById<AppCompatTextView>(R.id.btn_flash)?.click {
            totalFlash();
        }

    }

    override fun initView() {
        StatusBarUtil.darkMode(this,false)
        viewStub = findViewById(R.id.zxingview)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qr_code;
    }

    override fun initXbPageName(): String? {
        return "二维码扫码页"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == Activity.RESULT_OK) {
        // request codes of the picture selector
        when (requestCode) {
            188 -> {
                  // If nothing was picked, firstOrNull returns null and no decode runs; only the
                  // first item's currentPath is decoded.
                  val list =  PictureSelector.obtainMultipleResult(data);
                   if (null != list){
                       list.firstOrNull()?.let {
                           qrCodeView?.decodeQRCode(it.currentPath)
                       }
                   }
            }
            189 ->  {
                    val list =  PictureSelector.obtainMultipleResult(data);
                    if (null != list){
                        list.firstOrNull()?.let {
                            qrCodeView?.decodeQRCode(it.currentPath)
                        }
                    }
            }
        }

    }

    }
    /**
     * Adds the dark tip once when the scene is dark and removes it when bright by cutting at its
     * first index, for example "Align code" becomes "Align codeDark" and then "Align code" again;
     * any text after the tip is dropped too.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        try {
            val tipText = qrCodeView?.scanBoxView?.getTipText();
            tipText?.run {
                val text = StringUtils.getString(cn.udesk.R.string.qrcode_dark_tip);
                if (isDark) {
                    if (!this.contains(text)){
                        qrCodeView?.scanBoxView?.setTipText(  this + text)
                    }
                } else {
                    if (this.contains(text)) {
                        val substring = this.substring(0, this.indexOf(text));
                        qrCodeView?.scanBoxView?.setTipText(substring)
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }

    }

    override fun onCreateComplete() {
        super.onCreateComplete()
        checkPermission()
    }


    override fun onDestroy() {
        // Removing the pending runnable first stops a late initQrCodeView from running, and the
        // camera is stopped before the view's own onDestroy.
        weakHandler?.removeCallbacksAndMessages(null)
        qrCodeView?.stopCamera()
        qrCodeView?.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        XbLog.v(TAG,"onPause");
        // Only the UI state is reset here; the stopQrCode call below stops the camera.
        isFlashOpen = false
        updateFlashUi();
        stopQrCode();
    }

    override fun onResume() {
        super.onResume()
        XbLog.v(TAG,"onResume");
        // The first start comes from onPermissionResult, so this only restarts the scan after the
        // activity has been paused.
        if (isActivityPausedResume) {
            startQrCode();
        }

    }

    override fun onScanQRCodeOpenCameraError() {
        XbLog.v(TAG,"onScanQRCodeOpenCameraError");
        XbToast.normal(cn.udesk.R.string.qrcode_open_camera_error);
        finish();
    }

    override fun onScanQRCodeSuccess(result: String?) {
        XbLog.v(TAG,"onScanQRCodeSuccess result=$result");
        // A blank result shows a toast and leaves the camera running.
        if (result.isNullOrBlank()) {
            XbToast.normal(cn.udesk.R.string.qrcode_result_null)
        } else {
            // Scanning and the camera are stopped before finish, so no second result is reported;
            // openActionUrl still receives this activity as its context.
            VibratorUtil.vibrate2()
            qrCodeView?.stopSpot();
            qrCodeView?.stopCamera();
            finish();
            openActionUrl(this, result);

        }

    }
}
