/*
 * Drives a Camera2 device through an open, start, stop and close cycle, and hands the first image
 * plane of each frame to SoftEngine as a byte array. Camera, session and image callbacks all run
 * on a dedicated HandlerThread. The calling thread blocks on the two holder objects with wait and
 * notify, for up to one second each, until a callback fills in the device or the session. open
 * must run before start, because start needs the device, the ImageReader surface and the repeating
 * request that open sets up. stop closes the session and waits for onClosed, and close then
 * releases the device and the reader.
 */
package scan.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.collection.k1_2;

import com.dawn.decoderapijni.SoftEngine;

import java.nio.ByteBuffer;
import java.util.Collections;

import log.ErrorLogger;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Camera2Controller implements CameraController {
    public static final String TAG = "ScanJni/ScanCamera2";
    public final CameraManager cameraManager;
    /**
     * Serves as both the lock and the slot for the opened device: onOpened writes it and notifies,
     * open waits on it, and close clears it.
     */
    public final DeviceHolder deviceHolder = new DeviceHolder();
    public int imageFormat;
    /**
     * Serves as both the lock and the slot for the session: onConfigured sets it, onClosed clears
     * it, and start and stop wait on it.
     */
    public final SessionHolder sessionHolder = new SessionHolder();
    /**
     * Built in open only when the device arrived within the wait. If it stays null, start still
     * creates a session but never starts the repeating request.
     */
    public CaptureRequest request = null;
    public HandlerThread handlerThread;
    /**
     * Bound to handlerThread's looper, so callbacks never run on the thread that is blocked in
     * wait and cannot be starved by it.
     */
    public final Handler handler;
    public ImageReader imageReader = null;

    public Camera2Controller(Context context, int imageFormat) {
        Log.d(TAG, "New instance ....");
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        this.imageFormat = imageFormat;
        handlerThread = new HandlerThread("ScanCamera2");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public void stop() {
        synchronized (sessionHolder) {
            if (sessionHolder.session != null) {
                Log.i(TAG, "About to close camera session");
                sessionHolder.session.close();
                try {
                    // Returns on the notify from onClosed or after 1000 ms, whichever comes first.
                    // After a timeout the session field may still be set.
                    sessionHolder.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "cameraStop: session create is not success");
            }
        }
    }

    @Override
    public int close() {
        Log.i(TAG, "cameraClose ....");
        synchronized (deviceHolder) {
            if (deviceHolder.device != null) {
                Log.i(TAG, "Close camera");
                // With device null afterwards, a later start logs and returns until open succeeds
                // again.
                deviceHolder.device.close();
                deviceHolder.device = null;
            }
        }
        if (imageReader != null) {
            Log.i(TAG, "Close ImageReader");
            imageReader.close();
            imageReader = null;
        }
        return 0;
    }

    @Override
    public void start() {
        try {
            synchronized (deviceHolder) {
                if (deviceHolder.device == null) {
                    Log.e(TAG, "cameraStart: camera open is not success");
                    return;
                }
                Log.i(TAG, "cameraStart: setRepeatingRequest");
                // The ImageReader surface is the only output target, so open must already have
                // created imageReader. The call returns at once, and the session arrives later
                // through sessionCallback.
                deviceHolder.device.createCaptureSession(Collections.singletonList(imageReader.getSurface()), sessionCallback, handler);
            }
            synchronized (sessionHolder) {
                // Woken by onConfigured with a session, or by onClosed with null after a failed
                // configuration. In either case a timeout leaves the session as it was.
                sessionHolder.wait(1000);
                if (sessionHolder.session != null && request != null) {
                    // No capture callback is passed, so frames reach the code only through
                    // imageListener.
                    sessionHolder.session.setRepeatingRequest(request, null, handler);
                }
            }
        } catch (CameraAccessException | InterruptedException e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("MissingPermission")
    @Override
    public void open(int cameraID, int iwidth, int iheight) {
        Log.i(TAG, k1_2.a("cameraOpen ", cameraID, ", Resolution = ", iwidth, " * ").append(iheight).toString());
        // At most 4 images can be held at once. Because the listener uses acquireLatestImage,
        // older queued frames are dropped.
        imageReader = ImageReader.newInstance(iwidth, iheight, imageFormat, 4);
        imageReader.setOnImageAvailableListener(imageListener, handler);
        try {
            // openCamera takes a string id, so an int such as 0 becomes "0".
            String cameraIDstr = "" + cameraID;
            cameraManager.openCamera(cameraIDstr, deviceCallback, handler);
            CaptureRequest.Builder builder = null;
            synchronized (deviceHolder) {
                Log.i(TAG, "Camera wait ready");
                // onError and onDisconnected do not notify, so in those cases this wait runs the
                // full second. The device then stays null and no request is built.
                deviceHolder.wait(1000);
                if (deviceHolder.device != null) {
                    builder = deviceHolder.device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                }
            }
            if (builder != null) {
                builder.addTarget(imageReader.getSurface());
                builder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
                // Cancels any autofocus scan that is in progress.
                builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
                // With CONTROL_MODE off and the AF, AE and AWB modes also off, automatic focus,
                // exposure and white balance are disabled. No manual exposure or focus values are
                // set here.
                builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_OFF);
                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
                builder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF);
                builder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF);
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
                builder.set(CaptureRequest.CONTROL_EFFECT_MODE, CaptureRequest.CONTROL_EFFECT_MODE_OFF);
                request = builder.build();
            }
        } catch (CameraAccessException | InterruptedException e) {
            e.printStackTrace();
        }
    }
    public final CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onClosed(@NonNull CameraCaptureSession session) {
            super.onClosed(session);
            Log.i(TAG, "SessionStateCallback: onClosed");
            synchronized (sessionHolder) {
                sessionHolder.session = null;
                // Wakes the wait in stop, or the wait in start after a failed configuration.
                sessionHolder.notify();
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            Log.e(TAG, "SessionStateCallback: Configure Failed");
            // Closing the failed session leads to onClosed, which leaves the session null so start
            // skips the repeating request.
            session.close();
        }

        @Override
        public void onConfigured(CameraCaptureSession session) {
            Log.i(TAG, "SessionStateCallback: Configured Success");
            synchronized (sessionHolder) {
                sessionHolder.session = session;
                // Wakes the wait in start so it can issue the repeating request.
                sessionHolder.notify();
            }
        }
    };

    public CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {
        @Override
        public void onDisconnected(CameraDevice camera) {
            // Leaves deviceHolder untouched and notifies nobody.
            Log.i(TAG, "CameraStateCallback: Camera disconnect");
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            ErrorLogger.logError("CameraStateCallback: Camera state error: ", error, TAG);
        }

        @Override
        public void onOpened(CameraDevice camera) {
            Log.i(TAG, "CameraStateCallback: Camera Open Success");
            synchronized (deviceHolder) {
                deviceHolder.device = camera;
                deviceHolder.notify();
            }
        }
    };

    public ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // Returns null when no new image is queued, for example when an earlier call already
            // drained it.
            Image image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }
            // Only plane 0 is copied. For multi-plane formats such as YUV_420_888 that is the Y
            // plane, and the other planes are dropped.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            // The bytes are copied because the plane's buffer becomes unusable once the image is
            // closed. Closing the image at once frees one of the reader's 4 slots.
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            image.close();
            Log.i(TAG, "++++++++++++++++ onPreviewFrame ++++++++++  bufsize : " + data.length);
            SoftEngine.r().c0(751, data.length, data);
        }
    };
    public static class DeviceHolder {
        public CameraDevice device = null;
    }

    public static class SessionHolder {
        public CameraCaptureSession session = null;
    }


}
