/*
 * Builds small command packets and sends them to the printer obtained from PrinterManager. Every
 * packet has the same frame: a 0x80,0x7F header, then the command letter with its payload, then
 * command 0x80 with value 0, then a trailing 'w' byte, all in a single BufferChain. The check
 * methods send a bare letter with no callback. The setters validate or encode a position, pick the
 * range, short or data form, and pass the callback to sendPacketWithOptions. Each method returns
 * the boolean from the driver's send call.
 */
package printer.command;

import com.syrovia.printer.PrinterApi;
import com.syrovia.printer.PrinterDriver;
import com.syrovia.printer.PrinterManager;

import app.consumable.CommandBuffer;

import printer.ble.DeviceAddresses;

public class PrinterCommandSender {
    public PrinterApi printer = PrinterManager.getPrinter();

    /**
     * 检测纸上的黑标
     */
    public boolean checkMarkState() {
        // Sends 'M', the same letter as checkPaperMark and checkLabelMark, so all three build
        // identical packets.
        return sendCommand((byte)'M');
    }

    /**
     * 检测打印头状态
     */
    public boolean checkHeadState() {
        return sendCommand((byte)'H');

    }

    /**
     * 检测纸张结尾
     */
    public boolean checkEndState() {
        return sendCommand((byte)'E');

    }

    /**
     * 检测纸上的黑标
     */
    public boolean checkBlackMarkState() {
        // Uses 'B', unlike the three 'M' checks above, so it builds a different packet.
        return sendCommand((byte)'B');

    }

    /**
     * 检测纸上的黑标
     */
    public boolean checkPaperMark() {
        return sendCommand((byte)'M');

    }


    /**
     * 检测纸上的黑标
     */
    public boolean checkLabelMark() {
        return sendCommand((byte)'M');

    }

    /**
     * 检测切刀状态
     */
    public boolean checkCutState() {
        return sendCommand((byte)'C');

    }

    /**
     * 检测分离刀状态
     */
    public boolean checkDeleteState() {
        return sendCommand((byte)'D');

    }

    /***
     * 发送一个范围命令(-128,127)
     */
    public boolean sendRangeCommand(byte c, byte v, PrinterApi.ResultCallback result) {
        PrinterDriver printer =  PrinterManager.getPrinter();
        CommandBuffer.BufferChain chain = new CommandBuffer.BufferChain(0);
        CommandBuffer command = new CommandBuffer();
        command.writeCommand((byte)0x80, (byte)0x7F);
        // The value is a single signed byte in -128..127. Callers that start from an int have
        // already lost everything above the low 8 bits by the time it arrives here.
        command.writeCommand(c, v);
        command.writeCommandValue((byte)0x80, 0);
        command.writeByte((byte)'w');
        chain.appendBuffer(command);

        return printer.sendPacketWithOptions(chain, result);

    }

    /**
     * 发送一个short命令
     */
    public boolean sendShortCommand(byte c, short s, PrinterApi.ResultCallback result) {
        PrinterDriver printer =  PrinterManager.getPrinter();
        CommandBuffer.BufferChain chain = new CommandBuffer.BufferChain(0);
        CommandBuffer command = new CommandBuffer();
        command.writeCommand((byte)0x80, (byte)0x7F);
        // Writes the letter with a 16-bit value. sendHeadPosition and sendEndPosition cast from
        // int, so only positions up to 32767 keep their sign.
        command.writeCommand(c, s , true);
        command.writeCommandValue((byte)0x80, 0);
        command.writeByte((byte)'w');
        chain.appendBuffer(command);

        return printer.sendPacketWithOptions(chain, result);
    }

    /**
     * 发送一个命令
     */
    public boolean sendDataCommand(byte c, byte[] data, PrinterApi.ResultCallback result) {
        PrinterDriver printer =  PrinterManager.getPrinter();

        CommandBuffer.BufferChain chain = new CommandBuffer.BufferChain(0);
        CommandBuffer command = new CommandBuffer();
        command.writeCommand((byte) 0x80, (byte) 0x7f);
        // The payload may be empty; sendMarkDetect and sendMarkReset pass a zero-length array.
        command.writeDataCommand(c, data);
        command.writeCommandValue((byte) 0x80, 0);
        command.writeByte((byte) 'w');
        chain.appendBuffer(command);

        return printer.sendPacketWithOptions(chain, result);
    }

    /**
     * 发送一个命令 不带回调
     */
    public boolean sendCommand(byte c) {
        PrinterDriver printer =  PrinterManager.getPrinter();

        CommandBuffer.BufferChain chain = new CommandBuffer.BufferChain(0);
        CommandBuffer command = new CommandBuffer();
        command.writeCommand((byte) 0x80, (byte) 0x7f);
        command.writeByte(c);
        command.writeCommandValue((byte) 0x80, 0);
        command.writeByte((byte) 'w');
        chain.appendBuffer(command);

        // Uses sendPacket without options, so no callback is involved and the caller only gets the
        // immediate boolean.
        return printer.sendPacket(chain);

    }


    /**
     *  进行一个黑标检测
     */
    public boolean sendMarkDetect(boolean wait, PrinterApi.ResultCallback result) {
        byte[] data = new byte[0];
        // The mark command goes through the data form with an empty payload, and the caller's
        // callback is passed along.
        return sendDataCommand((byte)'M', data, result);

    }

    /**
     *  设置一个打印头位置
     */
    public boolean sendHeadPosition(int pos, PrinterApi.ResultCallback result) {
        // Negative positions return false and nothing is sent.
        if (pos < 0) {
            return false;
        }

        return sendShortCommand((byte)'H', (short)pos, result);
    }

    /**
     * 设置一个结尾位置
     */
    public boolean sendEndPosition(int pos, PrinterApi.ResultCallback result) {
        byte[] data = new byte[0];

        // Positions up to 0x3FFF (16383) use the short form. Larger ones are capped at 0x3FFFFF
        // and packed into three big-endian bytes, with the top two bits of the first byte set.
        // Example: 20000 = 0x4E20 is sent as 0xC0, 0x4E, 0x20.
        if (pos > 0x3FFF) {
            pos = Math.min(pos, 0x3FFFFF);
            data = new byte[]{(byte) (pos >>> 16 | 0xC0), (byte) (pos >>> 8 & 0xFF), (byte) (pos & 0xFF)};
            return sendDataCommand((byte)'E', data, result);

        } else {
            return sendShortCommand((byte)'E', (short)pos, result);
        }
    }

    /**
     * 设置一个黑标位置
     */
    public boolean sendBlackMarkPosition(int pos, PrinterApi.ResultCallback result) {
        // The int is cast to a byte, so only its low 8 bits are sent. For example, 200 goes out as
        // -56.
        return sendRangeCommand((byte)'B', (byte)pos, result);
    }

    /**
     * 进行一个黑标复位
     */
    public boolean sendMarkReset( boolean wait,PrinterApi.ResultCallback result) {
        byte[] data = new byte[0];
        // Builds the same packet as sendMarkDetect.
        return sendDataCommand((byte)'M', data, result);
    }

    /**
     * 设置一个切刀位置
     */
    public boolean sendCutPosition(int pos, PrinterApi.ResultCallback result) {
        // The model id comes from the printer's parameter store, and the upper limit comes from
        // the printer info's parameters.
        DeviceAddresses.ParamReader param =  PrinterManager.getPrinter().getParamStore();
        PrinterDriver.PrinterParam mPrinterParam = PrinterManager.getPrinterInfo(null).getPrinterParam();

        // A position must lie in 0..254 and be below darknessCount. Otherwise the method returns
        // false and nothing is sent.
        if (pos < 0 || pos >= 255 ||
                mPrinterParam.darknessCount <= pos) {
            return false;
        }

        // model 303 counts positions from 1
        if (param.modelId == 303) {
            // Example: position 4 is sent as 5. Position 254 becomes 255, which the byte cast
            // turns into -1.
            return sendRangeCommand((byte)'C', (byte)(pos + 1), result);

        } else {
            return sendRangeCommand((byte)'C', (byte)pos, result);
        }
    }

    /**
     * 设置一个分离刀位置
     */
    public boolean sendDividePosition(int pos, PrinterApi.ResultCallback result) {
        DeviceAddresses.ParamReader param =  PrinterManager.getPrinter().getParamStore();
        PrinterDriver.PrinterParam mPrinterParam = PrinterManager.getPrinterInfo(null).getPrinterParam();

        // Same bounds as sendCutPosition, except that the limit here comes from speedCount.
        if (pos < 0 || pos >= 255 ||
                mPrinterParam.speedCount <= pos) {
            return false;
        }

        // model 303 counts positions from 1
        if (param.modelId == 303) {
            // As with the cut position, model 303 gets the position plus one, so 0 is sent as 1.
            return sendRangeCommand((byte)'D', (byte)(pos + 1), result);

        } else {
            return sendRangeCommand((byte)'D', (byte)pos, result);
        }
    }
}
