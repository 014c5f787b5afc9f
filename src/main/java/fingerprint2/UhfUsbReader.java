/*
 * Parses UHF replies that arrive over USB by first unwrapping each frame with a native DeviceAPI
 * call, then handing the payload to UhfDecoder.UhfFrameParser.parseTag. Unwrapped replies start
 * with a status byte, 0 for success, and a length byte. Multi-tag payloads are split as count,
 * first length, then tags each preceded by a length byte. One shared instance comes from
 * getInstance.
 */
package fingerprint2;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import java.util.ArrayList;
import java.util.Arrays;

import util2.HexUtil;

public class UhfUsbReader extends UhfProtocolParserLegacy {
    public static UhfUsbReader instance;

    public UhfUsbReader() {
    }

    /**
     * Creates the single instance on first use through the int constructor.
     */
    public static synchronized UhfUsbReader getInstance() {
        UhfUsbReader uhfUsbReader;
        synchronized (UhfUsbReader.class) {
            if (instance == null) {
                synchronized (UhfUsbReader.class) {
                    if (instance == null) {
                        instance = new UhfUsbReader(0);
                    }
                }
            }
            uhfUsbReader = instance;
        }
        return uhfUsbReader;
    }

    @Override
    public byte[] getReadTagSendData() {
        return HexUtil.hexStringToBytes("A55A0008EBE30D0A");
    }

    @Override
    public UHFTAGInfo parseInventorySingleTagData(byte[] data) {
        // Null or empty input throws rather than returning null.
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException();
        }
        byte[] recvData = DeviceAPI.getInstance().UHFInventorySingleRecvData(data, data.length);
        logDebug("解析后的数据:");
        logData(data);
        if (recvData == null || recvData.length < 2 || recvData[0] != 0) {
            return null;
        }
        int length = recvData[1] & 255;
        // Arrays.copyOfRange pads with zeros when length+2 exceeds the reply; for a 4-byte reply
        // with length 5, the slice is 5 bytes, the last 3 zero.
        return UhfDecoder.UhfFrameParser.parseTag(Arrays.copyOfRange(recvData, 2, length + 2), true);
    }

    @Override
    public ArrayList<UHFTAGInfo> parseReadTagDataEPC_TID_USER(byte[] data) {
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException();
        }
        byte[] recvData = DeviceAPI.getInstance().UHFUSBGetTagsDataRecvData(data, data.length);
        ArrayList<UHFTAGInfo> arrayList = new ArrayList<>();
        // A missing, empty or non-zero-status reply gives null.
        if (recvData == null || recvData.length == 0 || recvData[0] != 0) {
            if (arrayList.size() > 0) {
                return arrayList;
            }
            return null;
        } else if (recvData.length < 2 || recvData.length < (recvData[1] & 255) + 4) {
            return null;
        } else {
            byte[] tagsData = Arrays.copyOfRange(recvData, 2, (recvData[1] & 255) + 4);
            // For tagsData {1,2,a,b}: count 1, end 4, one slice a,b, then end reaches the array
            // length and the loop stops.
            int count = tagsData[0] & 255;
            int end = (tagsData[1] & 255) + 2;
            logDebug("parseReadTagDataEPC_TID_USER 标签个数：" + count);
            int start = 2;
            for (int index = 0; index < count && tagsData.length >= end; index++) {
                byte[] tagData = Arrays.copyOfRange(tagsData, start, end);
                UHFTAGInfo info = UhfDecoder.UhfFrameParser.parseTag(tagData, false);
                if (info != null) {
                    arrayList.add(info);
                }
                // each following tag is prefixed by its length byte
                if (end >= tagsData.length) {
                    break;
                }
                // The byte after a tag is the next tag's length; start skips it, so
                // {…,a,b,3,c,d,e} gives the next slice c,d,e.
                int nextLength = tagsData[end] & 255;
                start = end + 1;
                end = start + nextLength;
                if (info != null) {
                    info.getEPC();
                }
            }
            // No parsed tags gives null, not an empty list.
            if (arrayList.size() > 0) {
                return arrayList;
            }
            return null;
        }
    }

    public UhfUsbReader(int i) {
    }
}
