/*
 * Displays one or more image URLs from the arguments as a horizontally snapping, zoomable pager
 * with an "n/total" counter and an optional per-page download button. onCreate reads the
 * arguments. onViewCreated builds the list, attaches a PagerSnapHelper, and updates
 * visiblePosition and the counter whenever scrolling settles. Each ImageViewHolder loads its
 * bitmap asynchronously at a requested 720 by 720 size; when downloads are enabled it keeps that
 * bitmap and reveals the button. Tapping the button saves the kept bitmap to a new media file,
 * shows a notification and asks the media scanner to index the file.
 */
package com.dorririx.homeImpl.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import analytics.Logger;
import app.listener.EventListenerBase;

import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.common.utils.BackgroundExecutor;
import com.dorririx.common.utils.FileUtils3;
import com.dorririx.common.utils.ToastUtils;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.core.util.NotificationUtils;
import com.dorririx.homeImpl.R;
import com.dorririx.homeImpl.view.TouchImageView;
import com.dorririx.libBaseUi.BaseFragment;

import java.io.File;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class MultiImageFragment extends BaseFragment {

    /**
     * Read from the "download" argument; when false, the download button never becomes visible.
     */
    private boolean shouldDownload;
    /**
     * singleImage takes precedence: when it is set, imageList is ignored.
     */
    private String singleImage, imageList;
    private RecyclerView imagesView;
    private TextView countText;
    /**
     * Index of the page the snap helper last settled on; bind compares it to decide whether to
     * update the counter.
     */
    private int visiblePosition;

    private Logger logger = HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getLogger();

    private void onCloseClicked(View view) {
        closeFragment();
    }

    /**
     * Saves currentBitmap, the bitmap of the page whose download button was tapped.
     * A null file or a missing bitmap shows the same failure toast.
     */
    private void saveImageToGallery(Bitmap currentBitmap) {
        File photoFile = FileUtils3.createMediaFile(1, 2);
        if (photoFile != null) {
            String imagePath = photoFile.getAbsolutePath();
            if (!TextUtils.isEmpty(imagePath) && currentBitmap != null) {
                // After the bitmap is written, a notification carrying the bitmap is shown and the
                // media scanner is asked to index the path; the scan callback does nothing.
                FileUtils3.saveBitmap(currentBitmap, imagePath);
                NotificationUtils.INSTANCE.showNotification(getContext(), imagePath, currentBitmap, "Image saved to gallery");
                MediaScannerConnection.scanFile(getActivity(), new String[]{imagePath},
                        null, new MediaScannerConnection.OnScanCompletedListener() {

                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            } else {
                ToastUtils.showShortMessage("Unable to save image right now.");
            }
        } else {
            ToastUtils.showShortMessage("Unable to save image right now.");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentName = "MultiImage";
        Bundle bundle = getArguments();

        if (bundle != null) {
            shouldDownload = bundle.getBoolean("download");
            singleImage = bundle.getString("image");
            imageList = bundle.getString("images");

            // Only a true "isTransparentLight" argument changes the activity UI flag.
            if (bundle.getBoolean("isTransparentLight")) {
                setActivityUiFlag(0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentName = "MultiImage";
        return inflater.inflate(R.layout.multi_image_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.close).setOnClickListener(this::onCloseClicked);
        JSONArray jsonArray = null;
        // A single image is wrapped in a one-element array so both cases share the same adapter.
        if (singleImage != null) {
            jsonArray = new JSONArray();
            jsonArray.put(singleImage);
        } else {
            try {
                jsonArray = new JSONArray(imageList);
            } catch (JSONException e) {
                // On a parse failure jsonArray stays null, and only the close button is set up.
                e.printStackTrace();
            }
        }
        if (jsonArray != null) {
            int size = jsonArray.length();
            visiblePosition = 0;
            countText = view.findViewById(R.id.count_multi_image);
            // The counter starts at "1/size" and is hidden when there are zero or one images.
            countText.setText(String.format(Locale.getDefault(), "1/%d", size));
            if (size <= 1) {
                countText.setVisibility(View.GONE);
            }
            imagesView = view.findViewById(R.id.login_fragment_pager);
            imagesView.setAdapter(new ImagePagerAdapter(jsonArray));

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            imagesView.setLayoutManager(layoutManager);

            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(imagesView);
            imagesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // The counter changes only once scrolling is idle, so it reflects the settled
                    // page and not each frame.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        return;
                    }
                    View snapView = snapHelper.findSnapView(layoutManager);
                    if (snapView != null) {
                        int position = layoutManager.getPosition(snapView);
                        if (position != RecyclerView.NO_POSITION) {
                            visiblePosition = position;
                            countText.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, size));
                        }
                    }
                }
            });
        }
    }


    final class ImagePagerAdapter extends RecyclerView.Adapter<ImageViewHolder> {

        JSONArray images;

        public ImagePagerAdapter(JSONArray array) {
            images = array;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // Each bind passes the total count so the holder can format the counter.
            holder.bind(images.optString(position), countText, position, getItemCount());
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.image_zoom_view, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return images.length();
        }

    }

    /**
     * Holds one page's zoom view and download button, plus the last bitmap loaded while downloads
     * were enabled.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        TouchImageView zoomView;
        IconUnitView downloadButton;
        Bitmap pageBitmap;

        ImageViewHolder(View itemView) {
            super(itemView);
            downloadButton = itemView.findViewById(R.id.download_image);
            zoomView = itemView.findViewById(R.id.zoom_image_view);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bitmap is captured at tap time, so a later rebind of this holder does
                    // not change what gets saved.
                    final Bitmap tappedBitmap = pageBitmap;
                    BackgroundExecutor.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortMessage("Saving Image...");
                            saveImageToGallery(tappedBitmap);
                        }
                    });
                }
            });
        }


        /**
         * Logs and skips loading when the activity is gone or destroyed, because the load needs a
         * live activity.
         */
        private void loadImage(String url, ImageView imageView) {
            Activity activity = getActivity();
            if (activity == null) {
                logger.logException(new NullPointerException("Context is null"));
                return;
            } else if (activity.isDestroyed()) {
                logger.logException(new IllegalArgumentException("Trying to load image from a destroyed activity"));
                return;
            }
            ImageUtilKt.asyncGetBitmapFromUrlWithSize(url, new EventListenerBase() {
                @Override
                public void notifySecond(Object... objects) {
                    Bitmap bitmap = (Bitmap) objects[0];
                    imageView.setImageBitmap(bitmap);
                    // The bitmap is kept and the button shown only when downloads are enabled;
                    // otherwise the button stays hidden from bind.
                    if (null != downloadButton) {
                        if (shouldDownload) {
                            pageBitmap = bitmap;
                            downloadButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, null, 720, 720);
        }


        /**
         * The counter updates only when this holder is bound at its own adapter position and that
         * position is the visible page. For example, the third of five images shows "3/5".
         */
        void bind(String imageUrl, TextView countText, int currentPosition, int limitSize) {
            if (currentPosition == getAdapterPosition() && currentPosition == visiblePosition) {
                countText.setText(String.format(Locale.getDefault(), "%d/%d", getAdapterPosition() + 1, limitSize));
            }
            if (imageUrl == null) {
                return;
            }
            // The button is hidden on every bind and reappears only after this page's bitmap
            // arrives.
            downloadButton.setVisibility(View.GONE);

            zoomView.setVisibility(View.VISIBLE);
            loadImage(imageUrl, zoomView);
        }
    }
}
