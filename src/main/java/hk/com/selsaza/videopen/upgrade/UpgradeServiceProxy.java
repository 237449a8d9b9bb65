/*
 * Carries each UpgradeService call to another process through a Binder. Every method packs its
 * arguments into a Parcel after the interface token, sends them with a fixed transaction code and
 * unpacks the reply. The codes and the order of writes must match what
 * UpgradeServiceStub.onTransact reads for the same code, or the far side reads the wrong fields.
 * Instances come from UpgradeServiceStub.asInterface when the binder is not a local object.
 */
package hk.com.selsaza.videopen.upgrade;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import hk.com.selsaza.videopen.parcel.UpgradeRequest;

final class UpgradeServiceProxy implements UpgradeService
{
	/**
	 * Binder of the service object. Every call goes through it, and asBinder hands it back.
	 */
	private IBinder remote;

	UpgradeServiceProxy(IBinder remote)
	{
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder()
	{
		return this.remote;
	}

	@Override
	public final void registerCallback(UpgradeCallback callback) throws RemoteException
	{
		// Both parcels come from the shared pool and go back to it in the finally block, even when
		// transact or readException throws.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("hk.com.selsaza.videopen.aidl.IUpgradeService");
			// A null callback goes over as a null binder, and the stub turns it back into a null
			// callback.
			data.writeStrongBinder(callback != null ? callback.asBinder() : null);
			// Flags 0 makes this a two-way call, so transact waits until the service has written
			// its reply.
			this.remote.transact(1, data, reply, 0);
			// Rethrows any exception the service recorded. It must come before reading a result,
			// because the stub writes the exception slot first.
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean checkUpdate(UpgradeRequest req) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try
		{
			data.writeInterfaceToken("hk.com.selsaza.videopen.aidl.IUpgradeService");
			// A presence flag of 1 or 0 comes before the request, so a null request sends only the
			// 0.
			if (req != null)
			{
				data.writeInt(1);
				req.writeToParcel(data, 0);
			}
			else
			{
				data.writeInt(0);
			}
			this.remote.transact(2, data, reply, 0);
			reply.readException();
			// The stub writes booleans as 1 or 0, so any nonzero int reads as true.
			return reply.readInt() != 0;
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean download(String url, String filePath) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("hk.com.selsaza.videopen.aidl.IUpgradeService");
			// The URL goes first, then the file path, in the same order as the stub's two readString
			// calls.
			data.writeString(url);
			data.writeString(filePath);
			this.remote.transact(3, data, reply, 0);
			reply.readException();
			return reply.readInt() != 0;
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void cancelUpgrade() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("hk.com.selsaza.videopen.aidl.IUpgradeService");
			this.remote.transact(4, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean isUpgrading() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("hk.com.selsaza.videopen.aidl.IUpgradeService");
			this.remote.transact(5, data, reply, 0);
			reply.readException();
			return reply.readInt() != 0;
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final long getTotalBytes() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("hk.com.selsaza.videopen.aidl.IUpgradeService");
			this.remote.transact(6, data, reply, 0);
			reply.readException();
			return reply.readLong();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final long getDownloadedBytes() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("hk.com.selsaza.videopen.aidl.IUpgradeService");
			this.remote.transact(7, data, reply, 0);
			reply.readException();
			return reply.readLong();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
}
