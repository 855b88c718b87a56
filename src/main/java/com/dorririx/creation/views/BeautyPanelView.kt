/*
 * A camera beauty panel made of a horizontal list of beauty models in an FxAdapter, an intensity
 * seek bar, an on/off switch and a progress spinner. At construction the models are read from
 * CreationDataPrefs through BeautyModelSerializer, falling back to BeautyPresets.defaults(). Each
 * change is written back through saveBeautyModels. Tapping a list item binds the seek bar to that
 * model, and dragging it edits the model's intensity, turns beauty on and saves the list. The
 * switch flips beautyEnabled, and both a tap and a toggle record an analytics event with the
 * on/off state and camera mode.
 */
package com.dorririx.creation.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.common.analytics.CreatorLiveEvent
import com.dorririx.common.extentions.deepCopyList
import com.dorririx.common.extentions.setIndeterminateTint
import com.dorririx.common.extentions.setProgressTint
import com.dorririx.common.network.NetworkResult
import com.dorririx.common.user.UserSessionManager
import vh.CategoryItem
import com.dorririx.creation.R
import com.dorririx.creation.activities.CreationActivity
import com.dorririx.creation.fx.FxAdapter
import com.dorririx.creation.fx.local.BeautyPresets
import com.dorririx.creation.layoutmanager.ScrollAwareLinearLayoutManager
import com.dorririx.creation.util.BeautyModelSerializer
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.homeImpl.model.BeautyModel
import com.dorririx.homeImpl.util.CreationDataPrefs
import android.content.res.ColorStateList
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import analytics.core.EventDao
import events.EventCenter
import events.EventIds
import app.listener.EventListenerBase

class BeautyPanelView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle), EventCenter.EventListener {

    private lateinit var beautyRecyclerView: RecyclerView
    private lateinit var intensitySeekBar: TextualSeekBar
    private lateinit var beautySwitch: ImageView
    private lateinit var beautyProgressBar: ProgressBar

    /**
     * The starting on/off state comes from CreationConfig. Nothing shown here saves it; only the
     * models list is saved.
     */
    private var beautyEnabled: Boolean = CreationConfig.config.beautyModeEnabled
    /**
     * initRecycler replaces this with the stored models, and intensity edits and the default reset
     * update it. toggleBeauty reads from it.
     */
    private var beautyModels: MutableList<BeautyModel> = BeautyPresets.defaults().toMutableList()

    private var beautyAdapter: FxAdapter = FxAdapter()
    private lateinit var switchHint: TextView
    private val analyticsTracker: EventDao = AnalyticsComponentHolder.analyticsComponent.analyticsManager
    var currentCameraMode: CameraMode = CameraMode.MODE_LIVE


    init {
        val view = View.inflate(context, R.layout.beauty_panel_view, this)
        // The !! makes construction fail at once if the layout lacks any of these ids.
        beautyRecyclerView = view.findViewById<RecyclerView>(R.id.beauty_recycler_view)!!
        intensitySeekBar = view.findViewById<TextualSeekBar>(R.id.intensity_seek_bar)!!
        beautySwitch = view.findViewById<ImageView>(R.id.beauty_switch)!!
        beautyProgressBar = view.findViewById<ProgressBar>(R.id.beauty_progress_bar)!!
        switchHint = view.findViewById<TextView>(R.id.switch_hint)!!
        beautySwitch.setOnClickListener { toggleBeauty() }
        intensitySeekBar.setProgressTint(R.color.violet_bar_paint)
        intensitySeekBar.thumbTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.violet_bar_paint))
        beautyProgressBar.setIndeterminateTint(com.dorririx.common.R.color.white)
        switchHint.background = AppCompatResources.getDrawable(context, R.drawable.ic_chat_cloud)
        // The icon and hint reflect the starting beautyEnabled before the list is filled.
        updateBeautyIcon()
        initRecycler()
    }

    /**
     * The default entry hides the seek bar and only turns beauty on. Any other entry shows the bar
     * at its intensity times 100, so 0.35 becomes 35. Setting a new listener replaces the old one,
     * so only the latest tapped model is edited.
     */
    private fun bindIntensity(model: BeautyModel, models: List<BeautyModel>) {
        if (model.id == "BEAUTY_DEFAULT") {
            intensitySeekBar.visibility = View.INVISIBLE
            enableBeauty()
            return
        }
        switchHint.visibility = View.INVISIBLE
        intensitySeekBar.visibility = View.VISIBLE
        intensitySeekBar.progress = (model.intensity * 100).toInt()
        intensitySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Setting progress in code also fires this callback. The check keeps that from
                // turning beauty on or saving.
                if (!fromUser) return
                enableBeauty()
                // Progress 42 is stored as 0.42 on the tapped model. The whole models list is then
                // saved, so the change persists only if the model is one of its entries.
                model.intensity = progress / 100f
                beautyModels = models.toMutableList().deepCopyList()
                saveBeautyModels(models)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit

        })
    }

    private fun initRecycler() {
        // The stored models are loaded before the tap listener is set up and before they are shown
        // through set.
        val models = getBeautyModeFromSharedPref()
        beautyModels = models.toMutableList().deepCopyList()
        beautyAdapter.addListener("clk", object : EventListenerBase() {
            override fun notifyFirst(vararg data: Any) {
                // The payload is the tapped CategoryItem followed by the full item list. If either
                // has the wrong type, the event is dropped.
                val categoryItem = data[0] as? CategoryItem ?: return
                val beautyList = data[1] as? ArrayList<*> ?: return
                if (beautyList[0] !is CategoryItem) return
                val model = (categoryItem.data as BeautyModel)
                bindIntensity(model,beautyList.map { (it as CategoryItem).data as BeautyModel })
                // Choosing the default entry resets the working list, the adapter and the stored
                // value to fresh presets.
                if (model.id == "BEAUTY_DEFAULT") {
                    beautyModels = BeautyPresets.defaults().toMutableList()
                    set(BeautyPresets.defaults())
                    saveBeautyModels(BeautyPresets.defaults())
                }
                // The state is read after bindIntensity, which may have just turned beauty on.
                val map = ArrayMap<String, String>().also {
                    it.put("state", if(beautyEnabled) "on" else "off")
                }
                val cam = if (currentCameraMode == CameraMode.MODE_LIVE) "Live" else "Non-Live"
                val event = CreatorLiveEvent("live", "beauty_level", "CamFrag", cam, map, CreationActivity.getSessionId(),null, UserSessionManager.get().userId)
                analyticsTracker.insertEvent(event)
            }
        })

        beautyAdapter.apply {
            defaultSelection = -1
        }
        beautyRecyclerView.apply {
            layoutManager = ScrollAwareLinearLayoutManager(this@BeautyPanelView.context, RecyclerView.HORIZONTAL, false)
            adapter = beautyAdapter
        }

        set(models)
    }

    /**
     * The given list is serialized under BEAUTY_PREFS_KEY, overwriting whatever was stored before.
     */
    private fun saveBeautyModels(beautyModels: List<BeautyModel>?) {
        val savableModels = beautyModels?.filterNot {
            it.id == "BEAUTY_DEFAULT"
        }
        CreationDataPrefs.saveString(BEAUTY_PREFS_KEY, BeautyModelSerializer.serialize(beautyModels))
    }

    private fun updateBeautyIcon() {
        val enabled = beautyEnabled
        val icon = if (enabled) R.drawable.ic_beauty_on else R.drawable.ic_beauty_off
        // The hint is visible only while beauty is off.
        val hintVisibility = if (enabled) View.INVISIBLE else View.VISIBLE
        beautySwitch.setImageResource(icon)
        switchHint.visibility = hintVisibility
    }

    private fun enableBeauty() {
        // Returns early when beauty is already on, so repeated slider moves don't reset the icon.
        if (this.beautyEnabled) return
        beautyEnabled = true
        updateBeautyIcon()
    }

    /**
     * Turning beauty on shows and saves the working models. Turning it off sets every intensity in
     * the list from deepCopyList to zero, shows it and saves null. beautyModels is not reassigned
     * here, so turning beauty on again shows what it still holds.
     */
    private fun toggleBeauty() {
        beautyEnabled = !beautyEnabled
        updateBeautyIcon()
        val models = beautyModels.deepCopyList()
        // The seek bar is hidden because after a toggle no model is bound until the next tap.
        intensitySeekBar.visibility = View.INVISIBLE
        beautyAdapter.remove("selected_index")
        if (beautyEnabled) {
            set(models)
            saveBeautyModels(models)
        } else {
            models.forEach { it.intensity = 0f }
            set(models)
            saveBeautyModels(null)
        }
        val map = ArrayMap<String, String>().also {
            it.put("state", if(beautyEnabled) "on" else "off")
        }
        val cam = if (currentCameraMode == CameraMode.MODE_LIVE) "Live" else "Non-Live"
        val event = CreatorLiveEvent("live", "beauty_level", "CamFrag", cam, map, CreationActivity.getSessionId(),null, UserSessionManager.get().userId)
        analyticsTracker.insertEvent(event)
    }

    /**
     * Each model is wrapped in a CategoryItem keyed by its id and delivered to the adapter as a
     * Success result.
     */
    private fun set(beautyModels: List<BeautyModel>) = beautyAdapter.updateResult(
        NetworkResult.Success(
            beautyModels.map {
                CategoryItem(137, it, it.id)
            }
        )
    )

    private fun getBeautyModeFromSharedPref(): List<BeautyModel> {
        val modelText = CreationDataPrefs.getString(BEAUTY_PREFS_KEY, null)
        // A missing stored value and a null from deserialize both fall back to the presets.
        return if(modelText != null)
            BeautyModelSerializer.deserialize(modelText) ?: BeautyPresets.defaults()
        else
            BeautyPresets.defaults()
    }

    override fun didReceivedEvent(id: Int, vararg args: Any?): Boolean {
        // Only HIDE_BEAUTY_PROGRESS has an effect: it removes the spinner for good, since nothing
        // here shows it again.
        if(id == EventIds.HIDE_BEAUTY_PROGRESS) {
            beautyProgressBar.visibility = View.GONE
        }
        return false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with removal in onDetachedFromWindow, so the panel listens for
        // the event only while it is attached.
        EventCenter.instance().addObserver(this, EventIds.HIDE_BEAUTY_PROGRESS)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventCenter.instance().removeObserver(this, EventIds.HIDE_BEAUTY_PROGRESS)
    }

    private companion object {
        /** Where the creation prefs keep the beauty models picked. */
        const val BEAUTY_PREFS_KEY = "CREATION_DATA_BEAUTY_MODELS"
    }
}
