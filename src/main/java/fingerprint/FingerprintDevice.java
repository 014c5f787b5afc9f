/*
 * Drives a fingerprint module through a device API: most wrappers send one command tagged with a
 * sequence number from nextSeq, and five operations (grab, enroll, capture, identification,
 * template verify) run on worker threads. Each worker starts its command and then polls
 * responseContinue in a loop. It reads a status word from the first four bytes of each reply and
 * ends on success, on error, or when a stop method has cleared the static running flag. Status,
 * progress and completion reports become Messages posted to a Handler, which routes them by their
 * what code to the registered callback. A start call is refused with a busy status while another
 * operation is still active. The class also holds FIPS encryption helpers, BMP file output and ID
 * and info queries.
 */
package fingerprint;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import bitmap.BitmapIndex;
import com.rscja.deviceapi.FingerprintWithFIPS;
import com.rscja.deviceapi.FingerprintWithFIPS.DataFormat;
import com.rscja.deviceapi.FingerprintWithFIPS.EnrollCallBack;
import com.rscja.deviceapi.FingerprintWithFIPS.FingerprintInfo;
import com.rscja.deviceapi.FingerprintWithFIPS.GRABCallBack;
import com.rscja.deviceapi.FingerprintWithFIPS.IdentificationCallBack;
import com.rscja.deviceapi.FingerprintWithFIPS.PtCaptureCallBack;
import com.rscja.deviceapi.FingerprintWithFIPS.TemplateVerifyCallBack;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IFingerprintWithFIPS;
import com.rscja.team.mtk.deviceapi.DeviceAPI;
import config2.DeviceConfig;
import util2.HexUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;

public class FingerprintDevice extends PoweredDevice implements IFingerprintWithFIPS {
//指纹with fips
	public static FingerprintDevice instance = null;
	/**
	 * Builds the shared instance lazily. If the constructor throws ConfigurationException, the
	 * trace is printed and null is returned, and a later call tries again.
	 */
	public static synchronized FingerprintDevice getInstance() {
		 if (instance == null) {
			 synchronized(FingerprintDevice.class) {
				 if (instance == null) {
					 try {
						instance = new FingerprintDevice();
					} catch (ConfigurationException e) {
						e.printStackTrace();
					}
				 }
			 }
		 }
		 return instance;
	}
	
	
	public static final String TAG = "FingerprintWithFIPS";
	/**
	 * Gates most Log.i calls in this class; init, free and Verify log whatever its value.
	 */
	public static boolean DEBUG = false;
	
	/**
	 * Set only by init(Context). fipsCrypt passes it to the device call only when cId is nonzero.
	 */
	public Context context = null;

	/**
	 * Created in the constructor; init and free take the device name and port from it.
	 */
	public DeviceConfig config;

	/*
	 * 用于指纹working
	 */
	public static boolean running = false;
	/**
	 * Tag sent with every device command. nextSeq yields 1, 2, ... 255, 0, 1 and so on, and init
	 * and free reset it to 0, so the first command after either uses 1.
	 */
	public char seq = 0;
	public int retryCount = 12;
	public int timeoutSec = 15;
	public int maxLength = 46;

	/**
	 * False while a worker thread's run body is active. Each start method needs running false and
	 * stopped true before it launches a new thread.
	 */
	public boolean stopped = true;

	/**
	 * 
	 * 方法说明： 设置抓取指纹数据的回调函数，所有抓取成功后的数据会通过回调函数在callBack对象中的onComplete方法回调返回
	 * 
	 * @param callBack
	 *            抓取成功后数据回调函数
	 */
	@Override
	public void setGrabCallBack(GRABCallBack callBack) {
		this.grabCallBack = callBack;
	}

	/**
	 * 方法说明：启动抓取方法，此方法会在后台中开启新线程进行抓取操作。
	 * 抓取过程中的进度会通过回调方法GRABCallBack类中的progress返回
	 */
	@Override
	public synchronized void startGRAB() {
		if(DEBUG) Log.i(TAG,"StartGRAB =>runing="+isRunning()+" ,isStop="+stopped);
		// A stop call clears running at once, but stopped stays false until the old worker
		// finishes its loop and posts its result. A restart is therefore refused until then, with
		// status 202.
		if (isRunning() || !stopped) {
			// The busy report goes through sendStatus, so it is dropped without notice when no
			// grab callback is registered.
			sendStatus(2+200, grabWhat);// 已经在执行
		} else {
      // running is set inside this synchronized method before the thread exists. A second start
      // that arrives before the thread sets stopped to false still sees the device as busy.
      setRunning(true);
			new GrabThread().start();
		}
	}

	/**
	 * 方法说明：停止抓取方法
	 */
	@Override
	public synchronized void stopGRAB() {
    // Only clears the flag. The worker sees it after its next responseContinue reply, then sends
    // cancels to the device and posts the timeout code.
    setRunning(false);// 停止抓取线程
	}

	/**
	 * 方法说明： 设置注册指纹数据的回调函数，所有采集到的数据会通过回调函数在callBack对象中的onComplete方法返回
	 * 
	 * @param callBack
	 *            采集到数据回调函数
	 */
	@Override
	public void setEnrollCallBack(EnrollCallBack callBack) {
		// Completion reports are dropped by checkCallBackMissing while this is null.
		this.enrollCallBack = callBack;
    }
    
    /**
	 * 
	 * 方法说明：启动注册方法，此方法会在后台中开启新线程进行注册操作。
	 */
	@Override
	public synchronized void startEnroll() {
			if(DEBUG) Log.i(TAG,"StartEnroll =>runing="+isRunning()+" ,isStop="+stopped);
			// Same busy rule as startGRAB; one running flag is shared by all five operations.
			if (isRunning() || !stopped) {
					sendStatus(2+200, enrollWhat);// 已经在执行
			}else {
					setRunning(true);
					new EnrollThread().start();
			}
	}

	/**
	 * 方法说明：停止注册方法
	 */
	@Override
	public synchronized void stopEnroll() {
    setRunning(false);// 停止注册线程
	}

	/**
	 * 方法说明：设置异步采集模板的回调函数，所有异步采集到的数据会通过回调函数在callBack对象中的onComplete方法返回
	 * 
	 * @param callBack 操作完成后返回数据回调
	 */
	@Override
	public void setPtCaptureCallBack(PtCaptureCallBack callBack) {
		this.ptCaptureCallBack = callBack;
	}

	/**
	 * 
	 * 方法说明：启动异步采集方法，此方法会在后台中开启新线程进行采集操作。
	 * 
	 */
	@Override
	public synchronized void startPtCapture() {
		if(DEBUG) Log.i(TAG,"StartPtCapture =>runing="+isRunning()+" ,isStop="+stopped);
		// Refused while any other operation (grab, enroll, identification or verify) is still
		// active.
		if (isRunning() || !stopped) {
			sendStatus(2+200, ptCaptureWhat);// 已经在执行
		} else {
      setRunning(true);
			new PtCaptureThread().start();
		}
	}

	/**
	 * 方法说明：停止异步采集方法
	 */
	@Override
	public synchronized void stopPtCapture() {
    setRunning(false);// 停止异步采集线程
	}

	@Override
	public void setIdentificationCallBack(IdentificationCallBack callBack) {
		// The Handler builds this callback's success flag from the index in the result code, not
		// from a payload.
		this.identificationCallBack = callBack;
	}

	/**
	 * 
	 * 方法说明：启动1:N比对方法，此方法会在后台中开启新线程进行操作。 比对结果会在回调函数identificationCallBack中的onComplete方法返回
	 */
	@Override
	public synchronized void startIdentification() {
		if(DEBUG) Log.i(TAG,"StartIdentification =>runing="+isRunning()+" ,isStop="+stopped);
		// Busy check as in startGRAB; a refusal reports status 202 under the identification what
		// code.
		if (isRunning() || !stopped) {
			sendStatus(2+200, identificationWhat);// 已经在执行
		} else {
        setRunning(true);
			new VerifyAllThread().start();
		}
	}

	/**
	 * 方法说明：停止1：N比对
	 */
	@Override
	public synchronized void stopIdentification() {
    setRunning(false);// 停止ThreadVerifyALL线程
	}

	@Override
	public void setTemplateVerifyCallBack(TemplateVerifyCallBack callBack) {
		this.templateVerifyCallBack = callBack;
	}

	/**
	 * 方法说明：启动比对，此方法会在后台中开启新线程进行比对操作。 比对结果会在回调函数templateVerifyCallBack中的onComplete方法返回
	 */
	@Override
	public synchronized void startTemplateVerify(char[] result) {
		if(DEBUG) Log.i(TAG,"StartTemplateVerify =>runing="+isRunning()+" ,isStop="+stopped);
		if (isRunning() || !stopped) {
			sendStatus(2+200, templateVerifyWhat);// 已经在执行
		} else {
      setRunning(true);
			// The caller's array goes to the thread as is. The thread reads it only when it issues
			// the Verify command.
			new TemplateVerifyThread(result).start();
		}
	}

	/**
	 * 方法说明：停止比对
	 */
	@Override
	public synchronized void stopTemplateVerify() {
    setRunning(false);// 停止比对线程
	}

	/**
	 * 说明：设置指纹的标识号,需设置的标识号必须为HEX字符串
	 * 
	 * @param id
	 *            HEX字符串
	 * @return boolean 是否设置成功
	 */
	@Override
	public synchronized boolean setID(String id) {
		// Empty or non-hex ids are refused before any device call. Otherwise HexUtil turns the
		// text into chars, and they are stored with their count cast to char. Any nonzero device
		// reply counts as failure.
		if (id == null || id.length() == 0) {
			return false;
		}
		if (!HexUtil.isHexString(id)) {
			return false;
		}
		char[] ch = HexUtil.hexStringToChars(id);
		int ret = getDeviceApi().PTSetAppData(nextSeq(), ch, (char) ch.length);
		if (ret != 0) {
			return false;
		}
		return true;
	}

	/**
	 * 说明：读取指纹的标识号,读取的标识号为HEX字符串
	 * 
	 * @return String 标识号
	 */
	@Override
	public synchronized String getID()  {
		String id = "";
		// The reply is read as bytes 0-3 status, 4-7 payload length, then the payload. For
		// example, status 0 and length 4 give bytes 8-11 as hex text. A nonzero status or a zero
		// length leaves the result as an empty string.
		byte[] data = getDeviceApi().PTGetAppData(nextSeq());
		int result = HexUtil.bytesToInt(Arrays.copyOfRange(data, 0, 4));
		if (result == 0) {
			// 获取数据的大小
			int dataLen = HexUtil.bytesToInt(Arrays.copyOfRange(data, 4, 8));
			if (dataLen > 0) {
				byte[] dataMsg = Arrays.copyOfRange(data, 8, 8 + dataLen);
				id = HexUtil.bytesToHexString(dataMsg, dataMsg.length);
			}
		}
		return id;
	}

	/**
	 * The what codes of the Handler messages, one per asynchronous operation. They must stay
	 * distinct, because the Handler and checkCallBackMissing pick the callback by comparing
	 * against them.
	 */
	public int grabWhat = 1;
	public int enrollWhat = 2;
	public int ptCaptureWhat = 3;
	public int identificationWhat = 4;
	public int templateVerifyWhat = 5;

	/**
	 * Result codes that travel as arg2 of completion messages. The Handler turns them into each
	 * callback's success flag in its own way for each operation.
	 */
	public int successCode = 0;// 成功
	public int timeoutCode = -2;// 采集停止
	public int failCode = -1;// 失败
	public int abortCode = -3;// 操作中止

	/**
	 * A null callback makes checkCallBackMissing drop every status, progress and completion
	 * message for its operation.
	 */
	public GRABCallBack grabCallBack = null;
	public EnrollCallBack enrollCallBack = null;
	public PtCaptureCallBack ptCaptureCallBack = null;
	public IdentificationCallBack identificationCallBack = null;
	public TemplateVerifyCallBack templateVerifyCallBack = null;

	/**
	 * Static accessors and setters called from the inner worker threads. setStopped returns the
	 * value it assigned.
	 */
	public static boolean setStopped(FingerprintDevice dev, boolean val) { return dev.stopped = val; }
    public static boolean setRunning(boolean val) { return running = val; }
    public static boolean isRunning() { return running; }
    public static boolean isDebug() { return DEBUG; }

	// 消息类型：进度、信息、完成
	public final int progressType = 3;
	/**
	 * The Handler switches on the literals 2, 3 and 5 rather than on these fields, so a change
	 * here must be made there too.
	 */
	public final int infoType = 2;
	public final int completeType = 5;
    
    public static int getGrabWhat(FingerprintDevice dev) { return dev.grabWhat; }
    public static GRABCallBack getGrabCallBack(FingerprintDevice dev) { return dev.grabCallBack; }
    
    public static int getEnrollWhat(FingerprintDevice dev) { return dev.enrollWhat; }
    public static EnrollCallBack getEnrollCallBack(FingerprintDevice dev) { return dev.enrollCallBack; }
    
    public static int getPtCaptureWhat(FingerprintDevice dev) { return dev.ptCaptureWhat; }
    public static PtCaptureCallBack getPtCaptureCallBack(FingerprintDevice dev) { return dev.ptCaptureCallBack; }
    
    public static int getIdentificationWhat(FingerprintDevice dev) { return dev.identificationWhat; }
    public static IdentificationCallBack getIdentificationCallBack(FingerprintDevice dev) { return dev.identificationCallBack; }
    
    public static int getTemplateVerifyWhat(FingerprintDevice dev) { return dev.templateVerifyWhat; }
    public static TemplateVerifyCallBack getTemplateVerifyCallBack(FingerprintDevice dev) { return dev.templateVerifyCallBack; }
    
    public static int getSuccessCode(FingerprintDevice dev) { return dev.successCode; }
    public static int getTimeoutCode(FingerprintDevice dev) { return dev.timeoutCode; }
    public static int getFailCode(FingerprintDevice dev) { return dev.failCode; }
    public static int getAbortCode(FingerprintDevice dev) { return dev.abortCode; }

    /**
     * Thin static forwards so the worker threads can post messages through the outer instance.
     */
    public static void dispatchComplete(FingerprintDevice dev, int what, Object msg, int arg2) {
		dev.sendComplete(what, msg, arg2);
    }
	public static void dispatchStatus(FingerprintDevice dev, int status, int what) {
		dev.sendStatus(status, what);
    }
    public static void dispatchProgress(FingerprintDevice dev, int progress, int what) {
		dev.sendProgress(progress, what);
    }

	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
	 * the instance. All callbacks run on that thread, never on the worker threads. Building the
	 * instance on a thread without a Looper throws.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == FingerprintDevice.this.getGrabWhat(FingerprintDevice.this)) {// 数据抓取操作
				GRABCallBack callBack = FingerprintDevice.this.getGrabCallBack(FingerprintDevice.this);
				if (callBack == null)
					return;
				// arg1 selects the kind: 2 is a status text, 3 is progress, 5 is completion. A
				// grab is judged a success by a non-null payload; arg2 only carries the result
				// code.
				switch (msg.arg1) {
				case 2:
					callBack.messageInfo(msg.obj.toString());
					break;
				case 3:
					callBack.progress(msg.arg2);
					break;
				case 5:
					if (msg.obj != null)
                         callBack.onComplete(true, (byte[]) msg.obj, msg.arg2);
					else
                         callBack.onComplete(false, null, msg.arg2);
					break;
				}
			} else if (msg.what == getEnrollWhat(FingerprintDevice.this)) {// 数据采集操作
				EnrollCallBack callBack = FingerprintDevice.this.getEnrollCallBack(FingerprintDevice.this);
				if (callBack == null)
					return;
				switch (msg.arg1) {
				case 2:
					callBack.messageInfo(msg.obj.toString());
					break;
				case 5:
					if (msg.obj != null)
						callBack.onComplete(true, (byte[]) msg.obj, msg.arg2, (msg.arg2 > 0 ? 0 : msg.arg2));
					else
						callBack.onComplete(false, null, msg.arg2,(msg.arg2 > 0 ? 0 : msg.arg2));
					break;
				}
			} else if (msg.what == getPtCaptureWhat(FingerprintDevice.this)) {// 数据异步采集操作
				PtCaptureCallBack callBack = FingerprintDevice.this.getPtCaptureCallBack(FingerprintDevice.this);
				if (callBack == null)
					return;
				switch (msg.arg1) {
				case 2:
					callBack.messageInfo(msg.obj.toString());
					break;
				case 5:
					if (msg.obj != null)
						callBack.onComplete(true, (byte[]) msg.obj, msg.arg2);
					else
						callBack.onComplete(false, null, msg.arg2);
					break;
				}
			} else if (msg.what == getIdentificationWhat(FingerprintDevice.this)) {// 全匹配操作
				IdentificationCallBack callBack = FingerprintDevice.this.getIdentificationCallBack(FingerprintDevice.this);
				if (callBack == null)
					return;
				switch (msg.arg1) {
				case 2:
					callBack.messageInfo(msg.obj.toString());
					break;
				case 5:
					// arg2 is either the index from the success reply or a negative code, so
					// success means arg2 >= 0. For example, arg2 7 gives (true, 7, 0) and arg2 -3
					// (abort) gives (false, -3, -3).
					callBack.onComplete((msg.arg2 >= 0), msg.arg2, (msg.arg2 > 0 ? 0 : msg.arg2));
					break;
				}
			} else if (msg.what == FingerprintDevice.this.getTemplateVerifyWhat(FingerprintDevice.this)) {// 匹配指纹操作
				TemplateVerifyCallBack callBack = FingerprintDevice.this.getTemplateVerifyCallBack(FingerprintDevice.this);
				if (callBack == null)
					return;
				switch (msg.arg1) {
				case 2:
					callBack.messageInfo(msg.obj.toString());
					break;
				case 5:
					// Success only for exactly 0, the success code; abort -3, fail -1 and timeout
					// -2 all report false.
					callBack.onComplete(msg.arg2 == 0, msg.arg2);
					break;
				}
			}
		}
	};

	/**
	 * Collects an image that the device sends in chunks and assembles it in reply order.
	 */
	public class GrabThread extends Thread {

		public int result = -1;

		public final byte[] getData() {
			if(isDebug()) Log.i(TAG,"ThreadGRAB==>getData()");
			// Chunks are appended into this fixed 100000-byte buffer, and the trimmed copy
			// returned at the end holds only resultIndex bytes.
			byte[] result = new byte[100000];
			// The start status is reported and progress is reset to 0 before polling begins.
			int iResult = FingerprintDevice.this.grab();// 采集
			dispatchStatus(FingerprintDevice.this, iResult, grabWhat);
			dispatchProgress(FingerprintDevice.this, 0, grabWhat);
			int resultIndex = 0;
			while (true) {
				byte[] temp = responseContinue();
				iResult = HexUtil.bytesToInt(Arrays.copyOfRange(temp, 0, 4));
				dispatchStatus(FingerprintDevice.this, iResult, grabWhat);
				if (iResult == 101) {// 采集到分包数据
					// For status 101, bytes 4-7 give the chunk length and the chunk itself starts
					// at byte 8. For example, length 1000 copies bytes 8-1007.
					temp = Arrays.copyOfRange(temp, 8, HexUtil.bytesToInt(Arrays.copyOfRange(temp, 4, 8)) + 8);
					for (int i = 0; i < temp.length; i++) {
						result[resultIndex++] = temp[i];
					}
					// Progress is a percentage of 95000 bytes; after 47500 bytes cent is 50. It is
					// reported only once some data has arrived.
					float cent = ((float) resultIndex / (95000)) * 100;
					if (cent > 0)
						dispatchProgress(FingerprintDevice.this, (int) cent, grabWhat);
				} else if (iResult == 0) { // 抓拍成功
					dispatchProgress(FingerprintDevice.this, 100, grabWhat);
					this.result = getSuccessCode(FingerprintDevice.this);
					return Arrays.copyOf(result, resultIndex);
				} else if (iResult < 0) {// 采集错误
								// On a negative status one cancel is sent, the fail code becomes
								// the result, and null is returned.
								responseCancel();
					this.result = getFailCode(FingerprintDevice.this);
					return null;
				} else if (iResult == 47) {// 继续等待
          
				} else {// 重新采集图片
					if (isDebug()) {
						Log.i(TAG, "ThreadGRAB==>getData() 重新采集图片");
					}
					// Any other positive status (not 0, 101 or 47) throws away the bytes collected
					// so far and resets progress to 0, so the image is rebuilt from the next
					// chunk.
					dispatchProgress(FingerprintDevice.this, 0, grabWhat);
					resultIndex = 0;
				}

        // Checked only after a reply that did not end the loop, so a stop takes effect one
        // responseContinue later. Two cancels are sent, then status 201 is reported and the
        // timeout code is returned.
        if (!running) {// 采集停止
          responseCancel();
          responseCancel();
          dispatchStatus(FingerprintDevice.this, 201, grabWhat);
          this.result = getTimeoutCode(FingerprintDevice.this);
          return null;
        }

			}

		}

		@Override
		public void run() {
			// stopped is cleared first so the start methods keep refusing while the loop runs. It
			// and running are reset only after the result has been posted.
			setStopped(FingerprintDevice.this, false);
			byte[] data = getData();
			// result is the success, fail or timeout code that getData set; data is null on
			// anything but success.
			dispatchComplete(FingerprintDevice.this, grabWhat, data, result);
			FingerprintDevice.this.stopped = true;
            running = false;
		}
	}

	public class EnrollThread extends Thread {

		public int result = -1;

		public final byte[] getData() {
			// Reset on each call so a stale value never travels with a new result.
			result = -1;

			int iResult = FingerprintDevice.this.enroll();// 采集
			dispatchStatus(FingerprintDevice.this, iResult, enrollWhat);
			while (true) {
				byte[] temp = responseContinue();
				iResult = HexUtil.bytesToInt(Arrays.copyOfRange(temp, 0, 4));
				dispatchStatus(FingerprintDevice.this, iResult, enrollWhat);
				if (iResult == 0) { // 抓拍成功
					// On success, bytes 8-11 become the result passed as arg2. The payload length
					// in bytes 4-7 is counted from byte 12. For example, length 500 copies bytes
					// 12-511.
					result = HexUtil.bytesToInt(Arrays.copyOfRange(temp, 8, 12));
					byte[] resultData = Arrays.copyOfRange(temp, 12, HexUtil.bytesToInt(Arrays.copyOfRange(temp, 4, 8)) + 12);
					return resultData;

				} else if (iResult < 0) {// 注册失败
					result = getFailCode(FingerprintDevice.this);
					if (isDebug()) {
						Log.i(TAG, "ThreadEnroll==>getData() 采集完成 失败");
					}
					// Enroll failure sends two cancels, where grab and capture failures send one.
					responseCancel();
					responseCancel();
					return null;
				}
				// Same stop handling as grab: two cancels, status 201, timeout code, null data.
				if (!running) {// 采集停止
					responseCancel();
					responseCancel();
					result = getTimeoutCode(FingerprintDevice.this);
					dispatchStatus(FingerprintDevice.this, 201, enrollWhat);
					return null;
				}
			}

		}

		@Override
		public void run() {
			setStopped(FingerprintDevice.this, false);
			byte[] data = getData();
			dispatchComplete(FingerprintDevice.this,enrollWhat, data, result);
			FingerprintDevice.this.stopped = true;
			running = false;
		}
	}

	public class PtCaptureThread extends Thread {

		public int result = -1;
		public final byte[] getData() {

			int iResult = FingerprintDevice.this.ptCapture();// 采集
			dispatchStatus(FingerprintDevice.this, iResult, ptCaptureWhat);
			while (true) {

				byte[] temp = responseContinue();
				iResult = HexUtil.bytesToInt(Arrays.copyOfRange(temp, 0, 4));
				dispatchStatus(FingerprintDevice.this, iResult, ptCaptureWhat);
				if (iResult == 0) { // 抓拍成功
					// A success reply shorter than 10 bytes is treated as a failure and followed
					// by a cancel.
					if(temp.length < 10){
						responseCancel();
						result = getFailCode(FingerprintDevice.this);
						return null;
					}
					// iResult is reused to hold the template size from bytes 4-7. For example,
					// size 512 copies bytes 8-519.
					iResult = HexUtil.bytesToInt(Arrays.copyOfRange(temp, 4, 8));

					if(isDebug()){
						Log.i(TAG, "ThreadPtCapture==>getData() result.leng="+temp.length+" templateSize="+iResult);
					}

					temp = Arrays.copyOfRange(temp, 8, iResult + 8);
					result = getSuccessCode(FingerprintDevice.this);
					return temp;
				} else if (iResult < 0) {// 采集错误
					if(isDebug()){
						Log.i(TAG, "ThreadPtCapture==>getData() 采集完成 失败");
					}
					responseCancel();
					result =  getFailCode(FingerprintDevice.this);
					return null;
				}
				// Same stop handling as the other workers: two cancels, status 201, timeout code.
				if (!running) {// 采集停止
					responseCancel();
					responseCancel();
					dispatchStatus(FingerprintDevice.this, 201, ptCaptureWhat);
					result =  getTimeoutCode(FingerprintDevice.this);
					return null;
				}
			}

		}

		@Override
		public void run() {
			setStopped(FingerprintDevice.this, false);
			byte[] data = getData();
			// Diagnostics only. Whether the callback is null is decided again inside
			// dispatchComplete.
			if(isDebug()){
				if (data == null) {
					Log.i(TAG, "ThreadPtCapture==>getData()==null");
				}else{
					Log.i(TAG, "ThreadPtCapture==>getData() data.len=" + data.length);
				}
				if(FingerprintDevice.this.ptCaptureCallBack == null){
					Log.i(TAG, "ThreadPtCapture==>ptCaptureCallBack==null");
				}
			}
			dispatchComplete(FingerprintDevice.this, ptCaptureWhat, data, result);
			FingerprintDevice.this.stopped = true;
			running = false;
		}
	}

	public class VerifyAllThread extends Thread {

		public int ThreadVerifyALL() {
			// The outcome is taken only from the polled replies, not from this call's return
			// value.
			FingerprintDevice.this.verifyALL();
			byte[] temp;
			int iResult;
			while (true) {
				temp = FingerprintDevice.this.responseContinue();
				iResult = HexUtil.bytesToInt(Arrays.copyOfRange(temp, 0, 4));
				dispatchStatus(FingerprintDevice.this, iResult, identificationWhat);
				if (iResult == 0) {// 识别成功
					// On status 0, bytes 8-11 hold the value returned as the result, which the
					// Handler reads as the matched index.
					byte[] idx = Arrays.copyOfRange(temp, 8, 12);
					iResult = HexUtil.bytesToInt(idx);
					return iResult;
				} else if (iResult == 48) {
					// Status 48 ends the loop as an abort (-3) and sends no cancel.
					return FingerprintDevice.this.abortCode;
				} else if (iResult < 0) { // 采集错误
					FingerprintDevice.this.responseCancel();
					return FingerprintDevice.this.failCode;
				}

        // Two cancels, status 201, then the timeout code (-2).
        if (!running) {// 采集停止
          FingerprintDevice.this.responseCancel();
          FingerprintDevice.this.responseCancel();
          dispatchStatus(FingerprintDevice.this, 201, identificationWhat);
          return FingerprintDevice.this.timeoutCode;
        }

			}

		}

		@Override
		public void run() {
			setStopped(FingerprintDevice.this, false);
			int result = ThreadVerifyALL();
			if(isDebug() && FingerprintDevice.this.identificationCallBack == null)
				Log.i(TAG,"ThreadVerifyALL==>verifyALLCallBack==null");
			// Identification posts no payload; the int result alone carries the outcome.
			dispatchComplete(FingerprintDevice.this, identificationWhat, null, result);
			FingerprintDevice.this.stopped = true;
			running = false;
		}
	}

	public class TemplateVerifyThread extends Thread {
		/**
		 * Holds the template to verify. Inside ThreadTemplateVerify a local int named result hides
		 * this field.
		 */
		public char[] result;

		public TemplateVerifyThread(char[] _result) {
			this.result = _result;
		}

		public int ThreadTemplateVerify(char[] temi) {
			int result;

			byte[] temp;
			// The whole array length is passed as the template length.
			FingerprintDevice.this.Verify(temi, temi.length);
			while (true) {
				temp = FingerprintDevice.this.responseContinue();
				result = HexUtil.bytesToInt(Arrays.copyOfRange(temp, 0, 4));
				dispatchStatus(FingerprintDevice.this, result, templateVerifyWhat);
				// Status 0 returns successCode, the only value the Handler reports as a match.
				if (result == 0) {
					return FingerprintDevice.this.successCode;
				} else if (result == 48) {
					return FingerprintDevice.this.abortCode;
				} else if (result < 0) {
					FingerprintDevice.this.responseCancel();
					return FingerprintDevice.this.failCode;
				}
				// Two cancels, status 201, then the timeout code.
				if (!running) {
					FingerprintDevice.this.responseCancel();
					FingerprintDevice.this.responseCancel();
					dispatchStatus(FingerprintDevice.this, 201, templateVerifyWhat);
					return FingerprintDevice.this.timeoutCode;
				}
			}

		}

		@Override
		public void run() {
			setStopped(FingerprintDevice.this, false);
			int result = ThreadTemplateVerify(this.result);
			if(isDebug() && FingerprintDevice.this.templateVerifyCallBack == null)
				Log.i(TAG,"ThreadTemplateVerify==>templateVerifyCallBack==null");
			dispatchComplete(FingerprintDevice.this, templateVerifyWhat, null, result);
			FingerprintDevice.this.stopped = true;
			running = false;
		}
	}

	/**
	 * Synchronized so commands issued from the caller's thread and from a worker never take the
	 * same value at once. When the char passes 0xFF it is wrapped to 0.
	 */
	public final synchronized char nextSeq() {
		if(++seq > 0xFF)
			seq = 0x00;
		return seq;
	}

	/**
	 * DeviceConfig.createFingerprint may throw ConfigurationException, which getInstance catches.
	 */
	public FingerprintDevice() throws ConfigurationException {
		super();
		config = DeviceConfig.createFingerprint();
	}

	/**
	 * Every device command in this class goes through this accessor.
	 */
	public DeviceAPI getDeviceApi() {
		return DeviceAPI.a();
	}

	/**
	 * Returns true when the callback for the given what code is null. An unknown what code returns
	 * false, so its message is posted and then matched by no branch of the Handler.
	 */
	public final boolean checkCallBackMissing(int what) {
		if(what == FingerprintDevice.this.grabWhat && FingerprintDevice.this.grabCallBack == null) {
			if(DEBUG) Log.i(TAG, "what==iGRAB && grabCallBack==null");
			return true;
		}
		else if(what == FingerprintDevice.this.enrollWhat && FingerprintDevice.this.enrollCallBack == null) {
			if(DEBUG) Log.i(TAG, "what==iENROLLL && enrollCallBack==null");
			return true;
		}
		else if(what == FingerprintDevice.this.ptCaptureWhat && FingerprintDevice.this.ptCaptureCallBack == null) {
			if(DEBUG) Log.i(TAG, "what==iPTCAPTURE && ptCaptureCallBack==null");
			return true;
		}
		else if(what == FingerprintDevice.this.identificationWhat && FingerprintDevice.this.identificationCallBack == null) {
			if(DEBUG) Log.i(TAG, "what==iIDENTIFICATION && identificationCallBack==null");
			return true;
		}
		else if(what == FingerprintDevice.this.templateVerifyWhat && FingerprintDevice.this.templateVerifyCallBack == null) {
			if(DEBUG) Log.i(TAG, "what==iTEMPLATEVERIFY && templateVerifyCallBack==null");
			return true;
		}
		return false;
	}

	public final void sendComplete(int what, Object msg, int arg2) {
		if(checkCallBackMissing(what))
			return;

		// arg1 marks a completion, arg2 carries the result code and obj the payload, which may be
		// null.
		Message localMsg = Message.obtain();
		localMsg.arg1 = completeType;
		localMsg.arg2 = arg2;
		localMsg.obj = msg;
		localMsg.what = what;
		handler.sendMessage(localMsg);
	}
	/**
	 * obj holds the text from FingerprintWithFIPS.getStatusMsg, which the Handler passes to
	 * messageInfo through toString.
	 */
	public final void sendStatus(int iStatus, int what) {
		if(checkCallBackMissing(what))
			return;

		if(DEBUG) Log.i(TAG, "iStatus=" + iStatus);
		Message localMsg = Message.obtain();
		localMsg.arg1 = infoType;
		localMsg.what = what;
		localMsg.obj = FingerprintWithFIPS.getStatusMsg(iStatus);
		handler.sendMessage(localMsg);
	}
	public final void sendProgress(int progress, int what) {
		if(checkCallBackMissing(what))
			return;

		if(DEBUG) Log.i(TAG, "progress=" + progress);
		// Progress goes in arg2 and obj is left unset; only the grab branch of the Handler handles
		// type 3.
		Message localMsg = Message.obtain();
		localMsg.arg1 = progressType;
		localMsg.arg2 = progress;
		localMsg.what = what;
		handler.sendMessage(localMsg);
	}

	/**
	 * 
	 * 方法说明：fips 加密解密
	 * 
	 * @param data
	 *            待处理的数据
	 * @param len
	 *            待处理数据长度
	 * @param mode
	 *            解密加密模式 0 加密 1解密
	 * @param cipherKey
	 *            加密key
	 * @param cipherKeyLen
	 *            加密key长度
	 * @param cId
	 *            0 使用普通接口，非0 使用带芯片ID的接口
	 * @return 返回处理后的数据
	 */
	public final byte[] fipsCrypt(byte[] data, int len, byte mode, byte[] cipherKey, int cipherKeyLen, int cId) {
		// Sends the data to the device in blocks of 8 bytes with the given key and mode, and
		// returns the payload cut from the reply.
		byte[] dest;
		byte[] result = null;
		// Null data or key, or len <= 0, returns null before any device call.
		if (data == null || len <= 0 || cipherKey == null)
			return result;
		// A len that is not a multiple of 8 is zero-padded up to the next multiple. For example,
		// len 13 gives 16 bytes with bytes 13-15 set to 0.
		if (len % 8 != 0) {
			// 补齐到8字节的整数倍
			dest = new byte[len + 8 - (len % 8)];
			for (int i = 0; i < dest.length; i++) {
				if (i < data.length)
					dest[i] = data[i];
				else
					dest[i] = 0;
			}
			// cId 0 selects the plain call; any other value selects the variant that also receives
			// context and cId.
			if (cId == 0)
				result = getDeviceApi().fips_encryption_decryption(dest, dest.length, cipherKey, cipherKey.length, mode);
			else
				result = getDeviceApi().fips_encryption_decryption_EX( dest, dest.length, cipherKey, cipherKey.length, mode, context, cId);
		} else {
			// In this branch len only selects the branch; the whole data array is sent with
			// data.length.
			if (cId == 0)
				result = getDeviceApi().fips_encryption_decryption(data, data.length, cipherKey, cipherKey.length, mode);
			else
				result = getDeviceApi().fips_encryption_decryption_EX(data, data.length, cipherKey, cipherKey.length, mode, context, cId);
		}

		// Reply layout: byte 0 is the status, bytes 1-2 the length (byte 1 times 256 plus byte 2
		// unsigned), and the payload starts at byte 3. For example, bytes 0x00 0x10 copy bytes
		// 3-18.
		if (result[0] == 0) {
			return Arrays.copyOfRange(result, 3, result[1] * 256 + (result[2] & 0xff) + 3);
		}

		return null;
	}

	/**
	 * 
	 * 方法说明：fips加密
	 * 
	 * @param data
	 *            待加密的数据
	 * @param len
	 *            待加密数据长度
	 * 
	 * @return 返回加密后的数据
	 * 
	 */
	@Deprecated
	public byte[] encryptWithCid(byte[] data, int len) {
		// The key is the hex CID text from readCid turned into bytes. An empty read returns null;
		// otherwise the call uses mode 0 with cId 1.
		String uid = readCid();
		if (uid == null || uid.length() <= 0)
			return null;
		byte[] cipherKey = HexUtil.hexStringToBytes(uid);
		return fipsCrypt(data, len, (byte) 0, cipherKey, cipherKey.length, 1);
	}

	/**
	 * 
	 * 方法说明：fips加密
	 * 
	 * @param data
	 *            待加密的数据
	 * @param len
	 *            待加密数据长度
	 * @param strKey
	 *            加密key
	 * @return 返回加密后的数据
	 * 
	 */
	@Deprecated
	public byte[] encryptWithString(byte[] data, int len, String strKey) {
		byte[] key = null;
		if (strKey == null || strKey.length() < 0)
			return null;
		// Each char is cast to byte, keeping its low 8 bits; 'A' becomes 0x41.
		char[] charKey = strKey.toCharArray();
		key = new byte[charKey.length];
		for (int i = 0; i < charKey.length; i++) {
			key[i] = (byte) charKey[i];
		}
		return fipsCrypt(data, len, (byte) 0, key, key.length, 0);
	}

	/**
	 * 
	 * 方法说明：fips解密
	 * 
	 * @param data
	 *            待解密的数据
	 * @param len
	 *            待解密数据长度
	 * 
	 * @return 返回解密后的数据
	 * 
	 */
	@Deprecated
	public byte[] decryptWithCid(byte[] data, int len) {
		// Same CID key as encryptWithCid, with mode 1.
		String uid = readCid();
		if (uid == null || uid.length() <= 0)
			return null;
		byte[] cipherKey = HexUtil.hexStringToBytes(uid);
		return fipsCrypt(data, len, (byte) 1, cipherKey, cipherKey.length, 1);
	}

	/**
	 * 
	 * 方法说明：fips解密
	 * 
	 * @param data
	 *            待解密的数据
	 * @param len
	 *            待解密数据长度
	 * @param key
	 *            解密key
	 * @return 返回解密后的数据
	 * 
	 */
	@Deprecated
	public byte[] decryptWithKey(byte[] data, int len, byte[] key) {
		// Accepts only an 8-byte key, then decrypts through the plain call with cId 0.
		if (key == null || key.length != 8)
			return null;
		return fipsCrypt(data, len, (byte) 1, key, key.length, 0);
	}

	/**
	 * 
	 * 方法说明：fips解密
	 * 
	 * @param data
	 *            待解密的数据
	 * @param len
	 *            待解密数据长度
	 * @param strKey
	 *            解密key
	 * @return 返回解密后的数据
	 * 
	 */
	@Deprecated
	public byte[] decryptWithString(byte[] data, int len, String strKey) {
		byte[] key = null;
		if (strKey == null || strKey.length() < 0)
			return null;
		// The key is built the same way as in encryptWithString, then used with mode 1.
		char[] charKey = strKey.toCharArray();
		key = new byte[charKey.length];
		for (int i = 0; i < charKey.length; i++) {
			key[i] = (byte) charKey[i];
		}
		return fipsCrypt(data, len, (byte) 1, key, key.length, 0);

	}

    @Override
    public synchronized boolean init(Context context) {
		// Any result of 0 or above counts as success and sets the power flag. seq is reset
		// whatever the result.
		int ret = getDeviceApi().PTInit(config.getDeviceName(), config.getPort());
		seq = 0x00;
		this.context = context;
		if (ret > -1) {
			Log.i(TAG, "init() succ");
			setPowerOn(true);
			return true;
		} else {
			Log.e(TAG, "init() err:" + ret);
			return false;
		}
    }

    @Override
    public synchronized boolean init() {
		// Same as init(Context), but leaves context untouched.
		int ret = getDeviceApi().PTInit(config.getDeviceName(), config.getPort());
		seq = 0x00;
		if (ret > -1) {
			Log.i(TAG, "init() succ");
			setPowerOn(true);
			return true;
		} else {
			Log.e(TAG, "init() err:" + ret);
			return false;
		}
    }

    @Override
    public synchronized boolean free() {
		// Unlike init, only exactly 0 counts as success. seq is reset in every case.
		int ret = getDeviceApi().PTExit(config.getDeviceName());
		seq = 0x00;
		if (ret == 0){
			Log.i(TAG, "free() succ");
			setPowerOn(false);
			return true;
		} else {
			Log.e(TAG, "free() err:" + ret);
			return false;
		}
    }

	/**
		 * 方法名：boolean generateImg(byte[] imgData, String imgFilePath)
		 * 方法说明：将指纹原始数据以bmp图片的格式存储到指定文件
		 * @param imgData 指纹原始数据
		 * @param imgFilePath 存储bmp图片的文件路径
		 * @return boolean 是否生成成功
		 */
		@Override
		public boolean generateImg(byte[] imgData, String imgFilePath){
		// Rejects null or empty data and an empty path. Otherwise it writes an 8-bit greyscale BMP
		// that is 256 pixels wide.
		if(imgData == null || imgData.length == 0 || imgFilePath == null || imgFilePath.isEmpty()){
				return false;
		}else{
				int image_width = 256;
				// The height is truncated division. For example, 92160 bytes give 360 rows and a
				// file of 1078 + 92160 = 93238 bytes.
				int image_height = imgData.length/256;
				// 1078 is the 54-byte header plus a palette of 256 entries of 4 bytes each.
				byte[] bmpImg = new byte[1078+imgData.length];
				// 位图位置0-1 (42 4D)
				bmpImg[0] = 0x42;
				bmpImg[1] = 0x4D;
				// 位图位置2-5 文件大小
				byte[] bt = HexUtil.intToBytes(1078+imgData.length);
				for (int i = 0; i < 4; i++)
					bmpImg[2 + i] = bt[3 - i];
				// 位图位置6-9
				bmpImg[6] = bmpImg[7] = bmpImg[8] = bmpImg[9] = 0;
				// 位图位置10-13 数据偏移
				bt = HexUtil.intToBytes(1078);
				for (int i = 0; i < 4; i++)
					bmpImg[10 + i] = bt[3 - i];

				// 位图位置14-17 信息头大小
				bt = HexUtil.intToBytes(40);
				for (int i = 0; i < 4; i++)
					bmpImg[14 + i] = bt[3 - i];
				// 位图位置18-21 位图宽度
				bt = HexUtil.intToBytes(image_width);
				for (int i = 0; i < 4; i++)
					bmpImg[18 + i] = bt[3 - i];
				// 位图位置22-25 位图高度
				bt = HexUtil.intToBytes(image_height);
				for (int i = 0; i < 4; i++)
					bmpImg[22 + i] = bt[3 - i];
				// 位图位置26-27
				bmpImg[26] = 0x01;
				bmpImg[27] = 0x00;
				// 位图位置28-29 位图像素
				bmpImg[28] = 0x08;
				bmpImg[29] = 0x00;
				bmpImg[30] = 0x00;// 位图位置30-33
				bmpImg[31] = 0x00;
				bmpImg[32] = 0x00;
				bmpImg[33] = 0x00;
				// 写图片信息
				for (int i = 0; i < 4; i++)
					bmpImg[34 + i] = 0x00;
				for (int i = 0; i < 16; i++)
					bmpImg[38 + i] = 0;

				// The palette starts at byte 54. Entry i sets blue, green and red to i and the
				// reserved byte to 0, giving a grey ramp.
				int index = 54;
				// 灰度调色版 BGRA 256 依次存放
				for (int i = 0; i < 256; i++) {
					bmpImg[index++] = (byte) i;
					bmpImg[index++] = (byte) i;
					bmpImg[index++] = (byte) i;
					bmpImg[index++] = (byte) 0;
				}
				//图片数据
				for (int i = 0; i < image_height; i++) {
					for (int j = 0; j < image_width; j++) {
						// BMP rows are stored bottom-up, so output row i takes source row
						// height-1-i. For example, with height 360, row 0 reads from source offset
						// 92160 - 256 = 91904.
						bmpImg[BitmapIndex.index(i, image_width, 1078, j)] = imgData[imgData.length-(i+1)*image_width + j];
					}
				}
				return writeFile(imgFilePath, bmpImg);
		}
}
	/**
	 * 将数据写入文件
	 *
	 * @param path 文件路径
	 * @param content 写入的数据
	 */
	public final boolean writeFile(String path, byte[] content) {
		OutputStream output = null;
		try {
			File f = new File(path);
			if (!f.exists()) {
				f.createNewFile();
			}
			output = new FileOutputStream(f);
			try {
				output.write(content, 0, content.length);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		return false;
	}

    @Override
    public synchronized int deleteAllFingers() {
		// The device result code is returned unchanged.
		return getDeviceApi().PTDeleteAllFingers(nextSeq());
    }

    @Override
    public synchronized int Verify(char[] mi, int miLen) {
		// Logged whatever the value of DEBUG.
		Log.i(TAG,"Verify(char[] data, int len)");
		int result = getDeviceApi().PTVerify(nextSeq(), mi, miLen);
				return result;
    }

    @Override
    public synchronized int verifyALL() {
		// Only starts the 1:N search; VerifyAllThread polls for its outcome.
		int result = getDeviceApi().PTVerifyALL(nextSeq());
		return result;
    }

    @Override
    public synchronized int enroll() {
		int result = getDeviceApi().PTEnroll(nextSeq());
		return result;
    }

    @Override
    public synchronized int getFingersCount() {
		// On status 0, bytes 8-11 hold the count; any other status returns -1.
		byte[] data = getDeviceApi().PTListAllFingers(nextSeq());
		if (HexUtil.bytesToInt(Arrays.copyOfRange(data, 0, 4)) == 0) {
		return HexUtil.bytesToInt(Arrays.copyOfRange(data, 8, 12));
	}

		return -1;
    }

    @Override
    public synchronized int ptCapture() {

		int result = getDeviceApi().PTCapture(nextSeq());
		return result;
    }

    @Override
    public synchronized byte[] responseContinue() {
		byte[] result = getDeviceApi().PTResponseContinue(nextSeq());
		return result;
    }

    @Override
    public synchronized int responseCancel() {
		return getDeviceApi().PTGUICancel(nextSeq());
    }

   

    @Override
    public synchronized byte[] ptConvertTemplateEx(DataFormat type, byte[] data, int len) {
		
		// The default equals the ANSI value, so a null or unmatched type is sent as ANSI.
		byte ty = 16;// 模板格式类型值
		if (type == DataFormat.ANSI) {
			ty = 0x10;
		} else if (type == DataFormat.ISO_FMR) {
			ty = 0x11;
		} else if (type == DataFormat.ISO_FMC_NORMAL) {
			ty = 0x12;
		} else if (type == DataFormat.ISO_FMC_COMPACT) {
			ty = 0x13;
		}
		byte[] result = getDeviceApi().PTConvertTemplateEx((byte) nextSeq(), ty, data, len);
		// On status 0, bytes 4-7 give the template length and the template starts at byte 8. Any
		// other status returns null.
		if (HexUtil.bytesToInt(Arrays.copyOfRange(result, 0, 4)) == 0) {// 参数正确
			int dataLen = HexUtil.bytesToInt(Arrays.copyOfRange(result, 4, 8));
			result = Arrays.copyOfRange(result, 8, dataLen + 8);
			return result;
		}
		return null;

    }

    @Override
    public boolean isPowerOn() {
		// Reads the flag that init sets to true and free sets to false through setPowerOn.
		return this.powerOn;
    }

    @Override
    public synchronized int grab() {
		// Only starts the capture; GrabThread collects the chunks through responseContinue.
		int result = getDeviceApi().PTGrab(nextSeq());
		return result;

    }

	/**
	 * 读取存储芯片的CID
	 */
	public final String readCid() {
		// Starts a shell, asks it to print the CID file for the mmc1 device, and keeps the first
		// output line. An empty reply or an IOException leaves the result as an empty string.
		String uid = "";
		Process process = null;
		OutputStream os = null;
		BufferedReader reader = null;
		try {
			process = Runtime.getRuntime().exec("sh");
			os = process.getOutputStream();
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			if (os != null) {
				os.write("cat /sys/class/mmc_host/mmc*/mmc1:*/cid".getBytes());
				os.write("\n".getBytes());
				os.flush();
				// Sending exit lets the shell end after the cat command finishes.
				os.write("exit\n".getBytes());
				os.flush();
				String reply = reader.readLine();
				if (reply != null && reply.length() > 0) {
					uid = reply;
				}
			}
		} catch (IOException e) {
			Log.d(TAG, "IOException " + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if(reader != null)
					reader.close();
				if (os != null)
					os.close();
			} catch (Exception e) {

			}
		}
		return uid;
	}

    @Override
    public synchronized FingerprintInfo getPTInfo() {

		// On status 0 with at least 12 bytes, bytes 8-11 carry the version. If byte 11 is 5 and
		// byte 10 is 0, a fixed label is used; otherwise the four bytes are shown as hex in
		// reverse order. The ID is read in every case, which is a second device command.
		FingerprintInfo fi = new FingerprintInfo();

		byte[] data = getDeviceApi().PTInfo(nextSeq());
		// 获取指纹功能的相关信息
		if (HexUtil.bytesToInt(Arrays.copyOfRange(data, 0, 4)) == 0) {
			if (data.length >= 12) {
				data = Arrays.copyOfRange(data, 8, 12);
				if ((data[3] & 0xFF) == 0x5 && (data[2] & 0xFF) == 0x0) {// 特定固件版本
					fi.setVersions("TCETC1(TCD58v3)");
				} else {
					// 小端改大端
					byte[] bt = new byte[4];
					for (int i = 0; i <= 3; i++) {
						bt[i] = data[3 - i];
					}
					fi.setVersions(HexUtil.bytesToHexString(bt, bt.length));
				}

			}
		}
		fi.setId(getID());

		return fi;
    }

    @Override
    public int storeFinger(byte[] data) {
        // A null template throws before any device call. Any negative device result is collapsed
        // to -1, and other values are returned unchanged.
        if (data == null)
            throw new IllegalArgumentException("templateData error");
        int result = getDeviceApi().PTStoreFinger((byte) nextSeq(), data);
        if (result < 0)
            result = -1;
        return result;
    }


}
