/*
 * Implements CreationNavigationManager by opening the creation screens: the creation sheet and
 * add-music fragment through AppContextHolder, and PlayMusicBottomSheet for playback and previews.
 * It also answers two small queries: whether the screen is idle with no AddMusicFragment on top,
 * and the item id of a MediaEntry. Callers pass either a FragmentActivity, a FragmentManager or a
 * plain Context, which is resolved to its activity.
 */
package com.dorririx.creation.creation_imp

import activity.ActivityResolver
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import callback.Callback
import com.dorririx.common.creation.AVPlayModel
import com.dorririx.common.creation.FavConfigModel
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.creation.bottomsheets.PlayMusicBottomSheet
import com.dorririx.creation.fragments.AddMusicFragment
import com.dorririx.creation.fragments.CreationSheetFragment
import com.dorririx.creation.models.MediaEntry
import com.dorririx.homeImpl.handler.DeepLinkRouter
import com.dorririx.common.utils.FragmentUtils
import navigation.CreationNavigationManager

class CreationNavigationManagerImp : CreationNavigationManager {
    override fun showCreationSheet(activity: FragmentActivity?, onFinished: Callback) {
        // A null activity makes the call do nothing, and onFinished is not invoked.
        if (activity == null) return
        val params = CreationSheetFragment.Builder()
            .setListeners(null, onFinished)
            .setSource(10)
            .setSelectedIndex(0)
            .setCancelable(false)
            .build()
        AppContextHolder.showFragment(activity, params, true, -1)
    }

    override fun isIdleNonMusic(fragmentOnTop: Fragment?, idle: Boolean): Boolean {
        // A null fragment is not an AddMusicFragment, so (null, true) gives true; any input with
        // idle false gives false.
        return fragmentOnTop !is AddMusicFragment && idle
    }

    override fun getEntryId(data: Any?): String? {
        // Null or any non-MediaEntry value yields null rather than throwing.
        val entry = (data as? MediaEntry) ?: return null
        return entry.itemId.toString()
    }

    override fun playMusic(
        fragmentManager: FragmentManager,
        avPlayModel: AVPlayModel,
        id: String,
        model: FavConfigModel?,
        followStatus: String?,
        isLiked: Boolean,
        totalLikes: String?,
        followee: String?,
        caption: String?
    ) {
        PlayMusicBottomSheet.newInstance(
            avPlayModel,
            id,
            model,
            followStatus?.takeIf { it.isNotEmpty() },
            isLiked,
            totalLikes,
            followee,
            caption
        ).show(fragmentManager, "PLAY_MUSIC")
    }

    override fun openAudioPreview(
        fragmentManager: FragmentManager,
        avPlayModel: AVPlayModel,
        id: String,
        favConfig: FavConfigModel?,
        localPath: String?,
        isLocal: Boolean,
        src: String?,
        source: String?,
        folderId: String?
    ) {
        // The sheet reads where the track came from ("source") and the screen it was picked on
        // ("event_name", the music_used event's src).
        PlayMusicBottomSheet.newInstance(avPlayModel, id, favConfig, null, false, null, null, null).apply {
            // The extras go into the bundle after newInstance and before show, so the sheet finds
            // them once it is created; requireArguments throws if newInstance set no bundle.
            requireArguments().putString("local_path", localPath)
            requireArguments().putBoolean("is_local", isLocal)
            requireArguments().putString("source", src)
            requireArguments().putString("event_name", source)
            requireArguments().putString("folder_id", folderId)
        }.show(fragmentManager, "PLAY_MUSIC")
    }

    override fun openAddMusicFragment(context: Context) {
        val whichFragment: AddMusicFragment = AddMusicFragment.newInstance()
        // The selected item is destructured to its first component, used as the audio id.
        whichFragment.setOnAudioSelectedListener { (id) ->
            FragmentUtils.removeFragment("MusicFragment", ActivityResolver.findActivity(context) as FragmentActivity)
            DeepLinkRouter.route(context, "/createpost?audio=$id", null)
        }
        // The cast throws if the context does not resolve to a FragmentActivity.
        val activity = ActivityResolver.findActivity(context) as FragmentActivity
        AppContextHolder.addFragment(activity, whichFragment, true, 0, "MusicFragment")
    }
}
