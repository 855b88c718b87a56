package adapter

import android.content.Context
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import app.navigation2.LoadingWidgetConfig
import com.dorririx.platform.navigation.presentation.recycleview.widget.NavigationLoadingWidgetView
import listeners.ActionListener

/**
 * The loader a paged list shows above or below its items while the page there loads or failed to
 * load; its retry goes to [listener].
 */
class LoaderStateAdapter(
    private val context: Context,
    private val listener: ActionListener
) : LoadStateAdapter<LoaderStateAdapter.LoaderViewHolder>() {

    class LoaderViewHolder(val view: NavigationLoadingWidgetView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): LoaderViewHolder {
        val view = NavigationLoadingWidgetView(context)
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        view.setListener(listener)
        return LoaderViewHolder(view)
    }

    override fun onBindViewHolder(holder: LoaderViewHolder, loadState: LoadState) {
        holder.view.applyWidgetConfig(LoadingWidgetConfig(loadState))
    }
}
