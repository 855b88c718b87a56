package com.dorririx.core.views

import android.app.Application
import android.view.ContextThemeWrapper
import com.dorririx.core.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EditTextCompatTest {

    @Test
    fun compatDrawableAttributesBecomeCompoundDrawables() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat)
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.drawableLeftCompat, "@android:drawable/ic_delete")
            .addAttribute(R.attr.drawableTopCompat, "@android:drawable/ic_input_add")
            .build()

        val drawables = EditTextCompat(context, attrs).compoundDrawables

        assertNotNull(drawables[0])
        assertNotNull(drawables[1])
        assertNull(drawables[2])
        assertNull(drawables[3])
    }
}
