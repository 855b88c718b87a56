package config.api.data

import kotlinx.serialization.Serializable

//bottomBar
@Serializable
data class BottomBar(
    val id: String?,
    val enable: Boolean?,
    val text: String?,
    val iconUrl: String?,
    val selectedIcon: String?,
    val routeUrl: String?,
    val isNativeRoute: Boolean?,
)
