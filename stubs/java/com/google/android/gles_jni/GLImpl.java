/*
 * Implements only the empty GL marker, none of the GL10 calls that Android's GLImpl binds
 * natively.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the platform's native GL binding, which the EGL constants (EGL10.EGL_NO_CONTEXT)
 * build; the host has no GPU driver to bind, and its contexts come from stubs.HostEgl.
 */
public class GLImpl implements GL {
    public GLImpl() {
    }
}
