/*
 * Shows the details of one song. It reads a song id from the arguments and paints any cached
 * details at once. It then fetches fresh details, binds the name and uploader, and points a
 * three-column grid at the list URL from the response. The cache links a song id to an info id,
 * and that info id keys the detail object; a successful response refreshes both. Click listeners
 * and the grid's item callback are attached in onResume and detached in onPause. A blank id or a
 * failed request shows a toast and triggers back navigation.
 */
package com.dorririx.creation.fragments

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.extentions.bindView
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.show
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.user.UserConfig
import com.dorririx.common.utils.DrawableUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.views.ProgressBarUnitView
import com.dorririx.core.views.UniversalRecyclerView
import com.dorririx.creation.R
import navigation.Navigation
import cache.AudioInfoCache
import org.json.JSONObject
import com.dorririx.libBaseUi.BaseFragment
import decoration.SpacingHelper
import app.listener.EventListenerBase

class AudioInfoFragment : BaseFragment(), View.OnClickListener {
    companion object {
        @JvmStatic
        fun newInstance(songId: String, onUseNowClicked: () -> Unit): AudioInfoFragment {
            val fragment = AudioInfoFragment()
            val bundle = Bundle()
            bundle.putString("song_id", songId)
            fragment.arguments = bundle
            fragment.onUseNowClicked = onUseNowClicked
            return fragment
        }
    }

    /**
     * Set only through newInstance; otherwise it stays uninitialized.
     */
    private lateinit var onUseNowClicked: () -> Unit

    private val networkApiCall by lazy {
        CommonComponentHolder.getComponent().getNetCall()
    }

    private val gradientBgView by bindView<View>(R.id.gradientBg)
    private val backBtnView by bindView<View>(R.id.backBtn)
    private val songName by bindView<TextView>(R.id.songName)
    private val uploadedByTitle by bindView<TextView>(R.id.uploadedByTitle)
    private val uploadedByName by bindView<TextView>(R.id.uploadedByName)
    private val useNow by bindView<View>(R.id.useNow)
    private val progressBarUnitView by bindView<ProgressBarUnitView>(R.id.progressBarUnitView)
    private val postsRecyclerView by bindView<UniversalRecyclerView>(R.id.postsRecyclerView)

    /**
     * Stays empty until onCreate reads the "song_id" argument; a missing argument also leaves it
     * empty.
     */
    private var songId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentName = "AudioInfo"
        arguments?.let {
            songId = it.getString("song_id") ?: ""
        }
        // A blank id shows the error toast and presses back, but onCreate still returns normally
        // and the view may still be built.
        if (songId.isBlank()) {
            exitWithError()
        }
    }

    override fun getLayoutId() = R.layout.fragment_audio_info

    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        progressBarUnitView.setProgressBarColor(com.dorririx.common.R.color.white)
        gradientBgView.background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(Color.parseColor("#d71c67"), Color.parseColor("#ff7676"))
        )
        // Posting defers the work until after layout so height is measured; a radius of half the
        // height gives a pill, e.g. height 96 gives radius 48.
        useNow.post {
            if (useNow != null) {
                useNow.background = DrawableUtils.getRoundedDrawable(Color.WHITE, useNow.height / 2, 0, 0)
            }
        }

        val layoutManager = GridLayoutManager(postsRecyclerView.context, 3)
        SpacingHelper.configure(layoutManager, postsRecyclerView)
        postsRecyclerView.layoutManager = layoutManager
        // -0x1000000 is 0xFF000000, opaque black.
        postsRecyclerView.getAdapter()?.setTintColor(-0x1000000);
        postsRecyclerView.setHasFixedSize(true)
        loadAudioInfo()
    }

    fun loadAudioInfo() {
        val cache = AudioInfoCache.getInstance()
        // Show the cached info right away while the fresh copy loads.
        val cachedInfoId = cache.get(songId)?.optString("audio_info_id")
        // This is a two-step lookup: the song's entry stores "audio_info_id", and that id is
        // itself a key for the detail object that gets bound.
        if (!cachedInfoId.isNullOrEmpty() && cache.get(cachedInfoId) != null) {
            cache.get(cachedInfoId)?.let {
                bindAudioInfo(it)
            }
        }
        networkApiCall.fetch(lifecycleScope, UserConfig.baseUrl + "v1/audio/info/$songId",
            object : NetworkUtils.NetworkCallback {
                override fun onFailure(requestCode: Int, e: NetworkUtils.NetworkException) {
                    // The guard drops results that arrive after the fragment is no longer active,
                    // so no views or navigation are touched then.
                    if (!isActive) return
                    exitWithError()
                }

                override fun onSuccess(requestCode: Int, responseBody: String?) {
                    if (!isActive) return
                    if (responseBody.isNullOrBlank()) {
                        exitWithError()
                        return
                    }
                    val jsonObj = JSONObject(responseBody)
                    // A response without "data" returns without a toast or any binding.
                    val dataObj = jsonObj.optJSONObject("data") ?: return
                    val listUrl = dataObj.optString("listUrl")
                    if (listUrl.isNotBlank()) {
                        postsRecyclerView.loadUrl(UserConfig.baseUrl + listUrl)
                    }

                    // The id of the first block selects which entry under "det" describes this
                    // audio.
                    val audioId = dataObj.optJSONArray("blocks")?.optJSONObject(0)?.optString("id")

                    // The link is written only when the song already has a cache entry, so a first
                    // visit stores no audio_info_id here.
                    cache.get(songId)?.let {
                        it.put("audio_info_id", audioId)
                        cache.put(songId, it)
                    }

                    // Returns early if there is no block id or no matching "det" entry, so the
                    // cached copy, if shown, stays on screen.
                    val audioInfo = dataObj.optJSONObject("det")?.optJSONObject(audioId ?: return) ?: return
                    cache.save(audioInfo)
                    bindAudioInfo(audioInfo)
                }

            })
    }

    private fun bindAudioInfo(audioInfo: JSONObject) {
        progressBarUnitView.gone()
        songName.show()
        useNow.show()
        songName.text = audioInfo.optString("name")
        // With a non-blank "hu", "@" plus the handle is shown, and a tap opens the profile for
        // "ueid". With a blank one, only the name view is hidden and the title view is left as it
        // was.
        audioInfo.optString("hu").takeUnless { it.isNullOrBlank() }?.let {
            uploadedByTitle.show()
            uploadedByName.show()
            uploadedByName.text = "@$it"
            uploadedByName.setOnClickListener {
                Navigation.openProfile(context, audioInfo.optString("ueid"))
            }
        } ?: uploadedByName.gone()
    }

    private fun exitWithError() {
        ToastUtils.showToast(com.dorririx.common.R.string.audio_info_error_message)
        activity?.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        listOf(backBtnView, useNow).forEach {
            it.setOnClickListener(null)
        }
        postsRecyclerView.getAdapter()?.removeEventCallback("onItemClick")
    }

    override fun onResume() {
        super.onResume()
        listOf(backBtnView, useNow).forEach {
            it.setOnClickListener(this)
        }
        postsRecyclerView.getAdapter()?.addEventCallback("onItemClick",
            object: EventListenerBase() {
                override fun notifyFirst(vararg data: Any?) {
                    // The positions are fixed: target page, initial eid, selected eid. A
                    // non-String value throws ClassCastException. The adapter's URL and blocks are
                    // passed on so the opened page can continue the same list in "search" mode.
                    val targetActivity = data[0] as String
                    val initialEid = data[1] as String
                    val selectedEid = data[2] as String
                    val bundle = Bundle()
                    bundle.putString("url", postsRecyclerView.getAdapter()?.getUrl())
                    bundle.putString("initialEid", initialEid)
                    bundle.putString("initialBlocks", postsRecyclerView.getAdapter()?.getBlocks().toString())
                    bundle.putString("eid", selectedEid)
                    bundle.putString("mode", "search")
                    Navigation.openPage(context, targetActivity, bundle)
                }
            })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.backBtn -> {
                closeFragment()
            }
            R.id.useNow -> {
                closeFragment()
                // Guards fragments created without newInstance, where the callback was never set;
                // the fragment is closed either way.
                if (::onUseNowClicked.isInitialized) {
                    onUseNowClicked()
                }
            }
        }
    }
}
