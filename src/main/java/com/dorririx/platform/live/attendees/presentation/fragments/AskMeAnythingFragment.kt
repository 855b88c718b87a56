/*
 * Shows a paid ask-me-anything bottom sheet over a live stream, where a viewer types a question
 * and spends coins to send it. The page data arrives as a fragment argument, and coin balance and
 * question sending go through a view model shared with the parent fragment, each collected as a
 * flow of Loading, Success and Error states that switch the views. Text reaches the input box
 * either through an in-app input connection from `keyboardListener` or through the system
 * keyboard. Keyboard height reports move the sheet and the input margins. `setupViews` must run
 * before anything touches `keyboardHeightProvider`, because that is where it is assigned.
 */
package com.dorririx.platform.live.attendees.presentation.fragments

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.dorririx.common.R
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.invisible
import com.dorririx.common.extentions.show
import com.dorririx.common.live.data.AmaPageDataModel
import com.dorririx.common.live.data.AmaQuestionDataModel
import com.dorririx.core.live.profanity.ProfanityDatabase
import com.dorririx.common.network.NetworkResult
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.KeyboardHeightListener
import com.dorririx.common.utils.KeyboardHeightProvider
import com.dorririx.common.utils.NumeralSystemFormatter
import com.dorririx.common.utils.ToastUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.feed.presentation.viewmodel.LiveSharedViewModel
import com.dorririx.platform.live.profile.presentation.fragment.LiveProfileListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import base.BaseWebFragment
import activity.ActivityResolver
import app.fragment.InputMethodUtils as KeyboardUtils
import zq.FragmentAskMeAnythingBinding

class AskMeAnythingFragment : BaseWebFragment(), KeyboardHeightListener, LiveProfileListener {

    companion object {
        /**
         * Stores the page data under the "data" key, which `onCreate` reads back, so both keys
         * must stay the same.
         */
        fun newInstance(data: AmaPageDataModel) = AskMeAnythingFragment().apply {
            arguments = Bundle().apply {
                putParcelable("data", data)
            }
        }

        private const val SPACING_UNIT = 8
    }

    private lateinit var _binding: FragmentAskMeAnythingBinding
    private val binding get() = _binding
    val resourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }
    /**
     * Lazy, so the context is read on first use; 8 dp is the margin used while the keyboard is
     * open or after input is reset.
     */
    private val expandStateBottomMargin by lazy { DimensionUtils.dpToPx(SPACING_UNIT, context) }
    private val collapsedStateBottomMargin by lazy { DimensionUtils.dpToPx(34, context) }
    /**
     * The owner is the parent fragment, so balance and questions are shared with it;
     * `requireParentFragment` throws if this fragment has no parent.
     */
    private val sharedViewModel by viewModels<LiveSharedViewModel>(ownerProducer = { requireParentFragment() })

    /**
     * Null when `componentFlow` is null; every use goes through a safe call, so the system
     * keyboard path is then used.
     */
    val keyboardListener by lazy {
        PlatformComponentHolder.componentFlow?.invoke()?.gifAnalyticsListener
    }

    /**
     * Null if the fragment is not attached when this is first read in `setupViews`; the null is
     * passed on to the view model as the filter.
     */
    private val profanityDao by lazy {
        context?.let {
            ProfanityDatabase.getDatabase(it).getStopWordsDao()
        }
    }

    private lateinit var keyboardHeightProvider: KeyboardHeightProvider
    /**
     * Starts at -1 so that the first reported height, even 0, differs from it and gets applied.
     */
    private var keyboardHeight = -1
    private var coinJob: Job? = null
    private var askJob: Job? = null
    private var pageData: AmaPageDataModel? = null
    /**
     * True while an input connection from the box has been handed to `keyboardListener`; back
     * press and reset use it.
     */
    private var inputConnected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments this stays null, so the cost reads as 0 and the stream and channel ids
        // are null.
        pageData = arguments?.getParcelable("data")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAskMeAnythingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStop() {
        super.onStop()
        // Stops the provider that `observeStateAndOpenKeyboard` starts.
        keyboardHeightProvider.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Collections are cancelled when the view is destroyed; fetchCoinBalance restarts the
        // balance stream when the view is created again.
        askJob?.cancel()
        coinJob?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.context.apply {
            setupViews(this)
            // `setupViews` runs first because it assigns `keyboardHeightProvider`, which
            // `observeStateAndOpenKeyboard` uses.
            refreshCoinViews()

            // If the in-app input is available, text goes through an input connection; otherwise
            // the system keyboard opens once the fragment is resumed.
            if (keyboardListener?.isAvailable() == true) {
                showInputKeyboard(binding.amaInputBox)
            } else {
                observeStateAndOpenKeyboard()
            }
            fetchCoinBalance()
        }
    }

    private fun fetchCoinBalance() {
        // Cancels any earlier collector, so only one balance stream updates the views.
        coinJob?.cancel()
        // Runs in the fragment's lifecycle scope, not the view's, which is why `onDestroyView`
        // cancels it.
        coinJob = lifecycleScope.launch {
            // `flowOn(Dispatchers.IO)` moves only the upstream work; `collect` stays on the
            // scope's main dispatcher, so the view updates are on the UI thread.
            sharedViewModel.updateCoinBalance()
                .flowOn(Dispatchers.IO)
                .collect {
                    updateCoinBalanceUi(it)
                }
        }
    }

    private fun refreshCoinViews() {
        binding.coinCount.text = sharedViewModel.formatCoins()
        binding.pageCoins.text = getFormattedCoins()
        // Starts with the 34 dp collapsed margin until a keyboard opens.
        setBottomMargin(collapsedStateBottomMargin)
    }

    private fun getPageCoins(): Long {
        // Missing page data gives a cost of 0, so any balance of zero or more passes the check in
        // `updateSubmitButtonState`.
        return pageData?.cost ?: 0
    }

    private fun getFormattedCoins(): String = NumeralSystemFormatter.formatCount(getPageCoins(), true)

    private fun setupViews(context: Context) {
        binding.amaAskGroup.show()
        sharedViewModel.profanityFilter = profanityDao
        binding.beKindText.apply {
            hide()
            background = GradientDrawable().apply {
                setColor(resourceProvider.getColor(com.dorririx.core.R.color.ketchup))
                cornerRadius = DimensionUtils.dpToPx(12f).toFloat()
            }
        }

        // Add rounded corner at top
        binding.bottomSheetBackground.background = GradientDrawable().apply {
            setColor(resourceProvider.getColor(R.color.live_bg_o_97))
            val radius = DimensionUtils.dpToPx(8f).toFloat()
            // The pairs are x and y radii for top-left, top-right, bottom-right and bottom-left.
            cornerRadii = floatArrayOf(
                radius, radius,
                radius, radius,
                0f, 0f,
                0f, 0f
            )
        }

        binding.inputContainer.background = GradientDrawable().apply {
            cornerRadius = DimensionUtils.dpToPx(12f).toFloat()
            setStroke(
                DimensionUtils.dpToPx(1),
                resourceProvider.getColor(R.color.white_o_40)
            )
        }

        binding.submitButton.apply {
            background = GradientDrawable().apply {
                setColor(resourceProvider.getColor(R.color.strawberry))
                cornerRadius = DimensionUtils.dpToPx(4f).toFloat()
            }
            setOnClickListener { v ->
                val query = binding.amaInputBox.text.toString()
                clearInput()
                // Reset happens before the blank check, so even a blank submit clears the box and
                // detaches the input connection.
                resetInputState()

                if (query.isBlank()) return@setOnClickListener

                // Cancels an earlier send, so only the latest request's states reach
                // `handleQuestionState`.
                askJob?.cancel()
                askJob = lifecycleScope.launch {
                    sharedViewModel.sendAmaQuestion(
                        que = query,
                        channelId = pageData?.channelId,
                        streamId = pageData?.streamId
                    )
                        .flowOn(Dispatchers.IO)
                        .collect {
                            handleQuestionState(it)
                        }
                }
            }
        }

        binding.inSufficientCoinText.text =
            resourceProvider.getFormattedString(R.string.ama_insufficient_text, getFormattedCoins())

        // The initial state uses the cached balance; it is computed again when a new balance
        // arrives.
        updateSubmitButtonState()

        binding.askProgress.indeterminateDrawable?.setColorFilter(
            resourceProvider.getColor(R.color.grey_three),
            PorterDuff.Mode.SRC_IN
        )

        binding.coinProgressBar.indeterminateDrawable?.setColorFilter(
            resourceProvider.getColor(R.color.grey_three),
            PorterDuff.Mode.SRC_IN
        )

        keyboardHeightProvider = KeyboardHeightProvider(ActivityResolver.findActivity(context) as Activity, this)

        binding.amaInputBox.apply {
            setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    // Hides the profanity warning as soon as the user returns to the box.
                    binding.beKindText.hide()
                }
            }
            setOnClickListener {
                showInputKeyboard(this)
            }
        }

        // A tap on the root, outside the sheet's own views, closes the fragment.
        binding.root.setOnClickListener {
            closeFragment()
        }
    }

    private fun showInputKeyboard(editText: EditText) {
        // Hides the system keyboard and makes 240 dp of room for the in-app input.
        // `showSoftInputOnFocus = false` stops the system keyboard from coming back when the box
        // takes focus.
        KeyboardUtils.hideKeyboard(editText)
        setBottomMargin(DimensionUtils.dpToPx(240))
        editText.showSoftInputOnFocus = false
        // If `onCreateInputConnection` returns null, nothing is handed over and `inputConnected`
        // stays false.
        val inputConnection = editText.onCreateInputConnection(EditorInfo())
        if (inputConnection != null) {
            inputConnected = true
            keyboardListener?.setInputConnection(inputConnection)
        }
    }

    private fun clearInput() {
        binding.amaInputBox.apply {
            clearFocus()
            text?.clear()
        }
    }

    private fun observeStateAndOpenKeyboard(): Job {
        // The block waits until the fragment is resumed, and runs once.
        return lifecycleScope.launchWhenResumed {
            keyboardHeightProvider.start()
            binding.amaInputBox.requestFocus()
            KeyboardUtils.showKeyboard(binding.amaInputBox)
        }
    }

    private fun handleQuestionState(state: NetworkResult<AmaQuestionDataModel?>) {
        when (state) {
            is NetworkResult.Success -> {
                // Publishes the returned question through the shared view model, logs a successful
                // ask with its transaction id, then closes the sheet.
                sharedViewModel.getAmaQuestions().value = state.data
                sharedViewModel.liveLogger.logAmaQuestionAsked(
                    hostId = pageData?.streamId,
                    chatRoomId = pageData?.channelId,
                    coinBalance = sharedViewModel.getCachedCoinBalance(),
                    isSuccessful = true,
                    amaPrice = pageData?.cost,
                    questionId = state.data?.transactionId
                )
                closeFragment()
            }

            is NetworkResult.Error -> {
                // Brings back the ask group that Loading hid, so the user can try again.
                binding.amaProgressGroup.hide()
                binding.amaAskGroup.show()
                sharedViewModel.liveLogger.logAmaQuestionAsked(
                    hostId = pageData?.streamId,
                    chatRoomId = pageData?.channelId,
                    coinBalance = sharedViewModel.getCachedCoinBalance(),
                    isSuccessful = false,
                    amaPrice = pageData?.cost,
                    questionId = null
                )

                // An `IllegalStateException` is handled as a profanity rejection, which shows the
                // be-kind text and logs the message. Any other error shows a generic toast.
                if (state.error is IllegalStateException) {
                    binding.beKindText.show()
                    sharedViewModel.liveLogger.logAmaProfanityError(
                        pageData?.streamId,
                        pageData?.channelId,
                        state.error!!.message.toString()
                    )
                } else {
                    ToastUtils.showShortToastRes(R.string.something_went_wrong)
                }
            }

            is NetworkResult.Loading -> {
                // Swaps the ask views for the progress views; Success closes the sheet without
                // swapping back.
                binding.amaAskGroup.hide()
                binding.amaProgressGroup.show()
            }

            else -> Unit
        }
    }

    private fun updateCoinBalanceUi(coinBalanceResource: NetworkResult<Long?>) {
        when (coinBalanceResource) {
            is NetworkResult.Loading -> {
                // `invisible` keeps the count's space in the layout while the spinner shows.
                binding.coinCount.invisible()
                binding.coinProgressBar.show()
            }

            is NetworkResult.Success -> {
                binding.coinProgressBar.hide()
                binding.coinCount.apply {
                    text = sharedViewModel.formatCoins()
                    show()
                }
                updateSubmitButtonState()
            }

            is NetworkResult.Error -> {
                binding.coinProgressBar.hide()
                // On error the count shows again with its previous text, and the button state is
                // not recomputed.
                binding.coinCount.show()
            }

            else -> Unit
        }
    }

    override fun handleBackPress(): Boolean {
        // While the in-app input is connected, back only detaches it and returns false instead of
        // calling the base handler.
        if (inputConnected) {
            resetInputState()
            return false
        }
        return super.handleBackPress()
    }

    override fun onOpenStateChanged(shouldOpen: Boolean) {
        // no op
    }

    override fun closeFragment() {
        // Hides the keyboard and detaches the input before the back press closes the fragment.
        KeyboardUtils.hideKeyboard(binding.amaInputBox)
        resetInputState()
        activity?.onBackPressed()
    }

    override fun onKeyboardHeightChanged(height: Int, keyboardState: Int) {
        // Repeated reports of the same height are ignored.
        if (keyboardHeight == height) return
        keyboardHeight = height
        binding.beKindText.hide()

        // The cast assumes the sheet background sits in a `FrameLayout`.
        val params = binding.bottomSheetBackground.layoutParams as FrameLayout.LayoutParams

        var newMargin = height

        // For example, a height of 900 px with a 60 px status bar gives the sheet an 840 px bottom
        // margin and the input an 8 dp margin. A height of 0 gives the sheet 0 and the input 34
        // dp.
        if (height > 0) {
            setBottomMargin(expandStateBottomMargin)
            newMargin -= getStatusBarHeight()
        } else {
            setBottomMargin(collapsedStateBottomMargin)
        }

        params.bottomMargin = newMargin
        // Posting applies the new params on the view's next message-loop turn, not inside the
        // current callback.
        binding.bottomSheetBackground.post {
            applyLayoutParams(binding.bottomSheetBackground, params)
        }
    }

    override fun isDismissible(): Boolean = true

    private fun applyLayoutParams(view: ConstraintLayout, params: FrameLayout.LayoutParams) {
        view.layoutParams = params
    }

    private fun setBottomMargin(margin: Int) {
        val params = binding.inputContainer.layoutParams as ConstraintLayout.LayoutParams
        params.bottomMargin = margin
        // Assigning the params again is what makes the container lay itself out anew.
        binding.inputContainer.layoutParams = params
    }

    private fun updateSubmitButtonState() {
        // For example, a balance of 40 against a cost of 50 disables the button, while a balance
        // of 50 enables it. An alpha of 128 draws the backgrounds at about half opacity.
        if (sharedViewModel.getCachedCoinBalance() < getPageCoins()) {
            binding.inputContainer.background.alpha = 128
            binding.submitButton.apply {
                background.alpha = 128
                isEnabled = false
            }
            binding.inSufficientCoinText.show()
        } else {
            binding.inputContainer.background.alpha = 255
            binding.submitButton.apply {
                background.alpha = 255
                isEnabled = true
            }
            binding.inSufficientCoinText.hide()
        }
    }

    /**
     * Used by submit, back press and close; it detaches the input connection and sets the 8 dp
     * margin.
     */
    fun resetInputState() {
        inputConnected = false
        keyboardListener?.clearInputConnection()
        setBottomMargin(expandStateBottomMargin)
    }
}
