package viewutil;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/**
 * View lookups for the hand-written view bindings: a null result means the layout lacks the id.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    /**
     * Finds the view with this id in rootView's tree, rootView included.
     */
    @Nullable
    public static View findView(View rootView, @IdRes int id) {
        return rootView.findViewById(id);
    }

    /**
     * Finds the view with this id among rootView's descendants; rootView itself is not matched.
     */
    @Nullable
    public static View findChildView(View rootView, @IdRes int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
