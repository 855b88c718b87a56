/*
 * Keeps a stack of sticker views over an image and keeps their shared scale, translation and edit
 * selection in sync. Each add creates a StickerView, appends it both as a child and to the
 * stickers list, and makes it the one being edited. Its media is tracked in a second list, which
 * showSticker indexes in step with the views. The suppressMediaUpdates flag marks bulk loads and
 * clears, and changes how adding text and removing views behave while it is set. Touches go to the
 * topmost sticker first.
 */
package ly.img.dorririx.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.dorririx.core.models.StickerConfigInterface;
import com.dorririx.creation.listeners.StickerEditCallback;
import com.dorririx.homeImpl.model.StickerMedia;

import gg.PollIdGenerator;
import gg.StickerConfigBase;

import java.util.ArrayList;
import java.util.List;

import callbacks.EventCallbacks;
import events.EventCenter;
import events.EventIds;
import pj.GifStickerConfig;
import pj.ImageStickerConfig;
import pj.TextOverlayItem;

public class StickerHolderView extends RelativeLayout implements StickerView.OperationListener {

    /**
     * Kept in the same order as the child views, so the last entry is the most recently added and
     * topmost sticker.
     */
    private ArrayList<StickerView> stickers;
    /**
     * Read by position in showSticker, which uses the same index into stickers.
     */
    private ArrayList<StickerMedia> stickerMedia;
    /**
     * Stored so that stickers added later start with the current scale and translation.
     */
    private float scale;
    private float translationX;
    private float translationY;

    /**
     * While true, removeSticker leaves the stickers list alone, and addTextSticker skips blank
     * text and fires no ADD event.
     */
    private volatile boolean suppressMediaUpdates;
    private StickerEditCallback editCallback;
    private StickerEditCallback clickCallback;
    private StickerView currentEdit;

    public StickerHolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerHolderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        stickerMedia = new ArrayList<>();
        scale = (float) 1;
        translationX = 0;
        translationY = 0;
        suppressMediaUpdates = false;
        stickers = new ArrayList<>();
    }

    /**
     * Every sticker fills the holder and takes on the stored scale and translation. The new
     * sticker becomes the one being edited, which ends edit mode on the previous one.
     */
    private void addSticker(StickerConfigInterface config) {
        StickerView sticker = new StickerView(getContext(), config);
        sticker.setOperationListener(this);
        sticker.setScale(scale);
        sticker.setTranslationX(translationX);
        sticker.setTranslationY(translationY);
        addView(sticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        stickers.add(sticker);
        sticker.setOnEditCallBack(clickCallback);
        setCurrentEdit(sticker);
    }

    /**
     * Returns null for any other config type.
     */
    public static StickerMedia getStickerMedia(StickerConfigBase config) {
        StickerMedia media = null;
        if (config instanceof ImageStickerConfig) {
            media = ((ImageStickerConfig) config).getMedia();
        } else if (config instanceof GifStickerConfig) {
            media = ((GifStickerConfig) config).getMedia();
        } else if (config instanceof TextOverlayItem) {
            media = ((TextOverlayItem) config).getMedia();
        }
        return media;
    }

    /**
     * An unknown type matches nothing, so removeStickersOfType then removes nothing.
     */
    private boolean matchesType(final String type, final StickerConfigInterface config) {
        boolean value = false;
        switch (type) {
            case "text":
                if (config instanceof TextOverlayItem) value = true;
                break;
            case "img_gif":
                if (config instanceof ImageStickerConfig || config instanceof GifStickerConfig) value = true;
                break;
        }
        return value;
    }

    private void removeMedia(StickerConfigBase config) {
        if (config instanceof ImageStickerConfig && ((ImageStickerConfig) config).getMedia() != null) {
            stickerMedia.remove(((ImageStickerConfig) config).getMedia());
        } else if (config instanceof GifStickerConfig && ((GifStickerConfig) config).getMedia() != null) {
            stickerMedia.remove(((GifStickerConfig) config).getMedia());
        } else if (config instanceof TextOverlayItem && ((TextOverlayItem) config).getMedia() != null) {
            stickerMedia.remove(((TextOverlayItem) config).getMedia());
        }
    }

    /**
     * Unlike onStickerSelected, this re-applies edit mode even when the view is already current.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (null != currentEdit) {
            currentEdit.setInEdit(false);
        }
        currentEdit = stickerView;
        currentEdit.setInEdit(true);
    }

    @Override
    public void onStickerSelected(StickerView stickerView) {
        if (!stickerView.equals(currentEdit)) {
            if (null != currentEdit) {
                currentEdit.setInEdit(false);
            }
            currentEdit = stickerView;
            currentEdit.setInEdit(true);
        }
    }

    /**
     * An id is assigned only once, because needsId is cleared, so adding the same config again
     * keeps its id. Any other config subclass throws.
     */
    public void addConfig(StickerConfigBase config) {
        if (config.needsId) {
            config.id = PollIdGenerator.next();
            config.needsId = false;
        }
        if (config instanceof TextOverlayItem) {
            addTextSticker((TextOverlayItem) config, false);
        } else if (config instanceof ImageStickerConfig) {
            addImageSticker((ImageStickerConfig) config);
        } else if (config instanceof GifStickerConfig) {
            addGifSticker((GifStickerConfig) config);
        } else throw new IllegalArgumentException();
    }


    public void addGifSticker(GifStickerConfig config) {
        addSticker(config);
        if (config.getMedia() != null) stickerMedia.add(config.getMedia());
    }

    public void addImageSticker(ImageStickerConfig config) {
        addSticker(config);
        if (config.getMedia() != null) stickerMedia.add(config.getMedia());
    }


    /**
     * When not suppressed, fires ADD to the load callback and can open the editor on the sticker
     * just appended. During loadTextStickers, items whose trimmed text is empty are skipped.
     */
    public void addTextSticker(TextOverlayItem config, boolean openEditor) {
        if (!suppressMediaUpdates) {
            addSticker(config);
            if (null != editCallback)
                editCallback.onStickerEvent(StickerEditCallback.StickerEditCodes.ADD, config);

            StickerView overlay = stickers.get(stickers.size() - 1);
            if (openEditor)
                overlay.openEditor();
            stickerMedia.add(config.getMedia());
        } else if (config.getText().trim().length() != 0) {
            addSticker(config);
            stickerMedia.add(config.getMedia());
        }
    }

    /**
     * The index steps back after each removal because the list shifts. For example, with [text,
     * img, text] and "text", index 0 is removed and the list becomes [img, text]. The loop then
     * revisits 0, keeps img, and removes the text at 1.
     */
    public void removeStickersOfType(final String type) {
        for (int i = 0; i < stickers.size(); i++) {
            StickerView sticker = stickers.get(i);
            boolean matches = matchesType(type, sticker.getConfig());
            if (!matches) continue;
            removeSticker(sticker);
            i--;
        }
    }

    public StickerView getLastSticker() {
        if (stickers != null && stickers.size() > 0) {
            return stickers.get(stickers.size() - 1);
        }
        return null;
    }

    /**
     * Returns the stored value given to the stickers, not a translation of the holder itself,
     * since the setters below do not call super.
     */
    @Override
    public float getTranslationY() {
        return translationY;
    }

    @Override
    public float getTranslationX() {
        return translationX;
    }

    /**
     * The flag keeps removeSticker from shrinking the list while it is iterated, which would
     * otherwise fail mid-loop. Both lists are emptied afterwards in one step.
     */
    public void clearStickers() {
        suppressMediaUpdates = true;
        for (StickerView stickerView : stickers) {
            removeSticker(stickerView);
        }
        stickers.clear();
        stickerMedia.clear();
        suppressMediaUpdates = false;
    }

    /**
     * The callback stays set after loading, so later addTextSticker calls outside a bulk load
     * report ADD to it.
     */
    public void loadTextStickers(List<TextOverlayItem> list, StickerEditCallback editCallback) {
        suppressMediaUpdates = true;
        this.editCallback = editCallback;
        for (TextOverlayItem item :
                list) {
            addTextSticker(item, false);
        }
        suppressMediaUpdates = false;
    }

    /**
     * Views become GONE and are flagged not shown but stay in both lists, so showSticker can bring
     * them back.
     */
    public void hideStickers() {
        for (int i = 0; i < stickers.size(); i++) {
            stickers.get(i).setVisibility(GONE);
            stickers.get(i).shown = false;
        }
    }

    /**
     * Views that are null, already detached or not tracked here are ignored.
     */
    public void removeSticker(StickerView stickerView) {
        if (stickerView == null) return;
        if (stickerView.getParent() == null) return;
        if (!stickers.contains(stickerView)) return;

        this.removeView(stickerView);
        if (!suppressMediaUpdates) {
            stickers.remove(stickerView);
        }
        // The count is taken after the list shrinks, so outside a bulk clear it is the number of
        // stickers left.
        EventCenter.getInstance().post(EventIds.STICKERS_CHANGED, stickers.size());
        // Media is dropped even during a bulk clear.
        removeMedia((StickerConfigBase) stickerView.getConfig());
    }

    /**
     * Reads the first sticker, so at least one must exist. Scale pivots on its left edge at
     * mid-height. endX and endY are fractions of the parent's size. The fade starts at 400 ms and
     * lasts 400 ms, overlapping the last 200 ms of the 600 ms move and scale.
     */
    public void animateRemoveAll(float endX, float endY, float endScale, final EventCallbacks listener) {
        final StickerView stickerView = stickers.get(0);
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new LinearInterpolator());
        Animation animation = new ScaleAnimation(
                1.0f, endScale, 1.0f, endScale,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(600);

        set.addAnimation(animation);
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, endX,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, endY);
        animation.setDuration(600);
        set.addAnimation(animation);

        animation = new AlphaAnimation(1, 0);
        animation.setStartOffset(400);
        animation.setDuration(400);

        set.addAnimation(animation);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener gets the last sticker before clearStickers runs, because after the
                // clear getLastSticker returns null. The holder is then hidden.
                listener.notifyFirst(getLastSticker());
                clearStickers();
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        stickerView.startAnimation(set);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Coordinates are shifted into the content area before the children see them.
        event.offsetLocation(-getPaddingLeft(), -getPaddingTop());
        // Topmost child gets the first chance to handle the touch
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i).dispatchTouchEvent(event)) {
                handled = true;
                break;
            }
        }

        // The holder's own handling runs only when no sticker takes the event.
        if (!handled)
            handled = super.onTouchEvent(event);
        return handled;
    }

    /**
     * Does nothing when the config's media is not tracked or its position is past the end of
     * stickers.
     */
    public void showSticker(StickerConfigBase config) {
        StickerMedia stickerMedia = getStickerMedia(config);
        int index = this.stickerMedia.indexOf(stickerMedia);
        if (index < 0 || index >= stickers.size()) return;
        StickerView stickerView = stickers.get(index);
        stickerView.setVisibility(VISIBLE);
        stickerView.shown = true;
    }

    /**
     * Passed to each sticker created from then on, not to existing ones.
     */
    public void setOnClickCallBack(StickerEditCallback callBack) {
        this.clickCallback = callBack;
    }

    public void setScale(float scale) {
        this.scale = scale;
        for (StickerView stickerView : stickers) {
            stickerView.setScale(scale);
        }
    }

    /**
     * super is not called, so the translation goes to every sticker while the holder stays in
     * place.
     */
    @Override
    public void setTranslationX(float translationX) {
        this.translationX = translationX;
        for (StickerView stickerView : stickers) {
            stickerView.setTranslationX(translationX);
        }
    }

    @Override
    public void setTranslationY(float translationY) {
        this.translationY = translationY;
        for (StickerView stickerView : stickers) {
            stickerView.setTranslationY(translationY);
        }
        // With no stickers, a redraw is still requested, and postInvalidate allows this from any
        // thread.
        if (stickers.size() == 0) {
            postInvalidate();
        }
    }
}
