/*
 * Contract for reading GPIO input levels and for switching four numbered outputs and two WgData
 * lines on or off, each switch returning a success flag.
 */
package gpio;

import com.rscja.deviceapi.entity.GpioInputState;

import java.util.List;

public interface GpioStatusReader {
	List<GpioInputState> inputStatus();
	
	boolean output1On();
	
	boolean output1Off();
	
	boolean output2On();
	
	boolean output2Off();
	
	boolean output3On();
	
	boolean output3Off();
	
	boolean output4On();
	
	boolean output4Off();

	boolean outputWgData0On();

	boolean outputWgData0Off();

	boolean outputWgData1On();

	boolean outputWgData1Off();
}
