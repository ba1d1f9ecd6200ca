/*
 * Scans ticket bar codes from the camera with ZBar. onResume opens the camera and inserts a
 * CameraPreview that feeds frames to _previewCallback. A frame with a decoded symbol stops the
 * preview and passes the text to codeScanned(String). That method rejects malformed codes with a
 * dialog, reopens tickets already in TicketStorage, or asks TicketController to confirm unknown
 * ones. The confirmation comes back through _receiver, which opens CheckInActivity for a new
 * ticket or shows an error dialog. Pressing OK on a dialog restarts the preview. onPause releases
 * the camera and unregisters the receiver, and onResume sets both up again.
 */
package com.obriren.mobile.android.view.components.scan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.obriren.mobile.android.R;
import com.obriren.mobile.android.RequestReceiver;
import com.obriren.mobile.android.ServaApplication;
import com.obriren.mobile.android.TicketStorage;
import com.obriren.mobile.android.controller.TicketController;
import com.obriren.mobile.android.ui.VisibleActivity;
import com.obriren.mobile.model.vo.ETicketVO;
import com.obriren.mobile.model.vo.ScanStatus;
import com.obriren.mobile.validation.TicketValidator;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ScanViewActivity extends VisibleActivity {
    static {
        // Runs once when the class loads, so the native iconv library is present before onCreate
        // builds the ZBar scanner.
        System.loadLibrary("iconv");
    }

    private Handler _autoFocusHandler;
    private Camera _camera;
    private ImageScanner _imageScanner;
    /**
     * True only while frames are being scanned; the autofocus runnable checks it, and codeScanned,
     * releaseCamera and startPreviewingAgain switch it.
     */
    private boolean _previewing = true;
    private String _resultText;
    /**
     * Autofocus loop: each autofocus result reposts this after 1000 ms, clearing _previewing
     * ends it, and startPreviewingAgain starts it again.
     */
    private Runnable _doAutoFocus = new Runnable() {

        @Override
        public void run() {
            // A delayed post can arrive after a scan or after releaseCamera set _camera to null;
            // _previewing is false then, so no autofocus call is made.
            if (_previewing) {
                _camera.autoFocus(_autoFocusCallback);
            }
        }
    };
    Camera.PreviewCallback _previewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            // "Y800" is ZBar's name for 8-bit greyscale. The luminance plane comes first in the
            // camera's default NV21 preview data, so the raw bytes scan as a width×height grey
            // image.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // scanImage returns the number of symbols found in the frame, and any non-zero result
            // is treated as a hit.
            int result = _imageScanner.scanImage(barcode);

            if (result != 0) {
                codeScanned();
            }
        }
    };
    Camera.AutoFocusCallback _autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // The success flag is ignored; each focus attempt, whether it worked or not, schedules
            // the next one after 1000 ms.
            _autoFocusHandler.postDelayed(_doAutoFocus, 1000);
        }

    };
    // ------------------------------------------------------------------
    // Request receiver
    // ------------------------------------------------------------------

    // Receives the result of confirming a scanned bar code:
    // either a new ticket or an invalid one.
    private RequestReceiver _receiver = new RequestReceiver(this) {
        public void onReceive(Context context, Intent intent) {

            super.onReceive(context, intent);

            if (intent.getAction().equals("com.obriren.mobile.android.NEW_TICKET_RECEIVED")) {
                Intent newIntent = new Intent(ScanViewActivity.this, CheckInActivity.class);

                newIntent.putExtras(intent.getExtras());
                // With FLAG_ACTIVITY_NO_HISTORY, CheckInActivity drops off the back stack once the
                // user leaves it, and finish() closes the scanner too, so Back skips both.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                startActivity(newIntent);
                finish();

            } else if (intent.getAction().equals("com.obriren.mobile.android.INVALID_TICKET_RECEIVED")) {

                invalidTicketReceived(intent.getStringExtra("kCodeStatus"));
            }
        }

        public String[] getActions() {

            return new String[]{"com.obriren.mobile.android.NEW_TICKET_RECEIVED",
                    "com.obriren.mobile.android.INVALID_TICKET_RECEIVED"
            };
        }

    };
    // ------------------------------------------------------------------
    // Activity
    // ------------------------------------------------------------------

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scan);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        _imageScanner = new ImageScanner();

        // Symbol type 0 applies the setting to every symbology. A density of 3 scans every third
        // pixel row and column, so a lower value scans more lines at a higher CPU cost.
        _imageScanner.setConfig(0, Config.X_DENSITY, 3);
        _imageScanner.setConfig(0, Config.Y_DENSITY, 3);

        View button = findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends a fixed string through the same validation path without the camera; the
                // button is hidden just below, so it is not shown.
                codeScanned("some code");
            }
        });

        button.setVisibility(View.GONE);

        _resultText = "";
    }

    @Override
    protected void onResume() {

        super.onResume();

        _autoFocusHandler = new Handler();
        // Camera.open() takes the first back-facing camera, which this activity holds until
        // onPause releases it.
        _camera = getCameraInstance();

        _previewing = true;

        View preview = new CameraPreview(this, _camera, _previewCallback, _autoFocusCallback);

        preview.setId(R.id.scan_camera);

        // The id set above lets onPause find and remove this view. Index 0 places it first in the
        // layout, so the other children draw on top of it.
        getPreviewLayout().addView(preview, 0);

        // Listen to receiver

        _receiver.registerActions();
    }

    @Override
    public void onPause() {

        super.onPause();

        // Releasing the camera first clears _previewing and the frame callback before the preview
        // view is removed.
        releaseCamera();

        getPreviewLayout().removeView(findViewById(R.id.scan_camera));

        _receiver.unregister();
    }

    public ViewGroup getPreviewLayout() {

        return (ViewGroup) findViewById(R.id.cameraPreview);
    }

    public static Camera getCameraInstance() {
        return Camera.open();
    }

    public void releaseCamera() {

        if (_camera != null) {
            _previewing = false;
            _camera.setPreviewCallback(null);

            _camera.lock();
            _camera.release();

            // Nulling the field marks the camera as released, so a second call does nothing.
            _camera = null;
        }
    }

    /**
     * Resumes scanning after an error dialog. The autofocus loop stopped when _previewing went
     * false, so it is started again here; this needs _camera to still be open.
     */
    private void startPreviewingAgain() {

        _previewing = true;

        _camera.setPreviewCallback(_previewCallback);
        _camera.startPreview();
        _camera.autoFocus(_autoFocusCallback);
    }

    private void codeScanned() {

        // Stop video view

        _previewing = false;

        _camera.setPreviewCallback(null);
        _camera.stopPreview();

        // getResults holds the symbols from the last scanImage call. The loop keeps the data of
        // the last symbol only, so if a frame has two codes, the second one is used.
        SymbolSet syms = _imageScanner.getResults();

        _resultText = "";

        for (Symbol sym : syms) {
            _resultText = sym.getData();
        }

        codeScanned(_resultText);
    }

    private void codeScanned(String barCode) {

        if (!TicketValidator.validateTicketStructure(barCode)) {            // --> Show error dialog
            showAlertDialog(getString(R.string.error_scan_illegalCode));
        } else {

            // Check if you already have the ticket and show information
            // if you already have it in stock. If not then ask for valid
            // bar code and connect with the code.

            ETicketVO ticketVO = TicketStorage.getInstance().getTicketDataById(TicketValidator.getTicketId(barCode));

            // A ticket already in storage is broadcast by its global id and the scanner closes
            // without contacting the server.
            if (ticketVO != null) {
                ServaApplication.send("com.obriren.mobile.android.SHOW_TICKET_WITH_ID",
                        "kTicketId",
                        ticketVO.getGlobalTicketId()
                );

                finish();

            } else {
                // The answer arrives later through _receiver, and the preview stays stopped until
                // a new ticket opens CheckInActivity or an error dialog's OK restarts it.
                TicketController.confirmBarCode(barCode);
            }
        }
    }


    private void invalidTicketReceived(String status) {

        String error;

        // Only a ticket already scanned by another device gets the scan-twice message; every other
        // status is reported as not found.
        if (ScanStatus.isAlreadyScannedByOtherDevice(status)) {
            error = getString(R.string.error_scan_twice);
        } else {
            error = getString(R.string.error_scan_notFound);
        }

        showAlertDialog(error);
    }

    private void showAlertDialog(String error) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ScanViewActivity.this);
        // With setCancelable(false) the dialog can only close through OK, so startPreviewingAgain
        // always runs and the scanner cannot be left with the preview stopped.
        builder.setMessage(error).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                startPreviewingAgain();
            }
        }).setCancelable(false);

        AlertDialog alert = builder.create();

        alert.show();
    }

}
