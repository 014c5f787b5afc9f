/*
 * Frame handler that routes command 0xEC (tag data) away from the command cache. With an inventory
 * callback set, each 0xEC payload is parsed by UhfSerialReader into tag records, and every record
 * is passed to the callback. Without a callback, the raw packet goes into tagQueue. All other
 * commands are trimmed into cmdCache, and only those get a rebuilt raw frame. pollFirstCommand
 * serves callers waiting for a particular reply.
 */
package rscja.uhf;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import debugging.Logger;

import util2.HexUtil;

import java.util.List;

import fingerprint2.UhfSerialReader;

public class UhfRxUsbDataHandler extends UhfDataHandler {
    public String rxTagName = "UHFRxUsbDataHandle";
    /**
     * Created on the first tag packet that arrives while a callback is set, then reused for later
     * packets.
     */
    public UhfSerialReader tagParser = null;

    @Override
    public void addCmd(CmdPacket cmdInfo) {
        if (cmdInfo.cmd == 0xEC) {
            if (Logger.isEnabled()) Logger.debug(rxTagName, "addCmdList 标签数据");

            if (inventoryCallback != null) {
                if (tagParser == null) tagParser = new UhfSerialReader(0);

                List<UHFTAGInfo> tagInfos = tagParser.parseReadTagDataEPC_TID_USER(cmdInfo.data);
                if (tagInfos != null && tagInfos.size() > 0) {
                    for (int k = 0; k < tagInfos.size(); k++) {
                        inventoryCallback.callback(tagInfos.get(k));
                    }
                }
            } else {
                // When the queue already holds 20480 packets, the packet is dropped.
                tagQueue.offer(cmdInfo);
            }

            if (Logger.verbose) Logger.debug(rxTagName, "addCmdList 增加解析后的标签数据 data=" + HexUtil.bytesToHexString(cmdInfo.data));
        } else {
            if (Logger.isEnabled()) Logger.debug(rxTagName, "addCmdList 其他命令数据数据");
            // Trimming first keeps old replies from piling up ahead of the new one.
            trimCommandCache();
            cmdCache.add(cmdInfo);
            if (Logger.verbose) Logger.debug(rxTagName, "addCmdList 增加解析后的命令数据 data=" + HexUtil.bytesToHexString(cmdInfo.frame));
        }
    }

    @Override
    public boolean isCommandFrame(CmdPacket cmdInfo) {
        boolean isToTag = false;
        // Tag frames (0xEC) skip frame rebuilding; every other command keeps its raw bytes.
        if (cmdInfo.cmd != 0xEC) {
            isToTag = true;
        }
        return isToTag;
    }

    /**
     * Removes every cached packet with this cmd but returns only the earliest one. Any others are
     * discarded. Returns null when none matched.
     */
    public CmdPacket pollFirstCommand(int cmd) {
        CmdPacket cmdInfo;
        List<CmdPacket> items = pollCommandsByCmdAddr(cmd, -1);
        if (items != null) {
            cmdInfo = items.get(0);
            return cmdInfo;
        }
        return null;
    }
}
