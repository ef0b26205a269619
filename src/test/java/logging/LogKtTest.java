package logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLog.getLogsForTag;

import compress.ImageCompressPlugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogKtTest {

    @After
    public void logOff() {
        ImageCompressPlugin.Companion.showLog = false;
    }

    @Test
    public void logsOnlyWhenThePluginsSwitchIsOn() {
        LogKt.log(this, "off");
        assertTrue(getLogsForTag("flutter_image_compress").isEmpty());
        ImageCompressPlugin.Companion.showLog = true;
        LogKt.log(this, null);
        assertEquals("null", getLogsForTag("flutter_image_compress").get(0).msg);
    }
}
