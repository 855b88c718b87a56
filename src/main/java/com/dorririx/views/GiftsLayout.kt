/*
 * A vertical container that inflates a title and a gift list from layout_gifts. It makes the list
 * a horizontally scrolling grid.
 */
package com.dorririx.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.android.R
import com.dorririx.core.views.UniversalRecyclerView

class GiftsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var titleView: TextView
    private lateinit var giftsList: UniversalRecyclerView

    init {
        // attachToRoot is true, so the inflated children become children of this layout and
        // findViewById can find them next.
        LayoutInflater.from(context).inflate(R.layout.layout_gifts, this, true)
        titleView = findViewById(R.id.tv_title_gifts)
        giftsList = findViewById(R.id.list_gifts)

        orientation = VERTICAL

        // With HORIZONTAL orientation, the span count of 4 is the number of rows, and columns grow
        // sideways as items are added.
        giftsList.layoutManager = GridLayoutManager(context, 4, GridLayoutManager.HORIZONTAL, false)

        giftsList.addOnScrollListener(ScrollListener())

    }

    fun setEid(id : String){

    }

    private class ScrollListener : RecyclerView.OnScrollListener(){
    }
}
