package hk.com.selsaza.videopen.upgrade;

import android.os.IInterface;
import android.os.RemoteException;

import hk.com.selsaza.videopen.parcel.UpgradeRequest;

/**
 * 升级系统提供的service
 * 
 * 
 */
public interface UpgradeService extends IInterface
{
	/**
	 * 注册升级回调函数
	 * 
	 * @param callback
	 *            回调函数
	 */
	public void registerCallback(UpgradeCallback callback) throws RemoteException;

	/**
	 * 开始下载服务器端文件, 结果由 onFinish 或 onError 回调
	 * 
	 * @param url
	 *            下载地址
	 * @param filePath
	 *            保存路径
	 * @return 总是 true
	 */
	public boolean download(String url, String filePath) throws RemoteException;

	/**
	 * 检测是否有升级版本, 结果由 onCheck 或 onError 回调
	 * 
	 * @param req
	 *            升级请求
	 * @return 总是 true
	 */
	public boolean checkUpdate(UpgradeRequest req) throws RemoteException;

	/**
	 * 取消服务
	 */
	public void cancelUpgrade() throws RemoteException;

	/**
	 * 获取是否在下载
	 * 
	 * @return 是否在下载
	 */
	public boolean isUpgrading() throws RemoteException;

	/**
	 * 获取文件总大小
	 * 
	 * @return 文件总大小
	 */
	public long getTotalBytes() throws RemoteException;

	/**
	 * 获取已下载文件大小
	 * 
	 * @return 已下载文件大小
	 */
	public long getDownloadedBytes() throws RemoteException;
}
