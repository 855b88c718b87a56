/*
 * Shows a trim window over a scrollable filmstrip, with labels for the start, end, trimmed and
 * total duration, and turns handle drags and filmstrip scrolls into times in ms. setupTrimmer
 * installs a trimmer delegate and a scroll listener; setupWithPercentageWindow and
 * setupWithAppendage work out its progress bounds first. The delegate and the listener share the
 * startTimeMs, endTimeMs, startOffset and pendingScrollPx fields. A handle's time is its progress
 * times the window length plus startOffset. A scroll shifts both times by dx / pixelsPerMs and
 * re-anchors startOffset. OnTimeChangeListener runs on the main thread once accumulated movement
 * passes minTrimTimeDiffMs.
 */
package com.dorririx.creation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririx.common.R;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.MainThreadRunner;
import com.dorririx.core.util.AvUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import resource.ResourceProvider;

public class SimpleMediaTrimmerView extends ConstraintLayout {

    /**
     * Smallest gap kept between the start label's right edge and the end label, in pixels.
     */
    private static final int HANDLE_PADDING = DimensionUtils.dpToPx(4.0F);

    public RecyclerView filmstripView;
    public MediaTrimmerView trimmerView;
    private TextView startTimeView, endTimeView, trimmedDurationView, totalDurationView;

    private RecyclerView.OnScrollListener scrollListener;
    private LinearLayoutManager layoutManager;
    /**
     * Ms added to every time derived from trimmer progress; recomputed after each filmstrip
     * scroll.
     */
    private int startOffset;
    /**
     * Window length in ms that progress 0 to 1 spans; setTrimRange divides by it and
     * getTrimDuration multiplies by it.
     */
    private long totalDurationMs;
    /**
     * Movement in ms from drags and scrolls, summed since the listener last fired; reset after
     * each call and on setup.
     */
    private float pendingScrollPx = 0;
    private float minTrimTimeDiffMs = 10;
    // left progress of the trimmer, as last reported by its delegate
    private float seekPosition = 0;

    /**
     * Current trim end and start in ms, offset included, written by both the delegate and the
     * scroll listener.
     */
    private float endTimeMs = 0;
    private float startTimeMs = 0;
    /**
     * Subtracted from the screen width in pixelsForFraction before that width is spread over a
     * duration.
     */
    public static final int EDGE_MARGIN = DimensionUtils.dpToPx(72.0F);
    /** The strip's margin at one side of a wave or filmstrip, in pixels. */
    public static final int SIDE_PADDING = EDGE_MARGIN / 2;

    private ResourceProvider resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    public SimpleMediaTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), com.dorririx.creation.R.layout.simple_media_trimmer_view, this);
        startTimeView = findViewById(com.dorririx.creation.R.id.start_time);
        endTimeView = findViewById(com.dorririx.creation.R.id.end_time);
        trimmedDurationView = findViewById(com.dorririx.creation.R.id.trimmed_video_duration);
        trimmerView = findViewById(com.dorririx.creation.R.id.trimmer_view);
        totalDurationView = findViewById(com.dorririx.creation.R.id.total_video_duration);
        filmstripView = findViewById(com.dorririx.creation.R.id.filmstrip_container);
    }

    /** The width one wave item takes, in dp. */
    private static final float WAVE_ITEM_WIDTH_DP = 10f;

    /**
     * The time one wave item stands for, in ms: the items that fit in viewSizeDp share durationMs.
     * For example, 360 dp holds 36 items, so 36000 ms gives 1000 ms per item.
     */
    public static float calculateItemWidth(float viewSizeDp, long durationMs) {
        return durationMs / (viewSizeDp / WAVE_ITEM_WIDTH_DP);
    }

    public static float pixelsForDuration(long durationMs) {
        return pixelsForFraction(1, durationMs);
    }

    /**
     * Usable width times fraction over duration: 1000 usable pixels, fraction 1 and 20000 ms give
     * 0.05 pixels per ms.
     */
    public static float pixelsForFraction(float fraction, long durationMs) {
        return ((DimensionUtils.getDisplayMetrics().widthPixels - EDGE_MARGIN) * fraction) / durationMs;
    }

    public static long clampToMaxDuration(long durationMs, int maxDurationMs) {
        return clampDurationToSpan(durationMs, 1, maxDurationMs);
    }

    /**
     * Smaller of durationMs and the window share, truncated to long: 0.5 of 60000 caps a 45000 ms
     * clip at 30000.
     */
    public static long clampDurationToSpan(long durationMs, float percentageToTrim, int appendageWindowDurationMs) {
        long percentageWindow = (long) (percentageToTrim * appendageWindowDurationMs);
        return (durationMs > percentageWindow) ? percentageWindow : durationMs;
    }

    private String formatTimestamp(float timeMs) {
       return AvUtils.formatDuration((long) timeMs);
    }

    /**
     * Uses whole seconds only: 125000 ms gives 2, the mins string, and, 5 and secs; 45000 gives 45
     * and the seconds string.
     */
    private String formatDurationText(long timeDiffMs) {
        int seconds = ((int) (timeDiffMs / 1000)) % 60;
        int minutes = ((int) (timeDiffMs / 1000)) / 60;
        return minutes > 0 ?
                minutes + ( (minutes == 1) ? (resources.getString(R.string.min)) : (" " + resources.getString(R.string.mins) )) + " " +
                resources.getString(R.string.and) + " " + seconds + " " + resources.getString(R.string.secs) :
                seconds + " " + resources.getString(R.string.seconds);
    }

    public interface OnTimeChangeListener {
        public void onTimeChanged(int timeMs);
    }

    /**
     * Label widths are read from the views, so before layout they count as 0.
     */
    private void positionLabels(float startTimeX, float endTimeX) {
        startTimeView.setX(startTimeX);
        float finalEndTime = endTimeX - endTimeView.getWidth();
        float endTimeMaxStartPosition = startTimeView.getWidth() + startTimeX + HANDLE_PADDING;
        // With startTimeX 100 and a start label 80 wide, the end label's x never falls below 180
        // plus HANDLE_PADDING.
        if (finalEndTime <= endTimeMaxStartPosition) {
            finalEndTime = endTimeMaxStartPosition;
        }
        endTimeView.setX(finalEndTime);
        trimmedDurationView.setX(((startTimeX + endTimeX) / 2) - (trimmedDurationView.getWidth() / 2));
    }

    /**
     * When true, the scroll listener drops one onScrolled call and clears the flag.
     */
    private boolean ignoreScroll = false;

    /**
     * Posted to run after layout; ms times pixelsPerMs gives the pixel offset. The scroll listener
     * is attached only here, so scrolls change no times before this runs.
     */
    private void scrollFilmstripBy(final float pixelsPerMs, final int startTime) {
        filmstripView.post(new Runnable() {
            @Override
            public void run() {
                filmstripView.scrollBy((int) (pixelsPerMs * startTime), 0);
                ignoreScroll = true;
                filmstripView.addOnScrollListener(scrollListener);
            }
        });
    }

    // trim the video between specific positions. NOT TO BE CONFUSED WITH setupTrimmer
    public void setTrimRange(final float startTimeMs, final float endTimeMs) {
        // Posted so the trimmer has its size; 5000 and 15000 of a 30000 ms window become progress
        // 1/6 and 1/2.
        trimmerView.post(new Runnable() {
            @Override
            public void run() {
                trimmerView.setProgressAndNotify(startTimeMs / totalDurationMs, endTimeMs / totalDurationMs, getTrimmerRecyclerViewWidthWithoutPadding());
            }
        });
    }

    public int getEndTime() {
        return (int) endTimeMs;
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public int getStartTime() {
        return (int) startTimeMs;
    }

    /**
     * Uses live handle progress, so startOffset is left out: 0.2 to 0.7 of 10000 ms gives 5000.
     */
    public int getTrimDuration() {
        return (int) ((trimmerView.getRightProgress() - trimmerView.getLeftProgress()) * totalDurationMs);
    }

    /**
     * For a trimmer at x 0, 1000 wide, with translations 36 and 964: 1000 - (36 + 36) = 928.
     */
    public float getTrimmerRecyclerViewWidthWithoutPadding() {
        float left = trimmerView.getInitialTranslationLeft();
        float right = trimmerView.getRight() - trimmerView.getInitialTranslationRight();
        return trimmerView.getWidth() - (left + right);
    }

    public void setupTrimmer(@NonNull final RecyclerView.Adapter filmstripAdapter, final float startProgress, float endProgress,
                             float minDurationProgress, final float maxDurationProgress, final long videoDurationMs,
                             int startOffsetMs, final float pixelsPerMs, final int initialStartTime, final int initialEndTime,
                             final long rawVideoDuration, @NonNull final OnTimeChangeListener listener) {

        // Clears movement left from an earlier setup.
        pendingScrollPx = 0;
        startOffset = startOffsetMs;
        totalDurationMs = videoDurationMs;

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        filmstripView.setLayoutManager(layoutManager);
        filmstripView.setAdapter(filmstripAdapter);
        filmstripView.setItemAnimator(null);

        // Sets both handles, then the max and min duration as progress of videoDurationMs.
        trimmerView.setProgress(startProgress, endProgress);
        trimmerView.setMaxRTLProgress(maxDurationProgress);
        trimmerView.setMinRTLProgress(minDurationProgress);
        trimmerView.setDelegate(new MediaTrimmerView.ProgressListener() {
            @Override
            public void onProgressChanged(float progressLeft, float progressRight, float leftTranslation,
                                          float rightTranslation, int handle) {
                // With 30000 ms, left progress 0.1 and offset 2000, the start is 5000.
                float startTimeMsFloat = Math.round(videoDurationMs * progressLeft);
                float endTimeMsFloat = Math.round(progressRight * videoDurationMs);
                final int startTimeMs = Math.round(startTimeMsFloat + startOffset);
                final int finalTimeMs = Math.round(endTimeMsFloat + startOffset);
                // Sums both ends' moves since the stored times: dragging only the right end from
                // 20000 to 20500 adds 500.
                pendingScrollPx += (finalTimeMs - endTimeMs) + (startTimeMs - SimpleMediaTrimmerView.this.startTimeMs);
                // Only the notice depends on this range check; the stored times and the labels
                // below update either way.
                if ((startTimeMs >= 0) && (finalTimeMs <= rawVideoDuration)) {
                    // Handle 0 reports the new start; any other handle reports the new end.
                    final float finalEndTime = (handle == 0) ? (startTimeMs) : (finalTimeMs);
                    if (Math.abs(pendingScrollPx) > minTrimTimeDiffMs) {
                        MainThreadRunner.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onTimeChanged((int) finalEndTime);
                            }
                        });
                        pendingScrollPx = 0;
                    }
                }
                Log.d("OnSeek", " StartTime: " + startTimeMs + " FinalTime: " + finalTimeMs + " trap: " + videoDurationMs);
                seekPosition = progressLeft;
                SimpleMediaTrimmerView.this.startTimeMs = startTimeMs;
                SimpleMediaTrimmerView.this.endTimeMs = finalTimeMs;
                updateTimeLabels(SimpleMediaTrimmerView.this.startTimeMs, SimpleMediaTrimmerView.this.endTimeMs);
                positionLabels(leftTranslation, rightTranslation);
            }
        });

        // Drops the earlier listener so repeated setups don't stack listeners that each shift the
        // times.
        if (this.scrollListener != null) {
            filmstripView.removeOnScrollListener(this.scrollListener);
        }
        this.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (ignoreScroll) {
                    ignoreScroll = false;
                    return;
                }
                Log.d("OnScroll", "" + pixelsPerMs);
                // At 0.05 pixels per ms, a 100 px scroll shifts both ends by 2000 ms.
                pendingScrollPx += dx / pixelsPerMs;
                startTimeMs = Math.round(startTimeMs + (dx / pixelsPerMs));
                // Only the start is clamped, so a clamp narrows the stored range.
                if (startTimeMs < 0) {
                    startTimeMs = 0;
                }
                endTimeMs = Math.round(endTimeMs + (dx / pixelsPerMs));
                if (Math.abs(pendingScrollPx) > minTrimTimeDiffMs) {

                    // The sum resets whether or not the listener fired.
                    if (startTimeMs >= 0 && endTimeMs <= rawVideoDuration) {
                        final float startTimeMsFinal = startTimeMs;
                        MainThreadRunner.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onTimeChanged((int) startTimeMsFinal);
                            }
                        });
                        updateTimeLabels(startTimeMs, endTimeMs);
                    }
                    pendingScrollPx = 0;
                }
                Log.d("OnScroll", " StartTime: " + startTimeMs + " FinalTime: " + endTimeMs);
                // Start 8000, seekPosition 0.1 and 30000 ms give offset 5000, so the delegate then
                // maps progress 0.1 to 3000 + 5000 = 8000.
                startOffset = (int) (startTimeMs - (seekPosition * videoDurationMs));
            }
        };

        // With no items yet, the scroll waits for the first onChanged that brings items, then the
        // observer removes itself.
        if (filmstripAdapter.getItemCount() > 0) {
            scrollFilmstripBy(pixelsPerMs, initialStartTime);
        } else {
            filmstripAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (filmstripAdapter.getItemCount() != 0) {
                        scrollFilmstripBy(pixelsPerMs, initialStartTime);
                        filmstripAdapter.unregisterAdapterDataObserver(this);
                    }
                }
            });
        }

        // Posted so the initial translations are known; places the labels at the handles and shows
        // the initial times.
        trimmerView.post(new Runnable() {
            @Override
            public void run() {

                float leftTranslation = trimmerView.getInitialTranslationLeft();
                float rightTranslation = trimmerView.getInitialTranslationRight();

                positionLabels(leftTranslation, rightTranslation);

                // -1 means unset; the end falls back to start plus videoDurationMs, so start 5000,
                // 30000 ms and end 40000 show 35000.
                float startTime = (initialStartTime != -1) ? initialStartTime : 0;
                float endTime = ((initialEndTime != -1) && (initialEndTime <= startTime + videoDurationMs))
                        ? (float) initialEndTime : startTime + videoDurationMs;

                updateTimeLabels(startTime, endTime);
            }
        });

        totalDurationView.setText(resources.getString(R.string.total) + " " + AvUtils.formatDuration(rawVideoDuration));
    }


    public void setupWithPercentageWindow(@NonNull RecyclerView.Adapter adapter, int startTimeMs, int endTimeMs,
                                          long rawVideoDurationMs, float endPercentage,
                                          int minDurationMs, int maxDurationMs, float pixelsPerMs,
                                          @NonNull OnTimeChangeListener listener) {
        // Raw 90000, max 60000 and percentage 1 give a 60000 ms window with max progress 1.
        long actualVideoDurationMs = clampDurationToSpan(rawVideoDurationMs, endPercentage, maxDurationMs);
        long effectiveMaxDurationMs = Math.min(maxDurationMs, rawVideoDurationMs);
        float maxProgress = (endPercentage * effectiveMaxDurationMs) / actualVideoDurationMs;
        if (endTimeMs != -1 && startTimeMs == -1) {
            startTimeMs = 0;
        }
        // Start 10000 and end 40000 in a 60000 window give 0.5; with no end, the handle starts at
        // max progress.
        float initialProgress = (endTimeMs != -1) ? (((endTimeMs - ((startTimeMs != -1) ? startTimeMs : 0)) * endPercentage)) / actualVideoDurationMs : maxProgress;
        int initialTime = (startTimeMs == -1) ? 0 : startTimeMs;
        this.startTimeMs = initialTime;
        // 10000 + 0.5 × 60000 = 40000, with the progress capped at 1.
        this.endTimeMs = initialTime + Math.round(Math.min(1, initialProgress) * actualVideoDurationMs);
        // The left handle starts at 0 and initialTime becomes startOffset; a 1200 ms minimum in a
        // 60000 window gives min progress 0.02.
        setupTrimmer(adapter, 0.0F,
                Math.min(1, initialProgress),
                (Math.min(minDurationMs, rawVideoDurationMs) * endPercentage) / actualVideoDurationMs,
                maxProgress, actualVideoDurationMs, initialTime, pixelsPerMs, startTimeMs, endTimeMs, rawVideoDurationMs, listener);
    }

    /**
     * Calls @setupWithPercentageWindow with the right proportion of minDuration and maxDuration constraints
     * @param adapter parameter passed for @setupWithPercentageWindow
     * @param startTime parameter passed for @setupWithPercentageWindow
     * @param endTime parameter passed for @setupWithPercentageWindow
     * @param rawVideoDurationMs parameter passed for @setupWithPercentageWindow
     * @param pixelsPerMs parameter passed for @setupWithPercentageWindow
     * @param listener parameter passed for @setupWithPercentageWindow

     */
    private static final int MIN_APPENDAGE_TRIM_ALLOWED_MS = 1_200;
    public void setupWithAppendage(@NonNull RecyclerView.Adapter adapter, int startTime, int endTime,
                                   long rawVideoDurationMs, int maxDurationMs, float pixelsPerMs,
                                   @NonNull OnTimeChangeListener listener) {
        setupWithPercentageWindow(adapter, startTime, endTime, rawVideoDurationMs, 1, MIN_APPENDAGE_TRIM_ALLOWED_MS, maxDurationMs, pixelsPerMs, listener);
    }

    /**
     * Only the stored times and the label positions change; the label text and the handles stay as
     * they are.
     */
    public void resetTrim() {
        startTimeMs = 0;
        endTimeMs = totalDurationMs;
        positionLabels(MediaTrimmerView.handleInset, this.getMeasuredWidth() - MediaTrimmerView.handleInset);
    }

    /**
     * Text comes from the arguments, not from the stored fields.
     */
    public void updateTimeLabels(float startTimeMs, float endTimeMs) {
        startTimeView.setText(formatTimestamp(startTimeMs));
        endTimeView.setText(formatTimestamp(endTimeMs));
        trimmedDurationView.setText(formatDurationText((long)(endTimeMs - startTimeMs)));
    }

    public void setMinTrimTimeDiffMs(float minTrimTimeDiffMs) {
        this.minTrimTimeDiffMs = minTrimTimeDiffMs;
    }


    public void setTrimmerDraggingState(boolean isDraggingAllowed) {
        trimmerView.setDraggingAllowed(isDraggingAllowed);
    }

    public void setTrimmerOnSegmentClickListener(MediaTrimmerView.SegmentClickListener listener) {
        trimmerView.setSegmentClickListener(listener);
    }

    public void setTrimmerSegmentClickAllowed(boolean isSegmentClickAllowed) {
        trimmerView.setSegmentClickAllowed(isSegmentClickAllowed);
    }
}
