package com.dranono.uatdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.SoundPool;

import com.dranono.uatdev.sound.SoundPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

/** One test a job of the app, driven through Dt50Host as Dart and the DT50 would drive it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private Dt50Host host;

    @Before
    public void start() {
        // A new host for each test: a new activity and service, and cleared plugin statics.
        host = new Dt50Host("DT50");
    }

    @After
    public void stop() throws InterruptedException {
        // This does nothing if the test already destroyed the activity.
        host.destroy();
    }

    private static ShadowSoundPool sounds(SoundPlayer player) {
        // SoundPlayer's private pool, read by reflection; it is null after release.
        return shadowOf((SoundPool) ReflectionHelpers.getField(player, "pool"));
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private void openAndScan() throws Exception {
        host.call("openRFIDManager");
        // The reply itself is asserted, so a failed start shows up here.
        assertEquals("RFID开始扫描", host.call("startRFIDScan").value);
    }

    @Test
    public void startRegistersThePluginAndLoadsBothSounds() throws Exception {
        // Any reply at all proves the plugin was registered on the channel.
        assertEquals("关闭扫描头", host.call("closeDT50ScanManager").value);
        SoundPlayer player = SoundPlayer.getInstance(application);
        player.play(1);
        player.play(2);
        // Playing ids 1 and 2 has to play both loaded resources.
        assertTrue(sounds(player).wasResourcePlayed(R.raw.scan_buzzer));
        assertTrue(sounds(player).wasResourcePlayed(R.raw.scan_new));
    }

    @Test
    public void openRfidManagerOpensTheSerialPortOnceTheServiceIsReady() throws Exception {
        assertEquals("初始化RFID", host.call("openRFIDManager").value);
        // Port and baud arrive only after the service connected and the client's readiness thread
        // ran, which settle waits for.
        assertEquals("/dev/ttyHSL0", host.service.port);
        assertEquals(115200, host.service.baud);
        assertTrue(ShadowToast.showedToast("RFID初始化成功"));
    }

    @Test
    public void openRfidManagerOnAnotherDeviceBindsNothing() throws Exception {
        // Changed after the activity was built, so the device has to be checked when the call
        // arrives.
        ShadowBuild.setDevice("TC26");
        assertEquals("初始化RFID", host.call("openRFIDManager").value);
        assertTrue(shadowOf(application).getBoundServiceConnections().isEmpty());
        assertNull(host.service.port);
    }

    @Test
    public void startRfidScanBeepsEachReadAndSendsRepeatedEpcs() throws Exception {
        // The same reply comes before the reader is opened; inventory is checked only after
        // openAndScan.
        assertEquals("RFID开始扫描", host.call("startRFIDScan").value);
        openAndScan();
        assertTrue(host.service.inventory);
        host.tag("E1");
        // One read of E1 sends nothing to Dart.
        assertTrue(host.sent().isEmpty());
        host.tag("E1");
        host.tag("E2");
        // The second read of E1 sends it once; the single E2 read sends nothing. Three reads give
        // three buzzer plays.
        assertEquals(List.of("RFIDscanResult E1"), host.sent());
        assertEquals(3, sounds(SoundPlayer.getInstance(application)).getResourcePlaybacks(R.raw.scan_buzzer).size());
    }

    @Test
    public void readerStatusCallbacksAreLoggedWithTheirNames() throws Exception {
        openAndScan();
        List<String> logs = logs("devtag");
        // 30 is the service's fixed power, reported through onProduct. The status pair 0x77 and
        // 0x10 is logged through CommandFormat and StatusFormat.
        assertTrue(logs.contains("power:30"));
        assertTrue(logs.contains("onExeCMDStatus format:Get output power: success"));
        assertTrue(logs.contains("Module OutPutPower get success：30"));
    }

    @Test
    public void stopRfidScanStopsTheInventory() throws Exception {
        // Stopping before opening still gives the stop reply.
        assertEquals("RFID停止扫描", host.call("stopRFIDScan").value);
        openAndScan();
        assertEquals("RFID停止扫描", host.call("stopRFIDScan").value);
        assertFalse(host.service.inventory);
        host.tag("E1");
        host.tag("E1");
        // With the inventory stopped, the service reports no tag, so even a repeated EPC sends
        // nothing.
        assertTrue(host.sent().isEmpty());
    }

    @Test
    public void closeRfidManagerStopsAndReleasesTheReader() throws Exception {
        openAndScan();
        assertEquals("释放RFID", host.call("closeRFIDManager").value);
        assertFalse(host.service.inventory);
        // Exactly one connection was unbound.
        assertEquals(1, shadowOf(application).getUnboundServiceConnections().size());
    }

    @Test
    public void scanHeadCallsDriveTheScanHead() throws Exception {
        assertEquals("扫描准备，开启扫描头", host.call("openDT50ScanManager").value);
        assertTrue(ShadowToast.showedToast("come 的喂"));
        // Both scan calls give the same fixed reply, yet the log below shows that the head decoded
        // and stopped.
        assertEquals("设备不符", host.call("DT50Scan").value);
        assertEquals("设备不符", host.call("DT50ScanStop").value);
        assertEquals("关闭扫描头", host.call("closeDT50ScanManager").value);
        // The scan head logs "stopped" for both DT50ScanStop and closeDT50ScanManager.
        assertEquals(List.of("opened", "decoding", "stopped", "stopped"), logs("ScanHead"));
    }

    @Test
    public void barcodeBroadcastReachesDartWithinItsLength() throws Exception {
        host.call("openDT50ScanManager");
        // A length of 13 for a 15-character barcode keeps the first 13 characters, both for Dart
        // and for the toast.
        host.barcode("6901234567892XX", 13);
        assertEquals(List.of("scanResult 6901234567892"), host.sent());
        assertTrue(ShadowToast.showedToast("6901234567892"));
        host.image();
        // The capture broadcast is only logged.
        assertTrue(logs("devtag").contains("MSG_SCAN_IMAGE"));
    }

    @Test
    public void unknownMethodGetsNoReply() throws Exception {
        // An unknown method leaves the reply unanswered.
        assertFalse(host.call("unknownMethod").replied);
    }

    @Test
    public void destroyReleasesSoundsReaderAndScanHead() throws Exception {
        openAndScan();
        host.call("openDT50ScanManager");
        SoundPlayer player = SoundPlayer.getInstance(application);
        host.destroy();
        // Destroying the activity releases the pool, stops the inventory, unbinds one connection
        // and stops the open scan head.
        assertNull(ReflectionHelpers.getField(player, "pool"));
        assertFalse(host.service.inventory);
        assertEquals(1, shadowOf(application).getUnboundServiceConnections().size());
        assertEquals(List.of("opened", "stopped"), logs("ScanHead"));
    }
}
