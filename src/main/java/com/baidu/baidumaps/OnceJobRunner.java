/*
 * Runs a stored Runnable at most once per runner, on a thread picked from the caller's flag and
 * the current thread. setJob stores the job and execute claims the single run through an atomic
 * flag before dispatching. The flag is never reset in this class, so a job set after the run never
 * executes here.
 */
package com.baidu.baidumaps;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public class OnceJobRunner {
    
    private AtomicBoolean hasRun = new AtomicBoolean(false);
    
    private volatile Runnable job;
    
    public void setJob(Runnable job) {
        this.job = job;
    }
    
    /**
     * Returns true only to the caller that wins the compare-and-set. It returns false when no job
     * is set, without using up the run, or when the run was already claimed.
     */
    public boolean execute(boolean runOnUI) {        
        boolean ranOnce = false;        
        Runnable currentJob = job;
        if (currentJob != null) {
            // The loop repeats only if another thread changed the flag between get and
            // compareAndSet. Once the flag is true, every caller breaks out.
            while(true) {
                boolean origValue = hasRun.get();
                if (origValue) {
                    break;
                }
                
                if (hasRun.compareAndSet(origValue, true)) {
                    boolean isOnUiThread = Looper.myLooper() == Looper.getMainLooper();
                    
                    // runOnUI true runs the job inline on the main thread or posts it there. False
                    // starts a new thread when called from the main thread, otherwise it runs
                    // inline. A posted or spawned job may still be pending when true is returned.
                    if (runOnUI) {
                        if (isOnUiThread) {
                            currentJob.run();
                        }
                        else {
                            //run on the main thread
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(currentJob);
                        }
                    }
                    else {
                        if (isOnUiThread) {
                            //run in background thread
                            new Thread(currentJob).start();
                        }
                        else {
                            //run on the same thread
                            currentJob.run();
                        }                        
                    }   
                 
                    ranOnce = true;
                    
                    break;
                }
            }
        }
       
        return ranOnce;
    }      
}
