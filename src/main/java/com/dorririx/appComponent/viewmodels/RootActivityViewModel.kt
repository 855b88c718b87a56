/*
 * Exposes stream-invite queries, invite timeout handling and config loading to the root screen.
 * Its collaborators are fetched lazily from the app and feature-registry component holders on
 * first use. All invite calls are forwarded to one StreamInviteUseCase built from the same three
 * lazily resolved dependencies, so the first invite call also resolves those dependencies.
 */
package com.dorririx.appComponent.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import appconfig.ExploreFlagResponse
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.model.UserSession
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.live.invite.StreamInvite
import creationconfig.CreationConfigManager
import featureregistry.AppGatingFeatureRegistry
import app.gating.LiveFeatureGates as LiveFeatureRegistry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class RootActivityViewModel : ViewModel() {

    /**
     * getDependencies() is asserted non-null, so the first access throws if the app component
     * dependencies have not been set yet.
     */
    private val creationConfigManager: CreationConfigManager by lazy {
        AppComponentHolder.getDependencies()!!.invoke().creationConfigManager
    }

    private val liveFeatReg: LiveFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.getComponent().liveFeatureRegistry
    }

    private val appGatingFeatReg: AppGatingFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.getComponent().appGatingFeatureRegistry
    }

    /**
     * Holds the same registry and config manager instances as this ViewModel, so both read the
     * same feature flags.
     */
    val streamInviteUseCase : StreamInviteUseCase by lazy {
        StreamInviteUseCase(liveFeatReg, creationConfigManager,appGatingFeatReg)
    }

    fun fetchCreationConfig(){
        viewModelScope.launch {
            // The config fetch runs only while a session user exists; otherwise the launched
            // coroutine does nothing.
            if (UserSession.getInstance().user != null) {
                creationConfigManager.fetchConfig()
            }
        }
    }
    fun observeInvites(): Flow<List<StreamInvite>> = streamInviteUseCase.observeInvites()

    fun observeActiveInvites(): Flow<List<StreamInvite>> = streamInviteUseCase.observeActiveInvites()



    fun isInviteExpired(timeStamp: Long) = streamInviteUseCase.isInviteExpired(timeStamp)

    fun isInviteFeatureEnabled() = streamInviteUseCase.isInviteFeatureEnabled()

    suspend fun moveInviteToTimeOutIfExpired(timeStamp: Long, id: String?)
            = streamInviteUseCase.moveToTimeOutIfExpired(timeStamp, id)

    fun parseExploreFlag(exploreJsonString:String?):Boolean? {
        val exploreFlagResponse = GsonParser.fromJson<ExploreFlagResponse>(exploreJsonString, ExploreFlagResponse::class.java)
        // A null parse result maps to false, so callers get false instead of null whenever the
        // parser returns null.
        return if (exploreFlagResponse != null) exploreFlagResponse.flag else false
    }
}
