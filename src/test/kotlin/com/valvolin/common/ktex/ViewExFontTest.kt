package com.valvolin.common.ktex

import android.app.Application
import android.graphics.Typeface
import android.widget.TextView
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewExFontTest {

    @Test
    fun dinAndPingFangCallsLoadTheirFonts() {
        val context = RuntimeEnvironment.getApplication()
        val din = TextView(context).apply { setDinTTF() }.typeface
        val pingFang = TextView(context).apply { setPingFangTTF() }.typeface

        assertNotNull(din)
        assertNotNull(pingFang)
        assertNotEquals(Typeface.DEFAULT, din)
        assertNotEquals(din, pingFang)
    }
}
