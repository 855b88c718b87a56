/*
 * Shows six beauty-level labels keyed 0 to 5 and keeps the chosen level in currentLevel, with that
 * label styled as selected and the rest unselected. At construction the level is read from
 * preferences when beauty mode is enabled in CreationConfig, and is 0 otherwise. Clicks made while
 * the view is attached go through setBeautyLevel, which restyles the row and saves the level. The
 * first time the view is made visible, a level of 0 is raised to 3 when beauty mode is enabled.
 */
package com.dorririx.creation.util.cameraFragmentHelpers.beautyLevels

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.collection.SimpleArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.R
import com.dorririx.creation.drawables.CircleDrawable
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.libPreference.sharedPref.DorririxPrefs

class BeautyLevelsView : ConstraintLayout {

    /**
     * Stays true until the first setVisibility call with VISIBLE and guards the one-time raise
     * done there.
     */
    private var pendingInitialLevel: Boolean = true
    private val currentLevel = MutableLiveData<Int>()

    /**
     * A single drawable instance is set on every unselected label. The selected background uses
     * the same inset, and the text colors of the two styles are the same two values swapped.
     */
    private val unselectedBackground: Drawable =
        InsetDrawable(
            CircleDrawable(-1),
            DimensionUtils.dpToPx(4f)
        )

    val currentBeautyLevel: LiveData<Int> get() = currentLevel

    private val selectedBackground: Drawable =
        InsetDrawable(
            CircleDrawable(-436618),
            DimensionUtils.dpToPx(4f)
        )

    private val levelViews: SimpleArrayMap<Int, TextView>

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.view_beauty_levels, this)
        // The keys are the level numbers, which are also the values saved to preferences.
        levelViews = SimpleArrayMap<Int, TextView>().apply {
            put(5, this@BeautyLevelsView.findViewById<TextView>(R.id.beauty_level_5)!!)
            put(4, this@BeautyLevelsView.findViewById<TextView>(R.id.beauty_level_4)!!)
            put(3, this@BeautyLevelsView.findViewById<TextView>(R.id.beauty_level_3)!!)
            put(2, this@BeautyLevelsView.findViewById<TextView>(R.id.beauty_level_2)!!)
            put(1, this@BeautyLevelsView.findViewById<TextView>(R.id.beauty_level_1)!!)
            put(0, this@BeautyLevelsView.findViewById<TextView>(R.id.beauty_level_0)!!)
        }
        resetAllLevels()
        // Applying the saved level also writes it back to preferences while beauty is enabled.
        val beautyLevel = getSavedBeautyLevel()
        // With beauty enabled, the saved level goes through setBeautyLevel, so a key outside 0 to
        // 5 is ignored and currentLevel stays unset. Otherwise level 0 is shown without being
        // saved.
        if (CreationConfig.config.beautyModeEnabled) {
            setBeautyLevel(beautyLevel)
        } else {
            currentLevel.value = beautyLevel
            levelViews.get(beautyLevel)?.let { applySelectedStyle(it) }
        }
    }

    /**
     * Does nothing for a level with no label, because indexOfKey then returns -1. Otherwise it
     * publishes the level, restyles the row and then saves it, so observers are notified before
     * the preference write.
     */
    private fun setBeautyLevel(beautyLevel: Int) {
        levelViews.indexOfKey(beautyLevel).takeIf { it != -1 }?.let { index ->
            currentLevel.value = beautyLevel
            resetAllLevels()
            applySelectedStyle(levelViews.valueAt(index))
            saveBeautyLevel(beautyLevel)
        }
    }

    private fun resetAllLevels() {
        // Here key is a map index, not a level number.
        for (key in 0 until levelViews.size()) {
            val view: TextView? = levelViews.valueAt(key)
            if (view != null) {
                applyUnselectedStyle(view)
            }
        }
    }

    private fun applySelectedStyle(textView: TextView) {
        textView.apply {
            background = selectedBackground
            setTextColor(-1)
        }
    }

    private fun applyUnselectedStyle(textView: TextView) {
        textView.apply {
            background = unselectedBackground
            setTextColor(-436618)
        }
    }

    /**
     * Returns 0 whenever beauty mode is off, without reading preferences. Otherwise it returns the
     * stored value, or 3 if nothing has been saved.
     */
    private fun getSavedBeautyLevel(): Int {
        return if (!CreationConfig.config.beautyModeEnabled) {
            0
        } else {
            DorririxPrefs.getInt("beauty_level", 3)
        }
    }

    private fun saveBeautyLevel(beautyLevel: Int) {
        DorririxPrefs.saveInt("beauty_level", beautyLevel)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        for (key in 0 until levelViews.size()) {
            levelViews.valueAt(key).setOnClickListener(clickListener)
        }
    }

    override fun onDetachedFromWindow() {
        for (key in 0 until levelViews.size()) {
            levelViews.valueAt(key).setOnClickListener(null)
        }
        super.onDetachedFromWindow()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Applies the default level once, the first time the view is shown
        if (visibility == View.VISIBLE && pendingInitialLevel) {
            // For example, a saved level of 0 with beauty enabled gives 0, so the view switches to
            // 3 and saves it, while a saved 2 is left alone. The flag is cleared in both cases, so
            // later shows never change the level.
            val level = currentLevel.value ?: getSavedBeautyLevel()
            if (level == 0 && CreationConfig.config.beautyModeEnabled) {
                setBeautyLevel(3)
            }
            pendingInitialLevel = false
        }
    }

    /**
     * Maps the clicked label back to its level key. A view that is not in the map changes nothing.
     */
    private val clickListener = OnClickListener { view ->
        for (key in 0 until levelViews.size()) {
            if (levelViews.valueAt(key) == view) {
                val level = levelViews.keyAt(key)
                setBeautyLevel(level)
                break
            }
        }
    }

    companion object
}
