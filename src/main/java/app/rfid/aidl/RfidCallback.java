/*
 * Defines the callback interface the RFID service uses to push events into this process, plus a
 * binder stub that decodes the incoming transactions. A remote caller sends a code from 1 to 6.
 * onTransact checks the interface token, reads the arguments in the order the sender wrote them
 * and calls the matching abstract method, which an app subclass implements.
 */
package app.rfid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RfidCallback extends IInterface
{
  void onTagRead(byte antId, String type,
                 String crc, String epc, byte rssi, String phrase,
                 String rfu, int ms, int n, String data);

  void onConfig(byte command, byte status);

  void onTagDetail(String deviceName, String firmwareVer, String eventOrDeviceType, String serialNumber, int fileVer, byte version, byte state);

  void onResult(int result);

  void onProduct(Product product);

  void onRange(int type, int min, int max, int value, byte flag);

  /**
   * Subclasses supply the six handlers. The stub instance is itself the binder object that gets
   * handed to the service.
   */
  abstract class RfidCallbackStub extends Binder implements RfidCallback {
    public RfidCallbackStub() {
      // Registers this object under the descriptor, so queryLocalInterface on this binder finds
      // the local object.
      attachInterface(this, "com.ubx.usdk.rfid.aidl.IRfidCallback");
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
      // Codes map to methods: 1 onTagRead, 2 onRange, 3 onTagDetail, 4 onResult, 5 onProduct, 6
      // onConfig. The sender must use the same numbering.
      switch (code) {
        case 1:
          // enforceInterface rejects a parcel whose token does not match this descriptor before
          // any argument is read.
          data.enforceInterface("com.ubx.usdk.rfid.aidl.IRfidCallback");
          // Java evaluates arguments left to right, so this list is the wire order: a byte, three
          // strings, a byte, two strings, two ints, then a string.
          this.onTagRead(
                          data.readByte(),
                          data.readString(),
                          data.readString(),
                          data.readString(),
                          data.readByte(),
                          data.readString(),
                          data.readString(),
                          data.readInt(),
                          data.readInt(),
                          data.readString()
          );
          // Writes the success header that the caller's readException consumes.
          reply.writeNoException();
          return true;
        case 2:
          data.enforceInterface("com.ubx.usdk.rfid.aidl.IRfidCallback");
          // On the wire the four ints come before the byte flag.
          this.onRange(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readByte());
          reply.writeNoException();
          return true;
        case 3:
          data.enforceInterface("com.ubx.usdk.rfid.aidl.IRfidCallback");
          // Wire order here is four strings, an int, then two bytes.
          this.onTagDetail(
                  data.readString(),
                  data.readString(),
                  data.readString(),
                  data.readString(),
                  data.readInt(),
                  data.readByte(),
                  data.readByte());
          reply.writeNoException();
          return true;
        case 4:
          data.enforceInterface("com.ubx.usdk.rfid.aidl.IRfidCallback");
          this.onResult(data.readInt());
          reply.writeNoException();
          return true;
        case 5:
          data.enforceInterface("com.ubx.usdk.rfid.aidl.IRfidCallback");
          // A non-zero marker precedes a parcelled Product
          Product product;
          if (data.readInt() != 0) {
            product = Product.CREATOR.createFromParcel(data);
          } else {
            product = null;
          }

          this.onProduct(product);
          reply.writeNoException();
          return true;
        case 6:
          data.enforceInterface("com.ubx.usdk.rfid.aidl.IRfidCallback");
          this.onConfig(data.readByte(), data.readByte());
          reply.writeNoException();
          return true;
        // Answers the standard descriptor query with the interface name, without enforcing a
        // token.
        case INTERFACE_TRANSACTION:
          reply.writeString("com.ubx.usdk.rfid.aidl.IRfidCallback");
          return true;
      }

      // Unknown codes fall through to Binder's default handling.
      return super.onTransact(code, data, reply, flag);
    }
  }
}
