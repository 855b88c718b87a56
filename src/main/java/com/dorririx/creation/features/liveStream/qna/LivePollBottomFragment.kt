/*
 * Runs the creator side of a two-option live poll: a bottom sheet lists polls, posts one with a
 * short cancel window, then counts down while polling the Koral SDK for results. askPoll and
 * onPollRestored are the PollStateListener entry points. askPoll starts askPollJob, which ends in
 * startPollCountDown. That countdown calls queryPollResult and feeds each result to
 * updatePollViewAndBroadCast, which updates the option bars, writes the result through the view
 * model and reports to dismissListener. The shared state is viewModel.selectedPoll, the two Job
 * fields and the dialog's cancelable flag, which is off while a poll is running.
 */
package com.dorririx.creation.features.liveStream.qna

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.inmobi.koral.IKoralSDK
import com.inmobi.koral.delegate.IKoralDelegate
import com.inmobi.koral.model.dto.PollResult
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.common.extentions.bindView
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.core.live.loggers.LiveDebugEventsLogger
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.InteractiveQnaViewModel
import com.dorririx.creation.util.ViewClickBinder
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.lib_vibe_common_api.CountFormatter
import resource.ResourceProvider
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.TimeoutCancellationException

class LivePollBottomFragment : BottomSheetDialogFragment(), PollStateListener, View.OnClickListener {

    companion object {
        /**
         * The listener is kept in a field rather than in the arguments Bundle, which stays empty.
         */
        fun newInstance(onDismissListener: PollDismissListener):
                LivePollBottomFragment {
            val fragment = LivePollBottomFragment()
            val args = Bundle()
            fragment.arguments = args
            fragment.dismissListener = onDismissListener
            return fragment
        }
    }


    private val prePollView by bindView<ConstraintLayout>(R.id.pre_poll_click)
    private val recyclerView by bindView<RecyclerView>(R.id.rcv)
    private val postPollView by bindView<ConstraintLayout>(R.id.poll_click)
    private val fetchingResultView by bindView<ConstraintLayout>(R.id.fetchingResultView)
    private val backBtnView by bindView<ImageView>(R.id.backBtn)
    private val publishPollView by bindView<TextView>(R.id.publish_poll)
    private val pollCancelTimerView by bindView<TextProgressBarView>(R.id.pollCancelTimer)
    private val doneView by bindView<TextView>(R.id.done)
    private val cancelView by bindView<TextView>(R.id.cancel)
    private val pollTimerView by bindView<TextProgressBarView>(R.id.pollMaxTimer)
    private val questionView by bindView<TextView>(R.id.question)
    private val option1ProgressBar by bindView<PercentageBasedProgressBar>(R.id.option1)
    private val option2ProgressBar by bindView<PercentageBasedProgressBar>(R.id.option2)
    private val pollContainer by bindView<ConstraintLayout>(R.id.poll_container)

    private val viewModel: InteractiveQnaViewModel by viewModels()
    /**
     * Built lazily with this fragment as its first argument, so it exists before setupViews
     * attaches it.
     */
    private val pollAdapter by lazy { PollOptionsAdapter(this, true) }
    /**
     * This fraction of the screen height is applied to pollContainer in onViewCreated.
     */
    private val heightRatio = 0.35f
    private var dismissListener: PollDismissListener? = null
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme has to be set here, before onCreateDialog builds the dialog that uses it.
        setStyle(
            STYLE_NORMAL,
            R.style.AppBottomSheetDialogThemeGreyDark
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState)
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog starts out dismissable; setDialogCancelable turns this off while a poll is
        // being posted or counted down.
        bottomSheetDialog.setCanceledOnTouchOutside(true)
        bottomSheetDialog.setCancelable(true)
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_live_poll_bottom, container, false)
    }

    /**
     * Called when the countdown starts, so back, done and cancel are all hidden until
     * showPollResults brings back back and done.
     */
    private fun hideActionButtons() {
        backBtnView.hide()
        doneView.hide()
        cancelView.hide()
        pollCancelTimerView.hide()
    }

    private fun setupViews() {
        with(recyclerView) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = pollAdapter
        }

        // Undeclared polls first, then declared ones
        viewModel.polls.observe(viewLifecycleOwner) {
            // Each filter keeps the original order within its group; for example, [A declared, B,
            // C declared] becomes [B, A, C].
            pollAdapter.setPolls(it.filter { !it.isDeclared }.toList()
                    + it.filter { it.isDeclared })
        }

        prePollView.show()
        postPollView.hide()

        // The view is set by now because setupViews runs from onViewCreated, so taps on all three
        // ids reach onClick.
        view?.let { view ->
            ViewClickBinder.bindClicks(
                view,
                listOf(R.id.backBtn, R.id.done, R.id.cancel),
                this
            )
        }
    }

    private fun observePollResults() {
        // This only does something once selectedPoll is set, which is why askPoll assigns it
        // before calling this. The observer then keeps selectedPoll in step with the stored
        // entity.
        viewModel.selectedPoll?.id?.let { pollId ->
            viewModel.getPollById(pollId).observe(viewLifecycleOwner,
                Observer<PollEntity?> {
                    viewModel.selectedPoll = it
                })
        }
    }

    /**
     * Turns the SDK callback into a suspend call on the IO dispatcher. It returns null on failure,
     * on a null response, or when no callback arrives within 5000 ms. That last case includes
     * IKoralSDK.getInstance() returning null, because then nothing resumes the continuation and
     * the timeout ends the wait.
     */
    private suspend fun queryPollResult(poll: PollEntity): PollResult? {
        return withContext(Dispatchers.IO) {
            try {
                withTimeout(5000) {
                    suspendCancellableCoroutine<PollResult?> { continuation ->
                        IKoralSDK.getInstance()
                            ?.getResults(poll.id,
                                object : IKoralDelegate<PollResult> {
                                    override fun onSuccess(response: PollResult?) {
                                        // After a timeout the continuation is cancelled, so a late
                                        // callback is dropped by this check instead of resuming it
                                        // a second time.
                                        if (continuation.isActive) {
                                            if (response != null) {
                                                liveDebugEventsLogger.logEvent(
                                                    "live_creation",
                                                    "poll_response_success",
                                                    "POLL_RESPONSE",
                                                    response
                                                )
                                                continuation.resume(response)
                                            } else {
                                                liveDebugEventsLogger.logEvent(
                                                    "live_creation",
                                                    "poll_response_failure",
                                                    "POLL_RESPONSE",
                                                    null
                                                )
                                                continuation.resume(null)
                                            }
                                        }
                                    }

                                    override fun onFailure() {
                                        if (continuation.isActive) {
                                            liveDebugEventsLogger.logEvent(
                                                "live_creation",
                                                "poll_response_failure",
                                                "POLL_RESPONSE",
                                                null
                                            )
                                            continuation.resume(null)
                                        }
                                    }
                                })
                    }
                }
            } catch (e: TimeoutCancellationException) {
                null
            }
        }
    }

    private fun setDialogCancelable(cancel: Boolean) {
        dialog?.setCanceledOnTouchOutside(cancel)
        dialog?.setCancelable(cancel)
    }

    /**
     * This is the pre-publish state: only cancel and the short timer are shown, and both bars are
     * cleared from any earlier poll.
     */
    private fun showPollPostedState() {
        prePollView.hide()
        postPollView.show()

        backBtnView.hide()
        doneView.hide()
        cancelView.show()
        pollCancelTimerView.show()

        option1ProgressBar.reset()
        option2ProgressBar.reset()
    }

    /**
     * This is used for a restored poll, whose results are final, so back and done are offered and
     * there is no timer.
     */
    private fun showPollEditState() {
        prePollView.hide()
        postPollView.show()

        backBtnView.show()
        doneView.show()
        pollCancelTimerView.hide()
        cancelView.hide()
    }

    private var countDownJob: Job? = null

    /**
     * coroutineScope waits for the launched child. So this function, and the askPollJob that calls
     * it, stays suspended until the whole countdown ends, and cancelling askPollJob also cancels
     * the countdown.
     */
    private suspend fun startPollCountDown(poll: PollEntity) = coroutineScope {
        hideActionButtons()

        publishPollView.text = resourceProvider.getString(R.string.polls_open)

        pollTimerView.show()

        countDownJob?.cancel()

        // The config value is in milliseconds; for example, 10000 becomes 10 seconds.
        val broadcastInterval =
            TimeUnit.MILLISECONDS.toSeconds(CreationConfig.featureConfig.liveStreamConfig.pollResultsBroadcastIntervalMs).toInt()

        countDownJob = launch {
            val start = TimeUnit.MILLISECONDS.toSeconds(
                CreationConfig.featureConfig.liveStreamConfig.pollResultsWaitMs
            ).toInt()
            pollTimerView.maxSeconds = start
            // With a 30 s wait and a 10 s interval, results are queried when i is 30, 20 and 10. A
            // query can take up to 5 s on top of the one-second delay, so the real duration can be
            // longer than start seconds.
            for (i in start downTo 1) {
                pollTimerView.setTimer(i)
                if (i % broadcastInterval == 0) {
                    val pollResult = queryPollResult(poll)
                    if (pollResult != null) {
                        updatePollViewAndBroadCast(
                            pollResult,
                            poll,
                            closed = false,
                            timer = i
                        )
                    }
                }
                delay(TimeUnit.SECONDS.toMillis(1))
            }

            // After the loop there are two more reads: one marked closed right away, then, after
            // the 3 s fetching overlay, a last one flagged isFinished.
            pollTimerView.setTimer(0)

            // Get results once more for closed state
            var pollResult = queryPollResult(poll)
            if (pollResult != null) {
                updatePollViewAndBroadCast(pollResult, poll, closed = true, timer = 0)
            }

            showFetchingResult()

            delay(3000)

            pollResult = queryPollResult(poll)
            if (pollResult != null) {
                updatePollViewAndBroadCast(
                    pollResult,
                    poll,
                    closed = true,
                    timer = 0,
                    isFinished = true
                )
            }

            showPollResults()
        }
    }

    /**
     * Only options[0] and options[1] are shown; there must be at least two options.
     */
    private fun bindPollContent(pollEntity: PollEntity) {
        questionView.text = pollEntity.question
        option1ProgressBar.setOption(pollEntity.options[0])
        option2ProgressBar.setOption(pollEntity.options[1])
    }

    /**
     * The inputs can be raw counts or fractions. Counts 3 and 1 give a total of 4, so 75 and 25.
     * Weights 0.6 and 0.4 give total max(1, 1.0) = 1, so 60 and 40. Both zero give 0 and 0. Option
     * 2 is the remainder, so the two always add up to 100 when anything has been counted.
     */
    private fun updateOptionBars(
        option1Result: Float,
        option2Result: Float
    ) {
        val total = max(1.0f, option1Result + option2Result)
        val option1Percentage = (option1Result / total * 100).roundToInt()
        val option2Percentage = if (option1Result + option2Result == 0.0f) 0
        else (100 - option1Percentage).coerceAtLeast(0)

        option1ProgressBar.showPercentage(option1Percentage)
        option2ProgressBar.showPercentage(option2Percentage)
    }

    /**
     * Builds text of the form "<open or closed> (<formatted count> <responded>)" from the true
     * count sum.
     */
    private fun updateResultsText(
        counts: List<Int>,
        closed: Boolean,
        actualSum: Int
    ) {
        updateOptionBars(counts[0].toFloat(), counts[1].toFloat())

        val stateStr = if (closed) resourceProvider.getString(R.string.polls_closed) else resourceProvider.getString(
            R.string.polls_open
        )
        val countStr = CountFormatter.format(actualSum.toLong())
        publishPollView.text =
            "$stateStr ($countStr ${resourceProvider.getString(R.string.responded)})"
    }

    /**
     * The counts are read in responseCounts.values iteration order and paired by position with
     * options[0] and options[1]. total is raised to 1 only to avoid dividing by zero, while
     * actualSum keeps the real zero.
     */
    private fun updatePollViewAndBroadCast(
        response: PollResult,
        poll: PollEntity,
        closed: Boolean,
        timer: Int,
        isFinished: Boolean = false
    ) {
        val counts = response.responseCounts.values
        val total = if (counts.sum() > 0) counts.sum() else 1
        val actualSum = counts.sum()
        val counterList = counts.toList()
        // The listener receives the raw counts and the current second before the local views are
        // updated.
        val pollBroadcast = PollBroadcast(
            poll.id,
            poll.question,
            mapOf(
                poll.options[0] to counterList[0],
                poll.options[1] to counterList[1]
            ),
            timer
        )

        dismissListener?.onPollBroadcast(pollBroadcast, closed, isFinished)
        // These are shares of the total, so counts 3 and 1 are stored as "0.75,0.25".
        // onPollRestored parses this string back into bar weights.
        val transformedValues = counts.map { it.toFloat() / total }
        // The poll is marked declared on every result, including open ones, which moves it into
        // the declared group of the list.
        lifecycleScope.launch {
            viewModel.markPollDeclared(poll.id, true)
            viewModel.writePollResults(
                poll.id,
                transformedValues.map { it.toString() }.toList().joinToString(separator = ","),
                actualSum.toLong()
            )
        }
        updateResultsText(counterList, closed, actualSum = actualSum)
    }

    private fun showFetchingResult() {
        fetchingResultView.show()
    }

    /**
     * This ends a poll: the overlay and timer are hidden, back and done come back, and the dialog
     * becomes dismissable again.
     */
    private fun showPollResults() {
        fetchingResultView.hide()

        backBtnView.show()
        doneView.show()

        setDialogCancelable(true)

        pollTimerView.hide()
    }

    private var askPollJob: Job? = null

    /**
     * The poll is stored and reported as posted at once, but onPollStarted fires only after the
     * cancel window. A previous askPollJob is cancelled first, which also stops any countdown it
     * was running.
     */
    override fun askPoll(pollEntity: PollEntity) {
        setDialogCancelable(false)
        showPollPostedState()

        publishPollView.text = resourceProvider.getString(R.string.publishing_poll_in)

        bindPollContent(pollEntity)

        askPollJob?.cancel()
        askPollJob = lifecycleScope.launch {
            val max = 5
            pollCancelTimerView.maxSeconds = max
            // The loop shows 5 through 0 and waits after each value, including 0, so publishing
            // starts about six seconds after posting.
            for (i in max downTo 0) {
                pollCancelTimerView.setTimer(i)
                delay(TimeUnit.SECONDS.toMillis(1))
            }

            dismissListener?.onPollStarted(pollEntity)
            startPollCountDown(pollEntity)
        }

        viewModel.selectedPoll = pollEntity
        dismissListener?.onPollPosted(pollEntity)

        observePollResults()
    }

    /**
     * The weights come from the string written by updatePollViewAndBroadCast. The response count
     * shown is taken from the argument, not from the observed entity. A null entity is skipped.
     */
    override fun onPollRestored(pollEntity: PollEntity) {
        bindPollContent(pollEntity)
        showPollEditState()

        viewModel.selectedPoll = pollEntity
        viewModel.getPollById(pollEntity.id).observe(viewLifecycleOwner,
            Observer { poll ->
                with(poll ?: return@Observer) {
                    val weights = commaSeparatedAnswerWeights
                        .split(",")
                        .map { it.trim().toFloat() }
                    updateOptionBars(weights[0], weights[1])
                    publishPollView.text =
                        "${resourceProvider.getString(R.string.polls_closed)}" +
                                " (${pollEntity.responseCount} ${resourceProvider.getString(R.string.responded)})"
                }
            })
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.backBtn -> {
                    // Going back returns to the list but does not cancel askPollJob.
                    setDialogCancelable(true)
                    prePollView.show()
                    postPollView.hide()
                }
                R.id.cancel -> {
                    // Cancelling askPollJob also stops startPollCountDown if it has already
                    // started, although the cancel button is hidden once the countdown begins.
                    askPollJob?.cancel()
                    setDialogCancelable(true)
                    prePollView.show()
                    postPollView.hide()
                }
                R.id.done -> {
                    // dismissAllowingStateLoss lets this run even after the host has saved its
                    // state.
                    dismissListener?.onPollDismissed(viewModel.selectedPoll)
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast is nullable, so if there are no layout params the height is not set.
        with(pollContainer.layoutParams as ConstraintLayout.LayoutParams?) {
            this?.height = DimensionUtils.fractionOfScreenHeight(heightRatio)
            pollContainer.layoutParams = this
        }

        setupViews()

        // Setting a new dismiss listener replaces the one DialogFragment relies on, so onDismiss
        // is forwarded here to keep its own dismiss handling.
        dialog?.setOnDismissListener {
            dismissListener?.onPollDismissed(viewModel.selectedPoll)
            onDismiss(it)
        }
    }

    /**
     * lazy uses synchronized initialization by default, so the first use from the IO-dispatched
     * SDK callback creates the logger exactly once.
     */
    private val liveDebugEventsLogger: LiveDebugEventsLogger by lazy {
        CoreComponentHolder.component.getLiveDebugEventsLogger()
    }
}
