/*
 * Holds one tag read as its EPC bytes plus one RSSI byte, exposed as public fields and getters.
 */
package com.android.hdhe.uhf.readerInterface;

public class TagModel {

	public byte[] mEpcBytes;

	public byte mRssi;

	public TagModel(byte[] epcBytes, byte rssi) {
		super();
		this.mEpcBytes = epcBytes;
		this.mRssi = rssi;
	}

	public byte[] getmEpcBytes() {
		return mEpcBytes;
	}

	public byte getmRssi() {
		return mRssi;
	}


}
