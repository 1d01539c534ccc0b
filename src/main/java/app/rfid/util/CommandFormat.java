/*
 * Maps three known command bytes to fixed labels and any other byte to a hex label. Each label
 * ends in ": " so that a status can follow it.
 */
package app.rfid.util;

/**
 * Names a reader command byte for the log.
 */
public class CommandFormat {
    public static String format(byte command) {
        switch (command) {
            case (byte) 0x76:
                return "Set output power: ";
            case (byte) 0x77:
                return "Get output power: ";
            case (byte) 0x85:
                return "Match EPC: ";
            default:
                // For a Byte argument, %02X prints the unsigned value: (byte) 0x12 gives "Command
                // 0x12: ".
                return String.format("Command 0x%02X: ", command);
        }
    }
}
