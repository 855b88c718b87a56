/*
 * Widget config carrying a paging LoadState, where equality and hashing use only that state.
 */
package app.navigation2

import androidx.paging.LoadState
import com.google.gson.annotations.SerializedName
import widgets.WidgetViewConfig

class LoadingWidgetConfig(
    val loadState: LoadState?
) : WidgetViewConfig() {
    /**
     * Serialized under key "ty" with the fixed value "loading"; left out of equals and hashCode.
     */
    @SerializedName("ty")
    private val type: String = "loading"
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadingWidgetConfig) return false
        if (loadState != other.loadState) return false
        return true
    }

    override fun hashCode(): Int {
        // A null loadState hashes to 0 through Kotlin's nullable hashCode extension, so it stays
        // consistent with equals.
        return loadState.hashCode()
    }

    override fun toString(): String {
        return "NavigationLoadingWidgetViewConfig(" +
                "loadState=$loadState" +
                ")"
    }

}
