/*
 * A dialog that introduces data saver mode and offers the same toggle as the settings screen,
 * apart from the change notification. onStart shapes the window as a top-anchored card: 90% of the
 * display width, pushed down 75dp, with 8dp rounded corners. Tapping outside cannot dismiss the
 * dialog until the switch has been toggled once, and after that it can. The cross button always
 * closes it.
 */
package com.dorririx.appComponent.fragments

import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import com.dorririx.appComponent.R
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.core.util.DataSaverManager
import com.dorririx.lib_common.di.ResourceProviderComponentHolder

class DataSaverPopUpFragment: DialogFragment() {

  private lateinit var headerIntroText: TextView
  private lateinit var headerTitle: TextView
  private lateinit var description: TextView
  private lateinit var crossButton: IconUnitView
  private lateinit var switchIcon: SwitchCompat

  val resourceProvider by lazy {
    ResourceProviderComponentHolder.get().resourceProvider()
  }

  private val videoPlayerManager by lazy {
    AppComponentHolder.componentProvider()!!.invoke().videoPlayerManager()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Theme 0 keeps the default dialog theme and only removes the title area.
    setStyle(STYLE_NO_TITLE, 0)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_data_saver_popup, container, false)
  }

  override fun onStart() {
    super.onStart()
    // Outside taps stay blocked until the switch listener turns this back on.
    dialog?.setCanceledOnTouchOutside(false)
    val window = dialog?.window!!
    val size = Point()
    val display = window.windowManager.defaultDisplay

    display.getSize(size)


    // For example, a display 1080 px wide gives int(1080 × 0.9) = 972 px.
    val width = (size.x * 0.9).toInt()
    val lp = window.attributes
    // With gravity TOP, y is an offset down from the top edge.
    lp.y = DimensionUtils.dpToPx(75f)
    window.attributes = lp
    val drawable = GradientDrawable()
    // This replaces the window background with a drawable whose corners are rounded.
    drawable.cornerRadius = DimensionUtils.dpToPx(8f).toFloat()
    window.setBackgroundDrawable(drawable)

    // The height wraps the content, and the width is the computed 90% value.
    window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    window.setGravity(Gravity.TOP)

  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    headerIntroText = view.findViewById(R.id.headerIntroTxt)
    headerTitle = view.findViewById(R.id.headerTitle)
    description = view.findViewById(R.id.description)
    crossButton = view.findViewById(R.id.cross)
    switchIcon = view.findViewById(R.id.iconSwitch)


    headerIntroText.text = resourceProvider.getString(com.dorririx.common.R.string.introducing)
    headerTitle.text = resourceProvider.getString(com.dorririx.common.R.string.data_saver_mode)
    description.text = resourceProvider.getString(com.dorririx.common.R.string.data_saver_popup_description_text)

    crossButton.setOnClickListener {
      // This variant does not throw if the host's state has already been saved.
      dismissAllowingStateLoss()
    }
    switchIcon.setOnCheckedChangeListener { buttonView, isChecked ->
      videoPlayerManager.setActive(false)
      val status = DataSaverManager.update(isChecked)
      // As in the settings screen, onEnabled runs only when update returns true.
      if (status) {
        val context = requireContext()
        DataSaverManager.onEnabled(context)
      }
      videoPlayerManager.applySettings(DataSaverManager.getSettings())
      DataSaverManager.logToggle("dataSaver", status)
      // After the first toggle, a tap outside the dialog dismisses it.
      dialog?.setCanceledOnTouchOutside(true)

    }
  }
  companion object

}
