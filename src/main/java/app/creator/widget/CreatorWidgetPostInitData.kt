package app.creator.widget

/**
 * Where a creator widget request goes: its endpoint (a default route when null) and whether it is
 * sent to the BFF host instead of the app host.
 */
data class CreatorWidgetPostInitData(
    val urlEndPoint: String? = null,
    val pointToBff: Boolean? = false,
)
