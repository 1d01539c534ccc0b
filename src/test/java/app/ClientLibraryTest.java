/*
 * Robolectric tests of the client library. They cover a refused service bind and the client's
 * calls without a binder, a Product's round trip through a Parcel, the callback stub's decoding of
 * each transaction code, the command and status labels, and LogUtil and ArrayUtils. Listener and
 * callback output is collected as strings in one list, so both order and content are checked with
 * a single equality.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import app.rfid.RfidClient;
import app.rfid.aidl.Product;
import app.rfid.aidl.RfidCallback;
import app.rfid.util.CommandFormat;
import app.rfid.util.StatusFormat;
import app.util.log.ArrayUtils;
import app.util.log.LogUtil;

/** The client library's public calls. */
@RunWith(RobolectricTestRunner.class)
public class ClientLibraryTest {
    /**
     * Collects the output of the listeners and callbacks in order. JUnit builds a new test
     * instance for each method, so the list starts empty every time.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void refusedBindingReportsNoServiceAndCallsFallBack() {
        Application application = RuntimeEnvironment.getApplication();
        // Makes bindService return false for this action, so connectService takes its refused
        // branch.
        shadowOf(application).declareActionUnbindable("com.ubx.usdk.rfid.RfidService");
        Usdk usdk = Usdk.getInstance(application);
        usdk.init(Usdk.Module.RFID, (module, status) -> heard.add(module + " " + status));
        RfidClient client = (RfidClient) usdk.getManager(Usdk.Module.RFID);
        // Runs the posted report; until then heard is still empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("RFID NO_SERVICE"), heard);
        // With no binder, the test expects each call to fail with false or -1 rather than throw.
        assertFalse(client.applyConfig("/dev/ttyHSL0", 115200));
        assertEquals(-1, client.applyParams((byte) 30, (byte) 0, (byte) 0, (byte) 1));
        assertEquals(-1, client.getPower());
        assertEquals(-1, client.getMode());
        // These must return without throwing when nothing is bound; release does nothing because
        // bound is false.
        client.resetReader();
        client.registerCallback(null);
        client.release();
    }

    /**
     * Writes the product, rewinds to position 0 so that reading starts at the first field, and
     * reads it back through CREATOR.
     */
    private static Product roundTrip(Product sent) {
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Product read = Product.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void productCrossesAParcelWithItsUidCutTo16Bytes() {
        Product sent = new Product();
        sent.uidPresent = 0;
        // 20 bytes, longer than the 16 that are expected back.
        sent.uidBytes = new byte[20];
        Arrays.fill(sent.uidBytes, (byte) 9);
        sent.rssi = -40;
        sent.timestamp = 1234;
        sent.checksum = 7;
        // A null label has to survive the round trip as null.
        sent.label = null;
        Product read = roundTrip(sent);
        // Only the first 16 of the 20 bytes come back, all still 9.
        assertArrayEquals(Arrays.copyOf(sent.uidBytes, 16), read.getUid());
        assertEquals(-40, read.rssi);
        assertEquals(1234, read.timestamp);
        assertEquals(7, read.checksum);
        assertEquals(null, read.label);

        // A product with no uid written: getUid gives 16 zero bytes. tidBytes is already
        // allocated, since index 15 is written directly.
        Product noUid = new Product();
        noUid.tidPresent = 0;
        noUid.tidBytes[15] = 5;
        noUid.label = "L";
        read = roundTrip(noUid);
        assertArrayEquals(new byte[16], read.getUid());
        assertEquals(5, read.tidBytes[15]);
        assertEquals("L", read.label);
    }

    /**
     * Each callback appends one line, so the dispatch order and the decoded arguments can be
     * compared with one list.
     */
    private final RfidCallback.RfidCallbackStub callback = new RfidCallback.RfidCallbackStub() {
        @Override
        public void onTagRead(byte antId, String type, String crc, String epc, byte rssi, String phrase,
                              String rfu, int ms, int n, String data) {
            heard.add("tag " + antId + type + crc + epc + rssi + phrase + rfu + ms + n + data);
        }

        @Override
        public void onConfig(byte command, byte status) {
            heard.add("config " + command + " " + status);
        }

        @Override
        public void onTagDetail(String name, String firmware, String type, String serial, int fileVer,
                                byte version, byte state) {
            heard.add("detail " + name + firmware + type + serial + fileVer + version + state);
        }

        @Override
        public void onResult(int result) {
            heard.add("result " + result);
        }

        @Override
        public void onProduct(Product product) {
            // A null product is logged as "null"; otherwise the first uid byte is logged.
            heard.add("product " + (product == null ? null : product.getUid()[0]));
        }

        @Override
        public void onRange(int type, int min, int max, int value, byte flag) {
            heard.add("range " + type + min + max + value + flag);
        }
    };

    /**
     * Builds a transaction as a remote caller would, with the interface token first and then the
     * arguments in the order the stub reads them. For a handled call, readException throws if the
     * stub wrote an exception. INTERFACE_TRANSACTION instead replies with the descriptor string,
     * which is recorded. An unhandled code returns false.
     */
    private boolean send(int code, Consumer<Parcel> arguments) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.ubx.usdk.rfid.aidl.IRfidCallback");
        arguments.accept(data);
        boolean handled = callback.transact(code, data, reply, 0);
        if (handled && code != IBinder.INTERFACE_TRANSACTION) {
            reply.readException();
        } else if (handled) {
            heard.add(reply.readString());
        }
        return handled;
    }

    @Test
    public void callbackDispatchesEachTransactionCode() throws Exception {
        Product product = new Product();
        product.uidPresent = 0;
        product.uidBytes[0] = 3;
        // Code 1 is onTagRead. The bytes concatenate as decimals, so antId 1 and rssi 2 give "tag
        // 1abEPC2cd34e".
        assertTrue(send(1, d -> {
            d.writeByte((byte) 1);
            d.writeString("a");
            d.writeString("b");
            d.writeString("EPC");
            d.writeByte((byte) 2);
            d.writeString("c");
            d.writeString("d");
            d.writeInt(3);
            d.writeInt(4);
            d.writeString("e");
        }));
        // Code 2 is onRange: 1, 2, 3, 4 and 5 give "range 12345".
        assertTrue(send(2, d -> {
            d.writeInt(1);
            d.writeInt(2);
            d.writeInt(3);
            d.writeInt(4);
            d.writeByte((byte) 5);
        }));
        assertTrue(send(3, d -> {
            d.writeString("a");
            d.writeString("b");
            d.writeString("c");
            d.writeString("d");
            d.writeInt(5);
            d.writeByte((byte) 6);
            d.writeByte((byte) 7);
        }));
        assertTrue(send(4, d -> d.writeInt(9)));
        // Code 5 with a leading 0 delivers a null product; the next call, with 1 followed by the
        // parcel, delivers one whose uid begins with 3.
        assertTrue(send(5, d -> d.writeInt(0)));
        assertTrue(send(5, d -> {
            d.writeInt(1);
            product.writeToParcel(d, 0);
        }));
        // Code 6 is onConfig. The signed bytes 0x77 and 0x10 print as 119 and 16.
        assertTrue(send(6, d -> {
            d.writeByte((byte) 0x77);
            d.writeByte((byte) 0x10);
        }));
        assertTrue(send(IBinder.INTERFACE_TRANSACTION, d -> { }));
        // An unknown code is not handled: send returns false and heard gets nothing.
        assertFalse(send(99, d -> { }));
        assertEquals(List.of("tag 1abEPC2cd34e", "range 12345", "detail abcd567", "result 9", "product null",
                "product 3", "config 119 16", "com.ubx.usdk.rfid.aidl.IRfidCallback"), heard);
    }

    @Test
    public void commandAndStatusNames() {
        assertEquals("Set output power: ", CommandFormat.format((byte) 0x76));
        assertEquals("Match EPC: ", CommandFormat.format((byte) 0x85));
        // 0x12 is not a known command, so it takes the hex label.
        assertEquals("Command 0x12: ", CommandFormat.format((byte) 0x12));
        assertEquals("status 0x11", StatusFormat.format((byte) 0x11));
    }

    @Test
    public void logUtilPrefixesItsTagAndArrayUtilsTellsEmpty() {
        // The expected list has no "debug", so only info, error and the throwable line are
        // recorded under the prefixed tag.
        LogUtil.debug("t", "debug");
        LogUtil.info("t", "info");
        LogUtil.error("t", "error");
        LogUtil.errorWithThrowable("t", "thrown", new Exception());
        assertEquals(List.of("info", "error", "thrown"), ShadowLog.getLogsForTag("SecurityComp115301: t")
                .stream().map(item -> item.msg).collect(Collectors.toList()));
        // isEmpty is true for both null and a zero-length array.
        assertTrue(ArrayUtils.isEmpty(null));
        assertTrue(ArrayUtils.isEmpty(new String[0]));
        assertFalse(ArrayUtils.isEmpty(new String[] {"a"}));
    }
}
