/*
 * Runs a camera scan screen on the HMS Scan Kit RemoteView. onCreate reads options from the
 * intent, builds a scan box centred in the top 85% of the screen, configures the RemoteView's
 * formats, flash and result callbacks, and can offer manual input; it then adds the view to the
 * container. A result comes from the camera, from a picture picked in the album, or from manual
 * input. Each one ends in setScanResult and finish, while a failure or the back action sets a
 * cancelled result. The lifecycle methods pass each event on to remoteView, which is built in
 * onCreate and assumed non-null from then on.
 */
package com.syrovia.scanner.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import scanner.R;
import scanner.Scanner;

import com.syrovia.common.ArrayHelper;
import com.syrovia.common.InputHelper;
import com.syrovia.common.PermissionHelper;
import com.syrovia.common.StringHelper;
import com.syrovia.view.BaseActivity;
import com.syrovia.view.DialogHelper;
import com.syrovia.view.ResourceHelper;
import com.huawei.hms.hmsscankit.OnLightVisibleCallBack;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.io.IOException;

import dialog.MessageDialog;

import listener.OnDismissListener;
import listener.OnItemClickListener;

public class HuaWeiCaptureActivity extends BaseActivity {

    /**
     * Request code that matches the album pick to its result in onActivityResult.
     */
    public static final int REQUEST_CODE_ALBUM = 4371;
    /**
     * Side length in dp; onCreate multiplies it by the screen density to get pixels.
     */
    public final int scanBoxSize = 240;  // 扫码框边长
    public int screenWidth;  // 屏幕宽
    public int viewHeight;   // 扫码区域可用高度
    public int[] HMSScanType;  // 要支持的码制列表
    public RemoteView remoteView;
    public LinearLayout flashButton;

    /**
     * Static bridge used by the RemoteView result callback.
     */
    public static void onScanResult(HuaWeiCaptureActivity scannerActivity, HmsScan obj, Bitmap srcBitmap) {
        scannerActivity.finishWithScan(obj, srcBitmap);
    }

    public final void showDecodeFailDialog() {
        // Continuous scanning is paused so no camera result arrives while the dialog is up; its
        // button cancels and closes.
        pauseScan();
        DialogHelper.showAlert(this, R.string.DzScanner_title_decode_fail, R.string.DzScanner_msg_decode_image_fail,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setCanceledResult();
                        finish();
                    }
                });
    }

    public final void finishWithScan(HmsScan obj, Bitmap bitmap) {
        // A null scan means no usable code and ends with a cancelled result.
        if (obj != null) {
            setScanResult(new Scanner.Result(obj, bitmap));
            finish();
        } else {
            setCanceledResult();
            finish();
        }
    }

    public void pauseScan() {
        remoteView.pauseContinuouslyScan();
    }

    public void resumeScan() {
        remoteView.resumeContinuouslyScan();
    }

    public final void updateFlashIcon(boolean isFlashOn, int imgId) {
        int flashIcon = 0, flashText = 0;
        // Icon and text are chosen only for the two flash view ids; any other id leaves flashIcon
        // at 0 and nothing changes. When on, it shows the close-light icon and the turn-off text.
        if (imgId == R.id.btn_flash_img || imgId == R.id.btn_flash_txt) {
            flashIcon = isFlashOn ? R.drawable.scan_close_light : R.drawable.scan_open_light;
            flashText = isFlashOn ? R.string.DzScanner_press_to_light_off : R.string.DzScanner_press_to_light_on;
        }

        if (flashIcon != 0) {
            ImageView flash = findViewById(imgId);
            flash.setImageResource(flashIcon);

            TextView txtView = findViewById(R.id.btn_flash_txt);
            txtView.setText(getResources().getText(flashText));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Input a picture for image scanning.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ALBUM) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                HmsScanAnalyzerOptions.Creator creator = new HmsScanAnalyzerOptions.Creator();
                // 设置要支持的码制列表
                if (!ArrayHelper.isEmpty(HMSScanType)) {
                    if (HMSScanType.length > 1) {
                        int[] formats = ArrayHelper.copyOfRange(HMSScanType, 1, HMSScanType.length);
                        creator.setHmsScanTypes(HMSScanType[0], formats);
                    } else {
                        creator.setHmsScanTypes(HMSScanType[0]);
                    }
                }
                // Photo mode is set for decoding a still image rather than camera frames.
                creator.setPhotoMode(true);
                HmsScanAnalyzerOptions options = creator.create();
                HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(this, bitmap,
                                options);
                // Only the first decoded code is used, and only if its original value is
                // non-empty; otherwise the failure dialog shows.
                if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                    finishWithScan(hmsScans[0], bitmap);
                } else {
                    showDecodeFailDialog();
                }
            } catch (IOException e) {
                // A picture that cannot be loaded is handled the same way as one with no code.
                showDecodeFailDialog();
            }
        }
    }

    public void onAlbumClick(View view) {
        PermissionHelper.requestPermissions(this, new PermissionHelper.Callback() {
            @Override
            public void onDenied(String message) {
                // When permission is denied, the given message is shown in an alert with a single
                // confirm button.
                new MessageDialog(null, message, null, null, new String[] {
                        ResourceHelper.getString(R.string.DzCommon_confirm) }, HuaWeiCaptureActivity.this, MessageDialog.Style.Alert, null).show();
            }

            @Override
            public void onGranted() {
                // 拉起系统相册
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // setDataAndType sets the URI and the image MIME type together, limiting the
                // picker to images.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_CODE_ALBUM);
            }
        });
    }

    public void onBackClick(View view) {
        // The back button and the hardware back key both end with RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String scanMiddleTitleName = intent.getStringExtra("scanMiddleTitleName");
        // May be null when the caller gave no types; the code below treats null and empty alike.
        HMSScanType = intent.getIntArrayExtra("supportScanType");
        boolean enableManualInput = intent.getBooleanExtra("enableManualInput", false);
        boolean needScanbitData = intent.getBooleanExtra("scanResultDetailInfo", false);
        int scanLayout = intent.getIntExtra("scanLayout", R.layout.huawei_capture);
        // A missing extra uses the default layout, and a non-positive id also falls back to it.
        setContentView(scanLayout > 0 ? scanLayout : R.layout.huawei_capture);
        if (!StringHelper.isEmpty(scanMiddleTitleName)) {
            // The custom layout may not contain the title view, so a null view is skipped and any
            // error is only printed.
            try {
                TextView titleName = findViewById(R.id.scan_middle_title_name);
                if (null != titleName) {
                    titleName.setText(scanMiddleTitleName);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        FrameLayout frameLayout = findViewById(R.id.container);
        // 屏幕密度
        float density = getResources().getDisplayMetrics().density;
        // 获取屏幕宽
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Keeps 85% of the screen height; for example, 2000 px gives 1700.
        viewHeight = (int) (getResources().getDisplayMetrics().heightPixels - getResources().getDisplayMetrics().heightPixels * 0.15);
        // 扫码区域大小
        Rect scanFrameSize = new Rect();
        // 扫码区域左边界
        scanFrameSize.left = screenWidth / 2 - (int) (density * scanBoxSize) / 2;
        // 扫码区域右边界
        scanFrameSize.right = screenWidth / 2 + (int) (density * scanBoxSize) / 2;
        // 扫码区域上边界
        scanFrameSize.top = viewHeight / 2 - (int) (density * scanBoxSize) / 2;
        // 扫码区域下边界
        scanFrameSize.bottom = viewHeight / 2 + (int) (density * scanBoxSize) / 2;
        RemoteView.Builder builder = new RemoteView.Builder().setContext(this).setBoundingBox(scanFrameSize);
        // 返回扫码图片
        if (needScanbitData) {
            // Asks the RemoteView to return the scanned image along with the result.
            builder.enableReturnBitmap();
        }
        // Reached with both a null array and an empty one.
        if ((HMSScanType == null ? 0 : HMSScanType.length)==0) {
            // 支持全部码制
            builder.setFormat(8191);
        }else if(HMSScanType.length==1){
            builder.setFormat(HMSScanType[0]);
        }else {
            // With several types, the first is the main format and the array follows as the extra
            // formats.
            builder.setFormat(HMSScanType[0],HMSScanType);
        }
        remoteView = builder.build();
        flashButton = findViewById(R.id.btn_flash);
        // The flash button is only ever made visible here; this callback never hides it again.
        remoteView.setOnLightVisibleCallback(new OnLightVisibleCallBack() {
            @Override
            public void onVisibleChanged(boolean flashLightVisible) {
                if (flashLightVisible) {
                    getFlashButton(HuaWeiCaptureActivity.this).setVisibility(View.VISIBLE);
                }
            }
        });
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // A camera result counts only if its first code has a non-empty value; otherwise
                // null goes through finishWithScan, which cancels.
                if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    onScanResult(HuaWeiCaptureActivity.this, result[0], result[0].getOriginalBitmap());
                } else {
                    onScanResult(HuaWeiCaptureActivity.this, null, null);
                }
            }
        });
        TextView manualInputText = findViewById(R.id.scan_manual_input);
        TextView scanHintText = findViewById(R.id.scan_tip);
        manualInputText.setVisibility(enableManualInput ? View.VISIBLE : View.GONE);
        // The manual input link and the scan hint are never visible together.
        scanHintText.setVisibility(enableManualInput ? View.GONE : View.VISIBLE);
        if (enableManualInput) {
            manualInputText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scanning pauses while the dialog is open; the dismiss listener resumes it.
                    pauseScan();

                    // 弹出手动输入框
                    final EditText editText = new EditText(HuaWeiCaptureActivity.this);
                    InputHelper.configureEditText(editText, null, null, false);

                    String title = ResourceHelper.getString(R.string.DzScanner_scan_manual_input_dialog_title);
                    final MessageDialog dialog = new MessageDialog(title, null,
                            ResourceHelper.getString(R.string.DzCommon_cancel), null,
                            new String[] { ResourceHelper.getString(R.string.DzCommon_confirm) },
                            HuaWeiCaptureActivity.this, MessageDialog.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object sender, int index) {
                            // Any index other than -1 is taken as confirm, and the typed text is
                            // returned even when empty.
                            if (index != -1) {
                                String scanManualInput = editText.getText().toString();
                                // getBytes uses the platform default charset, which is UTF-8 on
                                // Android.
                                byte[] byteData = scanManualInput.getBytes();
                                // A manual result carries the text and its bytes, with no bitmap.
                                Scanner.Result result = new Scanner.Result(scanManualInput, byteData, null);
                                setScanResult(result);
                                finish();
                            }
                        }
                    });

                    dialog.setCustomView(editText);
                    dialog.onDismissListener = new OnDismissListener() {
                        @Override
                        public void onDismiss(Object sender) {
                            resumeScan();
                        }
                    };

                    dialog.show();
                }
            });
        }
        // The saved state is forwarded so the RemoteView's lifecycle starts before it is attached
        // and gets onStart/onResume.
        remoteView.onCreate(savedInstanceState);
        // 设置布局属性
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(remoteView, layoutParams);
    }

    public void onFlashClick(View view) {
        // Both branches just toggle the light; the icon is then updated with the opposite of the
        // state read before the toggle.
        boolean isFlashOn = remoteView.getLightStatus();
        if (isFlashOn) {
            remoteView.switchLight();
        } else {
            remoteView.switchLight();
        }
        updateFlashIcon(!isFlashOn,R.id.btn_flash_img);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the RemoteView's camera resources after the activity's own teardown.
        remoteView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 返回键
                setResult(RESULT_CANCELED);
                finish();
                return true;
            // Focus, camera and volume keys toggle the light without updating the flash icon, and
            // returning true stops the volume from changing.
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                remoteView.switchLight();
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    /**
     * Static accessor used by the light-visibility callback.
     */
    public static LinearLayout getFlashButton(HuaWeiCaptureActivity scannerActivity) {
        return scannerActivity.flashButton;
    }
}
