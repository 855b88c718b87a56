/*
 * Holds one user's profile, built from profile JSON by applyJson, from LoginUserDetails by
 * applyDetails, or from an id alone. Static helpers fetch a profile over the network, pull one
 * user out of a response's "det" map while caching the whole map, load a profile from the shared
 * cache, and format names and image references for views. One static BulkJsonStore serves every
 * path, and "@" aliases are resolved to an "eid" through it. Both apply methods swallow their
 * errors, so a failed parse leaves a partly filled object.
 */
package com.dorririx.common.user;

import android.text.TextUtils;
import android.widget.TextView;

import com.dorririx.common.di.CommonComponentHolder;
import com.dorririx.common.network.NetworkUtils;
import com.dorririx.common.utils.BackgroundExecutor;
import com.dorririx.common.utils.BadgeUtilsKt;
import com.dorririx.core.models.ActionButtonUserConfig;
import com.dorririx.common.utils.BulkJsonStore;
import com.dorririx.common.utils.StringUtils;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;
import com.dorririx.login_api.domain.model.LoginUserDetails;
import com.dorririx.login_api.domain.model.Ni;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

public class UserProfile implements DisplayNameProvider,FeatureStatus {

    /**
     * A single store shared by every instance and static helper; getProfileCache exposes it within
     * the package.
     */
    private static final BulkJsonStore profileCache = (BulkJsonStore) KoinJavaComponent.get(BulkJsonStore.class);

    String email;
    public String id;
    public String name;
    String about;
    String image;
    String coverImage;
    public int following;
    int asViews;
    long createdOn;
    String sex;
    String headline;
    String userTag;
    String blogUrl;
    String source;
    String url;
    int followers;
    String initials;
    String origUrl;
    public int money;
    private int age;
    String extraText;
    List<String> sImages;
    List<String> sLinks;
    /**
     * Defaults to 5 and is replaced only when the JSON has a "time" key.
     */
    private double time = 5;
    String phone;
    private String lang;
    String phoneNumber;
    int ssc;
    /**
     * Set by either apply method once parsing starts; from then on setFollowsMe does nothing.
     */
    private boolean initialized;
    /**
     * Maps a size key such as "100x100" or "imgPre" to its image part; filled by the apply methods
     * and read by getImageForSize.
     */
    private Map<String,String> imageSizes;
    boolean mtsCreator;
    private boolean mtsCreatorFlag;
    private JSONArray storeDescArray = new JSONArray();
    private JSONObject storeDesc;
    private JSONObject badgeInfo;
    private boolean anonymous;
    private boolean showRewards;
    private boolean sharable;
    /**
     * Stays null until applyJson runs.
     */
    Boolean followsMeFlag = null;
    private boolean numberVerified = false;
    private String handle;
    private boolean handleLocked;
    private boolean local = false;
    private boolean onlyEmail;
    private boolean chatEnabled;


    Boolean humanFlag = true;
    boolean business;
    boolean bizFlag = false;
    boolean followsMe;
    boolean tick = false;
    String txtColor;
    private boolean paymentExists;
    private int rpAllow;

    private JSONObject businessFeatures;

    private JSONObject postToRequest;
    private JSONObject chatConfig;
    public int preUserType;
    /**
     * Insertion-ordered, so buttons keep the order of the "preFeat" array.
     */
    private LinkedHashMap<ActionButtonUserConfig, ActionButtonInfo> actionButtons;
    private boolean addEnabled;
    public JSONArray preFeatures;
    private boolean invVisible;
    String userType;
    private String tickImageUrl;
    private String contentLanguage;
    String bgColor, logoUrl, twitterUrl;

    public String getOrigUrl() {
        return origUrl;
    }

    public String getPhone() {
        return phone;
    }

    public JSONObject getPostToRequest() {
        return postToRequest;
    }

    public LinkedHashMap<ActionButtonUserConfig, ActionButtonInfo> getActionButtons() {
        return actionButtons;
    }

    public String getImage() {
        return image;
    }

    public int getRpAllow() {
        return rpAllow;
    }

    public String getFormattedUrl() {
        return NetworkUtils.formatUrl(url);
    }

    public String getAvatar() {
        // avatarMedium is the 100x100 image, set by applyDetails from the Ni sizes or by applyJson
        // through getImageForSize.
        return avatarMedium;
    }

    String avatarMedium;
    private int postCount;

    public JSONArray getStoreDescArray() {
        return storeDescArray;
    }

    public String getTickImageUrl() {
        return tickImageUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getUserTag() {
        return userTag;
    }

    private String guestName;

    public int getAsViews() {
        return asViews;
    }


    public boolean isHuman() {
        return humanFlag;
    }

    public void incrementPostCount() {
        postCount++;
    }

    public boolean isBusiness() {
        return business;
    }

    public boolean isFollowsMe() {

        return followsMe;
    }

    /**
     * False when no buttons were parsed, or when the CHAT_N_BUY entry is missing or inactive.
     */
    public boolean isChatNBuyActive() {
        if (actionButtons == null) {
            return false;
        }

        ActionButtonInfo info = actionButtons.get(ActionButtonUserConfig.CHAT_N_BUY);
        return info != null && info.isActive();
    }

    public boolean isTick() {
        return tick;
    }

    public boolean isShowRewards() {
        return showRewards;
    }

    public boolean isMtsCreator() {
        return mtsCreator;
    }

    @Override
    public String getLabel() {
        return id;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    /**
     * Reports the "anonymous" flag from the profile data, which UserManager.isGuest relies on.
     */
    @Override
    public boolean isActive() {
        return anonymous;
    }

    public void setBlogUrl(String blogUrl) {
        this.blogUrl = blogUrl;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public void decrementPostCount() {
        this.postCount--;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
        humanFlag = true;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public void setBusiness(boolean business) {
        this.business = business;
    }

    /**
     * Takes effect only on a profile that neither apply method has filled, such as one built from
     * an id alone.
     */
    public void setFollowsMe(boolean followsMe) {
        if (initialized) return;
        this.followsMe = followsMe;
    }

    public void setStoreDesc(JSONObject storeDesc) {
        this.storeDesc = storeDesc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrigUrl(String origUrl) {
        this.origUrl = origUrl;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setMtsCreator(boolean isMtsCreator) {
        mtsCreator = isMtsCreator;
    }

    /**
     * A number not yet verified ("isNumberVerified" false or missing) may still be verified.
     */
    public boolean allowsPhoneVerification() {
        return !numberVerified;
    }

    public boolean isPhoneVerified() {
        return numberVerified;
    }

    public void setPhoneVerified(boolean verified) {
        numberVerified = verified;
    }

    /**
     * The user's @handle, as the profile JSON gives it ("handle"); null when it has none.
     */
    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    /**
     * A locked handle can no longer be changed ("handleLocked").
     */
    public boolean isHandleLocked() {
        return handleLocked;
    }

    public boolean isSharable() {
        return sharable;
    }


    public static JSONObject fetchProfile(String eid, String query, boolean secure) {

        if (eid != null && eid.contains("@")) {
            JSONObject profile = profileCache.getJson(eid);
            if (profile != null) {
                // A cached entry without an "eid" key turns eid into null here.
                eid = profile.optString("eid", null);
            }
        }

        String url;
        if(!TextUtils.isEmpty(query)){
            url = "v4/profile/" + eid + "?" +query;
        }else{
            url = "v4/profile/" + eid;
        }
        String response = CommonComponentHolder.INSTANCE.getDependencies().getNetworkClient().getStringSync(url, null, null, false);

        if (response == null || response.equals("")) return null;

        JSONObject responseJSON = null;

        try {
            responseJSON = new JSONObject(response);

        } catch (Exception e) {
        }

        if (responseJSON == null) {
            return null;
        }

        String gsc = responseJSON.optString("gsc", "");

        if (!gsc.equals("700")) return null;

        JSONObject data = responseJSON.optJSONObject("data");

        if (data == null) {
            return null;
        }


        return data;
    }

    /**
     * Fills the profile from login details; a null input or a null id throws. The LoginUserDetails
     * constructor swallows that error, so fields set so far stay in place. The email is stored in
     * DorririxPrefs before anything else.
     */
    private void applyDetails(LoginUserDetails userDetails) throws Exception {
        UserProfile profile = this;
        if (userDetails == null) {
            throw new Exception("UserDetails is null");
        }

        DorririxPrefs.setEmailId(userDetails.getEmailId());
        profile.email = userDetails.getEmailId();

        profile.initialized = true;
        profile.id = userDetails.getId();
        if (profile.id == null) {
            throw new Exception("eid not found");
        }

        profile.mtsCreatorFlag = userDetails.isMtsCreator();
        profile.anonymous = userDetails.getAnonymous();
        profile.lang = userDetails.getLang();
        profile.followers = userDetails.getFollowers();
        // fc replaces followers only when non-zero: followers 10 with fc 12 gives 12, while fc 0
        // keeps 10.
        if(userDetails.getFc()!=0){
            profile.followers = userDetails.getFc();
        }
        profile.following = userDetails.getFollowing();
        profile.url = userDetails.getUrl();
        profile.tick = userDetails.getTick();
        profile.humanFlag = userDetails.getHu();


        profile.bizFlag = userDetails.getBf();

        profile.sex = userDetails.getSex();
        profile.followsMe = userDetails.getFf();
        profile.headline = userDetails.getH();
        profile.initials = userDetails.getInitials();
        profile.contentLanguage = userDetails.getContentLanguage();
        profile.name = userDetails.getUsername();
        profile.image = userDetails.getImage();
        // Rebuilt on every call, so sizes from an earlier fill never remain; only the sizes the Ni
        // object has are added.
        imageSizes = new HashMap<>();

        if((userDetails.getNi() !=null)){

            Ni img = userDetails.getNi();


            if (img.getNi_30_30() != null) {
                imageSizes.put("30x30", img.getNi_30_30());
            }
            if (img.getNi_50_50() != null) {
                imageSizes.put("50x50", img.getNi_50_50());
            }
            if (img.getNi_100_100() != null) {
                imageSizes.put("100x100", img.getNi_100_100());
                profile.avatarMedium = img.getNi_100_100();
            }

            if (img.getNi_200_200() != null) {
                imageSizes.put("200x200", img.getNi_200_200());
            }

            if (img.getImgPre() != null) {
                imageSizes.put("imgPre", img.getImgPre());
            }

        }

    }

    /**
     * Copies the profile JSON into the fields in one pass. A missing id throws after initialized
     * is already true. The catch at the end swallows any JSONException, so bad input yields an
     * object with the fields set up to that point and the rest at their defaults.
     */
    private void applyJson(JSONObject userJSON) {

        try {
            UserProfile profile = this;
            if (userJSON == null) {
                throw new JSONException("userJSON null");
            }

            profile.initialized = true;
            // optString with a null default returns null for a missing id, which triggers the
            // throw below.
            profile.id = userJSON.optString("id", null);
            if (profile.id == null) {
                throw new JSONException("eid not found");
            }

            profile.mtsCreatorFlag = userJSON.optBoolean("isMtsCreator", false);
            profile.name = userJSON.optString("username", "");
            profile.image = userJSON.optString("image", null);
            profile.coverImage = userJSON.optString("coverImage", null);
            profile.createdOn = userJSON.optLong("createdOn", 0);
            profile.about = userJSON.optString("about", "");
            profile.anonymous = userJSON.optBoolean("anonymous");
            profile.lang = userJSON.optString("lang",null);
            profile.showRewards = userJSON.optBoolean("showRewards", false);
            profile.ssc = userJSON.optInt("ssc",0);

            profile.business = userJSON.optBoolean("isBusiness");
            // Store details are read only for business profiles, from the first storeDesc entry.
            // optString returns an empty string for a missing key, so the phone check passes
            // whenever that entry is an object. Its phone and its isVerified (into mtsCreator) are
            // then copied.
            if(profile.business){
                profile.storeDescArray = userJSON.optJSONArray("storeDesc");
                JSONArray storeDesc = profile.storeDescArray;
                if(storeDesc !=null && storeDesc.length()>0 ){
                    profile.storeDesc = profile.storeDescArray.optJSONObject(0);
                    if(profile.storeDesc!=null && profile.storeDesc.optString("phone")!= null){
                        profile.phone = profile.storeDesc.optString("phone");
                        profile.setMtsCreator(profile.storeDesc.optBoolean("isVerified",false));
                    }
                }

            }
            profile.numberVerified = userJSON.optBoolean("isNumberVerified");
            profile.handle = userJSON.optString("handle", null);
            profile.handleLocked = userJSON.optBoolean("handleLocked");

            profile.followers = userJSON.optInt("followers", 0);
            // fc overrides followers whenever the key is present, even at 0: followers 10 with fc
            // 0 gives 0.
            if(userJSON.has("fc")){
                profile.followers = userJSON.optInt("fc");
            }
            profile.asViews = userJSON.optInt("asviews", 0);
            profile.following = userJSON.optInt("following", 0);
            profile.twitterUrl = userJSON.optString("twURL", null);
            profile.url = userJSON.optString("url", null);
            profile.money = userJSON.optInt("money", 0);
            profile.tick = userJSON.optBoolean("tick", false);
            profile.tickImageUrl = userJSON.optString("tickImageUrl");
            profile.humanFlag = userJSON.optBoolean("hu", true);
            profile.origUrl = userJSON.optString("origURL");
            profile.bizFlag = userJSON.optBoolean("bf");
            profile.sex = userJSON.optString("sex");
            profile.postToRequest = userJSON.optJSONObject("postToRequest");
            profile.chatConfig = userJSON.optJSONObject("chat");
            profile.businessFeatures = userJSON.optJSONObject("bFeat");
            profile.local = userJSON.optBoolean("isLocal");
            profile.onlyEmail = userJSON.optBoolean("only_email");
            profile.phoneNumber = userJSON.optString("phoneNumber","");
            if(userJSON.has("time")){
                profile.time = userJSON.optDouble("time");
            }
            if(profile.chatConfig!=null){
                profile.chatEnabled = profile.chatConfig.optBoolean("a");
            }

            // A blank twURL, like a blank blogURL below, is normalized to null, so callers need
            // only a null check.
            if (profile.twitterUrl != null && "".equals(profile.twitterUrl.trim())) {
                profile.twitterUrl = null;
            }

            profile.blogUrl = userJSON.optString("blogURL", null);
            profile.paymentExists = userJSON.optBoolean("pmtExists");

            if (profile.blogUrl != null && "".equals(profile.blogUrl.trim())) {
                profile.blogUrl = null;
            }

            // optString never returns null, so userType is always replaced, with an empty string
            // when "ut" is absent.
            if (userJSON.optString("ut") != null)
                profile.userType = userJSON.optString("ut");

            JSONObject userTypeConfig;
            userTypeConfig = userJSON.optJSONObject("userTypeConfig");

            if (userTypeConfig != null) {
                profile.bgColor = userTypeConfig.optString("bgCol");
                profile.txtColor = userTypeConfig.optString("txtCol");
                profile.logoUrl = userTypeConfig.optString("logoUrl");
            }
            profile.userTag = userJSON.optString("userTag");
            // followsMeFlag compares the text form of "ff" with "true", while followsMe reads it
            // as a boolean; both end up false when the key is missing.
            profile.followsMeFlag = "true".equals(userJSON.optString("ff"));
            profile.followsMe = userJSON.optBoolean("ff", false);
            profile.invVisible = userJSON.optBoolean("inv_vis");
            profile.headline = userJSON.optString("h", null);
            profile.email = userJSON.optString("email", null);
            profile.initials = userJSON.optString("initials",null);
            profile.addEnabled = userJSON.optBoolean("hAdd");
            // A fresh map each time. Every "ni" key is copied as is, so getImageForSize can find
            // "imgPre" and the size keys.
            profile.imageSizes = new HashMap<>();
            if(userJSON.optJSONObject("ni")!=null) {
                JSONObject imageSizes = userJSON.optJSONObject("ni");
                if (imageSizes != null) {
                    Iterator<String> keys = imageSizes.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = imageSizes.getString(key);
                        profile.imageSizes.put(key, value);
                    }
                }
            }

            profile.badgeInfo = userJSON.optJSONObject("badgeInfo");
            profile.preUserType = userJSON.optInt("preUserTy");
            // Each "preFeat" entry becomes an ActionButtonInfo keyed by the enum constant whose
            // name equals its "name" exactly. Unknown names and non-object entries are dropped. A
            // repeated name replaces the earlier info but keeps its first position in the map.
            profile.actionButtons = new LinkedHashMap<>();
            preFeatures = userJSON.optJSONArray("preFeat");
            if(preFeatures!=null && preFeatures.length()>0){
                for (int i = 0; i < preFeatures.length(); i++) {
                    JSONObject buttonJson;
                    buttonJson = preFeatures.optJSONObject(i);
                    if(buttonJson!=null) {
                        String typeStr = buttonJson.optString("name");
                        int rbc = buttonJson.optInt("rbc");
                        String title = buttonJson.optString("title");
                        String desc = buttonJson.optString("desc");
                        boolean isButtonActive = buttonJson.optBoolean("active");
                        String url = buttonJson.optString("url");
                        String buttonText = buttonJson.optString("bTxt");
                        String invalidTxt = buttonJson.optString("invalidTxt");
                        JSONObject promoJson = buttonJson.optJSONObject("promo");
                        String promTitle = "";
                        String promoDesc = "";
                        String promoUrl = "";
                        String promoButtonText = "";
                        if(promoJson!=null){
                            promTitle = promoJson.optString("title");
                            promoDesc = promoJson.optString("desc");
                            promoUrl = promoJson.optString("url");
                            promoButtonText = promoJson.optString("bTxt");
                        }

                        ActionButtonInfo info = new ActionButtonInfo(typeStr, rbc, title, desc, isButtonActive, url, buttonText, promTitle,
                                promoDesc, promoUrl, promoButtonText,invalidTxt);
                        try {
                            ActionButtonUserConfig actionButtonUserConfig = ActionButtonUserConfig.valueOf(typeStr);
                            profile.actionButtons.put(actionButtonUserConfig, info);
                        } catch (IllegalArgumentException e) {
                            // Passing an invalid preFeat string, do nothing
                        }
                    }

                }
            }

            // With no "rpAlw", the allowance defaults to the ordinal of VIDEO_ALLOW.
            profile.rpAllow = userJSON.optInt("rpAlw", ZeroPlanAllowConfig.VIDEO_ALLOW.ordinal());
            JSONArray sImg = userJSON.optJSONArray("sImg");
            if (sImg != null) {
                int length = sImg.length();
                profile.sImages = new ArrayList<String>();
                for (int i = 0; i < length; i++) {
                    // A JSON null entry becomes null here, but an empty string in sLinks below.
                    profile.sImages.add(sImg.optString(i, null));
                }
            }

            JSONArray sLinks = userJSON.optJSONArray("sLinks");
            if (sLinks != null) {
                profile.sLinks = new ArrayList<String>();
                int length = sLinks.length();
                for (int i = 0; i < length; i++) {
                    profile.sLinks.add(sLinks.optString(i, ""));
                }
            }

            // Must come after the "ni" parsing above, since getImageForSize reads imageSizes and
            // otherwise falls back to image.
            profile.avatarMedium = profile.getImageForSize("100x100");
            profile.postCount = userJSON.optInt("bc");
            // Profiles are sharable unless "sf" says otherwise.
            profile.sharable = userJSON.optBoolean("sf", true);
            profile.age = userJSON.optInt("age", 0);
            profile.contentLanguage = userJSON.optString("contentLanguage");
        } catch (JSONException e) {
        }
    }

    /**
     * When obj carries a "det" map of profiles, this saves the whole map to the cache on the main
     * thread. It resolves an "@" eid through that entry's "eid" and returns the user's entry, or
     * null if absent. Without "det", obj comes back unchanged. eid must be non-null in the "det"
     * case.
     */
    public static JSONObject extractUser(JSONObject obj, String eid) {
        if (obj == null) return null;

        if (obj.has("det")) {
            final JSONObject profile = obj.optJSONObject("det");

            // The save is posted and runs later, so the cache may not hold these entries yet when
            // this method returns.
            BackgroundExecutor.postToMain(new Runnable() {

                @Override
                public void run() {
                    profileCache.saveBulk(profile);
                }
            });


            if (eid.contains("@")) {
                JSONObject profileTmp = profile.optJSONObject(eid);
                if (profileTmp != null) {
                    eid = profileTmp.optString("eid", null);
                }
            }


            obj = profile.optJSONObject(eid);
        }

        return obj;
    }


    static BulkJsonStore getProfileCache() {
        return profileCache;
    }

    public static void setNameView(UserProfile profile, TextView tv) {
        // Caps names at 28 characters, so at most 25 are kept before the ellipsis.
        setTruncatedName(profile, tv, 28);
    }

    /**
     * Trims the name, shortens any name of n or more characters to its first n-3 plus "...", then
     * lowercases it and capitalizes each word. With n 28, a 30-character name shows 25 characters
     * and "...". An empty name leaves the view's text unchanged, while a null profile clears it.
     * An n below 3 makes substring throw.
     */
    public static void setTruncatedName(UserProfile profile, TextView tv, int n) {
        if (profile != null) {
            String name = profile.getName();

            if (!TextUtils.isEmpty(name)) {
                name = name.trim();
                if (name.length() >= n) {
                    name = name.substring(0, n - 3) + "...";
                }
                tv.setText(StringUtils.capitalizeWords(name.trim().toLowerCase()));
            }
        } else {
            tv.setText("");
        }
    }

    /**
     * Returns an image reference, not a name. With testOrigUrl it gives the original URL, falling
     * back to image. Otherwise it gives the sized or plain image, but only when the user has no
     * initials; else it returns an empty string.
     */
    public static String getDisplayName(UserProfile user, boolean testOrigUrl, String size) {
        String dn = "";
        if (user == null) {
            return "";
        }

        if (testOrigUrl) {
            dn = user.getOrigUrl();
            if (TextUtils.isEmpty(dn)) {
                dn = user.getImage();
            }
        } else {
            if (TextUtils.isEmpty(user.getInitials())) {
                if (!TextUtils.isEmpty(size)) {
                    dn = user.getImageForSize(size);
                } else {
                    dn = user.getImage();
                }
            }
        }

        return dn;
    }

    public static UserProfile loadUser(String lookId) {
        return loadUser(lookId, "");
    }

    /**
     * Reads only from the cache, never the network; an uncached id gives null.
     */
    public static UserProfile loadUser(String lookId, String source) {
        JSONObject data = profileCache.getJson(lookId);
        UserProfile profile = null;
        if (data != null) {
            profile = new UserProfile(data, source);
        }

        return profile;
    }

    /**
     * Null input gives null; otherwise the source is empty.
     */
    public static UserProfile fromJson(JSONObject object) {
        if (object == null) {
            return null;
        }

        return new UserProfile(object, "");
    }

    /**
     * A null lookJSON is not rejected here: applyJson's error is swallowed and the object keeps
     * its defaults.
     */
    public UserProfile(JSONObject lookJSON, String source) {
        this.source = source;
        applyJson(lookJSON);
    }

    /**
     * Errors from applyDetails are swallowed, so a null details object gives an empty profile.
     */
    public UserProfile(LoginUserDetails userDetails){
        try {
            applyDetails(userDetails);
        }catch (Exception e){}
    }
    /**
     * Carries only an id; initialized stays false, so setFollowsMe still works.
     */
    public UserProfile(String id) {
        this.id = id;
    }

    /**
     * First space-separated word of the raw name, e.g. "ab cd" gives "ab"; unlike getName, there
     * is no trimming or capitalizing here.
     */
    @Override
    public String getFormattedName() {
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        String[] parts = name.split(" ");

        return parts.length > 0 ? parts[0] : "";
    }

    /**
     * Trims the stored name in place, then capitalizes each word.
     */
    @Override
    public String getName() {
        if (!TextUtils.isEmpty(name)) {
            name = name.trim();
        }

        return StringUtils.capitalizeWords(name);
    }

    public String getAbout() {
        return about;
    }

    public int getAge() {
        return age;
    }


    public String getCoverImage() {
        return coverImage;
    }

    public String getBlogUrl() {
        return blogUrl;
    }

    public String getEmail() {
        return email;
    }

    public int getFollowers() {
        return followers;
    }

    public int getFollowing() {
        return following;
    }

    public String getSex() {
        return sex;
    }

    public String getGuestName() {
        return guestName;
    }

    public String getHeadline() {
        return headline;
    }

    public String getInitials() {
        return initials;
    }

    /**
     * Last space-separated word when there are at least two, e.g. "ab c de" gives "de"; a single
     * word gives an empty string.
     */
    public String getLastName() {
        if (!TextUtils.isEmpty(name)) {
            String[] parts = name.split(" ");
            if (parts.length > 1) {
                return parts[parts.length - 1];
            }
        }

        return "";
    }

    /**
     * Reading the store details also resets mtsCreator from their isVerified flag (false when
     * missing), overriding any earlier setMtsCreator.
     */
    public JSONObject getStoreDesc() {
        if(storeDesc!=null){
            setMtsCreator(storeDesc.optBoolean("isVerified"));
        }
        return storeDesc;
    }

    /**
     * Null when the profile has no badgeInfo; otherwise BadgeUtilsKt picks the URL for the type.
     */
    public String getBadgeInfo(String type) {

        if (badgeInfo == null) return null;

        return BadgeUtilsKt.getBadgeUrl(badgeInfo, type);
    }

    /**
     * For a known size, builds imgPre + "_" + size + that size's value + ".png": imgPre "p", size
     * "50x50" and value "a" give "p_50x50a.png". An unknown size or a missing map returns image.
     */
    public String getImageForSize(String size) {
        if (imageSizes == null) {
            return image;
        }

        if (imageSizes.get(size) != null) {
            return imageSizes.get("imgPre") + "_" + size + imageSizes.get(size) + ".png";
        }

        return image;
    }
}
