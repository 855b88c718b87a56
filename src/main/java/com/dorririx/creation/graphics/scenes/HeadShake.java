/*
 * Runs a camera game in which up to four tracked faces earn points by moving their heads during a
 * timed round, and draws halos, per-face scores, flying coins, hints and a score board over the
 * video. Each frame, onDraw converts the timestamp to seconds and calls updateFrame, which
 * advances the animations and maps the latest detected faces (stored by onPropertySet) onto four
 * fixed slots; drawScores then banks movement into scores and draws the numbers with the
 * TextRenderer. setGameState switches between Ready, Playing and Ended and reconfigures
 * visibility, board image and music; onMessage, onPropertySet and a 20-second limit in updateFrame
 * drive those switches. Per-slot state lives in parallel four-element arrays shared by
 * updateFaces, matchFaces and drawScores. initialize must run before buildScene, which relies on
 * its caches, pools and animation nodes.
 */
package com.dorririx.creation.graphics.scenes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorririx.common.network.LanguageHelper;
import com.dorririx.common.utils.AppContextHolder;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.FontProvider;
import com.dorririx.core.util.TimeFormatter;
import com.dorririx.creation.frameprocessors.FaceData;
import com.dorririx.creation.fx.remote.ScoreData;
import com.dorririx.creation.graphics.ImageSource;
import com.dorririx.creation.graphics.SceneDescription;
import com.dorririx.creation.graphics.animation.AnimationNode;
import com.dorririx.creation.graphics.animation.Easing;
import com.dorririx.creation.graphics.gles.Drawable2;
import com.dorririx.creation.graphics.gles.Drawable2d;
import com.dorririx.creation.graphics.gles.FilterManager;
import com.dorririx.creation.graphics.gles.OpenGLRenderer;
import com.dorririx.creation.graphics.gles.ViewFrame;
import com.dorririx.creation.util.Pool;

import config.GameConfig;
import events.EventCenter;
import events.EventIds;
import jsonio.JsonTextReader;
import kotlin.collections.MapsKt;
import vh.RenderConfig;
import sources.AudioSource;
import sources.BitmapSource;
import sources.VideoSource;
import textrender.TextRenderer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class HeadShake extends Scene {

    /**
     * Phases of one round: updateFrame and drawScores branch on the current value, and
     * setGameState reapplies that phase's node setup each time it is called.
     */
    public enum CurrentGameState {
        Ready,
        Playing,
        Ended
    }

    /**
     * One candidate pairing between a slot (faceIndex) and a detected face (detectedIndex), with
     * the squared distance between their centres; matchFaces reuses these objects through update
     * rather than allocating new ones every frame.
     */
    class FaceMatch {
        FaceMatch() {
            faceIndex = -1;
            detectedIndex = -1;
            distance = 100000000;
        }
        FaceMatch(int f, int d, double dist) {
            faceIndex = f;
            detectedIndex = d;
            distance = dist;
        }
        void update(int f, int d, double dist) {
            faceIndex = f;
            detectedIndex = d;
            distance = dist;
        }
        int faceIndex;
        int detectedIndex;
        double distance;
    }
    private Drawable2d rootNode;
    private ArrayList<Drawable2d> faceNodes;       //画脸的节点,父节点是根节点,子节点由两个部分组成，1是光环，2是得分底色
    private List<FaceData> faces;          //画脸的Data
    private Drawable2d tintNode;                //画黑色罩
    private Drawable2d scoreBoardNode;          //得分board文字的图片
    private Drawable2d audioBgNode;             //游戏背景音
    private Drawable2d logoNode;
    Drawable2d feedbackNode;                    //准备阶段轮播的提示文字
    private AnimationNode scoreBoardAnim;       //动画
    private AnimationNode endingAnim;
    private AnimationNode shakeHintAnim;
    private AnimationNode requireFriendAnim ;
    /**
     * Holds up to 15 coin animations; spawnCoin skips the coin when obtain returns null.
     */
    private Pool <AnimationNode> coinPool;
    /**
     * Coins now in flight; updateCoins hands each one back to coinPool once its duration has
     * passed, and both users create the list lazily if it is null.
     */
    private LinkedList<AnimationNode> activeCoins;
    /**
     * Set when Playing begins and cleared once the shake hint animation runs out; while true,
     * updateFrame keeps calling updateShakeHintAnim.
     */
    private boolean coinTrailActive;
    private SoundPool soundPool;
    /**
     * Stays -1 until the SoundPool load callback reports success.
     */
    private int coinSoundId;
    private List<FaceData> pendingFaces;        //最新检测到的人脸

    private int[] scores;                       //单个人的分数
    private int[] hitCooldown;                        //人脸丢失后保留的帧数
    /**
     * A value of -1 marks a slot with no face; drawScores only handles slots whose value is at
     * least 0 or whose cooldown is still running.
     */
    private double[] matchScore;                //当前帧下，和上一帧相比，方框位置的差异。需要用的的上一帧的数据
    /**
     * For each slot, the index into this frame's detection list bound to it, or -1; updateFaces
     * resets it whenever it receives data.
     */
    private int[] matchedFace;
    /**
     * For each slot, the detector id recorded by matchFaces; on later frames updateFaces keeps a
     * slot by matching this id before falling back to matching by position.
     */
    private int[] lastFaceIds;

    /**
     * Keys are the rendered text itself, plus the fixed tint key; onRelease recycles every bitmap
     * in the map.
     */
    private Map<String, Bitmap> bitmapCache;       //放Bitmap的容器
    /**
     * The language file's section for the current language code, or null, in which case getString
     * uses its built-in English strings.
     */
    private JsonObject langJson;
    private String userId;
    private TextPaint textPaint;
    private int textSizePx;
    private Integer bestScore;
    /**
     * Rewritten every frame from drawScores and compared with bestScore, which comes from the
     * SCORE property, to choose the ending text.
     */
    private Integer currentScore;
    private double playStartTime;               //开始游戏的时间

    /**
     * Highest number of shown face slots seen since the last setGameState(Ready);
     * updateMatchCounts only ever raises it.
     */
    private int readyFaceCount;
    private CurrentGameState gameState = CurrentGameState.Ready;
    private TextRenderer textRenderer;
    private float aspectRatio;
    private float textScale;
    private float time = 0;                   //当前渲染的时间
    /**
     * Static, so a SCORE property set on any instance changes the cap on totals for every
     * HeadShake.
     */
    private static int maxScore = 10000;

    private boolean debug = false;                //用于测试，绘制测试数字并输出日志
    private ArrayList<FaceMatch> matchPairs;

    private Map<String, String> assetPaths = null;

    /**
     * Indexed by position in the detection list (0 to 3), not by slot; true once that detection
     * has been bound to some slot in the current frame.
     */
    private boolean[] faceMatched = {false, false, false, false};
    /**
     * Highest detector id seen so far; a detection with a larger id makes updateFaces run
     * matchFaces. Resetting it to -1 makes the next detections count as new again.
     */
    private int maxFaceId = -1;
    /**
     * Upper bound on one frame's movement in computeMatchScore; larger jumps are ignored rather
     * than scored.
     */
    private float maxDistance = 5.0f;
    /**
     * A slot's accumulated matchScore must reach this value before drawScores banks it into the
     * score and launches a coin.
     */
    private float hitThreshold = 3.0f;
    private String[] shakeHints;
    int lastHintIndex = -1;
    boolean hintEnabled = true;

    /**
     * Calls initialize at construction, so caches, pools, sounds and animation nodes exist before
     * onSceneBound calls buildScene.
     */
    public HeadShake(Context context, ArrayList<ImageSource> sources, Drawable2 root, SceneDescription description) {
        super(context, sources, root, description, FilterManager.SCENE_FILTER);
        initialized = false;
        initialize();
    }

    /**
     * This wrapper and renderTextForLookup below both just call renderText; they act as the
     * producers passed to getOrPut in createTextNode and setNodeText, which run only on a cache
     * miss.
     */
    private Bitmap renderTextForCache(String text, float textSizePx, int color, String typefaceName) {
        return this.renderText(text, textSizePx, color, typefaceName);
    }

    private Bitmap renderTextForLookup(String text, float textSizePx, int color, String typefaceName) {
        return this.renderText(text, textSizePx, color, typefaceName);
    }

    /**
     * SoundPool load callback: only status 0 stores the sample id, so coinSoundId stays -1 if
     * loading fails.
     */
    private void onSoundLoaded(SoundPool soundPool, int sampleId, int status) {
        if (status == 0) {
            this.coinSoundId = sampleId;
        }
    }

    /**
     * Draws fixed test strings at the centre and four corners only when debug is on.
     */
    private void drawDebugBadges() {
        if (debug) {
            drawText("13984734", 0, 0, -8, textScale, 0, true);
            drawText("25984375", -0.5f, -0.5f * aspectRatio, -8, textScale, 0, true);
            drawText("9838743", -0.5f, 0.5f * aspectRatio, -8, textScale, 0, true);
            drawText("23987439", 0.5f, -0.5f * aspectRatio, -8, textScale, 0, true);
            drawText("786248598475", 0.5f, 0.5f * aspectRatio, -8, textScale, 0, true);
        }
    }

    /**
     * 生成游戏的场景
     */
    private void buildScene(){
        // Builds every node of the scene once under the first drawable. The order of the addChild
        // calls here is repeated in rebuildSceneGraph, and child indices fixed here are read back
        // by index later.
        rootNode = (Drawable2d) drawables.get(0);
        rootNode.setPosition(0.0,0.0);

        // Keeps the sources of an existing logo node when there is one; onMessage type 1 later
        // swaps its first source for the recorded video.
        this.logoNode = this.logoNode == null ? Drawable2d.create() : Drawable2d.fromSources(this.logoNode.getSources());

        rootNode.addChild(logoNode);
        logoNode.setVisibility(2);
        logoNode.setFillMode(2);

        // Draws the 1x1 translucent black bitmap made in initialize; setGameState toggles its
        // visibility.
        tintNode = new Drawable2d();
        tintNode.addSource(new BitmapSource(bitmapCache.get("greyTintBitmap")));
        tintNode.setFillMode(2);
        rootNode.addChild(tintNode);
        tintNode.setVisibility(1);

        // Cleared first so the list holds exactly four slot nodes, one per slot index. bindFace
        // expects child 0 of each to be the halo and child 1 the score background.
        faceNodes.clear();
        for (int i=0;i<4;i++) {
            Drawable2d face=new Drawable2d();
            rootNode.addChild(face);
            faceNodes.add(face);

            Drawable2d headLayer=getDrawableNode("halo");
            face.addChild(headLayer);
            Drawable2d scoreBg= getDrawableNode("scoreBg");
            face.addChild(scoreBg);
            face.setPosition(0.0,0.0);
            face.setVisibility(2);
        }

        //MatchScore
        scoreBoardNode=getDrawableNode("scoreBoard");
        rootNode.addChild(scoreBoardNode);
        scoreBoardNode.setScale(0.7,0.7);
        scoreBoardNode.setPosition(0.0,0.7);

        // Starts half a second in the future; updateLogoAnim leaves the board untouched until
        // then.
        scoreBoardAnim.attach(scoreBoardNode,this.time + 0.5f);
        //MatchScore^

        // Scene End
        endingAnim.attach(new Drawable2d(), time);
        rootNode.addChild((endingAnim.node));
        endingAnim.node.setPosition(0,0.025);
        endingAnim.node.setScale(0.5,0.5);
        endingAnim.node.setVisibility(0);
        //End^

        // Scene Start
        shakeHintAnim.attach(this.createTextNode(getString("p1"), textSizePx, Color.YELLOW, assetPaths.get("font")), time);
        this.rootNode.addChild(shakeHintAnim.node);
        shakeHintAnim.node.setVisibility(1);
        shakeHintAnim.node.setPosition(0,-0.1);
        shakeHintAnim.node.setScale(0.5,0.5);

        // Less than 2 person
        requireFriendAnim.attach(new Drawable2d(), time);
        rootNode.addChild(requireFriendAnim.node);
        requireFriendAnim.node.setVisibility(2);
        requireFriendAnim.node.setPosition(0.0,-0.1);
        requireFriendAnim.node.setScale(1,0.3);

        for (int i=0;i<4;i++) {
            // A single emoji character built from its code point. The initial x runs from (0 -
            // 0.5) / 2 = -0.25 for i = 0 to (1 - 0.5) / 2 = 0.25 for i = 3, and updateMatchCounts
            // later rearranges the emojis.
            Drawable2 emojiNode = this.createTextNode(new String(Character.toChars(0x1F60A)), textSizePx, Color.YELLOW, null);
            requireFriendAnim.node.addChild(emojiNode);
            emojiNode.setVisibility(0);
            emojiNode.setPosition((1.0f * i / 3 - 0.5f) / 2.0f, -0.05);
            emojiNode.setScale(0.1, 0.1);
        }
        Drawable2d textNode = createTextNode(getString("requireFriend"), textSizePx, Color.WHITE, assetPaths.get("font"));
        requireFriendAnim.node.addChild(textNode);
        textNode.setPosition(0.0,0.16f);
        textNode.setScale(0.68,1.0);

        // BG music
        audioBgNode = Drawable2d.fromSource(new AudioSource(this.assetPaths.get("audBg")));
        this.drawables.get(0).addChild(audioBgNode);
        audioBgNode.setVisibility(1);

        // feedback
        feedbackNode = new Drawable2d();
        this.rootNode.addChild(feedbackNode);

        setGameState(CurrentGameState.Ready);
    }

    /**
     * Reattaches the nodes that buildScene made to the current first drawable without recreating
     * them, in the same order buildScene added them. Coin nodes are left out here, but spawnCoin
     * adds each one to the root when it is missing.
     */
    private void rebuildSceneGraph() {
        Drawable2d root = (Drawable2d)this.drawables.get(0);
        rootNode=root;
        rootNode.setPosition(0.0,0.0);

        rootNode.addChild(logoNode);
        rootNode.addChild(tintNode);
        for (int index = 0; index < 4; index++) {
            rootNode.addChild((Drawable2 )this.faceNodes.get(index));
        }
        rootNode.addChild(scoreBoardNode);
        rootNode.addChild(endingAnim.node);
        rootNode.addChild(shakeHintAnim.node);
        rootNode.addChild(requireFriendAnim.node);
        root.addChild(audioBgNode);
        rootNode.addChild(feedbackNode);
    }

    /**
     * Static bridge used by the coin pool's create method to build coin nodes through
     * getDrawableNode.
     */
    static Drawable2d createNamedDrawable(HeadShake $this, String name) {
        return $this.getDrawableNode(name);
    }

    private void resetMaxFaceId(){
        maxFaceId = -1;
    }

    /*
    *  更新动画
    */
    private void updateLogoAnim(float time) {
        // Animates the score board through scoreBoardAnim, despite the method's name. It does
        // nothing before the start time or once finished; on the first frame past the end it
        // clamps playTime to the duration so the final pose is exact, then sets finished.
        AnimationNode node = scoreBoardAnim;
        if (time < node.startTime) {
            return;
        }
        float playTime = time - node.startTime;
        if (!node.finished) {
            if (time >= node.startTime + node.duration) {
                node.finished = true;
                playTime = node.duration;
            }
        } else {
            return;
        }
        double posX = Easing.interpolate(playTime, (double) node.startX, (double) (node.endX - node.startX), (double) node.duration);
        double posY = Easing.interpolate(playTime, (double) node.startY, (double) (node.endY - node.startY), (double) node.duration);
        double scale = 0.0;

        // Scale target depends on the phase: Ready eases from 0.7 to 0.6, Playing from 0.6 to
        // 0.45, and Ended from 0.45 back up to 0.7.
        if (gameState == CurrentGameState.Ready) {
            scale = Easing.interpolate(playTime, 0.7, -0.1, (double) node.duration);
        } else if (gameState == CurrentGameState.Playing) {
            scale = Easing.interpolate(playTime, 0.6, -0.15, (double) node.duration);
        } else if (gameState == CurrentGameState.Ended) {
            scale = Easing.interpolate(playTime, 0.45, 0.25, (double) node.duration);
        }

        node.node.setPosition(posX, posY);
        node.node.setScale(scale, scale);
    }

    /*
    * 更新游戏开始前中间的提示文字
    * */
    private void updateHintAnim(String[] words, AnimationNode anim, double time) {
        // Cycles the hint words in the middle of the screen during Ready. Leaving Ready turns
        // hints off until setGameState(Ready) turns them back on.
        if (gameState != CurrentGameState.Ready) {
            hintEnabled = false;
            feedbackNode.setVisibility(1);
            return;
        }
        // Each word gets an equal share of the duration. Example: two words over 8 s give 4 s
        // each; 5 s after the start the index is 1, and at 8 s it is 2, which is past the end, so
        // the cycle restarts from the current time.
        int index = (int) (Math.abs(time - anim.startTime) / (anim.duration / words.length));
        if (index != lastHintIndex) {
            lastHintIndex = index;
            if (index >= words.length) {
                // Returns without drawing; on the next frame the index is 0 again, which differs
                // from -1, so the first word is loaded afresh.
                lastHintIndex = -1;
                anim.startTime = (float) time;
                return;
            } else {
                feedbackNode = setNodeText(feedbackNode, words[index], textSizePx, Color.WHITE, assetPaths.get("font"));
                feedbackNode.setScale(0.6, 0.6);
            }
        }

        double durationPerWord = anim.duration / words.length;
        double inWordTime = time - (anim.startTime + lastHintIndex * durationPerWord);
        // The first 20% of a word's time fades it in while it rises from -0.02 to 0.03; from 80%
        // on it fades out while it rises from 0.03 to 0.08; in between the node is left as it is.
        double fadeTime = 0.2 * durationPerWord;
        if (inWordTime < fadeTime) {
            double posY = Easing.interpolate(inWordTime, -0.02, 0.05, (double) fadeTime);
            feedbackNode.setPosition(0.0, posY);
            feedbackNode.setAlpha((float) Easing.interpolate(inWordTime, 0.0, 1.0, fadeTime));
        } else if (inWordTime >= 0.8 * durationPerWord) {
            double timeAfterWait = inWordTime - 0.8 * durationPerWord;
            double posY = Easing.interpolate(timeAfterWait, 0.03, 0.05, fadeTime);
            feedbackNode.setPosition(0.0, posY);
            feedbackNode.setAlpha((float) Easing.interpolate(timeAfterWait, 1.0, -1.0, fadeTime));
        }
    }

    /**
     * 更新准备阶段的人数提示
     */
    private void updateMatchCounts(){
        // Shows how many faces are ready during Ready. It runs before updateFaces in updateFrame,
        // so it counts the slots shown in the previous frame, where visibility 0 is what bindFace
        // sets for a bound face.
        if(gameState != CurrentGameState.Ready)
        {
            return;
        }
        int localReadyCount=0;
        for (int i = 0; i < 4; i++) {
            Drawable2d face = (Drawable2d) faceNodes.get(i);
            if(face.getVisibility() == 0)
            {
               localReadyCount++;
            }
        }
        readyFaceCount=(readyFaceCount>=localReadyCount)?readyFaceCount:localReadyCount;
        for (int i = 0; i < 4; i++) {
            Drawable2 node=(Drawable2d) requireFriendAnim.node.getChild(i);
            float alpha=1;
            // Emojis for faces not yet seen are dimmed to 0.25 for the first two, which mark the
            // required minimum, and hidden for the last two.
            if(i>=readyFaceCount)
            {
                alpha=(i<2)?0.25f:0;
            }
            node.setAlpha(alpha);
        }

        //排列表情的位置
        float spaceWidth=Math.max(readyFaceCount,2);
        float maxEmojiPadding=(1.0f/12)*(1.0f-spaceWidth);
        for (int i = 0; i < spaceWidth; i++) {
            Drawable2d node = (Drawable2d) requireFriendAnim.node.getChild(i);
            node.setPosition(i*(1.0f/6)+maxEmojiPadding,-0.05);
        }

        // While the count stays at two or more, this posts FRIENDS_READY on every Ready frame,
        // starts the music if it is silent and hides the text line (child 4).
        if(readyFaceCount>=2)
        {
            EventCenter.getInstance().post(EventIds.FRIENDS_READY, GameConfig.getEventSource());

            if (!this.audioBgNode.isPlaying()) {
                this.audioBgNode.setPlaying(true, false);
            }

            ((Drawable2d) requireFriendAnim.node.getChild(4)).setVisibility(2);
        }
    }

    /**
     * 绘制得分
     * @return 总分，不超过maxScore
     */
    private int drawScores (float currentTime) {
        // Runs between textRenderer.begin and end in onDraw. For each slot with a face or a
        // running cooldown, it banks matchScore once it reaches hitThreshold, launches a coin and
        // draws the slot's score; a slot in cooldown still uses the rect last stored in faces.
        int total = 0;
        for (int i = 0; i < 4; ++i) {
            if (matchScore[i] >= 0 || hitCooldown[i] > 0) {
                if (matchScore[i] >= hitThreshold) {
                    // Compound assignment truncates the double into the int score, for example
                    // 27.6 adds 27; zeroing afterwards means each accumulated amount is banked
                    // only once.
                    scores[i] += matchScore[i];
                    matchScore[i] = 0;
                    spawnCoin(i, currentTime);
                }
                FaceData face = (FaceData) faces.get(i);
                RectF rect = face.getRect();
                // Face rects are centred by subtracting 0.5 and then doubled; the y value is also
                // scaled by aspectRatio, which puts the number near the upper-left part of the
                // face.
                float x = (rect.centerX() - 0.5f - rect.width() * 0.35f)*2;
                float y = (rect.centerY() - 0.5f - rect.height() * 0.5f)*2*aspectRatio;
                textRenderer.setScale(textScale * rect.width());
                drawText("" + scores[i], x - textRenderer.getCharWidth() * String.valueOf(scores[i]).length(), y - textRenderer.getCharHeight() * rect.width() * 0.5, -8, 0.7 * (textScale * rect.width()), 0, false);
                if (debug) {
                    Log.d("HeadShake", "score     " + x + "        " + i + " " + matchScore[i]);
                }
            }
            total += scores[i];
        }
        // The capped total is both drawn and returned, and onDraw stores it as currentScore.
        total = Math.min(total, maxScore);
        if (gameState != CurrentGameState.Ready) {
            float endScale = textScale / 3;
            double[] pos = scoreBoardAnim.node.getPosition();
            double[] size = scoreBoardAnim.node.getScale();
            float number_scale = (float) (size[0] * (endScale / 0.45f));
            textRenderer.setScale(number_scale);

            // Spacing is derived from the board's current x scale, so the digits spread and shrink
            // together with the animated board.
            double digitSpacing = size[0] * 100.0/724.0 * 2.0f;
            int currentTot = total;

            // Draws five digits from the least significant, at x offsets (3 - i) * spacing, so the
            // ones digit sits rightmost. Example: 1234 is drawn as 0 1 2 3 4, with the leading
            // zero padded.
            for(int i = 1; i <= 5; i++) {
                String text = "0";
                if(currentTot > 0) {
                    text = "" + (currentTot % 10);
                }
                currentTot /= 10;

                drawText(text, (3-i) * digitSpacing + (float) pos[0],
                        (float) pos[1] * 2 * aspectRatio + textRenderer.getCharHeight()/2.2, -8, number_scale, 0, true);
            }
        }
        return total;
    }

    /**
     * Sets the shared renderer scale before each string, because callers draw strings at different
     * scales inside one begin/end pass.
     */
    private void drawText(String text, double x, double y, double z, double scale, double angle, boolean mode_2d){
        this.textRenderer.setScale((float)scale);
        if(mode_2d){
            this.textRenderer.draw2d(text,(float)x,(float)y,(float)z,(float)angle);
        }else{
            this.textRenderer.draw3d(text,(float)x,(float)y,(float)z,(float)angle);
        }
    }

    /**
     * Launches one coin from the given slot's face: it takes a pooled node, adds it to the root if
     * needed, places it at the face, starts a 0.8 s animation with a random sideways drift and
     * plays the coin sound quietly.
     */
    private void spawnCoin(int faceIndex, float currentTime){
        if(activeCoins == null){
            activeCoins =new LinkedList<AnimationNode>();
        }
        AnimationNode animNode = coinPool.obtain();
        if(animNode == null){
            return;
        }
        Drawable2d node = animNode.node;
        Drawable2 root = (Drawable2) drawables.get(0);

        FaceData face = this.faces.get(faceIndex);
        RectF rect = face.getRect();
        float startX = rect.centerX() - 0.5f;
        float startY = rect.centerY() - 0.5f + rect.width() * 0.5f;

        if (!root.hasChild(node.getId())) {
            root.addChild((Drawable2) node);
        }

        // Coin size is 20% of the face's mean side length, clamped to 0.02..0.07. Example: a 0.3
        // by 0.3 face gives 0.06, and a 0.5 by 0.5 face gives 0.1, which is clamped to 0.07.
        float size = rect.width() + rect.height();
        size /= 2.0f;
        size *= 0.20f;
        size = Math.max(0.02f, Math.min(0.07f, size));

        node.setPosition(startX, startY);
        node.setScale(size, size);
        node.setVisibility(0);

        // Math.random() is in [0, 1), so the drift falls in [-0.25, 0.25).
        float dx = (float) ((Math.random() - 0.5f) / 2.0f);
        float dy = 0.0f;

        animNode.start(currentTime, 0.8f, startX, startY, dx, dy);
        activeCoins.add(animNode);
        soundPool.play(coinSoundId, 0.1f, 0.1f, 1, 0, 1.0f);
    }

    /*
    * 更新开始游戏时提示文字的晃动动画
    * */
    private void updateShakeHintAnim(double time) {
        // Shakes the "shake your head" text sideways while the animation lasts: x is sin(5c) /
        // (5c), where c is eased from startX to endX, so the swing shrinks as c moves away from
        // zero. When time runs out it hides the text and clears coinTrailActive, which stops
        // further calls.
        AnimationNode shakeHintAnim = this.shakeHintAnim;
        if (shakeHintAnim.node.getVisibility() == 1) {
            shakeHintAnim.node.setVisibility(0);
        }
        if (shakeHintAnim.startTime + shakeHintAnim.duration > time) {
            double playTime = time - shakeHintAnim.startTime + 0.628;
            double curX = Easing.interpolate(playTime, shakeHintAnim.startX, shakeHintAnim.endX - shakeHintAnim.startX, (double) shakeHintAnim.duration);
            shakeHintAnim.node.setPosition(Math.sin(curX * 5) / (curX * 5), shakeHintAnim.startY);
        } else {
            shakeHintAnim.node.setVisibility(1);
            coinTrailActive = false;
        }
    }

    /*
    *   将脸绑定到一个槽位
    */
    private void bindFace(int slot, FaceData data){
        // Shows the slot's node sized and placed to the detected face rect, positions its halo and
        // score background children, and stores the data in faces so the next frame's movement is
        // measured against it.
        Drawable2d face= this.faceNodes.get(slot);
        face.setVisibility(0);

        RectF faceRect=data.getRect();

        face.setScale((double)Math.abs(faceRect.width()), (double)Math.abs(faceRect.height()));
        face.setPosition3d((double) (faceRect.centerX() - 0.5f), (double) (faceRect.centerY() - 0.5f), 0.0);

        Drawable2d headNode=(Drawable2d) face.getChild(0);
        headNode.setPosition(0.0, 0.65);
        headNode.setScale(0.8, 0.8);

        Drawable2d scoreNode= (Drawable2d) face.getChild(1);
        scoreNode.setScale(0.55, 0.55);
        scoreNode.setPosition(-0.5, -0.5);

        this.faces.set(slot, data);
    }

    // 更新人脸矩形状态
    private void updateFaces(List<FaceData> faceData) {
        // Works in two passes. With data, it takes up to four detections, keeps each slot whose
        // stored detector id reappears, and calls matchFaces when any id exceeds maxFaceId. Then
        // every matched slot is scored and rebound, and every unmatched slot spends one cooldown
        // frame before it is hidden.
        if(faceData != null) {
            for (int index = 0; index < 4; index++) {
                matchedFace[index] = -1;
                faceMatched[index] = false;
            }
            int count = faceData.size();
            if (count > 4) {
                count = 4;
            }
            int needMatch = 0;
            for (int fi = 0; fi < count; fi++) {
                for (int pi = 0; pi < 4; pi++) {
                    int actualId = faceData.get(fi).getId();
                    if (actualId > maxFaceId) {
                        maxFaceId = actualId;
                        needMatch = 1;
                    }
                    if (actualId == lastFaceIds[pi]) {
                        matchedFace[pi] = fi;
                        faceMatched[fi] = true;
                    }
                }
            }
            if (needMatch != 0) {
                matchFaces(faceData);
            }
        }
        for (int index = 0; index < matchedFace.length; index++) {
            int fi = matchedFace[index];
            // A null list, which Ended passes, sends every slot to the else branch, so all faces
            // fade out after their cooldown.
            if (faceData != null && fi >= 0 && faceData.size() > 0) {
                FaceData preData = this.faces.get(index);
                FaceData actualData = faceData.get(fi);
                // Half the change in head angle since the last frame is fed into the score
                // alongside the change in the rect.
                double moveDistance = Math.abs(actualData.getAngle() - preData.getAngle()) / 2.0f;
                matchScore[index] = computeMatchScore(preData.getRect(), actualData.getRect(), matchScore[index], moveDistance);
                this.bindFace(index, actualData);
                // Refilled on every match, so a face can miss five frames in a row and stay shown;
                // on the sixth miss the slot is hidden and its matchScore becomes -1.
                hitCooldown[index] = 5;
            } else {
                Drawable2d faceNode = (Drawable2d) this.faceNodes.get(index);
                if (hitCooldown[index] > 0) {
                    hitCooldown[index]--;
                } else {
                    faceNode.setVisibility(2);
                    matchScore[index] = -1;
                }
            }
        }
    }

    /*
    * 计算分数
    */
    private double computeMatchScore(RectF oldFaceData, RectF newFaceData, double score, double moveDistance){
        // Returns 0 outside Playing. Otherwise it sums the centre shift divided by the old area
        // times 10, ten times the squared edge shifts and the angle term over 10, and only a total
        // within [0.2, maxDistance] adds 40 times the total to the running score.
        if(gameState != CurrentGameState.Playing)
        {
            return 0.0f;
        }
        double top = Math.pow(newFaceData.top - oldFaceData.top, 2);
        double left = Math.pow(newFaceData.left - oldFaceData.left, 2);
        double bottom = Math.pow(newFaceData.bottom - oldFaceData.bottom, 2);
        double right = Math.pow(newFaceData.right - oldFaceData.right, 2);
        //计算大框的样式，上下左右的差异
        //方框中心点的距离差异
        double xDist = Math.pow(oldFaceData.centerX() - newFaceData.centerX(), 2);
        double yDist = Math.pow(oldFaceData.centerY() - newFaceData.centerY(), 2);
        double areaPart = ((double) (oldFaceData.width() * oldFaceData.height()));
        // A zero-area old rect, such as the placeholder rects from initialize, makes this infinite
        // or NaN; both fail the range test below, so that frame's movement is ignored.
        double dist = (xDist + yDist) / areaPart * 10.0;
        //取决上下左右的差异
        double d_2 = 10.0 * (top + left + bottom + right);
        double d_3 = moveDistance / 10.0;
        double totalDiff = dist + d_2;
        totalDiff += d_3;
        // Example: on a 0.2 by 0.2 face moving 0.05 sideways, dist = 0.0025 / 0.04 * 10 = 0.625
        // and the edge term is 10 * 0.005 = 0.05, so the total is 0.675, which adds 27 points.
        if (totalDiff >= 0.2 && totalDiff <= (double) maxDistance) {
            totalDiff = 5f * totalDiff * 8.0f;
            return (double) totalDiff + (score >= 0.0f ? score : 0.0f);
        }
        return score;
    }

    /**
     * Reapplies the whole setup of the given phase even when the state has not changed. Per-face
     * scores are zeroed only in the Ready branch, so a round started without passing through Ready
     * keeps the old scores.
     */
    private void setGameState(CurrentGameState state){
        if(gameState != state){
            gameState = state;
        }
        if(state == CurrentGameState.Ready) {
            readyFaceCount=0;
            //初始化界面

            for(int i = 0; i < 4; ++i) {
                scores[i] = 0;
            }
            hintEnabled = true;

            // Swaps the board's first source for the logo image and flags the node for update so
            // the new bitmap is uploaded.
            this.scoreBoardAnim.node.getSources().set(0, new BitmapSource(assetPaths.get("logo")));
            this.scoreBoardAnim.node.setNeedsUpdate(true);

            double[] ds = this.scoreBoardAnim.node.getPosition();
            this.scoreBoardAnim.start(this.time + 0.5f, 1.0f, (float)ds[0], (float)ds[1], 0.0f, 0.30f);

            this.endingAnim.node.setVisibility(1);
            this.tintNode.setVisibility(0);
            this.requireFriendAnim.node.setVisibility(0);
            this.feedbackNode.setVisibility(0);
            this.audioBgNode.setPlaying(false, false);
            this.rootNode.setVisibility(0);
            this.logoNode.setVisibility(2);
            this.logoNode.setPlaying(false, false);

            ((Drawable2d) requireFriendAnim.node.getChild(4)).setVisibility(0);
        } else if(state == CurrentGameState.Playing) {
            this.scoreBoardAnim.node.getSources().set(0, new BitmapSource(assetPaths.get("scoreBoard")));
            this.scoreBoardAnim.node.setNeedsUpdate(true);

            double[] boardPos = this.scoreBoardAnim.node.getPosition();
            this.scoreBoardAnim.node.setPosition((float)boardPos[0], 0.7f);
            this.scoreBoardAnim.start(this.time + 0.5f, 1.5f, (float)boardPos[0], 0.7f, 0.0f, 0.36f);
            this.endingAnim.node.setVisibility(1);
            this.tintNode.setVisibility(1);
            this.requireFriendAnim.node.setVisibility(2);

            double[] hintAnimPos = this.shakeHintAnim.node.getPosition();
            // Starts the sideways shake of the hint text and turns on coinTrailActive so
            // updateFrame animates it.
            this.shakeHintAnim.start(this.time, 2.5f, -10.0f, (float)hintAnimPos[1], 50.0f, 0.0f);
            this.coinTrailActive = true;
            this.audioBgNode.setPlaying(true, false);
            this.rootNode.setVisibility(0);
            this.logoNode.setVisibility(2);
            this.logoNode.setPlaying(false, false);
        } else if(state == CurrentGameState.Ended) {
            double[] boardAnimPos = this.scoreBoardAnim.node.getPosition();
            this.scoreBoardAnim.start(this.time, 1.0f, (float) boardAnimPos[0], (float) boardAnimPos[1], 0.0f, 0.25f);

            // Ending text is rendered to a bitmap cached under the full string, so each distinct
            // score line is drawn only once.
            if (this.currentScore > this.bestScore) {
                this.endingAnim.node = this.setNodeText(this.endingAnim.node, "New High Score: "+this.currentScore.toString() + "\nBest :" + this.bestScore.toString(), textSizePx, Color.YELLOW, assetPaths.get("font"));
            } else {
                this.endingAnim.node = this.setNodeText(this.endingAnim.node, "      Score:"+this.currentScore.toString() + "      "+"\n"+ "    Best:" + this.bestScore.toString() + "   ", textSizePx, Color.YELLOW, assetPaths.get("font"));
            }

            this.endingAnim.node.setVisibility(0);
            this.requireFriendAnim.node.setVisibility(2);
            this.tintNode.setVisibility(0);
            this.audioBgNode.setPlaying(false, false);
            this.logoNode.setVisibility(0);
            this.logoNode.setPlaying(true, false);
            this.rootNode.setVisibility(1);
        }
    }

    /**
     * Builds a node from the named asset path; any unknown key logs and falls back to the coin
     * image.
     */
    private Drawable2d getDrawableNode(String key) {
        switch (key) {
            case "logo":
                return Drawable2d.fromSource(new BitmapSource(assetPaths.get("logo")));
            case "scoreBoard":
                return Drawable2d.fromSource(new BitmapSource(assetPaths.get("scoreBoard")));
            case "halo":
                return Drawable2d.fromSource(new BitmapSource(assetPaths.get("halo")));
            case "scoreBg":
                return Drawable2d.fromSource(new BitmapSource(assetPaths.get("scoreBg")));
            case "coin":
                return Drawable2d.fromSource(new BitmapSource(assetPaths.get("coin")));
            default:
                Log.d("HeadShake", "no such drawable type");
                return Drawable2d.fromSource(new BitmapSource(assetPaths.get("coin")));
        }
    }

    /*
    * 匹配人脸与slot
    * */
    private void matchFaces(List<FaceData> faceData) {
        // Pairs detections that kept no slot with free slots by nearest centres. It lists every
        // (free slot, unmatched detection) pair with its squared distance, which is at most 4 x 4
        // = 16 pairs, sorts them ascending and greedily takes each pair whose slot and detection
        // are both still free.
        int size = faceData.size();
        if (size > 4) {
            size = 4;
        }
        int count = 0;
        for (int fi = 0; fi < size; fi++) {
            if (!faceMatched[fi]) {
                RectF rect = faceData.get(fi).getRect();
                for (int pi = 0; pi < faces.size(); pi++) {
                    if (matchedFace[pi] == -1) {
                        // Empty slots keep their last rect, or the placeholder from initialize, so
                        // distances are measured against that. Example: with free slots centred at
                        // (0.3, 0.5) and (0.7, 0.5), a detection at (0.65, 0.5) scores 0.1225 and
                        // 0.0025, so it goes to the second slot.
                        RectF pre = faces.get(pi).getRect();
                        double distance = Math.pow(rect.centerX() - pre.centerX(), 2) + Math.pow(rect.centerY() - pre.centerY(), 2);
                        if (count < matchPairs.size()) {
                            matchPairs.get(count).update(pi, fi, distance);
                        } else {
                            matchPairs.add(new FaceMatch(pi, fi, distance));
                        }
                        count++;
                    }
                }
            }
        }
        // Leftover entries from earlier frames are marked with -1 indices and a large distance, so
        // the assignment loop skips them.
        while (count < matchPairs.size()) {
            matchPairs.get(count).update(-1, -1, 10000000L);
            count++;
        }
        Collections.sort(matchPairs, (m1, m2) -> {
            return Double.compare(m1.distance, m2.distance);
        });

        int fi = 0;
        while (fi < matchPairs.size()) {
            FaceMatch pair = matchPairs.get(fi);
            if (pair.faceIndex >= 0 && matchedFace[pair.faceIndex] == -1
                    && pair.detectedIndex >= 0 && !faceMatched[pair.detectedIndex]) {
                faceMatched[pair.detectedIndex] = true;
                matchedFace[pair.faceIndex] = pair.detectedIndex;
                // Records the detector id so that on later frames updateFaces can keep this slot
                // by id without calling matchFaces again.
                lastFaceIds[pair.faceIndex] = faceData.get(pair.detectedIndex).getId();
            }
            fi++;
        }
    }

    /**
     * Looks the key up in the language section first. A missing section, a missing key or any
     * other exception falls through to the built-in English text, and an unknown key yields "key
     * error".
     */
    private String getString(String key){
        try{
            if(langJson != null){
                return langJson.get(key).getAsString();
            }
        }catch (Exception e){
        }

        switch (key) {
            case "p1":
                return "Shake your head";
            case "r2":
                return "Need one more friend to record video";
            case "r11":
                return "Shake your head to earn coin";
            case "r12":
                return "More Friends = More Sparkle Coins";
            case "requireFriend":
                return "Need at least two friends to start";
            case "endingMessage":
                return "Post now to earn coins";
            default:
                return "key error";
        }
    }

    /**
     * Parses the whole language file and returns the object stored under the current language
     * code; any read or parse failure returns null.
     */
    private JsonObject loadLangJson(String assetPath){
        try (JsonTextReader reader = new JsonTextReader(new BufferedReader(new FileReader(assetPath)))) {
            JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
            return json.getAsJsonObject(userId);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Renders possibly multi-line text into a bitmap. textPaint is shared, so a null typeface
     * keeps whatever typeface was set last. The layout width is the widest line rounded to whole
     * pixels, with centred lines.
     */
    private Bitmap renderText(String text, float textSizePx, int color, String typefaceName){
        if (typefaceName != null) {
            Typeface typeface = FontProvider.getTypeface(typefaceName);
            this.textPaint.setTypeface(typeface);
        }
        textPaint.setTextSize(textSizePx);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.LEFT);

        String[] splited = text.split("\n");
        int maxWidth = 0;

        for (int i = 0; i < splited.length; ++i) {
            int textWidth = (int)(this.textPaint.measureText(splited[i]) + 0.5f);
            if (maxWidth <= textWidth) {
                maxWidth = textWidth;
            }
        }

        StaticLayout layout = new StaticLayout(text, this.textPaint, maxWidth, Layout.Alignment.ALIGN_CENTER,
                0.7f, 0.4f, true);
        Bitmap textBitmap;
        // When a bitmap for this exact text is already cached, the layout is drawn onto that
        // bitmap instead of a new one sized to the layout.
        if (bitmapCache.containsKey(text)) {
            textBitmap = bitmapCache.get(text);
        } else {
            textBitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(textBitmap);
        layout.draw(canvas);
        return textBitmap;
    }

    /**
     * Puts a text bitmap into the node's first source slot, adding one if the node has none, and
     * returns the same node. Because the cache key is the text alone, later calls with the same
     * text reuse the first bitmap whatever size or color they ask for.
     */
    private Drawable2d setNodeText(Drawable2d node, String text, float text_size_px, int textColor, String fontKey) {
        HeadShake $this = this;
        Bitmap bm = (Bitmap) MapsKt.getOrPut(this.bitmapCache, text, () -> $this.renderTextForLookup(text, text_size_px, textColor, fontKey));
        ArrayList<ImageSource> sources = node.getSources();
        if (sources.size() == 0) {
            node.addSource(new BitmapSource(bm));
        } else {
            sources.set(0, new BitmapSource(bm));
        }

        return node;
    }

    /**
     * Same cache lookup as setNodeText, but wraps the bitmap in a new node.
     */
    private Drawable2d createTextNode(String text, float text_size_px, int textColor, String fontKey) {
        HeadShake $this = this;
        Bitmap bm = (Bitmap) MapsKt.getOrPut(this.bitmapCache, text, () -> $this.renderTextForCache(text, text_size_px, textColor, fontKey));
        return Drawable2d.fromSource(new BitmapSource(bm));
    }

    /**
     * Sets up all state the scene needs before buildScene. assetPaths must be filled before the
     * pool's create, the sound load, the font load and the language load, and langJson must be
     * loaded before shakeHints is built from getString.
     */
    private void initialize(){
        this.userId =  LanguageHelper.getLanguageCode();
        this.textSizePx =  DimensionUtils.dpToPx(24.0f);
        this.coinSoundId =  -1;
        this.coinTrailActive = false;
        this.bestScore = 0;
        this.currentScore =0;
        this.readyFaceCount=0;
        faceNodes =new ArrayList<Drawable2d>();
        faces =new ArrayList<FaceData>();
        pendingFaces =new ArrayList<FaceData>();
        matchPairs=new ArrayList<FaceMatch>();
        scores=new int[4];
        hitCooldown=new int[4];
        matchScore=new double[4];
        matchedFace=new int[4];
        lastFaceIds=new int[4];
        bitmapCache=new HashMap<>();

        for(int i= 0; i < 4; i++){
            // Each slot starts with a placeholder FaceData whose rect is (-1, -1, -1, -1);
            // computeMatchScore and matchFaces read it until a real face is bound.
            faces.add(new FaceData(i,new RectF(-1,-1,-1,-1),0));
            scores[i] = 0;
            hitCooldown[0] = 0;
            matchedFace[i] = -1;
            matchScore[i] = -1;
            lastFaceIds[i] = -1;
        }
        matchPairs.clear();
        // Preallocates the 16 pairs that four detections times four slots can produce in
        // matchFaces.
        for(int i = 0; i < 16; i++) {
            matchPairs.add(new FaceMatch());
        }

        assetPaths = GameConfig.getAssetBundle().getPaths();

        this.coinPool = new Pool<AnimationNode>(15) {
            @Override
            @NonNull
            protected AnimationNode create() {
                Drawable2d coinNode = createNamedDrawable(HeadShake.this,"coin");
                coinNode.setVisibility(2);
                return new AnimationNode(coinNode,0.0f);
            }
        };

        // A 1x1 bitmap of black at alpha 150, used by the tint node.
        Bitmap bgTint = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bgTint);
        Paint paint = new Paint();
        paint.setColor(Color.argb(150, 0, 0, 0));
        canvas.drawRect(0, 0, 1, 1, paint);
        bitmapCache.put("greyTintBitmap", bgTint);

        scoreBoardAnim=new AnimationNode(null,0.0f);
        endingAnim=new AnimationNode(null,0.0f);
        shakeHintAnim=new AnimationNode(null,0.0f);
        requireFriendAnim=new AnimationNode(null,0.0f);

        this.soundPool = TimeFormatter.createSoundPool();
        this.coinSoundId = -1;
        this.soundPool.load(this.assetPaths.get("audCoin"), 1);
        this.soundPool.setOnLoadCompleteListener((sp, sid, status) -> onSoundLoaded(sp, sid, status));

        textRenderer = new TextRenderer(AppContextHolder.appContext.getAssets());
        ArrayList<String> fontFiles=new ArrayList<String>();
        fontFiles.add(this.assetPaths.get("numFont"));
        textRenderer.loadFonts(fontFiles,this.textSizePx,0,0);

        langJson = loadLangJson(assetPaths.get("langText"));
        textPaint = new TextPaint(1);
        shakeHints = new String[]{getString("r11"), getString("r12")};
    }

    /**
     * Switches phases on messages from the host. With data, types 0 and 5 reset to Ready, type 1
     * uses the RenderConfig's output path as the logo node's video and ends the round, and type 3
     * records the start time before entering Playing so the 20-second limit counts from here.
     * Without data, only type 7 is handled, as a reset to Ready.
     */
    @Override
    public void onMessage(int msgType, Object data){
        super.onMessage(msgType,data);
        if(data != null){
            switch (msgType) {
                case 0:
                    this.setGameState(CurrentGameState.Ready);
                    break;
                case 1:
                    ArrayList<ImageSource> imageList = this.logoNode.getSources();
                    if (imageList.size() > 0) {
                        imageList.set(0, new VideoSource(((RenderConfig)data).getOutputPath()));
                    } else {
                        this.logoNode.addSource((ImageSource)(new VideoSource(((RenderConfig)data).getOutputPath())));
                    }
                    this.setGameState(CurrentGameState.Ended);
                    break;
                case 3:
                    this.playStartTime = (double) this.time;
                    this.setGameState(CurrentGameState.Playing);
                    break;
                case 5:
                    this.setGameState(CurrentGameState.Ready);
                    break;
                default:
            }
        }
        else {
            switch (msgType) {
                case 7:
                    this.setGameState(CurrentGameState.Ready);
                default:
            }
        }
    }

    /**
     * Releases the sound pool and recycles every cached bitmap; the recycled bitmaps stay in
     * bitmapCache afterwards.
     */
    @Override
    public void onRelease(@NonNull OpenGLRenderer renderer){
        super.onRelease(renderer);

        this.soundPool.release();

        Collection<Bitmap> values = bitmapCache.values();
        for (Bitmap bitmap : values) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Clearing maxFaceId makes the next detected faces trigger matchFaces again.
     */
    @Override
    public void onVisibilityChanged(boolean newState, boolean onInit){
        super.onVisibilityChanged(newState,onInit);
        resetMaxFaceId();
    }

    /**
     * FACES replaces the pending list, so only the latest list set before a frame is read by
     * updateFaces. RESET returns to Ready, and SCORE sets bestScore and the shared maxScore.
     */
    @Override
    public <T> void onPropertySet(@NotNull ParamKey<T> key, T value ) {
        if(key == AudioSceneDataType.FACES){
            pendingFaces=(ArrayList<FaceData>)value;

        }else if(key == AudioSceneDataType.RESET){
            setGameState(CurrentGameState.Ready);

        }else if(key == AudioSceneDataType.SCORE){
            ScoreData scoreData= (ScoreData)value;
            bestScore=scoreData.getScore();
            maxScore=Integer.valueOf(scoreData.getMaxScore());
        }
        else{
            super.onPropertySet(key,value);
        }
    }
    /*
    * 每一帧的画图
    * */
    @Override
    public void onDraw(OpenGLRenderer renderer, OpenGLRenderer.Fuzzy fuzzyInfo, ViewFrame frame, long dTimeMicroSec) {
        // Microseconds become seconds, for example 2,500,000 gives 2.5. updateFrame runs before
        // aspectRatio and textScale are refreshed, while drawScores runs after them inside the
        // renderer's begin/end pair.
        time = (float) (dTimeMicroSec / 1000000.0);
        //定义frame和time
        renderer.setViewFrame(frame, true);
        renderer.attachScene(drawables.get(0), false);

        //更新新一帧里节点的状态
        updateFrame(time);
        //calculate aspect ratio
        aspectRatio = 1.0f / renderer.viewport.aspect;

        //set the default color of the text renderer
        textRenderer.begin(1,1,1,1,renderer.projectionMatrix);

        //set the size of the string render area
        textRenderer.setRenderArea(1.0f, 1.0f);

        //this is used to set the size of the font
        textRenderer.setFontSize(0.2f, 0.2f);

        textScale = textRenderer.getDefaultScale();

        drawDebugBadges();

        currentScore = drawScores(time);

        textRenderer.end();
    }

    /*
    * 更新新一帧会变化的几个节点
    * */
    private void updateFrame(float currentTime) {
        // Order per frame: coins, board, shake hint, ready count, rotating hints, then face
        // tracking. Faces are tracked in Ready and Playing; in Ended null is passed so the slots
        // fade out. Playing ends 20 s after playStartTime with the state switch and a GAME_ENDED
        // event.
        updateCoins(currentTime);
        updateLogoAnim(currentTime);
        if (this.coinTrailActive) {
            updateShakeHintAnim((double) currentTime);
        }
        this.updateMatchCounts();

        if(hintEnabled) {
            updateHintAnim(shakeHints, shakeAnim, currentTime);
        }
        if(gameState == CurrentGameState.Ready){
            updateFaces(pendingFaces);
        }else if(gameState == CurrentGameState.Playing){
            updateFaces(pendingFaces);
            if((double)time - playStartTime >= 20) {
              setGameState(CurrentGameState.Ended);
                EventCenter.getInstance().post(EventIds.GAME_ENDED, GameConfig.getEventSource());
            }
        }else if(gameState == CurrentGameState.Ended){
            updateFaces(null);
        }

    }

    /*
    * 对coin作动画
    * */
    private void updateCoins(float time){
        // Coins past their duration are hidden, returned to the pool and removed through the
        // iterator. Live ones move by combining Easing's drift, rise and fall curves, measured
        // from each coin's own start time.
        if(this.activeCoins == null){
            this.activeCoins =new LinkedList<>();
        }
        Iterator<AnimationNode> it = this.activeCoins.listIterator(0);
        while(it.hasNext()) {
            AnimationNode node = it.next();
            if(node.startTime + node.duration < time) {
                node.node.setVisibility(2);
                coinPool.recycle(node);
                it.remove();
            } else {
                double lifeTime = time - node.startTime;
                node.node.setPosition3d(Easing.interpolateDrift(lifeTime, node.startX,node.endX,node.duration),
                        Easing.interpolateRise(time - node.startTime, node.startY,0.2f,node.duration) -
                                Easing.interpolateFall(time - node.startTime, 0.0,0.3f,node.duration), 0);
            }
        }
    }

    /**
     * The first bind builds the scene and enters Ready; later binds only reattach the existing
     * nodes to the current root, so scores and phase carry over.
     */
    @Override
    protected void onSceneBound(SceneDescription options){
        super.onSceneBound(options);
        if(! this.initialized) {
            buildScene();
            setGameState(CurrentGameState.Ready);
            this.initialized = true;
        }
        else {
            rebuildSceneGraph();
        }
    }

    /**
     * Reports to the host that this is a game, the current score with its cap, and an ending
     * message only when currentScore beats bestScore, with the gain passed to String.format, which
     * ignores it when the text has no format specifier; otherwise null.
     */
    @Override
    public <T> T getOption(@NotNull SceneKey<T> key){
        if(key == AudioSceneDataType.IS_GAME){
                return (T)(Boolean)true;
        }
        else if(key == AudioSceneDataType.SCORE) {
            return (T)(new ScoreData(currentScore,maxScore));
        }
        else if(key == AudioSceneDataType.ENDING_MESSAGE){
            if(currentScore > bestScore){
                return (T)String.format(getString("endingMessage"),Integer.valueOf(currentScore - bestScore));
            }else{
                return (T)null;
            }
        }
        return super.getOption(key);
    }


    private boolean initialized = false;
    /**
     * Drives the rotating hint words in updateHintAnim; its startTime is moved forward each time
     * the word cycle restarts.
     */
    AnimationNode shakeAnim = new AnimationNode(null, 2.0f, 8.0f, 0,0,0,0);

}
