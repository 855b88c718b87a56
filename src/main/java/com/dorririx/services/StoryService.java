/*
 * Foreground service that hands story uploads to StoryUploadManager on its own looper thread.
 * onStartCommand publishes the static instance, refuses to start while the manager is busy, starts
 * the thread and blocks until its handler exists, then posts a message for one story id or for
 * drafts. startForegroundIfNeeded, updateProgress and onCreationFinished show, update and replace
 * the notification; they are synchronized on the service and share notificationId,
 * notificationManager and currentStoryId. onDestroy posts MSG_QUIT so the looper exits, and run
 * then resets the thread flags under lock.
 */
package com.dorririx.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.logging.ErrorLogger;
import callbacks.EventCallbacks;
import com.dorririx.common.utils.AppContextHolder;
import com.dorririx.core.util.Analytics;
import com.dorririx.core.util.AppContext;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.creation.models.MediaItem;
import com.dorririx.creation.models.StoryObject;
import com.dorririx.common.user.UserSessionManager;

import com.dorririx.creation.storyuploader.StoryNotificationHandler;
import com.dorririx.creation.storyuploader.StoryUploadManager;

import java.lang.ref.WeakReference;

public class StoryService extends Service implements Runnable {
    /**
     * 0 means no foreground notification is shown; startForegroundIfNeeded sets it to hashCode().
     */
    public int notificationId;
    private StoryNotificationHandler notificationManager;
    /**
     * Set in onStartCommand and cleared in onDestroy; null before the first start.
     */
    static private StoryService instance;
    /**
     * threadRunning and threadReady are read and written only under lock; threadReady becomes true
     * only after run has created the handler.
     */
    private boolean threadRunning;
    private boolean threadReady;
    private Thread handlerThread;
    private final Object lock = new Object();
    /**
     * Created on the worker thread and set to null there when its looper exits, so other threads
     * touch it under lock.
     */
    StoryHandler handler;
    StoryUploadManager storyManager = StoryUploadManager.getInstance();
    /**
     * Story whose thumbnail was last requested; loadStoryThumbnail acts only while it is null, so
     * each story gets one request until this is reset.
     */
    private String currentStoryId;

    public StoryService() {

    }

    /**
     * Builds a new notification handler each time, using the notificationId already set by
     * startForegroundIfNeeded.
     */
    private void showForegroundNotification() {
        notificationManager = new StoryNotificationHandler(this);
        Notification notification = notificationManager.buildPostingNotification(this);
        startForeground(notificationId, notification);
    }

    /**
     * A new thread starts unless one is marked running and ready and is still alive; the caller
     * then waits on lock, which wait releases so run can enter, until threadReady is set.
     * Interrupts are ignored and the wait resumes.
     */
    private void startHandlerThread() {
        synchronized (lock) {
            if (!threadRunning || !threadReady || handlerThread == null || !handlerThread.isAlive()) {
                threadRunning = true;
            } else {
                Log.w("StoryService", "Story Handler Thread running when start requested");
                return;
            }

            handlerThread = new Thread(this, "StoryHandlerThread");
            handlerThread.start();

            while (!threadReady) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The url is the preview url or else the first media item's path, decoded at 64 dp square. The
     * callback updates the notification only if the same story is still current, checked under the
     * service monitor that the public synchronized methods also hold.
     */
    private void loadStoryThumbnail(final String storyId) {
        if (currentStoryId == null) {
            currentStoryId = storyId;
            StoryObject storyObj = StoryUploadManager.getInstance().getStory(storyId);
            if (storyObj != null) {
                String url = storyObj.getPreviewUrl();
                if (url == null) {
                    // An empty media list gives no url, so no thumbnail is requested.
                    MediaItem mediaItem = storyObj.getMediaItems().isEmpty() ? null : storyObj.getMediaItems().get(0);
                    if (mediaItem != null)
                        url = mediaItem.getPath();
                }
                if (url != null)
                    ImageUtilKt.asyncGetBitmapFromUrlWithSize(url, new EventCallbacks() {
                        @Override
                        public void notifyFirst(Object... params) {
                        }

                        @Override
                        public void notifySecond(Object... params) {
                            Bitmap bitmap = (Bitmap) params[0];
                            if (bitmap != null) {
                                synchronized (StoryService.this) {
                                    if (storyId.equals(currentStoryId) && notificationManager != null)
                                        notificationManager.updateBitmap(notificationId, storyId, bitmap);
                                }
                            }
                        }
                    }, null, DimensionUtils.dpToPx(64.0F), DimensionUtils.dpToPx(64.0F));
            }
        }
    }


    //To clear the cached buffers
    public synchronized void stopForegroundAndCleanup() {
        // Removes the foreground notification, resets the id and drops the notification handler,
        // so later updateProgress calls return early.
        stopForeground(true);
        notificationId = 0;
        if (notificationManager != null) {
            notificationManager.cancelNotification(0);
            notificationManager = null;
        }
        StoryUploadManager.getInstance().releaseResources();
    }

    /**
     * Cleans up before stopSelf so the foreground state is gone when the service stops.
     */
    public void stopService() {
        stopForegroundAndCleanup();
        stopSelf();
    }

    /**
     * Cancels the progress notification and resets the id and current story. On failure or publish
     * a status notification is shown with the story's eid; if no handler exists or showing returns
     * false, an analytics event is logged.
     */
    public synchronized void onCreationFinished(String storyId, boolean failed, boolean isPublish) {
        if (notificationManager != null)
            notificationManager.cancelNotification(notificationId);
        notificationId = 0;
        currentStoryId = null;

        boolean sent = false;
        if (failed || isPublish) {
            String storyEid = null;
            StoryObject storyObj = StoryUploadManager.getInstance().getStory(storyId);
            if (storyObj != null) {
                storyEid = storyObj.eid;
            }
            if (notificationManager != null) {
                sent = notificationManager.showStatusNotification(this, storyEid, failed, storyId);
            }
            if (!sent)
                Analytics.logEvent("creationFinished","NotifManagerNull", "StoryService", null, 2);
        }

    }

    /**
     * Shows the foreground notification only when none is active, using the service's hashCode as
     * its id.
     */
    public synchronized void startForegroundIfNeeded(String storyId) {
        if (notificationId == 0) {
            notificationId = hashCode();

            showForegroundNotification();
        }
    }

    public void cancelCreation() {
        StoryUploadManager.getInstance().cancelCreation();
    }

    /**
     * Example: with currentStoryId null, ("s1", 30) requests the thumbnail, sets "s1" and shows
     * 30; ("s1", 50) resets currentStoryId and shows nothing; ("s1", 60) requests the thumbnail
     * again and shows 60. Negative progress and calls without an active handler show nothing.
     */
    public synchronized void updateProgress(String storyId, int progress) {
        if (storyId == null)
            return;
        if (notificationManager == null || !notificationManager.isActive()) {
            return;
        }
        loadStoryThumbnail(storyId);
        if (progress < 0) {
            return;

        } else if (progress == 50) {
            currentStoryId = null;
            return;
        }
        if (!storyId.equals(currentStoryId) || notificationId <= 0)
            return;

        notificationManager.updateProgress(notificationId, progress);
    }

    static public StoryService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The quit message is sent under lock because the worker thread sets handler to null when its
     * looper exits.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForegroundAndCleanup();
        instance = null;
        synchronized (lock) {
            if (handler != null)
                handler.sendMessage(handler.obtainMessage(StoryHandler.MSG_QUIT));
        }

        Log.d("StoryService", "Destroying service");
    }

    /**
     * Static, holding the service through a WeakReference, so queued messages do not keep the
     * service alive; after the service is collected messages are dropped.
     */
    static private class StoryHandler extends Handler {
        private WeakReference<StoryService> serviceRef;
        public static final int MSG_PREPARE_AND_POST_DRAFT = 1;
        public static final int MSG_QUIT = 2;

        StoryHandler(StoryService service) {
            serviceRef = new WeakReference<StoryService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            StoryService service = serviceRef.get();
            if (service == null) {
                Log.w("StoryHandler", "StoryHandler.handleMessage: service is null");
                return;
            }
            // Null for the empty message onStartCommand sends for drafts.
            String storyId = (String) msg.obj;
            switch (what) {
                case MSG_PREPARE_AND_POST_DRAFT:
                    // A story id is prepared and posted; without one, drafts are posted for the
                    // current user id.
                    if (storyId != null) {
                        ErrorLogger.log("StoryService Handler");
                        service.storyManager.prepareAndPost(storyId);
                    }else
                        service.storyManager.postDrafts(UserSessionManager.getInstance().getUserId());
                    // Prepare assets and post Draft
                    break;
                case MSG_QUIT:
                    // Runs on the worker thread, so quitting ends Looper.loop in run.
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                    break;
                default:
                    // Only the two declared codes are accepted; any other code throws on the
                    // worker thread.
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set before the busy check, so even a rejected start publishes this instance.
        instance = this;
        if (AppContext.getCurrentContext() == null) {
            AppContextHolder.setAppContext(getApplicationContext());
        }
        // While StoryUploadManager is busy this start stops the service and asks not to be
        // restarted.
        if (!StoryUploadManager.getInstance().isIdle()) {
            Log.d("StoryService", "Returning from service. Creation ongoing!");
            stopSelf();
            return START_NOT_STICKY;
        }

        startHandlerThread();
        boolean isDraft = false;
        // A redelivered intent is treated as drafts: the single story id is ignored and drafts are
        // posted instead.
        if ((flags & START_FLAG_REDELIVERY) != 0) {
            isDraft = true;
        }
        String storyId = intent.getStringExtra("storyid"); //Get story Id from intent
        // This action only adds an analytics event; handling is otherwise the same.
        if(intent.getAction() != null && intent.getAction().equals("start_foreground_servic")) {
            Analytics.logEvent("onStarted","alarm", "StoryService", null, -1);
        }
        synchronized (lock) {
            // handler is read under lock because the worker thread clears it when its looper
            // exits.
            if (handler != null) {
                if (storyId != null && !isDraft) {
                    handler.sendMessage(handler.obtainMessage(StoryHandler.MSG_PREPARE_AND_POST_DRAFT, storyId));
                    //Handler ready: send story Id
                    Log.d("StoryService", "Prepare and Post story");
                } else {
                    handler.sendEmptyMessage(StoryHandler.MSG_PREPARE_AND_POST_DRAFT);
                    Log.d("StoryService", "Prepare and Post draft story");
                }
            }
        }
        // Asks the system to restart the service with the last intent, which then comes back
        // flagged as redelivery and is handled as drafts.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d("StoryService", "onTaskRemoved" + this);
        Analytics.logEvent("onTaskRemoved","Exiting", "StoryService", null, -1);
    }

    /**
     * Every level is logged; only the running-critical and complete levels stop the service, and
     * only when this service is the current app context.
     */
    @SuppressLint("SwitchIntDef")
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        androidx.collection.ArrayMap<String,String> atts = new androidx.collection.ArrayMap<>();
        atts.put("trimlevel",String.valueOf(level));
        Analytics.logEvent("onTrimMemory","onTrimMemory", "StoryService", atts, 2);
        switch (level) {
            case TRIM_MEMORY_RUNNING_CRITICAL:
            case TRIM_MEMORY_COMPLETE:
                if(this.equals(AppContext.getCurrentContext())) {
                    Analytics.logEvent("onTrimMemory","Exiting", "StoryService", atts, 3);
                    stopService();
                }
                break;
        }
    }

    /**
     * Worker thread body: the handler is built after Looper.prepare so it is bound to this thread,
     * and notify wakes startHandlerThread. Once loop returns, the flags and handler are reset so
     * the next start creates a new thread.
     */
    @Override
    public void run() {
        Looper.prepare();
        synchronized (lock) {
            handler = new StoryHandler(this);
            threadReady = true;
            lock.notify();
        }
        Looper.loop();
        Log.d("StoryService", "Story service thread exiting");
        synchronized (lock) {
            threadRunning = false;
            threadReady = false;
            handler = null;
            lock.notify();
        }
    }
}
