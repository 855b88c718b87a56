/*
 * Keeps the latest selected effect per parent category id in a LiveData-held map shared by
 * observers.
 */
package com.dorririx.creation.fx

import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import reporting.CrashReportingManager

class SubCatSharedViewModel : ViewModel() {
    val selectedFxLiveData: MutableLiveData<ArrayMap<String, SelectedFxData>> = MutableLiveData()
    private val crashReportingManager = lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }

    private fun getCrashReporter(): CrashReportingManager {
        return crashReportingManager.value
    }

    fun saveSelectedFx(selectedFxData: SelectedFxData) {
        // A null or empty category id cannot key the map, so it is reported and dropped.
        if (selectedFxData.parentCatId.isNullOrEmpty()) {
            getCrashReporter().logException(Exception("parent category Id is empty in selected fx data"))
            return
        }
        // A save for a known category replaces its entry; setting value again notifies observers
        // of the change.
        val data = selectedFxLiveData.value?: ArrayMap()
        selectedFxData.parentCatId?.let {
            data[it] = selectedFxData
        }

        selectedFxLiveData.value = data
    }
}
