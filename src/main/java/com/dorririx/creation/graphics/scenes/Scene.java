package com.dorririx.creation.graphics.scenes;

import android.content.Context;

import com.dorririx.creation.graphics.ImageSource;
import com.dorririx.creation.graphics.SceneDescription;
import com.dorririx.creation.graphics.animation.DrawableAnimator;
import com.dorririx.creation.graphics.gles.Drawable2;
import com.dorririx.creation.graphics.gles.Drawable2d;
import com.dorririx.creation.graphics.gles.OpenGLRenderer;

import events.EventCenter;
import events.EventIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A scene the renderer draws: its input sources, the drawables built from its description, the
 * post drawable drawn over them and the filter mode its drawables take. The host hands it the
 * controller whose state and downloaded resources it reads.
 */
public abstract class Scene {

    /** What hosts a scene: the controller it reads. */
    public static class Host {
        public final Controller controller;

        public Host(Controller controller) {
            this.controller = controller;
        }
    }

    /** The playback state and the effect's resources of the scene's host. */
    public static class Controller {
        public int state;
        public final ResourceManager resourceManager = new ResourceManager();
    }

    /** The effect's downloaded files, by resource key. */
    public static class ResourceManager {
        public Map<String, String> resourcePaths;
    }

    protected final Context context;
    protected final ArrayList<ImageSource> mImageSources;
    protected final ArrayList<Drawable2> mDrawables = new ArrayList<>();
    protected Drawable2d mPostDrawable;
    protected boolean mFilterPending;
    protected final int mFilterMode;
    protected final long mCaptureTimeStamp;
    protected SceneDescription mSceneDescription;
    protected Host mHost;
    /** The anchor (a tracked point, by name and index) each attached drawable follows. */
    protected final HashMap<Drawable2, DrawableAnimator.Anchor> mAnchors = new HashMap<>();

    public Scene(Context context, ArrayList<ImageSource> imageSources, SceneDescription sceneDescription, int filterMode, long captureTimeStamp) {
        this.context = context;
        this.mImageSources = imageSources;
        this.mSceneDescription = sceneDescription;
        this.mFilterMode = filterMode;
        this.mCaptureTimeStamp = captureTimeStamp;
    }

    /** Joins the scene to its host and builds it from its description. */
    public void setup(Host host) {
        mHost = host;
        applySceneDescription(mSceneDescription);
    }

    /** Takes the description; its drawables get the scene's filter at the next prepare. */
    public void applySceneDescription(SceneDescription sceneDescription) {
        mSceneDescription = sceneDescription;
        mFilterPending = true;
    }

    public Drawable2d getFilterDrawable() {
        return mDrawables.isEmpty() || !(mDrawables.get(0) instanceof Drawable2d) ? null : (Drawable2d) mDrawables.get(0);
    }

    /** Applies a pending filter to every flat drawable, once. */
    public void prepareDrawables() {
        if (mFilterPending) {
            for (Drawable2 drawable : mDrawables) {
                if (drawable instanceof Drawable2d) {
                    applyFilter((Drawable2d) drawable);
                }
            }
            mFilterPending = false;
        }
    }

    protected void applyFilter(Drawable2d drawable) {
        drawable.setFilterMode(mFilterMode);
    }

    /** A null anchor detaches the drawable. */
    public void attachAnchor(DrawableAnimator.Anchor anchor, Drawable2 drawable) {
        if (anchor == null) {
            mAnchors.remove(drawable);
        } else {
            mAnchors.put(drawable, anchor);
        }
    }

    /** Posts an effect's event (as its completion event, by name) to the screen listening for it. */
    public void triggerEvent(String event, Object data) {
        EventCenter.getInstance().postEvent(EventIds.EFFECT_EVENT, event, data);
    }

    public boolean isAnimated() {
        return true;
    }

    public void release(OpenGLRenderer renderer) {
        for (Drawable2 drawable : mDrawables) {
            drawable.prepareRelease(false, false);
            drawable.release();
        }
        mDrawables.clear();
    }
}
