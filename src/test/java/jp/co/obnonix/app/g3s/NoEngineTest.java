package jp.co.obnonix.app.g3s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.mbga.a12007078.lite.R;
import stubs.Host;

/**
 * A device that cannot load the engine library: the pom runs this class alone, without the
 * native stand-ins on the library path.
 */
@RunWith(RobolectricTestRunner.class)
public class NoEngineTest {
    @Test
    public void theAppSaysTheDeviceIsNotSupported() {
        Host.install();
        MainViewController main = Host.start().get();
        Host.advance(7000);
        AlertDialog dialog = (AlertDialog) Host.topDialog();
        assertEquals(main.getString(R.string.Error_Unspported_Device_Message), shadowOf(dialog).getMessage().toString());
        assertNull(main.getCurrentController());
    }
}
