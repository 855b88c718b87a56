/*
 * Callback for a back press that returns a boolean result.
 */
package callbacks;

public interface BackPressListener {
    boolean onBackPressed();
}
