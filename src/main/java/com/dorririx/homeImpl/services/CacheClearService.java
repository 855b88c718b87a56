package com.dorririx.homeImpl.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.AsyncTask;

import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.core.util.BaseAsyncTask;
import com.dorririx.core.util.ActivityLifecycleTracker;

import eventlog.EventCache;

import analytics.Logger;


import java.io.File;
import java.util.HashSet;

/**
 * Clears the event cache and the app's cache directories, but only while the app is not in the
 * foreground.
 */
public class CacheClearService extends JobService {
    private ClearCacheTask clearTask;
    private static HashSet<String> visitedPaths = new HashSet<String>();
    private Logger logger = HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getLogger();

    /**
     * Returns false on null, a path in visitedPaths, an empty or unlistable directory, or a child
     * that fails; the later children are still walked. Only files are deleted; directories
     * themselves are kept.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir == null) return false;

        if (visitedPaths.contains(dir.getAbsolutePath()))
            return false;

        if (dir.isDirectory()) {
            String[] children = dir.list();
            // An empty directory counts as failure.
            if (children == null || children.length == 0)
                return false;
            boolean success = true;
            for (String child : children) {
                if (!deleteRecursively(new File(dir, child))) {
                    success = false;
                }
            }
            return success;
        } else if(dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Returns true on the foreground path, where jobFinished has already been called, and while
     * ClearCacheTask still has to call it; otherwise false.
     */
    public boolean runJob(JobParameters jobParams){
        // We do not want to clear cache if app is in foreground
        if(ActivityLifecycleTracker.getInstance(this).isForeground()){
            if (jobParams != null) {
                jobFinished(jobParams, false);
            }
            return true;
        }
        logger.log("CacheClearService");
        EventCache.getInstance().clearCache(this, null);

        clearVisited();
        // The internal cache is cleared in the task's background step, and its onPostExecute
        // calls jobFinished.
        // With null params, as when started as a service, only the external cache is cleared.
        if (jobParams != null){
            clearTask= new ClearCacheTask(jobParams);
            clearTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // The external cache is cleared synchronously on the calling thread.
        deleteRecursively(getExternalCacheDir());
        return jobParams != null;
    }

    public void clearVisited() {
        visitedPaths.clear();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started as a plain service, the work runs without job params.
        runJob(null);
        return super.onStartCommand(intent, flags, startId);
    }

    public class ClearCacheTask extends BaseAsyncTask {
        JobParameters params;

        public ClearCacheTask(JobParameters params){
            this.params = params;
        }

        @Override
        protected Void doInBackground(String... strings) {
            deleteRecursively(getCacheDir());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            jobFinished(params, false);
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParams) {
        return runJob(jobParams);
    }

    @Override
    public boolean onStopJob(JobParameters jobParams) {
        // cancel(false) lets a task already running finish; returning false asks for no
        // reschedule.
        if(clearTask != null) clearTask.cancel(false);
        return false;
    }
}
