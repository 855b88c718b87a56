/*
 * Fragment that lets the user adjust a scene's brightness, contrast and saturation with three seek
 * bars and applies each change to the ScenePropertiesInterface as it happens. The starting
 * SceneAdjustment comes from the arguments and is kept as the reference value. Next replaces it
 * with the interface's current adjustment before closing. On back, a mismatch between the
 * reference and the interface's adjustment opens a discard dialog. Whatever the reference holds on
 * exit is handed to the change listener.
 */
package com.dorririx.creation.fragments

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import app.search.BaseInflatedFragment
import app.listener.EventListenerBase
import com.dorririx.common.R
import com.dorririx.common.baseui.BaseDialog
import androidx.core.os.bundleOf
import com.dorririx.creation.R as CreationR
import com.dorririx.creation.graphics.sceneproperties.SceneAdjustment
import com.dorririx.creation.graphics.scenes.AudioSceneDataType
import com.dorririx.creation.graphics.scenes.ScenePropertiesInterface
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TuneMediaFragment : BaseInflatedFragment(), View.OnClickListener {


    companion object {
        fun newInstance(
            sceneAdjustment: SceneAdjustment,
            scenePropertiesInterface: ScenePropertiesInterface,
            onSceneDescriptionChangedListener: ((sceneAdjustment: SceneAdjustment) -> Unit)?
        ): TuneMediaFragment {
            return TuneMediaFragment().apply {
                // Only the adjustment goes into the bundle, under the key that onCreate reads. The
                // interface and listener are plain fields of this instance.
                arguments = bundleOf("scene_adjustment" to sceneAdjustment)
                this.scenePropertiesInterface = scenePropertiesInterface
                sceneChangeListener = onSceneDescriptionChangedListener
            }
        }
    }

    val resourceProvider by lazy { ResourceProviderComponentHolder.component.resourceProvider() }

    private lateinit var sceneAdjustment: SceneAdjustment
    private var sceneChangeListener: ((sceneAdjustment: SceneAdjustment) -> Unit)? = null

    private lateinit var brightnessSeekBar: SeekBar
    private lateinit var contrastSeekBar: SeekBar
    private lateinit var saturationSeekBar: SeekBar

    private lateinit var scenePropertiesInterface: ScenePropertiesInterface
    /**
     * Set once the user confirms the discard dialog, so the close that follows skips the
     * unsaved-changes check in onBackPressed.
     */
    private var discarded = false

    override fun getLayoutResId(): Int = CreationR.layout.fragment_tune_media

    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(CreationR.id.back_button)!!.setOnClickListener(this)
        view.findViewById<View>(CreationR.id.next_btn)!!.setOnClickListener(this)
        view.findViewById<View>(CreationR.id.reset)!!.setOnClickListener(this)

        brightnessSeekBar = view.findViewById<SeekBar>(CreationR.id.brightness_seek_bar)!!
        contrastSeekBar = view.findViewById<SeekBar>(CreationR.id.contrast_seek_bar)!!
        saturationSeekBar = view.findViewById<SeekBar>(CreationR.id.saturation_seek_bar)!!

        val onSeekbarChangeListener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress is divided by 100, so progress 75 becomes 0.75.
                val value = 1f * progress / 100
                // One listener serves all three bars, which it tells apart by reference. fromUser
                // is ignored, so changes made in code (the initial values and reset) also reach
                // the interface.
                if (seekBar == brightnessSeekBar) scenePropertiesInterface.setProperty(AudioSceneDataType.BRIGHTNESS, value)
                else if (seekBar == contrastSeekBar) scenePropertiesInterface.setProperty(AudioSceneDataType.CONTRAST, value)
                else if (seekBar == saturationSeekBar) scenePropertiesInterface.setProperty(AudioSceneDataType.SATURATION, value)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        }
        brightnessSeekBar.setOnSeekBarChangeListener(onSeekbarChangeListener)
        contrastSeekBar.setOnSeekBarChangeListener(onSeekbarChangeListener)
        saturationSeekBar.setOnSeekBarChangeListener(onSeekbarChangeListener)

        // The listeners are attached before these assignments, so any assignment that changes a
        // bar's progress also pushes its value to the interface. For example, brightness 0.5
        // becomes progress 50.
        val sceneTune = sceneAdjustment.sceneTune
        brightnessSeekBar.progress = (sceneTune.brightness * 100).toInt()
        contrastSeekBar.progress = (sceneTune.contrast * 100).toInt()
        saturationSeekBar.progress = (sceneTune.saturation * 100).toInt()
    }

    /**
     * Returning false keeps the fragment open while the discard dialog is shown.
     */
    override fun onBackPressed(): Boolean {
        // Ask before leaving with unapplied adjustments
        if (isBackPressAndNotNextClick && !discarded) {
            // Any difference between the reference and the interface's current adjustment counts
            // as unapplied, as judged by SceneAdjustment's equality.
            if (sceneAdjustment != scenePropertiesInterface.getProperty<SceneAdjustment>(AudioSceneDataType.SCENE_ADJUSTMENT)) {
                showDiscardConfirmationDialog()
                return false
            }
        }
        // The listener receives the original arguments value unless Next replaced it. After a
        // discard, it therefore gets the starting adjustment.
        sceneChangeListener?.invoke(sceneAdjustment)
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            CreationR.id.back_button -> closeFragment()
            CreationR.id.next_btn -> {
                // If the interface returns null, nothing is adopted and the fragment stays open.
                scenePropertiesInterface.getProperty<SceneAdjustment>(AudioSceneDataType.SCENE_ADJUSTMENT)?.let {
                    sceneAdjustment = it
                    closeFragment()
                }
            }
            CreationR.id.reset -> {
                val seekBars = arrayOf(brightnessSeekBar, contrastSeekBar, saturationSeekBar)
                for (seekBar in seekBars)
                    // 50 maps to 0.5 through the shared listener, which sends the reset values to
                    // the interface.
                    seekBar.progress = 50
            }
        }
    }

    private fun showDiscardConfirmationDialog() {
        BaseDialog.showConfirmation(
            context, resourceProvider.getString(R.string.discard_changes),
            resourceProvider.getString(R.string.sure_to_discard_changes),
            resourceProvider.getString(R.string.discard),
            resourceProvider.getString(R.string.cancel),
            false, object : EventListenerBase() {
                override fun notifyFirst(vararg data: Any?) {
                    // discarded is set before closeFragment so that the back handling that follows
                    // skips the dialog. This work runs on the main dispatcher.
                    GlobalScope.launch(Dispatchers.Main) {
                        discarded = true
                        closeFragment()
                    }
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or null parcelable falls back to a default SceneAdjustment.
        sceneAdjustment = arguments!!.getParcelable("scene_adjustment") ?: SceneAdjustment()
    }
}
