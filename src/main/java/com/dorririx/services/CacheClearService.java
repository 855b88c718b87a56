/*
 * Clears the app's caches when run as a scheduled job or a started service, but only when the app
 * is not in the foreground and no current context is set. A clearing run empties the database
 * cache and the static exclusion set, deletes files under the external cache dir on the calling
 * thread, and for jobs deletes files under the internal cache dir in a background task that
 * reports jobFinished when done. deletedBytes is a static running total, reset at each start and
 * raised by deleteFileTree.
 */
package com.dorririx.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.dorririx.core.database.store.DatabaseHolder;
import com.dorririx.core.logging.ErrorLogger;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.BackgroundTask;
import com.dorririx.core.util.Foreground;

import java.io.File;
import java.util.HashSet;

public class CacheClearService extends JobService {
    private ClearCacheTask clearTask;
    /**
     * Absolute paths skipped together with their whole subtree; static, so shared by every
     * instance, and startClearing empties it before any walk.
     */
    private static HashSet<String> excludedPaths = new HashSet<>();
    /**
     * Sum of the lengths of the non-directory entries reached since the last reset.
     */
    static private long deletedBytes = 0;

    /**
     * Deletes files only; directories are kept. Returns false for null, excluded, empty or
     * unlistable paths, and for a failing child, whose later siblings are still walked.
     */
    public static boolean deleteFileTree(File f) {
        if (f == null)
            return false;
        if (excludedPaths.contains(f.getAbsolutePath())) {
            // no need to delete
            return false;
        }

        if (f.isDirectory()) {
            String[] children = f.list();
            if (children == null || children.length == 0) {
                return false;
            }
            boolean ok = true;
            for (String c : children) {
                if (!deleteFileTree(new File(f, c))) {
                    ok = false;
                }
            }
            return ok;
        } else {
            // Added before the delete attempt, so a file that fails to delete still counts.
            deletedBytes += f.length();
            return (f.isFile() && f.delete());
        }
    }
    /**
     * Carries the job parameters so the task can report the job as finished.
     */
    public class ClearCacheTask extends BackgroundTask {
        JobParameters params;

        public ClearCacheTask(JobParameters params) {
            this.params = params;
        }

        /**
         * Deletes files under the internal cache dir off the main thread; below API 19 it does
         * nothing.
         */
        @Override
        protected Void doInBackground(String... strings) {
            if (Build.VERSION.SDK_INT >= 19) {
                deleteFileTree(getCacheDir());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the background walk. jobFinished is reported
            // whether or not the walk ran.
            jobFinished(params, false);
        }
    }

    /**
     * Empties the static set, which every instance shares.
     */
    public void clearExcludedPaths() {
        excludedPaths.clear();
    }

    /**
     * While the app is in the foreground or has a current context the work is skipped: a job is
     * finished at once and true is returned.
     */
    public boolean startClearing(JobParameters jobParameters) {
        if (Foreground.get(this).isForeground() || AppContext.getCurrentContext() != null) {
            if (jobParameters != null) jobFinished(jobParameters, false);
            return true;
        }
        ErrorLogger.log("CacheClearService");
        DatabaseHolder.getInstance().clearCache(this, null);
        clearExcludedPaths();
        if (jobParameters != null) {
            clearTask = new ClearCacheTask(jobParameters);
            // The internal dir is walked on the pool, and jobFinished is called from
            // onPostExecute.
            clearTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // The external cache dir is walked synchronously on the calling thread, for jobs and
        // started commands alike.
        if (Build.VERSION.SDK_INT >= 19) {
            deleteFileTree(getExternalCacheDir());
        }
        // For a job, true tells JobService the work goes on until jobFinished; a started command
        // has no job and gets false.
        return jobParameters != null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The total restarts with each command, before the walk adds to it.
        deletedBytes = 0;
        startClearing(null);
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // The total restarts with each job, before the walk adds to it.
        deletedBytes = 0;
        return startClearing(jobParameters);
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // cancel(false) lets a walk already running finish, and returning false asks for no
        // reschedule.
        if (clearTask != null)
            clearTask.cancel(false);
        return false;
    }
}
