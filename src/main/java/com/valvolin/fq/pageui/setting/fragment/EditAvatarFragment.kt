/*
 * Lets the user replace their avatar with a camera photo or an album image, then uploads it to
 * Tencent COS and saves the new URL on the user profile. The title-bar icon opens a bottom sheet,
 * and the choice reaches onPicSelect through PicSelectListener. A camera shot goes to the cropper,
 * while an album pick comes back already sized. Both end in startUploadAvatar, which fetches a
 * temporary key, uploads iconCrop and posts the returned URL through the presenter. The state
 * passed between these steps is iconUrl (the camera output), iconCrop (the image to upload) and
 * uploadSuccImageUrl (the uploaded URL, kept so a retry can skip the upload).
 */
package com.valvolin.fq.pageui.setting.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.imageselector.utils.FileUtils
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.permission.RxPermission
import com.valvolin.common.permission.SimpleEasyPermissionCallBack
import com.valvolin.common.qcloud.QCloudUtils
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.ThreadTools
import com.valvolin.common.utils.XbToast
import com.valvolin.common.utils.loadAvatar
import com.valvolin.common.view.TouchImageView
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.live.LiveManager
import com.valvolin.fq.pageui.setting.dialog.PicSelectBottomSheetDialogFragment
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import app.common.navigation.ImageCropper
import app.common.navigation.LoginManager
import app.user.view.UserInfoView
import app.user.presenter.UserInfoPresenter
import app.temporarykey.callback.TemporaryKeyCallback
import app.temporarykey.callback.TemporaryKeyPresenter
import app.util.BusinessUtils
import com.valvolin.common.utils.StorageUtils
import java.io.File
import java.lang.ref.WeakReference

class EditAvatarFragment : BaseFragment<UserInfoView, UserInfoPresenter>(), UserInfoView,
    TemporaryKeyCallback {
    /**
     * Where the camera writes its photo; it is set before the capture starts and read when the
     * capture result arrives, to begin cropping.
     */
    var iconUrl: Uri? = null
    private val TAG = "EditAvatarFragment"
    /**
     * Name of the cover file most recently built by createCoverUri.
     */
    private var filename: String? = null
    /**
     * Local URI of the image that is shown and uploaded; requestTemporaryKeySuc passes its path to
     * the upload.
     */
    private var iconCrop: Uri? = null
    /**
     * Once set, startUploadAvatar skips the upload and only posts this URL, so a retry after a
     * failed profile update does not upload again.
     */
    private var uploadSuccImageUrl: String? = null
    /**
     * Created in initPresenter and detached in onDestroy; the upload step cannot start without it.
     */
    private var temporaryKeyPresenter: TemporaryKeyPresenter? = null
    private var uploadTask: COSXMLUploadTask? = null
    private var weakOnPicSelectListener: PicSelectListener? = null

    private val CROP_CHOOSE = 10
    /**
     * Request codes matched in onActivityResult; crop results arrive under the literal 69 instead.
     */
    private val CAPTURE_IMAGE_CAMERA = 100
    private val IMAGE_STORE = 200
    private val WRITE_PERMISSION_REQ_CODE = 2
    /**
     * Prefix for camera cover files, giving names like acmeapp_edit_avatar_<millis>.png.
     */
    private val FILE_PART = "acmeapp_edit_avatar_"

    companion object {
        /**
         * A null bundle leaves the fragment without arguments.
         */
        fun newInstance(bundle: Bundle?): EditAvatarFragment {
            val fragment = EditAvatarFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.valvolin_student_fragment_setting_edit_avatar
    }

    /**
     * Also creates the temporary-key presenter as a side effect; the returned presenter handles
     * postUserInfo.
     */
    override fun initPresenter(): UserInfoPresenter? {
        temporaryKeyPresenter = TemporaryKeyPresenter(this)
        return UserInfoPresenter(this)
    }

    /**
     * Builds the listener that showPicSelect hands to the bottom sheet.
     */
    override fun initParam() {
        super.initParam()
        weakOnPicSelectListener = PicSelectListener(this)
    }

    /**
     * Puts a more icon on the title bar that opens the picture picker, and shows the current
     * user's avatar.
     */
    override fun initView(view: View) {
        requireView().findViewById<TitleBar>(R.id.title_bar)?.setRightImageRes2(
            cn.udesk.R.drawable.icon_more_white
        ) { showPicSelect() }
        requireView().findViewById<TitleBar>(R.id.title_bar)
            ?.setRightImageRes2Margin(35f, 16f)
        requireView().findViewById<TouchImageView>(R.id.avatar_image_view)
            ?.loadAvatar(XbUserManager.getUser())
    }

    /**
     * Handles three returns: a camera capture, which leads to cropping; an album pick, which is
     * uploaded directly; and the crop screen, which succeeds, fails with code 96, or is otherwise
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CAPTURE_IMAGE_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                iconUrl?.let {
                    // Crops the captured photo at a 1:1 aspect; its result comes back here under
                    // request code 69.
                    ImageCropper.startCrop(this, R.string.tips_modify_head_image, it, 1F, 1F, true)
                }
            }
        } else if (requestCode == IMAGE_STORE) {
            // The album selector returns its paths as a serializable list under "outputList".
            if (resultCode == Activity.RESULT_OK && null != data && null != data.extras) {
                if (data.extras?.containsKey("outputList") == true) {
                    val pathList = data.getSerializableExtra("outputList")
                    if (pathList is List<*>) {
                        // Only the first entry is used; an empty list or a non-String entry yields
                        // nothing, and the avatar stays as it was.
                        val firstPath = pathList.getOrNull(0)
                        if (null != firstPath && firstPath is String) {
                            XbLog.d(TAG, "onActivityResult IMAGE_STORE pathList IS : ==== $firstPath")
                            iconCrop = Uri.fromFile(File(firstPath))
                            requireView().findViewById<TouchImageView>(R.id.avatar_image_view)?.setImageBitmap(null)
                            requireView().findViewById<TouchImageView>(R.id.avatar_image_view)?.setImageURI(iconCrop)
                            startUploadAvatar()
                        }
                    }
                }

            }
        } else if (requestCode == 69) {
            // crop result
            if (resultCode == Activity.RESULT_OK) {
                if (null != data && null != data.extras) {
                    // A successful crop carries the output URI; a missing URI shows an error toast
                    // instead of uploading.
                    if (data.extras?.containsKey("com.valvolin.common.OutputUri") == true) {
                        val uri =
                            data.extras?.getParcelable<Uri>("com.valvolin.common.OutputUri")
                        if (null != uri) {
                            iconCrop = uri
                            requireView().findViewById<TouchImageView>(R.id.avatar_image_view)?.setImageBitmap(null)
                            requireView().findViewById<TouchImageView>(R.id.avatar_image_view)?.setImageURI(iconCrop)
                            startUploadAvatar()
                        } else {
                            // 返回未成功
                            XbToast.error(R.string.setting_personal_info_edit_error)
                        }
                    }
                }
            } else if (resultCode == 96) {
                // crop failed
                if (null != data && null != data.extras) {
                    // On crop failure, the serialized Throwable's message is shown; a null message
                    // shows nothing.
                    if (data.extras?.containsKey("com.valvolin.common.Error") == true) {
                        val throwable =
                            data.extras?.getSerializable("com.valvolin.common.Error") as Throwable?
                        throwable?.let {
                            it.message?.let { message ->
                                XbToast.error(message)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initListener() {
    }

    override fun onDestroy() {
        super.onDestroy()
        weakOnPicSelectListener = null
        temporaryKeyPresenter?.detachView()
        temporaryKeyPresenter = null
    }

    /**
     * The URI is returned at once, but the file itself is deleted and recreated empty by
     * PrepareCoverFileCallback only after storage permission is granted.
     */
    fun createCoverUri(): Uri? {
        filename = FILE_PART + System.currentTimeMillis() + ".png"
        val cover = File(StorageUtils.coverDir(), filename)
        RxPermission.externalStorage(
            PrepareCoverFileCallback(
                cover
            )
        )
        return Uri.fromFile(cover)
    }

    /**
     * The dialog cannot be dismissed from outside, so the user must pick one of two buttons: the
     * negative one closes the activity, and the positive one calls startUploadAvatar again.
     */
    private fun editAvatarFail() {
        checkActivityValid {
            XbCustomAlertDialog.Builder(it)
                .setCancelable(false)
                .setCancelOutside(false)
                .setDialogContent(R.string.setting_personal_info_edit_error)
                .setNegativeButton { dialog, which ->
                    finishActivity()
                }
                .setPositiveButton { dialog, which ->
                    startUploadAvatar()
                }
                .create()
        }
    }

    /**
     * Type 1 opens the camera after the camera permission is granted, type 2 opens the album after
     * the storage permission is granted, and any other value is ignored.
     */
    private fun onPicSelect(type: Int) {
        checkActivityValid {
            // 1: camera, 2: album
            if (type == 1) {
                // 权限检查
                RxPermission.launchCamera(object : SimpleEasyPermissionCallBack() {
                    override fun onGranted() {
                        checkActivityValid {
                            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            // Nothing happens if no app can handle the capture intent.
                            if (intent.resolveActivity(it.packageManager) != null) {
                                // From Android Q on, the output target is a media URI and the
                                // front camera is requested; older versions get a file URI from
                                // createCoverUri.
                                if (SdkVersionUtils.checkedAndroid_Q()) {
                                    iconUrl = MediaUtils.createImageUri(
                                        requireContext(),
                                        ""
                                    )
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, iconUrl)
                                    // 调用前置摄像头
                                    intent.putExtra(
                                        "android.intent.extras.CAMERA_FACING",
                                        1
                                    )
                                    startActivityForResult(
                                        intent,
                                        CAPTURE_IMAGE_CAMERA
                                    )
                                } else {
                                    iconUrl = createCoverUri()
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, iconUrl)
                                    startActivityForResult(
                                        intent,
                                        CAPTURE_IMAGE_CAMERA
                                    )
                                }
                            }
                        }
                    }
                }, it)
            } else if (type == 2) {
                RxPermission.externalStorage(object : SimpleEasyPermissionCallBack() {
                    override fun onGranted() {
                        super.onGranted()
                        // The selector is given the 1:1 aspect and IMAGE_STORE, so its result
                        // lands in the album branch without a separate crop step.
                        ImageCropper.startImageSelector(
                            this@EditAvatarFragment,
                            R.string.tips_modify_head_image,
                            1F,
                            1F,
                            IMAGE_STORE
                        )
                    }
                }, it)
            }
        }
    }

    private fun showPicSelect() {
        val bottomSheetDialogFragment = PicSelectBottomSheetDialogFragment()
        bottomSheetDialogFragment.display(childFragmentManager, weakOnPicSelectListener)
    }

    /**
     * Sends uploadSuccImageUrl as the new head image URL; the outcome arrives in
     * onPostUserInfoResult.
     */
    private fun startPostEditUserInfoRequest() {
        presenter?.postUserInfo(headImgUrl = uploadSuccImageUrl)
    }

    /**
     * If no URL has been uploaded yet, requests a temporary key, which continues in
     * requestTemporaryKeySuc or requestTemporaryKeyError. For example, if the upload succeeds but
     * the post fails, the retry goes straight to startPostEditUserInfoRequest.
     */
    private fun startUploadAvatar() {
        showLoadingView(R.string.setting_student_loading)
        if (uploadSuccImageUrl.isNullOrBlank()) {
            temporaryKeyPresenter?.requestTemporaryKey()
        } else {
            startPostEditUserInfoRequest()
        }
    }

    /**
     * On success it updates the stored head image URL, syncs the IM profile and closes the
     * activity; on failure it shows the error and then the retry dialog.
     */
    override fun onPostUserInfoResult(isSuccess: Boolean, error: StatusError?) {
        dismissLoadingView()
        if (isSuccess) {
            // 更新本地
            LoginManager.updateHeadImgUrl(uploadSuccImageUrl)
            LiveManager.syncUserImProfileOnUpdate()
            XbToast.success(R.string.setting_personal_info_edit_success)
            finishActivity()
        } else {
            BusinessUtils.showError(error)
            editAvatarFail()
        }
    }

    /**
     * The UI work is posted to the main thread; the upload listener also calls this with no
     * argument when an upload fails.
     */
    override fun requestTemporaryKeyError(error: StatusError?) {
        XbLog.d(TAG, "statusError : $error")
        ThreadTools.runOnUiThread {
            dismissLoadingView()
            editAvatarFail()
        }
    }

    override fun requestTemporaryKeySuc(
        tmpSecretId: String?,
        tmpSecretKey: String?,
        sessionToken: String?,
        startTime: Long,
        expiredTime: Long
    ) {
        // Uploads the file at iconCrop's path using the temporary credentials and their validity
        // window.
        uploadTask = QCloudUtils.uploadImage(
            context,
            tmpSecretId,
            tmpSecretKey,
            sessionToken,
            startTime,
            expiredTime,
            iconCrop?.path
        )
        uploadTask?.setCosXmlResultListener(object : CosXmlResultListener {
            override fun onFail(
                request: CosXmlRequest?,
                exception: CosXmlClientException?,
                serviceException: CosXmlServiceException?
            ) {
                // An upload failure follows the same path as a failed key request: loading
                // dismissed and retry dialog shown.
                requestTemporaryKeyError()
            }

            override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                // A success without an access URL is treated as a failure.
                val imageUrl = result?.accessUrl
                imageUrl?.let {
                    uploadSuccImageUrl = it
                    XbLog.d(TAG, "upload image success url:$it")
                    startPostEditUserInfoRequest()
                } ?: requestTemporaryKeyError()
            }

        })
    }

    /**
     * Starts a capture into a file from FileUtils.createCameraFile; the result goes through the
     * same CAPTURE_IMAGE_CAMERA branch and on to cropping.
     */
    fun startCamera() {
        checkActivityValid {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (intent.resolveActivity(it.packageManager) != null) {
                iconUrl = Uri.fromFile(
                    FileUtils.createCameraFile(
                        it
                    )
                )
                intent.putExtra(MediaStore.EXTRA_OUTPUT, iconUrl)
                startActivityForResult(intent, CAPTURE_IMAGE_CAMERA)
            }
        }

    }

    /**
     * Forwards the bottom-sheet choice to the fragment's private onPicSelect, which a nested class
     * can reach.
     */
    class PicSelectListener(fragment: EditAvatarFragment?) :
        PicSelectBottomSheetDialogFragment.MenuListener {
        private var fragment: EditAvatarFragment? = fragment
        private val weakFragment: WeakReference<EditAvatarFragment?> = WeakReference(fragment)
        /**
         * Does nothing if the weak reference has already been cleared.
         */
        override fun onItemSelected(type: Int) {
            weakFragment.get()?.let {
                it.onPicSelect(type)
            }
        }
    }
}
