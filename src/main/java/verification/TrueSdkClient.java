/*
 * Declares the operations a verification client offers over the Truecaller SDK, plus a nested
 * VerificationScreen for the UI. These cover requesting verification for a phone number; verifying
 * by missed call, one-time code or profile; and managing installations and the session. Every
 * method returns void, so results arrive only through the callback objects passed in.
 */
package verification;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.clients.VerificationCallback;
import com.truecaller.android.sdk.models.CreateInstallationModel;
import com.truecaller.android.sdk.models.VerifyInstallationModel;

import verificationflow.ActionButtonInfo;
import verificationflow.CreateInstallationCallback;
import verificationflow.InstallationCallback;
import verificationflow.OtpCallback;
import verificationflow.ValidationCallback;

public interface TrueSdkClient {
    /**
     * Lets the client query the screen's loading, visibility and active states and post work
     * through its Handler. It can also dismiss or refresh the screen, or show an error with an
     * action button.
     */
    interface VerificationScreen {
        void dismiss();
        void showError(@NonNull ActionButtonInfo actionButton);
        boolean isLoading();
        boolean isVisible();
        boolean isActive();
        Handler getHandler();
        void refresh();
    }

    void requestVerification(@NonNull String phoneNumber, @NonNull String countryIso,
                             @NonNull String installationId,
                             @NonNull String baseUrl, boolean eulaFlow,
                             @NonNull VerificationCallback callback, String traceId);
    void verifyProfile(@NonNull TrueProfile profile, @NonNull String firstName,
                       @NonNull String lastName,
                       @NonNull VerificationCallback callback);
    void validateProfile(@NonNull String traceId, @NonNull TrueProfile trueProfile,
                         ValidationCallback callback);
    void updateProfile(@NonNull String traceId, TrueProfile profile);
    void verifyMissedCall(@NonNull String traceId, @NonNull VerificationCallback verificationCallback);
    void requestOtp(@NonNull String flowType, @NonNull OtpCallback callback);
    void verifyWithCode(@NonNull TrueProfile profile, String otp,
                        @NonNull VerificationCallback callback);
    /**
     * resendCode and startCountdown take the same traceId string as validateProfile, updateProfile
     * and verifyMissedCall.
     */
    void resendCode(@NonNull String traceId);
    void startCountdown(@NonNull String traceId, long millis);
    void verifyInstallation(@NonNull String baseUrl, @NonNull VerifyInstallationModel model,
                            @NonNull InstallationCallback installationCallback);
    void createInstallation(@NonNull String baseUrl, @NonNull CreateInstallationModel model,
                            @NonNull CreateInstallationCallback callback);
    void cancel();
    void onTimeout();
    void clearSession();
}
