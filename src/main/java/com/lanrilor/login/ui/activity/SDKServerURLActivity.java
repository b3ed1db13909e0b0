/*
 * Collects a server URL and group id for device enrollment and passes them to a ValueChain
 * presenter. The values can be typed into the two fields, read from a QR code scan, or returned by
 * another activity under REQUEST_SERVER_URL. The presenter reports back through the ResultCallback
 * methods: onSuccess returns RESULT_OK to the caller and finishes, and onError maps the error code
 * to a dialog message. Results that arrive in onActivityResult are only recorded there and are
 * acted on later in onPostResume, through pendingResult. While a request is running, the action
 * view shows progress and the inputs are disabled, and an error re-enables them.
 */
package com.lanrilor.login.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanrilor.core.R;
import com.lanrilor.login.DialogHelper;
import com.lanrilor.qrcode.ui.QRCodeCaptureActivity;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ValueChain;
import com.lanrilor.simplifiedenrollment.views.AWEmptyTextWatcher;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;
import com.lanrilor.util.AuditLog;
import com.google.android.material.snackbar.Snackbar;

/**
 * Class to render group id and server url field while enrolling the device.
 */
public class SDKServerURLActivity extends SDKLoginBaseActivity implements View.OnClickListener, AwSdkContext.ResultCallback {

    private static final String TAG = SDKServerURLActivity.class.getSimpleName();
    private static final int REQUEST_CAMERA_PERMISSION = 101;
    /**
     * REQUEST_SCAN_QR_CODE and REQUEST_SERVER_URL also serve as values of pendingResult, so they
     * must differ from each other and from 0, which means nothing is pending.
     */
    private static final int REQUEST_SCAN_QR_CODE = 1;
    private static final int REQUEST_SERVER_URL = 2;
    /**
     * Keys read from the result intent of a REQUEST_SERVER_URL request.
     */
    public static final String EXTRA_SERVER_URL = "server_url";
    public static final String EXTRA_GROUP_ID = "group_id";
    private TextView qrCodeButton;
    private AWInputField serverUrlField;
    private AWInputField groupIdField;
    /**
     * groupId, serverUrl and scannedQrCode are written only in onActivityResult and are held until
     * onPostResume consumes them.
     */
    private String groupId, serverUrl, scannedQrCode;
    /**
     * Created in dismissCustomErrorDialog during onCreate, and every connect path calls it, so no
     * connect may happen before onCreate.
     */
    private ValueChain presenter;
    private TextWatcher inputTextWatcher;
    /**
     * 0 means nothing is pending. onActivityResult sets it to a request code and onPostResume
     * consumes it and resets it.
     */
    private int pendingResult = 0;
    private ScrollView scrollContainer;

    @Override
    public boolean isSdkReady() {
        return true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Results delivered to onActivityResult are processed once the activity has resumed
        if (pendingResult == REQUEST_SCAN_QR_CODE) {
            connectWithScanResult(scannedQrCode);
        } else if (pendingResult == REQUEST_SERVER_URL) {
            validateAndConnect(serverUrl, groupId);
        }
        // Resetting prevents a later resume with no new result from reconnecting with stale
        // values.
        pendingResult = 0;
    }

    @Override
    public void onError(LanriLorSDKException exception) {
        // Progress is cleared first, so the action view stops spinning whatever the error code is.
        hideProgress();
        String message;

        switch (exception.getErrorCode()) {
            case SDK_CONTEXT_NO_NETWORK:
                message = getString(R.string.awsdk_no_internet_connection_message);
                break;
            case SDK_CONTEXT_GROUP_VALIDATION_FAILED:
                message = getString(R.string.awsdk_message_group_id_validate_failed);
                break;
            case SDK_CONTEXT_URL_NOT_VALID:
                message = getString(R.string.awsdk_message_server_resolution_failed);
                break;
            case SDK_CONTEXT_VALIDATE_QR_CODE_FAILED:
                message = getString(R.string.awsdk_invalid_qr_code);
                break;
            case SDK_CERT_PINNING_FAILED:
                message = getString(R.string.awsdk_cert_pinning_failed);
                break;
            default:
                // Any code not matched above falls back to the generic message, with the numeric
                // code formatted into it as text.
                message = getString(R.string.awsdk_unexpected_lanrilor_exception,
                        String.valueOf(exception.getErrorCode().getCode()));
                break;
        }
        showError(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awsdk_activity_server_url_group_id);
        // Despite its name, this call looks up and wires every view and creates the presenter, so
        // it must follow setContentView.
        dismissCustomErrorDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are recorded, and a cancelled scan leaves pendingResult at 0.
        // Nothing connects here: onPostResume does it, once the isResumed-guarded progress and
        // error UI can take effect.
        if (requestCode == REQUEST_SCAN_QR_CODE && resultCode == RESULT_OK) {
            pendingResult = REQUEST_SCAN_QR_CODE;
            scannedQrCode = data.getStringExtra("SCAN_RESULT");
        } else if (requestCode == REQUEST_SERVER_URL && resultCode == RESULT_OK) {
            pendingResult = REQUEST_SERVER_URL;
            serverUrl = data.getStringExtra(EXTRA_SERVER_URL);
            groupId = data.getStringExtra(EXTRA_GROUP_ID);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        supportFinishAfterTransition();
    }

    @Override
    public void onClick(final View view) {
        // The QR button starts the camera permission check, and any other source registered with
        // this listener (the action view) submits the typed fields.
        if (view.getId() == R.id.awsdk_qr_code) {
            registerStateListener();
        } else {
            validateAndConnect(serverUrlField.getEditText().getText().toString(),
                    groupIdField.getEditText().getText().toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty grantResults array is ignored. Only the first entry is checked because only
        // CAMERA is requested.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AuditLog.debug(TAG + " Login: SplashActivity: camera permission get accept");
                startQrCodeScan();
            } else {
                // On denial an indefinite snackbar is shown, whose action opens the settings
                // screen.
                unregisterStateListener();
                AuditLog.debug(TAG + " Login: SplashActivity: camera permission get deny");
            }
        }
    }

    @Override
    public void onSuccess(int code, Object data) {
        // The code and data are ignored, and the caller always gets RESULT_OK with an empty
        // intent.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void unregisterStateListener() {
        final Snackbar snackbar = Snackbar.make
                (findViewById(android.R.id.content), getString(R.string.awsdk_login_request_camera_permission_rationale), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.awsdk_action_settings), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                // Request code 0 is not handled in onActivityResult, so returning from settings
                // triggers nothing here.
                startActivityForResult(intent, 0);

            }
        });

        snackbar.show();
    }

    private void connectWithScanResult(String code) {
        // Progress is shown and the inputs are disabled before the raw scanned string goes to the
        // presenter.
        showInvalidSystemTimeDialog();
        presenter.startWithCode(code);
    }

    private void dismissCustomErrorDialog() {
        scrollContainer = (ScrollView) findViewById(R.id.awsdk_inner_container);
        serverUrlField = (AWInputField) findViewById(R.id.awsdk_first);
        serverUrlField.setHint(getString(R.string.awsdk_server_url));
        serverUrlField.setContentDescription(getString(R.string.awsdk_server_url));

        groupIdField = (AWInputField) findViewById(R.id.awsdk_second);
        groupIdField.setHint(getString(R.string.awsdk_group_id));
        groupIdField.setContentDescription(getString(R.string.awsdk_group_id));
        groupIdField.getEditText().setImeActionLabel("GO", EditorInfo.IME_ACTION_GO);

        logoImage = (ImageView) findViewById(R.id.awsdk_splash_img);

        actionView = (AWNextActionView) findViewById(R.id.awsdk_action_view);
        actionView.setAction(getString(R.string.awsdk_next));
        actionView.setOnClickListener(this);

        // One watcher instance is shared by both fields and is given the container, the action
        // view and both fields.
        inputTextWatcher = new AWEmptyTextWatcher(scrollContainer, actionView, serverUrlField, groupIdField);
        serverUrlField.addTextChangedListener(inputTextWatcher);
        groupIdField.addTextChangedListener(inputTextWatcher);

        // The keyboard GO or NEXT action submits only while the action view is visible, and it
        // then consumes the event. Otherwise it returns false so default handling runs.
        groupIdField.setOnEditorActionListener((v, actionId, event) -> {
            if ((actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT)
                    && actionView.getVisibility() == View.VISIBLE) {
                validateAndConnect(serverUrlField.getEditText().getText().toString(), groupIdField.getEditText().getText().toString());
                return true;
            }

            return false;
        });

        qrCodeButton = (TextView) findViewById(R.id.awsdk_qr_code);
        // When the DialogHelper check fails, the button is hidden and gets no listener, so onClick
        // never sees its id.
        if (!DialogHelper.hasCameraAndLandscape(getApplicationContext())) {
            qrCodeButton.setVisibility(View.GONE);
        } else {
            qrCodeButton.setOnClickListener(this);
        }

        // The activity itself is the presenter's result callback.
        presenter = new ValueChain(this);
        serverUrlField.requestFocus();
    }

    private void hideProgress() {
        // The isResumed flag is checked before touching the action view.
        if (isResumed) {
            actionView.showProgress(false);
        }
    }

    private void registerStateListener() {
        // When permission is missing, the scan starts from onRequestPermissionsResult once it is
        // granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            startQrCodeScan();
        }

    }

    private void setInputsEnabled(boolean enabled) {
        // On disable, focus moves to the action view and then to the server field's parent, away
        // from the fields being disabled. On enable, focus returns to the server URL field.
        if (!enabled) {
            actionView.requestFocus();
            ((View) serverUrlField.getParent()).requestFocus();
        } else {
            serverUrlField.requestFocus();
        }
        serverUrlField.setEnabled(enabled);
        groupIdField.setEnabled(enabled);
        qrCodeButton.setEnabled(enabled);
    }

    private void showError(String message) {
        // If the activity is not resumed, the message is dropped and the inputs keep their current
        // enabled state.
        if (isResumed) {
            DialogHelper.showInfoDialog(getString(R.string.awsdk_login_error), message, SDKServerURLActivity.this);
            setInputsEnabled(true);
        }
    }

    private void showInvalidSystemTimeDialog() {
        // When not resumed, neither progress nor disabling happens, but the caller still starts
        // the request.
        if (isResumed) {
            actionView.showProgress(true);
            setInputsEnabled(false);
        }
    }

    private void startQrCodeScan() {
        Intent intent = new Intent(getApplicationContext(), QRCodeCaptureActivity.class);
        // The scanner's result comes back under REQUEST_SCAN_QR_CODE, and its text is read from
        // the "SCAN_RESULT" extra.
        startActivityForResult(intent, REQUEST_SCAN_QR_CODE);
    }

    private void validateAndConnect(String serverURL, String groupId) {
        String errorMessage;
        // The URL is checked first. For example, an empty URL with an empty group id shows only
        // the URL error, and a URL "x" with group id "" shows the group id error. Only when both
        // are non-empty is the progress shown and saveAndStart called.
        if (TextUtils.isEmpty(serverURL)) {
            errorMessage = getString(R.string.awsdk_server_url_empty);
            showError(errorMessage);
        } else {
            if (!TextUtils.isEmpty(groupId)) {
                showInvalidSystemTimeDialog();
                presenter.saveAndStart(serverURL, groupId);
            } else {
                errorMessage = getString(R.string.awsdk_group_id_empty);
                showError(errorMessage);
            }
        }
    }

}
