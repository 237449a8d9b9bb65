/*
 * Turns each UpgradeCallback call into a Binder transaction on the remote object. Each method
 * writes the interface token and its arguments into a pooled Parcel and sends it under that
 * method's code. It then rethrows any exception the remote side wrote into the reply. Both parcels
 * are recycled in finally, so they go back to the pool even when transact throws.
 */
package hk.com.selsaza.videopen.upgrade;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of UpgradeCallback, used by UpgradeServiceStub for a callback in another process.
 * Codes match UpgradeCallbackStub: 1 error, 2 finish, 3 check.
 */
final class UpgradeCallbackProxy implements UpgradeCallback
{
	private IBinder remote;

	UpgradeCallbackProxy(IBinder remote)
	{
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder()
	{
		return this.remote;
	}

	@Override
	public final void onError(int error) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			// The same descriptor string is written first in all three methods.
			data.writeInterfaceToken("hk.com.selsaza.videopen.aidl.IUpgradeCallback");
			data.writeInt(error);
			// Flag 0 is a two-way call, so this blocks until the remote side has run onError and
			// replied.
			this.remote.transact(1, data, reply, 0);
			// If the remote method threw, readException throws here on the caller's side.
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void onFinish() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("hk.com.selsaza.videopen.aidl.IUpgradeCallback");
			this.remote.transact(2, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void onCheck(int code, String message) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			// Written in the order the stub reads them: the code, then the message.
			data.writeInterfaceToken("hk.com.selsaza.videopen.aidl.IUpgradeCallback");
			data.writeInt(code);
			data.writeString(message);
			this.remote.transact(3, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
}
