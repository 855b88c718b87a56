/*
 * Parcelable question with an optional position, a type and its options. deepCopy builds a new
 * option list of freshly constructed PollOption objects, so the copy shares no list or option
 * instances with the original.
 */
package com.inmobi.koral.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PollQuestion(
    val id: String,
    val text: String,
    val position: Int?,
    val options: List<PollOption>,
    val type: Int) : Parcelable{

    fun deepCopy(): PollQuestion {
        val options = mutableListOf<PollOption>()
        for (i in 0 until this.options.size) {
            options.add(PollOption(this.options[i].id, this.options[i].text, this.options[i].url))
        }
        return PollQuestion(id, text, position, options, type)
    }
}
