/*
 * Clears app caches when run either as a scheduled job or as a started service. For verified users
 * startClearing skips all work. Otherwise it clears the contact cache, empties the excluded-path
 * set and deletes the files under the external cache directory on the calling thread. Only when
 * run as a job does it also delete the internal cache directory's files on a background task,
 * which calls jobFinished when done.
 */
package com.dorririx.appComponent.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.AsyncTask;

import com.dorririx.appComponent.activities.di.AppComponentHolder;
import com.dorririx.core.util.BaseAsyncTask;
import com.dorririx.core.util.UserPrefs;

import java.io.File;
import java.util.HashSet;

public class CacheClearService extends JobService {

    /**
     * Kept so onStopJob can cancel the task that is still running.
     */
    private ClearCacheTask clearTask;
    // Paths listed here are never deleted
    private static HashSet<String> visitedPaths = new HashSet<>();

    // Deletes the files below the given one; directories themselves are kept
    public static boolean deleteRecursively(File file) {
        if(file == null) return false;
        if(visitedPaths.contains(file.getAbsolutePath())) return false;
        if(file.isDirectory()) {
            String[] files = file.list();
            // An empty or unlistable directory counts as failure.
            if(files == null || files.length == 0) return false;
            boolean ok = true;
            for(String child : files) {
                // A failing child is reported, but later siblings are still deleted.
                if(!deleteRecursively(new File(file, child))) {
                    ok = false;
                }
            }
            return ok;
        } else if(file.isFile()) {
            return file.delete();
        } else {
            return false;
        }
    }

    private crash.CrashReporter crashReporter = AppComponentHolder.INSTANCE.getDependencies().invoke().crashReporter();

    public boolean startClearing(JobParameters params) {

        // Verified users get no clearing at all; a job is finished at once with no reschedule.
        boolean isVerified = UserPrefs.getInstance(this).isVerified();

        if (isVerified) {
            if (params != null) jobFinished(params, false);
            return true;
        }
        crashReporter.log("CacheClearService");
        contacts.ContactCache.getInstance().clear(this, null);
        // Empties the excluded set before either deletion starts, so paths added earlier protect
        // nothing in this run.
        clearVisited();
        if (params != null) {
            clearTask = new ClearCacheTask(params);
            clearTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
        // Runs synchronously on the thread that called startClearing, which for onStartJob and
        // onStartCommand is the main thread.
        deleteRecursively(getExternalCacheDir());
        // True only for a job, telling the scheduler that work goes on until ClearCacheTask calls
        // jobFinished; the started-service path has no task and returns false.
        return params != null;
    }

    public void clearVisited() {
        visitedPaths.clear();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With null params no background task is created, so this path clears only the external
        // cache.
        startClearing(null);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        boolean res = startClearing(params);
        return res;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // A cancelled AsyncTask does not run onPostExecute, so jobFinished does not happen.
        if(clearTask != null) clearTask.cancel(false);
        return false;
    }

    /**
     * An inner class, so doInBackground can reach the service's getCacheDir and onPostExecute can
     * call its jobFinished.
     */
    public class ClearCacheTask extends BaseAsyncTask {
        JobParameters jobParameters;
        public ClearCacheTask(JobParameters jobParameters) {
            this.jobParameters = jobParameters;
        }

        @Override
        protected Void doInBackground(String... strings) {
            CacheClearService.deleteRecursively(getCacheDir());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Reports the job complete with no reschedule, whatever deleteRecursively returned.
            jobFinished(jobParameters, false);
        }
    }
}
