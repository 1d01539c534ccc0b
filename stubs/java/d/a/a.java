package d.a;

import android.util.Log;

/**
 * Stand-in for the DT50's barcode scan head, which is part of the device. It only keeps its state;
 * a decoded barcode reaches the app as the device's broadcast, which the host's part sends.
 */
public class a {
    private static final String TAG = "ScanHead";
    private boolean opened;

    /** Opens the scan head. */
    public void a() {
        opened = true;
        Log.i(TAG, "opened");
    }

    /** Starts a decode. */
    public void b() {
        Log.i(TAG, opened ? "decoding" : "not open, no decode");
    }

    /** Stops the decode. */
    public void c() {
        Log.i(TAG, "stopped");
    }
}
