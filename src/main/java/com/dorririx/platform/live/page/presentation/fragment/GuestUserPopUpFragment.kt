/*
 * Shows a guest-name popup, checks the typed name against a stop-words database and reports the
 * result to a view model shared with the parent fragment. Every way out (close button, overlay,
 * skip, valid submit) goes through hideAndPostGating, which posts a boolean to gatingState, resets
 * input and closes the fragment. The keyboard works in one of two modes. When keyboardListener
 * reports itself available, the name field's input connection is handed to it and the popup is
 * raised by a fixed margin. Otherwise KeyboardHeightProvider reports system keyboard heights, and
 * each height becomes the container's bottom margin.
 */
package com.dorririx.platform.live.page.presentation.fragment

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.dorririx.common.R
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.core.live.profanity.StopWordsDao
import com.dorririx.core.live.profanity.ProfanityDatabase
import com.dorririx.common.user.UserManager
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.KeyboardHeightListener
import com.dorririx.common.utils.KeyboardHeightProvider
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.base.extentions.isTrue
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.feed.presentation.viewmodel.LiveSharedViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import resource.ResourceProvider
import com.dorririx.libBaseUi.BaseFragment
import activity.ActivityResolver
import app.fragment.InputMethodUtils
import zq.GuestUserPopUpBinding

class GuestUserPopUpFragment : BaseFragment(), KeyboardHeightListener {

    /**
     * Set only when openKeyboard hands an input connection to keyboardListener, and cleared by
     * resetInputState; onBackPressed reads it.
     */
    private var inputConnected = false
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    companion object

    private lateinit var binding: GuestUserPopUpBinding
    /**
     * Scoped to the parent fragment, so gatingState reaches the parent; requireParentFragment
     * throws if this fragment is not a child fragment.
     */
    private val viewModel: LiveSharedViewModel by viewModels({ requireParentFragment() })
    private lateinit var keyboardHeightProvider: KeyboardHeightProvider

    /**
     * Starts at -1, so the first reported height, even 0, is always applied.
     */
    private var lastKeyboardHeight = -1

    private val profanityDao: StopWordsDao? by lazy {
        context?.let { ProfanityDatabase.getDatabase(it).getStopWordsDao() }
    }

    val keyboardListener by lazy { PlatformComponentHolder.componentFlow?.invoke()?.gifAnalyticsListener }

    /** KeyboardHeightListener interface method */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {

        // Repeated reports of the same height are ignored, so layout params are not posted again.
        if (lastKeyboardHeight == height) return
        lastKeyboardHeight = height
        setBottomMargin(height)
    }

    private fun setBottomMargin(bottomMargin: Int) {
        // The cast needs the container's parent to be a FrameLayout. The params are changed in
        // place and then reassigned inside post, which applies the new margin on a later pass of
        // the UI thread.
        val curParams = binding.popupContainer.layoutParams as FrameLayout.LayoutParams
        curParams.bottomMargin = bottomMargin
        binding.popupContainer.run {
            post {
                layoutParams = curParams
            }
        }
    }

    /**
     * Focus is cleared and the system keyboard hidden before the result is posted. resetInputState
     * then drops any handed-over connection and the margin before the fragment closes.
     */
    private fun hideAndPostGating(isValid: Boolean) {
        this.binding.nameEditTxt.clearFocus()
        InputMethodUtils.hideKeyboard(this.binding.nameEditTxt)
        viewModel.gatingState.postValue(isValid)
        resetInputState()
        closeFragment()
    }

    private fun openKeyboard(text: EditText) {
        // In the custom-listener mode the system keyboard is hidden and kept from reopening on
        // focus. A fixed 220dp margin makes room for the listener's input.
        if (keyboardListener?.isAvailable().isTrue()) {
            InputMethodUtils.hideKeyboard(text)
            setBottomMargin(DimensionUtils.dpToPx(220))
            text.showSoftInputOnFocus = false
            val inputConnection = text.onCreateInputConnection(EditorInfo())
            // A null connection means nothing is handed over, and inputConnected stays false.
            if (inputConnection != null) {
                inputConnected = true
                keyboardListener?.setInputConnection(inputConnection)
            }
        }
    }

    /**
     * Returns null for an acceptable name and "Invalid name" for a null, empty or exactly matched
     * name.
     */
    private suspend fun getErrorMsg(guestName: String?): String? {
        if (guestName.isNullOrEmpty()) {
            return "Invalid name"
        }

        var errorMsg: String? = null

        // Each double quote is doubled before the lookup, so ab"c is searched as ab""c.
        val profanifiedText = guestName.replace("\"", "\"\"")
        // The query runs on the IO dispatcher; errorMsg is read only after withContext returns.
        withContext(Dispatchers.IO) {
            val profanityDao = ProfanityDatabase.getDatabase(requireContext()).getStopWordsDao()
            if (profanityDao.findExactMatch(profanifiedText)) {
                errorMsg = "Invalid name"
            }
        }
        return errorMsg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Mode 0 leaves both the soft-input state and the adjust mode unspecified; the popup moves
        // itself through margins instead.
        requireActivity().window.setSoftInputMode(0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.binding = GuestUserPopUpBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (keyboardListener?.isAvailable().isTrue()) {
            openKeyboard(this.binding.nameEditTxt)
        } else {
            // Waits 500 ms, and launchWhenResumed suspends while the fragment is not resumed. The
            // provider already exists, because onViewCreated runs before onResume.
            lifecycleScope.launchWhenResumed {
                delay(500)
                keyboardHeightProvider.start()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Uses the same condition as onResume, under which the provider was started.
        if (!keyboardListener?.isAvailable().isTrue()) {
            keyboardHeightProvider.stop()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.popupContainer.background = GradientDrawable().apply {
            colors = intArrayOf(
                Color.parseColor("#100018"),
                Color.parseColor("#16061f")
            )
            orientation = GradientDrawable.Orientation.TL_BR
        }
        // Close, overlay and skip all post false.
        binding.closeBtn.setOnClickListener { hideAndPostGating(false) }

        binding.overlay.setOnClickListener { hideAndPostGating(false) }
        binding.skipButton.run {
            text = resourceProvider.getString(R.string.skip)
                .lowercase()
                .replaceFirstChar { it.titlecase() }
            setOnClickListener { hideAndPostGating(false) }
        }
        val nameEditTxt = binding.nameEditTxt
        nameEditTxt.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = DimensionUtils.dpToPx(4f).toFloat()
        }
        nameEditTxt.run {
            setOnClickListener { openKeyboard(this) }
        }
        binding.submitButton.run {
            background = GradientDrawable().apply {
                setColor(resourceProvider.getColor(R.color.strawberry))
                cornerRadius = DimensionUtils.dpToPx(12f).toFloat()
            }
            setOnClickListener {
                // Null text becomes an empty string, which getErrorMsg rejects.
                val guestName = binding.nameEditTxt.text?.toString().orEmpty()
                lifecycleScope.launch {
                    val errorMessage = getErrorMsg(guestName)
                    if (errorMessage.isNullOrEmpty()) {
                        UserManager.getInstance().setGuestName(guestName)
                        viewModel.liveLogger.logGuestName(guestName)
                        // A valid name posts hasUserIdentity() instead of a fixed true.
                        hideAndPostGating(viewModel.hasUserIdentity())
                    } else {
                        // On rejection a toast is shown and the popup stays open.
                        Toast.makeText(AppContextHolder.context, errorMessage, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        }
        // The cast to Activity throws if the context is null or no activity is resolved.
        keyboardHeightProvider = KeyboardHeightProvider(context?.let { ActivityResolver.findActivity(it) } as Activity, this)
    }

    fun resetInputState() {
        inputConnected = false
        keyboardListener?.clearInputConnection()
        setBottomMargin(DimensionUtils.dpToPx(0))
    }

    override fun onBackPressed(): Boolean {
        // While a connection is handed over, the first back press only resets input and returns
        // false; later presses use the base behaviour.
        return if (inputConnected) {
            resetInputState()
            false
        } else {
            super.onBackPressed()
        }
    }
}
