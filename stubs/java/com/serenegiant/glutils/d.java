/*
 * Stand-in for serenegiant libcommon's EglTask (d in the obfuscated build): a Runnable that owns an
 * EGL context (the stand-in a_2) and runs queued events on its thread until releaseSelf().
 * onStart/onStop frame the loop; an exception goes to onError, and a true answer ends the task.
 */
package com.serenegiant.glutils;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class d implements Runnable {
    private static final Runnable RELEASE = new Runnable() {
        @Override
        public void run() {
        }
    };

    private final LinkedBlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<Runnable>();
    private final a_2.b mSharedContext;
    private a_2 mEgl;
    private a_2.c mSurface;

    public d(a_2.b sharedContext, int flags) {
        mSharedContext = sharedContext;
    }

    protected abstract void onStart();

    protected abstract void onStop();

    protected abstract boolean onError(Exception e);

    protected abstract Object processRequest(int request, int arg1, int arg2, Object obj);

    public a_2 getEgl() {
        return mEgl;
    }

    public a_2.b getContext() {
        return mEgl != null ? mEgl.getContext() : null;
    }

    public void makeCurrent() {
        if (mSurface != null) {
            mSurface.a();
        }
    }

    public void queueEvent(Runnable task) {
        if (task != null) {
            mQueue.offer(task);
        }
    }

    public void releaseSelf() {
        mQueue.offer(RELEASE);
    }

    @Override
    public void run() {
        mQueue.clear();
        mEgl = a_2.a(3, mSharedContext, false, 0, false);
        mSurface = mEgl.a(1, 1);
        boolean running = true;
        try {
            onStart();
        } catch (Exception e) {
            running = !onError(e);
        }
        while (running) {
            Runnable task;
            try {
                task = mQueue.take();
            } catch (InterruptedException e) {
                break;
            }
            if (task == RELEASE) {
                break;
            }
            try {
                task.run();
            } catch (Exception e) {
                if (onError(e)) {
                    break;
                }
            }
        }
        try {
            onStop();
        } finally {
            mSurface.c();
            mEgl.b();
        }
    }
}
