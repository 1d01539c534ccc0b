package dt50;

import android.util.Log;

/**
 * Stand-in for the DT50's barcode scan head, which is part of the device. It only keeps its state;
 * a decoded barcode reaches the app as the device's broadcast, which the host's part sends.
 */
public class ScanHead {
    private static final String TAG = "ScanHead";
    private boolean opened;

    public void open() {
        opened = true;
        Log.i(TAG, "opened");
    }

    public void startDecode() {
        Log.i(TAG, opened ? "decoding" : "not open, no decode");
    }

    public void stopDecode() {
        Log.i(TAG, "stopped");
    }
}
