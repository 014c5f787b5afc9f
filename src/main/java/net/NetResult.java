/*
 * Carries the outcome of one network call: a success flag, a message, and the response bytes, or
 * null. Each construction is logged, and concatenating the byte array prints its type and identity
 * hash rather than its contents.
 */
package net;

import debugging.Logger;

//返回网络结果信息
public class NetResult {

	public String tag = "NetResult";
	public String message;
	public boolean success;
	public byte[] data;

	/**
	 * The array reference is stored as given, without a copy.
	 */
	public NetResult(boolean isSucces, String messages, byte[] data) {
		this.success = isSucces;
		this.message = messages;
		this.data = data;
		Logger.d(tag, "NetResult!  isSucces=" + isSucces + " messages=" + messages  + " data=" + data);
	}

    public void setMessage(String message){
       this.message = message;
    }

    public void setSuccess(boolean success){
       this.success = success;
    }

    public void setData(byte[] data){
       this.data = data;
    }

	public byte[] getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return success;
	}

}
