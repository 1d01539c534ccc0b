/*
 * Carries one tag-read result across a binder boundary as a Parcelable. writeToParcel and
 * readFromParcel must handle the fields in exactly the same order. The two optional ID arrays are
 * written only when their presence flag is 0. Any change to one method has to be mirrored in the
 * other, or every later field shifts. CREATOR is what binder code uses to rebuild an instance from
 * a parcel.
 */
package app.rfid.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel parcel) {
            return new Product(parcel);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
    public byte errorCode;

    public byte dwell;
    public byte target;
    public byte crc;
    public byte rssi;
    public byte checksum;
    public byte powerLevel;
    public byte readCount;
    public byte lockState;
    public byte channel;
    public byte profile;
    public byte phase;
    public byte sessionFlag;
    public byte quality;
    public byte timeout;
    public byte antennaPort;
    public byte frequency;
    public byte writeCount;
    public byte killPassword;
    /**
     * Starts at -1, which is not 0, so a fresh instance writes no UID array.
     */
    public int uidPresent = -1;
    public int tidPresent = -1;
    public int timestamp;
    public byte tagType = -1;

    /**
     * Fixed 16-byte buffers; incoming arrays are copied into them rather than replacing them.
     */
    public byte[] uidBytes = new byte[16];
    public byte[] tidBytes = new byte[16];
    public String label = "";

    public byte[] getUid() {
        return uidBytes;
    }

    /**
     * Copies only as many bytes as both arrays hold. A 20-byte source fills all 16 slots and drops
     * its last 4, while a 12-byte source leaves slots 12 to 15 as they were. Throws if either
     * argument is null.
     */
    public static void copyBytes(byte[] src, byte[] dest) {
        int byteCount = Math.min(src.length, dest.length);
        System.arraycopy(src, 0, dest, 0, byteCount);
    }

    /**
     * Package-private; CREATOR reaches it to rebuild an object from a parcel.
     */
    Product(Parcel parcel){
        this.readFromParcel(parcel);
    }

    public Product(){

    }

    /**
     * Arrays are copied into the existing buffers, so when a presence flag is not 0 that buffer
     * keeps whatever it already held.
     */
    public void readFromParcel(Parcel parcel) {
        tagType = parcel.readByte();
        uidPresent = parcel.readInt();
        tidPresent = parcel.readInt();

        // A value of 0 marks that the byte array follows in the parcel
        if (this.uidPresent == 0) {
            copyBytes(parcel.createByteArray(), uidBytes);
        }
        if (this.tidPresent == 0) {
            copyBytes(parcel.createByteArray(), tidBytes);
        }
        rssi = parcel.readByte();
        phase = parcel.readByte();
        channel = parcel.readByte();
        antennaPort = parcel.readByte();
        readCount = parcel.readByte();
        writeCount = parcel.readByte();
        lockState = parcel.readByte();
        killPassword = parcel.readByte();
        quality = parcel.readByte();
        frequency = parcel.readByte();
        powerLevel = parcel.readByte();
        timeout = parcel.readByte();
        sessionFlag = parcel.readByte();
        dwell = parcel.readByte();
        profile = parcel.readByte();
        target = parcel.readByte();
        timestamp = parcel.readInt();
        crc = parcel.readByte();
        errorCode = parcel.readByte();
        checksum = parcel.readByte();
        label = parcel.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public String toString() {
        // Returns a fixed string, so logs show none of the field values.
        return "Product";
    }

    /**
     * The flags argument is ignored. The full 16-byte buffers are written, so a reader of this
     * output always gets 16 bytes per present array.
     */
    @Override
    public void writeToParcel(Parcel parcel,int flags) {
        parcel.writeByte(tagType);
        parcel.writeInt(uidPresent);
        parcel.writeInt(tidPresent);
        if (uidPresent == 0) {
            parcel.writeByteArray(uidBytes);
        }
        if (tidPresent == 0) {
            parcel.writeByteArray(tidBytes);
        }
        parcel.writeByte(rssi);
        parcel.writeByte(phase);
        parcel.writeByte(channel);
        parcel.writeByte(antennaPort);
        parcel.writeByte(readCount);
        parcel.writeByte(writeCount);
        parcel.writeByte(lockState);
        parcel.writeByte(killPassword);
        parcel.writeByte(quality);
        parcel.writeByte(frequency);
        parcel.writeByte(powerLevel);
        parcel.writeByte(timeout);
        parcel.writeByte(sessionFlag);
        parcel.writeByte(dwell);
        parcel.writeByte(profile);
        parcel.writeByte(target);
        parcel.writeInt(timestamp);
        parcel.writeByte(crc);
        parcel.writeByte(errorCode);
        parcel.writeByte(checksum);
        parcel.writeString(label);
    }
}
