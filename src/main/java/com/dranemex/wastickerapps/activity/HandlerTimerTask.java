/*
 * Relays each java.util.Timer tick to a Handler: run posts the stored Runnable to the handler's
 * queue, so the work runs on the handler's thread rather than on the timer thread.
 */
package com.dranemex.wastickerapps.activity;

import android.os.Handler;

import java.util.TimerTask;

class HandlerTimerTask extends TimerTask {
    final MainActivity activity;
    final Handler handler;
    final Runnable task;
    HandlerTimerTask(final MainActivity activity, final Handler handler, final Runnable task){
        this.activity = activity;
        this.handler = handler;
        this.task = task;
    }
    @Override
    public void run() {
        this.handler.post(this.task);
    }
}
