package com.valvolin.common.imageselector.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.valvolin.common.imageselector.crop.CusUCrop
import java.io.File

/**
 * Picks a picture with the system picker and, with crop enabled, crops it on the app's crop screen
 * (CusUCrop, aspect x:y, optionally with a round mask). The caller gets the picture's file path as
 * the first entry of the ArrayList<String> "outputList"; nothing when the user backs out.
 */
class ImageSelectorActivity : Activity() {

    companion object {
        private const val REQUEST_PICK = 1001
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_ENABLE_CROP = "EXTRA_ENABLE_CROP"
        private const val EXTRA_ASPECT_X = "EXTRA_ASPECT_X"
        private const val EXTRA_ASPECT_Y = "EXTRA_ASPECT_Y"
        private const val EXTRA_CIRCLE = "EXTRA_CIRCLE"
        private const val STATE_CROP_FILE = "STATE_CROP_FILE"

        /**
         * titleRes names the crop screen; the result comes back to fragment under requestCode.
         * selectMode, selectType, showCamera, enablePreview and maxFileSize are the selector
         * options of the calls; the system picker offers no such choices.
         */
        @JvmStatic
        fun activityStart(
            fragment: Fragment,
            titleRes: Int,
            selectMode: Int,
            selectType: Int,
            showCamera: Boolean,
            enablePreview: Boolean,
            enableCrop: Boolean,
            maxFileSize: Long,
            x: Float,
            y: Float,
            circle: Boolean,
            requestCode: Int,
        ) {
            val context = fragment.context ?: return
            val intent = Intent(context, ImageSelectorActivity::class.java)
            intent.putExtra(EXTRA_TITLE, titleRes)
            intent.putExtra(EXTRA_ENABLE_CROP, enableCrop)
            intent.putExtra(EXTRA_ASPECT_X, x)
            intent.putExtra(EXTRA_ASPECT_Y, y)
            intent.putExtra(EXTRA_CIRCLE, circle)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    private var cropFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(pick, REQUEST_PICK)
        } else {
            cropFile = savedInstanceState.getString(STATE_CROP_FILE)?.let { File(it) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_CROP_FILE, cropFile?.absolutePath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            finish()
            return
        }
        if (requestCode == REQUEST_PICK) {
            val picked = data?.data
            if (picked == null) {
                finish()
                return
            }
            if (intent.getBooleanExtra(EXTRA_ENABLE_CROP, false)) {
                startCrop(picked)
            } else {
                finishWith(copyToCache(picked))
            }
        } else if (requestCode == CusUCrop.REQUEST_CROP) {
            finishWith(cropFile?.takeIf { it.exists() }?.absolutePath)
        }
    }

    private fun startCrop(source: Uri) {
        val file = File(cacheDir, "selector_crop_" + System.currentTimeMillis() + ".jpg")
        cropFile = file
        val options = CusUCrop.Options()
        val titleRes = intent.getIntExtra(EXTRA_TITLE, 0)
        if (titleRes > 0) {
            options.setToolbarTitle(getString(titleRes))
        }
        options.setCircleDimmedLayer(intent.getBooleanExtra(EXTRA_CIRCLE, false))
        val crop = CusUCrop.of(source, Uri.fromFile(file))
            .withAspectRatio(intent.getFloatExtra(EXTRA_ASPECT_X, 1f), intent.getFloatExtra(EXTRA_ASPECT_Y, 1f))
            .withOptions(options)
        startActivityForResult(crop.getIntent(this), CusUCrop.REQUEST_CROP)
    }

    /** The picked content copied to a cache file, whose path is returned; null when unreadable. */
    private fun copyToCache(source: Uri): String? {
        return try {
            val file = File(cacheDir, "selector_" + System.currentTimeMillis() + ".jpg")
            contentResolver.openInputStream(source)?.use { input ->
                file.outputStream().use { output -> input.copyTo(output) }
            } ?: return null
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    private fun finishWith(path: String?) {
        if (path != null) {
            setResult(RESULT_OK, Intent().putExtra("outputList", arrayListOf(path)))
        }
        finish()
    }
}
