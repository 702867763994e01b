/*
 * Runs only the first Runnable passed to execute, on an AsyncTask background thread. Further ones
 * are ignored, and a null or empty argument does nothing.
 */
package com.lanmerio.reportmodule;

import android.os.AsyncTask;

public class RunnableTask extends AsyncTask <Runnable, Void, Void> {
    protected Void doInBackground(Runnable... runnables) {
        Runnable task = null;
        boolean hasValue = runnables != null && runnables.length > 0;
        if (hasValue)
            task = runnables[0];
        if (task != null)
            task.run();
        return null;
    }
}
