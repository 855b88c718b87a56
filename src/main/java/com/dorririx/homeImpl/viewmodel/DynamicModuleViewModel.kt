/*
 * Drives an on-demand install of one feature module through the Play split install API and reports
 * each stage to observers as LiveData. requestModuleInstall reads the module name from a string
 * resource, does nothing if that module is already installed, and otherwise registers the shared
 * listener on a fresh manager and starts the request. Every session update goes through
 * handleInstallState, which maps the session status to a numeric code and a localized message.
 * Failures from either the listener or the start call end in showInstallError, and onCleared
 * unregisters the listener so the manager keeps no reference to this view model.
 */
package com.dorririx.homeImpl.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.android.play.core.splitcompat.SplitCompat
import com.google.android.play.core.splitinstall.SplitInstallException
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.dorririx.common.R
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class DynamicModuleViewModel : ViewModel() {

    // Pairs of split install status code (2 downloading .. 6 failed) and a display message
    val downloadStatus:MutableLiveData<Pair<Int,String>> by lazy { MutableLiveData()}
    /**
     * Percent complete from 0 to 100, posted only during DOWNLOADING and only once the total size
     * is known.
     */
    val downloadProgress:MutableLiveData<Int> by lazy { MutableLiveData()}
    val resourceProvider:ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }
    /**
     * A single listener instance is kept so that unregisterListener removes exactly the instance
     * that was registered.
     */
    private val installListener = SplitInstallStateUpdatedListener { state -> handleInstallState(state) }
    /**
     * The manager the listener is currently registered on; null before the first request and after
     * onCleared.
     */
    private var installManager: SplitInstallManager? = null

    /**
     * Always posts status 6. The error code only chooses the message, and any code other than the
     * three matched here falls back to the generic message.
     */
    private fun showInstallError(errorCode:Int){
        when(errorCode){
            -10 -> downloadStatus.postValue(Pair(6,
                resourceProvider.getString(com.dorririx.core.R.string.insufficient_storage)))
            -6 -> downloadStatus.postValue(Pair(6,
                resourceProvider.getString(com.dorririx.core.R.string.no_internet)))
            -14 -> downloadStatus.postValue(Pair(6,
                resourceProvider.getString(com.dorririx.core.R.string.play_store_not_found)))
            else ->downloadStatus.postValue(Pair(6,
                resourceProvider.getString(R.string.oops_something_went_wrong)))
        }
    }

    /**
     * Statuses not listed here, such as pending or canceled, post nothing, so observers keep the
     * last value.
     */
    private fun handleInstallState(state:SplitInstallSessionState){
        when(state.status()){
            SplitInstallSessionStatus.DOWNLOADING->{
                val total = state.totalBytesToDownload()
                val downloaded = state.bytesDownloaded()
                // Guards against division by zero while the size is still unknown. Multiplying
                // before dividing keeps precision: 2,500,000 of 10,000,000 bytes gives 250,000,000
                // / 10,000,000 = 25.
                if(total !=0L) {
                    val prog=((downloaded * 100) / total).toInt()
                    downloadProgress.postValue(prog)
                }
                downloadStatus.postValue(Pair (2
                    ,resourceProvider.getString(com.dorririx.homeImpl.R.string.downloading)))
            }

            SplitInstallSessionStatus.INSTALLING->{
                downloadStatus.postValue(Pair(4
                    ,resourceProvider.getString(com.dorririx.homeImpl.R.string.installing)))
            }

            SplitInstallSessionStatus.DOWNLOADED->{
                downloadStatus.postValue(Pair(3
                    ,resourceProvider.getString(com.dorririx.homeImpl.R.string.downloaded)))
            }
            SplitInstallSessionStatus.INSTALLED ->{
                // Makes the newly installed module's code and resources reachable through the app
                // context without restarting the app.
                SplitCompat.install(FragmentUtils.appContext)
                downloadStatus.postValue(Pair(5
                    ,resourceProvider.getString(com.dorririx.homeImpl.R.string.installed)))
            }

            SplitInstallSessionStatus.FAILED -> showInstallError(state.errorCode())
        }
    }

    fun requestModuleInstall(){
        // This string must equal the module's name, because it is both compared with
        // installedModules and sent in the request.
        val moduleName=ResourceProviderComponentHolder.component.getResourceProvider().getString(com.dorririx.core.R.string.module_feature_creation)
        val manager = SplitInstallManagerFactory.create(FragmentUtils.appContext)
        // When the module is already present, no status is posted, so observers only hear about
        // installs actually started here.
        if(! manager.installedModules.contains(moduleName)){
            // Detaches the listener from any earlier manager so that repeated requests do not
            // deliver each update twice.
            installManager?.unregisterListener(installListener)
            installManager = manager
            manager.registerListener(installListener)
            val request = SplitInstallRequest.newBuilder().addModule(moduleName).build()
            manager.startInstall(request)
                .addOnFailureListener{
                    showInstallError((it as SplitInstallException).errorCode)
                }
        }
    }

    /**
     * Unregisters before super.onCleared so that no further updates post to LiveData owned by a
     * cleared view model.
     */
    override fun onCleared() {
        installManager?.unregisterListener(installListener)
        installManager = null
        super.onCleared()
    }


}
