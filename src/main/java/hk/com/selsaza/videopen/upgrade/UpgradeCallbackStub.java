package hk.com.selsaza.videopen.upgrade;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 升级系统回调的本地端(服务器端)处理
 * 
 * 
 */
public abstract class UpgradeCallbackStub extends Binder implements UpgradeCallback
{
	public UpgradeCallbackStub()
	{
		// This descriptor must match the one the caller writes with writeInterfaceToken, or
		// enforceInterface rejects the call.
		this.attachInterface(this, "hk.com.selsaza.videopen.aidl.IUpgradeCallback");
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
				reply.writeString("hk.com.selsaza.videopen.aidl.IUpgradeCallback");
				return true;
			}
			// Codes 1 to 3 must stay in step with the caller's numbering: 1 error, 2 finish, 3 check.
			case 1:
			{
				data.enforceInterface("hk.com.selsaza.videopen.aidl.IUpgradeCallback");
				this.onError(data.readInt());
				reply.writeNoException();
				return true;
			}
			case 2:
			{
				data.enforceInterface("hk.com.selsaza.videopen.aidl.IUpgradeCallback");
				this.onFinish();
				reply.writeNoException();
				return true;
			}
			case 3:
			{
				data.enforceInterface("hk.com.selsaza.videopen.aidl.IUpgradeCallback");
				// Arguments are read in the order they were written: the code first, then
				// the message.
				this.onCheck(data.readInt(), data.readString());
				reply.writeNoException();
				return true;
			}
			default:
			{
				return super.onTransact(code, data, reply, flags);
			}
		}
	}
}
