/*
 * Binder interface for sending byte arrays to another process and registering a callback listener
 * there. Stub is the receiving side: onTransact checks each incoming Parcel, maps its code to one
 * of the two methods and writes the result into the reply. Proxy is the calling side: it writes
 * the arguments into a Parcel and transacts on the remote binder with the same codes. asInterface
 * chooses between the local object and a Proxy. A process-wide default implementation, settable
 * once, handles calls whose transact returns false.
 */
package com.android.cloudapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICloudAppCommunication extends IInterface {
    /**
     * Interface token written before every call's arguments and checked by enforceInterface on
     * receipt; both sides must use the same string.
     */
    String DESCRIPTOR = "com.android.cloudapp.ICloudAppCommunication";

    int sendCloudAppData(byte[] bytes) throws RemoteException;

    void setOnCloudAppRecvDataListener(ICloudAppListener iCloudAppListener) throws RemoteException;

    abstract class Stub extends Binder implements ICloudAppCommunication {
        /**
         * These codes must match the values Proxy passes to transact and the cases onTransact
         * checks.
         */
        static final int TRANSACTION_sendCloudAppData = 1;
        static final int TRANSACTION_setOnCloudAppRecvDataListener = 2;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it
            // directly to callers in the same process.
            attachInterface(this, "com.android.cloudapp.ICloudAppCommunication");
        }

        public static ICloudAppCommunication asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.android.cloudapp.ICloudAppCommunication");
            // A binder from another process has no local interface, so calls go through a Proxy
            // that marshals them.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ICloudAppCommunication)) {
                return new ICloudAppCommunication.Stub.Proxy(iBinder);
            }
            return (ICloudAppCommunication) queryLocalInterface;
        }

        public static ICloudAppCommunication getDefaultImpl() {
            return ICloudAppCommunication.Stub.Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ICloudAppCommunication iCloudAppCommunication) {
            // Only one default can ever be set: a second call throws, while a null argument
            // returns false and leaves nothing set.
            if (ICloudAppCommunication.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iCloudAppCommunication != null) {
                ICloudAppCommunication.Stub.Proxy.sDefaultImpl = iCloudAppCommunication;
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
            if (code != 1598968902) {
                // Code 1 reads the byte array, calls the implementation and writes its int result
                // after the no-exception marker. Code 2 turns the received binder into a listener,
                // which is null when the sender passed none.
                if (code != 1) {
                    if (code == 2) {
                        data.enforceInterface("com.android.cloudapp.ICloudAppCommunication");
                        setOnCloudAppRecvDataListener(ICloudAppListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    }
                    // Unknown codes fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
                data.enforceInterface("com.android.cloudapp.ICloudAppCommunication");
                int sendCloudAppData = sendCloudAppData(data.createByteArray());
                reply.writeNoException();
                reply.writeInt(sendCloudAppData);
                return true;
            }
            reply.writeString("com.android.cloudapp.ICloudAppCommunication");
            return true;
        }

        private static class Proxy implements ICloudAppCommunication {
            /**
             * Shared by every Proxy instance and read through Stub.getDefaultImpl.
             */
            public static ICloudAppCommunication sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.android.cloudapp.ICloudAppCommunication";
            }

            @Override // com.android.cloudapp.ICloudAppCommunication
            public int sendCloudAppData(byte[] bytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.cloudapp.ICloudAppCommunication");
                    data.writeByteArray(bytes);
                    // Flags 0 make this a blocking two-way call. Only a false return with a
                    // default set sends the call to that default instead of reading the reply.
                    if (!this.mRemote.transact(1, data, reply, 0) && ICloudAppCommunication.Stub.getDefaultImpl() != null) {
                        return ICloudAppCommunication.Stub.getDefaultImpl().sendCloudAppData(bytes);
                    }
                    // Rethrows any exception the remote side wrote, before the int is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both Parcels come from Parcel.obtain, so they go back to its pool on every
                    // path, including exceptions and delegation.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.android.cloudapp.ICloudAppCommunication
            public void setOnCloudAppRecvDataListener(ICloudAppListener iCloudAppListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.cloudapp.ICloudAppCommunication");
                    // A null listener is sent as a null binder.
                    data.writeStrongBinder(iCloudAppListener != null ? iCloudAppListener.asBinder() : null);
                    if (!this.mRemote.transact(2, data, reply, 0) && ICloudAppCommunication.Stub.getDefaultImpl() != null) {
                        ICloudAppCommunication.Stub.getDefaultImpl().setOnCloudAppRecvDataListener(iCloudAppListener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: it sends nothing, returns 0 and has no binder.
     */
    class Default implements ICloudAppCommunication {
        @Override // com.android.cloudapp.ICloudAppCommunication
        public int sendCloudAppData(byte[] bytes) throws RemoteException {
            return 0;
        }

        @Override // com.android.cloudapp.ICloudAppCommunication
        public void setOnCloudAppRecvDataListener(ICloudAppListener iCloudAppListener) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
