/*
 * Binder interface that delivers a list of CertificateDefinition objects across processes.
 * asInterface returns the local Stub when the binder lives in this process, and otherwise wraps it
 * in Proxy2. The proxy writes the descriptor and the list into a parcel under TRANSACTION_CODE.
 * Stub.onTransact checks the descriptor, rebuilds the list and calls onCertificatesReceived. It
 * then writes the list back, and the proxy reads it into the caller's list, so the list travels
 * both ways.
 */
package com.lanrilor.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lanrilor.bizlib.model.CertificateDefinition;

import java.util.ArrayList;
import java.util.List;

public interface CertificateReceiver extends IInterface {
    void onCertificatesReceived(List<CertificateDefinition> list) throws RemoteException;

    public abstract static class Stub extends Binder implements CertificateReceiver {
        /**
         * Both sides must use the same descriptor: the proxy writes it as the interface token, and
         * enforceInterface on the stub rejects a parcel that carries any other.
         */
        private static final String DESCRIPTOR = "com.lanrilor.sdk.ICertificateReceiver";
        static final int TRANSACTION_CODE = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static CertificateReceiver asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds the object attached in the constructor only inside the
            // same process, so same-process calls skip parceling entirely.
            final IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof CertificateReceiver) {
                return (CertificateReceiver) iin;
            }
            return new Proxy2(obj);
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query, and answering it lets
                // the other side check which interface this binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_CODE:
                    data.enforceInterface(DESCRIPTOR);
                    final ArrayList<CertificateDefinition> _arg0;
                    _arg0 = data.createTypedArrayList(CertificateDefinition.CREATOR);
                    onCertificatesReceived(_arg0);
                    reply.writeNoException();
                    // The list goes back to the caller after the callback, so changes the receiver
                    // made to it reach the proxy's readTypedList.
                    reply.writeTypedList(_arg0);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy2 implements CertificateReceiver {
            private IBinder remote;

            Proxy2(final IBinder binder) {
                remote = binder;
            }

            @Override
            public void onCertificatesReceived(final List<CertificateDefinition> ready) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(ready);
                    remote.transact(TRANSACTION_CODE, _data, _reply, 0);
                    // readException rethrows an exception reported by the remote side before any
                    // list data is read.
                    _reply.readException();
                    _reply.readTypedList(ready, CertificateDefinition.CREATOR);
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

}
