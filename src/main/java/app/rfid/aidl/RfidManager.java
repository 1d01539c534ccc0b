/*
 * Describes the remote RFID service's operations and the client-side binder plumbing for them.
 * asInterface turns the binder from a service connection into an RfidManager. Each proxy method
 * marshals its arguments into a parcel, sends it with a fixed transaction code, rethrows any
 * exception the service reported and unpacks the reply. The codes and argument order must match
 * the service's own dispatch.
 */
package app.rfid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RfidManager extends IInterface {

  boolean setConfig(String port, int value) throws RemoteException;

  /**
   * The int is sent after the callback's binder. RfidClient passes the callback's hashCode here.
   */
  void registerCallback(RfidCallback callback, int eventName) throws RemoteException;

  int setParams(byte data0, byte data1, byte data2, byte data3) throws RemoteException;

  void reset() throws RemoteException;

  boolean isReady() throws RemoteException;

  int getMode() throws RemoteException;

  byte getPower() throws RemoteException;

  abstract class RfidManagerStub extends Binder implements RfidManager {
    /**
     * A null binder gives null. When the binder belongs to this process, queryLocalInterface
     * returns the real object and calls skip marshalling; otherwise calls go through a new proxy.
     */
    public static RfidManager asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      } else {
        IInterface iInterface = iBinder.queryLocalInterface("com.ubx.usdk.rfid.aidl.IRfidManager");
        return iInterface != null && iInterface instanceof RfidManager ? (RfidManager) iInterface : new RfidManager.RfidManagerStub.RfidManagerProxy(iBinder);
      }
    }

    /**
     * Wraps the remote binder and holds no other state, so each call stands on its own.
     */
    private static class RfidManagerProxy implements RfidManager {
      private IBinder remote;

      RfidManagerProxy(IBinder iBinder) {
        this.remote = iBinder;
      }

      @Override
      public IBinder asBinder() {
        return this.remote;
      }

      @Override
      public byte getPower() throws RemoteException {
        // Every proxy method follows the same steps. It obtains two parcels and writes the
        // interface token so the service can check it. It transacts synchronously (flag 0), then
        // calls readException to rethrow a service-side failure and reads the result. Both parcels
        // are recycled in finally, so they return to the pool even when an exception is thrown.
        android.os.Parcel _data = Parcel.obtain();
        android.os.Parcel _reply = Parcel.obtain();
        byte _result;
        try {
          _data.writeInterfaceToken("com.ubx.usdk.rfid.aidl.IRfidManager");
          this.remote.transact(55, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readByte();
        } finally {
          _reply.recycle();
          _data.recycle();
        }

        return _result;
      }

      @Override
      public void registerCallback(RfidCallback rfidCallback, int eventName) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.ubx.usdk.rfid.aidl.IRfidManager");
          // A null callback is sent as a null binder rather than failing here.
          _data.writeStrongBinder(rfidCallback != null ? rfidCallback.asBinder() : null);
          _data.writeInt(eventName);
          this.remote.transact(53, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public int getMode() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.ubx.usdk.rfid.aidl.IRfidManager");
          this.remote.transact(57, _data, _reply, 0);
          _reply.readException();
          // The int is read before the finally block recycles the reply parcel.
          return _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void reset() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.ubx.usdk.rfid.aidl.IRfidManager");
          this.remote.transact(3, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public boolean isReady() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        boolean _result;
        try {
          _data.writeInterfaceToken("com.ubx.usdk.rfid.aidl.IRfidManager");
          this.remote.transact(58, _data, _reply, 0);
          _reply.readException();
          // Booleans travel as ints: any non-zero reply means ready.
          _result = _reply.readInt() != 0;
        } finally {
          _reply.recycle();
          _data.recycle();
        }

        return _result;
      }

      @Override
      public boolean setConfig(String port, int value) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.ubx.usdk.rfid.aidl.IRfidManager");
          // The port string goes before the int value, and the service must read them in that
          // order.
          _data.writeString(port);
          _data.writeInt(value);
          this.remote.transact(1, _data, _reply, 0);
          _reply.readException();
          return _reply.readInt() != 0;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public int setParams(byte data0, byte data1, byte data2, byte data3) throws RemoteException {
        android.os.Parcel _data = Parcel.obtain();
        android.os.Parcel _reply = Parcel.obtain();

        int _result;
        try {
          _data.writeInterfaceToken("com.ubx.usdk.rfid.aidl.IRfidManager");
          // The four bytes go out in parameter order, which RfidClient.applyParams fills with
          // profile, algorithm, loop count and Q value.
          _data.writeByte(data0);
          _data.writeByte(data1);
          _data.writeByte(data2);
          _data.writeByte(data3);
          this.remote.transact(9, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }

        return _result;
      }
    }
  }
}
