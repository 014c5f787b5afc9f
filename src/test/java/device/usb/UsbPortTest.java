/*
 * Builds a USB device by calling hidden framework constructors through reflection, then registers
 * it with Robolectric's shadow UsbManager with permission granted. It then checks that
 * UsbPort.connectDevice returns 0 for that device. It also checks that the status callback
 * receives exactly one CONNECTED value.
 */
package device.usb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.rscja.deviceapi.interfaces.ConnectionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UsbPortTest {

    @Test
    public void reportsConnectedWhenTheDeviceOpens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Interface with number 0 and class 255. The later configuration wraps it, and the device
        // wraps that configuration.
        UsbInterface usbInterface = ReflectionHelpers.callConstructor(UsbInterface.class,
                from(int.class, 0), from(int.class, 0), from(String.class, null),
                from(int.class, 255), from(int.class, 0), from(int.class, 0));
        // Gives the interface an empty endpoint array, so the device carries no endpoints.
        ReflectionHelpers.callInstanceMethod(usbInterface, "setEndpoints",
                from(Parcelable[].class, new Parcelable[0]));
        UsbConfiguration configuration = ReflectionHelpers.callConstructor(UsbConfiguration.class,
                from(int.class, 1), from(String.class, null), from(int.class, 0), from(int.class, 0));
        ReflectionHelpers.callInstanceMethod(configuration, "setInterfaces",
                from(Parcelable[].class, new Parcelable[] {usbInterface}));
        // IUsbSerialReader is loaded by name because it is hidden from the public SDK. The proxy
        // answers null to every call and exists only to fill the device constructor's reader
        // parameter.
        Class<?> readerClass = Class.forName("android.hardware.usb.IUsbSerialReader");
        Object serialReader = Proxy.newProxyInstance(readerClass.getClassLoader(),
                new Class<?>[] {readerClass}, (proxy, method, args) -> null);
        // Device at a bus path with vendor 1 and product 2. Its configuration array holds the
        // single configuration above, and all trailing flags are false.
        UsbDevice device = ReflectionHelpers.callConstructor(UsbDevice.class,
                from(String.class, "/dev/bus/usb/001/002"), from(int.class, 1), from(int.class, 2),
                from(int.class, 0), from(int.class, 0), from(int.class, 0),
                from(String.class, null), from(String.class, null), from(String.class, "1.0"),
                from(UsbConfiguration[].class, new UsbConfiguration[] {configuration}),
                from(readerClass, serialReader), from(boolean.class, false),
                from(boolean.class, false), from(boolean.class, false), from(boolean.class, false),
                from(boolean.class, false));
        // The second argument grants permission for this device in the shadow UsbManager.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE))
                .addOrUpdateUsbDevice(device, true);

        UsbPort port = new UsbPort();
        List<ConnectionStatus> statuses = new ArrayList<>();
        // The callback is set before init and connectDevice, so every status reported during the
        // connect is collected in order.
        port.setStatusCallback((status, d) -> statuses.add(status));
        port.init(context);

        assertEquals(0, port.connectDevice(device));
        // List equality requires exactly one status, CONNECTED, with nothing reported before or
        // after it.
        assertEquals(List.of(ConnectionStatus.CONNECTED), statuses);
        port.getDevice();
    }
}
