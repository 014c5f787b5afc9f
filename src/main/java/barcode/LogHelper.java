/*
 * Writes a debug line that joins a label and a number with no separator, for example "decodeTime
 * =" and 42 give "decodeTime =42".
 */
package barcode;

import logging.Logger;

/**
 * 日志工具类
 */
public final class LogHelper {
	public static void log(String labelString, int num, String tag){
		StringBuilder stringBuilder = new StringBuilder(labelString);
		stringBuilder.append(num);
		Logger.d(tag, stringBuilder.toString());
	}
}
