/*
 * Checks that starting the Robolectric application alone sets CSApplication.application and
 * CSGameSDK.mContext to that application, and that an initApplication log line names the
 * csgame_test channel and carries a gismAppID field.
 */
package com.cs.csgamesdk.application;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cs.csgamesdk.sdk.CSGameSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CSApplicationTest {

    @Test
    public void applicationStartSetsUpTheSdk() {
        assertSame(RuntimeEnvironment.getApplication(), CSApplication.application);
        assertSame(RuntimeEnvironment.getApplication(), CSGameSDK.mContext);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("initApplication {")
                && log.msg.contains("channel=csgame_test") && log.msg.contains("gismAppID=")));
    }
}
