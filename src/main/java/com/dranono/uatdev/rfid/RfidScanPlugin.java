/*
 * Bridges a Flutter method channel to an RFID reader and a barcode scan head. Dart calls arrive in
 * onMethodCall, which starts reader setup, scanning and teardown. The reader is obtained
 * asynchronously through Usdk and can only receive a tag listener after its serial port opens. Tag
 * reads come back on a reader callback, move to the UI thread, are counted per EPC and echoed to
 * Dart. Barcode broadcasts go through a main-looper Handler to Dart, and the static reader, scan
 * head and channel let the static destroy hook reach them without a plugin instance.
 */
package com.dranono.uatdev.rfid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import dt50.ScanHead;

import com.dranono.uatdev.sound.SoundPlayer;

import app.Usdk;
import app.rfid.RfidClient;
import app.rfid.aidl.Product;
import app.rfid.aidl.RfidCallback;
import app.rfid.util.CommandFormat;
import app.rfid.util.StatusFormat;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers calls on the "com.dranono.dt50" channel. The reader, channel and scan head are
 * static, so every instance shares them and the last register call replaces the channel.
 */
public class RfidScanPlugin implements MethodChannel.MethodCallHandler {

    private final Activity activity;
    private static ScanHead scanHead;
    private static RfidClient rfidReader;
    private static MethodChannel channel;


    /**
     * EPCs in the order first seen; null until initRfid passes the device check, and recordTag
     * depends on it.
     */
    private List<String> scannedEpcs;
    /**
     * Read count per EPC, keyed by the EPC string; created together with scannedEpcs.
     */
    private HashMap<String, TagCount> tagCounts;

    private static Map<String, Object> cache = new HashMap<>();

    /**
     * Building the SoundPlayer singleton here starts loading its clips before the first tag read
     * needs them.
     */
    public RfidScanPlugin(Activity activity) {
        this.activity = activity;
        // 先初始化
        SoundPlayer.getInstance(activity);

    }
    /**
     * 初始化
     */
    private void initRfid() {
        // On any other device this returns before the containers are created, so scannedEpcs and
        // tagCounts stay null.
        if(!Build.DEVICE.equalsIgnoreCase("DT50")){
            return;
        }
        // 初始化扫描容器
        scannedEpcs = new ArrayList<>();
        tagCounts = new HashMap<>();
        // Usdk reports back asynchronously through onRfidServiceReady; rfidReader stays unset
        // until that callback succeeds.
        Usdk.getInstance(activity).init(Usdk.Module.RFID, (st, rstCode)
                -> onRfidServiceReady(st, rstCode));
    }

    /**
     * 打开扫描头
     */
    private void openScanner() {
        if (Build.DEVICE.equalsIgnoreCase("DT50")) {
            // The static field keeps only the newest scan head, so the previous one is stopped
            // before it is replaced.
            if (scanHead != null) {
                scanHead.stopDecode();
            }
            scanHead = new ScanHead();
            scanHead.open();
            // Decoded barcodes and captured images both arrive as broadcasts handled by
            // scanReceiver.
            IntentFilter filter = new IntentFilter("android.intent.ACTION_DECODE_DATA");
            filter.addAction("scanner_capture_image_result");
            activity.registerReceiver(scanReceiver, filter);
        }
    }

    // 串口是否已连接
    private boolean rfidOpened = false;

    /**
     * Only an RFID module reporting SUCCESS sets rfidReader, and rfidOpened becomes true only if
     * the serial port config at 115200 baud is accepted, which attachListener requires.
     */
    private void onRfidServiceReady(Usdk.Module st, Usdk.Status rstCode) {
        Log.d("devtag", "initRfidService: 未能拿到服务");
        if (st == Usdk.Module.RFID) {
            if (rstCode == Usdk.Status.SUCCESS) {
                //成功拿到服务对象,进行初始化
                Log.d("devtag", "initRfidService: 成功拿到服务");
                rfidReader = (RfidClient) Usdk.getInstance(activity).getManager(Usdk.Module.RFID);
                //连接串口
                if (rfidReader.applyConfig("/dev/ttyHSL0", 115200)) {
                    rfidOpened = true;
                    Log.d("devtag", "initRfidService: 成功連接到串口");
                    Toast.makeText(activity, "RFID初始化成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }



    /**
     * Static so MainActivity can call it from onDestroy; releasing the SoundPlayer clears its
     * singleton, so a later getInstance builds a new pool.
     */
    public static void onActivityDestroy(Activity activity) {
        SoundPlayer.getInstance(activity).release();
        if (rfidReader != null) {
            rfidReader.resetReader();
            rfidReader.release();


            Log.d("devtag", "onDestroyView: rfid服务关闭");
        }
        if (scanHead != null) {
            scanHead.stopDecode();
        }
    }

    public static void register(FlutterEngine flutterEngine, FlutterActivity flutterActivity) {
        // Each call builds a new channel and plugin instance and overwrites the static channel
        // used by recordTag and the Handler.
        channel = new MethodChannel(flutterEngine.getDartExecutor(), "com.dranono.dt50");
        channel.setMethodCallHandler(new RfidScanPlugin(flutterActivity));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {

        // m starts as the device-mismatch text, so cases that never set it, such as DT50Scan and
        // DT50ScanStop, reply with that text.
        String methodName = call.method;
        String m = "设备不符";
        switch (methodName) {
            case "openRFIDManager":
                initRfid();
                m = "初始化RFID";
                break;
            case "startRFIDScan":
                // Once openRFIDManager has obtained the reader, a scan command is sent even when
                // attachListener did nothing.
                attachListener();
                if (rfidReader != null) {
                    // Starts reading with the reader's current power passed back in through
                    // applyParams.
                    rfidReader.applyParams(rfidReader.getPower(), (byte) 0x0, (byte) 0x00, (byte) 1);
                }
                m = "RFID开始扫描";
                break;
            case "stopRFIDScan":
                if (rfidReader != null) {
                    // Stopping a scan only resets the reader; the listener stays registered.
                    rfidReader.resetReader();
                }
                m = "RFID停止扫描";
                break;
            case "closeRFIDManager":
                if (rfidReader != null) {
                    rfidReader.resetReader();
                    rfidReader.release();
                }
                m = "释放RFID";
                break;
            case "openDT50ScanManager":
                Toast.makeText(activity, "come 的喂", Toast.LENGTH_SHORT).show();
                m = "扫描准备，开启扫描头";
                openScanner();
                break;
            case "closeDT50ScanManager":
                if (scanHead != null) {
                    scanHead.stopDecode();
                }
                m = "关闭扫描头";
                break;
            case "DT50Scan":
                if (scanHead != null) {
                    scanHead.startDecode();
                }
                break;
            case "DT50ScanStop":
                // 释放扫描，停止扫描
                if ( scanHead != null ) {
                    scanHead.stopDecode();
                }
                break;
            default:
                // Unknown method names return here without calling result.
                return;
        }

        result.success(m);
    }


    /**
     * Created once and reused, so repeated starts register the same callback object.
     */
    private RfidTagListener listener;
    /**
     * Latest Product from onProduct, read back when the output-power query succeeds.
     */
    public Product power;

    /**
     * RFID标签监听
     */
    class RfidTagListener extends RfidCallback.RfidCallbackStub {

        @Override
        public void onResult(int rstCode) {

        }

        @Override
        public void onProduct(Product product) {
            power = product;
            // Masking with 0xFF logs the first UID byte as unsigned, e.g. byte -1 shows as 255.
            Log.v("devtag","power:" + (product.getUid()[0] & 0xFF));
        }

        @Override
        public void onRange(int type, int min, int max, int value, byte flag) {
            Log.d("devtag", "onInventoryTag: 当前指令盘存标签数量" + min);
        }

        //标签识别返回接口
        @Override
        public void onTagRead(byte antId, String type, String crc, String epc, byte rssi, String phrase, String rfu, int ms, int n, String data) {

            Log.d("devtag", "onInventoryTag: EPC: " + epc);
            // Type 1 is the buzzer clip in SoundPlayer.
            SoundPlayer.getInstance(activity).play(1);

            // recordTag is posted to the UI thread, so the map updates and the channel call happen
            // there.
            activity.runOnUiThread(()->recordTag(epc,phrase));
        }


        @Override
        public void onTagDetail(String resv, String user, String pc2, String epc, int i, byte b, byte b1) {
        }

        /**
         * @param command
         *            : 指令
         * @param status
         *            : 执行指令后的状态
         */
        @Override
        public void onConfig(byte command, byte status) {
            // 指令：设置输出功率
            final byte SET_OUTPUT_POWER = (byte) 0x76;
            // 指令：获取输出功率
            final byte GET_OUTPUT_POWER = (byte) 0x77;
            // 指令：匹配EPC标签
            final byte MATCH_EPC = (byte) 0x85;

            // Status and command are rendered by the library formatters and joined only for the
            // log line.
            String cmdResult = StatusFormat.format(status);

            String commandFormat = CommandFormat.format(command) + cmdResult;
            Log.v("devtag", "onExeCMDStatus format:" + commandFormat);
            // For each of the three handled commands, status 0x10 is the only value logged as
            // success; any other command is only logged above.
            if (command == SET_OUTPUT_POWER) {
                String setResult = (status == 0x10) ? "Success" : "failed";
                Log.v("devtag", "Set OutputPower：" + setResult);
            } else if (command == GET_OUTPUT_POWER) {
                if (status == 0x10) {
                    // power holds the latest onProduct callback and must have arrived before this status.
                    Log.v("devtag", "Module OutPutPower get success：" + power.getUid()[0]);
                }

            } else if (command == MATCH_EPC) {
                String setResult = (status == 0x10) ? "Success" : "failed";
                Log.v("devtag", "Match EPC：" + setResult);
            }
        }

        /**
         * 扫描结果记录
         */
        private void recordTag(String epc,String tid){
            // A repeat EPC increments its count and sends the EPC to Dart as RFIDscanResult, while
            // a first sighting only records it; e.g. reads A, A, A leave count 3 and make two
            // channel calls.
            if (tagCounts.containsKey(epc)){
                TagCount tag = tagCounts.get(epc);
                tag.setCount(tag.getCount()+1);
                tagCounts.put(epc,tag);
                channel.invokeMethod("RFIDscanResult", epc);
            } else {
                // 没有当前扫描的 epc，新添加
                scannedEpcs.add(epc);
                // The first TagCount argument gets the phrase value passed on by onTagRead.
                TagCount tag= new TagCount(tid,epc,1);
                tagCounts.put(epc,tag);
            }
        }
    }

    private void attachListener(){
        // Does nothing until onRfidServiceReady has opened the serial port.
        if (rfidOpened && rfidReader != null) {

            if (listener == null) {
                listener = new RfidTagListener();
            }
            // Registers on every start call, even when the same listener was registered before.
            rfidReader.registerCallback(listener);
        }
    }

    /**
     * Runs on the main looper, so the toast and channel call happen on the UI thread. Message 1
     * carries a barcode string for Dart's scanResult; message 2 carries a Bitmap that is only
     * logged.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String str = (String) msg.obj;
                    Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
                    channel.invokeMethod("scanResult", str);
                    break;
                case 2:
                    Log.i("devtag", "MSG_SCAN_IMAGE");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 扫描结果广播
      */
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            // Every broadcast, image or barcode, shows its action name as a toast first.
            Toast.makeText(activity, strAction, Toast.LENGTH_SHORT).show();
            if ("scanner_capture_image_result".equals(strAction)) {
                byte[] mImageData = intent.getByteArrayExtra("bitmapBytes");
                // Empty or absent image bytes are logged and dropped; otherwise the decoded Bitmap
                // goes to the Handler as message 2.
                if (mImageData != null && mImageData.length > 0) {
                    Bitmap imageBm = BitmapFactory.decodeByteArray(mImageData, 0, mImageData.length);
                    Message msg = handler.obtainMessage(2);
                    msg.obj = imageBm;
                    handler.sendMessage(msg);
                } else {
                    Log.i("devtag", "onReceive , ignore imagedata:" + mImageData);
                }
            } else {
                byte[] data1 = intent.getByteArrayExtra("barcode");
                // length defaults to 0 when absent, which yields an empty string below.
                int length1 = intent.getIntExtra("length", 0);
                byte barcodeType = intent.getByteExtra("barcodeType", (byte) 0);
                intent.getStringExtra("barcode_string");
                Log.i("devtag", "barcode type:" + barcodeType);
                // Only the first length bytes are decoded with the platform default charset; e.g.
                // a 20-byte buffer with length 8 yields an 8-character code.
                String str = new String(data1, 0, length1);
                Message msg = handler.obtainMessage(1);
                msg.obj = str;
                handler.sendMessage(msg);
            }
        }
    };
}
