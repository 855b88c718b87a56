/*
 * Lets the user pick a play window inside an AudioEntry on a scrolling filmstrip and highlights
 * playback progress over it. bind must run first: it stores the entry and player and registers the
 * player's data and frame-rendered callbacks. It also adds a scroll listener and builds the
 * ItemAdapter, whose waveform callback sets msPerItem and starts playback. updateVisibleRange
 * fills startIndex and the visible-index fields, and onPlaybackProgress reads them to advance
 * lastIndex. unbind removes the player callbacks, and release tears down the filmstrip listeners,
 * the adapter and any load task.
 */
package com.dorririx.creation.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririx.common.utils.MainThreadRunner;
import com.dorririx.creation.adapters.ItemAdapter;
import com.dorririx.creation.av.mediaplayer.FrameRenderedListener;
import com.dorririx.creation.av.mediaplayer.MediaPlayer2;
import com.dorririx.creation.models.AudioEntry;
import com.dorririx.creation.views.SimpleMediaTrimmerView;

import java.util.ArrayList;

import app.listener.EventListenerBase;

public class AudioPlayTimeSelectorView extends SimpleMediaTrimmerView {
    private AudioPlayer player;
    private AudioEntry audioEntry = null;
    private ItemAdapter adapter;
    private AsyncTask<Integer, Integer, Bitmap> loadTask = null;
    private boolean trimmed = false;
    private boolean skipProgress = false;
    /**
     * Milliseconds of audio per adapter item; it stays 0 until the waveform is ready, and
     * onPlaybackProgress ignores ticks until then.
     */
    float msPerItem = 0;
    private int firstVisibleIndex;
    private int lastVisibleIndex;
    private int startIndex;
    private int endIndex;
    private int lastIndex = -1;


    /**
     * Called after each play, pause or seek this view performs on the player, so an outside
     * control can mirror the state.
     */
    public interface OnResumePauseListener {
        public void onPlay();

        public void onPause();

        public void onSeek(long mS);
    }

    public OnResumePauseListener resumePauseListener;

    public void setOnResumePauseListener(OnResumePauseListener resumePauseListener) {
        this.resumePauseListener = resumePauseListener;
    }


    public AudioPlayTimeSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }





    /**
     * With sync, also rewinds to the entry's play start, clears the highlight with (-1, -1) and
     * resets lastIndex so the next progress run starts at the trim start.
     */
    private void pausePlayer(boolean sync) {
        if (player == null)
            return;
        player.pause();

        if (resumePauseListener != null)
            resumePauseListener.onPause();
        if (sync) {
            if (audioEntry != null) {
                player.seekTo(audioEntry.getPlayStartMili());
                if (resumePauseListener != null)
                    resumePauseListener.onSeek(audioEntry.getPlayStartMili());
            }
            if (adapter != null) {
                adapter.setProgressRange(-1, -1);
                if (!filmstripView.E0())
                    MainThreadRunner.runOnUiThread(refreshRunnable);
            }
            lastIndex = startIndex;
        }
    }

    /**
     * Maps the trimmer's left and right handle positions to the adapter positions of the children
     * under them. If nothing lies under the left handle, it keeps the old values unless the window
     * starts at 0 ms, where item 0 is used. A NullPointerException during layout also leaves
     * earlier values in place.
     */
    private void updateVisibleRange() {
        if (filmstripView == null || trimmerView == null)
            return;
        try {
            startIndex = filmstripView.k0(filmstripView.findChildViewUnder(trimmerView.getInitialTranslationLeft(), 0.0f));
            endIndex = filmstripView.k0(filmstripView.findChildViewUnder(trimmerView.getInitialTranslationRight(), 0.0f));
            // With 50 items and a found position of 57, startIndex becomes 49.
            startIndex = Math.min(startIndex, adapter.getItemCount() - 1);
            if (startIndex < 0) {
                if (audioEntry == null || audioEntry.getPlayStartMili() != 0)
                    return;
                else
                    startIndex = 0;
            }
            if (getLayoutManager() == null || getLayoutManager().getChildCount() <= 0 || adapter.getItemCount() <= 0 || getLayoutManager().getChildAt(0) == null)
                return;
            if (endIndex < 0)
                getLayoutManager().C();
            lastIndex = startIndex;
            firstVisibleIndex = getLayoutManager().A();
            if (firstVisibleIndex < 0)
                firstVisibleIndex = startIndex;
            // This is one past the last child: first index 10 with 8 children gives 18.
            lastVisibleIndex = (firstVisibleIndex + getLayoutManager().getChildCount());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (filmstripView != null)
            filmstripView.v();
        if (adapter != null)
            adapter.release();
        if (loadTask != null) {
            // With false, a task that is already running finishes without being interrupted.
            loadTask.cancel(false);
            loadTask = null;
        }
    }

    /**
     * Converts a playback time into an item index and highlights items from startIndex to it.
     * Ticks are dropped before loading, while msPerItem is 0 and while the filmstrip scrolls. The
     * first tick with an unset range only computes the range.
     */
    public void onPlaybackProgress(long mS) {
        if (!adapter.loaded)
            return;

        if (msPerItem == 0)
            return;

        if (filmstripView.E0()) {
            return;
        }

        if (filmstripView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
            return;

        if (firstVisibleIndex == -1 || startIndex == -1 || lastVisibleIndex <= 0) {
            updateVisibleRange();
            return;
        }

        // After a trim change, one tick is dropped and lastIndex is resynced to the new start.
        if (skipProgress) {
            lastIndex = startIndex;
            skipProgress = false;
            return;
        }

        // Truncates toward zero: 12,550 ms with msPerItem 100 gives 125.
        int currIndex = (int) (mS / msPerItem);

        // lastIndex only moves forward: with lastIndex 130 and currIndex 125, diff is 0 and
        // lastIndex stays 130.
        int diff = currIndex - lastIndex;
        if (diff < 0)
            diff = 0;


        adapter.setProgressRange(startIndex, currIndex);

        if (filmstripView.E0())
            return;

        adapter.notifyDataSetChanged();
        lastIndex = lastIndex + diff;

    }

    public void pausePlayback() {
        pausePlayer(false);
    }

    public void resumePlayback() {
        startPlayback(false);
    }

    public void detachPlayer() {
        this.player = null;
    }

    /**
     * Does nothing without both player and entry; sync seeks to the window start first, so
     * scroll-idle and waveform-ready restart there.
     */
    void startPlayback(boolean sync) {
        if (player != null && audioEntry != null) {
            if (sync) {
                player.seekTo(audioEntry.getPlayStartMili());
                if (resumePauseListener != null)
                    resumePauseListener.onSeek(audioEntry.getPlayStartMili());
            }
            player.play();
            if (resumePauseListener != null)
                resumePauseListener.onPlay();

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (filmstripView != null)
            filmstripView.v();
        super.onDetachedFromWindow();
    }


    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * The duration argument is the default trim length; it is used when the entry has no play
     * duration yet.
     */
    public void bind(long duration, @NonNull final AudioEntry entry, AudioPlayer player) {
        this.audioEntry = entry;
        this.player = player;
        this.player.setDataCallback(new EventListenerBase() {
            @Override
            public void notifyFirst(Object... args) {
                adapter.setProgressRange(-1, -1);
                if (!filmstripView.E0()) {
                    adapter.notifyDataSetChanged();
                }
                lastIndex = startIndex;
                pausePlayer(false);
            }
        });

        this.player.setFrameRenderedListener(new FrameRenderedListener() {
            @Override
            public void onFrameRendered(MediaPlayer2 mediaPlayer, long args) {
                onPlaybackProgress(args);

            }
        });


        // A zero play duration counts as unset, so the whole duration argument is used.
        if (entry.getPlaydurationMili() == 0) {
            entry.setPlaydurationMili((int) duration);
        }
        int startMs = entry.getPlayStartMili();
        // A start of 2,000 ms and a duration of 15,000 ms give an end of 17,000 ms.
        int endMs = entry.getPlayStartMili() + entry.getPlaydurationMili();
        final long maxDuration = entry.getDuration();
        int trimDuration = (int) duration;
        long clampedDuration = clampToMaxDuration(maxDuration, trimDuration);

        final float widthPerSecond = pixelsForDuration(clampedDuration);

        // The smallest allowed window is a tenth of the clamped duration: 30,000 ms gives 3,000
        // ms.
        setMinTrimTimeDiffMs(clampedDuration / 10);
        final SimpleMediaTrimmerView.OnTimeChangeListener timeListener = new OnTimeChangeListener() {
            @Override
            public void onTimeChanged(int duration) {

                // Moving a handle writes the new window back into the entry and sets skipProgress,
                // so the next tick, still timed from the old position, is not drawn.
                entry.setPlayStartMili(getStartTime());
                entry.setPlaydurationMili(getTrimDuration());
                updateVisibleRange();
                trimmed = true;
                skipProgress = true;
            }
        };

        filmstripView.v();
        // Any scroll pauses and rewinds to the window start, and when scrolling stops the range is
        // recomputed and playback restarts from the start.
        filmstripView.l(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView parent, int newState) {
                super.onScrollStateChanged(parent, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateVisibleRange();
                    startPlayback(true);
                } else {
                    pausePlayer(true);
                }
            }
        });
        pausePlayer(false);
        adapter = new ItemAdapter(this.getContext(), entry, widthPerSecond, new ItemAdapter.OnWaveformReadyListener() {
            @Override
            public void onWaveformReady(ArrayList<Float> data, int sampleSize) {
                // The entry's full duration is spread over the item count: 60,000 ms over 600
                // items gives 100 ms per item.
                msPerItem = entry.getDuration() / (float) data.size();
                startPlayback(true);
            }
        });

        setupTrimmer(adapter, startMs, endMs, maxDuration, trimDuration, widthPerSecond, timeListener);
    }

    /**
     * Removes both player callbacks but keeps the player reference; it always returns true.
     */
    public boolean unbind() {
        if (player != null) {
            player.setDataCallback(null);
            player.setFrameRenderedListener(null);
        }
        return true;
    }


}
