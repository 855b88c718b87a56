/*
 * Keeps a single inflated layout per fragment instance, so a recreated view hierarchy reuses the
 * same View object and its state. Subclasses supply the layout through getLayoutResId and do their
 * one-time setup in onViewInflated.
 */
package app.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorririx.libBaseUi.BaseFragment

abstract class BaseInflatedFragment : BaseFragment() {
    abstract fun getLayoutResId(): Int
    abstract fun onViewInflated(view: View, savedInstanceState: Bundle?)

    /**
     * Outlives onDestroyView, so the next onCreateView returns this same instance.
     */
    private var inflatedView: View? = null
    /**
     * Set in onCreateView and read in onViewCreated, which the framework calls right after it.
     */
    private var firstInflate = false

    // Reuses the inflated view when the view is recreated; onViewInflated runs only after the first inflation.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        run {
            if (inflatedView == null) {
                inflatedView = inflater.inflate(getLayoutResId(), container, false)
                firstInflate = true
            } else {
                (inflatedView?.parent as? ViewGroup)?.removeView(inflatedView)
                firstInflate = false
            }
        }
        return inflatedView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (firstInflate) {
            onViewInflated(view, savedInstanceState)
        }
    }
}
