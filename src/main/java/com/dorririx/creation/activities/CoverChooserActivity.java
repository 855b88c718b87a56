/*
 * Lets the user pick a frame of a video as a cover image. initViews connects a cover-flow carousel
 * and a horizontal thumbnail strip to one shared selection, then starts a background task that
 * samples 5 to 15 frames from the video named by the video_path extra; showThumbnails fills both
 * views on the UI thread. Selection moves in both directions: carousel events call selectFrame,
 * while drags on the strip and the strip's own callback move the carousel. The use button saves
 * the chosen frame as a JPEG file and returns its path, time and index as the activity result.
 */
package com.dorririx.creation.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.FileUtils;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.creation.R;
import com.dorririx.creation.coverChooser.CoverFlowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ui.CoverAdapter;
import ui.FrameItem;
import ui.ThumbnailAdapter;

public class CoverChooserActivity extends BaseActivity implements View.OnClickListener {

    private CoverFlowView<CoverAdapter> coverFlow;
    private ProgressBar progressBar;
    private RecyclerView thumbsRecyclerView;
    private CoverAdapter coverAdapter;
    private ThumbnailAdapter thumbnailAdapter;
    /**
     * This list is passed to both adapters. Each FrameItem's selected flag marks the highlighted
     * thumbnail.
     */
    private List<FrameItem> thumbs = new ArrayList<>();
    /**
     * Stays -1 until a frame is chosen. Only selectFrame changes it.
     */
    private int selectedIndex = -1;
    /**
     * extractFrames replaces this with a value from 5 to 15. The touch handler divides the strip's
     * width by it to find the thumbnail under the finger.
     */
    private int frameCount = 10;
    /**
     * Default thumbnail size. extractFrames replaces it with a size fitted to the screen when the
     * video reports both its width and its height.
     */
    int thumbWidth = 360;
    int thumbHeight = 640;

    private String videoPath;

    @Override
    public void setScreenName() {
        screenName = "CoverChooser";
    }

    /**
     * A null list, which a failed extraction produces, hides the carousel. The adapters are
     * created once and reused on later calls.
     */
    private void showThumbnails(List<FrameItem> list) {
        if (list != null) {
            thumbs = list;
            coverFlow.setVisibility(View.VISIBLE);
            if (coverAdapter == null) {
                coverAdapter = new CoverAdapter(this);
            }

            if (thumbnailAdapter == null) {
                thumbnailAdapter = new ThumbnailAdapter(this, thumbs);
            }

            thumbnailAdapter.setSelectionCallBack(selectionCallBack);

            thumbsRecyclerView.setAdapter(thumbnailAdapter);

            coverAdapter.setItems(thumbs);

            // The carousel gets its adapter only when there are more than three frames.
            // extractFrames asks for at least five, so fewer here means some frames could not be
            // scaled.
            if (coverAdapter.getItemCount()>3)
                coverFlow.setAdapter(coverAdapter);
        } else {
            coverFlow.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.GONE);

        // An stp extra preselects that frame index in both views. selectFrame ignores the index if
        // it is out of range.
        if (getIntent() != null && getIntent().hasExtra("stp")) {
            int defIndex = getIntent().getIntExtra("stp", 0);
            selectFrame(defIndex);
            coverFlow.setSelection(defIndex);
        }
    }

    /**
     * Runs on a background thread. Returns null if either argument is null or reading the video
     * fails; otherwise returns the frames that were scaled successfully.
     */
    private List<FrameItem> extractFrames(Context context, Uri videoUri) {
        if (videoUri == null || context == null) {
            return null;
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            List<FrameItem> thumbList = new ArrayList<FrameItem>();
            mediaMetadataRetriever.setDataSource(context, videoUri);

            long timeInMillis = Long.parseLong(mediaMetadataRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION));

            frameCount = (int) (timeInMillis / 1000);
            // The frame count is the duration in whole seconds, clamped to 5..15. For example,
            // 3200 ms gives 3, which becomes 5; 9500 ms gives 9; 42000 ms gives 42, which becomes
            // 15.
            frameCount = frameCount>=5 ? frameCount>15 ? 15 : frameCount : 5;

            String widthStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            int videoW = widthStr!=null ? Integer.parseInt(widthStr) : 0;
            int videoH = heightStr!=null ? Integer.parseInt(heightStr) : 0;

            // With a rotation of 90 or 270 degrees the stored frame is turned sideways relative to
            // how it is shown, so width and height change places before the fitting step.
            String rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (rotation!=null){
                int r = Integer.parseInt(rotation);
                //Swapping w and h
                if (r==90 || r==270){
                    int temp = videoW;
                    videoW = videoH;
                    videoH = temp;
                }
            }

            // Fit the thumbnail into 60% of the screen height and 70% of the screen width
            if (videoW!=0 && videoH!=0){
                // Example with a 1080x2340 screen and a 1080x1920 portrait frame: 2340*0.6/1920 =
                // 0.731 and 1080*0.7/1080 = 0.7. The smaller factor, 0.7, wins, which gives a
                // 756x1344 thumbnail.
                float sX = DimensionUtils.displayMetrics.heightPixels * 0.6F / videoH;
                float sY = DimensionUtils.displayMetrics.widthPixels * 0.7F / videoW;
                float s = Math.min(sX, sY);
                thumbHeight = (int) (videoH * s);
                thumbWidth = (int) (videoW * s);
            }

            // Frames are spaced evenly from time zero. With 9500 ms and 9 frames the step is 1055
            // ms, so frame 3 is requested at 3165000 microseconds, taken from the closest sync
            // frame.
            long stepSizeInMillis = timeInMillis / frameCount;
            for (int i = 0; i < frameCount; i++) {
                long atTimeInMicroseconds = i * stepSizeInMillis * 1000L;
                Bitmap frame = mediaMetadataRetriever.getFrameAtTime(atTimeInMicroseconds, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                Bitmap resizedBitmap = null;
                // A frame that cannot be fetched or scaled is logged and skipped, so the list can
                // be shorter than frameCount. The frames that remain keep their own times.
                try {
                    resizedBitmap = Bitmap.createScaledBitmap(frame, thumbWidth, thumbHeight, false);

                    if (resizedBitmap != null) {
                        thumbList.add(new FrameItem(resizedBitmap, false, i * stepSizeInMillis));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return thumbList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The retriever is released on every path, including the normal return of the
                // list.
                mediaMetadataRetriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    private void initViews() {
        coverFlow = (CoverFlowView)findViewById(R.id.coverFlow);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        thumbsRecyclerView = (RecyclerView) findViewById(R.id.rvThumbs);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        thumbsRecyclerView.setLayoutManager(linearLayoutManager);
        coverFlow.setCoverFlowListener(new CoverFlowView.CoverFlowListener<CoverAdapter>() {
            @Override
            public void onItemSelected(CoverFlowView<CoverAdapter> coverFlowView, int position) {
                selectFrame(position);
            }

            @Override
            public void onScrolled(CoverFlowView<CoverAdapter> coverFlowView, int position, float scrollIndex, float percentage, float width, float rawOffset) {
                selectFrame(position);
            }
        });
        // The thumbnail adapter calls this with the tapped index. It moves only the carousel, and
        // only after checking that the index is within the carousel's items.
        selectionCallBack = new BasicCallBack() {
            @Override
            public void callBack(BasicCallBack.CallBackSuccessCode successCode, Object data) {
                int index = (Integer) data;
                if (index > -1 && index < coverAdapter.getItemCount()) {
                    coverFlow.setSelection(index);
                }
            }
        };

        findViewById(R.id.btnUse).setOnClickListener(this);

        // The touch listener reads frameCount and the adapters when each event arrives, so it can
        // be installed before extraction starts.
        setupTouchListener();
        startExtraction();
    }

    private void startExtraction() {
        if (getIntent() != null && getIntent().hasExtra("video_path")) {
            videoPath = getIntent().getStringExtra("video_path");
        }
        // Without a path, nothing is extracted and the carousel is hidden.
        if (!TextUtils.isEmpty(videoPath)) {
            final Uri uri = Uri.parse(videoPath);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            AsyncTask<Uri, Integer, List<FrameItem>> extractThumbnailTask = new AsyncTask<Uri, Integer, List<FrameItem>>() {
                @Override
                protected List<FrameItem> doInBackground(Uri... params) {
                    return extractFrames(CoverChooserActivity.this, params[0]);
                }

                @Override
                protected void onPostExecute(List<FrameItem> thumbList) {
                    super.onPostExecute(thumbList);
                    showThumbnails(thumbList);
                }
            };
            // Running on the thread pool executor lets extraction proceed alongside other
            // AsyncTasks instead of queueing behind them on the serial executor.
            extractThumbnailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
        } else {
            coverFlow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnUse) {
            submitSelection();
        }
    }

    /**
     * Does nothing unless the adapter exists and returns a frame with a bitmap at selectedIndex.
     * When the file is saved, the result carries the JPEG path under video_path, the frame time in
     * ms under stt and the index under stp. An empty path or a write error finishes the activity
     * as cancelled.
     */
    private void submitSelection() {
        if (coverAdapter != null) {
            FrameItem frameItem = coverAdapter.getItem(selectedIndex);
            if (frameItem != null && frameItem.bitmap != null) {
                Intent result = new Intent();
                try {
                    String coverPath = saveBitmap(frameItem.bitmap);
                    if (!TextUtils.isEmpty(coverPath)) {
                        result.putExtra("video_path", coverPath);
                        result.putExtra("stt", frameItem.timeMs);
                        result.putExtra("stp", selectedIndex);
                        setResult(Activity.RESULT_OK, result);
                        finish();
                    } else {
                        setResult(Activity.RESULT_CANCELED, result);
                        finish();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    setResult(Activity.RESULT_CANCELED, result);
                    finish();
                }
            }
        }
    }

    /**
     * Returns null if no output file is given or the file already exists. Otherwise writes the
     * bitmap as a quality-100 JPEG and returns its path.
     */
    private String saveBitmap(Bitmap bitmap) throws IOException {
        String path = null;
        File imageFile = FileUtils.getOutputMediaFile(1, 0);
        if (imageFile != null && imageFile.createNewFile()){
            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            path = imageFile.getPath();
        }
        return path;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // beforeCreate runs ahead of super.onCreate. initViews must come after setContentView,
        // because it looks up views and starts extraction.
        beforeCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_chooser);
        initViews();
    }

    private void setupTouchListener() {
        if (thumbsRecyclerView != null) {
            thumbsRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                int lastSelected = selectedIndex;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Maps the finger's x position to a slot by dividing the strip's width
                    // equally. A width of 1000 with 10 frames gives slots of 100, so x = 350 with
                    // left at 0 selects index 3. The result is then clamped to the adapter's
                    // range.
                    int w = thumbsRecyclerView.getWidth()/frameCount;
                    int x = (int)event.getX();
                    if (thumbnailAdapter != null && x > thumbsRecyclerView.getLeft() && x < thumbsRecyclerView.getRight()) {
                        lastSelected = (x - thumbsRecyclerView.getLeft()) / w;
                        if (lastSelected < 0) lastSelected = 0;
                        else if (lastSelected >= thumbnailAdapter.getItemCount()) lastSelected = thumbnailAdapter.getItemCount()-1;


                        // A drag updates both the strip highlight and the carousel; lifting or
                        // cancelling only sets the carousel. Returning false leaves the
                        // RecyclerView's own scrolling intact.
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            selectFrame(lastSelected);
                            coverFlow.setSelection(lastSelected);
                        } else if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL){
                            coverFlow.setSelection(lastSelected);
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Ignores positions outside the adapter and the position already selected. Otherwise clears
     * the old flag, sets the new one, scrolls the strip to the new position and redraws all
     * thumbnails.
     */
    private void selectFrame(int position) {
        if (thumbnailAdapter == null) return;
        if (position < 0 || position >= thumbnailAdapter.getItemCount()) return;
        if (selectedIndex != position) {
            if (thumbs != null) {
                if (selectedIndex >= 0 && position < thumbnailAdapter.getItemCount()) {
                    thumbs.get(selectedIndex).selected = false;
                }
                thumbs.get(position).selected = true;
            }
            selectedIndex = position;
            thumbsRecyclerView.scrollToPosition(position);
            thumbnailAdapter.notifyDataSetChanged();
        }
    }

    //Selection CallBack
    private BasicCallBack selectionCallBack;
}
