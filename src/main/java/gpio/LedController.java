/*
 * Contract for switching a primary or secondary LED, all LEDs together, or one LED chosen by
 * 1-based index.
 */
package gpio;

public interface LedController {
	// 亮第一盏led
	void turnOnPrimaryLed();

	// 灭第一盏led
	void turnOffPrimaryLed();

	// 亮第二盏led
	void turnOnSecondaryLed();

	// 灭第二盏led
	void turnOffSecondaryLed();

	void turnOnAllLeds();

	void turnOffAllLeds();

	// 设置led灯。index：灯索引(从1开始)；isOn：是否亮灯
	void setLedState(int index, boolean isOn);
	
}
