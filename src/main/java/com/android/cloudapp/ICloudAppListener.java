/*
 * Binder callback interface that carries one byte array per call from one process to a listener in
 * another. On the receiving side, Stub's onTransact checks the interface token, reads the array
 * and passes it to onCloudAppRecvData. On the sending side, Proxy writes the token and array into
 * a Parcel and transacts code 1 on the remote binder. asInterface returns the local object when
 * the binder lives in this process and a Proxy otherwise.
 */
package com.android.cloudapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICloudAppListener extends IInterface {
    String DESCRIPTOR = "com.android.cloudapp.ICloudAppListener";

    void onCloudAppRecvData(byte[] bytes) throws RemoteException;

    abstract class Stub extends Binder implements ICloudAppListener {
        static final int TRANSACTION_onCloudAppRecvData = 1;

        public Stub() {
            // Lets queryLocalInterface return this object itself, so callers in the same process
            // skip Parcel marshalling.
            attachInterface(this, "com.android.cloudapp.ICloudAppListener");
        }

        public static ICloudAppListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.android.cloudapp.ICloudAppListener");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ICloudAppListener)) {
                return new ICloudAppListener.Stub.Proxy(iBinder);
            }
            return (ICloudAppListener) queryLocalInterface;
        }

        public static ICloudAppListener getDefaultImpl() {
            return ICloudAppListener.Stub.Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ICloudAppListener iCloudAppListener) {
            // The default can be set only once: a second call throws, and null is refused with
            // false.
            if (ICloudAppListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iCloudAppListener != null) {
                ICloudAppListener.Stub.Proxy.sDefaultImpl = iCloudAppListener;
                return true;
            }
            return false;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is INTERFACE_TRANSACTION
            if (code == 1598968902) {
                reply.writeString("com.android.cloudapp.ICloudAppListener");
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface("com.android.cloudapp.ICloudAppListener");
                onCloudAppRecvData(data.createByteArray());
                // Written only after onCloudAppRecvData returns, so the caller's readException
                // finds no error.
                reply.writeNoException();
                return true;
            }
        }

        private static class Proxy implements ICloudAppListener {
            /**
             * Fallback used only when transact returns false. It is static, so one value serves
             * every Proxy instance.
             */
            public static ICloudAppListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.android.cloudapp.ICloudAppListener";
            }

            @Override // com.android.cloudapp.ICloudAppListener
            public void onCloudAppRecvData(byte[] bytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.cloudapp.ICloudAppListener");
                    data.writeByteArray(bytes);
                    // Flags 0 wait for the reply, so this call blocks until onCloudAppRecvData
                    // returns in the other process.
                    if (!this.mRemote.transact(1, data, reply, 0) && ICloudAppListener.Stub.getDefaultImpl() != null) {
                        ICloudAppListener.Stub.getDefaultImpl().onCloudAppRecvData(bytes);
                        return;
                    }
                    reply.readException();
                } finally {
                    // Parcels from obtain are recycled in finally on every path, including
                    // delegation and exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op listener that ignores incoming data and has no binder.
     */
    class Default implements ICloudAppListener {
        @Override // com.android.cloudapp.ICloudAppListener
        public void onCloudAppRecvData(byte[] bytes) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
