/*
 * Turns one story from the feed's JSON into fields. It also offers getters that build image URLs,
 * durations and sub-item lists from those fields. Both constructors get a JSON object, either
 * passed in or looked up in EventCache by key, and hand it to parseStory. parseStory reads each
 * key with opt* defaults, then calls applyButtonConfig, parseEvents, parseMedia and finally
 * getDurations, in that order. Sub-stories listed under "ss" are built recursively through the
 * cache-keyed constructor. A JSONException stops the remaining steps and is logged with the story
 * key instead of being thrown, so a failed parse leaves a partly filled object.
 */
package app.story2;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import analytics.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorririx.common.constants.ShareOptions;
import com.dorririx.common.creation.FavConfigModel;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.AppConstants;
import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.models.ArticleModel;
import com.dorririx.core.models.CheckedInLocation;
import com.dorririx.core.models.ConnectionQuality;
import com.dorririx.core.models.ImpressionsModel;
import com.dorririx.core.models.KoralPoll;
import com.dorririx.core.models.ProductCategory;
import com.dorririx.core.models.StoryEidNullException;
import com.dorririx.core.util.DataSaverManager;
import com.dorririx.libVideoPlayerApi.models.VideoDataModel;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import eventlog.EventCache;
import resource.ResourceProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many fields read here are inherited from BaseFeedItem (type, userId, caption, likeCount, replies
 * and others) and are filled by parseStory alongside the fields declared below.
 */
public class StoryModel extends BaseFeedItem {


    private String ncUrl;
    public String viewsShareUrl;

    public ProductCategory category;

    public ArticleModel article;
    public
    StoryButtonConfig buttonColor;
    public String buttonAction;
    /**
     * -1 marks that no "cnv" value was given; parseStory keeps the same sentinel as its default.
     */
    public
    long conversionValue = -1L;
    public String buyText;
    public String buyLink;
    public
    String callText;
    public String callPhone;
    private JSONObject buttonConfig;
    public long cardDuration;
    public long buttonDuration;
    public long initialDelay;
    private String footerButton;
    private String footerTitle;
    private String footerUrl;
    public JSONObject footerInfo;
    private boolean useMusic = false;
    private boolean useDuet = false;
    private boolean useRemix = false;
    public String featureContext = "";
    public String featureText;
    private String parentId2;
    private String userAvatar;
    private String userInitials;
    public String featureType;
    public String gift;
    public String featureValue;
    private boolean outOfStock = false;
    public boolean inStock;
    private ImpressionsModel impressions = null;
    private double itemPrice;
    private List<String> imageUrls;
    private long time;
    private int heartCount;
    @Deprecated
    long updatedAt2;
    private String tag = null;
    private String storyTag;
    private String userName;
    private int mediaType2;
    private boolean allowPrivate;
    @Deprecated
    private boolean allowDelete;


    @Deprecated
    private long createdAt2;
    private boolean deleted;
    private boolean hasMuteState = false;
    private boolean hasTime;
    private boolean showPrice;
    private boolean showMusicButton = false;
    private boolean widgetDisabled;
    private boolean commentsDisabled;

    public CheckedInLocation location;

    private String packageName;
    private boolean allowComments = false;

    /**
     * Fetched from the core dependency provider when the object is created; in this class it is
     * used only to log parse failures.
     */
    private Logger eventLogger = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getLogger();
    private List<String> pendingStoryIds = new ArrayList<>();
    private List<String> pendingUserIds = new ArrayList<>();


    private List<String> productImages;
    private List<String> productBlocks;
    private List<String> sideImages;
    private JSONObject simulationData;

    private FavConfigModel favConfig = null;

    /**
     * Never null: parseStory sets the shared EMPTY instance whenever "loop" is missing, and the
     * initializer covers a parse that fails earlier.
     */
    @NonNull
    public StoryEntityLoop loopConfig = StoryEntityLoop.Companion.getEMPTY();
    private KoralPoll poll;

    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    private VideoDataModel videoData = null;

    private String sourceId;

    /**
     * Downloads are refused only when "package" equals the string form of ShareOptions.DOWNLOAD; a
     * null or empty package allows them.
     */
    public boolean isDownloadAllowed() {
        return TextUtils.isEmpty(packageName) || !packageName.equals(ShareOptions.DOWNLOAD.toString());
    }

    public boolean hasAppVideo() {

        // True only when a video URL exists and contains AppConstants.domainSuffix; any other
        // non-empty URL makes hasVideo true but not this.
        return !TextUtils.isEmpty(getVideoUrl()) && getVideoUrl().contains(AppConstants.domainSuffix);
    }

    public boolean hasVideo() {
        return !TextUtils.isEmpty(getVideoUrl());
    }

    /**
     * parseStory calls this after its own "i" image loop. Images found here are therefore appended
     * to imageUrls, and they overwrite imageBase, imageSizes and imagePrefix set earlier. A "time"
     * value replaces the default mediaTime.
     */
    public void parseMedia(JSONObject media) {
        if (media != null) {
            JSONObject newImages = media.optJSONObject("i");
            JSONObject newVideo = media.optJSONObject("v");

            if (media.has("time")) {
                mediaTime = media.optDouble("time");
            }

            if (newImages != null) parseImages(newImages);

            if (newVideo != null) {
                // When the video block parses, its playable URL at index 0 replaces the "video"
                // value, picked by whether data saver is on. When it returns null, the earlier URL
                // stays.
                videoData = VideoDataModel.Companion.parse(newVideo.toString());
                if (videoData != null)
                    videoUrl = videoData.getPlayableUrl(0, DataSaverManager.INSTANCE.isDataSaverActive());
            }
        }
    }

    public String getUserName() {

        // Never returns null, so callers can display or concatenate it directly.
        return TextUtils.isEmpty(userName) ? "" : userName;

    }

    /**
     * Example: with prefix "p/", imageBase "b", sizes {"540":"960"} and key "540", the result is
     * "p/b_540x960.jpeg". A key missing from a non-empty sizes object returns sourceId, which may
     * be null.
     */
    public String getImageUrl(String key, boolean dfault) {

        String imageUrl = sourceId;

        final JSONObject sizes = getImageSizes();
        final String prefix = getImagePrefix();
        final String ibase = imageBase;

        if (sizes == null || sizes.length() == 0) {
            // With no size data, dfault chooses between the unsized full image URL and null.
            if (dfault)
                return prefix + ibase + getImageExtension();
            else
                return null;
        }

        if (sizes.has(key)) {
            imageUrl = prefix + ibase + "_" + key + "x" + sizes.optString(key) + getImageExtension();
        }

        return imageUrl;
    }

    /**
     * An empty category name is reported as null, the same as having no category.
     */
    public String getCategoryName() {
        if (category == null) return null;
        if (TextUtils.isEmpty(category.name)) return null;
        return category.name;
    }

    /**
     * Milliseconds read from "c", or the parse time when "c" was missing or zero. This differs
     * from the inherited createdAt string, which is filled from "verb".
     */
    public long getCreatedAt() {
        return createdAt2;
    }

    public UserProfile getUserProfile() {
        return author;
    }

    /**
     * Builds a new list on every call from the "subArr" array and skips entries that are not
     * objects. The result is empty, never null, when there is no array.
     */
    public List<RemoteMediaConfig> getSubItems() {
        List<RemoteMediaConfig> subItems = new ArrayList<>();
        if (subArray != null && subArray.length() > 0) {
            for (int i = 0; i < subArray.length(); i++) {
                JSONObject object = subArray.optJSONObject(i);
                if (object != null)
                    subItems.add(new RemoteMediaConfig(object));
            }
        }
        return subItems;
    }

    public String getImageExtension() {
        return ".jpeg";
    }


    public String getImagePrefix() {
        return imagePrefix;
    }


    private String simId;

    /**
     * Public and overwritten by each image entry read, so the last "base" parsed wins.
     */
    public String imageBase;

    private String imagePrefix;

    public JSONObject getImageSizes() {
        return imageSizes;
    }

    private JSONObject imageSizes;

    private JSONArray subStoryIds;
    private JSONArray imageList;

    private JSONArray subArray;

    /**
     * Filled from "ss" entries, each loaded from EventCache by its id.
     */
    private List<StoryModel> subStories = new ArrayList<>();

    private JSONArray subImageData;

    public double getMediaTime() {
        return mediaTime;
    }

    /**
     * Default used when neither the media block nor anything else supplies a "time"; it also
     * becomes the first entry of durations.
     */
    private double mediaTime = 5.0;

    private String cachedImage = null;


    private JSONArray animationValues;
    private JSONArray animationOffsets;


    /**
     * Maps connection quality to an image width string. MODERATE and POOR both map to "350"
     * because qualityWidths holds that value twice, and UNKNOWN gets the same "540" as GOOD.
     */
    private static final Map<ConnectionQuality, String> widthByQuality = new HashMap<>();
    private static final String[] qualityWidths = new String[]{"350", "350", "540", "720"};

    static {
        widthByQuality.put(ConnectionQuality.EXCELLENT, qualityWidths[3]);
        widthByQuality.put(ConnectionQuality.GOOD, qualityWidths[2]);
        widthByQuality.put(ConnectionQuality.UNKNOWN, qualityWidths[2]);
        widthByQuality.put(ConnectionQuality.MODERATE, qualityWidths[1]);
        widthByQuality.put(ConnectionQuality.POOR, qualityWidths[0]);
    }

    /**
     * Holds the width and height taken from the first image's matching size key, e.g. (540, 960)
     * for key "540x960".
     */
    private Pair<Integer, Integer> sizePair = null;

    private boolean openProfile;
    private boolean showFeatureLabel;

    private Gson gson;

    private boolean uploaded = false;

    /**
     * Recomputed from scratch on every getDurations call.
     */
    private double totalDuration;
    private List<Double> durations;

    public String getTag() {
        return tag;
    }


    /**
     * gson must exist before parseStory runs, because parsing uses it for articles and
     * impressions.
     */
    public StoryModel(final JSONObject jsonObj, String ekey) {
        gson = new Gson();
        parseStory(jsonObj, ekey);
    }

    /**
     * Loads the story from EventCache by key with an empty short link.
     */
    public static StoryModel fromId(String eid) {
        return createStory(eid, "");
    }


    public StoryModel(String ekey, String downloadUrl) {
        gson = new Gson();
        this.shortLink = downloadUrl;
        // When the cache has nothing for ekey, obj is null. parseStory then logs the failure and
        // leaves every field at its initial value.
        final JSONObject obj = EventCache.getInstance().getJson(ekey);
        parseStory(obj, ekey);
    }

    /**
     * Order matters here: "bcon" is read before applyButtonConfig, replies is reset before
     * parseEvents, the "i" images come before parseMedia appends its own, and "subArr" is stored
     * before getDurations. likeCount is read from "lc", then "pc", then "prodInfo"."pc", and the
     * last assignment reached wins.
     */
    private void parseStory(JSONObject jsonObj, String eid) {
        try {
            if (jsonObj == null) {
                // Turns a missing object into a JSONException so the catch block logs it together
                // with the story key.
                throw new JSONException("json Object null");
            }

            setType("story");
            userId = jsonObj.optString("id", "");

            // Records whether the key exists at all, since optBoolean alone returns false both for
            // an absent key and for false.
            hasMuteState = jsonObj.has("ismuted");
            verified = jsonObj.optBoolean("ismuted", false);

            thumbnailUrl = jsonObj.optString("t", "");
            if (thumbnailUrl == null) thumbnailUrl = "";

            createdAt2 = jsonObj.optLong("c");
            // Missing or zero timestamps fall back to the current time, so later code never sees
            // 0.
            if (createdAt2 == 0) createdAt2 = System.currentTimeMillis();

            updatedAt2 = jsonObj.optLong("u");
            if (updatedAt2 == 0) updatedAt2 = System.currentTimeMillis();

            JSONObject koralObj = jsonObj.optJSONObject("koralPoll");
            if (koralObj != null) {
                poll = new KoralPoll(koralObj.optBoolean("enabled", false));
            }

            legacyFlag = jsonObj.optBoolean("ff", false);

            liked = jsonObj.optBoolean("lf", false);
            legacyLevel = jsonObj.optInt("fc", 0);
            likeCount = jsonObj.optInt("lc", 0);


            storyTag = jsonObj.optString("s_tag");

            rank = jsonObj.optInt("vc", 0);
            caption = jsonObj.optString("svc");
            // Left null when absent; getImageUrl returns this value when a requested size key is
            // not found.
            sourceId = jsonObj.optString("si", null);
            createdAt = jsonObj.optString("verb", "");
            subStoryCount = jsonObj.optInt("ssc", 0);

            nickname = jsonObj.optString("ty", "st");

            hidden = jsonObj.optBoolean("rpf", false);
            pinned = jsonObj.optBoolean("isPrivate", false);
            sortIndex = jsonObj.optInt("sh_c", 0);

            allowDelete = jsonObj.optBoolean("allowDelete", true);
            allowPrivate = jsonObj.optBoolean("allowPrivate", true);

            allowComments = jsonObj.optBoolean("alcom", true);

            videoUrl = jsonObj.optString("video", null);

            parentId2 = jsonObj.optString("parent", null);

            packageName = jsonObj.optString("package", null);

            deleted = jsonObj.optBoolean("isDeleted", false);

            heartCount = jsonObj.optInt("n_hrt");

            cachedImage = jsonObj.optString("cachedImage");

            JSONObject musicConfig = jsonObj.optJSONObject("musicConfig");
            if (musicConfig != null) {
                useMusic = musicConfig.optBoolean("use-music");
                useDuet = musicConfig.optBoolean("use-duet");
                useRemix = musicConfig.optBoolean("use-remix");
            }

            showMusicButton = jsonObj.optBoolean("showMusicBtn");

            JSONObject favObject = jsonObj.optJSONObject("fav");
            if (favObject != null) {
                favConfig = FavConfigModel.Companion.fromJson(favObject);
            }

            openProfile = jsonObj.optBoolean("openProfile", true);
            commentsDisabled = jsonObj.optBoolean("disableComments");

            JSONObject loopObject = jsonObj.optJSONObject("loop");
            if (loopObject != null) {
                loopConfig = new StoryEntityLoop(loopObject.optInt("count", 0),
                        loopObject.optString("action", null));
            } else loopConfig = StoryEntityLoop.Companion.getEMPTY();

            // Read before applyButtonConfig so the button block can be applied from the stored
            // buttonConfig.
            conversionValue = jsonObj.optLong("cnv", -1);
            buttonConfig = jsonObj.optJSONObject("bcon");

            initialDelay = jsonObj.optLong("initialDelayInMillis");
            // buttonDuration uses -1 when absent, while initialDelay and cardDuration default to
            // 0.
            buttonDuration = jsonObj.optLong("btnDurationInMillis", -1);
            cardDuration = jsonObj.optLong("cardDurationInMillis");

            // Only the first article is converted. A failure reading it raises JSONException,
            // which ends parsing through the catch below.
            if (jsonObj.has("articles") && jsonObj.optJSONArray("articles").length() > 0)
                article = gson.fromJson(jsonObj.optJSONArray("articles").get(0).toString(), ArticleModel.class);

            footerInfo = jsonObj.optJSONObject("f_info");

            if (footerInfo != null) {
                footerButton = footerInfo.optString("bt");
                footerTitle = footerInfo.optString("t");
                footerUrl = footerInfo.optString("url");
            }

            // Depends on buttonConfig having been assigned from "bcon" above.
            applyButtonConfig();

            JSONObject impressionsObj = jsonObj.optJSONObject("impression");
            if (impressionsObj != null) {
                // The TypeToken gives Gson the full ImpressionsModel type to deserialize into.
                Type impressionType = new TypeToken<ImpressionsModel>() {
                }.getType();
                impressions = gson.fromJson(impressionsObj.toString(), impressionType);
            }

            widgetDisabled = jsonObj.optBoolean("isWidgetDisabled", false);

            JSONObject catObject = jsonObj.optJSONObject("category");
            if (catObject != null) {
                category = new ProductCategory(catObject.optString("n"), catObject.optString("id"));
            }

            if (jsonObj.has("i_price"))
                itemPrice = jsonObj.optDouble("i_price");

            showPrice = jsonObj.optBoolean("showPrice");

            // hasTime separates a missing "time" from a present one. When present but unreadable
            // as a long, time becomes -1.
            if (jsonObj.has("time")) {
                hasTime = true;
                time = jsonObj.optLong("time", -1);
            }

            replyCount = jsonObj.optInt("rc", 0);

            mediaType2 = jsonObj.optInt("mdType", -1);

            JSONObject checkedInLocation = jsonObj.optJSONObject("location");

            if (checkedInLocation != null) {
                location = CheckedInLocation.fromJson(checkedInLocation);
            }
            simulationData = jsonObj.optJSONObject("simData");

            // A fresh list must exist before parseEvents adds replies to it.
            replies = new ArrayList<>();
            JSONArray comments = jsonObj.optJSONArray("com");


            shareCount = jsonObj.optInt("cc", 0);

            parseEvents(comments);

            imagePrefix = jsonObj.optString("imgPre", "");

            JSONArray extPreq = jsonObj.optJSONArray("extPref");

            // Entries that getString cannot read are skipped, so the list may be shorter than the
            // JSON array.
            if (extPreq != null && extPreq.length() > 0) {
                preferences = new ArrayList<>(extPreq.length());
                for (int i = 0; i < extPreq.length(); i++) {
                    try {
                        preferences.add(extPreq.getString(i));
                    } catch (JSONException ignored) {
                    }
                }
            }

            // Only the first entry decides the size suffix. mode > 0 selects keys containing
            // "350x", otherwise "540x", and the last matching key in iteration order wins. Later
            // entries reuse that extension with an empty dValue. Example: prefix "p/", entries
            // with bases "a" and "b", first "ni" {"540x960":"q"}, mode 0, gives "p/a_540x960_q"
            // and "p/b_540x960".
            imageList = jsonObj.optJSONArray("i");

            imageUrls = new ArrayList<>();

            if (imageList != null) {
                int mode;
                String extension = "";
                String dValue;
                for (int i = 0; i < imageList.length(); i++) {

                    JSONObject imageObj = imageList.optJSONObject(i);

                    if (imageObj != null) {
                        imageBase = imageObj.optString("base");

                        if (i == 0) {
                            mode = imageObj.optInt("mode", 0);
                            imageSizes = imageObj.optJSONObject("ni");
                            dValue = "";
                            if (imageSizes != null) {
                                Iterator<?> it = imageSizes.keys();

                                while (it.hasNext()) {
                                    String key = it.next().toString();
                                    String sizeMode = mode > 0 ? "350x" : "540x";
                                    if (key.contains(sizeMode)) {
                                        dValue = imageSizes.optString(key, "");
                                        // the height follows the 4-character width prefix, e.g. "540x960"
                                        int dValue2 = Integer.parseInt(key.substring(4));
                                        int width = mode > 0 ? 350 : 540;
                                        extension = "_" + key;
                                        sizePair = new Pair<>(width, dValue2);
                                    }
                                }
                            }
                            // Full-size URL of the first image only; later entries do not change
                            // it.
                            bio = imagePrefix + imageObj.optString("base") + ".jpeg";
                        } else {
                            dValue = "";
                        }
                        String url;
                        if (dValue != null && !dValue.equals("")) {
                            url = imagePrefix + imageObj.optString("base") + extension + "_" + dValue;
                        } else {
                            url = imagePrefix + imageObj.optString("base") + extension + dValue;
                        }
                        imageUrls.add(url);
                    }
                }
            }

            // Set only when at least one image URL was built.
            if (imageUrls.size() > 0) mediaType = imageUrls.get(0) + ".jpeg";

            subImageData = jsonObj.optJSONArray("subi");
            subStoryIds = jsonObj.optJSONArray("ssid");
            simId = jsonObj.optString("sim");

            JSONArray subStoryArray = jsonObj.optJSONArray("ss");
            if (subStoryArray != null) {
                for (int i = 0; i < subStoryArray.length(); i++) {
                    JSONObject object = subStoryArray.optJSONObject(i);
                    if (object == null) continue;
                    // Recursive: each sub-story is loaded from the cache by its "id" and parses
                    // its own "ss" in turn.
                    StoryModel subStory = new StoryModel(object.optString("id"), "");
                    subStories.add(subStory);
                }
            }

            authorName = jsonObj.optString("db");

            // When "db" names a cached user, the author profile supplies avatar, initials and
            // name. Otherwise, if "db" is an inline object, only its avatar is taken.
            if (authorName != null && EventCache.getInstance().getJson(authorName) != null) {
                author = UserProfile.fromJson(EventCache.getInstance().getJson(authorName));
                userAvatar = author.getAvatar();
                userInitials = author.getInitials();
                userName = author.getName();
            } else {
                JSONObject avatarUser = jsonObj.optJSONObject("db");
                if (avatarUser != null) {
                    userAvatar = UserProfile.fromJson(avatarUser).getAvatar();
                }
            }

            likeCount = jsonObj.optInt("pc", 0);
            caption = jsonObj.optString("txt", "");
            avatarUrl = jsonObj.optString("url", "");
            tweetText = jsonObj.optString("tweetText", "Hey, Check this out ");

            JSONArray prodImg = jsonObj.optJSONArray("pimg");
            if (prodImg != null) {
                productImages = new ArrayList<>();
                int length = prodImg.length();
                for (int i = 0; i < length; i++) {
                    // JSON null entries are stored as null; other values are kept as strings.
                    productImages.add(prodImg.optString(i, null));
                }
            }

            JSONArray productBlocks = jsonObj.optJSONArray("pBlocks");
            if (productBlocks != null) {
                this.productBlocks = new ArrayList<>();
                int length = productBlocks.length();
                for (int i = 0; i < length; i++) {
                    this.productBlocks.add(productBlocks.optString(i, ""));
                }
            }

            JSONArray sideImages = jsonObj.optJSONArray("simg");
            if (sideImages != null) {
                this.sideImages = new ArrayList<>();
                for (int i = 0; i < sideImages.length(); i++) {
                    this.sideImages.add(sideImages.optString(i, ""));
                }
            }

            subImages = jsonObj.optJSONArray("subi");

            outOfStock = jsonObj.optBoolean("oos", false);
            // Always the opposite of outOfStock, which defaults to false, so a story without "oos"
            // is in stock.
            inStock = !outOfStock;

            likeInfo = jsonObj.optJSONArray("likeInfo");

            JSONArray commentList = jsonObj.optJSONArray("comList");
            if (commentList != null && commentList.length() > 0) {
                parseComments(commentList);
            }

            productInfo = jsonObj.optJSONObject("prodInfo");

            // When "prodInfo" is present, its "pc" replaces likeCount and defaults to 0 when
            // missing.
            if (productInfo != null) {
                productText = productInfo.optString("txt");
                likeCount = productInfo.optInt("pc");
                productDetails = productInfo.optJSONArray("pDetail");
                productUrl = productInfo.optString("url");
            }

            // Runs after the "i" loop so media images are appended to the list built there.
            parseMedia(jsonObj.optJSONObject("media"));

            subArray = jsonObj.optJSONArray("subArr");

            // Called after subArray is set, so the cached durations include sub-items. Later
            // changes to mediaTime are not reflected, because the list is reused while non-empty.
            getDurations();

            JSONObject animObject = jsonObj.optJSONObject("anim");
            if (animObject != null) {
                animationValues = animObject.optJSONArray("v");
                animationOffsets = animObject.optJSONArray("o");
            }

            ncUrl = jsonObj.optString("nctitle");
            ncUrl = jsonObj.optString("ncurl");

            viewsShareUrl = jsonObj.optString("views_shareurl");

            gift = jsonObj.optString("gift");

            tag = jsonObj.optString("tag");

        } catch (JSONException e) {

            // Example message: "json Object null eid : abc" for a missing object with key "abc"; a
            // null key contributes an empty string.
            String errorMessage = e.getMessage();
            String message = (errorMessage != null ? errorMessage : "") + " eid : " + (eid != null ? eid : "");
            eventLogger.logException(new StoryEidNullException(message));
        }

    }

    /**
     * Does nothing without "bcon". Each sub-block is optional, and missing texts or colors fall
     * back to the literal defaults given here. buttonAction becomes "" whenever a button config
     * exists but has no "btAction".
     */
    private void applyButtonConfig() {
        if (buttonConfig != null) {
            JSONObject call = buttonConfig.optJSONObject("call");
            if (call != null) {
                callText = call.optString("text", "CALL US");
                callPhone = call.optString("phoneNumber");
            }

            JSONObject buy = buttonConfig.optJSONObject("buy");
            if (buy != null) {
                buyText = buy.optString("text", "BUY NOW");
                buyLink = buy.optString("link");
            }

            JSONObject colors = buttonConfig.optJSONObject("buttonColor");
            if (colors != null) {
                buttonColor = new StoryButtonConfig(colors.optString("startCol", "#fb3963"),
                        colors.optString("endCol", "#fb3963"), colors.optString("strokeCol", "#FFFFFF"));
            }

            buttonAction = buttonConfig.optString("btAction", "");

            JSONObject feature = buttonConfig.optJSONObject("pFeat");
            if (feature != null) {
                featureType = feature.optString("type");
                featureText = feature.optString("txt");
                featureValue = feature.optString("val");
                featureContext = feature.optString("context");
                showFeatureLabel = feature.optBoolean("sfl", false);
            }
        }
    }

    /** The item type of the block ("story" once parsed), as the feed's block lists name it. */
    public String getStoryType() {
        // Returns the inherited type field, which parseStory sets before reading anything else.
        return type;
    }

    /**
     * Same as the two-argument constructor: the story JSON comes from EventCache under ekey.
     */
    public static StoryModel createStory(String ekey, String downloadUrl) {
        return new StoryModel(ekey, downloadUrl);
    }


    /**
     * Replaces any previous list. Entries that are not objects are added as null, so the list
     * length matches the JSON array.
     */
    private void parseComments(JSONArray commentList) {
        comments = new ArrayList<>();
        for (int i = 0; i < commentList.length(); i++) {
            JSONObject comment = commentList.optJSONObject(i);
            comments.add(comment);
        }
    }

    /**
     * Removes the entity keyed by this story's userId from the user manager on every call, even
     * when there are no events. Replies are fetched only while a user is signed in, and only for
     * event ids not in the session's userIds. Ids that FeedComment cannot resolve are dropped.
     */
    private void parseEvents(JSONArray eventIds) {
        CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getUserManager().removeEntityById(userId);

        if (eventIds != null && eventIds.length() != 0) {
            String eid = "";
            for (int i = 0; i < eventIds.length(); i++) {
                JSONObject event = eventIds.optJSONObject(i);
                if (event == null) continue;
                eid = event.optString("eid");
                if (UserSession.getInstance().getCurrentUser() != null && !UserSession.getInstance().userIds.contains(eid)) {
                    FeedComment comment = FeedComment.fetchById(eid);
                    if (comment != null) {
                        replies.add(comment);
                    }
                }
            }
        }

    }


    /**
     * Reads the "media" image block. Example: prefix "p/", base "m", ni {"540":"960"} gives
     * "p/m_540x960". Without a "540" size the URL is just "p/m".
     */
    private void parseImages(JSONObject imagesObj) {
        imageSizes = imagesObj.optJSONObject("ni");

        imageBase = imagesObj.optString("base");

        JSONArray extPreq = imagesObj.optJSONArray("pref");
        if (extPreq != null && extPreq.length() > 0) {
            preferences = new ArrayList<>(extPreq.length());
            for (int i = 0; i < extPreq.length(); i++) {
                try {
                    preferences.add(extPreq.getString(i));
                } catch (JSONException ignored) {
                }
            }
        }

        imagePrefix = imagesObj.optString("pre");
        String t = "";
        String dKey = "";
        if (imageSizes != null && imageSizes.has("540")) {
            t = imageSizes.optString("540", "");
            dKey = "_540x";
        }
        bio = new StringBuilder(imagePrefix).append(imagesObj.optString("base")).append(".jpeg").toString();
        String url = new StringBuilder(imagePrefix).append(imagesObj.optString("base")).append(dKey).append(t).toString();
        // Creates the list lazily in case it is empty; after parseStory it already exists, so the
        // URL is appended.
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        imageUrls.add(url);
    }

    /**
     * Builds the list once: media time first, then each sub-item's duration in order. Example:
     * mediaTime 5.0 with sub-items 3.0 and 4.0 gives [5.0, 3.0, 4.0] and totalDuration 12.0.
     */
    public double[] getDurations() {
        if (durations == null || durations.isEmpty()) {
            durations = new ArrayList<>();
            durations.add(getMediaTime());
            List<RemoteMediaConfig> subFiles = getSubItems();
            if (subFiles != null) for (RemoteMediaConfig config : subFiles) {
                if (config != null) durations.add(config.getDuration());
            }
        }
        // Reset before summing so repeated calls do not accumulate.
        totalDuration = 0;

        double[] durs = new double[durations.size()];
        for (int i = 0; i < durations.size(); i++) {
            double duration = durations.get(i);

            totalDuration += duration;
            durs[i] = durations.get(i);
        }

        return durs;
    }

    public UserProfile getUser() {
        return author;
    }

    public VideoDataModel getVideoData() {
        return videoData;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Set from "video" and possibly replaced by the playable URL from the media block.
     */
    private String videoUrl;

    private JSONObject productInfo;
    private String productText;
    private JSONArray productDetails;
    private String productUrl;
    private JSONArray subImages;

    private List<String> preferences;
    private JSONArray likeInfo;
    /**
     * Replaced only when "comList" has at least one entry; otherwise it stays an empty list.
     */
    private List<JSONObject> comments = new ArrayList<JSONObject>();
    private int subStoryCount;
}
