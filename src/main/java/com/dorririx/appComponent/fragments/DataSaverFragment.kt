/*
 * A settings screen with one switch for data saver mode. The switch starts from the "data_saver"
 * shared preference, which defaults to false. On each toggle it deactivates the video player and
 * hands the new value to DataSaverManager.update. The status that call returns decides whether
 * onEnabled runs, and it is also what gets logged. The player is then reconfigured from
 * DataSaverManager's current settings, and a change notification is sent.
 */
package com.dorririx.appComponent.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import base.BaseFragment
import com.dorririx.appComponent.R
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.core.util.DataSaverManager
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.libPreference.sharedPref.SharedPrefs

class DataSaverFragment: BaseFragment() {

  private lateinit var header: TextView
  private lateinit var description: TextView
  private lateinit var backIcon: IconUnitView
  private lateinit var switchIcon: SwitchCompat

  val resourceProvider by lazy {
    ResourceProviderComponentHolder.get().resourceProvider()
  }

  private val videoPlayerManager by lazy {
    AppComponentHolder.componentProvider()!!.invoke().videoPlayerManager()
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Set here, before the layout is inflated, and not in onCreate.
    screenName = "DataSaver"
    return inflater.inflate(R.layout.fragment_data_saver_layout, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    header = view.findViewById(R.id.txtHeader)
    description = view.findViewById(R.id.txtDescription)
    switchIcon = view.findViewById(R.id.iconCheckSettings)
    backIcon = view.findViewById(R.id.backIcon)
    backIcon.setOnClickListener{
      closeFragment()
    }
    header.text = resourceProvider.getString(com.dorririx.common.R.string.data_saver)
    description.text = resourceProvider.getString(com.dorririx.common.R.string.data_saver_description_text)
    // The stored state is applied before the listener is attached, so this initial setting does
    // not run the toggle logic.
    switchIcon.isChecked = SharedPrefs.getBoolean("data_saver", false)

    switchIcon.setOnCheckedChangeListener { buttonView, isChecked ->
      videoPlayerManager.setActive(false)
      val status = DataSaverManager.update(isChecked)

      // onEnabled runs only when update returns true, not merely when the switch is checked.
      if (status) {
        val context = requireContext()
        DataSaverManager.onEnabled(context)
      }
      // The settings are applied in either direction, after update and any onEnabled work.
      videoPlayerManager.applySettings(DataSaverManager.getSettings())
      DataSaverManager.logToggle("dataSaver", status)
      DataSaverManager.notifyChanged(2)
    }
  }
}
