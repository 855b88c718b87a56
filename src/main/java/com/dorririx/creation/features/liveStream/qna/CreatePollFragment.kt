/*
 * Runs a screen for creating a new two-option live-stream poll or editing an existing one,
 * pre-filled from the arguments built by newInstance. When the question and at least two options
 * are filled and differ from the arguments, saving checks connectivity and suspends until the poll
 * SDK's delegate answers. On success it deletes the previous poll named by the "id" argument,
 * stores the returned poll through the view model, shows a toast and pops the back stack. Both
 * back paths compare the inputs with the arguments to choose between leaving at once and showing a
 * discard dialog. isNewPoll is set once in setupViews and later picks the log calls, toast and
 * dialog texts.
 */
package com.dorririx.creation.features.liveStream.qna

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.inmobi.koral.IKoralSDK
import com.inmobi.koral.delegate.IKoralDelegate
import com.inmobi.koral.model.PollData
import com.inmobi.koral.model.PollOption
import com.inmobi.koral.model.PollQuestion
import com.inmobi.koral.model.dto.PollResponse
import com.dorririx.common.baseui.BaseDialog
import com.dorririx.common.baseui.IconButton
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.extentions.bindView
import com.dorririx.common.utils.ToastUtils
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.InteractiveQnaViewModel
import com.dorririx.creation.util.ViewClickBinder
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import app.fragment.InputMethodUtils.hideKeyboard
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import common.util.setVisible
import callbacks.EventCallbacks
import navigation.popBackStackSafely

import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class CreatePollFragment() : BaseFragment(){

    /**
     * Scoped to this fragment; supplies the optional pollCreatorLogger plus insertPoll and
     * deletePollById used after a successful save.
     */
    private val viewModel : InteractiveQnaViewModel by viewModels()

    val resourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }
    private val networkConnectionManager by lazy { CommonComponentHolder.getDependencies().networkConnectionManager() }
    /**
     * Generated once per fragment instance, so the "requested" log in setupViews and the "created"
     * log in onPollInserted carry the same id.
     */
    private val pollRequestedId : String by lazy { UUID.randomUUID().toString() }
    private val questionInput : EditText by bindView(R.id.question)
    private val backButton : ImageView by bindView(R.id.backBtn)
    private val createPollButton : IconButton by bindView(R.id.createPoll)
    private val offlineMessage : TextView by bindView(R.id.offline_message)
    private val pollTitle : TextView by bindView(R.id.poll_title)
    private val pollCreationGroup by bindView<Group>(R.id.pollCreationGroup)
    private val bottomContainer by bindView<LinearLayout>(R.id.bottomContainer)
    /**
     * allOptions casts every child of this container to EditText, so the container must hold only
     * EditText views.
     */
    private val optionContainer by bindView<LinearLayout>(R.id.optionContainer)
    private val pollCreationProgressGroup by bindView<Group>(R.id.pollCreationProgressGroup)
    private val option0Input by bindView<EditText>(R.id.poll_option0)
    private val option1Input by bindView<EditText>(R.id.poll_option1)

    // Job that keeps the error hint shown; while it is active no new hint is started
    private var hintJob : Job? = null

    /**
     * Set in setupViews from whether a "question" argument exists; it chooses the log calls, toast
     * text and discard-dialog texts.
     */
    private var isNewPoll = true

    companion object {
        /**
         * All arguments are optional. A non-null question switches the screen to edit mode, and a
         * non-null id names the stored poll deleted after the replacement is created. These keys
         * must match the ones read in setupViews, isUnchanged, fillOptionsFromArguments and
         * savePoll.
         */
        fun newInstance(question: String? = null, option0 : String? = null, option1 : String? = null, id: String? = null) =
                CreatePollFragment().apply {

                    arguments = Bundle().apply {
                        putString("question", question)
                        putString("option0", option0)
                        putString("option1", option1)
                        putString("id", id)
                    }
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_create_poll, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        val arguments = arguments
        fillOptionsFromArguments()

        // Edit mode depends only on the question argument; an id without a question still counts
        // as a new poll.
        if (arguments?.getString("question") != null) {
            isNewPoll = false
            pollTitle.text = resourceProvider.getString(R.string.edit_poll)
        }else {
            // Only new polls log a creation request; the logger is nullable, so no log is written
            // when it is absent.
            viewModel.pollCreatorLogger?.logPollCreateRequested(pollRequestedId)

            isNewPoll = true
            pollTitle.text = resourceProvider.getString(R.string.new_poll)
        }
        // Posting defers focus and the soft keyboard until the view is attached and laid out.
        questionInput.post { focusAndShowKeyboard() }
        if (arguments != null) {
            val question: String? = arguments.getString("question")
            if (question != null) {
                questionInput.setText(question, TextView.BufferType.EDITABLE)
                // Puts the cursor after the pre-filled text.
                questionInput.setSelection(question.length)
            }
        }

        backButton.setOnClickListener {
            hideKeyboard(view)

            when {
                // Same rule as onBackPressed: all-blank fields or edit-mode text equal to the
                // arguments leave without asking; anything else opens the discard dialog.
                isInputEmpty() || isUnchanged() -> popBackStackSafely()
                else -> showDiscardDialog()
            }
        }

        with(createPollButton) {
            setOnClickListener {
                hideKeyboard(view)
                savePoll()
            }

            // The button label is replaced at runtime with the shared save string in bold.
            textView.text = resourceProvider.getString(com.dorririx.common.R.string.save)
            setTextTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD)
        }
    }

    private fun popBackStackSafely() {
        // With no activity attached, nothing is popped.
        activity?.supportFragmentManager?.let { fragManager ->
            fragManager.popBackStackSafely()
        }
    }


    /**
     * Runs on the main thread from savePoll's coroutine. The toast and the pop happen right away,
     * while the database insert is launched separately on the IO dispatcher.
     */
    private fun onPollInserted(response: PollResponse, question: String, options: List<String>) {
        val toastText: String

        if (isNewPoll) {
            viewModel.pollCreatorLogger?.logPollCreated(pollRequestedId, response.guid)
            toastText = resourceProvider.getString(R.string.new_poll_added)
        }else {
            toastText = resourceProvider.getString(R.string.poll_updated)
        }

        ToastUtils.showShortToast(toastText)

        lifecycleScope.launch(Dispatchers.IO) {
            // The server guid becomes the stored poll's id; expiry and the answer weights are
            // fixed values for every saved poll.
            viewModel.insertPoll(PollEntity(
                id = response.guid, question = question, options = options,
                creativeUrl = response.creativeURL,
                expiry = 0,
                commaSeparatedAnswerWeights = "0.5,0.5"
            )
            );
        }

        popBackStackSafely()
    }

    /**
     * Wraps the callback-based SDK call as a suspend function. Success resumes with the response,
     * failure resumes with null, and the isActive checks stop a resume after cancellation or a
     * second callback.
     */
    private suspend fun requestPollFromServer(question: String, options: List<String>): PollResponse? {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine<PollResponse?> { cont ->
                val callback = object : IKoralDelegate<PollResponse> {
                    override fun onSuccess(response: PollResponse?) {
                        if (!cont.isActive) {
                            return;
                        }
                        response?.let { cont.resume(it) }
                    }

                    override fun onFailure() {
                        if (!cont.isActive) {
                            return;
                        }
                        cont.resume(null);
                    }

                }
                // Ids come from String.hashCode of the option text, so the same text always gets
                // the same id.
                val options = options.map {
                    PollOption(id = it.hashCode().toString(), text = it)
                }.toMutableList();

                // The question id is likewise the hash of its text, and the poll holds exactly
                // this one question.
                val questionConfig = PollQuestion(id = question.hashCode().toString(), text = question,
                    position = 0, options = options, type = 203
                )
                IKoralSDK.getInstance()?.createPollLive(
                    PollData(
                        name = question.hashCode().toString(),
                        type = 3,
                        templateId = "YOUR_KORAL_TOKEN",
                        completionDate = SimpleDateFormat("yyyy-MM-dd").format(Date()).toString(),
                        questions = listOf(questionConfig)
                    ),
                    callback
                )
            }
        }
    }

    /**
     * Trims each field and drops blank ones, keeping the container's child order; for example "
     * Yes ", "" and "No" give [Yes, No].
     */
    private fun allOptions(): List<String> {
        return optionContainer.children
                .map {
                    val et = it as EditText
                    et.text.toString().trim()
                }
                .filter { it.isNotEmpty() }
                .toList()
    }

    /**
     * True only when the question and both option fields are blank after trimming.
     */
    private fun isInputEmpty(): Boolean {
        return questionInput.text.toString().trim().isEmpty()
                && option0Input.text.toString().trim().isEmpty() && option1Input.text.toString().trim().isEmpty()
    }

    private fun savePoll() {
        val args = arguments

        // Disabled to block repeated taps while saving; each early return below turns it back on.
        createPollButton.isEnabled = false

        val options = allOptions();
        val question = questionInput.text.toString().trim()

        if (question.isEmpty()) {
            showErrorHint()
            createPollButton.isEnabled = true
            return
        } else if (options.size < 2) {
            showErrorHint()
            createPollButton.isEnabled = true
            return
        } else if (!isUnchanged()) {

            if (!networkConnectionManager.isConnected) {
                // The banner animates only if it is not already visible, so taps during its 3000
                // ms showing do not restart it.
                if (offlineMessage.visibility != View.VISIBLE) {

                    val upAnimation = AnimationUtils.loadAnimation(context, com.dorririx.core.R.anim.slide_up)
                    val downAnimation = AnimationUtils.loadAnimation(context, com.dorririx.core.R.anim.slide_down)
                    offlineMessage.startAnimation(upAnimation)
                    offlineMessage.visibility = View.VISIBLE
                    // After 3000 ms it slides down and is hidden again.
                    lifecycleScope.launch(Dispatchers.Main) {
                        delay(3000)
                        offlineMessage.startAnimation(downAnimation)
                        offlineMessage.visibility = View.GONE
                    }
                }
                createPollButton.isEnabled = true
                return
            } else {
                // Runs on the lifecycle scope's main dispatcher; setLoading(true) swaps the form
                // for the progress views while the request is pending.
                lifecycleScope.launch() {
                    setLoading(true)
                    val pollResponse = requestPollFromServer(question, options)
                    // A null response means the SDK reported failure; the form comes back so the
                    // user can try again.
                    if (pollResponse == null) {
                        setLoading(false)
                    } else {
                        // The old poll is deleted only after its replacement was created, so a
                        // failed edit leaves the original stored.
                        if (args != null && args.getString("id") != null) {
                            val previousId = args.getString("id")
                            previousId?.let {
                                viewModel.deletePollById(it)
                            }
                        }
                        onPollInserted(pollResponse, question, options);
                    }
                    // Re-enabled after both outcomes of the request.
                    createPollButton.isEnabled = true

                }
            }
        } else {
            popBackStackSafely()
        }
    }

    private fun showDiscardDialog() {
        var discardQuestion: String
        var discardMessage: String
        var saveText: String
        var discardText : String
        // New polls get discard wording; edits get discard-changes wording.
        if (isNewPoll) {
            discardQuestion = resourceProvider.getString(R.string.discard_poll_q)
            discardMessage = resourceProvider.getString(R.string.discard_poll_msg)
            saveText = resourceProvider.getString(R.string.save_poll)
            discardText = resourceProvider.getString(R.string.discard_poll)
        }else {
            discardQuestion = resourceProvider.getString(R.string.discard_changes_poll_q)
            discardMessage = resourceProvider.getString(R.string.change_poll_msg)
            saveText = resourceProvider.getString(R.string.save_chnges_poll)
            discardText = resourceProvider.getString(R.string.discard_changes_poll)
        }
        // With no attached activity no dialog is shown.
        var fragmentActivity : FragmentActivity = activity ?: return
        BaseDialog.DialogBuilder()
                .setContext(fragmentActivity)
                .setCancelable(true)
                .setTitle(discardQuestion)
                .setMessage(discardMessage)
                .setPositiveButton(saveText)
                .setNegativeButton(discardText)
                .setListener(object : EventCallbacks {
                    // One dialog callback leaves without saving. The other calls savePoll, which
                    // validates again and may show the hint or offline banner instead of leaving.
                    override fun notifySecond(vararg args: Any?) = popBackStackSafely()

                    override fun notifyFirst(vararg args: Any?) {
                        this@CreatePollFragment.savePoll()
                    }
                }).build().show()
    }

    private fun showErrorHint() {
        // While a hint is showing, further calls return early, so the 3000 ms timer is not
        // restarted.
        if (hintJob?.isActive == true) {
            return
        }
        hintJob = lifecycleScope.launch {
            bottomContainer.show()
            delay(3000)
        }
        // The completion handler also runs if the job is cancelled, so the container is hidden
        // however the job ends.
        hintJob?.invokeOnCompletion {
            bottomContainer.hide()
        }
    }

    private fun setLoading(isLoading: Boolean) {
        // The two groups are always set to opposite visibility.
        pollCreationGroup.setVisible(!isLoading)
        pollCreationProgressGroup.setVisible(isLoading)
    }

    // True only when the question and both options equal the ones of the poll being edited
    private fun isUnchanged() : Boolean {
        val arguments = arguments
        val questionString = questionInput.text.toString().trim()
        val options = allOptions();
        // For a new poll the question argument is null and never equals the input string, so a new
        // poll is never unchanged. Example: arguments Q/A/B with inputs Q, A and B give true;
        // changing B to C gives false.
        var isUnchanged  = arguments?.getString("question")?.trim() == questionString;
        if (isUnchanged) {
            // The size check keeps options[1] in range on the next line.
            isUnchanged = options.size > 1 && arguments?.getString("option0")?.trim() == options[0];
            if (isUnchanged) {
                isUnchanged = arguments?.getString("option1")?.trim() == options[1];
            }
        }
        return isUnchanged;

    }

    override fun onBackPressed(): Boolean {
        // Mirrors the back button's rule, with the two checks in the other order.
        if (isUnchanged() || isInputEmpty()) {
            popBackStackSafely()
        }else {
            showDiscardDialog()
        }
        // Returns false in both branches, after navigation or the dialog has been started.
        return false
    }

    private fun focusAndShowKeyboard() {
        questionInput.requestFocus()
        // requireContext throws if the fragment is detached when the posted call runs.
        val inputMethodManager : InputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(questionInput, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun fillOptionsFromArguments() {
        // Without arguments the option fields keep their layout text.
        arguments?.let { args ->
            val option0 = args.getString("option0")
            option0Input.setText(option0)
            val option1 = args.getString("option1")
            option1Input.setText(option1)
        }
    }
}
