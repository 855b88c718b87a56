package com.dorririx.core.ui

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GridSpacingItemDecorationTest {

    @Test
    fun gridWithEdgesSplitsTheSpacingSoEveryGapIsEqual() {
        val context = RuntimeEnvironment.getApplication()
        val list = RecyclerView(context)
        list.layoutManager = GridLayoutManager(context, 3)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(100, 100)
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 6
        }
        val decoration = GridSpacingItemDecoration(3, 30, true)
        list.addItemDecoration(decoration)
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 900, 900)

        fun offsets(position: Int): Rect = Rect().also {
            decoration.getItemOffsets(it, list.findViewHolderForAdapterPosition(position)!!.itemView, list, RecyclerView.State())
        }

        // first row: top edge; middle column gets 20/20, the outer ones 30/10 and 10/30
        assertEquals(Rect(30, 30, 10, 30), offsets(0))
        assertEquals(Rect(20, 30, 20, 30), offsets(1))
        assertEquals(Rect(10, 30, 30, 30), offsets(2))
        // second row: no top edge
        assertEquals(Rect(20, 0, 20, 30), offsets(4))
    }
}
