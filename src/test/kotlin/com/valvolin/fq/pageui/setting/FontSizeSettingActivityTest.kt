package com.valvolin.fq.pageui.setting

import android.widget.SeekBar
import com.valvolin.common.network.common.SpUtil
import com.valvolin.fq.R
import host.AppRunner
import host.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode

@RunWith(AppRunner::class)
class FontSizeSettingActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theSizeChosenOnTheBarIsSavedOnlyWhenTheScreenCloses() {
        val controller = Robolectric.buildActivity(FontSizeSettingActivity::class.java).setup()
        val seekBar = controller.get().findViewById<SeekBar>(R.id.seek_bar)
        // Nothing stored yet: the normal size, thumb in the middle.
        assertEquals(50, seekBar.progress)

        // 70 falls in the top third: the large size, saved only when the screen goes away.
        seekBar.progress = 70
        val root = controller.get().window.decorView
        Screens.settle(100)
        Screens.shot(root, "font-size")
        val shown = Screens.texts(root)
        assertTrue(shown.toString(), shown.containsAll(listOf("字体大小预览", "小", "标准", "大")))
        assertEquals(1, SpUtil.getIntValue1("KEY_FONT_SIZE", 1))
        controller.pause().stop().destroy()
        assertEquals(2, SpUtil.getIntValue1("KEY_FONT_SIZE", 1))

        // Reopened, it starts from the stored size with the thumb at the large end.
        val again = Robolectric.buildActivity(FontSizeSettingActivity::class.java).setup()
        assertEquals(100, again.get().findViewById<SeekBar>(R.id.seek_bar).progress)
    }
}
