/*
 * Reads the advertising ID and limit-ad-tracking flag from the Google Play services advertising ID
 * service over raw Binder transactions. getAdvertisingIdInfo runs off the main thread, checks that
 * the Play Store package is installed, binds, and then waits on a one-slot queue that carries the
 * binder from the connection callback. A proxy then makes the ID call and the flag call in that
 * order. Once bound, the service is unbound on every path. A refused bind or a timeout ends in an
 * IOException.
 */
package ads.identifier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

final class AdvertisingIdClient2 {
    static final class AdvertisingIdInfo {
        private final String advertisingId;
        private final boolean limitAdTracking;

        AdvertisingIdInfo(String advertisingId, boolean limitAdTracking) {
            this.advertisingId = advertisingId;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return this.advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return this.limitAdTracking;
        }
    }

    /**
     * Each method fills a fresh request Parcel with the interface token and any arguments, sends
     * it by transaction code, and decodes the reply.
     */
    private static final class AdvertisingIdServiceProxy implements IInterface {
        private IBinder remote;

        public AdvertisingIdServiceProxy(IBinder binder) {
            super();
            this.remote = binder;
        }

        @Override  // android.os.IInterface
        public IBinder asBinder() {
            return this.remote;
        }

        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.remote.transact(1, data, reply, 0);
                // Rethrows any exception the remote side wrote into the reply and consumes the
                // reply header, so the result is read only after it.
                reply.readException();
                return reply.readString();
            }
            finally {
                reply.recycle();
                data.recycle();
            }
        }

        public boolean isLimitAdTrackingEnabled(boolean z) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean travels as an int, 1 for true and 0 for false; the reply is decoded
                // the same way, with any non-zero value meaning true.
                data.writeInt(z ? 1 : 0);
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            }
            finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    private static final class AdvertisingServiceConnection implements ServiceConnection {
        boolean bound;
        private final LinkedBlockingQueue<IBinder> binderQueue;

        AdvertisingServiceConnection() {
            super();
            this.bound = false;
            // Capacity one: it carries the single binder from onServiceConnected to waitForBinder.
            this.binderQueue = new LinkedBlockingQueue<IBinder>(1);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binderQueue.put(service);
            }
            catch(InterruptedException unused) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        /**
         * One-shot: a second call throws IllegalStateException. Blocks up to 30000 ms and returns
         * null if no binder arrives in that time.
         */
        public IBinder waitForBinder() throws InterruptedException {
            if(this.bound) {
                throw new IllegalStateException();
            }
            this.bound = true;
            return this.binderQueue.poll(30000L, TimeUnit.MILLISECONDS);
        }
    }

    @SneakyThrows
    public static AdvertisingIdInfo getAdvertisingIdInfo(Context context) {
        // bindService delivers onServiceConnected on the main thread, so waiting for the binder
        // there would block the very callback it waits for.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // The result is unused; the call only checks that the package exists, throwing
        // NameNotFoundException otherwise, which SneakyThrows lets escape unchecked.
        context.getPackageManager().getPackageInfo("com.android.vending", 0);
        AdvertisingServiceConnection connection = new AdvertisingServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if it is not running.
        boolean bind = context.bindService(intent, ((ServiceConnection)connection), 1);
        if (bind) {
            try{
                IBinder binder = connection.waitForBinder();
                if (binder != null) {
                    AdvertisingIdServiceProxy proxy = new AdvertisingIdServiceProxy(binder);
                    return new AdvertisingIdInfo(proxy.getId(), proxy.isLimitAdTrackingEnabled(true));
                }
            }
            finally{
                context.unbindService(connection);
            }
        }
        throw new IOException("Google Play connection failed");

    }
}
