package dt50;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import app.rfid.aidl.Product;

/**
 * Stand-in for the device's RFID service ("com.ubx.usdk.rfid"), which is part of the DT50. It
 * speaks the wire format of RfidManager's proxy and attaches no interface, so every call goes
 * through parcels. putTag plays a tag entering the reader's field.
 */
public class RfidService extends Binder {
    private static final String TAG = "RfidService";
    private static final String MANAGER = "com.ubx.usdk.rfid.aidl.IRfidManager";
    private static final String CALLBACK = "com.ubx.usdk.rfid.aidl.IRfidCallback";
    public String port;
    public int baud;
    private final byte power = 30;
    private final int mode = 0;
    public boolean inventory;
    private IBinder callback;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(MANAGER);
        switch (code) {
            case 1:
                port = data.readString();
                baud = data.readInt();
                Log.i(TAG, "port " + port + " at " + baud);
                reply.writeNoException();
                reply.writeInt(1);
                return true;
            case 3:
                inventory = false;
                Log.i(TAG, "inventory stopped");
                reply.writeNoException();
                return true;
            case 9:
                Log.i(TAG, "inventory started with " + data.readByte() + ", " + data.readByte()
                        + ", " + data.readByte() + ", " + data.readByte());
                inventory = true;
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            case 53:
                callback = data.readStrongBinder();
                Log.i(TAG, "callback " + data.readInt());
                reply.writeNoException();
                return true;
            case 55:
                reply.writeNoException();
                reply.writeByte(power);
                reportPower();
                return true;
            case 57:
                reply.writeNoException();
                reply.writeInt(mode);
                return true;
            case 58:
                reply.writeNoException();
                reply.writeInt(1);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    /** As the module does: the power as a Product, then the command's status. */
    private void reportPower() throws RemoteException {
        Product product = new Product();
        product.uidPresent = 0;
        product.uidBytes[0] = power;
        Parcel data = start();
        data.writeInt(1);
        product.writeToParcel(data, 0);
        send(5, data);
        data = start();
        data.writeByte((byte) 0x77);
        data.writeByte((byte) 0x10);
        send(6, data);
    }

    /** Puts a tag in the reader's field; it is reported while the inventory runs. */
    public void putTag(String epc) throws RemoteException {
        if (!inventory) {
            Log.i(TAG, "inventory not running, " + epc + " not read");
            return;
        }
        Parcel data = start();
        data.writeByte((byte) 1);
        data.writeString("3000");
        data.writeString("");
        data.writeString(epc);
        data.writeByte((byte) -50);
        data.writeString("");
        data.writeString("");
        data.writeInt(0);
        data.writeInt(1);
        data.writeString("");
        send(1, data);
    }

    private Parcel start() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(CALLBACK);
        return data;
    }

    private void send(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            if (callback != null) {
                callback.transact(code, data, reply, 0);
                reply.readException();
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
