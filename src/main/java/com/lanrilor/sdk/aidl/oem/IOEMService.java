/*
 * Declares a binder interface with two remote calls: listing OEMMethod descriptors and invoking
 * one of them with string parameters. The nested stub receives incoming transactions, checks the
 * interface token, unpacks the arguments and dispatches to the implementing subclass, then writes
 * the result into the reply. The proxy sends calls the other way, packing the same layout into a
 * Parcel and reading the reply. asInterface picks between the two, so callers use one type whether
 * the service is local or remote. The order of writes in the proxy must match the order of reads
 * in onTransact.
 */
package com.lanrilor.sdk.aidl.oem;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * IOEMService
 * OEM Service to communicate over AIDL
 */
public interface IOEMService extends IInterface {
	public List<OEMMethod> getMethods() throws RemoteException;

	public String invokeMethod(OEMMethod method, String[] params) throws RemoteException;

	public abstract static class IOEMServiceStub extends Binder implements IOEMService {
		private static final String DESCRIPTOR = "com.lanrilor.sdk.aidl.oem.IOEMService";
		/**
		 * Transaction codes are fixed offsets from FIRST_CALL_TRANSACTION, and proxy and stub must
		 * agree on them, so renumbering changes what the other side runs.
		 */
		static final int TRANSACTION_getMethods = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_invokeMethod = (IBinder.FIRST_CALL_TRANSACTION + 1);

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public IOEMServiceStub() {
			// Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
			// this object when the caller is in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.lanrilor.sdk.aidl.oem.IOEMService interface,
		 * generating a proxy if needed.
		 */
		public static IOEMService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A local stub is returned directly; for a binder from another process this lookup
			// yields null and a proxy is created instead.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IOEMService))) {
				return ((IOEMService) iin);
			}
			return new IOEMServiceProxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// Descriptor queries are answered before any enforceInterface check, since they
				// carry no interface token.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_getMethods: {
					// Reads the token written by writeInterfaceToken and fails the call if the
					// caller used a different descriptor.
					data.enforceInterface(DESCRIPTOR);
					List<OEMMethod> result = this.getMethods();
					reply.writeNoException();
					reply.writeTypedList(result);
					return true;
				}
				case TRANSACTION_invokeMethod: {
					data.enforceInterface(DESCRIPTOR);
					OEMMethod method;
					// An int flag comes before the method: 0 means null, any other value means a
					// parcelled OEMMethod follows, matching what the proxy writes.
					if (0 != data.readInt()) {
						method = OEMMethod.CREATOR.createFromParcel(data);
					} else {
						method = null;
					}
					String[] array = data.createStringArray();
					String result = this.invokeMethod(method, array);
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
			}
			// Codes not handled here fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class IOEMServiceProxy implements IOEMService {
			private IBinder mRemote;

			IOEMServiceProxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public List<OEMMethod> getMethods() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<OEMMethod> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getMethods, _data, _reply, 0);
					// Rethrows an exception that the remote side recorded in place of
					// writeNoException, before any result is read.
					_reply.readException();
					_result = _reply.createTypedArrayList(OEMMethod.CREATOR);
				} finally {
					// Parcels from obtain are returned to the pool in finally, so they are
					// released even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public String invokeMethod(OEMMethod method, String[] params) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((method != null)) {
						_data.writeInt(1);
						method.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// The params array is written after the method, which is the order onTransact
					// reads them.
					_data.writeStringArray(params);
					mRemote.transact(TRANSACTION_invokeMethod, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}
}
