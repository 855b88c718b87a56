/*
 * Shows one album's media as a selectable grid, with an optional camera tile as the first row.
 * Selection lives in two lists: items holds entries chosen before, which are nulled out when
 * unselected, and selectedMedia holds entries picked here. positionOf turns both into a 1-based
 * order badge. Touches on a media cell drive a dim overlay, a delayed long press and a tap. A
 * background task fills in missing video durations and sends them back as partial rebinds, while
 * selection renumbering uses its own payload type.
 */
package app.profile.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririx.common.baseui.RoundedCornerImageView;
import com.dorririx.common.network.ExecutorManager;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.FileUtils3;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.imageLoading.ImageDiskCache;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.core.util.AppLogger;
import com.dorririx.core.util.AvUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import com.dorririx.profileImpl.R;
import com.dorririx.profileImpl.di.ProfileComponentHolder;
import com.dorririx.profileImpl.model.AlbumEntry;
import com.dorririx.profileImpl.model.MediaEntry;

import java.util.ArrayList;
import java.util.List;

import analytics.Logger;
import app.story2.MediaConfig;
import app.tips.MediaConfigManager;
import resource.ResourceProvider;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static Logger logger;
    private AlbumEntry album;
    /**
     * Entries selected in this adapter, in the order they were picked; they are numbered after the
     * remaining items.
     */
    private ArrayList<MediaEntry> selectedMedia = new ArrayList<>();
    /**
     * Entries selected before; when unselected, a slot is set to null instead of removed, so the
     * indexes of the other entries stay put.
     */
    private ArrayList<MediaEntry> items;
    /**
     * One entry for each nulled slot in items, so items.size() minus this size is the number of
     * items still selected.
     */
    private ArrayList<Integer> removedIndexes = new ArrayList<>();
    private LayoutInflater inflater;
    private SelectionListener listener;
    private final boolean cameraEnabled;
    private final boolean videoEnabled;
    /**
     * One when the camera or video tile is shown, else zero; every adapter position is shifted by
     * it to reach a media index.
     */
    private final int headerCount;

    private LoadDurationTask loadTask;
    /**
     * Drops results for an album that has since been replaced, checked by albumType, then applies
     * the duration and rebinds only that cell with a Long payload.
     */
    private LoadDurationTask.DurationListener durationListener = (albumType, position, duration) -> {
        if (getAlbum() == null || getAlbum().albumType != albumType) return;
        getAlbum().getMedia(position).setDuration(duration);
        notifyItemChanged(position + getHeaderCount(), duration);
    };

    public GalleryAdapter(final Context context, ArrayList<MediaEntry> items, boolean cameraEnabled, boolean videoEnabled) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null initial selection becomes an empty list, so the counting and lookups never see a
        // null list.
        this.items = (items == null) ? new ArrayList<>() : items;
        this.cameraEnabled = cameraEnabled;
        this.videoEnabled = videoEnabled;
        this.headerCount = (cameraEnabled || videoEnabled) ? 1 : 0;
        initLogger(context);
    }

    private AlbumEntry getAlbum() {
        return album;
    }

    private int getHeaderCount() {
        return headerCount;
    }

    private SelectionListener getListener() {
        return listener;
    }

    private int getSelectionIndex(int position) {
        return positionOf(position);
    }

    private static Logger getLogger() {
        return logger;
    }

    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Counts the items that are still selected, skipping the nulled slots.
     */
    private int countItems() {
        int size = 0;
        for (int i = 0; i < items.size(); i++) { if (items.get(i) != null) { size += 1; } }
        return size;
    }

    /**
     * Gives the 0-based selection order of the entry at an adapter position, or -1 when it is not
     * selected. Remaining items come first, then selectedMedia. For example, items [A,B] with A
     * unselected becomes [null,B] with removedIndexes [0], and selectedMedia [C] gives B 0 and C 2
     * - 1 + 0 = 1.
     */
    private int positionOf(int position) {
        MediaEntry entry = getMedia(position);

        if (entry == null) { return -1; }

        // index among the non-null items, -1 when not found
        int index = -1;
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == null) { continue; }
            if (items.get(i).equals(entry)) { index = count; break; }
            count += 1;
        }

        if (index >= 0) {
            return index;
        } else {
            // Only reached when the entry is not among the remaining items, so its order is
            // counted after them.
            int selected = selectedMedia.indexOf(entry);
            if (selected >= 0) {
                return items.size() - removedIndexes.size() + selected;
            } else {
                return -1;
            }
        }
    }

    private boolean isAllEmpty() {
        return selectedMedia.isEmpty() && countItems() == 0;
    }

    private void initLogger(Context context) {
        logger = ProfileComponentHolder.INSTANCE.getComponentProvider().invoke().getLogger();
    }

    /**
     * Rebinds every selected cell with an Integer payload so its badge number is recomputed after
     * a change in order.
     */
    private void refreshSelection() {
        if (album == null || album.mediaList == null || album.mediaList.isEmpty()) return;
        List<MediaEntry> mediaList = album.mediaList;

        for (int i = 0; i < mediaList.size(); i++) {
            if (isSelected(mediaList.get(i))) {
                notifyItemChanged(getHeaderCount() + i, i);
            }
        }

    }

    /**
     * Sends the current emptiness right away so the listener starts out in step with the
     * selection.
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
        listener.onSelectionEmptyChanged(isAllEmpty());
    }

    @Override
    public int getItemCount() {
        // With no album, only the header row, if any, is counted.
        return getAlbum() == null ? getHeaderCount() : getAlbum().getMediaCount() + getHeaderCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the action tile only when a header exists; every other position is a media
        // cell.
        int viewType = 1;
        // header viewType = 0
        // other viewType = 1
        if ((getHeaderCount() > 0) && position == 0 && (cameraEnabled || videoEnabled)) {
            viewType = 0;
        }
        return viewType;
    }

    public void addMedia(int pos, MediaEntry media) {
        if (getAlbum() == null) return;
        // pos is an adapter position; a media index equal to the list size appends at the end.
        if (pos - getHeaderCount() <= getAlbum().mediaList.size()) {
            getAlbum().insertMedia(pos - getHeaderCount(), media);
            notifyItemInserted(pos);
            cancelLoadTask();
            // Inserting shifts the positions the running task would report, so it is restarted on
            // a fresh snapshot of the list.
            loadTask = new LoadDurationTask(getAlbum().albumType, new ArrayList<>(getAlbum().mediaList), durationListener);
            loadTask.executeOnExecutor(ExecutorManager.getWorkerPool());
        }
    }

    /**
     * Unselects the entry if it is selected, otherwise selects it; replaceSelection first drops
     * the previous selectedMedia before adding. Header positions are ignored.
     */
    public void toggleSelection(int position, boolean replaceSelection) {
        if (position < getHeaderCount()) { return; }
        int index = positionOf(position);
        boolean isEmpty = false;
        if (index > -1) {
            int removedIndex = -1;
            int selectionIndex = -1;
            // A previously selected entry is nulled in place and its slot recorded; otherwise it
            // must sit in selectedMedia.
            removedIndex = items.indexOf(getMedia(position));
            if (removedIndex > -1) {
                items.set(removedIndex, null);
                removedIndexes.add(removedIndex);
            }
            else {
                // Reverses the offset used by positionOf: with items size 2, one removed and index
                // 1, this gives 1 - 2 + 1 = 0.
                selectionIndex = index - items.size() + removedIndexes.size();
                selectedMedia.remove(selectionIndex);
            }
            // True only when no selectedMedia remain and every slot in items has been nulled.
            isEmpty = selectedMedia.isEmpty() && items.size() == removedIndexes.size();
            if (listener != null && isEmpty) {
                listener.onSelectionEmptyChanged(true);
            }
            notifyItemChanged(position);
            // Removing one entry shifts the order of those after it, so all selected cells are
            // renumbered.
            refreshSelection();
        } else {
            if (replaceSelection) {
                // Queued before the clear so the rows that were selected get rebound and lose
                // their badges once the clear takes effect.
                refreshSelection();
                selectedMedia.clear();
            }
            selectedMedia.add(getMedia(position));
            notifyItemChanged(position);
            if (listener != null) {
                // A size of one means selectedMedia has just gone from empty to not empty.
                if (selectedMedia.size() == 1) {
                    listener.onSelectionEmptyChanged(false);
                }
            }
        }
    }

    public void clearAll() {
        selectedMedia.clear();
        items.clear();
        removedIndexes.clear();
        notifyDataSetChanged();
    }

    public void cancelLoading() {
        cancelLoadTask();
    }

    public MediaEntry getMedia(int position) {
        // Header positions have no media, so null is returned for them.
        if (position < getHeaderCount()) return null;
        return getAlbum().getMedia(position - getHeaderCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ActionViewHolder) {
            ((ActionViewHolder)holder).bind(getItemViewType(position));

        } else if (holder instanceof MediaViewHolder) {
            ((MediaViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case 0 :
                itemView = inflater.inflate(R.layout.gallery_item, parent, false);
                return new ActionViewHolder(itemView);

            case 1 :
                itemView = inflater.inflate(R.layout.gallery_local_image_item, parent, false);
                return new MediaViewHolder(itemView);
        }
        // Any unknown view type falls back to the action tile layout.
        AppLogger.logTrace("GalleryAdapter", "Incorrect viewType in getView() method");
        itemView = inflater.inflate(R.layout.gallery_item, parent, false);
        return new ActionViewHolder(itemView);
    }

    public ArrayList<MediaEntry> getSelectedMedia() {
        return selectedMedia;
    }

    public ArrayList<Integer> getRemovedIndexes() {
        return removedIndexes;
    }

    /**
     * Counts the picks in selectedMedia plus the items still selected.
     */
    public int getSelectedCount() {
        return selectedMedia.size() + countItems();
    }

    public boolean isSelected(MediaEntry entry) {
        return ((selectedMedia != null && selectedMedia.contains(entry)) ||
                (items != null && items.contains(entry)));
    }

    public boolean isPositionSelected(int position) {
        return (positionOf(position) != -1);
    }

    /**
     * Swapping albums cancels the running duration task and starts one on a copy of the new list,
     * so later changes to the album do not reach the background loop.
     */
    public void setAlbum(AlbumEntry album) {
        this.album = album;
        notifyDataSetChanged();
        cancelLoadTask();
        if (this.album != null) {
            loadTask = new LoadDurationTask(this.album.albumType, this.album.mediaList == null ? null : new ArrayList<>(this.album.mediaList), durationListener);
            loadTask.executeOnExecutor(ExecutorManager.getWorkerPool());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Full binds happen with no payload or for the header; a Long payload comes from the
        // duration listener, an Integer one from refreshSelection.
        if (payloads.isEmpty() || !(holder instanceof MediaViewHolder)) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        if (payloads.get(0) instanceof Long) {
            ((MediaViewHolder) holder).updateDurationAt(position);
            return;
        }
        else if (payloads.get(0) instanceof Integer) {
            ((MediaViewHolder) holder).updateSelectionAt(position);
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Header tile; its clicks go to onItemClick with the view type, so the listener can tell the
     * action tile from media.
     */
    private class ActionViewHolder extends RecyclerView.ViewHolder {
        TextView icon;
        TextView label;

        ActionViewHolder(View item) {
            super(item);
            icon = (IconUnitView) item.findViewById(R.id.button_icon);
            label = (TextView) item.findViewById(R.id.icon_text);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(getAdapterPosition(), getItemViewType());
                }
            });
        }

        void bind(int itemViewType) {
            if (itemViewType == 0) {
                icon.setText(com.dorririx.common.R.string.icon_camera);
                label.setText(com.dorririx.common.R.string.camera);
            }
        }
    }

    private class MediaViewHolder extends RecyclerView.ViewHolder {
        RoundedCornerImageView image;
        TextView selectCount;
        TextView gif;
        TextView videoIcon;
        TextView duration;
        String boundPath;
        private View overlay;
        private boolean longPressed = false;
        /**
         * Gives the resource color for the dim overlay and the background of the gif badge.
         */
        private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

        MediaViewHolder(View item) {
            super(item);
            image = (RoundedCornerImageView) item.findViewById(R.id.gallery_image_item);
            selectCount = (TextView) item.findViewById(R.id.gallery_select_count);
            videoIcon = item.findViewById(R.id.video_icon);
            duration = item.findViewById(R.id.video_duration);
            gif = item.findViewById(R.id.gallery_gif);
            // Fires the long press only for a real media position, then marks it so the following
            // ACTION_UP is not also taken as a tap.
            Runnable longPressRunnable = new Runnable() {
                @Override
                public void run() {
                    int position = getAdapterPosition();
                    // This excludes NO_POSITION and the header position, if any.
                    if (position >= getHeaderCount()) {
                        getListener().onItemLongPress(position);
                        longPressed = true;
                    }
                }
            };

            // Runs 300 ms after ACTION_DOWN: creates the dim overlay once, or detaches it if still
            // attached, adds it over the cell, then queues the long press another 300 ms later, so
            // a long press needs about 600 ms of holding.
            Runnable overlayRunnable = new Runnable() {
                @Override
                public void run() {
                    if (overlay == null) {
                        overlay = new View(itemView.getContext());
                        overlay.setBackgroundColor(resourceProvider.getColor(com.dorririx.common.R.color.black_o_50));
                    } else {
                        if (overlay.getParent() != null) {
                            overlay.clearAnimation();
                            ((ViewGroup)overlay.getParent()).removeView(overlay);
                        }
                    }
                    if (overlay.getParent() == null) {
                        ((FrameLayout) itemView).addView(overlay, new ViewGroup.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        FragmentUtils.mainHandler.postDelayed(longPressRunnable, 300);

                    }
                }
            };
            // Every event is consumed, so taps are reported from ACTION_UP here rather than by a
            // click listener.
            item.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Lifting or cancelling removes the overlay and both pending runnables, so no
                    // delayed long press can fire after the finger is gone.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                            motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (overlay != null && overlay.getParent() != null) {
                            overlay.animate().alpha(0.6f).setInterpolator(new DecelerateInterpolator()).setDuration(50);
                            ((FrameLayout) itemView).removeView(overlay);
                        }
                        FragmentUtils.mainHandler.removeCallbacks(overlayRunnable);
                        FragmentUtils.mainHandler.removeCallbacks(longPressRunnable);
                        getListener().onTouchCancel();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        longPressed = false;
                        FragmentUtils.mainHandler.removeCallbacks(overlayRunnable);
                        FragmentUtils.mainHandler.removeCallbacks(longPressRunnable);
                        // Earlier pending runnables are removed first, so each press starts its
                        // own 300 ms timer.
                        FragmentUtils.mainHandler.postDelayed(overlayRunnable, 300);
                    }
                    // A tap is reported only when the long press did not fire during this press.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (!longPressed) {
                            getListener().onItemTap(getAdapterPosition(), getItemViewType());
                            return true;
                        }
                    }
                    return true;
                }
            });
        }

        void updateDurationAt(int position) {
            bindDuration(position);
        }

        void updateSelectionAt(int position) {
            bindSelectionCount(position);
        }

        /**
         * The badge is shown for entries whose isVideoType is true, over a rounded colored
         * background.
         */
        private void bindGif(int position) {
            boolean showGif = getMedia(position).isVideoType();
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(DisplayUtils.dpToPxCeil(4f));
            drawable.setColor(resourceProvider.getColor(com.dorririx.common.R.color.darkishPinkTwo));
            gif.setBackground(drawable);
            if (showGif) {
                gif.setVisibility(View.VISIBLE);
            } else {
                gif.setVisibility(View.GONE);
            }
        }

        private void bindDuration(int position) {
            MediaEntry entry = getMedia(position);
            // Shown only for restricted-type entries whose duration and cachedDuration are both
            // set; Long.MIN_VALUE marks a missing value.
            boolean showDuration = (entry.isRestrictedType() && entry.duration != Long.MIN_VALUE && entry.cachedDuration != Long.MIN_VALUE);
            if (showDuration) {
                String durationString = AvUtils.formatDuration(entry.cachedDuration);
                duration.setText(durationString);
                duration.setVisibility(View.VISIBLE);
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                duration.setVisibility(View.GONE);
                videoIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Badge numbers are 1-based: order index 0 shows "1". Stroke type -1 is used for
         * unselected cells and 0 for selected ones.
         */
        private void bindSelectionCount(int position) {
            int index = getSelectionIndex(position);
            if (index == -1) {
                selectCount.setVisibility(View.GONE);
                image.setStrokeType(-1);
            } else {
                selectCount.setVisibility(View.VISIBLE);
                selectCount.setText(String.valueOf(index + 1));
                image.setStrokeType(0);
            }
        }

        void bind(int position) {
            MediaEntry media = getMedia(position);
            if (media == null) return;

            String path = media.path;

            // With no path, a placeholder color is shown and the video icon hidden.
            if (path == null) {
                image.setImageResource(com.dorririx.common.R.color.lightest_grey);
                videoIcon.setVisibility(View.GONE);
            }
            else if (!path.equals(boundPath)) {      // Skip reloading an already bound path
                // Restricted-type media go through loadFile, all others through loadBitmapFromUrl;
                // both use the same placeholder color.
                if (media.isRestrictedType()) {
                    ImageUtilKt.loadFile(
                            image, path, null, null, 0, 0, com.dorririx.common.R.color.lightest_grey,
                            false, true,
                            false, 0.5f, ImageDiskCache.RESOURCE);
                }
                else {
                    ImageUtilKt.loadBitmapFromUrl(
                            image, path, null, null, 0, 0, com.dorririx.common.R.color.lightest_grey,
                            false, 0.5f, ImageDiskCache.RESOURCE);
                }
            }

            // Recorded even when null, so a later real path always loads.
            boundPath = path;
            bindSelectionCount(position);
            bindDuration(position);
            bindGif(position);
        }
    }

    /**
     * Works through a snapshot of an album's media off the main thread, filling in durations that
     * the metadata lacked, and reports each one to the main thread tagged with albumType and list
     * index.
     */
    private static class LoadDurationTask extends AsyncTask<Void, Long, Void> {
        private int albumType;
        private List<MediaEntry> mediaList;

        @NonNull
        private DurationListener listener;

        LoadDurationTask(int albumType, List<MediaEntry> mediaList, @NonNull DurationListener listener) {
            this.albumType = albumType;
            this.mediaList = mediaList;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A null or empty list, as setAlbum passes for an album without media, does nothing.
            if (mediaList == null || mediaList.isEmpty()) return null;
            // One-slot array that prepareConfig writes its error code into.
            int[] errorCode = new int[1];
            for (int i = 0; i < mediaList.size(); i++) {
                // Cancellation is checked before each entry, so an album swap or insert stops the
                // loop early.
                if (isCancelled()) break;
                MediaEntry entry = mediaList.get(i);
                // Only restricted-type entries still marked with Long.MIN_VALUE are probed.
                if (entry.isRestrictedType() && entry.duration == Long.MIN_VALUE) {
                    getLogger().log("Video duration in gallery not found from meta");
                    MediaConfig  config = MediaConfigManager.prepareConfig(entry.path, errorCode);
                    long duration = Long.MIN_VALUE;
                    // A nonzero error code or a missing config is logged along with the path and
                    // file type.
                    if (errorCode[0] != 0 || config == null) {
                        int type = FileUtils3.INSTANCE.getFileType(entry.path);
                        getLogger().logException(new RuntimeException("Can't extract mediaDuration: " + " error: " + errorCode[0] + " path: " + " " + entry.path + " fileType: " + type));
                    } else {
                        duration = config.getDuration();
                    }
                    // A failed probe reports zero, so the entry no longer holds Long.MIN_VALUE.
                    if (duration == Long.MIN_VALUE) duration = 0;
                    // All three values travel as Longs; albumType and the index are narrowed back
                    // to int in onProgressUpdate.
                    publishProgress((long) albumType, (long) i, duration);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            // Progress already queued when the task was cancelled is dropped.
            if (isCancelled()) return;
            listener.onDurationLoaded(values[0].intValue(), values[1].intValue(), values[2]);
        }

        @FunctionalInterface
        interface DurationListener {
            void onDurationLoaded(int albumType, int position, long duration);
        }
    }

    /**
     * Receives header clicks, media taps and long presses, touch cancels and changes in whether
     * the selection is empty.
     */
    public interface SelectionListener {
        void onItemClick(int adapterPosition, int viewType);
        void onItemTap(int adapterPosition, int viewType);
        void onItemLongPress(int adapterPosition);
        void onSelectionEmptyChanged(boolean allEmpty);
        void onTouchCancel();
    }

}
