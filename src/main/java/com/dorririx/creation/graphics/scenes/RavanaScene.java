/*
 * Places a crown and a mustache 3D model on the first detected face and shows an instruction
 * effect, switching it by a small game state. The constructor runs initModels after super, so the
 * effect, the two models and the localized text exist before any other method uses them. onSetup
 * creates the tracker and attaches the effect. setParameter receives face lists and moves the
 * models at once. onEvent maps event codes to states. onDrawFrame builds the overlay and camera on
 * its first call, then draws only for a tracked frontal face, holding the last pose for up to 15
 * frames after the face is lost.
 */
package com.dorririx.creation.graphics.scenes;

import android.content.Context;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.dorririx.common.network.LanguageHelper;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.creation.frameprocessors.FaceData;
import com.dorririx.creation.frameprocessors.FaceUtils;
import com.dorririx.creation.frameprocessors.Point3;
import com.dorririx.creation.graphics.ImageSource;
import com.dorririx.creation.graphics.SceneDescription;
import com.dorririx.creation.graphics.gles.Drawable2;
import com.dorririx.creation.graphics.gles.Drawable3d;
import com.dorririx.creation.graphics.gles.OpenGLRenderer;
import com.dorririx.creation.graphics.gles.ViewFrame;

import effects.EffectController;
import facetracking.FaceTracker;
import jsonstream.JsonTokenReader;
import modeloverlay.OverlayMeshes;
import modeloverlay.OverlayRenderer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class RavanaScene extends BaseScene {
    public enum CurrentGameState {
        READY,
        PLAYING,
        ENDED
    }

    private CurrentGameState gameState;

    private List<FaceData> faces;
    private Array<Drawable3d> models = new Array<>();

    private FaceTracker tracker;

    private boolean faceTracked, sceneInitialized;
    private int frameCounter;
    private List<FaceData> lastFaces;

    private EffectController effect;

    private OverlayRenderer overlay;
    private com.google.gson.l_2 langJson;

    public RavanaScene(Context context, ArrayList<ImageSource> sources, Drawable2 topDrawable, SceneDescription sceneDescription, int sceneNum, long startTime) {
        super(context, sources, sceneDescription, sceneNum, startTime, true);
        initModels();
    }

    /**
     * ENDED immediately recurses into READY, so gameState never stays ENDED; PLAYING switches the
     * effect to state 1, while READY leaves the effect untouched.
     */
    private void setGameState(CurrentGameState gameState) {
        this.gameState = gameState;
        if (gameState != CurrentGameState.READY) {
            if (gameState == CurrentGameState.PLAYING) {
                effect.setState(1);
            }
            else if (gameState == CurrentGameState.ENDED) {
                setGameState(CurrentGameState.READY);
            }
        }
    }

    /**
     * Inclusive bound: callers pass absolute values, so -45 through 45 pass and 45.1 fails.
     */
    private boolean isAngleWithinLimit(float angle) {
        return angle <= 45;
    }

    /**
     * Only the first face is checked. For example, yaw -30, pitch 10 and scale x -10 pass; scale x
     * exactly -15 fails because the comparison is strict.
     */
    private boolean isFaceFrontal(List<FaceData> _faces, float timestamp) {
        FaceData data = _faces.get(0);
        return isAngleWithinLimit(Math.abs(data.getYaw())) &&
                isAngleWithinLimit(Math.abs(data.getPitch())) &&
                data.getTransform().getScale().x() > -15;
    }

    /**
     * If langElem is null or the lookup throws, the fixed English text is returned instead of the
     * key.
     */
    private String getLocalizedText(String text, com.google.gson.l_2 langElem) {
        if (langElem != null) {
            try {
                return langElem.q(text).i();
            } catch (Exception ignored) {}
        }
        // fallback when no translation is available
        return "Open Mouth";
    }

    /**
     * Any failure, such as a missing file or a missing language entry, yields null, which
     * getLocalizedText turns into the fallback text.
     */
    private com.google.gson.l_2 loadLangJson(String path, String langCode) {
        try (JsonTokenReader reader = new JsonTokenReader(new BufferedReader(new FileReader(path)))) {
            return new com.google.gson.m_2().a(reader).g().r(langCode);
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Insertion order matters: index 0 is the crown and index 1 the mustache, and
     * updateModelTransforms addresses them by those indexes.
     */
    private void initModels() {
        int textSize = DimensionUtils.dpToPx(24);
        effect = new EffectController();

        Map<String, String> effectFiles = EffectAssets.Companion.getInstance().getFiles();

        // Replaces the array from the field initializer, so models holds exactly these two
        // drawables.
        models = new Array<>();
        Drawable3d Crown = new Drawable3d();
        Crown.modelPath = effectFiles.get("crownModel");
        Crown.setModelOffset(0, 0.9f, 0);

        Drawable3d Mustache = new Drawable3d();
        Mustache.modelPath = effectFiles.get("mustacheModel");
        Mustache.setModelOffset(0, -0.165f, -0.1f);

        models.add(Crown, Mustache);

        faceTracked = false;
        sceneInitialized = false;
        gameState = CurrentGameState.READY;
        String langCode = LanguageHelper.getLanguageCode();
        langJson = loadLangJson(effectFiles.get("langText"), langCode);
        effect.setText(getLocalizedText("triggerInstruction", langJson), textSize, -1, effectFiles.get("allLang"));
    }

    /**
     * Every face is normalized, but only the first drives the models. The crown takes the full
     * transform; the mustache sits at the noseBase landmark with z forced to 0, shares the
     * rotation, and is widened 1.5 times on x, so a face scale x of 2 gives a mustache x scale of
     * 3.
     */
    private void updateModelTransforms() {
        if (faces == null || faces.size() <= 0)
            return;
        for (int i = 0; i < faces.size(); i++) {
            FaceUtils.INSTANCE.normalize(faces.get(i));
        }
        FaceData.Companion.updateTransform(faces.get(0));
        Point3 modelPoint = faces.get(0).getTransform().getPosition();
        Point3 scale = faces.get(0).getTransform().getScale();
        Point3 modelRot = faces.get(0).getTransform().getRotation();
        models.get(0).setPosition(modelPoint.x(), modelPoint.y(), modelPoint.z());
        models.get(0).setRotation(modelRot.x(), modelRot.y(), modelRot.z());
        models.get(0).setScale(scale.x(), scale.y(), scale.z());
        modelPoint = faces.get(0).getLandmark("noseBase");
        models.get(1).setPosition(modelPoint.x(), modelPoint.y(), 0);
        models.get(1).setRotation(modelRot.x(), modelRot.y(), modelRot.z());
        float ratio = 1.5f;
        models.get(1).setScale(ratio * scale.x(), scale.y(), scale.z());
    }

    /**
     * With a non-null value, code 1 ends the game (which falls back to READY), 3 starts playing
     * and 5 resets; with a null value only code 7 resets. Other codes reach only the superclass.
     */
    @Override
    public void onEvent(int type, Object value) {
        super.onEvent(type, value);
        if (value != null) {
            if (type == 1) {
                setGameState(CurrentGameState.ENDED);
            }
            else if (type == 3) {
                setGameState(CurrentGameState.PLAYING);
            }
            else if (type == 5) {
                setGameState(CurrentGameState.READY);
            }
        }
        else if (type == 7) {
            setGameState(CurrentGameState.READY);
        }
    }

    /**
     * The face list is stored and the models are repositioned immediately, so they match the
     * newest faces before the next draw.
     */
    @Override
    public <T> void setParameter(@NotNull ParamKey<T> key, T value) {
        if (key == AudioSceneDataType.FACES) {
            this.faces = (ArrayList<FaceData>) value;
            updateModelTransforms();
        }
        else super.setParameter(key, value);
    }

    /**
     * If the l1v entry is absent, superclass initialization is skipped for this call.
     */
    @Override
    void onInit() {
        Map<String, String> effectFiles = EffectAssets.Companion.getInstance().getFiles();

        // initialise only once the l1v file is available
        if (effectFiles.get("l1v") != null){
            super.onInit();
        }
    }

    @Override
    public void onDrawFrame(OpenGLRenderer renderer, OpenGLRenderer.Fuzzy fuzzy, ViewFrame overrideLayout, long expectedPlayTime) {
        super.onDrawFrame(renderer, fuzzy, overrideLayout, expectedPlayTime);
        // Runs once: the camera takes the viewport size, the camera position and target, and the
        // near and far planes, and camera.h() is called only after all of them are set.
        if (!sceneInitialized) {
            OverlayMeshes modelsOverlay = new OverlayMeshes(models);
            overlay = new OverlayRenderer(context, modelsOverlay);
            ViewFrame viewFrame = overrideLayout != null? overrideLayout : renderer.defaultViewFrame;
            com.badlogic.gdx.graphics.h_2 camera = new com.badlogic.gdx.graphics.h_2(ViewFrame.FIELD_OF_VIEW, viewFrame.getViewport().width(), viewFrame.getViewport().height());
            camera.a.set(new Vector3(viewFrame.getCamera().getPosition()));
            camera.c(new Vector3(viewFrame.getCamera().getTarget()));
            camera.h = ViewFrame.NEAR_PLANE;
            camera.i = ViewFrame.FAR_PLANE;
            camera.h();
            overlay.setViewportSize(viewFrame.getViewport().width(), viewFrame.getViewport().height());
            overlay.setCamera(camera);
            sceneInitialized = true;
            overlay.start();
        }
        // Called every frame, before either draw path below.
        overlay.prepareFrame();

        // Detection runs only while no face is tracked and faces exist; once tracked, or with no
        // faces, the else branch forces effect state 1. State 0 appears only when detection fails
        // outside PLAYING.
        if (!faceTracked && faces != null && faces.size() != 0) {
            faceTracked = tracker.detect(faces.get(0), 0, expectedPlayTime) != 0;
            if (gameState != CurrentGameState.PLAYING && !faceTracked) {
                effect.setState(0);
            }
        }
        else effect.setState(1);

        // keep drawing the last pose for a few frames after the face is lost
        if (frameCounter > 0 && lastFaces != null && (faces == null || faces.size() == 0)) {
            // The hold only applies with no faces present: a counter of 15 gives 15 more drawn
            // frames of the last pose before the reset branch runs.
            frameCounter--;
            overlay.onDrawFrame(null);
            return;
        }

        // A tracked frontal face draws and rearms the hold to 15 frames; a non-frontal face draws
        // nothing and leaves the counter unchanged. No faces clears tracking, so the next face
        // must be detected again.
        if (faces != null && faces.size() != 0) {
            if (faceTracked && isFaceFrontal(faces, expectedPlayTime)) {
                overlay.onDrawFrame(null);
                lastFaces = faces;
                frameCounter = 15;
            }
        } else {
            frameCounter = 0;
            faceTracked = false;
            lastFaces = null;
        }
    }

    /**
     * The tracker is created here, so onDrawFrame relies on onSetup running before faces arrive;
     * the effect is attached under the first drawable at scale 0.4 and y -0.1.
     */
    @Override
    protected void onSetup(SceneDescription sceneDescription) {
        super.onSetup(sceneDescription);

        frameCounter = 0;
        lastFaces = null;

        tracker = new FaceTracker();

        drawables.get(0).addChild(effect);
        effect.setScale(0.4f, 0.4f);
        effect.setPosition(0, -0.1);
        effect.setState(1);
    }
}
