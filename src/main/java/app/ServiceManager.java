/*
 * Binds one module's Android service through a single ServiceConnection and turns binding events
 * into Usdk.Status reports. On a connection it stores the IBinder for getBinder and reports
 * SUCCESS. A disconnect or a refused bind sets status to NO_SERVICE and reports that. notifyStatus
 * posts a snapshot of status on the main thread, and release unbinds only a bind that was
 * accepted. statusListener must be set before any connection callback or posted report runs,
 * because both call it without a null check.
 */
package app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.util.log.LogUtil;

/**
 * Binds a module's service and passes its status on. statusListener hears the binding itself; the
 * listener given to Usdk.init hears notifyStatus.
 */
public abstract class ServiceManager {
    private static final String TAG = "ServiceManager";
    private final Context context;
    private final Usdk.Module module;
    /**
     * Main-thread handler: it delays the refused-bind report until the constructor chain has
     * returned, and it delivers notifyStatus on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected Usdk.Status status = Usdk.Status.NO_SERVICE;
    protected Usdk.StatusListener statusListener;
    /**
     * Package-private, so that Usdk.init can set it after construction; it must be non-null by the
     * time a posted notifyStatus runs.
     */
    Usdk.StatusListener moduleListener;
    private IBinder binder;
    /**
     * True only after bindService accepted the connection. release reads it, so unbindService is
     * never called for a refused bind, which Android rejects.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.info(TAG, "connected " + name);
            // Kept until onServiceDisconnected; getBinder returns null before the first connection
            // and after a loss.
            binder = service;
            statusListener.onStatus(module, Usdk.Status.SUCCESS);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.info(TAG, "disconnected " + name);
            binder = null;
            lost();
        }
    };

    protected ServiceManager(Context context, Usdk.Module module) {
        this.context = context;
        this.module = module;
    }

    protected void connectService(Intent intent) {
        // BIND_AUTO_CREATE lets the system start the service for this bind. A false result means
        // that no service matched the intent or that the bind was refused.
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            LogUtil.error(TAG, "cannot bind " + intent);
            // Posted, because the subclass sets statusListener only after this returns.
            mainHandler.post(this::lost);
        }
    }

    private void lost() {
        status = Usdk.Status.NO_SERVICE;
        statusListener.onStatus(module, status);
    }

    public IBinder getBinder() {
        return binder;
    }

    protected void notifyStatus() {
        // Copied first, so the posted report carries the status at the time of the call, not
        // whatever status holds when the post runs.
        Usdk.Status current = status;
        mainHandler.post(() -> moduleListener.onStatus(module, current));
    }

    public void release() {
        // The check makes release idempotent: a second call, or a call after a refused bind, does
        // nothing.
        if (bound) {
            bound = false;
            context.unbindService(connection);
            LogUtil.info(TAG, "released " + module);
        }
    }
}
