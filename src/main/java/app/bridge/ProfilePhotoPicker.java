/*
 * Lets the user pick a profile photo from the camera or a gallery screen, crops it, uploads it and
 * saves the uploaded URL to the profile. showImageSourceDialog is the entry point. The camera
 * branch goes through a permission request into captureImage, and the library branch opens a
 * GalleryFragment; both hand a file path to NavigationHelper.cropAndSavePhoto with a wrapper from
 * wrapCropCallback. That wrapper starts uploadProfilePicture, whose ProfileUploadCallback chains
 * into ProfileUpdateCallback. The caller's EventCallbacks hears notifyFirst for cancellation or
 * failure and notifySecond as the steps succeed.
 */
package app.bridge;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import analytics.Logger;
import app.listener.EventListenerBase;
import app.player.state.PlaybackStatus;
import app.story2.UserSession;
import callbacks.EventCallbacks;
import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.common.R;
import com.dorririx.common.di.CommonComponentHolder;
import com.dorririx.common.network.NetworkClient;
import com.dorririx.common.network.NetworkUtils;
import com.dorririx.common.utils.FileUtils3;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.core.permission.PermissionHelper;
import com.dorririx.core.permission.PermissionRequest;
import com.dorririx.core.permission.PermissionRequestFactory;
import com.dorririx.homeImpl.util.NavigationHelper;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import com.dorririx.profileImpl.fragment.GalleryFragment;
import com.dorririx.profileImpl.model.MediaEntry;
import com.dorririx.reporting_impl.di.ReportingComponentHolder;
import com.yalantis.ucrop.UCrop;
import resource.ResourceProvider;

import java.io.File;

public class ProfilePhotoPicker {
    /**
     * The four dependencies are fetched from their component holders once, when the class is
     * initialised, so those components must be ready before this class is first used.
     */
    private static final ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().resourceProvider();
    private static final NetworkClient network = CommonComponentHolder.INSTANCE.getDependencies().getNetworkClient();
    private static final Logger logger = ReportingComponentHolder.INSTANCE.getComponent().getLogger();
    private static final PlaybackStatus homeProvider = HomeComponentHolder.INSTANCE.getComponent().getCache();

    private static void requestCameraAndStorage(BaseActivity activity, EventCallbacks callback) {
        // Request code 11 identifies this permission request; only notifySecond is overridden, and
        // it starts the capture.
        PermissionRequest request = PermissionRequestFactory.createRequest(
            activity,
            11,
            new EventListenerBase() {
                @Override
                public void notifySecond(Object... objects) {
                    captureImage(activity, callback);
                }
            }
        );
        PermissionHelper.INSTANCE.requestPermission(activity, request, resourceProvider.getString(R.string.camera_storage));
    }

    static void uploadPicture(String userId, String path, EventCallbacks callback) {
        uploadProfilePicture(userId, path, callback);
    }

    /**
     * Opens the camera, writes the photo to a file from FileUtils3, then crops and uploads it. If
     * no file can be created, nothing is launched and the callback hears nothing. Exceptions are
     * logged, and the callback gets notifyFirst.
     */
    static void captureImage(BaseActivity activity, EventCallbacks callback) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            File file = FileUtils3.createFile(1, 2);
            if (file != null) {
                // Camera apps write the full-size photo to the URI under "output". The
                // FileProvider authority is homeProvider.getTitle(); if getUriForFile throws, the
                // catch below handles it.
                intent.putExtra("output", FileProvider.getUriForFile(activity, homeProvider.getTitle(), file));
                // The wrapper is built once here and captured by the listener, so it serves the
                // crop step after a successful capture.
                EventCallbacks wrapCallback = wrapCropCallback(callback);

                // The camera result for request code 10 is routed to this listener
                activity.registerActivityResultCallback(10, new EventListenerBase() {
                    @Override
                    public void notifyFirst(Object... params) {
                        if (callback != null) {
                            callback.notifyFirst();
                        }
                    }

                    @Override
                    public void notifySecond(Object... params) {
                        NavigationHelper.cropAndSavePhoto(activity, file.getPath(), wrapCallback);
                    }
                });
                // Request code 10 must equal the one registered above, and registering first means
                // the listener exists before any result can arrive.
                activity.startActivityForResult(intent, 10);
            }
        } catch (Exception e) {
            logger.logException(e);
            if (callback != null) {
                callback.notifyFirst();
            }
        }
    }

    static EventCallbacks wrapCropCallback(EventCallbacks callback) {
        return createCropCallback(callback);
    }

    @NonNull
    private static EventCallbacks createCropCallback(EventCallbacks callback) {
        // A crop failure becomes the caller's notifyFirst, and a crop success starts the upload.
        return new EventCallbacks() {
            @Override
            public void notifyFirst(Object... params) {
                // params: result intent, request code, result code
                if (params.length == 3) {
                    int requestCode = (int) params[1];
                    int resultCode = (int) params[2];
                    // Only a UCrop error result is logged. A cancelled crop, or a call with other
                    // than three params, skips logging but still reaches the caller's notifyFirst
                    // below.
                    if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
                        Throwable e = UCrop.getError((Intent) params[0]);
                        if (e != null) {
                            logger.logException(e);
                        } else {
                            logger.log("image cropping failed");
                        }
                    }
                }
                if (callback != null) {
                    callback.notifyFirst();
                }
            }

            @Override
            public void notifySecond(Object... params) {
                Object param = params[0];
                String path = null;
                if (param instanceof Intent) {
                    path = UCrop.getOutput((Intent) param).getPath();
                }
                // With no Intent or no output path the method returns quietly, and the caller
                // hears neither notifySecond nor notifyFirst.
                if (path == null) return;

                if (callback != null) {
                    // The caller gets notifySecond(true) as soon as cropping succeeds, before the
                    // upload starts. If the whole upload succeeds, ProfileUpdateCallback later
                    // sends a second notifySecond carrying the local file path.
                    callback.notifySecond(true);
                }
                uploadPicture(UserSession.getInstance().getCurrentUserId(), path, callback);
            }
        };
    }

    private static void onImageSourceSelected(BaseActivity activity, EventCallbacks callback, DialogInterface whichDialog, int which) {
        // which is the tapped item's index in the array built by showImageSourceDialog: 0 is
        // take_photo and 1 is choose_from_library. Index 2, cancel, falls to default and only
        // dismisses the dialog.
        switch (which) {
            case 0:
                requestCameraAndStorage(activity, callback);
                break;
            case 1:
                pickFromLibrary(activity, callback);
                break;
            default:
                whichDialog.dismiss();
                break;
        }
    }

    public static void showImageSourceDialog(BaseActivity activity, EventCallbacks callback) {
        // This order fixes the indexes that onImageSourceSelected switches on, so reordering these
        // strings means changing that switch too.
        CharSequence[] items = new CharSequence[] {
            resourceProvider.getString(R.string.take_photo),
            resourceProvider.getString(R.string.choose_from_library),
            resourceProvider.getString(R.string.cancel)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, androidx.appcompat.R.style.Base_Theme_AppCompat_Light_Dialog);
        // Tapping a list item also closes an AlertDialog, so the dismiss listener below runs after
        // every choice, including camera and gallery.
        builder.setItems(items, (dialog, which) -> onImageSourceSelected(activity, callback, dialog, which));

        Dialog dialog = builder.show();
        // A back press or an outside touch cancels the dialog, and cancelling also dismisses it,
        // so that path reaches notifyFirst through both listeners.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.notifyFirst();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.notifyFirst();
                }
            }
        });
    }

    private static void pickFromLibrary(BaseActivity activity, EventCallbacks callback) {
        EventListenerBase listener = new EventListenerBase() {
            @Override
            public void notifyFirst(Object... params) {
                if (callback != null) {
                    callback.notifyFirst();
                }
            }

            @Override
            public void notifySecond(Object... params) {
                // The gallery fragment is popped off the back stack before cropping begins, so it
                // is gone whatever the crop result.
                NavigationHelper.getFragmentManager(activity).popBackStack();

                Object param = params[0];
                String path = null;
                if (param instanceof MediaEntry)
                    path = ((MediaEntry) param).path;
                // A selection that is not a MediaEntry, or has no path, ends here without calling
                // the caller's callback.
                if (path != null) {
                    EventCallbacks wrapCallback = wrapCropCallback(callback);
                    NavigationHelper.cropAndSavePhoto(
                        activity,
                        path,
                        wrapCallback
                    );
                }
            }
        };

        GalleryFragment fragment = new GalleryFragment.Builder()
                .setListeners(null, listener)
                .setSelectionMode(10)
                .setMinSelection(0).build();

        FragmentUtils.replaceFragmentInContent(activity, fragment, true, -1);
    }

    private static void uploadProfilePicture(String userId, String path, EventCallbacks callback) {
        // The local path is the file sent as "picture" to uploadprofilepic. It is also stored in
        // ProfileUploadCallback as imageUrl, so the final success call reports the local path and
        // not the server URL.
        NetworkUtils.uploadFile(new ProfileUploadCallback(callback, path), "uploadprofilepic", "picture", path, null);
    }

    /**
     * These accessors let ProfileUploadCallback and ProfileUpdateCallback reuse the static network
     * client and logger.
     */
    static NetworkClient getNetwork() {
        return network;
    }

    static Logger getLogger() {
        return logger;
    }
}
