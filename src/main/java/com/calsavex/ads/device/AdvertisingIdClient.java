/*
 * Reads an advertising id and a limit-ad-tracking flag from a remote service over Binder.
 * getAdvertisingInfo checks that a package is installed, binds to the service with AdServiceWaiter
 * and blocks until onServiceConnected hands over the binder. It then makes two raw transactions
 * through AdIdBinderProxy and wraps the answers in an immutable AdInfo. The connection is unbound
 * on every exit after a bind attempt, and the call must run off the main thread.
 */
package com.calsavex.ads.device;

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

import unnamed.StringDecoder;

final class AdvertisingIdClient {
    public static AdInfo getAdvertisingInfo(Context context) throws Exception {
        // ServiceConnection callbacks arrive on the main thread, so blocking that thread in
        // takeBinder would wait forever for a binder that could never be delivered.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(StringDecoder.decode(""));
        }

        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and it is
            // rethrown so the caller fails before any bind is attempted.
            context.getPackageManager().getPackageInfo(StringDecoder.decode(""), 0);
        } catch (Exception e) {
            throw e;
        }

        AdServiceWaiter adServiceWaiter = new AdServiceWaiter();
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.setPackage(StringDecoder.decode(""));
        // Returns false when no matching service can be bound; the unbind that follows releases
        // the connection before the IOException is thrown.
        boolean bound = context.bindService(intent, adServiceWaiter, Context.BIND_AUTO_CREATE);
        if (!bound) {
            context.unbindService(adServiceWaiter);
            throw new IOException(StringDecoder.decode(""));
        }
        try {
            // Blocks here until onServiceConnected queues the binder. Both transactions then run,
            // and the finally unbinds whether they succeed or throw.
            AdIdBinderProxy binderProxy = new AdIdBinderProxy(adServiceWaiter.takeBinder());
            // The value true is sent as the hint argument of the second transaction.
            return new AdInfo(binderProxy.getAdId(), binderProxy.isLimitAdTrackingEnabled(true));
        } catch (Exception e) {
            throw e;
        } finally {
            context.unbindService(adServiceWaiter);
        }
    }

    public static final class AdInfo {
        private final String advertisingId;
        private final boolean limitAdTracking;

        AdInfo(String advertisingId, boolean limitAdTracking) {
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
    final static class AdIdBinderProxy implements IInterface {
        private IBinder remoteBinder;

        public AdIdBinderProxy(IBinder remoteBinder) {
            this.remoteBinder = remoteBinder;
        }

        @Override
        public IBinder asBinder() {
            return this.remoteBinder;
        }

        /**
         * Transaction code 1 writes only the interface token. readException then rethrows any
         * exception the remote side reported before the string is read, and both parcels are
         * recycled even on failure.
         */
        public String getAdId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                data.writeInterfaceToken(StringDecoder.decode(""));
                this.remoteBinder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }

            return id;
        }

        /**
         * Transaction code 2 sends the hint as 1 or 0 after the token, and any non-zero int in the
         * reply means tracking is limited.
         */
        public boolean isLimitAdTrackingEnabled(boolean defaultHint) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean limitAdTracking;
            try {
                data.writeInterfaceToken(StringDecoder.decode(""));
                data.writeInt(defaultHint ? 1 : 0);
                remoteBinder.transact(2, data, reply, 0);
                reply.readException();
                limitAdTracking = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitAdTracking;
        }
    }
    final static class AdServiceWaiter
            implements ServiceConnection {

        /**
         * Capacity 1 holds the single binder handed over by the callback; put would block if a
         * second connection arrived before the first was taken.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
        boolean binderTaken = false;

        private AdServiceWaiter() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // An interrupt while queuing is ignored.
                this.binderQueue.put(service);
                return;
            } catch (InterruptedException ignored) {
            }

        }

        public void onServiceDisconnected(ComponentName name) {
        }

        /**
         * Works only once: a second call throws IllegalStateException. The first call blocks until
         * a binder is queued and may throw InterruptedException.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (this.binderTaken) {
                throw new IllegalStateException();
            }
            this.binderTaken = true;
            return this.binderQueue.take();
        }
    }
}
