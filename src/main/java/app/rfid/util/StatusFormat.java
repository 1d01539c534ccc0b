/*
 * Returns "success" for 0x10 and otherwise the byte in hex, so 0x11 gives "status 0x11".
 */
package app.rfid.util;

/**
 * Reads a reader status byte for the log.
 */
public class StatusFormat {
    public static String format(byte status) {
        return status == 0x10 ? "success" : String.format("status 0x%02X", status);
    }
}
