/*
 * Process-wide onboarding settings held in a lazily created singleton and filled from a JSON
 * object by parseConfig. getInstance uses double-checked locking on the volatile instance field.
 * reset drops that field, so the next getInstance builds a new object, while references already
 * obtained keep the old one.
 */
package app.story2;

import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import resource.ResourceProvider;

public class OnboardingConfig {
    private static volatile OnboardingConfig instance;

    public HashMap<String, List<JSONObject>> friendsByGroup = new HashMap<>();

    public int shownCount = 0;
    public int skipCount = 0;

    public boolean dirty = false;
    public boolean shouldSetImage = false;
    public boolean shouldInviteFriends = false;
    public boolean signupFlow = false;
    public int phoneVerifyState = -1; // Phone verification state
    public int maxRetries = 15;
    private ResourceProvider resourceProvider;

    private boolean introFlowEnabled = false;
    private int flowVersion = 1;
    private boolean loginDone = false;
    public boolean optInEnabled = false;
    public int maxSteps = 2;

    private static final int[] allowedVersions = {4, 6};
    private int lastSeenVersion = -1;

    /**
     * Looks up the resource provider once per instance, either on the first getInstance or on the
     * first call after reset.
     */
    private OnboardingConfig() {
        resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    }

    public static OnboardingConfig getInstance() {
        OnboardingConfig var = instance;
        if (var == null) {
            synchronized (OnboardingConfig.class) {
                var = instance;
                if (var == null) {
                    var = new OnboardingConfig();
                    instance = var;
                }
            }
        }
        return var;
    }

    public void reset() {
        instance = null;
    }


    public void clearState() {
    }

    public void parseConfig(JSONObject jsonObject, String locale) {
        if (jsonObject == null) return;
        shouldSetImage = jsonObject.optBoolean("setImage", false);
        // inviteFriends keeps its previous value when the key is absent, unlike setImage and
        // signup, which fall back to false.
        if (jsonObject.has("inviteFriends"))
            shouldInviteFriends = jsonObject.optBoolean("inviteFriends", false);

        signupFlow = jsonObject.optBoolean("signup", false);

        // A missing key gives -1, isverified false gives 1 and isverified true gives 0; a
        // non-object value or a missing isverified leaves the state unchanged.
        if (jsonObject.has("loginPhoneVerfication")) {
            JSONObject verify = jsonObject.optJSONObject("loginPhoneVerfication");

            if (verify != null && verify.has("isverified")) {
                if (!verify.optBoolean("isverified")) {
                    phoneVerifyState = 1;
                } else {
                    phoneVerifyState = 0;
                }
            }

        } else {
            phoneVerifyState = -1;
        }

        introFlowEnabled = jsonObject.optBoolean("showIntroFlow", false);
        // flowVersion is ver minus one, so it defaults to 1; values outside 0 to
        // allowedVersions.length (2) fall back to 1, so ver 3 gives 2 and ver 5 gives 1.
        flowVersion = jsonObject.optInt("ver", 2) - 1;
        if ((flowVersion < 0) || (flowVersion > allowedVersions.length)) flowVersion = 1;

        dirty = false;
    }

    public boolean isLoginDone() {
        return loginDone;
    }
}
