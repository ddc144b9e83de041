package stubs;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The device's rule for services started by action alone: Android refuses such an intent only
 * for apps that target Android 5.0 or later; Robolectric refuses it for every app. Installed for
 * the start and the tests in robolectric.properties. A registration with the cloud messaging service
 * goes to its stand-in.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class HostContextImpl extends ShadowContextImpl {
    /** The cloud messaging service of the device answers a registration. */
    @Override
    @Implementation
    protected ComponentName startService(Intent service) {
        if ("com.google.android.c2dm.intent.REGISTER".equals(service.getAction())) CloudMessaging.register(service);
        return super.startService(service);
    }

    @Override
    protected void validateServiceIntent(Intent service) {
        // As on a device, an implicit service intent throws only at target 21 or later; below
        // that, Android only logs a warning.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        }
    }
}
