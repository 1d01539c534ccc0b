/*
 * A process-wide singleton that keeps one ServiceManager per Module in an EnumMap. init creates
 * the module's client and attaches the caller's listener, and getManager hands that client back
 * for direct calls.
 */
package app;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

import app.rfid.RfidClient;

/**
 * Entry point of the client library: one instance per process, holding one client per module.
 */
public class Usdk {
    public enum Module {
        RFID
    }

    public enum Status {
        SUCCESS,
        NO_SERVICE
    }

    public interface StatusListener {
        void onStatus(Module module, Status status);
    }

    private static Usdk instance;
    private final Context context;
    private final Map<Module, ServiceManager> managers = new EnumMap<>(Module.class);

    private Usdk(Context context) {
        this.context = context;
    }

    public static synchronized Usdk getInstance(Context context) {
        if (instance == null) {
            // Only the application context is stored, so the static instance holds no activity.
            // The context passed on later calls is ignored.
            instance = new Usdk(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Creates the module's client, which binds its service and reports to the listener once the
     * service is ready or missing.
     */
    public void init(Module module, StatusListener listener) {
        // This is an RfidClient whatever module is passed; RFID is the only Module.
        ServiceManager manager = new RfidClient(context);
        // Set after the constructor has returned, so any report the client makes through
        // notifyStatus has to be posted to reach this listener.
        manager.moduleListener = listener;
        managers.put(module, manager);
    }

    public ServiceManager getManager(Module module) {
        // Returns null for a module that init has not been called with.
        return managers.get(module);
    }
}
