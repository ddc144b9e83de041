/*
 * Without the engine library, the app shows ErrorViewController after 1000 ms. find walks the view
 * tree depth first and returns the first view of the wanted type. The screen's first TextView must
 * end with the unsupported-device message, and its first Button kills the process.
 */
package jp.co.obnonix.app.g3s;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import jp.mbga.a12007078.lite.R;
import stubs.Host;

/**
 * A device that cannot load the engine library: the pom runs this class alone, without the
 * native stand-ins on the library path.
 */
@RunWith(RobolectricTestRunner.class)
public class NoEngineTest {
    private static <T extends View> T find(View view, Class<T> type) {
        // The view itself is checked before its children. A view of the wrong type that is not a
        // ViewGroup yields null.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theErrorScreenSaysTheDeviceIsNotSupportedAndItsButtonEndsTheApp() {
        Host.install();
        MainViewController main = Host.start().get();
        Host.advance(1000);
        View screen = ((ErrorViewController) main.getCurrentController()).getView();
        assertTrue(find(screen, TextView.class).getText().toString().endsWith(main.getString(R.string.Error_Unspported_Device_Message)));
        find(screen, Button.class).performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
