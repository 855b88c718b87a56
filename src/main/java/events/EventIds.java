package events;

/** Ids of the events posted through {@link EventCenter}. */
public final class EventIds {
    private EventIds() {
    }

    public static final int APPLY_FX = 2;
    public static final int APP_CONFIG_LOADED = 3;
    public static final int AUDIO_ENTRY_SELECTED = 4;
    public static final int AUDIO_SELECTED = 5;
    public static final int BG_FX_APPLIED = 6;
    public static final int CONFIG_COUNT_UPDATED = 7;
    public static final int CONFIG_EXTRA_RECEIVED = 8;
    public static final int CREATION_DEEPLINK_LOADED = 9;
    public static final int CREATION_EVENT = 10;
    public static final int EFFECT_EVENT = 11;
    public static final int FILTER_CHANGED = 12;
    public static final int FOREGROUND_EVENT = 13;
    public static final int FRIENDS_READY = 14;
    public static final int FX_HOLD_END = 15;
    public static final int FX_HOLD_START = 16;
    public static final int FX_NOT_SUPPORTED = 17;
    public static final int FX_PRESELECT_FAILED = 18;
    public static final int FX_SELECTION_SCROLLED = 19;
    public static final int GAME_ENDED = 20;
    public static final int HIDE_BEAUTY_PROGRESS = 21;
    public static final int HOME_WIDGET_CONFIG = 22;
    public static final int INVITE_NAV_UPDATED = 23;
    public static final int MUSIC_FLAGS_UPDATED = 24;
    public static final int MUSIC_SELECTED = 25;
    public static final int OPEN_DEEPLINK = 26;
    public static final int PLAYER_DISCONTINUITY = 27;
    public static final int RECORDING_STATE = 28;
    public static final int SAVE_DRAFT = 30;
    public static final int SCENE_LOADED = 31;
    public static final int SELFIE_MODE_SELECTED = 32;
    public static final int STICKERS_CHANGED = 33;
    public static final int STICKER_ADDED = 34;
    // The fx rows' hold (HoldFxItemVH) is the sticker tool's long press and the fx pages' add and
    // remove (SubCatTabFragment): one event, several names.
    public static final int ADD_FX = FX_HOLD_START;
    public static final int REMOVE_FX = FX_HOLD_END;
    public static final int STICKER_LONG_PRESS_END = FX_HOLD_END;
    public static final int STICKER_LONG_PRESS_START = FX_HOLD_START;
    public static final int STICKER_TRANSFORM = 37;
    public static final int STORY_DATA = 38;
    public static final int STORY_LOCATION = 39;
    public static final int STORY_PUBLISHED = 40;
    public static final int THUMBNAIL_SAVED = 41;
    public static final int localAudioLoaded = 42;
    public static final int storyUploadCompleted = 43;
    public static final int storyUploadProgress = 44;
    public static final int storyUploadQueued = 45;
    public static final int storyUploadRetried = 46;
    public static final int storyUploadStarted = 47;
    public static final int LOCAL_AUDIO_LOADED = localAudioLoaded;
}
