/*
 * Runs a dialog for scheduling a new live stream or editing an existing one. It collects a title,
 * hashtags, date, time, duration, trends, a gender tag, a trailer and a poster image. newInstance
 * packs an optional ScheduledModel into the arguments, and initViews uses it to prefill the fields
 * and then wires every picker and listener. Date and time choices both write into the one shared
 * myCalendar, and the isDateSet and isTimeSet flags let each picker limit the other. On Schedule,
 * the form is validated and either updateScheduled or scheduleLive is called on the ScheduleVM
 * held by the parent fragment, after which the dialog dismisses.
 */
package com.dorririx.creation.util.dialogs

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.TimePicker
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.dorririx.common.extentions.bindView
import com.dorririx.common.utils.ToastUtils
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.CreationStreamVM
import com.dorririx.creation.features.liveStream.ScheduleVM
import com.dorririx.creation.features.liveStream.ScheduledModel
import com.dorririx.creation.features.liveStream.TrailerInfo
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.features.utils.LiveStreamUtils
import com.dorririx.creation.presentation.compose.pages.schedule.ChipPreviewLazyRow
import com.dorririx.creation.presentation.compose.pages.schedule.PlaceHolderHintView
import com.dorririx.creation.util.LiveTimePickerDialog
import com.dorririx.creation.views.AddOrUpdateItemView
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import app.fragment.InputMethodUtils as KeyboardUtils
import resource.ResourceProvider
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Receives trend choices through onItemsSelected and hashtag choices through onHashTagsChanged, so
 * it can act as the listener for the selection dialogs it opens.
 */
class ScheduleLiveDialog : DialogFragment(), TrendsSelectionBottomSheetDialog.OnItemsSelectedListener,
    HashTagSelectionFragment.OnHashTagSelectedListener {

    private val editTitleView by bindView<EditText>(R.id.schedule_enter_title)
    private val hashTagsView by bindView<ComposeView>(R.id.enter_desc_view)
    private val editDateView by bindView<EditText>(R.id.edit_date)
    private val editTimeView by bindView<EditText>(R.id.edit_time)
    private val trendsSelectionView by bindView<EditText>(R.id.trends)
    private val editDurationView by bindView<EditText>(R.id.duration)
    private val editTitleCount by bindView<TextView>(R.id.enter_title_count)
    private val schedule by bindView<TextView>(R.id.schedule)
    private val addTrailerCustomView by bindView<AddOrUpdateItemView>(R.id.addTrailerCustomView)
    private val addPosterImageItemView by bindView<AddOrUpdateItemView>(R.id.addPosterImageItemView)
    private val genderTagRadioGroup by bindView<RadioGroup>(R.id.genderRadioGroup)
    /**
     * Set only by setTime and setDate, and never reset, so once set they stay true for the life of
     * the dialog.
     */
    private var isTimeSet = false
    private var isDateSet = false

    /**
     * Non-null when editing an existing stream; bindScheduleButton then calls updateScheduled with
     * its streamId and channelId instead of scheduleLive.
     */
    private var scheduledModel: ScheduledModel? = null

    private var trailerInfo: TrailerInfo? = null
    /**
     * Holds the image id first and the image URL second; only the URL is sent and checked by
     * isFormValid.
     */
    private var posterImage: Pair<String, String>? = null
    private var parentListener: LiveStreamListener? = null
    /**
     * Starts at the creation time and accumulates the picked date and time field by field; its
     * timeInMillis is sent as epochTime.
     */
    private var myCalendar: Calendar = Calendar.getInstance(TimeZone.getDefault())
    /**
     * Both view models are scoped to the parent fragment so it shares their state, which means
     * this dialog must be hosted by a parent fragment or requireParentFragment throws.
     */
    private val creationStreamVM by viewModels<CreationStreamVM>(ownerProducer = { requireParentFragment() })
    private val scheduleVM by viewModels<ScheduleVM>(ownerProducer = { requireParentFragment() })
    /**
     * Holds positions in trendPairs, not trend ids; they are mapped back to ids only when
     * scheduling.
     */
    private var selectedTrendIndices: List<Int> = emptyList()
    /**
     * Pairs each configured trend's id with its name; the order fixes what the indices in
     * selectedTrendIndices mean.
     */
    private val trendPairs = CreationConfig.featureConfig.trends.map { it.id to it.name }

    private var selectedHashTags: List<String> = emptyList()
    private fun showHashTagSelection() {
        HashTagSelectionFragment.newInstance(selectedHashTags).show(parentFragmentManager, null)
    }

    /**
     * Replaces the whole Compose content on every call, so it must run again after each change to
     * selectedHashTags.
     */
    private fun refreshHashTagView() {
        hashTagsView.setContent {
            if (selectedHashTags.isNotEmpty()) {
                ChipPreviewLazyRow(
                    selectedHashTags,
                    textColor = Color.White,
                    backgroundColor = Color.Transparent,
                    onItemClick = {
                        showHashTagSelection()
                    },
                    onAddTagClick = {
                        showHashTagSelection()
                    }
                )
            } else {
                // With no tags yet, a clickable placeholder stands in for the chip row so the
                // selector can still be opened.
                Box(
                    modifier = Modifier.clickable {
                        showHashTagSelection()
                    }, contentAlignment = Alignment.Center
                ) {
                    PlaceHolderHintView(
                        text = "Enter at least 3 Tags",
                        iconTint = Color(0x80FFFFFF)
                    )
                }
            }
        }
    }

    /**
     * Month is zero-based as in Calendar; the time-of-day fields of myCalendar are left untouched.
     */
    private fun setDate(year: Int, month: Int, day: Int) {
        myCalendar[Calendar.YEAR] = year
        myCalendar[Calendar.MONTH] = month
        myCalendar[Calendar.DAY_OF_MONTH] = day
        isDateSet = true
    }

    /**
     * Sets only the time-of-day fields, leaving the date as it is.
     */
    private fun setTime(hour: Int, min: Int, sec: Int, ms: Int) {
        myCalendar[Calendar.HOUR_OF_DAY] = hour
        myCalendar[Calendar.MINUTE] = min
        myCalendar[Calendar.SECOND] = sec
        myCalendar[Calendar.MILLISECOND] = ms
        isTimeSet = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set in onCreate, before the dialog is built, for the style to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FloatingDialogStyle)
        // Stays null if the parent does not implement LiveStreamListener; the trailer and poster
        // pickers then do nothing when tapped.
        parentListener = parentFragment as? LiveStreamListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.live_scheduling, container)
    }

    companion object {
        /**
         * The model is stored under the key "channel_ID", which initViews reads back; a null model
         * leaves the key absent, and the dialog opens in create mode.
         */
        fun newInstance(scheduleModel: ScheduledModel?, scheduleSource: String?) =
            ScheduleLiveDialog().apply {
                arguments = Bundle().apply {
                    scheduleModel?.let { putParcelable("channel_ID", scheduleModel) }
                    putString("schedule_source", scheduleSource)
                    putLong("dialog_open_time", System.currentTimeMillis())
                }
            }
    }
    /**
     * Compares calendar dates only and ignores time; the sign gives the order and zero means the
     * same day, e.g. 5 March against 7 March of the same year gives -2.
     */
    private fun compareDates(c1: Calendar, c2: Calendar): Int {
        if (c1[Calendar.YEAR] != c2[Calendar.YEAR]) return c1[Calendar.YEAR] - c2[Calendar.YEAR]
        return if (c1[Calendar.MONTH] != c2[Calendar.MONTH]) {
            c1[Calendar.MONTH] - c2[Calendar.MONTH]
        } else c1[Calendar.DAY_OF_MONTH] - c2[Calendar.DAY_OF_MONTH]
    }
    /**
     * Updates the view only when both sid and imgUrl are present; a null or partial trailer leaves
     * the view as it was.
     */
    private fun updateTrailerItem(trailerInfo: TrailerInfo?) {
        if (trailerInfo?.sid != null && trailerInfo.imgUrl != null) {
            addTrailerCustomView.setAddItemData(AddOrUpdateItemView.ItemViewData(trailerInfo.sid, trailerInfo.imgUrl))
        }
    }
    /**
     * Valid only when title, date, time and duration are all non-blank, a poster URL is set, at
     * least one trend is chosen and there are at least 3 hashtags.
     */
    private fun isFormValid(): Boolean {

        val title: String = editTitleView.text.toString()
        val date = editDateView.text.toString()
        val time = editTimeView.text.toString()
        val duration = editDurationView.text.toString()

        val fields = listOf(title, date, time, duration)
        val fieldsFilled = fields.all { it.isNotBlank() }
        val isPosterImageSet = !posterImage?.second.isNullOrEmpty()
        return fieldsFilled && isPosterImageSet && selectedTrendIndices.isNotEmpty() && selectedHashTags.size >= 3
    }

    /**
     * Compares only time of day, in minutes, and ignores the date; e.g. 14:30 against 13:45 gives
     * 870 - 825 = 45.
     */
    private fun minuteDifference(c1: Calendar, c2: Calendar): Int {
        return (c1[Calendar.HOUR_OF_DAY] * 60 + c1[Calendar.MINUTE]) - (c2[Calendar.HOUR_OF_DAY] * 60 + c2[Calendar.MINUTE])
    }
    /**
     * Non-numeric text returns false with no toast; only an out-of-range number shows one.
     */
    private fun isDurationValid(): Boolean {
        val durationText = editDurationView.text.toString()
        val duration = durationText.toIntOrNull() ?: return false

        // Both bounds are inclusive, so 5 and 360 pass while 4 and 361 fail.
        return if (duration in 5..360) {
            true
        } else {
            ToastUtils.showShortToast("Duration need to be b/w 5 min and 360 min")
            false
        }
    }

    override fun onHashTagsChanged(hashTags: List<String>) {
        selectedHashTags = hashTags
        refreshHashTagView()
    }
    override fun onItemsSelected(indices: List<Int>) {
        selectedTrendIndices = indices
        trendsSelectionView.setText(describeSelectedTrends(selectedTrendIndices))
    }
    /**
     * Any value other than "MALE" or "FEMALE" selects the all button.
     */
    private fun getGenderRadioId(gender: String): Int = when (gender) {
        "MALE" -> R.id.male
        "FEMALE" -> R.id.female
        else -> R.id.all
    }

    /**
     * Returns "UNISEX" for the all button and also when no button is checked.
     */
    private fun getSelectedGender(): String {
        return when (genderTagRadioGroup.checkedRadioButtonId) {
            R.id.male -> "MALE"
            R.id.female -> "FEMALE"
            else -> "UNISEX" // "all" tag
        }
    }
    private fun describeSelectedTrends(selectedTrendPair: List<Int>): String {
        return if (selectedTrendPair.isEmpty()) "" else "${selectedTrendPair.size} Selected"
    }
    private fun bindScheduleButton() {
        schedule.setOnClickListener {
            if (isFormValid()) {
                var title = editTitleView.text.toString().trim()
                // collapse runs of spaces into a single space
                title = title.replace(" +".toRegex(), " ")
                // The description sent to the server is just the hashtags joined by single spaces.
                val hashTags = selectedHashTags.joinToString(" ")
                // isFormValid has already required a non-empty URL, so these early returns act
                // only as null guards.
                val posterImage = posterImage?.second ?: return@setOnClickListener
                val duration = editDurationView.text.toString().toIntOrNull() ?: return@setOnClickListener
                // Turns the selected positions into the trend ids from trendPairs, not their
                // names.
                val trendNames = selectedTrendIndices.mapTo(ArrayList()) { trendPairs[it].first }
                val gender = getSelectedGender()
                // The duration range is checked only after the form passes, so an out-of-range
                // value shows its own toast rather than the fill-all-entries one.
                if (!isDurationValid()) {
                    return@setOnClickListener
                }
                // Copied to a local val so the nullable field is smart-cast for the edit call.
                val model = scheduledModel
                if (model != null) {
                    scheduleVM.updateScheduled(
                        title = title,
                        desc = hashTags,
                        epochTime = myCalendar.timeInMillis,
                        streamId = model.streamId,
                        channelId = model.channelId,
                        trailerInfo = trailerInfo,
                        streamPreviewImage = posterImage,
                        trendIds = trendNames,
                        durationMin = duration,
                        genderTag = gender,
                        hashTags = selectedHashTags
                    )
                } else {
                    scheduleVM.scheduleLive(
                        title = title,
                        desc = hashTags,
                        epochTime = myCalendar.timeInMillis,
                        trailerInfo = trailerInfo,
                        streamPreviewImage = posterImage,
                        trendIds = trendNames,
                        durationMin = duration,
                        genderTag = gender,
                        hashTags = selectedHashTags
                    )
                }
                // Dismisses right after the view model call and does not wait for its result.
                dismissAllowingStateLoss()
            } else {
                ToastUtils.showShortToast(resourceProvider.getString(R.string.fill_all_entries))
            }
        }
    }

    /**
     * The trailer row is shown and wired only when the contextTrailer feature flag is on.
     */
    private fun setupTrailerViews() {
        if (CreationConfig.featureConfig.liveStreamConfig.contextTrailer) {
            addTrailerCustomView.visibility = View.VISIBLE
            addTrailerCustomView.setActions(
                getString(R.string.add_a_trailer_video),
                getString(R.string.change_trailer)
            ) { itemViewData, deletePressed ->
                if (deletePressed) {
                    // Clears only the field, so the next schedule or update sends a null trailer.
                    trailerInfo = null
                } else {
                    // The picker result comes back through the callback, which stores it and
                    // redraws the row.
                    parentListener?.openTrailerPicker(
                        itemViewData?.id,
                        itemViewData?.thumbUrl
                    ) { info ->
                        trailerInfo = info
                        updateTrailerItem(trailerInfo)
                    }
                }
            }
            // Shows a trailer prefilled from the edited model, if there is one.
            updateTrailerItem(trailerInfo)
        }

    // The poster row is always shown, because a poster is required by isFormValid.
    addPosterImageItemView.visibility = View.VISIBLE
    addPosterImageItemView.setActions(
        "add a poster image",
        "change image"
    ) { itemViewData, deletePressed ->
        if (!deletePressed) {
            parentListener?.openPosterImagePicker(
                itemViewData?.id,
                itemViewData?.thumbUrl
            ) { imageId, imageUrl ->
                posterImage = imageId to imageUrl
                addPosterImageItemView.setAddItemData(AddOrUpdateItemView.ItemViewData(imageId, imageUrl))
            }
        } else {
            posterImage = null
        }
    }
    // Shows a poster prefilled from the edited model; its id is the "server_image" placeholder set
    // in initViews.
    posterImage?.let {
        val itemViewData =
            AddOrUpdateItemView.ItemViewData(it.first, it.second)
        addPosterImageItemView.setAddItemData(itemViewData)
    }
}

    private fun initViews() {
        // Reads back the model that newInstance stored under "channel_ID".
        scheduledModel = arguments?.getParcelable("channel_ID")

        scheduledModel?.apply {
            trailer?.let {
                trailerInfo = TrailerInfo(sid = it.sid, imgUrl = it.imgUrl)
            }
            // A server-side poster has no picker id, so a fixed tag stands in as the pair's first
            // value.
            streamPreviewImage?.let { imgUrl ->
                posterImage = "server_image" to imgUrl
            }
            // Converts saved trend ids to positions in trendPairs and drops ids no longer
            // configured, e.g. ids [a, x] with trends [a, b] give [0].
            selectedTrendIndices = trendIds.mapNotNull { trendId ->
                trendPairs.indexOfFirst { it.first == trendId }.takeIf { it != -1 }
            }
            selectedHashTags = tags
            genderTagRadioGroup.check(getGenderRadioId(this.contentRelevanceFor))
        }
        val title = scheduledModel?.title

        val epochTime = scheduledModel?.epochTime
        val scheduledCalendar = Calendar.getInstance(TimeZone.getDefault())
        // A new stream defaults to 5 minutes, the lowest duration isDurationValid accepts.
        val duration: Int = scheduledModel?.durationMin ?: 5
        epochTime?.let {
            scheduledCalendar.time = Date(it)
            // myCalendar still holds the creation time here, so a saved time at or after now is
            // kept, while a past one leaves the date and time fields blank and the form invalid
            // until new values are picked.
            val shouldInvalidateTime = myCalendar.time.time <= scheduledCalendar.time.time
            // Copies the date only when the saved time is strictly after now.
            if (myCalendar.time.before(scheduledCalendar.time)) {
            setDate(
                scheduledCalendar[Calendar.YEAR],
                scheduledCalendar[Calendar.MONTH],
                scheduledCalendar[Calendar.DAY_OF_MONTH]
            )

            val formatter = SimpleDateFormat("dd/MM/yy", Locale.US)
            editDateView.setText(formatter.format(scheduledCalendar.time))
        }
        if (shouldInvalidateTime) {
            setTime(
                scheduledCalendar[Calendar.HOUR_OF_DAY],
                scheduledCalendar[Calendar.MINUTE],
                scheduledCalendar[Calendar.SECOND],
                scheduledCalendar[Calendar.MILLISECOND]
            )
            // Formats myCalendar, which setTime has just given the saved time, so the text matches
            // the stored value.
            val formatter = SimpleDateFormat("h:mm a", Locale.US)
            editTimeView.setText(formatter.format(myCalendar.time))
        }
}
        editTitleView.apply {
            title?.apply {
                setText(this)
            }
            // Only onTextChanged matters; the counter is refreshed on every edit.
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    editTitleCount.setText("${s.length}/${this@ScheduleLiveDialog.resources.getInteger(com.dorririx.core.R.integer.live_schedule_title_char_limit)}")
                }

                override fun afterTextChanged(s: Editable) {
                }
            })
        }
        // The prefilled title was set before the watcher was attached, so the initial count has to
        // be written here by hand.
        editTitleCount.setText("${editTitleView.length()}/${resources.getInteger(com.dorririx.core.R.integer.live_schedule_title_char_limit)}")

        refreshHashTagView()


        // Writes the picked date into myCalendar and shows it as dd/MM/yy.
        val datePickerListener = DatePickerDialog.OnDateSetListener{ _: DatePicker?, year: Int, month: Int, day: Int ->
            setDate(year,month,day)
            val formatter = SimpleDateFormat("dd/MM/yy", Locale.US)
            editDateView.setText(formatter.format(myCalendar.time))
        }

        editDateView.setOnClickListener {
            KeyboardUtils.hideKeyboard(view)
            val datePicker = DatePickerDialog(requireContext(),R.style.CustomDatePickerLive, datePickerListener,
                myCalendar[Calendar.YEAR], myCalendar[Calendar.MONTH],
                myCalendar[Calendar.DAY_OF_MONTH]
            )
            val minCal = Calendar.getInstance(TimeZone.getDefault())
            val currentTime = System.currentTimeMillis()
            // When a time is already chosen and it falls no more than cacheSize minutes after the
            // current time of day, today is excluded by moving minDate to tomorrow; e.g. now 22:00
            // and chosen 22:10 give -10, which blocks today whenever cacheSize is 10 or more.
            if(isTimeSet){
                val shouldUpdate = minuteDifference(minCal, myCalendar) >= -LiveStreamUtils.cacheSize
                if (shouldUpdate) datePicker.datePicker.minDate = currentTime + DateUtils.DAY_IN_MILLIS
                else datePicker.datePicker.minDate = currentTime
            }else datePicker.datePicker.minDate = currentTime
            //Max date will be next 5 days from now
            datePicker.datePicker.maxDate = currentTime+5* DateUtils.DAY_IN_MILLIS
            datePicker.show()
        }
        // Seconds and milliseconds are zeroed so the epoch time lands on a whole minute.
        val timePickerListener = TimePickerDialog.OnTimeSetListener { _: TimePicker?, hour: Int, minute: Int ->
            setTime(hour,minute,0,0)
            editTimeView.setText(SimpleDateFormat("h:mm a", Locale.US).format(myCalendar.time))
        }
        editTimeView.setOnClickListener {
            KeyboardUtils.hideKeyboard(view)
            val timePickerDialog = LiveTimePickerDialog(
                requireContext(),
                R.style.CustomTimePickerLive,
                timePickerListener,
                myCalendar[Calendar.HOUR_OF_DAY],
                myCalendar[Calendar.MINUTE],
                android.text.format.DateFormat.is24HourFormat(context)
            )
            // Starts at the current time and serves as the lower bound when the picked date is
            // today.
            val minCal = Calendar.getInstance(TimeZone.getDefault())

            // On the current day the earliest selectable time is now plus the buffer
            if (isDateSet) {
                val sameDate = compareDates(minCal, myCalendar) == 0
                if (sameDate) {
                    // Minutes that spill past 59 carry into the hour; e.g. at 23:50 with a
                    // bufferSize of 15, 65 becomes minute 5 of hour 24, which the next step wraps
                    // to 0.
                    var minMinute = minCal[Calendar.MINUTE] + LiveStreamUtils.bufferSize
                    var minHour = minCal[Calendar.HOUR_OF_DAY]
                    if (minMinute >= 60) {
                        minMinute -= 60
                        minHour++
                    }
                    // Wrapping past midnight moves the picked date to tomorrow as well, so
                    // myCalendar and the date field stay consistent with the earliest allowed
                    // time.
                    if (minHour >= 24) {
                        minHour -= 24
                        minCal.add(Calendar.DAY_OF_MONTH, 1)
                        setDate(minCal[Calendar.YEAR], minCal[Calendar.MONTH], minCal[Calendar.DAY_OF_MONTH])
                        editDateView.setText(SimpleDateFormat("dd/MM/yy", Locale.US).format(myCalendar.time))
                    }
                    // Sets the minimum and also moves the displayed time to it, so the picker
                    // opens at the earliest allowed slot.
                    timePickerDialog.setMinTime(minHour, minMinute)
                    timePickerDialog.updateDisplayedTime(minHour, minMinute)
                }
            }
            timePickerDialog.show()
        }



        // Shows the count for trends prefilled from the edited model before any selection is made.
        trendsSelectionView.setText(describeSelectedTrends(selectedTrendIndices))
        // Opens the selector with the trend names and current positions; the result returns
        // through onItemsSelected.
        trendsSelectionView.setOnClickListener {
            TrendsSelectionBottomSheetDialog
                .newInstance(trendPairs.mapTo(ArrayList()) { it.second }, selectedTrendIndices)
                .show(parentFragmentManager, null)
        }

        editDurationView.setText(duration.toString())
        bindScheduleButton()
        // Runs after the prefill above, so a trailer or poster loaded from the model is shown at
        // once.
        setupTrailerViews()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound only once the view exists, so all setup waits until onViewCreated.
        initViews()
    }

    /**
     * Created on first use, which here is only the fill-all-entries toast.
     */
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }
}
