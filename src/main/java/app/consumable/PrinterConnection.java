/*
 * Declares what a printer link must provide: connecting with a PrinterDriver.PrinterParam,
 * checking and ending the connection, and sending Packet frames, raw bytes or text. It also
 * registers a parser callback for incoming data and listeners for status, progress and messages.
 */
package app.consumable;

import com.syrovia.printer.PrinterApi;
import com.syrovia.printer.PrinterDriver;

public interface PrinterConnection {

    interface MessageListener {

	void onMessage(String message);
    }

    interface ProgressListener {

	void onProgress(int nProgress);

	boolean onResult(boolean isCanceled);
    }

    /**
     * 数据输出接口，可查询当前缓冲区状态。
     */
    interface PacketSink {

	/**
	 * 写数据
	 */
	void write(byte[] bytes, boolean isPackaged);

	/**
	 * 查看当前缓冲区状态
	 */
	BufferState getState();

	/**
	 * all() builds a new array on each call, in the same order as values().
	 */
	public enum BufferState {
	    Full, Pending, Empty;

	    public static BufferState[] all() {
		return new BufferState[] { Full, Pending, Empty };
	    }
	}
    }

    boolean isConnected();

    void disconnect();

    boolean connectTo(PrinterDriver.PrinterParam param);

    void setCallback(PackageReader.PackageParser callback);

    /**
     * 输出数据包
     */
    void sendPacket(Packet packet);

    void writeText(String message);

    /**
     * 以Bytes方式写入数据
     */
    public boolean writeBytes(byte[] buf, int offset, int cnt, boolean append);

    void setStatusListener(PrinterApi.ConnectionState listener);

    String getAddress();

    boolean matches(PrinterDriver.PrinterParam at);

}
