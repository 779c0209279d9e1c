/*
 * Carries two calls across processes. A caller gets an IComOpenClient from asInterface, either the
 * local stub object or a Proxy. The Proxy writes the interface token and arguments into a Parcel
 * and transacts; the stub's onTransact reads them back in the same order, calls the implementation
 * and writes the reply. getOpenInfo sends a component id and gets a string back; startCom sends an
 * id, a version and an optional Bundle and gets a flag back. Both sides must agree on the
 * descriptor, the transaction codes and the argument order.
 */
package com.baidu.mapframework.open.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What another app may ask of the map once its callback got this client: a component's version,
 * and starting a component. Binder interface in the AIDL form.
 */
public interface IComOpenClient extends IInterface {
    String DESCRIPTOR = "com.baidu.mapframework.open.aidl.IComOpenClient";
    /**
     * Codes start at FIRST_CALL_TRANSACTION; the proxy and onTransact must map each call to the
     * same code.
     */
    int TRANSACTION_GET_OPEN_INFO = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_START_COM = IBinder.FIRST_CALL_TRANSACTION + 1;

    String getOpenInfo(String comId) throws RemoteException;

    boolean startCom(String comId, String comVersion, Bundle params) throws RemoteException;

    abstract class ComOpenClientStub extends Binder implements IComOpenClient {

        public ComOpenClientStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process queryLocalInterface returns the stub itself, so calls run directly
         * without marshalling; otherwise a Proxy wraps the remote binder. A null binder gives
         * null.
         */
        public static IComOpenClient asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IComOpenClient) {
                return (IComOpenClient) local;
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
                case TRANSACTION_GET_OPEN_INFO:
                    // Rejects a parcel whose leading interface token, written by
                    // writeInterfaceToken, is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String info = getOpenInfo(data.readString());
                    // writeNoException goes before the result, so the proxy's readException finds
                    // no error marker and then reads the value.
                    reply.writeNoException();
                    reply.writeString(info);
                    return true;
                case TRANSACTION_START_COM:
                    data.enforceInterface(DESCRIPTOR);
                    String comId = data.readString();
                    String comVersion = data.readString();
                    // The int before the Bundle is a presence flag: 0 means the caller passed
                    // null, and any other value means a Bundle follows.
                    Bundle params = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    boolean started = startCom(comId, comVersion, params);
                    reply.writeNoException();
                    reply.writeInt(started ? 1 : 0);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IComOpenClient {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOpenInfo(String comId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(comId);
                    // Flags 0 makes the call synchronous: transact returns once the stub has
                    // written the reply.
                    remote.transact(TRANSACTION_GET_OPEN_INFO, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean startCom(String comId, String comVersion, Bundle params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(comId);
                    data.writeString(comVersion);
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_START_COM, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
