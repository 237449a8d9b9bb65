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
	 * 升级出错回调函数
	 * 
	 * @param error
	 *            错误代码: 1 服务器应答不是 200, 2 检测失败, 3 下载失败, 4 空间不足
	 */
	public void onError(int error) throws RemoteException;

	/**
	 * 下载成功后回调函数
	 */
	public void onFinish() throws RemoteException;

	/**
	 * 检测升级后回调函数
	 * 
	 * @param code
	 *            0 有新版本, 否则失败代码
	 * @param message
	 *            code 为 0 时是新版本的下载地址, 否则是失败原因
	 */
	public void onCheck(int code, String message) throws RemoteException;
}
