/*
 * A clickable panel that inflates permission_handler_view and fills its title, message and rows of
 * icon-and-text permission lines from a PermissionHandlerViewHelper. The helper must be set with
 * setPermissionHandlerViewHelper before updateContent or needsPermission do anything. With no
 * helper, the texts are set to null and no rows are added. A click on the title or row container
 * runs the helper's action and logs an analytics event, and release passes on to the helper.
 */
package com.dorririx.core.views

import app.analytics4.AnalyticsTracker
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.R
import com.dorririx.common.baseui.CompoundDrawableTextView
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.DrawableUtils
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.permission.PermissionHandlerViewHelper
import com.dorririx.lib_common.di.ResourceProviderComponentHolder

class PermissionHandlerView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr : Int=0) : ConstraintLayout(context, attrs, defStyleAttr),
    View.OnClickListener {
    private val titleView: TextView
    private val permissionTextView: TextView
    private val messageView: TextView
    private val permissionContainer: LinearLayout
    private var helper: PermissionHandlerViewHelper? = null

    /**
     * Holds a color resource id, not a color value; rows resolve it when they are created.
     */
    private var currentTextColor = R.color.white

    val resourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    /**
     * Both arguments are color resource ids. Rows already added keep their old color, so call this
     * before updateContent for rows to match; the title's look is not changed here.
     */
    fun applyColors(backgroundColor: Int, textColor: Int) {
        currentTextColor = textColor;

        setBackgroundColor(resourceProvider.getColor(backgroundColor))
        messageView.setTextColor(resourceProvider.getColor(textColor))
        permissionTextView.setTextColor(resourceProvider.getColor(textColor))
    }

    fun release() {
        if (helper != null) {
            helper!!.release()
        }
    }

    fun updateContent() {
        titleView.text = helper?.getTitle(context)
        // Drops rows from the last update so repeated calls do not stack duplicates.
        permissionContainer.removeAllViewsInLayout()
        messageView.text = helper?.getMessage()
        val rows = helper?.getPermissionRows(context)
        if (rows != null) {
            for ((rowText, rowIcon) in rows) {
                addPermissionRow(rowText, rowIcon)
            }
        }
    }

    fun needsPermission(): Boolean {
        // This is false when no helper is set, since null is not equal to true.
        return helper?.needsPermission(context) == true
    }

    private fun addPermissionRow(text: String, drawableLeftRes: Int) {
        val tv = CompoundDrawableTextView(context)
        tv.text = text
        tv.setTextSize(18f)
        tv.setTextColor(resourceProvider.getColor(currentTextColor))
        tv.setPadding(5, 10, 5, 10)
        tv.setDrawables(drawableLeftRes)
        tv.compoundDrawablePadding = DisplayUtils.dpToPxCeil(10f)
        permissionContainer.addView(
            tv
        )
    }

    override fun onClick(v: View?) {
        helper?.onActionClick()
        val params: MutableMap<String, String> = ArrayMap()
        // The title text stands for the current state; with no helper set, it is empty.
        params["state"] = titleView.text.toString()

        AnalyticsTracker.logMapEvent("permBlockerClick", params)
    }

    fun setPermissionHandlerViewHelper(permissionHandlerViewHelper: PermissionHandlerViewHelper?) {
        this.helper = permissionHandlerViewHelper
    }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(com.dorririx.core.R.layout.permission_handler_view, this, true)
        isClickable = true
        // The !! calls throw during construction if the layout lacks any of these ids.
        titleView = findViewById(com.dorririx.core.R.id.enable_settings)!!
        permissionTextView = findViewById(com.dorririx.core.R.id.text_permission)!!
        messageView = findViewById(com.dorririx.core.R.id.text_message)!!
        permissionContainer = findViewById(com.dorririx.core.R.id.permission_text_container)!!
        titleView.setOnClickListener(this)
        permissionContainer.setOnClickListener(this)
        titleView.setBackground(DrawableUtils.createRoundedDrawable(
            resourceProvider.getColor(R.color.chat_blue),
            DisplayUtils.dpToPxWithContext(35, FragmentUtils.appContext),
            0,
            0
        ));
    }
}
