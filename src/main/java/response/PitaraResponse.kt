package response

import com.dorririx.platform.live.pitara.presentation.model.PitaraResponseData
import com.google.gson.annotations.SerializedName

/** The live server's answer to a pitara call: the redeemed result, the next pitara and the history. */
data class PitaraResponse(
    @SerializedName("data")
    val data: PitaraResponseData?,
)
