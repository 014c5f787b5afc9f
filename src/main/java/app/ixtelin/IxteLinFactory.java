/*
 * Picks the LED driver for the running device model. The string from DeviceConfig.currentModel
 * selects the C6000, C90 or blue-scan singleton, and any other model gets null, so callers must
 * check the result before blinking.
 */
package app.ixtelin;

import config3.DeviceConfig;
import logging.Logger;

public class IxteLinFactory {
    /**
     * Built eagerly when the class loads, so getInstance needs no locking.
     */
    public static IxteLinFactory INSTANCE = new IxteLinFactory();
    public String logTag = "IxteLinManage";
    public IxteLinFactory() {
    }

    public static IxteLinFactory getInstance(){
        return INSTANCE;
    }

    public BlinkableLed selectIxteLin() {
        String modeString= DeviceConfig.currentModel();
        Logger.debug(logTag,"getIxteLin modeString==>" + modeString);
        // Exact, case-sensitive matches; the seven 6765 models listed below all share BlueIxteLin.
        if (modeString.equals("C6000_6762")){
            return C6000IxteLin.getInstance();
        }else if (modeString.equals("C90")){
            return C90IxteLin.getInstance();
        }else if (modeString.equals(DeviceConfig.MODEL_C70_6765)
                || modeString.equals(DeviceConfig.MODEL_C71_6765)
                || modeString.equals(DeviceConfig.MODEL_C72_6765)
                || modeString.equals(DeviceConfig.MODEL_C75_6765)
                || modeString.equals(DeviceConfig.MODEL_C76_6765)
                || modeString.equals(DeviceConfig.MODEL_C5_6765)
                || modeString.equals(DeviceConfig.MODEL_CW103_6765)){
            return BlueIxteLin.getInstance();
        } else {
            return null;
        }
    }

}
