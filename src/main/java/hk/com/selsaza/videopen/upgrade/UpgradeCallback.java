package hk.com.selsaza.videopen.upgrade;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 升级系统回调
 * 
 * 
 */
public interface UpgradeCallback extends IInterface
{
	/**
	 * 升级下载进度更新回调函数
	 * 
	 * @param progress
	 *            当前进度
	 */
	public void onProgress(int progress) throws RemoteException;

	/**
	 * 下载成功后回调函数
	 */
	public void onComplete() throws RemoteException;

	/**
	 * 下载失败后回调函数
	 * 
	 * @param code
	 *            失败代码
	 * @param errString
	 *            失败原因
	 */
	public void onFailure(int code, String errString) throws RemoteException;
}
