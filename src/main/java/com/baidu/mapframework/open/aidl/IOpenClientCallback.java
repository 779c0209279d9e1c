/*
 * Runs the reverse leg of the handshake. The map holds this callback as a Proxy, writes an
 * IComOpenClient's binder and transacts. The other app's stub reads that binder, wraps it with
 * IComOpenClient's asInterface and calls onCallback. From then on the other app calls getOpenInfo
 * and startCom on the client it received.
 */
package com.baidu.mapframework.open.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Another app's callback: the map hands it the client once the component platform is ready.
 * Binder interface in the AIDL form.
 */
public interface IOpenClientCallback extends IInterface {
    String DESCRIPTOR = "com.baidu.mapframework.open.aidl.IOpenClientCallback";
    /**
     * Must equal the code onTransact switches on; any other code falls through to Binder's default
     * handling.
     */
    int TRANSACTION_ON_CALLBACK = IBinder.FIRST_CALL_TRANSACTION;

    void onCallback(IComOpenClient client) throws RemoteException;

    abstract class OpenClientCallbackStub extends Binder implements IOpenClientCallback {

        public OpenClientCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same lookup as the other stubs: the local object first, else a Proxy; null in, null out.
         */
        public static IOpenClientCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOpenClientCallback) {
                return (IOpenClientCallback) local;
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
                case TRANSACTION_ON_CALLBACK:
                    data.enforceInterface(DESCRIPTOR);
                    // The received binder becomes a Proxy for the client that lives in the map's
                    // process; a null binder reaches onCallback as null.
                    onCallback(IComOpenClient.ComOpenClientStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IOpenClientCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onCallback(IComOpenClient client) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(client == null ? null : client.asBinder());
                    remote.transact(TRANSACTION_ON_CALLBACK, data, reply, 0);
                    // readException rethrows an exception that the stub side reported in the
                    // reply, so a failure in onCallback surfaces to the sender.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
