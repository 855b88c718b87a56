package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.platform.live.pitara.presentation.model.PitaraCompletionEntity
import com.dorririx.platform.live.pitara.presentation.viewholder.PitaraCompletionViewHolder
import zq.PitaraCompletionBinding

/** The pitara result sheet's list: what the viewer can do next (ask the host, send a gift). */
class CompletionAdapter(
    private val listener: (PitaraCompletionEntity) -> Unit
) : RecyclerView.Adapter<PitaraCompletionViewHolder>() {

    private val items = mutableListOf<PitaraCompletionEntity>()

    fun setItems(list: List<PitaraCompletionEntity>) {
        items.clear()
        items.addAll(list)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PitaraCompletionViewHolder(
        PitaraCompletionBinding.inflate(LayoutInflater.from(parent.context), parent, false), listener
    )

    override fun onBindViewHolder(holder: PitaraCompletionViewHolder, position: Int) = holder.bind(items[position])
}
