package vipjobs

import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import app.common.navigation.editAvatarIntent
import app.common.navigation.feedBackIntent
import app.common.navigation.personageDataIntent
import app.common.navigation.settingIntent
import app.udesk.UdeskManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.fq.R
import com.valvolin.fq.pageui.mine.FeedBackActivity
import com.valvolin.fq.pageui.WebViewActivity
import com.valvolin.common.imageselector.view.ImageSelectorActivity
import com.valvolin.fq.pageui.setting.EditAvatarActivity
import com.valvolin.fq.pageui.setting.EditNickNameActivity
import com.valvolin.fq.pageui.setting.FontSizeSettingActivity
import com.valvolin.fq.pageui.setting.PersonageDataActivity
import com.valvolin.fq.pageui.setting.SettingActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

/** Jobs 72, 74, 75 and 76: customer service, the settings (font size, cache, about), editing the profile, app feedback. */
@RunWith(AppRunner::class)
@Answers("vip")
@Config(qualifiers = "w400dp-h2400dp")
class SettingJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun settingsOpenFontSizeClearTheCacheEnterCustomerServiceAndShowAboutAndSignOut() {
        Screens.signIn()
        val activity = Screens.open(SettingActivity::class.java, settingIntent(app))
        Screens.settle()
        val root = activity.window.decorView
        val texts = Screens.texts(root)
        listOf("用户ID", "账号和绑定", "个人资料", "字体大小", "消息设置", "清除缓存",
            "关于我们", "检查更新").forEach { assertTrue("$it in $texts", texts.any { t -> t.contains(it) }) }

        Screens.tapText(root, "字体大小")
        assertEquals(FontSizeSettingActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        // Clearing the cache asks first, then reports that it is done.
        Screens.tapText(root, "清除缓存")
        Screens.settle(500)
        val ask = Screens.dialogs(activity).last()
        ask.window!!.decorView.findViewById<android.view.View>(com.valvolin.common.R.id.dialog_custom_confirm).performClick()
        Screens.settle()
        assertEquals(app.getString(R.string.clear_cache_complete_intro), Screens.lastToast())

        // Customer service enters the Udesk chat for this user.
        Screens.tapText(root, "联系客服")
        assertTrue(UdeskManager.instance.isChatOpen)

        // About us opens the about page in the app's web view (the config names none, so the app's own address).
        Screens.tapText(root, "关于我们")
        val about = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, about.component?.className)
        assertEquals("https://app.service.example/finance/about", about.getStringExtra("EXTRA_URL_WEBVIEW"))

        // Signing out asks first, then the user is signed out and the settings close.
        Screens.shot(root, "settings")
        Screens.tapText(root, "退出登录")
        Screens.settle(500)
        Screens.dialogs(activity).last().window!!.decorView.findViewById<android.view.View>(com.valvolin.common.R.id.dialog_custom_confirm).performClick()
        Screens.settle()
        assertFalse(XbUserManager.isLogin())
        assertTrue(activity.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun profileShowsTheUserANewNicknameIsCheckedAndSavedAndAPickedAvatarIsUploaded() {
        Screens.signIn(nickName = "Li", introduction = "Saving for a house")
        val data = Screens.open(PersonageDataActivity::class.java, personageDataIntent(app))
        Screens.settle()
        val texts = Screens.texts(data.window.decorView)
        listOf("Li", "Saving for a house").forEach { assertTrue("$it in $texts", texts.contains(it)) }
        Screens.tapText(data.window.decorView, app.getString(R.string.personal_username))
        val editIntent = shadowOf(app).nextStartedActivity
        assertEquals(EditNickNameActivity::class.java.name, editIntent.component?.className)

        val edit = Screens.open(EditNickNameActivity::class.java, editIntent)
        Screens.settle()
        val field = edit.findViewById<EditText>(R.id.et_nickname)
        assertEquals("Li", field.text.toString())
        field.setText("")
        Screens.tapText(edit.window.decorView, "保存")
        assertEquals("请输入1~8个字的昵称", Screens.lastToast())

        field.setText("Wang")
        Screens.pastTapGuard()
        Screens.shot(edit.window.decorView, "nickname-edit")
        Screens.tapText(edit.window.decorView, "保存")
        Screens.settle(500)
        val confirm = Screens.dialogs(edit).last()
        assertTrue(Screens.texts(confirm.window!!.decorView).any { it.contains("Wang") })
        confirm.window!!.decorView.findViewById<android.view.View>(com.valvolin.common.R.id.dialog_custom_confirm).performClick()
        Screens.settle()
        assertTrue(Screens.backend.requests("/user-center/account/modify-nickname-or-headimgurl").single().body.contains("\"nickname\":\"Wang\""))
        assertEquals("Wang", XbUserManager.getNickName())
        assertTrue(edit.isFinishing)

        // The avatar: the menu's photo album opens the picture selector; the cropped picture it returns is uploaded
        // with a temporary key. A key that has expired is refused by the cloud store, so the app offers to try again;
        // with a good key the picture is stored and its address saved as the avatar.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.CAMERA)
        val avatar = Screens.open(EditAvatarActivity::class.java, editAvatarIntent(app))
        Screens.settle()
        // 拍照 asks for the camera first; granted, it goes on to the camera with a file for the photo
        shadowOf(app).denyPermissions(android.Manifest.permission.CAMERA)
        shadowOf(app.packageManager).addResolveInfoForIntent(android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE),
            android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "camera"; name = "Camera" } })
        avatar.findViewById<android.view.View>(com.valvolin.common.R.id.iv_rightbutton2).performClick()
        Screens.settle(500)
        Screens.tapText(Screens.dialogs(avatar).last().window!!.decorView, "拍照")
        Screens.settle(500)
        val ask = Screens.dialogs(avatar).last()
        assertTrue(Screens.texts(ask.window!!.decorView).contains(app.getString(R.string.permission_camera)))
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        ask.window!!.decorView.findViewById<android.view.View>(com.valvolin.common.R.id.dialog_custom_confirm).performClick()
        Screens.settle(500)
        val camera = shadowOf(avatar).nextStartedActivityForResult.intent
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        assertTrue(camera.hasExtra(android.provider.MediaStore.EXTRA_OUTPUT))
        avatar.findViewById<android.view.View>(com.valvolin.common.R.id.iv_rightbutton2).performClick()
        Screens.settle(500)
        Screens.tapText(Screens.dialogs(avatar).last().window!!.decorView, "从相册选择")
        Screens.settle(500)
        val selector = shadowOf(avatar).nextStartedActivityForResult
        assertEquals(ImageSelectorActivity::class.java.name, selector.intent.component?.className)
        val picture = java.io.File(app.cacheDir, "picked.png")
        java.io.FileOutputStream(picture).use {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        Screens.useAnswers("vip/log-expired")
        shadowOf(avatar).receiveResult(selector.intent, android.app.Activity.RESULT_OK,
            android.content.Intent().putExtra("outputList", arrayListOf(picture.absolutePath)))
        val error = app.getString(R.string.setting_personal_info_edit_error)
        fun retry() = Screens.dialogs(avatar).lastOrNull { Screens.texts(it.window!!.decorView).contains(error) }
        Screens.settle { retry() != null }
        assertEquals(1, Screens.backend.requests("/util/get-temporary-key").size)
        val retry = retry()!!

        Screens.useAnswers("vip")
        retry.window!!.decorView.findViewById<android.view.View>(com.valvolin.common.R.id.dialog_custom_confirm).performClick()
        Screens.settle { avatar.isFinishing }
        val put = Screens.backend.requests().single { it.method == "PUT" }
        assertTrue(put.path, put.path.matches(Regex("/course-APPID_PLACEHOLDER/client/xb[-0-9a-f]+_\\d+\\.jpg")))
        assertTrue(Screens.backend.requests("/user-center/account/modify-nickname-or-headimgurl").single().body.contains(put.path))
        assertEquals(app.getString(R.string.setting_personal_info_edit_success), Screens.lastToast())
        assertTrue(avatar.isFinishing)
    }

    @Test
    fun feedbackIsRefusedEmptyAndSentWithItsText() {
        Screens.signIn()
        val activity = Screens.open(FeedBackActivity::class.java, feedBackIntent(app))
        Screens.settle()
        val submit = activity.findViewById<AppCompatTextView>(R.id.tvCommit)
        submit.performClick()
        assertEquals("请输入反馈内容", Screens.lastToast())
        assertTrue(Screens.backend.requests("/account/feedback").isEmpty())

        activity.findViewById<EditText>(R.id.etContent).setText("The chart is hard to read at night")
        Screens.pastTapGuard()
        submit.performClick()
        Screens.settle()
        assertTrue(Screens.backend.requests("/account/feedback").single().body.contains("The chart is hard to read at night"))
        assertEquals("提交成功，感谢您的反馈", Screens.lastToast())
        assertTrue(activity.isFinishing)
    }
}
