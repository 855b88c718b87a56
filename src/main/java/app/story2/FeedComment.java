/*
 * Builds a comment from its JSON record: scalar fields, an optional media link normalised by
 * parseLink, and author details copied from a stored user profile. fetchById looks the record up
 * by id in the shared bulk JSON store. The constructor calls parseLink before the link branch
 * because linkData decides whether that branch runs.
 */
package app.story2;

import android.text.TextUtils;

import com.dorririx.common.di.AppComponentDependencies;
import com.dorririx.common.di.CommonComponentHolder;
import com.dorririx.common.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedComment extends BaseFeedItem {

    Boolean irFlag;
    Boolean tick = false;
    private boolean offline;
    private String text;
    private long commentTime;
    private String name;
    private String image;
    private String userKey;
    private UserProfile user;
    private String tempId;
    private String entityId;
    private String commentType;
    private boolean hiddenFlag = false;
    private String verb;
    private int columnId;
    private String linkType;
    private JSONObject linkData;
    private String thumb;
    private String fullUrl;
    private JSONObject networkInfo;
    private String baseUrl;
    private String imagePrefix;
    private String extension;
    private String headline;
    private String initials;
    private boolean offlineFlag = false;

    public FeedComment(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when id is missing, so a record without it cannot be
        // built; the id is stored in the inherited userId field.
        this.userId = jsonObject.getString("id");
        this.text = jsonObject.optString("txt");
        this.commentTime = jsonObject.optLong("c", 0);
        this.userKey = jsonObject.optString("db");
        this.entityId = jsonObject.optString("eid", null);
        this.likeCount = jsonObject.optInt("lc", 0);
        this.liked = jsonObject.optBoolean("lf", false);
        this.hiddenFlag = jsonObject.optBoolean("h", false);
        this.verb = jsonObject.optString("verb", "");
        JSONObject linkObj = jsonObject.optJSONObject("link");
        parseLink(linkObj);
        this.tempId = jsonObject.optString("tempId", null);
        // linkData is non-null only when a link object exists and, for gifts, was rebuilt without
        // error; the type is still read from the raw link object.
        if (linkData != null) {
            this.offlineFlag = jsonObject.optBoolean("isOff");
            this.linkType = linkObj.optString("ty");
            // optString returns an empty string when ty is absent, so equals never sees null.
            if (this.linkType.equals("img")) {
                this.imagePrefix = linkObj.optString("imgPre");
                JSONArray pref = linkObj.optJSONArray("extPref");
                // The first extPref entry wins; with a missing or empty array the extension falls
                // back to .jpg.
                if (pref != null && pref.length() > 0)
                    this.extension = pref.optString(0);
                else this.extension = ".jpg";
                if (!TextUtils.isEmpty(imagePrefix)) {
                    JSONArray imgs = linkObj.optJSONArray("i");
                    if (imgs != null && imgs.length() > 0) {
                        // Only the first image entry is used; getJSONObject throws if that entry
                        // is not an object, failing the whole constructor.
                        JSONObject img = imgs.getJSONObject(0);
                        this.baseUrl = img.optString("base");
                        this.networkInfo = img.optJSONObject("ni");

                    }
                }
            } else if (linkType.equals("gif")) {
                thumb = linkObj.optString("thumb");
                fullUrl = linkObj.optString("full");
            } else if (linkType.equals("gift")) {
                // Gift links use the single vgurl for both the full image and the thumbnail.
                fullUrl = linkObj.optString("vgurl");
                thumb = linkObj.optString("vgurl");
            }


        }

        this.commentType = "comment";
        this.offline = jsonObject.optBoolean("isOffline", false);
        this.columnId = jsonObject.optInt("ColumnID", -1);

        this.irFlag = jsonObject.optBoolean("ir", false);
        // userKey comes from db and is empty when db is absent; without a profile, name, image,
        // initials and headline stay null and tick stays false.
        UserProfile userProfile = UserProfile.loadUser(userKey);
        if (userProfile != null) {
            this.user = userProfile;
            user.setExtraText("ucomment");
            this.image = user.getImage();
            this.name = user.getName();
            this.tick = user.isTick();
            this.initials = user.getInitials();
            this.headline = user.getHeadline();
            this.initials = user.getInitials();
        }
    }

    public static FeedComment fetchById(String commentId) {
        // A null id returns before the dependency provider is touched.
        if (commentId == null) return null;

        AppComponentDependencies appComponentDependencies = CommonComponentHolder.INSTANCE.getDependenciesProvider().invoke();
        JSONObject jsonObject = appComponentDependencies.getBulkJsonStore().getJson(commentId);
        if (jsonObject == null) return null;
        // Parse errors are swallowed, so callers get null for both a missing and a malformed
        // record.
        try {
            return new FeedComment(jsonObject);
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Gift links are rebuilt into a new object with vgurl copied into both thumb and full, plus
     * giftGif and vgid when present; any other type is kept as the same object. Example: {ty:gift,
     * vgurl:u} becomes {ty:gift, thumb:u, full:u}.
     */
    public void parseLink(JSONObject link) {
        if (link == null) return;
        String type = link.optString("ty");
        if (type.equals("gift")) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("ty", type);
                obj.put("thumb", link.optString("vgurl"));
                obj.put("full", link.optString("vgurl"));
                if (link.has("giftGif")) {
                    obj.put("giftGif", link.optString("giftGif"));
                }

                if (link.has("vgid")) {
                    obj.put("vgid", link.optString("vgid"));
                }

                linkData = obj;
                return;
            } catch (JSONException e) {
                // On failure linkData keeps its previous value, which is null on first
                // construction, so the constructor skips the link branch.
                e.printStackTrace();
                return;
            }
        }

        linkData = link;
    }
}
