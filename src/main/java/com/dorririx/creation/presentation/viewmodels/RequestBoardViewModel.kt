package com.dorririx.creation.presentation.viewmodels

import android.os.CountDownTimer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorririx.common.utils.DurationFormatter.formatSeconds
import com.dorririx.creation.domain.models.RequestBoardWrapper

/**
 * The request board sheet's board and countdown: a board with no winner yet counts down the
 * seconds it has left (currentDuration, out of duration); when the time is up the sheet's timer
 * calls onTimerFinished and the board is reported closed.
 */
class RequestBoardViewModel : ViewModel() {

    private var countDownTimer: CountDownTimer? = null

    private val wrapper = MutableLiveData<RequestBoardWrapper?>()
    val requestBoardDataLiveData: LiveData<RequestBoardWrapper?> = wrapper
    private val state: MutableState<RequestBoardWrapper?> = mutableStateOf(null)
    private val closed = MutableLiveData<Boolean>()

    private val timeText = MutableLiveData(0L.formatSeconds(totalDuration = null))
    private val progress = MutableLiveData(1.0f)
    private val playing = MutableLiveData(false)
    private val celebrating = MutableLiveData(false)

    fun getWrapper(): LiveData<RequestBoardWrapper?> = wrapper
    fun requestBoardState(): State<RequestBoardWrapper?> = state
    fun requestBoardClosed(): LiveData<Boolean> = closed
    fun getTimeText(): LiveData<String> = timeText
    fun getProgress(): LiveData<Float> = progress
    fun isPlaying(): LiveData<Boolean> = playing
    fun isCelebrating(): LiveData<Boolean> = celebrating

    /** A new board, or new votes for the one shown: a countdown already running goes on. */
    fun setWrapper(data: RequestBoardWrapper?) {
        wrapper.value = data
        state.value = data
        if (countDownTimer == null && data?.isWinner == false) {
            data.currentDuration?.let { remaining -> startCountdown(remaining * 1000, data.duration ?: 60L) }
        }
    }

    private fun startCountdown(millis: Long, durationSeconds: Long) {
        playing.value = true
        countDownTimer = object : CountDownTimer(millis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                wrapper.value?.currentDuration = millisUntilFinished / 1000
                timeText.value = millisUntilFinished.formatSeconds(durationSeconds)
                progress.value = millisUntilFinished.toFloat() / (durationSeconds * 1000)
            }

            override fun onFinish() {
                wrapper.value?.currentDuration = 0
                timeText.value = 0L.formatSeconds(durationSeconds)
                progress.value = 0f
                playing.value = false
                celebrating.value = true
            }
        }.start()
    }

    /** The board's time is up: the sheet closes (once), after the composition pass that asks. */
    fun onTimerFinished() {
        if (closed.value != true) closed.postValue(true)
    }

    override fun onCleared() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onCleared()
    }
}
