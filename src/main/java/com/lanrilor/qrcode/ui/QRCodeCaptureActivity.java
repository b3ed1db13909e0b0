package com.lanrilor.qrcode.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lanrilor.core.R;
import com.lanrilor.util.AuditLog;

/**
 * Scans a QR code for the enrolment screen. The device's barcode scanner is asked through the
 * common scan intent (QR mode); its "SCAN_RESULT" text is handed back unchanged as this activity's
 * result. Without a scanner app the result is cancelled.
 */
public class QRCodeCaptureActivity extends Activity {

    private static final String TAG = "QRCodeCaptureActivity";
    private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    private static final String SCAN_RESULT = "SCAN_RESULT";
    private static final int REQUEST_SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent scan = new Intent(SCAN_ACTION);
        scan.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            startActivityForResult(scan, REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            AuditLog.warn(TAG, "no QR code scanner on the device");
            Toast.makeText(getApplicationContext(), R.string.awsdk_qr_scanner_missing, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null
                && data.getStringExtra(SCAN_RESULT) != null) {
            Intent result = new Intent();
            result.putExtra(SCAN_RESULT, data.getStringExtra(SCAN_RESULT));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
