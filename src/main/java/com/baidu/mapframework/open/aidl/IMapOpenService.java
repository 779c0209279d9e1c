/*
 * Lets another app hand the map a callback binder. The Proxy writes the callback's binder into a
 * Parcel and transacts; the stub's onTransact reads it back and wraps it with
 * IOpenClientCallback's asInterface before calling registerCallback. That callback is the channel
 * on which an IComOpenClient later travels back. The descriptor and the transaction code must
 * match on both sides.
 */
package com.baidu.mapframework.open.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The map's open service as another app binds it: it registers a callback, which then receives
 * the client. Binder interface in the AIDL form.
 */
public interface IMapOpenService extends IInterface {
    String DESCRIPTOR = "com.baidu.mapframework.open.aidl.IMapOpenService";
    int TRANSACTION_REGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION;

    void registerCallback(IOpenClientCallback callback) throws RemoteException;

    abstract class MapOpenServiceStub extends Binder implements IMapOpenService {

        public MapOpenServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMapOpenService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMapOpenService) {
                return (IMapOpenService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_REGISTER_CALLBACK:
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder yields the caller's callback binder; asInterface turns it
                    // into a proxy across processes, into the object itself in the same process,
                    // and into null when no binder was sent.
                    registerCallback(IOpenClientCallback.OpenClientCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMapOpenService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(IOpenClientCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the stub side turns back
                    // into a null callback.
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    remote.transact(TRANSACTION_REGISTER_CALLBACK, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled in finally, so the pooled parcels are returned even when transact
                    // or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
