/*
 * Builds share text and share links for posts and profiles from a JSON configuration sent by the
 * server, and keeps the list of share targets shown to the user. fetchShareText either downloads
 * that configuration or reloads the cached copy, and storeShareConfig copies its sections into
 * shared UIPref fields. buildProfileShareText, buildPostShareText and getShareLink then choose a
 * section by whether the owner is a seller and whether the owner is the signed-in user. Each
 * section has one sub-object per channel, keyed w, t, i or f, and the txt, me_txt, c_txt, me_c_txt
 * and appLink values are read from it. The single instance is created on first use, and its
 * constructor rebuilds and saves the option list from the apps installed on the device.
 */
package com.dorririx.core.share;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.common.R;
import com.dorririx.common.constants.ShareOptions;
import com.dorririx.common.network.NetworkUtils;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.common.utils.IntentPackageUtils;
import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.di.CoreDependencies;
import com.dorririx.core.models.SharedEntity;
import com.dorririx.core.ui.UIPref;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import resource.ResourceProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.story2.StoryModel;
import app.story2.UserSession;

public class ShareManager {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ShareManager instance = null;

    /**
     * Static, so every instance shares it. resetInstance leaves it in place, and a new instance
     * replaces it through initOptions.
     */
    private static List<ShareOptions> availableOptions;

    private ResourceProvider resources = ResourceProviderComponentHolder.INSTANCE.getComponent().resourceProvider();

    private ShareManager() {
        initOptions();
    }

    private boolean isAppInstalled(String packageName) {
        return IntentPackageUtils.isPackageInstalled(FragmentUtils.appContext, packageName);
    }

    /**
     * Returns null when the section or the option is null. It also returns null when the payload
     * is not a StoryModel and there is no author.
     */
    private String buildShareText(@Nullable UserProfile author, @NonNull Object payload, JSONObject jobj,
                                  ShareOptions using, String channel) {
        if (jobj == null || using == null) {
            return null;
        }

        String text = null, itemText = null;
        String myText = null, myItemText = null;
        // Each branch reads the same four keys from a different sub-object. Any option other than
        // the three named here falls through to f.
        if (using == ShareOptions.WHATSAPP) {
            text = jobj.optJSONObject("w").optString("txt");
            myText = jobj.optJSONObject("w").optString("me_txt");
            itemText = jobj.optJSONObject("w").optString("c_txt");
            myItemText = jobj.optJSONObject("w").optString("me_c_txt");
        } else if (using == ShareOptions.TWITTER) {
            text = jobj.optJSONObject("t").optString("txt");
            myText = jobj.optJSONObject("t").optString("me_txt");
            itemText = jobj.optJSONObject("t").optString("c_txt");
            myItemText = jobj.optJSONObject("t").optString("me_c_txt");
        } else if (using == ShareOptions.INSTAGRAM) {
            text = jobj.optJSONObject("i").optString("txt");
            myText = jobj.optJSONObject("i").optString("me_txt");
            itemText = jobj.optJSONObject("i").optString("c_txt");
            myItemText = jobj.optJSONObject("i").optString("me_c_txt");
        } else {
            text = jobj.optJSONObject("f").optString("txt");
            myText = jobj.optJSONObject("f").optString("me_txt");
            itemText = jobj.optJSONObject("f").optString("c_txt");
            myItemText = jobj.optJSONObject("f").optString("me_c_txt");
        }

        Log.d("DorririxShareDialog", text + "   \n   " + itemText);

        // For a story, self versus other is decided by the story's owner, not by author. A viewer
        // who is not the owner gets c_txt when a channel is given and txt when it is not.
        if(payload instanceof StoryModel) {
            StoryModel story = (StoryModel) payload;
            if (!UserSession.isSameUser(story.getUser())) { // other user
                text = (!TextUtils.isEmpty(channel)) ? itemText : text;
                text = text.replace("<name>", story.getUserName());
            } else { // for self whether seller or normal user
                // The owner gets me_txt without a channel and me_c_txt with one, and no <name>
                // replacement is done for the owner.
                text = (TextUtils.isEmpty(channel)) ? myText : myItemText;
            }
            String categoryName = story.getCategoryName();
            channel = TextUtils.isEmpty(channel) ? "" : channel;
            // Example: a null channel and an empty category applied to "Buy <product> on
            // <channel>" give "Buy product on ".
            categoryName = TextUtils.isEmpty(categoryName) ? "product" : categoryName;
            text = text.replace("<channel>", channel).replace("<product>", categoryName);
            return text;
        } else if(author!=null) {
            if (!UserSession.isSameUser(author)) { // other user
                text = (!TextUtils.isEmpty(channel)) ? itemText : text;
                // If the author has no name, <name> stays in the text unchanged.
                if (!TextUtils.isEmpty(author.getName())) {
                    text = text.replace("<name>", author.getName());
                }
            } else { // for self whether seller or normal user
                text = (TextUtils.isEmpty(channel)) ? myText : myItemText;
            }
            channel = TextUtils.isEmpty(channel) ? "" : channel;
            text = text.replace("<channel>", channel).replace("<product>", "product");
            return text;
        }

        return null;
    }

    /**
     * Seller profiles use selfToSellerProfile for the signed-in user and othersToSellerProfile for
     * everyone else, and give null when that section is missing. Non-seller profiles use
     * selfToNormalProfile in both cases and give null when it is absent. user must be non-null,
     * because isChatNBuyActive is called on it.
     */
    public String buildProfileShareText(UserProfile user, @NonNull Object payload, ShareOptions using, String channel) {
        String toAppend = null;

        if (user.isChatNBuyActive()) {
            toAppend = (UserSession.isSameUser(user)) ?
                    (UIPref.getInstance().selfToSellerProfile != null ?
                            buildShareText(user, payload, UIPref.getInstance().selfToSellerProfile,
                                    using, channel) : null)
                    : (UIPref.getInstance().othersToSellerProfile != null ?
                    buildShareText(user, payload, UIPref.getInstance().othersToSellerProfile,
                            using, channel) : null);
        } else {
            if (UIPref.getInstance().selfToNormalProfile == null) {
                return null;
            }

            if (UserSession.isSameUser(user)) {
                // buildShareText does no <name> replacement for the signed-in user, so here every
                // <name> in the serialized section is filled with the lowercased R.string.my text,
                // and the result is parsed back into JSON.
                String name = resources.getString(R.string.my).toLowerCase();
                String host = UIPref.getInstance().selfToNormalProfile.toString().replace("<name>", name);
                try {
                    JSONObject jsonObject = new JSONObject(host);
                    toAppend = buildShareText(user, payload, jsonObject,
                            using, channel);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the parse fails, the result is null rather than partial text.
                    toAppend = null;
                }
            } else {
                toAppend = buildShareText(user, payload, UIPref.getInstance().selfToNormalProfile,
                        using, channel);
            }

        }

        return toAppend;
    }

    /**
     * Chooses one of four post sections from the caller's isSeller and isSelf flags rather than
     * from user. A missing section gives null through buildShareText.
     */
    public String buildPostShareText(@NonNull UserProfile user, @NonNull Object payload, boolean isSeller,
                                     boolean isSelf, ShareOptions using, String channel) {
        String toAppend = null;
        if (isSeller) {
            if (isSelf) {
                toAppend = buildShareText(user, payload, UIPref.getInstance().selfSellerPost,
                        using, channel);
            } else {
                toAppend = buildShareText(user, payload, UIPref.getInstance().othersSellerPost,
                        using, channel);
            }
        } else {
            if (isSelf) {
                toAppend = buildShareText(user, payload, UIPref.getInstance().selfToNormalPost,
                        using, channel);
            } else {
                toAppend = buildShareText(user, payload, UIPref.getInstance().othersNormalPost,
                        using, channel);
            }
        }
        return toAppend;
    }

    /**
     * The unlocked null check skips the lock once the instance exists. The second check inside the
     * lock stops two threads from both constructing it.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }

        return instance;
    }

    /**
     * Looks for a link in this order: the appLink of the option's sub-object, then UIPref.appLink
     * if an option was given, then a fixed fallback URL, so the result is never empty. With a null
     * option the first two steps are skipped and the fixed URL is returned.
     */
    private String getAppLink(JSONObject jobj, ShareOptions using) {
        String link = "";
        if (jobj != null && using != null) {
            if (using == ShareOptions.WHATSAPP) {
                link = jobj.optJSONObject("w").optString("appLink");
            } else if (using == ShareOptions.TWITTER) {
                link = jobj.optJSONObject("t").optString("appLink");
            } else if (using == ShareOptions.INSTAGRAM) {
                link = jobj.optJSONObject("i").optString("appLink");
            } else {
                link = jobj.optJSONObject("f").optString("appLink");
            }
        }

        if (TextUtils.isEmpty(link)) {
            if (using != null) {
                link = UIPref.getInstance().appLink;
            }
        }

        if(TextUtils.isEmpty(link)) {
            link = "https://dl.app.example/indianvideoapp";
        }

        return link;
    }

    /**
     * For story and list shares, isDuraSeller says the post's owner is a seller, and isDuraSeller2
     * says the owner is the signed-in user; isDuraSeller2 is false when post is null. Profile
     * shares use user instead of the owner. Any other entity returns UIPref.appLink directly,
     * without the getAppLink fallback, so the result can be empty.
     */
    public String getShareLink(ShareOptions using, UserProfile user, StoryModel post, SharedEntity entity) {
        boolean isAuthorSeller = user != null && user.isChatNBuyActive();
        boolean isSelf = UserSession.isSameUser(user);
        UserProfile owner = post == null ? null : post.getUser();
        boolean isDuraSeller = owner != null && owner.isChatNBuyActive();
        boolean isDuraSeller2 = post != null && UserSession.isSameUser(owner);

        String result = null;
        if (entity == SharedEntity.STORY || entity == SharedEntity.LIST) {
            if (isDuraSeller) {
                if (isDuraSeller2) {
                    result = getAppLink(UIPref.getInstance().selfSellerPost, using);
                } else {
                    result = getAppLink(UIPref.getInstance().othersSellerPost, using);
                }
            } else {
                if (isDuraSeller2) {
                    result = getAppLink(UIPref.getInstance().selfToNormalPost, using);
                } else {
                    result = getAppLink(UIPref.getInstance().othersNormalPost, using);
                }
            }
        } else if(entity == SharedEntity.PROFILE){
            if (isAuthorSeller) {
                if (isSelf) {
                    result = getAppLink(UIPref.getInstance().selfToSellerProfile, using);
                } else {
                    result = getAppLink(UIPref.getInstance().othersToSellerProfile, using);
                }
            } else {
                // A non-seller profile shares the link from selfToNormalProfile for both self and
                // others. It returns null when that section is absent, before getAppLink's
                // fallback can apply.
                if (UIPref.getInstance().selfToNormalProfile == null)
                    return null;
                result = getAppLink(UIPref.getInstance().selfToNormalProfile, using);
            }
        } else {
            result = UIPref.getInstance().appLink;
        }
        return result;
    }

    public String getInviteMessage() {
        // Gives an empty string, through optString, when the config exists but has no
        // inviteMessage key. It gives null only when there is no config at all.
        JSONObject earningConfig = UIPref.getInstance().getInviteAndEarnJson();
        if (earningConfig != null)
            return earningConfig.optString("inviteMessage");
        return null;
    }

    /**
     * The order of insertion is the display order. Installed third-party apps come first, then
     * DOWNLOAD, COPY_LINK, OTHERS and DORRIRIX, which are always present. The list is persisted on
     * every call.
     */
    public void initOptions() {
        // A new list replaces the old one, so repeated calls never pile up duplicates.
        availableOptions = new ArrayList<>();
        if (isAppInstalled("com.whatsapp")) {
            availableOptions.add(ShareOptions.WHATSAPP);
        }
        if (isAppInstalled("com.facebook.katana")) {
            availableOptions.add(ShareOptions.FACEBOOK);
        }
        if (isAppInstalled("com.instagram.android")) {
            // This one installed app adds three options.
            availableOptions.add(ShareOptions.INSTAGRAM);
            availableOptions.add(ShareOptions.INSTA_FEED);
            availableOptions.add(ShareOptions.INSTA_STORY);
        }
        if (isAppInstalled("cn.xender")) {
            availableOptions.add(ShareOptions.XENDER);
        }
        isAppInstalled("com.facebook.lite");
        availableOptions.add(ShareOptions.DOWNLOAD);
        availableOptions.add(ShareOptions.COPY_LINK);
        availableOptions.add(ShareOptions.OTHERS);
        availableOptions.add(ShareOptions.DORRIRIX);
        saveShareOptions();
    }

    /**
     * Returns null, not an empty array, for a null or empty list.
     */
    private ShareOptions[] toOptionArray(List<ShareOptions> list) {
        if (list == null || list.size() == 0)
            return null;

        int size = list.size();
        ShareOptions[] options = new ShareOptions[size];
        for (int i = 0; i < size; i++) {
            options[i] = list.get(i);
        }
        return options;
    }

    /**
     * Works on a copy, so availableOptions itself is not changed. removeAll drops every occurrence
     * of each excluded option. If every option is excluded, the result is null rather than an
     * empty array, and a null exclusion array also gives null.
     */
    public ShareOptions[] getOptionsExcluding(ShareOptions[] exluded) {
        if (exluded == null || availableOptions == null) {
            return null;
        }

        List<ShareOptions> options = new ArrayList<>();
        options.addAll(availableOptions);
        options.removeAll(Arrays.asList(exluded));
        return toOptionArray(options);
    }

    @NonNull
    public ShareOptions getDefaultOption(){
        return   ShareOptions.SHARE_OPTIONS;
    }

    /**
     * Saves the option names, in display order, as the plt_arr array of a JSON object stored in
     * the share_list preference.
     */
    private void saveShareOptions() {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < availableOptions.size(); i++) {
            jsonArray.put(availableOptions.get(i).toString());
        }
        try {
            json.put("plt_arr", jsonArray);
            DorririxPrefs.prefs.saveString("share_list", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared list itself, so a caller who changes it also changes what
     * getOptionsExcluding sees.
     */
    public List<ShareOptions> getAvailableOptions() {
        return availableOptions;
    }


    /**
     * Only clears the singleton. The next getInstance call builds a new manager, which runs
     * initOptions again.
     */
    public void resetInstance() {
        instance = null;
    }

    /**
     * When the sup_pshd flag is set and a URL is stored, downloads the config; otherwise it
     * re-applies the cached share_text_json copy. On success the response is cached and applied,
     * and the flag is cleared, so later calls use the cache until the flag is set again. A failure
     * or an empty response leaves the flag set, so the next call tries again.
     */
    public void fetchShareText() {
        boolean shareTextData = DorririxPrefs.prefs.getBoolean("sup_pshd", false);
        String url = DorririxPrefs.prefs.getString("share_text_url", null);
        if (shareTextData && !TextUtils.isEmpty(url)) {
            NetworkUtils.NetworkCallback shareCallback = new NetworkUtils.NetworkCallback() {
                @Override
                public void onFailure(int codeType, NetworkUtils.NetworkException networkException) {
                }

                @Override
                public void onSuccess(int method, String res) {
                    if (TextUtils.isEmpty(res)) {
                        return;
                    }
                    DorririxPrefs.prefs.saveString("share_text_json", res);
                    ShareManager.this.storeShareConfig(res);
                    DorririxPrefs.prefs.saveBoolean("sup_pshd", false);
                }
            };
            CoreComponentHolder coreComponentHolder = CoreComponentHolder.INSTANCE;
            CoreDependencies dependencies = coreComponentHolder.getDependenciesProvider().invoke();
            dependencies.getNetworkClient().getInScopeSimple(null, url, shareCallback);
        } else {
            String share_json = DorririxPrefs.prefs.getString("share_text_json",
                    null);
            storeShareConfig(share_json);
        }
    }

    /**
     * The UIPref fields are overwritten only when a data object is present. Inside it, a missing
     * section becomes null through optJSONObject, and a missing appLink becomes an empty string.
     * Invalid JSON is printed and leaves every field unchanged.
     */
    private void storeShareConfig(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        try {
            JSONObject jobj = new JSONObject(jsonString);
            if (jobj.optJSONObject("data") != null) {
                JSONObject dataJsonObject = jobj.optJSONObject("data");

                UIPref.getInstance().selfToSellerProfile = dataJsonObject.optJSONObject("self_seller_profile");
                UIPref.getInstance().othersToSellerProfile = dataJsonObject.optJSONObject("others_seller_profile");

                UIPref.getInstance().selfSellerPost= dataJsonObject.optJSONObject("self_seller_post");
                UIPref.getInstance().othersSellerPost= dataJsonObject.optJSONObject("others_seller_post");

                UIPref.getInstance().selfToNormalProfile = dataJsonObject.optJSONObject("self_normal_profile");
                UIPref.getInstance().selfToNormalPost = dataJsonObject.optJSONObject("self_normal_post");
                UIPref.getInstance().othersNormalPost = dataJsonObject.optJSONObject("others_normal_post");
                UIPref.getInstance().appLink = dataJsonObject.optString("appLink");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
