/*
 * Response body that pairs the "channel_list_data" list with the live feed data.
 */
package com.dorririx.platform.channels.data.tables

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class ChannelResponseData(@SerializedName("channel_list_data")
                               val channel_list_data: ChannelListData?) : Serializable {
    @SerializedName("live_feed_data")
    var liveFeedData:LiveFeedData? = null
        /**
         * The private setter stops outside code from assigning this, while Gson still fills it
         * reflectively from "live_feed_data".
         */
        private set

}
