/*
 * Shows a user's avatar as a remote image, or as text initials when there is no URL or the load
 * fails, with an optional progress spinner and edit overlay. setUserWithSize sets the spinner and
 * edit visibility, posts a task that sizes the initials once the view has a height, and picks a
 * URL with resolveImageUrl. It then passes that URL to loadImageWithSize. The single callBack
 * built in initViews receives every load result: it swaps image and initials, hides the spinner
 * and forwards the result to the optional imageLoadListener. The shared dimensions array can be
 * changed by setDimensions or by a dim string, and it is read when each load starts, so set it
 * before loading.
 */
package com.dorririx.appComponent.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dorririx.appComponent.R;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.common.user.FollowRequest;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.StringUtils;
import com.dorririx.core.activities.BaseActivity;
import imageconfig.ImageRequestConfig;
import listeners.Callback;

public class UserImageView extends FrameLayout {

  /**
   * The default side of 64dp, in pixels, is used for both target dimensions and as the fallback
   * for the initials text size.
   */
  public static final int DEFAULT_SIZE = DimensionUtils.dpToPx(64);
  private ImageView imageView;
  private ProgressBar progressBar;
  private UserImageTextUnitView initialsView;
  private BasicCallBack callBack;
  /**
   * Index 0 holds the width and index 1 the height.
   */
  private int[] dimensions = new int[] {DEFAULT_SIZE, DEFAULT_SIZE};
  private View editView;
  private boolean showLoader = true;
  private Callback imageLoadListener;

  public UserImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  private void initViews(Context context) {

    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.user_image_view, this, true);
    imageView = (ImageView) findViewById(R.AppComponentViewIds.userImage);
    progressBar = (ProgressBar) findViewById(R.AppComponentViewIds.progressBar);
    initialsView = (UserImageTextUnitView) findViewById(R.AppComponentViewIds.userInitials);
    editView = findViewById(R.AppComponentViewIds.edit);
    // Success shows the image and hides the initials, and any other code does the reverse. The
    // spinner is hidden in both cases.
    callBack =
        new BasicCallBack() {
          @Override
          public void onCallBack(CallBackSuccessCode code, Object success) {
            if (code.equals(CallBackSuccessCode.SUCCESS)) {

              imageView.setVisibility(VISIBLE);
              initialsView.setVisibility(GONE);

              if (imageLoadListener != null) {
                imageLoadListener.onSuccess();
              }
            } else {
              imageView.setVisibility(GONE);
              initialsView.setVisibility(VISIBLE);

              if (imageLoadListener != null) {
                imageLoadListener.onFailure();
              }
            }
            progressBar.setVisibility(GONE);
          }
        };
  }

  public void setUser(FollowRequest user, boolean showEdit, boolean isOwn, String dim) {
    setUserWithSize(user, showEdit, isOwn, dim, 0);
  }

  public ImageView getImageViewOnly() {
    return imageView;
  }

  /**
   * A size of 0 (what setUser passes) shows the spinner unless setShowLoader(false) was called.
   * Any other size hides it, and the size is also passed on to the image loader.
   */
  public void setUserWithSize(
      final FollowRequest user, boolean showEdit, boolean isOwn, String dim, int size) {
    if (user == null) {
      setVisibility(GONE);
    } else {
      setVisibility(VISIBLE);
      if (size == 0 && showLoader) {
        progressBar.setVisibility(VISIBLE);
      } else {
        progressBar.setVisibility(GONE);
      }
      imageView.setVisibility(VISIBLE);
      if (showEdit) {
        editView.setVisibility(VISIBLE);
      } else {
        editView.setVisibility(GONE);
      }
      // Posted so it runs after the pending layout pass. measure(0, 0) uses unspecified specs,
      // which gives a measured height even while getHeight() is still 0. Example: a 128px height
      // gives 64px, which is then converted to dp for the initials.
      post(
          new Runnable() {
            @Override
            public void run() {
              measure(0, 0);
              String initials = buildInitials(user);
              // half of the laid-out height, else of the measured height, else of the default size
              int textSize = getHeight() > 0 ? getHeight() / 2 : getMeasuredHeight() > 0 ? getMeasuredHeight() / 2 : DEFAULT_SIZE / 2;
              initialsView.setTextAndSize(initials, DimensionUtils.pxToDp(textSize));
            }
          });
      final String defaultAvatar = resolveImageUrl(user, isOwn, dim);
      loadImageWithSize(defaultAvatar, size);
    }
  }

  public void hideLoader() {
    progressBar.setVisibility(GONE);
  }

  /**
   * For the own profile, the own image is used if it is set, otherwise the general one. Avatar
   * text yields an empty URL, so loading reports failure and the initials stay visible. A dim of
   * "200x150" (case-insensitive) sets dimensions to {200, 150}. A dim without two numeric parts
   * throws.
   */
  private String resolveImageUrl(final FollowRequest user, boolean isOwn, String dim) {
    String defaultAvatar;
    if (isOwn) {
      defaultAvatar = user.getOwnProfileImage();
      if (TextUtils.isEmpty(defaultAvatar)) {
        defaultAvatar = user.getProfileImage();
      }
    } else if (!TextUtils.isEmpty(user.getAvatarText())) {
      defaultAvatar = "";
    } else {
      if (!TextUtils.isEmpty(dim)) {
        // dim is given as "<width>x<height>"
        String[] split = dim.toLowerCase().split("x");
        dimensions[0] = Integer.parseInt(split[0]);
        dimensions[1] = Integer.parseInt(split[1]);
        defaultAvatar = user.getProfileImageForSize(dim);
      } else {
        defaultAvatar = user.getProfileImage();
      }
    }
    return defaultAvatar;
  }

  /**
   * Avatar text is used verbatim. Otherwise "ada mae lovelace" gives "AM". The cap counts split
   * pieces, so a double space can stop it after one letter. An empty name gives "".
   */
  private String buildInitials(final FollowRequest user) {
    String initials = "";
    if (!TextUtils.isEmpty(user.getAvatarText())) {
      initials = user.getAvatarText();
    } else {
      String authorName = user.getName();
      if (!TextUtils.isEmpty(authorName)) {
        String[] names = authorName.split(" ");
        // first letters of at most the first two words
        for (int i = 0; i < names.length; i++) {
          if (names[i].length() > 0) {
            initials = initials + StringUtils.capitalize(String.valueOf(names[i].charAt(0)));
          }
          if (i == 1) {
            break;
          }
        }
      }
    }
    return initials;
  }

  public void loadImage(String userPic) {
    loadImageWithSize(userPic, 0);
  }

  /**
   * Without a context, or with a destroyed activity, this returns before any callback, so the
   * spinner and visibility stay as they were.
   */
  public void loadImageWithSize(String userPic, int size) {
    imageView.setVisibility(VISIBLE);
    Context context = this.getContext();
    if (context == null) {
      return;
    }
    if (context instanceof Activity && ((BaseActivity) context).isActivityDestroyed()) {
      return;
    }
    // An empty or null URL counts as a failure at once, which shows the initials.
    if (!TextUtils.isEmpty(userPic)) {
      // The height is passed before the width, in the order this loader call takes them.
      ImageUtilKt.loadImageWithListener(
          imageView,
          userPic,
          new Callback() {
            @Override
            public void onFailure(Object... errs) {
              if (callBack != null) callBack.onCallBack(BasicCallBack.CallBackSuccessCode.FAIL, null);
            }

            @Override
            public void onSuccess(Object... objects) {
              if (callBack != null) callBack.onCallBack(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
            }
          },
          new ImageRequestConfig(),
            dimensions[1],
            dimensions[0],
          size);
    } else {
      callBack.onCallBack(BasicCallBack.CallBackSuccessCode.FAIL, null);
    }
  }

  public void showImage() {
    if (imageView != null && imageView.getVisibility() != VISIBLE) {
      imageView.setVisibility(VISIBLE);
    }
  }

  public void showLoader() {
    progressBar.setVisibility(VISIBLE);
  }

  /**
   * Makes the target square. It applies to the next load and stays in force until a dim string
   * overwrites it.
   */
  public void setDimensions(int dim) {
    dimensions[0] = dim;
    dimensions[1] = dim;
  }

  public void setImageLoadListener(Callback imageLoadListener) {
    this.imageLoadListener = imageLoadListener;
  }

  public void setShowLoader(boolean loader) {
    showLoader = loader;
  }
}
