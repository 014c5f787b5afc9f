/*
 * Hosts a RemoteView camera scanner inside the layout's container, configured from intent extras
 * for the title, scan types, manual input, result bitmap and layout. Every camera result closes
 * the activity: a decoded value is wrapped in a Scanner.ScanResult and passed to finishOk, and an
 * empty result goes to finishCancelled. The album path asks for storage permissions, opens an
 * image picker, decodes the chosen bitmap with ScanUtil.decodeWithBitmap and reports through the
 * same finishWithScan. Continuous scanning is paused while dialogs are open. Lifecycle callbacks
 * are forwarded to the RemoteView, which exists only once onCreate has built it.
 */
package com.syrovia.basescanner.android;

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

import com.syrovia.common.ArrayUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ViewUtils;
import com.syrovia.view.BaseTitleActivity;
import com.syrovia.view.DialogUtils;
import com.syrovia.view.ResourceUtils;
import com.huawei.hms.hmsscankit.OnLightVisibleCallBack;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import com.syrovia.view.alertView.view.AlertView;

import java.io.IOException;
import java.util.List;

public class HuaWeiCaptureActivity
        extends BaseTitleActivity {
    /**
     * Request code for the image picker; onActivityResult ignores results carrying any other code.
     */
    public static final int REQUEST_PICK_IMAGE = 4371;
    /**
     * Side of the scan box in dp. onCreate multiplies it by the density, e.g. density 3.0 gives
     * 720 px.
     */
    public final int boundingSize = 240;
    /**
     * Set in onCreate from the display width in pixels and used to center the scan box
     * horizontally.
     */
    public int screenWidth;
    /**
     * Set in onCreate to 85% of the screen height; for example, 2000 px gives 2000 - 300 = 1700.
     * The scan box is centered vertically within this height.
     */
    public int viewHeight;
    /**
     * The light-visible callback only ever sets this VISIBLE; nothing shown here hides it again.
     */
    public LinearLayout flashButtonLayout;
    public RemoteView remoteView;
    /**
     * Read from the supportScanType extra and may be null or empty. onCreate and onActivityResult
     * both check for that before indexing.
     */
    public int[] supportedScanTypes;

    /**
     * These static accessors give the anonymous callbacks a way to reach the flash layout and
     * finishWithScan.
     */
    public static LinearLayout getFlashLayout(HuaWeiCaptureActivity hw) {
        return hw.flashButtonLayout;
    }

    public static void deliverScanResult(HuaWeiCaptureActivity hw, HmsScan result, Bitmap bitmap) {
        hw.finishWithScan(result, bitmap);
    }

    /**
     * A non-null scan becomes a ScanResult for finishOk, and null goes to finishCancelled. Both
     * paths then close the activity.
     */
    public final void finishWithScan(HmsScan result, Bitmap bitmap) {
        if (result != null) {
            finishOk(new scanner.Scanner.ScanResult(result, bitmap));
            finish();
        } else {
            finishCancelled();
            finish();
        }
    }

    /**
     * Called before a dialog covers the preview; resumeScan is called when the manual input dialog
     * is dismissed.
     */
    public void pauseScan() {
        remoteView.pauseContinuouslyScan();
    }

    public void resumeScan() {
        remoteView.resumeContinuouslyScan();
    }

    /**
     * Scanning is paused before the alert is shown. The alert's button ends the activity as
     * cancelled, so scanning is never resumed from here.
     */
    private void showDecodeFailDialog() {
        pauseScan();
        DialogUtils.showAlert(this, scanner.R.string.DzScanner_title_decode_fail, scanner.R.string.DzScanner_msg_decode_image_fail, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishCancelled();
                finish();
            }
        });
    }

    private void updateFlashButton(boolean pDeviceKeyDown, int pStyle) {
        int pImg = 0;
        int pTxt = 0;
        // Only the two flash view ids select resources. For any other id, pImg stays 0 and nothing
        // changes. A true flag picks the close-light icon and the light-off text.
        if ((pStyle == scanner.R.id.btn_flash_img) || (pStyle == scanner.R.id.btn_flash_txt)) {
            pImg = pDeviceKeyDown ? scanner.R.drawable.scan_close_light : scanner.R.drawable.scan_open_light;
            pTxt = pDeviceKeyDown ? scanner.R.string.DzScanner_press_to_light_off : scanner.R.string.DzScanner_press_to_light_on;
        }
        if (pImg != 0) {
            ((ImageView) findViewById(pStyle)).setImageResource(pImg);
            ((TextView) findViewById(scanner.R.id.btn_flash_txt)).setText(getResources().getText(pTxt));
        }
    }

    public final void onStoragePermissionResult(List<String> granted, List<String> denieds) {
        // Any denied permission shows the alert and stops, so the picker opens only when every
        // requested permission was granted.
        if (!denieds.isEmpty()) {
            new AlertView(null, ResourceUtils.getString(scanner.R.string.DzCommon_message_no_permission_write_read), null, null, new String[]{ResourceUtils.getString(scanner.R.string.DzCommon_confirm)}, this, AlertView.Style.Alert, null).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Uses the same content URI and restricts the picker to image types.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is handled only when both the result code and the request code match. A
        // cancelled pick does nothing and leaves the camera running.
        if ((resultCode == RESULT_OK) && (requestCode == REQUEST_PICK_IMAGE)) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());

                HmsScanAnalyzerOptions.Creator creator = new HmsScanAnalyzerOptions.Creator();
                // The first type becomes the primary format and the rest become extras. For
                // example, {a, b, c} gives a with {b, c}. A null or empty array leaves the
                // creator's own defaults in place.
                if (!ArrayUtils.isEmpty(supportedScanTypes)) {
                    if (supportedScanTypes.length > 1) {
                        int[] otherScanTypes = ArrayUtils.copyOfRangeInts(supportedScanTypes, 1, supportedScanTypes.length);
                        creator.setHmsScanTypes(supportedScanTypes[0], otherScanTypes);
                    } else {
                        creator.setHmsScanTypes(supportedScanTypes[0]);
                    }
                }
                // Photo mode is set because the input is a single still image, not a camera
                // stream.
                HmsScanAnalyzerOptions options = creator.setPhotoMode(true).create();
                HmsScan[] mResults = ScanUtil.decodeWithBitmap(this, bitmap, options);
                // Same acceptance test as the camera callback: the first result must exist and
                // have non-empty original text. Otherwise the fail dialog is shown.
                if ((mResults != null) && (mResults.length > 0) && (mResults[0] != null) && (!TextUtils.isEmpty(mResults[0].getOriginalValue()))) {
                    finishWithScan(mResults[0], bitmap);
                } else {
                    showDecodeFailDialog();
                }
            } catch (IOException e) {
                showDecodeFailDialog();
            }
        }
    }

    public void onAlbumClick(View view) {
        // Permission results arrive asynchronously in onStoragePermissionResult, which launches
        // the picker.
        new permission.PermissionRequest(this).withPermissions(permission.Permissions.storage()).onResult((granted, denieds) -> onStoragePermissionResult(granted, denieds));
    }

    public void onBackClick(View view) {
        // Sets RESULT_CANCELED directly rather than going through finishCancelled.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent hwIntent = getIntent();

        // Every extra is optional; defaults are no title, all scan types, no manual input and no
        // result bitmap.
        String scanMiddleTitleName = hwIntent.getStringExtra("scanMiddleTitleName");
        supportedScanTypes = hwIntent.getIntArrayExtra("supportScanType");
        boolean enableManualInput = hwIntent.getBooleanExtra("enableManualInput", false);
        boolean scanResultDetailInfo = hwIntent.getBooleanExtra("scanResultDetailInfo", false);
        int mLayout = hwIntent.getIntExtra("scanLayout", scanner.R.layout.huawei_capture);
        // A missing extra or a non-positive id falls back to the built-in layout.
        if (mLayout <= 0) {
            mLayout = scanner.R.layout.huawei_capture;
        }
        setContentView(mLayout);

        if (!StringUtils.isEmpty(scanMiddleTitleName)) {
            // A custom layout may lack the title view, so the null check and the catch keep a
            // missing or mismatched view from stopping setup.
            try {
                TextView mScanTitle = findViewById(scanner.R.id.scan_middle_title_name);
                if (mScanTitle != null) {
                    mScanTitle.setText(scanMiddleTitleName);
                }
            } catch (Throwable err) {
                err.printStackTrace();
            }
        }

        FrameLayout container = findViewById(scanner.R.id.container);
        float dm = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        viewHeight = ((int) (screenHeight - screenHeight * 0.15D));

        Rect mboundingBox = new Rect();
        // The box is centered on (screenWidth / 2, viewHeight / 2). For example, width 1080,
        // viewHeight 1700 and density 3 give a 720 px side and left 180, right 900, top 490,
        // bottom 1210.
        mboundingBox.left = (screenWidth / 2 - (int) (boundingSize * dm) / 2);
        mboundingBox.right = (screenWidth / 2 + (int) (boundingSize * dm) / 2);
        mboundingBox.top = (viewHeight / 2 - (int) (boundingSize * dm) / 2);
        mboundingBox.bottom = (viewHeight / 2 + (int) (boundingSize * dm) / 2);

        RemoteView.Builder builder = new RemoteView.Builder().setContext(this).setBoundingBox(mboundingBox);
        // Returning the bitmap is enabled only when the scanResultDetailInfo extra is true; the
        // result callback passes on getOriginalBitmap either way.
        if (scanResultDetailInfo) {
            builder.enableReturnBitmap();
        }
        int supportScanTypeLength = supportedScanTypes == null ? 0 : supportedScanTypes.length;
        // A null or empty type list falls back to all scan types.
        if (supportScanTypeLength == 0) {
            builder.setFormat(HmsScan.ALL_SCAN_TYPE);
        } else if (supportScanTypeLength == 1) {
            builder.setFormat(supportedScanTypes[0]);
        } else {
            // With several types, the first is passed alone and the whole array, first type
            // included, is passed as the second argument.
            builder.setFormat(supportedScanTypes[0], supportedScanTypes);
        }
        remoteView = builder.build();
        flashButtonLayout = findViewById(scanner.R.id.btn_flash);

        remoteView.setOnLightVisibleCallback(new OnLightVisibleCallBack() {
            @Override
            public void onVisibleChanged(boolean visible) {
                // Only a visible change acts; a hidden report leaves the flash layout as it is.
                if (!visible) {
                    return;
                }
                HuaWeiCaptureActivity.getFlashLayout(HuaWeiCaptureActivity.this).setVisibility(View.VISIBLE);
            }
        });
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // Every call ends the activity: a usable first result is delivered, and anything
                // else is delivered as null, which cancels.
                if ((result != null) && (result.length > 0) && (result[0] != null) && (!TextUtils.isEmpty(result[0].getOriginalValue()))) {
                    deliverScanResult(HuaWeiCaptureActivity.this, result[0], result[0].getOriginalBitmap());
                } else {
                    deliverScanResult(HuaWeiCaptureActivity.this, null, null);
                }
            }
        });
        TextView manualInputView = findViewById(scanner.R.id.scan_manual_input);
        TextView scanTipView = findViewById(scanner.R.id.scan_tip);
        // Exactly one of the manual input entry and the scan tip is visible, chosen by the extra.
        manualInputView.setVisibility(enableManualInput ? View.VISIBLE : View.GONE);
        scanTipView.setVisibility(enableManualInput ? View.GONE : View.VISIBLE);
        if (enableManualInput) {
            manualInputView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Scanning is paused so a camera result cannot close the activity while the
                    // user is typing.
                    pauseScan();
                    final EditText et = new EditText(HuaWeiCaptureActivity.this);
                    ViewUtils.setupEditText(et, null, null, false, true);

                    AlertView dlg = new AlertView(ResourceUtils.getString(scanner.R.string.DzScanner_scan_manual_input_dialog_title), null,
                            ResourceUtils.getString(scanner.R.string.DzCommon_cancel),
                            null, new String[]{ResourceUtils.getString(scanner.R.string.DzCommon_confirm)}, HuaWeiCaptureActivity.this,
                            AlertView.Style.Alert, new com.syrovia.view.alertView.listener.OnItemClickListener() {
                        public void onItemClick(Object mDataObject, int mPosition) {
                            // Positions other than -1 are taken as the confirm button; -1 is
                            // ignored and the dialog's dismissal resumes scanning.
                            if (mPosition != -1) {
                                String inputContent = et.getText().toString();
                                // Typed text is used both as the value and, through getBytes() in
                                // the platform charset, as the raw bytes. Empty text is accepted
                                // too.
                                scanner.Scanner.ScanResult sr = new scanner.Scanner.ScanResult(inputContent, inputContent.getBytes(), null);
                                finishOk(sr);
                                finish();
                            }
                        }
                    });

                    dlg.addHeaderView(et);
                    // Runs however the dialog closes, so scanning resumes after both cancel and
                    // confirm.
                    dlg.dismissListener = new com.syrovia.view.alertView.listener.OnDismissListener() {
                        public void onDismiss(Object mDataObject) {
                            resumeScan();
                        }
                    };
                    dlg.show();
                }
            });
        }
        // The RemoteView gets its own onCreate before it is added to the container, matching the
        // lifecycle calls forwarded below.
        remoteView.onCreate(savedInstanceState);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(remoteView, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so the RemoteView is torn down last.
        remoteView.onDestroy();
    }

    public void onFlashClick(View v) {
        // The status is read before toggling, so !status is the new light state. Both branches
        // toggle it the same way.
        boolean status = remoteView.getLightStatus();
        if (status) {
            remoteView.switchLight();
        } else {
            remoteView.switchLight();
        }
        updateFlashButton(!status, scanner.R.id.btn_flash_img);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // These hardware keys toggle the light and are consumed, so the volume does not change.
        // The flash button's icon is not updated on this path.
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
                remoteView.switchLight();
                return true;
            // Back cancels the same way as onBackClick.
            case KeyEvent.KEYCODE_BACK:
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each lifecycle method calls super first and then forwards the same event to remoteView.
        remoteView.onPause();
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
    public void onStop() {
        super.onStop();
        remoteView.onStop();
    }
}
