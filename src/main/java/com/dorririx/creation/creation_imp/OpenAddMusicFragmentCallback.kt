/*
 * When an audio entry is chosen, removes "MusicFragment" and routes to the create-post deep link
 * with the entry's id as audio.
 */
package com.dorririx.creation.creation_imp

import activity.ActivityResolver
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.creation.models.AudioEntry
import com.dorririx.homeImpl.handler.DeepLinkRouter

class OpenAddMusicFragmentCallback(private val context: Context) : Function1<AudioEntry, Unit> {
    override fun invoke(audioEntry: AudioEntry) {
        val (id) = audioEntry
        // Throws if the resolved activity is not a FragmentActivity.
        val activity = ActivityResolver.findActivity(context) as FragmentActivity
        FragmentUtils.removeFragment("MusicFragment", activity)
        DeepLinkRouter.route(context, "/createpost?audio=" + id, null)
    }
}
