package com.ralnevan.android;

public final class DialogOptions {

    public boolean showDialog;
    public boolean showProgress;
    public boolean enableTimeout;
    public boolean timedOut;
    
    /**
     * By default a page loads hidden, with the progress spinner and the load timeout, and no
     * callback is awaited after it finishes.
     */
    public DialogOptions() {
        this.showDialog = false;
        this.showProgress = true;
        this.enableTimeout = true;
        this.timedOut = false;
    }
}
