/*
 * Shows a search screen where typed text is debounced on a java.util.Timer and then appended to
 * searchUrl and loaded into a list on the main thread. onCreate reads the url, event name and
 * delay. onViewCreated binds the views and sends text changes and the search key into
 * scheduleSearch, which builds the adapter on first use. The adapter field survives view
 * recreation: onDestroyView detaches it and onViewCreated attaches it again. dataListener is
 * registered on the adapter as its empty callback and swaps the list for the no-results view.
 */
package app.search

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.BaseListAdapter
import app.fragment.InputMethodUtils
import app.util3.applyFullSpanForType205
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.BackgroundExecutor
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.core.R
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.core.util.AvUtils
import com.dorririx.core.views.NoResultsFoundUnitView
import com.dorririx.core.views.UniversalRecyclerView
import com.dorririx.core.views.UniversalRecyclerViewNew
import com.dorririx.libBaseUi.BaseFragment
import eventlog.EventCache
import java.util.Timer
import java.util.TimerTask
import remoteconfig.RemoteConfigHolder
import callbacks.EventCallbacks

class SearchResultsFragment : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val nullableArg = arguments
        if (nullableArg != null) {
            val arg = nullableArg
            searchUrl = arg.getString("url")
            eventName = arg.getString("event_name")
        }
        // A config value of 0 keeps the 1000 ms default; for example, 500 makes typing searches
        // fire half a second after the last keystroke.
        val searchDelayConfig = RemoteConfigHolder.get().settings.getLong("auto_search_delay")
        if (searchDelayConfig != 0L) {
            searchDelay = searchDelayConfig
        }
    }

    private var searchUrl: String? = null

    private lateinit var recyclerView: UniversalRecyclerViewNew
    private lateinit var searchBox: EditText
    private lateinit var noResultsView: NoResultsFoundUnitView
    private lateinit var crossIcon: IconUnitView
    private lateinit var cancelButton: TextView
    private lateinit var searchLayout: LinearLayout
    private lateinit var searchIcon: IconUnitView
    /**
     * Stays null until the first search actually runs.
     */
    private var adapter: UniversalRecyclerView.UniversalAdapter? = null

    /**
     * A cancelled Timer cannot schedule again, so scheduleSearch replaces it each time it cancels.
     */
    private var debounceTimer = Timer()
    private var searchDelay = 1000L
    /**
     * Set only when a search actually runs, so typing the same text again does not reload.
     */
    private var lastQuery: String = ""
    /**
     * Written on the timer thread just before the main-thread load, and read later for the
     * no-results title.
     */
    private var query = ""

    private var eventName: String? = null

    companion object {
        fun newInstance(url: String, eventName: String?): SearchResultsFragment {
            val fragment = SearchResultsFragment()
            val bundle = Bundle().apply {
                putString("url", url)
                putString("event_name", eventName)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private val dataListener: EventCallbacks = object : EventCallbacks {
        override fun notifyFirst(vararg data: Any?) {}

        // The isActiveAndResumed check stops views being touched after the fragment has left the
        // resumed state.
        override fun notifySecond(vararg data: Any?) {
            if (isActiveAndResumed()) {
                noResultsView.setTitleForQuery(query)
                noResultsView.show()
                recyclerView.hide()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_results, container, false)
    }

    /**
     * Unhooks the adapter from the view and callback before teardown, while the adapter itself
     * stays in the field for reuse.
     */
    override fun onDestroyView() {
        adapter?.setEmptyCallback(null)
        recyclerView.setUniversalAdapter(null)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        InputMethodUtils.hideKeyboard(searchBox)
    }

    private var pendingFocus = false

    /**
     * pendingFocus is set at the end of onViewCreated, so the keyboard opens once on the first
     * resume after each view creation.
     */
    override fun onResume() {
        super.onResume()
        if (pendingFocus) {
            InputMethodUtils.showKeyboard(searchBox)
            pendingFocus = false
        }
    }

    override fun onStop() {
        super.onStop()
        // Drops any search still waiting in the debounce window; the next scheduleSearch call
        // creates a fresh Timer.
        debounceTimer.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.requireViewById(R.id.rcv)
        searchBox = view.requireViewById(R.id.search_box)
        searchBox.requestFocus()
        noResultsView = view.requireViewById(R.id.no_results_found)
        noResultsView.hide()
        crossIcon = view.requireViewById(R.id.cross)
        cancelButton = view.requireViewById(R.id.cancel_button)
        searchLayout = view.requireViewById(R.id.search_layout)


        val background = GradientDrawable()
        background.setColor(Color.WHITE)
        background.cornerRadius = DisplayUtils.dpToPxCeil(4F).toFloat()
        searchLayout.background = background

        cancelButton.setOnClickListener {
            onCancelClicked(it)
        }
        crossIcon.setOnClickListener {
            onCrossClicked(it)
        }
        searchIcon = view.requireViewById(R.id.search_icon)

        searchBox.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    // Every edit goes through the debounce with the configured delay.
                    scheduleSearch(p0?.toString(), searchDelay)
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
            }
        )

        searchBox.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodUtils.hideKeyboard(searchBox)
                    // A delay of 0 skips the short-text rule, so submitting "ab" searches at once
                    // while typing "ab" does not.
                    scheduleSearch(searchBox.text?.toString(), 0)
                    return true
                }
                return false
            }
        })

        val manager = GridLayoutManager(recyclerView.context, 2)
        manager.applyFullSpanForType205(recyclerView)
        recyclerView.layoutManager = manager

        // After view recreation, the adapter from an earlier search is attached to the new list.
        adapter?.also {
            recyclerView.setUniversalAdapter(it)
        }
        adapter?.setEmptyCallback(dataListener)
        recyclerView.addItemDecoration(
            AvUtils.createSpacingDecoration(
                recyclerView.context,
                0,
                DisplayUtils.dpToPxCeil(2F),
                DisplayUtils.dpToPxCeil(6F),
                0
            )
        )

        pendingFocus = true
    }

    private fun onCancelClicked(view: View) {
        closeFragment()
    }

    private fun onCrossClicked(view: View) {
        // The resulting empty text reaches scheduleSearch, which cancels any pending search and
        // returns.
        searchBox.setText("")
    }

    // Debounced search: queries of up to two characters only run when submitted with no delay.
    private fun scheduleSearch(text: String?, delay: Long?) {
        // Cancels before the checks, so even rejected text drops the previously pending search.
        debounceTimer.cancel()
        debounceTimer = Timer()
        // With lastQuery "shoe": typing "sh" returns, and typing "shoe" returns. Typing "shoes"
        // schedules a search after searchDelay.
        if (text.isNullOrEmpty() || text == lastQuery || (text.length <= 2 && delay != 0L)) {
            return
        }
        debounceTimer.schedule(object : TimerTask() {
            override fun run() {
                // run executes on the Timer thread, so all view and adapter work below is posted
                // to the main thread.
                query = text
                BackgroundExecutor.postToMain {
                    if (adapter == null) {
                        adapter = UniversalRecyclerView.UniversalAdapter(EventCache.getInstance(), true, true)
                        (adapter as? BaseListAdapter<*>)?.setTag2(eventName)
                        adapter?.setEmptyCallback(dataListener)
                        adapter?.setAutoNextPageLoading2(true)
                        recyclerView.setUniversalAdapter(adapter)
                    }
                    // Old results are removed and the no-results view hidden before the new page
                    // load starts.
                    adapter?.clearItems()
                    lastQuery = text
                    noResultsView.hide()
                    recyclerView.show()
                    // The text is appended directly to searchUrl with no separator or encoding
                    // added here.
                    adapter?.loadUrl(searchUrl + text)
                    eventName?.also {
                        logEvent(it, "triggered")
                    }
                }
            }
        }, delay ?: 1000L)
    }
}
