/*
 * Handles each device feature the app uses: Wi-Fi, Bluetooth, camera, photo album, storage,
 * location and microphone. Each one gets either a synchronous on/off check or a runtime permission
 * request, and the outcome goes to one PermissionResultCallback as onSuccess, or as onFailure with
 * a localized reason string. Check methods read system state and call back before returning.
 * Request methods come in pairs: a short form passes showRationale as true to a long form. The
 * long form builds the permission list for the running API level and hands it to
 * PermissionRequester, with an anonymous PermissionCallback that turns a denial into a
 * feature-specific message.
 */
package app.permission;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.syrovia.common.LocationUtils;
import base.BaseActivity;
import com.syrovia.view.ResourceUtils;

import permission.PermissionRequester;
import permission.PermissionRequester.PermissionCallback;
import resources.R;

public class PermissionHelper
{

    /********************************** 权限检查方法 **********************************/

    /**
     * 检查Wifi是否开启
     *
     * @param context
     * @param resultCallback
     */
    public static void checkWifi(Context context, PermissionResultCallback resultCallback)
    {
        // Starts false, so a null WifiManager is reported the same way as Wi-Fi switched off.
        boolean isEnabled = false;
        // The service is looked up through the application context, so any Context subtype works
        // as the argument.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiManager != null)
        {
            isEnabled = wifiManager.isWifiEnabled();
        }
        // Only the radio's enabled state is tested; the device does not need to be connected to a
        // network.
        if(isEnabled)
        {
            if(resultCallback != null)
            {
                resultCallback.onSuccess();
            }
        } else
        {
            if(resultCallback != null)
            {
                resultCallback.onFailure(ResourceUtils.getString(R.string.DzCommon_privacy_not_local_area_network_for_local_area_network));
            }
        }
    }

    /**
     * 检查蓝牙是否已开启
     *
     * @param resultCallback
     */
    public static void checkBluetooth(PermissionResultCallback resultCallback)
    {
        // getDefaultAdapter returns null on hardware without Bluetooth, and the combined condition
        // sends that case to the same failure branch as a disabled adapter.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if(defaultAdapter != null && defaultAdapter.isEnabled())
        {
            if(resultCallback != null)
            {
                resultCallback.onSuccess();
            }
        } else
        {
            if(resultCallback != null)
            {
                resultCallback.onFailure(ResourceUtils.getString(R.string.DzCommon_privacy_not_enable_bluetooth_for_use_printer));
            }
        }
    }

    /**
     * 请求蓝牙权限
     *
     * @param activity
     * @param resultCallback
     */
    public static void requestBluetooth(BaseActivity activity, PermissionResultCallback resultCallback)
    {
        // Shorthand that always asks for a rationale; call requestBluetoothPermission directly
        // with false to skip it.
        requestBluetoothPermission(activity, true, resultCallback);
    }

    public static void requestBluetoothPermission(BaseActivity activity, boolean showRationale, PermissionResultCallback resultCallback)
    {
        // These legacy permissions are requested on every API level. The scan and connect pair
        // lives in requestBluetoothScanPermission and is only requested on Android 12 and later.
        String[] permissions = new String[]{
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
        };
        PermissionRequester.requestPermissions(activity, permissions, null, showRationale, new PermissionCallback(0)
        {
            @Override
            public void onDenied(String[] missingPermissions, int missingPermissionsNum)
            {
                // The callback is null-checked on every path, so passing null still runs the
                // system request but the result is dropped. The missing list and its count are not
                // passed on; any denial becomes one fixed message.
                if(resultCallback != null)
                {
                    resultCallback.onFailure(ResourceUtils.getString(R.string.DzCommon_privacy_not_bluetooth_permission_for_use_priter));
                }
            }

            @Override
            public void onGranted(String[] allGrantedPermissions)
            {
                // The granted array is not inspected; reaching onGranted alone counts as success.
                if(resultCallback != null)
                {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    public static void requestBluetoothScan(BaseActivity activity, PermissionResultCallback resultCallback)
    {
        requestBluetoothScanPermission(activity, true, resultCallback);
    }

    public static void requestBluetoothScanPermission(BaseActivity activity, boolean showRationale, PermissionResultCallback resultCallback)
    {
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist only from API 31 (S). On older releases no
        // request is made and onFailure receives null instead of a message. For example, on API 30
        // this returns immediately with onFailure(null), so callers must tolerate a null errorMsg.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            if(resultCallback != null)
            {
                resultCallback.onFailure(null);
            }
            return;
        }
        final String[] permissions = new String[]{
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
        };
        // Both permissions go in one request, and a denial is reported with the nearby-device
        // message rather than the legacy Bluetooth one.
        PermissionRequester.requestPermissions(activity, permissions, null, showRationale, new PermissionCallback(0)
        {
            @Override
            public void onDenied(String[] missingPermissions, int missingPermissionsNum)
            {
                if(resultCallback != null)
                {
                    resultCallback.onFailure(ResourceUtils.getString(R.string.DzCommon_privacy_not_nearby_device_permission_for_use_priter));
                }
            }

            @Override
            public void onGranted(String[] allGrantedPermissions)
            {
                if(resultCallback != null)
                {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /** ***** 照相 ****** */
    public static void requestOcrCamera(BaseActivity activity, PermissionResultCallback resultCallback)
    {
        // Same shorthand pattern: showRationale is fixed to true.
        requestOcrCameraPermission(activity, true, resultCallback);
    }

    public static void requestOcrCameraPermission(BaseActivity activity, boolean showRationale, PermissionResultCallback resultCallback)
    {
        // This method, requestScanCodeCameraPermission and requestCaptureCameraPermission all
        // request the single CAMERA permission. They differ only in the failure text, which tells
        // the user which feature needed the camera.
        PermissionRequester.requestPermission(activity, Manifest.permission.CAMERA, showRationale, new PermissionCallback(0)
        {
            @Override
            public void onDenied(String[] missingPermissions, int missingPermissionsNum)
            {
                if(resultCallback != null)
                {
                    resultCallback.onFailure(ResourceUtils.getString(R.string.DzCommon_privacy_not_camera_permission_for_ocr));
                }
            }

            @Override
            public void onGranted(String[] allGrantedPermissions)
            {
                if(resultCallback != null)
                {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /** ***** 相册 ****** */
    public static void requestAlbum(BaseActivity activity, PermissionResultCallback resultCallback)
    {
        requestAlbumPermission(activity, true, resultCallback);
    }

    public static void requestAlbumPermission(BaseActivity activity, boolean showRationale, PermissionResultCallback resultCallback)
    {
        // Android 13+ 使用媒体图片权限
        String albumPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // The ternary picks the permission at runtime. For example, API 32 asks for
        // READ_EXTERNAL_STORAGE and API 34 asks for READ_MEDIA_IMAGES, each as a single-permission
        // request.
        PermissionRequester.requestPermission(activity, albumPermission, showRationale, new PermissionCallback(0)
        {
            @Override
            public void onDenied(String[] missingPermissions, int missingPermissionsNum)
            {
                if(resultCallback != null)
                {
                    // The same album message is used whichever of the two permissions was
                    // requested.
                    resultCallback.onFailure(ResourceUtils.getString(R.string.DzCommon_privacy_not_album_permission_for_photo));
                }
            }

            @Override
            public void onGranted(String[] allGrantedPermissions)
            {
                if(resultCallback != null)
                {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /** ***** 扫码 ****** */
    public static void requestScanCodeCamera(BaseActivity activity, PermissionResultCallback resultCallback)
    {
        requestScanCodeCameraPermission(activity, true, resultCallback);
    }

    public static void requestScanCodeCameraPermission(BaseActivity activity, boolean showRationale, PermissionResultCallback resultCallback)
    {
        // Same CAMERA request as the OCR path; only the denial text names code scanning.
        PermissionRequester.requestPermission(activity, Manifest.permission.CAMERA, showRationale, new PermissionCallback(0)
        {
            @Override
            public void onDenied(String[] missingPermissions, int missingPermissionsNum)
            {
                if(resultCallback != null)
                {
                    resultCallback.onFailure(ResourceUtils.getString(R.string.DzCommon_privacy_not_camera_permission_for_scan_code));
                }
            }

            @Override
            public void onGranted(String[] allGrantedPermissions)
            {
                if(resultCallback != null)
                {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /** ***** 照相 ****** */
    public static void requestCaptureCamera(BaseActivity activity, PermissionResultCallback resultCallback)
    {
        requestCaptureCameraPermission(activity, true, resultCallback);
    }

    public static void requestCaptureCameraPermission(BaseActivity activity, boolean showRationale, PermissionResultCallback resultCallback)
    {
        // Same CAMERA request again; the denial text here refers to taking photos.
        PermissionRequester.requestPermission(activity, Manifest.permission.CAMERA, showRationale, new PermissionCallback(0)
        {
            @Override
            public void onDenied(String[] missingPermissions, int missingPermissionsNum)
            {
                if(resultCallback != null)
                {
                    resultCallback.onFailure(ResourceUtils.getString(R.string.DzCommon_privacy_not_camera_permission_for_camera));
                }
            }

            @Override
            public void onGranted(String[] allGrantedPermissions)
            {
                if(resultCallback != null)
                {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /** ***** 存储 ****** */
    public static void requestStorage(BaseActivity activity, PermissionResultCallback resultCallback)
    {
        requestStoragePermission(activity, true, resultCallback);
    }

    public static void requestStoragePermission(BaseActivity activity, boolean showRationale, PermissionResultCallback resultCallback)
    {
        // Android 13+ 使用媒体图片权限
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{
                Manifest.permission.READ_MEDIA_IMAGES,
        } : new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // On API 33 and above the array holds only READ_MEDIA_IMAGES, so success there reflects
        // image read access and no write permission is requested. Below 33, read and write
        // external storage are requested together.
        PermissionRequester.requestPermissions(activity, permissions, null, showRationale, new PermissionCallback(0)
        {
            @Override
            public void onDenied(String[] missingPermissions, int missingPermissionsNum)
            {
                if(resultCallback != null)
                {
                    // One read/write message covers both API branches, even when only the image
                    // permission was asked.
                    resultCallback.onFailure(ResourceUtils.getString(R.string.DzCommon_message_no_permission_write_read));
                }
            }

            @Override
            public void onGranted(String[] allGrantedPermissions)
            {
                if(resultCallback != null)
                {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /** ***** 位置 ****** */
    public static void checkLocationForSearch(Context context, PermissionResultCallback resultCallback)
    {
        // Tests whether location services are switched on, not whether the app holds a location
        // permission. Callers needing both must also call requestLocationForSearch.
        if(!LocationUtils.isLocationEnabled(context))
        {
            if(resultCallback != null)
            {
                resultCallback.onFailure(ResourceUtils.getString(R.string.DzCommon_privacy_not_enable_location_for_search_printer));
            }
        } else
        {
            if(resultCallback != null)
            {
                resultCallback.onSuccess();
            }
        }
    }

    public static void checkLocation(Context context, PermissionResultCallback resultCallback)
    {
        // Same system check as checkLocationForSearch; only the failure message differs.
        if(!LocationUtils.isLocationEnabled(context))
        {
            if(resultCallback != null)
            {
                resultCallback.onFailure(ResourceUtils.getString(R.string.DzCommon_privacy_not_enable_location_for_location));
            }
        } else
        {
            if(resultCallback != null)
            {
                resultCallback.onSuccess();
            }
        }
    }

    public static void checkLocationForLan(Context context, PermissionResultCallback resultCallback)
    {
        // Same system check again, with the local-network failure text.
        if(!LocationUtils.isLocationEnabled(context))
        {
            if(resultCallback != null)
            {
                resultCallback.onFailure(ResourceUtils.getString(R.string.DzCommon_privacy_not_enable_location_for_local_area_network2));
            }
        } else
        {
            if(resultCallback != null)
            {
                resultCallback.onSuccess();
            }
        }
    }

    public static void requestLocationForSearch(BaseActivity activity, PermissionResultCallback resultCallback)
    {
        requestLocationForSearchPermission(activity, true, resultCallback);
    }

    public static void requestLocationForSearchPermission(BaseActivity activity, boolean showRationale, PermissionResultCallback resultCallback)
    {
        // Fine and coarse location are requested together. The three location request methods
        // share this array and differ only in the denial message.
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        PermissionRequester.requestPermissions(activity, permissions, null, showRationale, new PermissionCallback(0)
        {
            @Override
            public void onDenied(String[] missingPermissions, int missingPermissionsNum)
            {
                if(resultCallback != null)
                {
                    // This message refers to searching for a printer, matching
                    // checkLocationForSearch.
                    resultCallback.onFailure(ResourceUtils.getString(R.string.DzCommon_privacy_not_location_permission_for_search_printer));
                }
            }

            @Override
            public void onGranted(String[] allGrantedPermissions)
            {
                if(resultCallback != null)
                {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    public static void requestLocation(BaseActivity activity, PermissionResultCallback resultCallback)
    {
        requestLocationPermission(activity, true, resultCallback);
    }

    public static void requestLocationPermission(BaseActivity activity, boolean showRationale, PermissionResultCallback resultCallback)
    {
        // Same permission pair as the search variant; the denial text is the general location one.
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        PermissionRequester.requestPermissions(activity, permissions, null, showRationale, new PermissionCallback(0)
        {
            @Override
            public void onDenied(String[] missingPermissions, int missingPermissionsNum)
            {
                if(resultCallback != null)
                {
                    resultCallback.onFailure(ResourceUtils.getString(R.string.DzCommon_privacy_not_location_permission_for_location));
                }
            }

            @Override
            public void onGranted(String[] allGrantedPermissions)
            {
                if(resultCallback != null)
                {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    public static void requestLanLocation(BaseActivity activity, PermissionResultCallback resultCallback)
    {
        requestLanLocationPermission(activity, true, resultCallback);
    }

    public static void requestLanLocationPermission(BaseActivity activity, boolean showRationale, PermissionResultCallback resultCallback)
    {
        // Same permission pair; the denial text concerns the local area network, matching
        // checkLocationForLan.
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        PermissionRequester.requestPermissions(activity, permissions, null, showRationale, new PermissionCallback(0)
        {
            @Override
            public void onDenied(String[] missingPermissions, int missingPermissionsNum)
            {
                if(resultCallback != null)
                {
                    resultCallback.onFailure(ResourceUtils.getString(R.string.DzCommon_privacy_not_location_permission_for_local_area_network));
                }
            }

            @Override
            public void onGranted(String[] allGrantedPermissions)
            {
                if(resultCallback != null)
                {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /** ***** 麦克风 ****** */
    public static void requestMicrophone(BaseActivity activity, PermissionResultCallback resultCallback)
    {
        requestMicrophonePermission(activity, true, resultCallback);
    }

    public static void requestMicrophonePermission(BaseActivity activity, boolean showRationale, PermissionResultCallback resultCallback)
    {
        // Single RECORD_AUDIO request; on denial the callback receives the microphone message.
        PermissionRequester.requestPermission(activity, Manifest.permission.RECORD_AUDIO, showRationale, new PermissionCallback(0)
        {
            @Override
            public void onDenied(String[] missingPermissions, int missingPermissionsNum)
            {
                if(resultCallback != null)
                {
                    resultCallback.onFailure(ResourceUtils.getString(R.string.DzCommon_privacy_not_microphone_permission_for_asr));
                }
            }

            @Override
            public void onGranted(String[] allGrantedPermissions)
            {
                if(resultCallback != null)
                {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Both hooks are empty, so a subclass overrides only the outcome it cares about, and an
     * unhandled outcome is silently ignored. onFailure can receive null from
     * requestBluetoothScanPermission on releases below API 31.
     */
    public static abstract class PermissionResultCallback
    {
        public PermissionResultCallback()
        {
        }

        public PermissionResultCallback(int flags)
        {
        }

        public void onSuccess()
        {
        }

        public void onFailure(String errorMsg)
        {
        }
    }
}
