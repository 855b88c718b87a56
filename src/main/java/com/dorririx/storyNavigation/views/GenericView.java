/*
 * Renders a card described by JSON as child views placed inside one centered FrameLayout. It also
 * redraws the card's share description onto a Bitmap, which is saved or shared as an image or,
 * with a video overlay, exported over that video. bind records the card id and loads the card from
 * the local database; refresh rebuilds the views through setData and renderOverlays, which
 * dispatch each overlay by its "ty" key to an add method ending in addViewWithLayout. The
 * package's share listeners and runnables read and write this view's package-private share fields
 * and call renderOverlayBitmap, requestSavePermission and saveAndShare in that order.
 */
package com.dorririx.storyNavigation.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.request.Request;
import com.google.android.exoplayer2.ui.PlayerView;
import com.dorririx.ads.R;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.core.adapter.BaseRecyclerViewAdapter;
import com.dorririx.core.database.LocalDatabase.DatabaseHolder;
import com.dorririx.core.imageLoading.ImageDiskCache;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.imageLoading.transforms.CircleTransform;
import com.dorririx.core.models.ProfileModel;
import com.dorririx.core.permission.PermissionManager;
import com.dorririx.core.permission.PermissionManager2;
import com.dorririx.core.permission.PermissionRequest2;
import com.dorririx.core.util.ActionCallback;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.Callback;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.FileUtils;
import com.dorririx.core.util.LoginUserConfig;
import com.dorririx.core.util.MediaNotifier;
import com.dorririx.core.util.Navigator;
import com.dorririx.core.util.TextHelpers;
import com.dorririx.core.views.EditableImageView;
import com.dorririx.core.views.UniversalRecyclerView;
import com.dorririx.creation.av.AVUtils;
import com.dorririx.creation.models.MediaEntry;
import com.dorririx.creation.models.MediaItem;
import com.dorririx.creation.models.StoryObject;
import com.dorririx.model.LoginUser;
import com.dorririx.platform.video.VideoPlayer;
import com.dorririx.storyNavigation.state.ViewState;
import com.dorririx.util.ShareUtil;

import app.features.analytics.AnalyticsTracker;
import app.features.decoration.ListDividerDecoration;
import app.features.navigation.ActivityNavigator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overlay geometry follows one convention throughout: x and y are fractions of the card size, and
 * px and py are fractions of the overlay's own size subtracted from that point. So px=py=0.5
 * centers the overlay on (x, y), and px=py=0 puts its top-left corner there.
 */
public class GenericView extends StoryCardView {
    /**
     * Id of the bound card. bind compares against it to skip rebinding the same card, and
     * renderOverlays stores it as the view tag.
     */
    private String cardId;
    /**
     * Only reported as the is_blocker field of click analytics; set through setBlocker.
     */
    private boolean isBlocker;
    /**
     * Full card JSON loaded from the local database. Its viewData builds the views, its shareData
     * is rendered for sharing, and its trackData feeds analytics.
     */
    private JSONObject cardData;
    /**
     * The JSON object passed to bind; reportPlayState writes allowPlay into this same object
     * before sending it.
     */
    private JSONObject trackingData;
    private ActionCallback progressListener;
    /**
     * Adapter callback told when the first image finishes loading on a card without video.
     */
    private ActionCallback imageLoadListener;

    // views
    private FrameLayout container;

    // rendering
    private Map<String, String> videoUrls = new HashMap<>();
    /**
     * Card size after fitting the declared vw/vh into the screen; every fractional size and
     * position in addViewWithLayout is relative to these two values.
     */
    private int viewHeight, viewWidth;
    /**
     * Cleared while a user image overlay is loading. ShareListener refuses to share until the
     * image load listener sets it back.
     */
    boolean contentLoaded = true;

    // resources
    private int imageCount;
    /**
     * Set once the first image has loaded on a card with no video; sent in play-state tracking.
     */
    private boolean allowPlay;
    boolean autoPlay; // set when a video was added before any image

    // sharing
    boolean bitmapReady;
    /**
     * True from a share-button press until the share finishes or fails; while set, taps on the
     * user image are refused.
     */
    boolean shareInProgress;
    /**
     * Share render of the card, produced by RenderOverlaysRunnable and written to a file or
     * exported by saveAndShare.
     */
    Bitmap renderedBitmap;
    /**
     * Local file of the downloaded video overlay, set during the share render. When non-empty,
     * saveAndShare exports a video instead of saving an image.
     */
    private String videoPath;

    public GenericView(Context context) {
        this(context, null);
    }

    public GenericView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The container is created here but attached only in renderOverlays, so it has no parent until
     * the first render.
     */
    public GenericView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new FrameLayout(context);
    }

    /**
     * Only stores state and loads the card JSON; nothing is drawn until refresh. A repeat bind
     * with the same id returns early, keeping the current views and share state, while a different
     * id clears everything first. An empty id leaves the view reset with no card data or
     * callbacks.
     */
    @Override
    public void bind(JSONObject data, BaseRecyclerViewAdapter adapter, ViewState state) {
        super.bind(data, adapter, state);
        if (data == null) {
            return;
        }

        String cardId = data.optString("id");
        if (this.cardId != null && this.cardId.equals(cardId)) {
            // already bound to this card
            return;
        }

        resetState();
        this.cardId = cardId;

        if (!TextUtils.isEmpty(cardId)) {
            trackingData = data;
            progressListener = adapter.getCallback("onProgress");
            imageLoadListener = adapter.getCallback("onImageLoad");
            // Rendering uses the stored copy from the local database, not the JSON passed in; that
            // JSON only serves as tracking data.
            cardData = DatabaseHolder.getInstance().getCard(cardId);
        }
    }

    /**
     * Cards whose first media was a video start or pause videos as visibility changes. Other cards
     * only try to resume a stalled image request when shown, and do nothing when hidden.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (autoPlay) {
            if (visible) {
                onVideoStart();
            } else {
                pauseVideos();
            }
        } else {
            if (visible) {
                resumeImageRequest();
            }
        }
    }

    /**
     * Rebuilds every overlay view from cardData, then reports play state, starts video or image
     * loading according to autoPlay, and logs a view event on every call.
     */
    @Override
    public void refresh() {
        setData(cardData);
        reportPlayState();
        if (autoPlay) {
            onVideoReady();
        } else {
            resumeImageRequest();
        }
        trackView();
    }
    
    /**
     * Clears views, share output and play flags, so nothing from a previously bound card (rendered
     * bitmap, saved file, downloaded video path) carries into the next card's share.
     */
    private void resetState() {
        removeAllViews();
        if (container != null) {
            container.removeAllViews();
        }

        renderedBitmap = null;
        bitmapReady = false;
        cardData = null;
        savedFilePath = null;
        videoPath = null;
        imageCount = 0;
        autoPlay = false;
        shareInProgress = false;
        contentLoaded = true;

        // reset rendering
        imageCount = 0;
        videoUrls.clear();
        allowPlay = false;
    }

    /**
     * The card stays INVISIBLE until the last overlay's posted layout runnable in
     * addViewWithLayout shows it. With a null object it stays invisible and empty. The image count
     * and video map are reset here because the add methods rebuild them.
     */
    public void setData(JSONObject object) {
        setVisibility(INVISIBLE);
        removeAllViews();
        if (container != null) {
            container.removeAllViews();
        }
        imageCount = 0;
        videoUrls.clear();

        if (object == null) {
            return;
        }

        cardData = object;
        // shareData is a separate overlay description rendered into the share bitmap; it is passed
        // on to every share-buttons overlay.
        JSONObject shareData = object.optJSONObject("shareData");
        renderOverlays(object.optJSONObject("viewData"), shareData);
    }

    /**
     * Sizes and attaches the container, then adds one child per overlay in array order, so later
     * overlays sit above earlier ones. Entries that are not objects, and unknown or missing "ty"
     * values, are skipped.
     */
    public void renderOverlays(JSONObject data, JSONObject shareData) {
        if (data == null) {
            return;
        }

        JSONArray overlays = data.optJSONArray("overlays");
        // vw/vh are the card's design size and default to the screen size. fitRect maps that
        // rectangle into the screen rectangle, and the result becomes the real card size.
        viewHeight = data.optInt("vh", DimenUtils.getScreenHeight());
        viewWidth = data.optInt("vw", DimenUtils.getScreenWidth());

        Rect vRect = new Rect(0, 0, viewWidth, viewHeight);
        Rect sRect = new Rect(0, 0, DimenUtils.getScreenWidth(),
                DimenUtils.getScreenHeight());
        Rect dst = new Rect();
        DimenUtils.fitRect(vRect, sRect, dst, false);
        viewHeight = dst.height();
        viewWidth = dst.width();

        // The container is centered in this view at the fitted size, so child positions computed
        // from viewWidth/viewHeight line up with it.
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(viewWidth, viewHeight);
        fp.gravity = Gravity.CENTER;
        addView(container, fp);

        if (overlays != null) {
            for (int i = 0; i < overlays.length(); i++) {
                JSONObject overlay = overlays.optJSONObject(i);
                if (overlay == null) {
                    continue;
                }

                String type = overlay.optString("ty");
                switch (type) {
                    case "bgGrad":
                        // Only the final array entry gets isLast=true, and only that entry's
                        // layout pass makes the card visible, so that entry must produce a view
                        // for the card to appear.
                        addGradientView(overlay, i == overlays.length() - 1);
                        break;

                    case "bgSol":
                        addSolidView(overlay, i == overlays.length() - 1);
                        break;

                    case "txt":
                        addTextView(overlay, i == overlays.length() - 1);
                        break;

                    case "usrImg":
                        addUserImageView(overlay, i == overlays.length() - 1);
                        break;

                    case "vid":
                        addVideoView(overlay, i == overlays.length() - 1);
                        break;

                    case "img":
                        addImageView(overlay, i == overlays.length() - 1);
                        break;

                    case "share":
                        addShareView(overlay, shareData, i == overlays.length() - 1);
                        break;

                    case "btn":
                        addButton(overlay, i == overlays.length() - 1);
                        break;

                    case "contact_list":
                        addContactList(overlay, i == overlays.length() - 1);
                        break;
                }
            }
        }

        setTag(cardId);
    }

    /**
     * Builds a styled Button; width and height default to -2, so buttons wrap their text unless
     * sized. A non-empty cUrl makes it clickable: the click logs a "button" event and opens the
     * URL through Navigator.
     */
    private void addButton(JSONObject data, boolean isLast) {
        if (data == null) {
            return;
        }

        double x = data.optDouble("x", 0);
        double y = data.optDouble("y", 0);
        double w = data.optDouble("w", -2);
        double h = data.optDouble("h", -2);
        double a = data.optDouble("a", 1);

        // Color strings must be in a form Color.parseColor accepts, such as #RRGGBB or #AARRGGBB;
        // it throws on anything else, and this code applies that rule to every color key.
        int tColor = Color.parseColor(data.optString("tColor", "#000000"));
        String text = data.optString("text", "");
        String font = data.optString("font", "");
        String tStyle = data.optString("tStyle", "normal");
        String tAlign = data.optString("tAlign", "");
        int tSize = data.optInt("tSize", 14);
        // Corner radius and stroke width are given in dp and converted to pixels.
        int bCorner = DimenUtils.dpToPx(data.optInt("r", 0));
        int bStroke = DimenUtils.dpToPx(data.optInt("sw", 0));
        int bStrokeColor = Color.parseColor(data.optString("sColor", "#00000000"));
        int bFillColor = Color.parseColor(data.optString("bColor", "#00000000"));
        String bShape = data.optString("shape", "rect");

        final String clickUrl = data.optString("cUrl", "");
        double px = data.optDouble("px", 0.0);
        double py = data.optDouble("py", 0.0);

        Button button = new Button(getContext());
        button.setTextColor(tColor);
        button.setText(text);
        // A named font is loaded from assets/fonts/ and takes precedence over tStyle; the style
        // switch runs only when no font is given.
        if (!TextUtils.isEmpty(font)) {
            String path = "fonts/" + font;
            Typeface typeface = Typeface.createFromAsset(getResources().getAssets(),
                    path);
            if (typeface != null) {
                button.setTypeface(typeface);
            }
        } else {
            switch (tStyle) {
                case "normal":
                    button.setTypeface(button.getTypeface(), Typeface.NORMAL);
                    break;

                case "bold":
                    button.setTypeface(button.getTypeface(), Typeface.BOLD);
                    break;

                case "italic":
                    button.setTypeface(button.getTypeface(), Typeface.ITALIC);
                    break;

                // Any tStyle other than normal, bold or italic, including an empty one, gives bold
                // italic.
                default:
                    button.setTypeface(button.getTypeface(), Typeface.BOLD_ITALIC);
                    break;
            }
        }

        switch (tAlign) {
            case "right":
                button.setGravity(Gravity.END);
                break;

            case "center":
                button.setGravity(Gravity.CENTER);
                break;

            default:
                button.setGravity(Gravity.START);
                break;
        }

        GradientDrawable drawable = DimenUtils.createShape(bFillColor, bCorner,
                bStroke, bStrokeColor);
        // Alpha a in 0..1 maps to 0..255: a=1 gives 255, and a=0.5 gives 127 after truncation.
        drawable.setAlpha((int) (a * 255) % 256);
        if (bShape.equals("oval")) {
            drawable.setShape(GradientDrawable.OVAL);
        } else {
            drawable.setShape(GradientDrawable.RECTANGLE);
        }
        button.setBackground(drawable);
        // tSize is in sp, so the size follows the user's font scale.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, tSize);

        if (!TextUtils.isEmpty(clickUrl)) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackClick("button");
                    Navigator.getInstance().openUrl(clickUrl, null);
                }
            });
        }

        addViewWithLayout(x, y, w, h, px, py, button, isLast);
    }

    /**
     * Canvas counterpart of addGradientView for the share bitmap. With two or more colors it
     * paints a rounded rect with a linear gradient, then draws the drawable on top, which adds the
     * stroke. With one color, the drawable itself is filled with it.
     */
    private void drawGradientShape(Canvas canvas, int canvasHeight, int canvasWidth,
                                   JSONObject data) {
        if (data == null) {
            return;
        }

        double x = data.optDouble("x", 0);
        double y = data.optDouble("y", 0);
        double w = data.optDouble("w", 1);
        double h = data.optDouble("h", 1);
        double a = data.optDouble("a", 1);
        int o = data.optInt("o", 0);
        int bCorner = DimenUtils.dpToPx(data.optInt("r", 0));
        int bStroke = DimenUtils.dpToPx(data.optInt("sw", 0));
        int bStrokeColor = Color.parseColor(data.optString("sColor", "#00000000"));
        JSONArray colors = data.optJSONArray("colors");

        double px = data.optDouble("px", 0.0);
        double py = data.optDouble("py", 0.0);

        // -1 means the full canvas size; other values are fractions, so h=0.5 on a 960-high canvas
        // gives 480.
        int height = h == -1 ? canvasHeight : (int) (canvasHeight * h);
        int width = w == -1 ? canvasWidth : (int) (canvasWidth * w);

        // Top-left corner is the anchor point minus the pivot share of the shape's size: x=0.5,
        // canvasWidth=540, width=270, px=0.5 gives 270-135=135.
        int lx = (int) (x * canvasWidth - width * px);
        int ly = (int) (y * canvasHeight - height * py);
        Rect shapeRect = new Rect(lx, ly, lx + width, ly + height);

        Paint bPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG);
        Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG);

        GradientDrawable drawable = DimenUtils.createShape(0, bCorner, bStroke,
                bStrokeColor);
        drawable.setAlpha((int) (a * 255) % 256);

        if (colors.length() >= 2) {
            // The gradient runs from (lineX, lineY) to (lineW, lineH), which are end coordinates,
            // not sizes. It goes down the left edge for o=0 and unknown values, corner to corner
            // for o=1, and along the top edge for o=2.
            float lineX = 0f, lineY = 0f, lineW = 0f, lineH = 0f;
            if (o == 0) { // vertical
                lineY = shapeRect.top;
                lineX = shapeRect.left;
                lineW = shapeRect.left;
                lineH = shapeRect.bottom;
            } else if (o == 1) { // diagonal
                lineY = shapeRect.top;
                lineX = shapeRect.left;
                lineW = shapeRect.right;
                lineH = shapeRect.bottom;
            } else if (o == 2) { // horizontal
                lineY = shapeRect.top;
                lineX = shapeRect.left;
                lineW = shapeRect.right;
                lineH = shapeRect.top;
            } else { // vertical
                lineY = shapeRect.top;
                lineX = shapeRect.left;
                lineW = shapeRect.left;
                lineH = shapeRect.bottom;
            }

            int[] colorValues = new int[colors.length()];
            for (int i = 0; i < colors.length(); i++) {
                colorValues[i] = Color.parseColor(colors.optString(i, "#00000000"));
            }
            // Null positions spread the colors evenly along the line, and CLAMP extends the end
            // colors beyond it.
            bPaint.setShader(new LinearGradient(lineX, lineY, lineW, lineH, colorValues, null,
                    Shader.TileMode.CLAMP));
            bPaint.setAlpha((int) (a * 255) % 256);
            canvas.drawRoundRect(new RectF(shapeRect), bCorner, bCorner, bPaint);
        } else if (colors.length() == 1) {
            drawable.setColor(Color.parseColor(colors.optString(0, "#00000000")));
        }
        drawable.setBounds(shapeRect);
        drawable.draw(canvas);
    }

    /**
     * View counterpart of drawGradientShape: the gradient goes into the GradientDrawable
     * background instead of a paint shader.
     */
    private void addGradientView(JSONObject data, boolean isLast) {
        if (data == null) {
            return;
        }

        double x = data.optDouble("x", 0);
        double y = data.optDouble("y", 0);
        double w = data.optDouble("w", 1);
        double h = data.optDouble("h", 1);
        double a = data.optDouble("a", 1);
        int o = data.optInt("o", 0);
        int bCorner = DimenUtils.dpToPx(data.optInt("r", 0));
        int bStroke = DimenUtils.dpToPx(data.optInt("sw", 0));
        int bStrokeColor = Color.parseColor(data.optString("sColor", "#00000000"));
        JSONArray colors = data.optJSONArray("colors");

        double px = data.optDouble("px", 0.0);
        double py = data.optDouble("py", 0.0);

        GradientDrawable drawable = DimenUtils.createShape(0, bCorner, bStroke,
                bStrokeColor);
        drawable.setAlpha((int) (a * 255) % 256);

        if (colors.length() >= 2) {
            // Orientation values other than 0, 1 and 2 leave whatever orientation createShape
            // produced.
            if (o == 0) { // vertical
                drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            } else if (o == 1) { // diagonal
                drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
            } else if (o == 2) { // horizontal
                drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            }

            int[] colorValues = new int[colors.length()];
            for (int i = 0; i < colors.length(); i++) {
                colorValues[i] = Color.parseColor(colors.optString(i, "#00000000"));
            }
            drawable.setColors(colorValues);
        } else if (colors.length() == 1) {
            drawable.setColor(Color.parseColor(colors.optString(0, "#00000000")));
        }

        View view = new View(getContext());
        view.setBackground(drawable);

        addViewWithLayout(x, y, w, h, px, py, view, isLast);
    }

    /**
     * Draws an image overlay into the share bitmap, loading it through ImageUtilKt.loadBitmap at
     * the target size; oval shapes are cut with CircleTransform. Returns false on an empty URL or
     * a failed load, which makes renderOverlayBitmap abandon the whole render.
     */
    private boolean drawImageOverlay(Canvas canvas, int canvasHeight, int canvasWidth,
                                     JSONObject data) {
        if (data == null) {
            return false;
        }

        double x = data.optDouble("x", 0);
        double y = data.optDouble("y", 0);
        // Unlike the view path, the default size here is -1, the full canvas.
        double w = data.optDouble("w", -1);
        double h = data.optDouble("h", -1);
        double a = data.optDouble("a", 1);

        String imgUrl = data.optString("imgUrl", "");
        if (TextUtils.isEmpty(imgUrl)) {
            return false;
        }

        double px = data.optDouble("px", 0.0);
        double py = data.optDouble("py", 0.0);

        String shapeType = data.optString("shape", "rect");
        int height = h == -1 ? canvasHeight : (int) (canvasHeight * h);
        int width = w == -1 ? canvasWidth : (int) (canvasWidth * w);

        Bitmap bitmap = ImageUtilKt.loadBitmap(imgUrl,
                shapeType.equals("oval") ? new CircleTransform() : null, height, width,
                false,
                ImageDiskCache.DATA);
        if (bitmap == null) {
            return false;
        }

        int lx = (int) (x * canvasWidth - width * px);
        int ly = (int) (y * canvasHeight - height * py);

        Paint bPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG);
        bPaint.setAlpha((int) (a * 255) % 256);

        // The whole source bitmap is scaled into the target rect, regardless of its aspect ratio.
        canvas.drawBitmap(bitmap,
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(lx, ly, lx + width, ly + height), bPaint);

        return true;
    }

    /**
     * Adds an ImageView and starts loading imgUrl into it. An empty URL adds nothing and is not
     * counted.
     */
    private void addImageView(JSONObject data, boolean isLast) {
        if (data == null) {
            return;
        }

        double x = data.optDouble("x", 0);
        double y = data.optDouble("y", 0);
        double w = data.optDouble("w", -2);
        double h = data.optDouble("h", -2);
        double a = data.optDouble("a", 1);

        String imgUrl = data.optString("imgUrl", "");
        String shapeType = data.optString("shape", "rect");
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }

        String scaleType = data.optString("scale");

        double px = data.optDouble("px", 0.0);
        double py = data.optDouble("py", 0.0);

        // Incremented before the load starts, so each image's callback can tell whether it was the
        // first image: count is 1 only for the first image overlay of this render.
        imageCount++;

        ImageView imageView = new ImageView(getContext());
        imageView.setAlpha((float) a);
        switch (scaleType) {
            case "fitXY":
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;

            case "centerInside":
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;

            case "fitCenter":
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;

            case "centerCrop":
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;

            // Without a recognised scale value, the ImageView keeps its default scale type.
            default:
                break;
        }

        final int count = imageCount;
        addViewWithLayout(x, y, w, h, px, py, imageView, isLast);

        ActionCallback callback = new ActionCallback() {
            @Override
            public void onCancel(Object... data) {

            }

            @Override
            public void onResult(Object... data) {
                // videoUrls is read when the load reports its result, so any video added by then
                // keeps autoPlay on. Otherwise only the first image enables play and reports the
                // load with the position, 0, 5.0 and the card id.
                if (videoUrls.size() == 0 && count == 1) {
                    allowPlay = true;
                    autoPlay = false;
                    if (imageLoadListener != null) {
                        imageLoadListener.onResult(getPosition(), 0, 5.0, cardId);
                    }
                }
            }
        };
        if (shapeType.equals("oval")) {
            ImageUtilKt.loadCircularImage(imageView, imgUrl, callback, new CircleTransform());
        } else {
            ImageUtilKt.loadImage(imageView, imgUrl, callback);
        }
    }

    /**
     * Adds a vertical list with dividers whose rows are the overlay's "data" items. It is built
     * with the current activity from AppContext rather than this view's context, and is laid out
     * before its items are loaded.
     */
    private void addContactList(JSONObject data, boolean isLast) {
        if (data == null) {
            return;
        }

        double x = data.optDouble("x", 0);
        double y = data.optDouble("y", 0);
        double w = data.optDouble("w", -2);
        double h = data.optDouble("h", -2);
        double a = data.optDouble("a", 1);

        double px = data.optDouble("px", 0.0);
        double py = data.optDouble("py", 0.0);

        boolean isListScrollable = data.optBoolean("scrollable");
        UniversalRecyclerView universalRecyclerView = new UniversalRecyclerView(AppContext.getActivity(), null);
        universalRecyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getActivity(), LinearLayoutManager.VERTICAL, false));
        universalRecyclerView.addItemDecoration(new ListDividerDecoration(universalRecyclerView));
        List<JSONObject> contacts = buildContactList(data);
        universalRecyclerView.setAlpha((float) a);

        addViewWithLayout(x, y, w, h, px, py, universalRecyclerView, isLast);
        universalRecyclerView.loadItems("", contacts);
    }

    /**
     * Marks each item in place with row type "gib" and a divider height of 1, so the source JSON
     * objects are changed. Returns null, not an empty list, when "data" is missing or empty.
     */
    private List<JSONObject> buildContactList(JSONObject data) {
        JSONArray items = data.optJSONArray("data");
        List<JSONObject> jsonObjectList = null;
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject contactItem = items.optJSONObject(i);
                try {
                    contactItem.put("ty", "gib");
                    contactItem.put("itemdiv", new JSONObject().put("hg", 1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObjectList == null) {
                    jsonObjectList = new ArrayList<>();
                }
                jsonObjectList.add(contactItem);
            }
        }
        return jsonObjectList;
    }

    /**
     * Adds the share buttons. Their ShareListener carries the card's shareData, which is what gets
     * rendered into the share bitmap, not this overlay.
     */
    private void addShareView(JSONObject data, JSONObject shareData, boolean isLast) {
        if (data == null) {
            return;
        }

        double x = data.optDouble("x", 0);
        double y = data.optDouble("y", 0);
        double w = data.optDouble("w", -2);
        double h = data.optDouble("h", -2);

        double px = data.optDouble("px", 0.0);
        double py = data.optDouble("py", 0.0);

        ShareButtonsView view = new ShareButtonsView(getContext());
        addViewWithLayout(x, y, w, h, px, py, view, isLast);
        ShareListener callback = new ShareListener(this, view, shareData);
        view.setup(data, callback);
    }

    /**
     * Adds a plain view with a filled, optionally rounded and stroked background; its size
     * defaults to the full card (w=h=1).
     */
    private void addSolidView(JSONObject data, boolean isLast) {
        if (data == null) {
            return;
        }

        double x = data.optDouble("x", 0);
        double y = data.optDouble("y", 0);
        double w = data.optDouble("w", 1);
        double h = data.optDouble("h", 1);
        double a = data.optDouble("a", 1);
        int bCorner = DimenUtils.dpToPx(data.optInt("r", 0));
        int bStroke = DimenUtils.dpToPx(data.optInt("sw", 0));
        int bStrokeColor = Color.parseColor(data.optString("sColor", "#00000000"));
        int bFillColor = Color.parseColor(data.optString("bColor", "#00000000"));

        double px = data.optDouble("px", 0.0);
        double py = data.optDouble("py", 0.0);

        GradientDrawable drawable = DimenUtils.createShape(bFillColor, bCorner,
                bStroke, bStrokeColor);
        drawable.setAlpha((int) (a * 255) % 256);

        View view = new View(getContext());
        view.setBackground(drawable);
        addViewWithLayout(x, y, w, h, px, py, view, isLast);
    }

    /**
     * Canvas counterpart of addSolidView. It fills the rounded rect first, then strokes the same
     * rect, so the border is drawn over the fill and centered on its edge.
     */
    private void drawSolidShape(Canvas canvas, int canvasHeight, int canvasWidth,
                                JSONObject data) {
        if (data == null) {
            return;
        }

        double x = data.optDouble("x", 0);
        double y = data.optDouble("y", 0);
        double w = data.optDouble("w", 1);
        double h = data.optDouble("h", 1);
        double a = data.optDouble("a", 1);
        int bCorner = DimenUtils.dpToPx(data.optInt("r", 0));
        int bStroke = DimenUtils.dpToPx(data.optInt("sw", 0));
        int bStrokeColor = Color.parseColor(data.optString("sColor", "#00000000"));
        int bFillColor = Color.parseColor(data.optString("bColor", "#00000000"));

        double px = data.optDouble("px", 0.0);
        double py = data.optDouble("py", 0.0);

        int height = h == -1 ? canvasHeight : (int) (canvasHeight * h);
        int width = w == -1 ? canvasWidth : (int) (canvasWidth * w);

        int lx = (int) (x * canvasWidth - width * px);
        int ly = (int) (y * canvasHeight - height * py);
        Rect shapeRect = new Rect(lx, ly, lx + width, ly + height);

        Paint bPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG);
        Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG);

        bPaint.setColor(bFillColor);
        int alpha = (int) (a * 255) % 256;
        bPaint.setAlpha(alpha);
        sPaint.setAlpha(alpha);
        sPaint.setColor(bStrokeColor);
        sPaint.setStrokeWidth(bStroke);
        sPaint.setStyle(Paint.Style.STROKE);

        canvas.drawRoundRect(new RectF(shapeRect), bCorner, bCorner, bPaint);
        canvas.drawRoundRect(new RectF(shapeRect), bCorner, bCorner, sPaint);
    }

    /**
     * Draws a text overlay into the share bitmap. Position and pivot follow the shared rule, but
     * the height comes from the measured text, not from an "h" value.
     */
    private void drawTextOverlay(Canvas canvas, int canvasHeight, int canvasWidth,
                                 JSONObject data, float scale) {
        if (data == null) {
            return;
        }

        double x = data.optDouble("x", 0);
        double y = data.optDouble("y", 0);
        double a = data.optDouble("a", 1);
        double w = data.optDouble("w", 1);

        int tColor = Color.parseColor(data.optString("color", "#000000"));
        String text = data.optString("text", "");
        String font = data.optString("font", "");
        String tStyle = data.optString("tStyle", "normal");
        String tAlign = data.optString("tAlign", "");
        // The design size goes through DimenUtils.scaleText and then the bitmap-to-screen ratio:
        // if scaleText gave 42 and scale were 0.5, the paint size would be 21.
        int tSize = (int) (DimenUtils.scaleText(data.optInt("tSize", 14)) * scale);

        double px = data.optDouble("px", 0.0);
        double py = data.optDouble("py", 0.0);

        // With itp set, the text is drawn as given and split only at its own line breaks;
        // otherwise it is first wrapped to the overlay width.
        boolean isTextPreformatted = data.optBoolean("itp", false);

        Typeface typeface = Typeface.DEFAULT;
        int style = Typeface.NORMAL;
        if (!TextUtils.isEmpty(font)) {
            String path = "fonts/" + font;
            typeface = Typeface.createFromAsset(getResources().getAssets(), path);
        } else {
            switch (tStyle) {
                case "normal":
                    style = Typeface.NORMAL;
                    break;

                case "bold":
                    style = Typeface.BOLD;
                    break;

                case "italic":
                    style = Typeface.ITALIC;
                    break;

                case "bold-italic":
                    style = Typeface.BOLD_ITALIC;
                    break;

                default:
                    style = Typeface.NORMAL;
                    break;
            }
        }

        Paint.Align align;
        switch (tAlign) {
            case "right":
                align = Paint.Align.RIGHT;
                break;

            case "center":
                align = Paint.Align.CENTER;
                break;

            default:
                align = Paint.Align.LEFT;
                break;
        }

        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(tSize);
        paint.setColor(tColor);
        paint.setTextAlign(align);
        paint.setAlpha((int) (a * 255) % 256);
        paint.setTypeface(Typeface.create(typeface, style));

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        if (!isTextPreformatted) {
            int width = 0;
            // w=-1 wraps at the canvas width, and w=-2 at the width of the whole text on one line,
            // so that text keeps its width. Other values wrap at that fraction of the canvas.
            if (w == -1) {
                width = canvasWidth;
            } else if (w == -2) {
                width = bounds.width();
            } else {
                width = (int) (w * canvasWidth);
            }
            text = TextHelpers.TextFormatter.wrapText(text,
                    width, new TextPaint(paint));
        }
        // bounds becomes the size of the whole block: its widest line by its total line spacing.
        measureMultilineText(text, paint, bounds);

        int height = bounds.height();
        int width = bounds.width();

        // (lx, ly) is the block's top-left corner by the usual pivot rule; ly is then used as the
        // first line's baseline.
        int lx = (int) (x * canvasWidth - width * px);
        int ly = (int) (y * canvasHeight - height * py);
        int ox = lx + width;

        // the x passed to drawText is the anchor of the paint's alignment
        switch (tAlign) {
            // With lx=100 and width=200, the anchor becomes 300 for right, 200 for center and 100
            // for left, matching the paint alignment.
            case "right":
                break;

            case "center":
                ox = (lx + ox) / 2;
                lx = ox;
                break;

            default:
                ox = lx;
                break;
        }
        drawMultilineText(canvas, text, ox, ly, paint);
    }

    /**
     * Adds a TextView sized by w/h (wrap content by default). It follows the same font, style and
     * alignment rules as addButton, but the color key here is "color" rather than "tColor".
     */
    private void addTextView(JSONObject data, boolean isLast) {
        if (data == null) {
            return;
        }

        double x = data.optDouble("x", 0);
        double y = data.optDouble("y", 0);
        double w = data.optDouble("w", -2);
        double h = data.optDouble("h", -2);
        double a = data.optDouble("a", 1);

        int tColor = Color.parseColor(data.optString("color", "#000000"));
        String text = data.optString("text", "");
        String font = data.optString("font", "");
        String tStyle = data.optString("tStyle", "normal");
        String tAlign = data.optString("tAlign", "");
        int tSize = data.optInt("tSize", 14);

        double px = data.optDouble("px", 0.0);
        double py = data.optDouble("py", 0.0);

        TextView textView = new TextView(getContext());
        textView.setAlpha((float) a);
        textView.setTextColor(tColor);
        textView.setText(text);
        if (!TextUtils.isEmpty(font)) {
            String path = "fonts/" + font;
            Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), path);
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
        } else {
            switch (tStyle) {
                case "normal":
                    textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                    break;

                case "bold":
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    break;

                case "italic":
                    textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                    break;

                default:
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD_ITALIC);
                    break;
            }
        }

        switch (tAlign) {
            case "right":
                textView.setGravity(Gravity.END);
                break;

            case "center":
                textView.setGravity(Gravity.CENTER);
                break;

            default:
                textView.setGravity(Gravity.START);
                break;
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tSize);
        addViewWithLayout(x, y, w, h, px, py, textView, isLast);
    }

    /**
     * Copies each EditableImageView in the container into the share bitmap. The capture is posted
     * to the UI thread, and the calling thread blocks on a latch until it has run. Every such
     * child is drawn into the same rect, computed from this overlay's data.
     */
    private void drawChildViews(final Canvas canvas, final int canvasHeight,
                                final int canvasWidth,
                                JSONObject data) {
        if (data == null) {
            return;
        }

        final double x = data.optDouble("x", 0);
        final double y = data.optDouble("y", 0);
        final double w = data.optDouble("w", -1);
        final double h = data.optDouble("h", -1);
        final double a = data.optDouble("a", 1);
        final double px = data.optDouble("px", 0.0);
        final double py = data.optDouble("py", 0.0);

        // The default size is the full canvas.
        final int height = h == -1 ? canvasHeight : (int) (canvasHeight * h);
        final int width = w == -1 ? canvasWidth : (int) (canvasWidth * w);

        for (int i = 0; i < container.getChildCount(); i++) {
            final View child = container.getChildAt(i);
            if (child instanceof EditableImageView) {
                final CountDownLatch latch = new CountDownLatch(1);
                DimenUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Editing is switched off for the capture, and the previous state is
                        // restored after the draw.
                        boolean isEditable = ((EditableImageView) child).isEditable();
                        ((EditableImageView) child).setEditable(false);
                        // The drawing cache holds the child's current rendered pixels, which are
                        // scaled into the overlay rect.
                        child.setDrawingCacheEnabled(true);

                        Bitmap bitmap = child.getDrawingCache();
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                                | Paint.DITHER_FLAG);
                        paint.setAlpha((int) (a * 255) % 256);
                        int lx = (int) (x * canvasWidth - width * px);
                        int ly = (int) (y * canvasHeight - height * py);
                        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        Rect dst = new Rect(lx, ly, lx + width, ly + height);
                        canvas.drawBitmap(bitmap, src, dst, paint);

                        ((EditableImageView) child).setEditable(isEditable);
                        child.setDrawingCacheEnabled(false);
                        // Counted down only after drawing, so the waiting thread resumes with the
                        // canvas already updated.
                        latch.countDown();
                    }
                });
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // On interrupt, the flag is restored and the loop moves on to the next child.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Adds the current user's profile image as an EditableImageView, oval by default, with
     * optional zoom, translate and border. With change enabled (the default), a tap opens the
     * photo picker through ShareClickListener.
     */
    private void addUserImageView(JSONObject data, boolean isLast) {
        if (data == null) {
            return;
        }

        // Sharing is blocked until the load listener below reports the image; if there is no
        // profile, nothing is loaded and the flag stays false.
        contentLoaded = false;

        double x = data.optDouble("x", 0);
        double y = data.optDouble("y", 0);
        double w = data.optDouble("w", -2);
        double h = data.optDouble("h", -2);
        double a = data.optDouble("a", 1);
        ProfileModel model = LoginUserConfig.getInstance().getProfile();

        double px = data.optDouble("px", 0.0);
        double py = data.optDouble("py", 0.0);

        int strokeWidth = DimenUtils.dpToPx(data.optInt("sw", 0));
        int strokeColor = Color.parseColor(data.optString("sColor", "#00000000"));

        boolean isZoomable = data.optBoolean("zoom");
        boolean isTranslatable = data.optBoolean("translate");
        boolean changeEnabled = data.optBoolean("change", true);

        String shape = data.optString("shape", "oval");

        EditableImageView editableImageView = new EditableImageView(getContext());
        editableImageView.setShape(shape);
        editableImageView.setTranslatable(isTranslatable);
        editableImageView.setZoomable(isZoomable);
        editableImageView.setImageLoadListener(new Callback() {
            @Override
            public void onResult(Object... data) {
                contentLoaded = true;
            }
        });

        if (changeEnabled) {
            editableImageView.setOnClickListener(new ShareClickListener(this, editableImageView));
        }

        // A border is applied only for a positive stroke width.
        if (strokeWidth > 0) {
            editableImageView.setBorder(strokeColor, strokeWidth);
        }
        editableImageView.setAlpha((float) a);

        addViewWithLayout(x, y, w, h, px, py, editableImageView, isLast);
        if (model != null) {
            editableImageView.loadImage(model, changeEnabled, true, null);
        }
    }

    /**
     * Adds a controller-less PlayerView tagged with the overlay id and records its URL under that
     * id; pauseVideos and releaseVideos find players by this tag. An empty vidUrl adds nothing.
     */
    private void addVideoView(JSONObject data, boolean isLast) {
        if (data == null) {
            return;
        }

        double x = data.optDouble("x", 0);
        double y = data.optDouble("y", 0);
        double w = data.optDouble("w", -2);
        double h = data.optDouble("h", -2);

        String id = data.optString("id");
        String url = data.optString("vidUrl", "");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        double px = data.optDouble("px", 0.0);
        double py = data.optDouble("py", 0.0);

        PlayerView playerView = new PlayerView(getContext());
        playerView.setUseController(false);
        playerView.setTag(id);
        videoUrls.put(id, url);

        // Only a first video added before any image turns autoPlay on. For overlays [vid, img] it
        // is set here; for [img, vid] imageCount is 1 and it is not. A repeated id overwrites its
        // entry, so the size stays the same.
        if (videoUrls.size() == 1 && imageCount == 0) {
            allowPlay = false;
            autoPlay = true;
        }
        addViewWithLayout(x, y, w, h, px, py, playerView, isLast);
    }

    // a size of -1 fills the card, -2 wraps the content, other values are fractions of the card
    private void addViewWithLayout(final double px, final double py, double w, double h,
                                   final double xFact, final double yFact,
                                   final View view, final boolean isLast) {
        // px and py here are the position fractions and xFact/yFact the pivots, matching the
        // callers' (x, y, w, h, px, py) order. Sizes: h=0.25 with viewHeight 1920 gives 480.
        int height = h == -1 ? viewHeight : h == -2 ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int) (viewHeight * h);
        int width = w == -1 ? viewWidth : w == -2 ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int) (viewWidth * w);

        final FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(width, height);
        // Added with zero margins first; the real margins are set in the posted runnable once the
        // view has a size.
        container.addView(view, fp);
        // Deferred with post so getWidth/getHeight return a laid-out size; wrap-content views need
        // that size for the pivot offset.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.measure(0, 0);
                int width = view.getWidth();
                int height = view.getHeight();
                // Example: viewWidth 1080, px 0.5, width 200 and xFact 0.5 give a left margin of
                // 540-100=440.
                int x = (int) (px * viewWidth - width * xFact);
                int y = (int) (py * viewHeight - height * yFact);
                fp.setMargins(x, y, 0, 0);
                view.setLayoutParams(fp);

                // Only the final overlay's runnable makes the card visible.
                if (isLast) {
                    setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Renders the share description into a new ARGB bitmap of vw x vh (540 x 540 by default),
     * drawing overlays in array order. A video overlay is not drawn; it is downloaded, and its
     * local path goes into videoPath, so the later share exports over that video. Returns null as
     * soon as an image fails to load or a video fails to download. Types without a case here, such
     * as buttons, share buttons and contact lists, are left out of the bitmap.
     */
    final Bitmap renderOverlayBitmap(JSONObject objects) {
        if (objects == null) {
            return null;
        }

        int height = objects.optInt("vh", 540);
        int width = objects.optInt("vw", 540);
        // Text sizes are designed for the screen width, so they are scaled by the bitmap-to-screen
        // width ratio: 540/1080 = 0.5.
        float scale = (float) width / DimenUtils.getScreenWidth();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        JSONArray overlays = objects.optJSONArray("overlays");
        if (overlays != null) {
            for (int i = 0; i < overlays.length(); i++) {
                JSONObject data = overlays.optJSONObject(i);
                if (data == null) {
                    continue;
                }

                String type = data.optString("ty");
                switch (type) {

                    case "txt":
                        drawTextOverlay(canvas, height, width, data, scale);
                        break;

                    case "img":
                        if (!drawImageOverlay(canvas, height, width, data)) {
                            return null;
                        }
                        break;

                    case "vid":
                        videoPath = downloadVideo(data);
                        if (TextUtils.isEmpty(videoPath)) {
                            return null;
                        }
                        break;

                    case "usrImg":
                        drawChildViews(canvas, height, width, data);
                        break;

                    case "bgSol":
                        drawSolidShape(canvas, height, width, data);
                        break;

                    case "bgGrad":
                        drawGradientShape(canvas, height, width, data);
                        break;
                }
            }
        }
        return bitmap;
    }

    /**
     * Draws the text line by line at hard line breaks, trimming each line. oy is the first
     * baseline, and each next baseline is lower by descent minus ascent: ascent -30 and descent 8
     * give 38 px.
     */
    private void drawMultilineText(Canvas canvas, String text, int ox, int oy, TextPaint paint) {
        int lineHeight;
        Rect bounds = new Rect();
        String[] spHardEnter = text.split("\n");
        Paint.FontMetrics fontMetrics;
        fontMetrics = paint.getFontMetrics();
        lineHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
        int i = 0;
        for (String line : spHardEnter) {
            paint.getTextBounds(line, 0, line.length(), bounds);
            canvas.drawText(line.trim(), ox, oy + i, paint);
            i += lineHeight;
        }
    }

    /**
     * Writes the block size into outSize: right is the widest line and bottom the sum of font
     * spacing per line. The int sum truncates at each step, so spacing 38.4 over three lines gives
     * 38, 76, 114. Null text or a null rect leaves outSize unchanged.
     */
    private void measureMultilineText(String text, Paint paint, Rect outSize) {
        if (outSize == null || text == null) {
            return;
        }

        Rect bounds = new Rect();
        String[] spHardEnter = text.split("\n");

        outSize.left = outSize.top = outSize.right = outSize.bottom = 0;
        int lineHeight = 0;

        for (String line : spHardEnter) {
            paint.getTextBounds(line, 0, line.length(), bounds);
            lineHeight += paint.getFontSpacing();
            if (outSize.right < bounds.width()) {
                outSize.right = bounds.width();
            }
        }

        outSize.bottom = lineHeight;
    }

    /**
     * Downloads the overlay's vidUrl through FileUtils and returns the local path. It returns null
     * for null data or an I/O error, which renderOverlayBitmap treats as failure.
     */
    private String downloadVideo(JSONObject data) {
        if (data == null) {
            return null;
        }

        try {
            return FileUtils.downloadFile(0,
                    data.optString("vidUrl"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Pauses each player child through the shared VideoPlayer, using its overlay-id tag; children
     * with other types or tags are ignored.
     */
    public void pauseVideos() {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof PlayerView) {
                Object tag = child.getTag();
                if (tag instanceof String) {
                    VideoPlayer.getInstance().pause((String) tag, false);
                }
            }
        }
    }

    /**
     * Releases the same players that pauseVideos pauses, found by the same overlay-id tag.
     */
    public void releaseVideos() {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof PlayerView) {
                Object tag = child.getTag();
                if (tag instanceof String) {
                    VideoPlayer.getInstance().release((String) tag);
                }
            }
        }
    }

    /**
     * Finds the first ImageView child whose tag is a Glide Request and, if that request is not
     * running, calls its a(). It stops after that first match either way.
     */
    private void resumeImageRequest() {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (!(child instanceof ImageView)) {
                continue;
            }
            Object tag = child.getTag();
            if (!(tag instanceof Request)) {
                continue;
            }

            Request request = (Request) tag;
            if (!request.isRunning()) {
                request.a();
            }
            break;
        }
    }

    public void onVideoReady() {
    }

    public void onVideoStart() {

    }

    /**
     * Sends the "shgen" event with allowPlay added to trackingData, creating an empty object when
     * there is none. Nothing is sent without a pagerListener.
     */
    @Override
    public void reportPlayState() {
        if (pagerListener != null) {
            if (trackingData == null) {
                trackingData = new JSONObject();
            }

            try {
                trackingData.put("allowPlay", allowPlay);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            pagerListener.trackEvent(getPosition(), "shgen", trackingData);
        }
    }

    /**
     * Logs a click with the card's trackData fields plus the action and blocker flag, both to
     * logcat and to analytics.
     */
    final void trackClick(String type) {
        JSONObject viewData = cardData != null ? cardData.optJSONObject("trackData") : null;
        Map<String, String> eventData = AnalyticsTracker.toEventParams(
                viewData);
        eventData.put("action", type);
        eventData.put("is_blocker", String.valueOf(isBlocker));
        Log.d("generic_card_click", eventData.toString());
        AnalyticsTracker.logEvent("generic_card_click", eventData);
    }

    /**
     * Logs a view event with the card's trackData fields on every refresh.
     */
    private void trackView() {
        JSONObject viewData = cardData != null ? cardData.optJSONObject("trackData") : null;
        Map<String, String> eventData = AnalyticsTracker.toEventParams(
                viewData);
        Log.d("generic_card_view", eventData.toString());
        AnalyticsTracker.logEvent("generic_card_view", eventData);
    }

    /**
     * Requests permission with request code 10 and the share_download message; the callback's
     * onResult continues with saveAndShare for the same buttons and target.
     */
    final void requestSavePermission(final ShareButtonsView shareButtons,
                                     final String shareType) {
        PermissionRequest2 request2 = PermissionManager2.createRequest
                (10,
                        new Callback() {
                            @Override
                            public void onResult(Object... data) {
                                saveAndShare(shareButtons, shareType);
                            }
                        });
        PermissionManager.INSTANCE.requestPermission
                (request2, getResources().getString
                        (R.string.share_download));
    }

    /**
     * Output file of the last share, reused by later shares while the file still exists. Cleared
     * by resetState and when the user photo changes.
     */
    String savedFilePath;

    /**
     * Opens a new story in the editor holding one media entry for path, with the given effect and
     * time. It does nothing when path is null or the file is missing.
     */
    private void openVideoInEditor(String path, int effect, long timeInMillis){
        if(path == null || !new File(path).exists()) {
            return;
        }
        StoryObject storyObject = new StoryObject(StoryObject.createNew());
        storyObject.openInEditor = true;
        storyObject.mediaList.add(new MediaItem(new MediaEntry(path, timeInMillis, effect)));
        ActivityNavigator.open((BaseActivity) AppContext.getActivity(), storyObject, null);
    }

    /**
     * Writes the rendered card to a file and hands it to handleShareTarget. With a downloaded
     * video, it saves the bitmap as a PNG overlay and exports it over the video asynchronously;
     * otherwise the bitmap itself becomes the shared PNG. Every early failure clears
     * shareInProgress and tells the buttons the share finished.
     */
    void saveAndShare(final ShareButtonsView shareButtons, final String shareType) {
        final boolean isVideo = !TextUtils.isEmpty(videoPath);
        if (isVideo) {
            // PNG file for the overlay layer, requested anew on each video share.
            final File imgFile = FileUtils.getMediaFile(2, 0);
            if (imgFile == null) {
                shareInProgress = false;
                shareButtons.onShareFinished(shareType);
                return;
            }
            final String imgPath = imgFile.getPath();

            // An earlier output that still exists is reused, so a repeat share of the same card
            // skips creating a new file.
            if (TextUtils.isEmpty(savedFilePath) || !new File(savedFilePath).exists()) {
                final File videoFile;
                if("download".equals(shareType)) {
                    videoFile = FileUtils.getMediaFile(20, 2);
                } else {
                    videoFile = FileUtils.getMediaFile(20, 0);
                }
                if (videoFile != null) {
                    savedFilePath = videoFile.getPath();
                }
            }

            if (savedFilePath == null || renderedBitmap == null) {
                DimenUtils.showToast(getContext().getString(
                        R.string.cannot_save_video));
                shareInProgress = false;
                shareButtons.onShareFinished(shareType);
                return;
            }
            try {
                DimenUtils.saveBitmap(renderedBitmap, imgPath,
                        Bitmap.CompressFormat.PNG, 100);
            } catch (IOException e) {
                e.printStackTrace();
            }
            final Matrix matrix = new Matrix();
            int[] outSize = new int[2];
            // outSize receives the video's width and height; zero in either means they could not
            // be read, and the share is abandoned.
            DimenUtils.getVideoSize(videoPath, outSize);

            if (outSize[0] == 0 || outSize[1] == 0) {
                shareInProgress = false;
                shareButtons.onShareFinished(shareType);
                return;
            }
            // Centers the overlay on the video frame: a 1080x1920 video with a 540x960 bitmap
            // gives x=270, y=480. A bitmap larger than the frame is pinned to the top-left.
            int y = Math.max(0, (outSize[1] - renderedBitmap.getHeight()) / 2);
            int x = Math.max(0, (outSize[0] - renderedBitmap.getWidth()) / 2);
            matrix.postTranslate(x, y);

            // Exports one overlay layer, the PNG with its matrix, over videoPath into
            // savedFilePath.
            AVUtils.export(new AVUtils.ExportRequest(new AVUtils.ExportCallback() {
                @Override
                public void onSuccess(String output) {
                    handleShareTarget(shareButtons, shareType, true);
                }

                @Override
                public void onProgress(int percent) {

                }

                @Override
                public void onFinished(boolean success) {
                    // After a successful export handleShareTarget has already cleared the share
                    // state, so it is cleared here only when the export failed.
                    if (success) {
                        return;
                    }
                    shareInProgress = false;
                    if (pagerListener != null) {
                        pagerListener.onAction(getPosition(), 0, isVideo);
                    }
                    shareButtons.onShareFinished(shareType);
                }
            }), new Matrix[]{matrix}, new String[]{imgPath}, videoPath, savedFilePath);
        } else {
            // Image shares write the bitmap once and reuse the file while it exists. A failed
            // write deletes the file and clears the path, so the check below reports the error.
            if (TextUtils.isEmpty(savedFilePath) || !new File(savedFilePath).exists()) {
                final File imgFile;
                if("download".equals(shareType)) {
                    imgFile = FileUtils.getMediaFile(2, 2);
                }
                else {
                    imgFile = FileUtils.getMediaFile(2, 0);
                }
                if (imgFile != null) {
                    savedFilePath = imgFile.getPath();
                    try {
                        DimenUtils.saveBitmap(renderedBitmap, savedFilePath,
                                Bitmap.CompressFormat.PNG, 95);
                    } catch (IOException e) {
                        e.printStackTrace();
                        savedFilePath = null;
                        imgFile.delete();
                    }
                }
            }

            if (savedFilePath == null || renderedBitmap == null) {
                DimenUtils.showToast(getContext().getString(
                        R.string.cannot_save_image_or_create_bitmap));
                shareInProgress = false;
                shareButtons.onShareFinished(shareType);
                return;
            }
            handleShareTarget(shareButtons, shareType, false);
        }
    }

    /**
     * Sends the saved file to the chosen target through ShareUtil, picking the video or image
     * helper by isVideo. It then clears shareInProgress, sends pager action 0 and tells the
     * buttons the share finished, for every target including unknown ones.
     */
    private void handleShareTarget(ShareButtonsView shareButtons, String shareType,
                                   boolean isVideo) {
        switch (shareType) {
            case "whatsapp":
                if (isVideo) {
                    ShareUtil.shareVideoToWhatsApp(savedFilePath, "",
                            (Activity) AppContext.getActivity());
                } else {
                    ShareUtil.shareToWhatsAppDefault(savedFilePath, "",
                            (Activity) AppContext.getActivity());
                }
                break;

            case "instagram":
                if (isVideo) {
                    ShareUtil.shareVideoFile(LoginUser.getInstance().getId(), null,
                            savedFilePath,
                            (Activity) AppContext.getActivity(),
                            ShareUtil.SharedEntity.OTHER, null);
                } else {
                    ShareUtil.shareImageFile(LoginUser.getInstance().getId(), null,
                            savedFilePath,
                            (Activity) AppContext.getActivity(),
                            ShareUtil.SharedEntity.OTHER, null);
                }
                break;

            case "fb":
                if (isVideo) {
                    ShareUtil.shareVideoToFacebook(
                            LoginUser.getInstance().getId(), null,
                            savedFilePath,
                            (Activity) AppContext.getActivity(),
                            ShareUtil.SharedEntity.OTHER, null);
                } else {
                    // The image route for this target passes the rendered bitmap rather than the
                    // saved file.
                    ShareUtil.shareImageToFacebook(
                            LoginUser.getInstance().getId(),
                            null,
                            renderedBitmap,
                            (Activity) AppContext.getActivity(),
                            ShareUtil.SharedEntity.OTHER,
                            null, null);
                }
                break;

            case "more":
                ShareUtil.shareMediaToAnyApp((Activity) AppContext.getActivity(),
                        savedFilePath, isVideo ? "video/*" : "image/*");
                break;

            // The download target only passes the file to DimenUtils.scanFile and shows a saved
            // message with the rendered bitmap.
            case "download":
                DimenUtils.scanFile(savedFilePath);
                MediaNotifier.INSTANCE.showMessage(savedFilePath, renderedBitmap,
                        DimenUtils.getStringRes(R.string.media_has_been_saved));
                break;

            // This target opens images in the editor with effect 0 and time Long.MIN_VALUE, and
            // videos with effect 3 and the duration read from the file. Without a readable
            // duration, the editor is not opened.
            case "dorririx":
                if (!isVideo) {
                    openVideoInEditor(savedFilePath, 0, Long.MIN_VALUE);
                } else {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    String duration;
                    try {
                        retriever.setDataSource(savedFilePath);
                        duration = retriever.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_DURATION);
                    } finally {
                        // release is wrapped so a failure there cannot replace an exception thrown
                        // while reading the metadata.
                        try {
                            retriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (duration != null) {
                        long timeInMillis = Long.parseLong(duration);
                        openVideoInEditor(savedFilePath, 3, timeInMillis);
                    }
                }
                break;
        }

        shareInProgress = false;
        if (pagerListener != null) {
            pagerListener.onAction(getPosition(), 0, isVideo);
        }
        shareButtons.onShareFinished(shareType);
    }

    public void setBlocker(boolean isBlocker) {
        this.isBlocker = isBlocker;
    }
}
