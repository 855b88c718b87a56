/*
 * Abstract holder of the settings a Truecaller SDK flow needs. Context, partner key, result
 * callback and request code come from the package-private constructor, while locale, signature and
 * theme are set afterwards. Only partnerKey is final; the callback can be swapped with
 * setCallback.
 */
package verification;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.truecaller.android.sdk.ITrueCallback;

import java.util.Locale;

public abstract class TrueSdkConfig {
    @NonNull
    Context context;
    @NonNull
    private final String partnerKey;
    private int requestCode;
    private String signature;
    private int theme;
    /**
     * Locale stays null and theme stays 0 until their setters run.
     */
    private Locale locale;
    @NonNull
    ITrueCallback callback;

    TrueSdkConfig(@NonNull Context context, @NonNull String partnerKey, @NonNull ITrueCallback callback, int requestCode) {
        this.context = context;
        this.partnerKey = partnerKey;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public final int getRequestCode() {
        return this.requestCode;
    }

    Locale getLocale() {
        return this.locale;
    }

    @NonNull
    String getPartnerKey() {
        return this.partnerKey;
    }

    String getSignature() {
        // A null or empty signature is filled from the SDK on first read and stored; if that call
        // also returns empty, the SDK is asked again on the next read.
        if (TextUtils.isEmpty(this.signature)) {
            this.signature = com.truecaller.android.sdk.f_2.a();
        }

        return this.signature;
    }

    int getTheme() {
        return this.theme;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTheme(int flowUi) {
        this.theme = flowUi;
    }

    public void setCallback(@NonNull ITrueCallback callback) {
        this.callback = callback;
    }
}
