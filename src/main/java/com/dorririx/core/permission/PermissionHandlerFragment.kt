package com.dorririx.core.permission

import android.os.Bundle
import android.view.View
import app.search.BaseInflatedFragment
import com.dorririx.common.utils.BackgroundExecutor
import com.dorririx.core.R
import com.dorririx.core.views.IconUnitView
import com.dorririx.core.views.PermissionHandlerView

/**
 * Fragment hosting a [PermissionHandlerView]
 * Closes itself once the view no longer needs the permission
 */
class PermissionHandlerFragment : BaseInflatedFragment(), View.OnClickListener {

    /**
     * Only set through newInstance; otherwise null is passed to the view.
     */
    private var viewHelper: PermissionHandlerViewHelper? = null
    /**
     * Assigned in onViewInflated; calling waitForHandlerThenClose or onBackPressed earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var permissionHandlerView: PermissionHandlerView

    override fun getLayoutResId(): Int = R.layout.fragment_permission_handler

    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        val closeButton: IconUnitView = view.findViewById(R.id.close_btn)!!
        permissionHandlerView = view.findViewById(R.id.permission_handler_view)!!
        permissionHandlerView.apply {
            applyColors(com.dorririx.common.R.color.black, com.dorririx.common.R.color.white)
            setPermissionHandlerViewHelper(viewHelper)
        }
        closeButton.setOnClickListener(this)
    }

    /**
     * Updates the view while the permission is still needed,
     * otherwise closes the fragment after a short delay
     */
    fun waitForHandlerThenClose() {
        if (permissionHandlerView.needsPermission()) {
            permissionHandlerView.updateContent()
        } else {
            // Closes after 200 ms, then notifies the view through onClick(null).
            BackgroundExecutor.postToMainDelayed(Runnable {
                closeFragment()
                permissionHandlerView.onClick(null)
            }, 200)
        }
    }

    /**
     * Another request arrived while this prompt is shown: the prompt is brought up to date.
     */
    fun onNewRequest() {
        waitForHandlerThenClose()
    }

    override fun onBackPressed(): Boolean {
        if (permissionHandlerView.needsPermission()) {
            // Returns false only while the view still needs the permission, after releasing it.
            permissionHandlerView.release()
            return false
        }
        return true
    }

    override fun onClick(v: View) {
        if (v.id == R.id.close_btn) {
            // The close button reuses back handling; its result is discarded.
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentName = "PermissionHandler"
    }

    override fun onResume() {
        super.onResume()
        // Re-checks on every resume, so a grant made while the fragment was paused is picked up.
        waitForHandlerThenClose()
    }

    companion object {

        /**
         * Gets an instance of this fragment
         * @param permissionHandlerViewHelper   a view helper for the fragment
         *
         * @return the new instance
         */
        fun newInstance(permissionHandlerViewHelper: PermissionHandlerViewHelper): PermissionHandlerFragment {
            val fragment = PermissionHandlerFragment()
            fragment.viewHelper = permissionHandlerViewHelper
            return fragment
        }
    }
}
