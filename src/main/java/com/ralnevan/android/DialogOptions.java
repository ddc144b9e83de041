package com.ralnevan.android;

public final class DialogOptions {

    public boolean fullScreen;
    public boolean shouldOverrideUrlLoading;
    public boolean disableUrlQueryParameters;
    public boolean addRalnevanScheme;
    
    /**
     * By default URL loading is intercepted and query parameters are disabled. Full screen and the
     * added ralnevan scheme are off.
     */
    public DialogOptions() {
        this.fullScreen = false;
        this.shouldOverrideUrlLoading = true;
        this.disableUrlQueryParameters = true;
        this.addRalnevanScheme = false;
    }
}
