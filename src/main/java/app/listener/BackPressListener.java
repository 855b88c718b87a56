/*
 * Single-method callback for code that reacts to a back press.
 */
package app.listener;

public interface BackPressListener {
    public void onBackPressed();
}
