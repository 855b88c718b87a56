/*
 * Shows a user's avatar as a circle-cropped image loaded from a URL, and falls back to text
 * initials when there is no URL or the load fails. setUserWithSize sets the loader and edit
 * overlay, posts a task that sizes the initials after layout, picks a URL from the profile and
 * hands it to loadImage. Every load result goes through the shared loadCallback, which swaps the
 * image for the initials or back, hides the progress bar and forwards the outcome to the optional
 * imageLoadListener. The dimensions array is shared state: resolveImageUrl and setDimensions write
 * it, and loadImage reads it.
 */
package com.dorririx.core.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.StringUtils;
import com.dorririx.core.R;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.core.imageLoading.ImageUtilKt;

import callbacks.EventCallbacks;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class UserImageView extends FrameLayout {
    private ImageView imageView;
    private ProgressBar progressBar;
    private UserImageTextUnitView initialsView;
    private View editView;
    private BasicCallBack loadCallback;
    private EventCallbacks imageLoadListener;

    public static final int defaultSize = DisplayUtils.spToPx(64);
    /**
     * Both entries start at defaultSize. resolveImageUrl overwrites them from a size string,
     * setDimensions sets both, and loadImage passes them to the loader in reverse order.
     */
    private int[] dimensions = {defaultSize, defaultSize};
    private boolean showLoader = true;

    public UserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setUser(final UserProfile user, boolean editable, final boolean loadOrig, String size) {
        // A placeholder of 0 means no placeholder drawable, so the progress bar may be shown
        // instead.
        setUserWithSize(user, editable, loadOrig, size, 0);
    }

    public ImageView getImageViewOnly() {
        return imageView;
    }

    public void setUserWithSize(final UserProfile user, boolean editable, final boolean loadOrig, String size, int presenterPlaceHolder) {

        if (user == null) {
            this.setVisibility(GONE);
        } else {

            // The progress bar shows only when no placeholder resource is given and showLoader is
            // true, so a nonzero placeholder never has the spinner on top of it.
            if(presenterPlaceHolder == 0 && showLoader){
                progressBar.setVisibility(VISIBLE);
            }else{
                progressBar.setVisibility(GONE);
            }

            imageView.setVisibility(VISIBLE);

            if (editable) {
                editView.setVisibility(VISIBLE);
            } else {
                editView.setVisibility(GONE);
            }

            // Posted so it runs after a layout pass has had a chance to happen. If getHeight is
            // still 0, it falls back to the measured height and then to defaultSize. The initials
            // use half the height, so a 128px view gives 64px, converted to sp.
            post(new Runnable() {
                @Override
                public void run() {
                    // Measuring with UNSPECIFIED specs gives a measured height even before the
                    // view has been laid out.
                    UserImageView.this.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    String initials = buildInitials(user);
                    int height;
                    if (getHeight() > 0) {
                        height = getHeight() / 2;
                    } else if (getMeasuredHeight() > 0) {
                        height = getMeasuredHeight() / 2;
                    } else {
                        height = defaultSize / 2;
                    }
                    initialsView.setInitialWithSize(initials, DisplayUtils.pxToSp(height));
                }
            });

            // The URL is empty when the profile has initials and loadOrig is false. loadImage then
            // reports FAIL, which makes the initials show.
            String imageUrl = resolveImageUrl(user, loadOrig, size);
            loadImage(imageUrl, presenterPlaceHolder);
        }
    }

    public void hideLoader() {
        progressBar.setVisibility(GONE);
    }

    public void loadImage(String imageUrl, int presenterPlaceHolder) {
        imageView.setVisibility(VISIBLE);
        Context ctx = getContext();
        if(ctx == null)
            return;

        // Returns early when the host activity reports a destroyed state, so no load starts into a
        // dead screen.
        if(ctx instanceof Activity && ((BaseActivity) ctx).isDestroyedState()) return;

        if (!TextUtils.isEmpty(imageUrl)) {
            ImageUtilKt.loadImageWithPlaceholder(imageView,
                    imageUrl,
                    new EventCallbacks() {
                        @Override
                        public void notifyFirst(Object... obj) {
                            if (loadCallback != null) {
                                loadCallback.onResult(BasicCallBack.CallBackSuccessCode.FAIL, null);
                            }
                        }

                        @Override
                        public void notifySecond(Object... obj) {
                            if (loadCallback != null) {
                                loadCallback.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
                            }
                        }
                    },
                    new CircleCrop(),
                    dimensions[1], dimensions[0],presenterPlaceHolder);

        } else {
            // An empty URL goes straight to the failure branch, hiding the image and showing the
            // initials without a network request.
            loadCallback.onResult(BasicCallBack.CallBackSuccessCode.FAIL, null);
        }
    }

    public void showImageView() {
        // Does nothing when the view is already visible.
        if (imageView != null && imageView.getVisibility() != VISIBLE) {
            imageView.setVisibility(VISIBLE);
        }
    }

    public void showLoader() {
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * With loadOrig it prefers the original URL and falls back to getImage. Otherwise it builds a
     * URL only when the profile has no initials. A size such as "128X96" is lowercased and split
     * on "x" into dimensions {128, 96} before getImageForSize is called. It expects two numeric
     * parts, and anything else makes split or parseInt throw.
     */
    private String resolveImageUrl(UserProfile user, boolean loadOrig, String size) {

        String imageUrl = "";
        if (loadOrig) {
            imageUrl = user.getOrigUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = user.getImage();
            }
        } else if (TextUtils.isEmpty(user.getInitials())) {
            if (!TextUtils.isEmpty(size)) {
                String[] sizeSplit = size.toLowerCase().split("x");
                dimensions[0] = Integer.parseInt(sizeSplit[0]);
                dimensions[1] = Integer.parseInt(sizeSplit[1]);
                imageUrl = user.getImageForSize(size);
            } else {
                imageUrl = user.getImage();
            }
        }
        return imageUrl;
    }

    /**
     * The profile's own initials win. Otherwise it takes the capitalized first letter of the first
     * two space-separated name parts, so "jane doe smith" gives "JD".
     */
    private String buildInitials(UserProfile user) {
        String initials = "";
        if (!TextUtils.isEmpty(user.getInitials())) {
            initials = user.getInitials();
        } else {
            String name = user.getName();
            if(!TextUtils.isEmpty(name)) {
                String[] splitString = name.split(" ");
                // Takes the first letter of at most the first two name parts
                for (int i = 0; i < splitString.length; i++) {
                    if (splitString[i].length() > 0) {
                        initials += StringUtils.capitalizeWords(String.valueOf(splitString[i].charAt(0)));
                    }
                    // Stops at index 1 whether or not that part was empty. So "a  b" splits into
                    // ["a", "", "b"] and yields just "A".
                    if (i == 1) {
                        break;
                    }
                }
            }
        }
        return initials;
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.user_image_view, this, true);

        imageView = (ImageView) findViewById(R.id.userImage);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        initialsView = (UserImageTextUnitView) findViewById(R.id.userInitials);
        editView = this.findViewById(R.id.edit);
        // The single result handler for every load. SUCCESS shows the image and hides the
        // initials, and any other code does the reverse. Either way the progress bar is hidden.
        loadCallback = new BasicCallBack() {
            @Override
            public void onResult(BasicCallBack.CallBackSuccessCode success, Object data) {
                if (success.equals(BasicCallBack.CallBackSuccessCode.SUCCESS)) {
                    imageView.setVisibility(VISIBLE);
                    initialsView.setVisibility(GONE);
                    if (imageLoadListener != null) {
                        imageLoadListener.notifySecond();
                    }
                } else {
                    imageView.setVisibility(GONE);
                    initialsView.setVisibility(VISIBLE);
                    if (imageLoadListener != null) {
                        imageLoadListener.notifyFirst();
                    }
                }
                progressBar.setVisibility(GONE);
            }
        };
    }

    // This method allows the default size to be overridden
    public void setDimensions(int size) {
        // A later setUserWithSize call with a non-empty size string overwrites these values again.
        dimensions[0] = size;
        dimensions[1] = size;
    }

    public void setImageLoadListener(EventCallbacks imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    /**
     * Takes effect only on the next setUserWithSize call. A spinner already showing stays until a
     * result arrives or hideLoader is called.
     */
    public void setShowLoader(boolean showLoader) {
        this.showLoader = showLoader;
    }
}
