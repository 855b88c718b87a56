/*
 * Shows a data saver screen: a header, a description, a back icon that closes the fragment, and a
 * switch that starts from the stored "data_saver" preference. Each toggle clears the bridge's
 * state and passes the new value to DataSaverManager. The manager's return value decides whether a
 * toast is shown and is also what gets tracked. After that the popup launch count is incremented.
 * The lateinit views are bound in onViewCreated, so they can be used only after it has run.
 */
package com.dorririx.profileImpl.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.dorririx.core.views.IconUnitView
import com.dorririx.core.util.DataSaverManager
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.di.ProfileComponentHolder

import app.navigation.BroadcastHandler
import resource.ResourceProvider

/**
 * Fragment for Data Saver
 */
class DataSaverFragment : BaseFragment() {

    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.instance.getComponent().resourceProvider() }
    /**
     * Resolved lazily on the first toggle, so componentProvider must be set by then or the !!
     * throws.
     */
    private val profileModuleBridge: BroadcastHandler by lazy { ProfileComponentHolder.componentProvider!! .invoke().getProfileDataSource() }

    private lateinit var header: TextView
    private lateinit var description: TextView
    private lateinit var switchIcon: SwitchCompat
    private lateinit var backIcon: IconUnitView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The name is assigned here, before the view is inflated, rather than in onCreate.
        fragmentName = "DataSaver"
        return inflater.inflate(R.layout.fragment_data_saver_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        header = view.requireViewById(R.id.txtHeader)
        description = view.requireViewById(R.id.txtDescription)
        switchIcon = view.requireViewById(R.id.iconCheckSettings)
        backIcon = view.requireViewById(R.id.backIcon)
        backIcon.setOnClickListener {
            onBackIconClicked(it)
        }
        header.text = resourceProvider.getString(com.dorririx.common.R.string.data_saver)
        description.text = resourceProvider.getString(com.dorririx.common.R.string.data_saver_description_text)
        // The saved value is applied before the listener is attached below, so seeding the switch
        // does not run onSwitchToggled.
        switchIcon.isChecked = DorririxPrefs.instance.getBoolean("data_saver", false)
        switchIcon.setOnCheckedChangeListener { compoundButton, isEnabled ->
            onSwitchToggled(compoundButton, isEnabled)
        }
    }

    private fun onBackIconClicked(view: View) {
        closeFragment()
    }

    private fun onSwitchToggled(button: CompoundButton, isEnabled: Boolean) {
        // The bridge state is cleared before the manager is updated, on every toggle in either
        // direction.
        profileModuleBridge.clearState()
        val dataSaverManager = DataSaverManager
        // From here on the manager's returned value is used rather than isEnabled, for both the
        // toast and the tracked event.
        val isDataSaverEnabled = dataSaverManager.setDataSaverEnabled(isEnabled)
        if (isDataSaverEnabled) {
            dataSaverManager.showDataSaverToast(requireContext())
        }
        dataSaverManager.trackDataSaverEvent("dataSaver", isDataSaverEnabled)
        dataSaverManager.incrementPopupLaunchCount(2)
    }

}
