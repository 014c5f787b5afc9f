/*
 * Groups static state and helpers for scanner and camera settings. These read a one-line hardware
 * description from a proc node, read and write integers in global Settings and system properties,
 * and use deprecated text files on external storage. The instance methods need setContext to be
 * called first, because each one reads the context's content resolver; the static methods need no
 * context.
 */
package scanner3;

import android.content.Context;
import android.os.Environment;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import util2.HexUtil;

@SuppressWarnings("deprecation")
public class ScanSettings {
	public static boolean DEBUG=HexUtil.debug;
	public static String TAG=HexUtil.tagPrefix+"SoftCommon";
	
	public static boolean scanEnabled = true;
    public static int scanMode = 1;
	
	
	/**
	 * Returns the first line of /proc/wtk_cameraInfo, or an empty string if the node is absent or
	 * reading fails. An empty node makes readLine yield null.
	 */
	public static String readMtkScanType(){
		Log.i(TAG,"-------ReadMTKScanType----------");

		String tempscansource = "";
		FileInputStream  file_in = null;
		InputStreamReader file_reader= null;
		BufferedReader buf_reader= null;

		try
		{
			File cameraInfoNode = new File("/proc/wtk_cameraInfo");
			if(cameraInfoNode.exists()){
				file_in = new FileInputStream("/proc/wtk_cameraInfo");
				file_reader= new InputStreamReader(file_in);
				buf_reader= new BufferedReader(file_reader,4096);

				tempscansource = buf_reader.readLine();
				Log.i(TAG,"ReadMTKScanType:"+tempscansource);
			}
		}catch(Exception ex){
			Log.i(TAG,"-------ReadMTKScanType----------ex="+ex.getMessage());
		}finally{
			try{
				if(file_in!=null)
					file_in.close();
				if(file_in!=null)
					file_reader.close();
				if(file_in!=null)
					buf_reader.close();
			}catch(Exception ex){}
		}


		return tempscansource;
	}

	public Context context = null;

	public void setContext(Context context){
		this.context = context;
	}

	public int getCameraSetting(){
		int state = Settings.Global.getInt(context.getContentResolver(),"rscja.Camera", -1);
		// The global setting is read first and -1 there means unset, so the persist.sys property
		// is consulted with the same -1 default. The result is -1 only when both are missing.
		if(state == -1){
			state = SystemProperties.getInt("persist.sys.rscja.camera", -1);
		}
		return state;
	}

	public int getFlashlightSetting(){
		int state = Settings.Global.getInt(context.getContentResolver(),"rscja.Flashlight", -1);
		if(state == -1){
			state = SystemProperties.getInt("persist.sys.rscja.flashlight", -1);
		}
		return state;
	}

	public void setScannerSetting(int state){
		// Writes the same value to a global setting and to a persist.sys property, whose key is
		// worded differently.
		Settings.Global.putInt(context.getContentResolver(),"rscja.Scanner", state);
		SystemProperties.set("persist.sys.rscja.scan", state+"");
	}

	@Deprecated
	public static String scannerIdPath=Environment.getExternalStorageDirectory()+File.separator+".2DScannerId";

	@Deprecated
	public static String cameraStatePath=Environment.getExternalStorageDirectory()+File.separator+".2DScannerCameraState";
	@Deprecated
	public static String scannerStatePath=Environment.getExternalStorageDirectory()+File.separator+".2DScannerState";
	public static boolean initialized = false;
	
	@Deprecated
	public static int readCameraState(){
		// Returns -1 when the file is missing or its first line is not an integer.
		int state=-1;
		File f=new File(cameraStatePath);//打开一个文件
		if(!f.exists()) return state;
		FileInputStream fis=null;
		InputStreamReader isr = null;
		BufferedReader reader=null;
		try {
			fis = new FileInputStream(f);
			isr = new InputStreamReader(fis);
			reader = new BufferedReader(isr);
			state=Integer.parseInt(reader.readLine()); //readLine读取的是字符串，刚刚读取的是数字字符串
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try{
				fis.close();
				isr.close();
				reader.close();
			}catch(Exception ex){}
			
		}
		return state;
	}
	
	public static void writeScannerState(int state){
		File f=new File(scannerStatePath);
		// On first use only, the file is created and made mode 0666 by running chmod in a separate
		// process. A failure here is logged, and the write below is still attempted.
		if(!f.exists()){
			try {
				f.createNewFile();
				Runtime.getRuntime().exec("chmod 0666 " + scannerStatePath );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fileOutputStream = null;
		try {
			// Opening without append truncates the file, so after a successful write it holds only
			// the latest state; for example, 1 is stored as "1\n".
			fileOutputStream = new FileOutputStream(f); //准备一个输出流
			fileOutputStream.write((state+"\n").getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fileOutputStream.close();// 关闭输出流
			} catch (Exception e) {
			}
		}
	}
}
