/*
 * A contract for starting an upgrade download, cancelling it, releasing its resources and
 * reporting whether it is running.
 */
package com.jf.qszy.ui;

public interface DownloadToUpgrader {
	
	/**下载并且升级*/
	public void downloadToUpgrade();
	
	/**如果是正在下载则取消下载*/
	public void cancelDownloading();
	
	/**释放升级过程资源*/
	public void releaseDownloading();
	
	/**是否正在下载*/
	public boolean isDownloading();
	
}
