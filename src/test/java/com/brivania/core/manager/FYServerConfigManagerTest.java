/*
 * Checks FYServerConfigManager's sync with FYServer. The first sync measures how far the server
 * clock runs ahead. It also applies the server's device list to the report flags and writes a
 * first-boot marker that a later process reads back. A sync signed with the wrong app key must
 * change neither the clock offset nor the pay-log flag.
 */
package com.brivania.core.manager;

import static com.brivania.FYTestSupport.*;
import static org.junit.Assert.*;

import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.server.FYServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Server config sync against the FY server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FYServerConfigManagerTest {

    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    /**
     * Whole seconds the manager's server time runs ahead of the local clock; both values are
     * parsed as integer strings.
     */
    private static long serverAhead(FYServerConfigManager manager) {
        return Long.parseLong(manager.getServerTime()) - Long.parseLong(FYTimeUtils.getTimestamp());
    }

    @Test
    public void theFirstSyncCalibratesTimeAndAppliesTheDeviceList() throws Exception {
        FYServer.clockOffsetSeconds = 3600;
        FYServer.DEVICES.add(FYDeviceInfo.getDeviceUUID());
        FYServer.DEVICES.add("pay_report_off_android_all");
        FYServerConfigManager manager = FYServerConfigManager.getInstance();
        // The pay-log flag turns true only once the sync's answer is applied, so waiting on it
        // waits for the whole sync.
        await(manager::isReportPayLogIfNeed);
        // Two seconds of slack cover the round trip and a second boundary between the two clock
        // reads.
        assertTrue(Math.abs(serverAhead(manager) - 3600) <= 2);
        assertTrue(Math.abs(Double.parseDouble(manager.getServerAccurateTime()) - Long.parseLong(manager.getServerTime())) <= 2);
        assertTrue(manager.isReportLogIfNeed());
        assertFalse(manager.isReportErrorLogIfNeed());
        String startUpId = manager.getStartUpId();
        assertEquals(32, startUpId.length());
        assertEquals(startUpId, manager.getStartUpId());
        assertEquals("1", manager.getFristBoot());
        // An empty debug value does not overwrite the stored one, so "0" survives the second call.
        manager.setDebug("0");
        manager.setDebug("");
        assertEquals("0", new FYStorageUtils().getString("IS_DEBUG_DEVICE"));
        // The next start of the app reads the first-boot marker.
        freshProcess();
        assertEquals("0", FYServerConfigManager.getInstance().getFristBoot());
    }

    @Test
    public void aRequestSignedWithAnotherKeyIsRefusedAndChangesNothing() throws Exception {
        FYServer.clockOffsetSeconds = 3600;
        FYServer.DEVICES.add("pay_report_off_android_all");
        FYCoreConfigManager.getInstance().FY_GAME_APPKEY = "not_the_app_key";
        FYServerConfigManager manager = FYServerConfigManager.getInstance();
        await(() -> logged("sign error"));
        // No calibration happened, so the offset stays near zero despite the server's hour lead.
        assertTrue(Math.abs(serverAhead(manager)) <= 1);
        assertFalse(manager.isReportPayLogIfNeed());
    }

    @Test
    public void calibrationCreditsTheServerWithHalfTheRoundTrip() {
        FYServerConfigManager manager = FYServerConfigManager.getInstance();
        // Sent at 990 and received at 994, the round trip is 4 seconds. The server's 1000 plus
        // half of it gives 1002 at receipt, which is 8 ahead of local 994.
        manager.calibrateTime("1000", "990", "994");
        assertEquals(8, serverAhead(manager));
        // An empty server time is ignored and the earlier 8-second offset is kept.
        manager.calibrateTime("", "990", "994");
        assertEquals(8, serverAhead(manager));
    }
}
