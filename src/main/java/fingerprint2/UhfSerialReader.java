/*
 * Turns UHF reader replies read over serial into UHFTAGInfo objects. A single-tag inventory reply
 * is handed whole to UhfTagParser.parseTag, while a multi-tag EPC/TID/USER reply is first cut into
 * one slice per tag. Empty results come back as null rather than an empty list.
 */
package fingerprint2;

import com.rscja.deviceapi.UhfTagParser;
import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.ArrayList;
import java.util.Arrays;

import debugging.Logger;
import text.LogFormatter;
import util2.HexUtil;

public class UhfSerialReader extends PacketChecker {

    public UhfSerialReader() {
    }

    @Override
    public byte[] getReadTagSendData() {
        return HexUtil.hexStringToBytes("A55A0008EBE30D0A");
    }

    @Override
    public UHFTAGInfo parseInventorySingleTagData(final byte[] data) {
        logMessage("parseInventorySingleTagData 11");
        // Null or empty input throws instead of returning null.
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException();
        }
        return UhfTagParser.parseTag(data, true);
    }

    @Override
    public ArrayList<UHFTAGInfo> parseReadTagDataEPC_TID_USER(final byte[] data) {
        // At least 3 bytes are needed: a tag count, the first tag's length and one tag byte.
        if (data == null || data.length < 3) {
            return null;
        }
        final ArrayList<UHFTAGInfo> list = new ArrayList<UHFTAGInfo>();
        if (data.length > 0) {
            if (Logger.isDebug()) {
                logMessage("parseReadTagDataEPC_TID_USER 纯数据:" + HexUtil.bytesToHexString(data, data.length));
            }
            // Layout: count, first tag length, first tag, then a length byte before each later
            // tag. For {2,3,a,b,c,2,d,e}: count 2, first slice is indices 2 to 5 (a,b,c);
            // data[5]=2 gives the next slice 6 to 8 (d,e), then i reaches count-1 and the loop
            // stops.
            final int count = data[0] & 0xFF;
            int start = 2;
            int end = (data[1] & 0xFF) + 2;
            logMessage("parseReadTagDataEPC_TID_USER 标签个数：" + count);
            int nextLength;
            // i is advanced inside the body, and end moves by nextLength in the update; the loop
            // also ends once a slice would run past the data.
            for (int i = 0; i < count && data.length >= end; end = nextLength + end) {
                final byte[] tagData = Arrays.copyOfRange(data, start, end);
                final UHFTAGInfo info = UhfTagParser.parseTag(tagData, false);
                if (info != null) {
                    list.add(info);
                }
                if (Logger.isLog) {
                    logMessage("parseReadTagDataEPC_TID_USER Data:  info=" + info);
                }
                if (info != null && info.getEPC() != null) {
                    if (Logger.isLog) {
                        logMessage(LogFormatter.join("第", i, "张标签：").append(info.getEPC()).toString());
                    }
                }
                else if (Logger.isLog) {
                    logMessage("异常数据原始数据" + HexUtil.bytesToHexString(tagData, tagData.length));
                }
                // the last tag is not followed by a length byte
                if (i == count - 1) {
                    break;
                }
                // No length byte remains after this tag, so there is nothing more to read.
                if (end >= data.length) {
                    break;
                }
                nextLength = data[end] & 0xFF;
                end++;
                i++;
                start = end;
            }
        }
        // A result with no parsed tags is returned as null.
        if (list.size() > 0) {
            return list;
        }
        return null;
    }

    public UhfSerialReader(int i) {
    }
}
