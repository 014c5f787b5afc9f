package net;

//下载进度监听器
public interface DownloadListener2 {
	/**
	 * 下载进度
	  *@param sumLen  //总长度
	  *@param downLen //当前 已下载的文件总长度，
	  *@param len //本次下载的长度
	 */
	public void onProgress(int sumLen, int downLen, int len);
}
