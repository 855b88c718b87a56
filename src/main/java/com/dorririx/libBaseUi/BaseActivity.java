/*
 * Abstract activity that keeps a public uiFlag, starting at 2, and declares the hooks BaseFragment
 * queries for status-bar size, dialog visibility and whether transactions may run, plus
 * setInteractionLocked.
 */
package com.dorririx.libBaseUi;

public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity {

    public int uiFlag = 2;
    int baseUiFlag = 1;

    /**
     * The hook runs on every call, even when the new value equals the old one.
     */
    public void setUiFlag(int uiFlag) {
        this.uiFlag = uiFlag;
        onUiFlagChanged();
    }

    // Called by setUiFlag after uiFlag has changed.
    protected abstract void onUiFlagChanged();

    public abstract int getStatusBarSize();

    public abstract boolean hasDialogShown();

    public abstract boolean isTransactionAllowed();

    public abstract void setInteractionLocked(boolean locked);

    public interface IntCallback{
        void accept(int x);
    }
}
