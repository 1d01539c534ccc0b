/*
 * Connects to a separate RFID service over Android binder and exposes a few of its calls as plain
 * methods. The constructor starts the bind. The status callback then wraps the returned binder in
 * an RfidManager and, on a background thread, polls the service until it reports ready before
 * announcing the final status. Each wrapper checks the shared rfidManager field, so until onStatus
 * has set it they do nothing or return a fallback value.
 */
package app.rfid;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import app.ServiceManager;
import app.Usdk;
import app.rfid.aidl.RfidCallback;
import app.rfid.aidl.RfidManager;

public class RfidClient extends ServiceManager implements Usdk.StatusListener {
    private static final String SERVICE_ACTION = "com.ubx.usdk.rfid.RfidService";
    private static final String SERVICE_PACKAGE = "com.ubx.usdk.rfid";
    private static final String LOG_TAG = "usdk";
    private RfidManager rfidManager;

    public RfidClient(Context context) {
        super(context, Usdk.Module.RFID);
        // The intent names both the service package and its action, so it is explicit rather than
        // resolved by action alone.
        Intent intent = new Intent();
        intent.setPackage(SERVICE_PACKAGE);
        intent.setAction(SERVICE_ACTION);
        connectService(intent);
        // Assigns this object as the inherited status listener; onStatus below is its handler.
        statusListener = this;
    }

    @Override
    public void onStatus(Usdk.Module module, Usdk.Status status) {
        Log.v(LOG_TAG, "status:" + status.name());
        if (status == Usdk.Status.SUCCESS) {
            rfidManager = RfidManager.RfidManagerStub.asInterface(getBinder());
            Log.d(LOG_TAG, "onStatus mRfidManager:" + rfidManager);
            // Polling runs off the calling thread because each isReady is a blocking binder call
            // and the loop can sleep for up to 13 seconds in total.
            new Thread(){
                public void run(){
                    try{
                        // Wait up to 13 seconds for the remote service to finish initialising
                        long startInitTime = System.currentTimeMillis();
                        // Checks once per second. For example, a service that becomes ready after
                        // 2.5 s fails the checks at 0, 1 and 2 s and passes the fourth check, at
                        // about 3 s.
                        while (!rfidManager.isReady() && System.currentTimeMillis() - startInitTime < 13000) {
                            Log.v(LOG_TAG, "wait rfid service init");
                            android.os.SystemClock.sleep(1000);
                        }
                        // Asks again after the loop because the loop may have ended on the timeout
                        // rather than on readiness.
                        if (rfidManager.isReady()) {
                            RfidClient.this.status = Usdk.Status.SUCCESS;
                        } else {
                            // On timeout, release is called first and NO_SERVICE is reported after
                            // it.
                            RfidClient.this.release();
                            RfidClient.this.status = Usdk.Status.NO_SERVICE;
                        }
                        RfidClient.this.notifyStatus();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }.start();
        } else {
            // Clearing the manager makes every wrapper below fall back to its default result.
            rfidManager = null;
            Log.d(LOG_TAG, "onStatus mRfidManager:" + rfidManager);
            notifyStatus();
        }
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Returns the service's answer, or false when there is no manager or the binder call fails, so
     * false cannot tell a refusal apart from a failure.
     */
    public boolean applyConfig(String port, int value) {
        boolean status = false;
        if (rfidManager != null) {
            try {
                status = rfidManager.setConfig(port, value);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * Passes the four bytes in this order and returns the service's int, or -1 when there is no
     * manager or the call fails.
     */
    public int applyParams(byte profile, byte algorithm, byte loopCount, byte qValue) {
        int result = -1;
        if (rfidManager != null) {
            try {
                result = rfidManager.setParams(profile, algorithm, loopCount, qValue);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void resetReader() {
        if (rfidManager != null) {
            try {
                rfidManager.reset();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns -1 both when disconnected and when the call fails.
     */
    public byte getPower() {
        byte power = -1;
        if (rfidManager != null) {
            try {
                power = rfidManager.getPower();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return power;
    }

    /**
     * The callback's hashCode is sent as the second argument. A null callback throws inside the
     * try and is only printed, as is any other exception.
     */
    public void registerCallback(RfidCallback callback) {
        try {
            if (rfidManager != null) {
                rfidManager.registerCallback(callback, callback.hashCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A result of -1 means there was no manager or the call failed.
     */
    public int getMode() {
        int mode = -1;
        if (rfidManager != null) {
            try {
                mode = rfidManager.getMode();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return mode;
    }

}
