package com.ralnevan.android;

public interface SessionListener {
    public void onStart();

    public void onStop();
}
