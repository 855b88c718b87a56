package com.dorririx.creation.creation_imp

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.dorririx.creation.models.AudioEntry
import com.dorririx.homeImpl.handler.DeepLinkRouter
import kl.ContextThemeUtils
import ml.FragmentNavigator

class OpenAddMusicFragmentCallback(private val context: Context) : Function1<AudioEntry, Unit> {
    override fun invoke(audioEntry: AudioEntry) {
        // Only the entry's first component is used.
        val (id) = audioEntry
        // Throws if the context does not resolve to a FragmentActivity.
        val activity = ContextThemeUtils.getActivity(context) as FragmentActivity
        FragmentNavigator.showFragment("MusicFragment", activity)
        DeepLinkRouter.open(context, "/createpost?audio=" + id)
    }
}
