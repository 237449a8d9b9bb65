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
	 * 检测是否有升级版本
	 * 
	 * @param ip
	 *            服务器ip
	 * @param port
	 *            服务器端口
	 * @return true 检测到升级 false 未检测到升级
	 */
	public boolean checkUpdate(String ip, String port) throws RemoteException;

	/**
	 * 开始下载服务器端文件
	 * 
	 * @param req
	 *            升级请求
	 * @return true 下载成功 false 下载失败
	 */
	public boolean startUpgrade(UpgradeRequest req) throws RemoteException;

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
