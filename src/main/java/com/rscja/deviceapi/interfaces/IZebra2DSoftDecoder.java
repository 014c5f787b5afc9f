/*
 * Declares the operations a 2D soft barcode decoder exposes: opening and closing it with an
 * Android Context, reading and writing numeric or string parameters, starting and stopping single
 * or hands-free scans, a timeout, firmware update, and results or last images delivered through
 * BarcodeScanner callbacks.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;

import scan.BarcodeScanner;

public abstract interface IZebra2DSoftDecoder
{
  public abstract void close();
  
  /**
   * Reports its outcome as an int code, unlike the boolean-returning setters.
   */
  public abstract int fWUpdate(String path, boolean updateFlag, boolean resetFlag);
  
  public abstract void getLastDecImage(BarcodeScanner.DecodeImageCallback imageCallback);
  
  public abstract int getNumParameter(int paramNum);
  
  public abstract String getStrParameter(int paramNum);
  
  public abstract String getStrProperty(int propertyNum);
  
  public abstract boolean isOpen();
  
  public abstract boolean open(Context context);
  
  public abstract void setBackgroundThreadCallback(boolean enable);
  
  public abstract void setDecodeCallback(BarcodeScanner.DecodeCallback2 decodeCallback);
  
  /**
   * Overloaded so a parameter can take an int or a String value, matching getNumParameter and
   * getStrParameter.
   */
  public abstract boolean setParameter(int paramNum, int paramValue);
  
  public abstract boolean setParameter(int paramNum, String paramValue);
  
  public abstract void setTimeOut(int timeout);
  
  public abstract boolean startHandsFree();
  
  public abstract boolean startScan();
  
  public abstract boolean stopHandsFree();
  
  public abstract void stopScan();
}
