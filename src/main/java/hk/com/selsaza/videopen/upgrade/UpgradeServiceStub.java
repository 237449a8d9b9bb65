/*
 * Receives UpgradeService calls that arrive through a Binder and hands them to the concrete
 * methods a subclass supplies. For each call, onTransact checks the interface token and reads the
 * arguments in the order UpgradeServiceProxy wrote them. It then calls the method and writes the
 * exception slot, followed by any result. asInterface is the entry point for callers that hold a
 * binder. It returns the object itself when it lives in the same process and wraps the binder in
 * UpgradeServiceProxy otherwise.
 */
package hk.com.selsaza.videopen.upgrade;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import hk.com.selsaza.videopen.parcel.UpgradeRequest;

/**
 * 升级系统提供的service的本地端(服务器端)处理
 * 
 * 
 */
public abstract class UpgradeServiceStub extends Binder implements UpgradeService
{
	public UpgradeServiceStub()
	{
		// Registers this object under the descriptor so that queryLocalInterface in asInterface
		// finds it for in-process callers.
		this.attachInterface(this, "hk.com.selsaza.videopen.aidl.IUpgradeService");
	}

	public static UpgradeService asInterface(IBinder obj)
	{
		// A null binder gives null rather than a proxy.
		if (obj == null)
		{
			return null;
		}
		IInterface iface = obj.queryLocalInterface("hk.com.selsaza.videopen.aidl.IUpgradeService");
		// A caller in the same process gets the service object directly, so its calls skip
		// parceling.
		if (iface != null && iface instanceof UpgradeService)
		{
			return ((UpgradeService) iface);
		}
		return new UpgradeServiceProxy(obj);
	}

	@Override
	public IBinder asBinder()
	{
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		switch (code)
		{
			case INTERFACE_TRANSACTION:
			{
				reply.writeString("hk.com.selsaza.videopen.aidl.IUpgradeService");
				return true;
			}
			// Codes 1 to 7 must match UpgradeServiceProxy exactly. Note that 2 is checkUpdate and
			// 3 is download, which is not the interface's declaration order.
			case 1:
			{
				// enforceInterface throws SecurityException if the token the caller wrote differs
				// from this descriptor.
				data.enforceInterface("hk.com.selsaza.videopen.aidl.IUpgradeService");
				UpgradeCallback callback = null;
				IBinder binder = data.readStrongBinder();
				if (binder != null)
				{
					// 本地回调直接使用，远程回调通过代理调用
					IInterface iface = binder.queryLocalInterface("hk.com.selsaza.videopen.aidl.IUpgradeCallback");
					callback = iface != null && iface instanceof UpgradeCallback ? (UpgradeCallback) iface
							: new UpgradeCallbackProxy(binder);
				}
				this.registerCallback(callback);
				reply.writeNoException();
				return true;
			}
			case 2:
			{
				data.enforceInterface("hk.com.selsaza.videopen.aidl.IUpgradeService");
				// Reads the presence flag the proxy wrote. A 0 gives a null request, and nothing
				// more is read.
				UpgradeRequest req = data.readInt() != 0 ? (UpgradeRequest) UpgradeRequest.CREATOR.createFromParcel(data)
						: null;
				boolean ret = this.checkUpdate(req);
				reply.writeNoException();
				// Booleans go out as 1 or 0 after the exception slot, matching the proxy's
				// readException followed by readInt.
				reply.writeInt(ret ? 1 : 0);
				return true;
			}
			case 3:
			{
				data.enforceInterface("hk.com.selsaza.videopen.aidl.IUpgradeService");
				// Java evaluates arguments left to right, so the first string read is the URL and
				// the second is the file path.
				boolean ret = this.download(data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(ret ? 1 : 0);
				return true;
			}
			case 4:
			{
				data.enforceInterface("hk.com.selsaza.videopen.aidl.IUpgradeService");
				this.cancelUpgrade();
				reply.writeNoException();
				return true;
			}
			case 5:
			{
				data.enforceInterface("hk.com.selsaza.videopen.aidl.IUpgradeService");
				boolean ret = this.isUpgrading();
				reply.writeNoException();
				reply.writeInt(ret ? 1 : 0);
				return true;
			}
			case 6:
			{
				data.enforceInterface("hk.com.selsaza.videopen.aidl.IUpgradeService");
				long ret = this.getTotalBytes();
				reply.writeNoException();
				reply.writeLong(ret);
				return true;
			}
			case 7:
			{
				data.enforceInterface("hk.com.selsaza.videopen.aidl.IUpgradeService");
				long ret = this.getDownloadedBytes();
				reply.writeNoException();
				reply.writeLong(ret);
				return true;
			}
			default:
			{
				// Unknown codes fall to Binder's default handling.
				return super.onTransact(code, data, reply, flags);
			}
		}
	}
}
