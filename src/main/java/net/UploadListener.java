package net;

//上传进度监听器
public interface UploadListener {
	/**
	 * 上传进度
	  * @param  sumLen 总长度
	  * @param  upTotal 当前上传的总长度
	  * @param  up 本次上传的长度
	 */
	public void onProgress(int sumLen, int upTotal, int up);

}
