/*
 * Picks the fragment that shows a ticket's car return status and builds each variant.
 * newInfoStatusFragment maps the status string to one of four layout fragments. The returning and
 * released ones fill text views from the ticket and hide any whose value is null. The delayed one
 * has a button that turns the code stored for the ticket in TicketStorage into a QR image drawn in
 * place of its notice.
 */
package com.obriren.mobile.android.view.components.home.manage.info;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cebesoft.android.ui.SimpleLayoutFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obriren.mobile.android.R;
import com.obriren.mobile.android.TicketStorage;
import com.obriren.mobile.android.util.Utils;
import com.obriren.mobile.model.vo.CarReturnStatus;
import com.obriren.mobile.model.vo.ETicketVO;
import com.obriren.mobile.validation.TicketValidator;

public class InfoStatusFragmentMaker {

    /**
     * Status checks run in the order requested, returning, released, delayed, and the first match
     * wins. A status matching none returns null, which the caller has to handle.
     */
    public static Fragment newInfoStatusFragment(ETicketVO ticketVO) {
        String status = ticketVO.getCarReturnStatus();

        return  CarReturnStatus.isRequested(status) ? newRequestedFragment() :
                CarReturnStatus.isReturning(status) ? newReturningFragment(ticketVO) :
                CarReturnStatus.isReleased(status) ? newReleasedFragment(ticketVO) :
                CarReturnStatus.isDelayed(status) ? newDelayedFragment(ticketVO) : null;
    }

    /**
     * The requested status needs no ticket data, so a plain layout is enough.
     */
    public static Fragment newRequestedFragment() {
        return new SimpleLayoutFragment(R.layout.manage_info_requested);
    }

    public static Fragment newReturningFragment(ETicketVO ticketVO) {
        return new ReturningFragment(ticketVO);
    }

    public static Fragment newReleasedFragment(ETicketVO ticketVO) {
        return new ReleasedFragment(ticketVO);
    }

    public static Fragment newDelayedFragment(ETicketVO ticketVO) {
        return new DelayedFragment(ticketVO);
    }

    /**
     * Shows the estimated return time and the return station, each formatted into a string
     * resource.
     */
    private static class ReturningFragment extends SimpleLayoutFragment {

        ETicketVO _ticketVO;

        public ReturningFragment(ETicketVO ticketVO) {
            super(R.layout.manage_info_returning);
            _ticketVO = ticketVO;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = super.onCreateView(inflater, container, savedInstanceState);

            TextView tv = (TextView) v.findViewById(R.id.info_returnTime);
            // Visibility is set in both branches, so the layout's default visibility never decides
            // whether the line shows.
            if (_ticketVO.getEstimatedReturnTime() != null) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.format_returnTime, _ticketVO.getEstimatedReturnTime()));
            } else {
                tv.setVisibility(View.GONE);

            }

            tv = (TextView) v.findViewById(R.id.info_returnStation);
            if (_ticketVO.getCarStation() != null) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.format_returnStation, _ticketVO.getCarStation()));
            } else {
                tv.setVisibility(View.GONE);
            }

            return v;
        }
    }

    /**
     * Shows the time the car was released, or hides that line when the time is null.
     */
    private static class ReleasedFragment extends SimpleLayoutFragment {

        ETicketVO _ticketVO;

        public ReleasedFragment(ETicketVO ticketVO) {
            super(R.layout.manage_info_released);
            _ticketVO = ticketVO;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = super.onCreateView(inflater, container, savedInstanceState);

            TextView tv = (TextView) v.findViewById(R.id.info_releasedTime);
            if (_ticketVO.getReleasedTime() != null) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.format_releasedTime, _ticketVO.getReleasedTime()));
            } else {
                tv.setVisibility(View.GONE);
            }

            return v;
        }
    }

    /**
     * Lets the user render the ticket's stored code as a QR image in place of the delay notice.
     */
    private static class DelayedFragment extends SimpleLayoutFragment implements View.OnClickListener {

        ETicketVO _ticketVO;

        public DelayedFragment(ETicketVO ticketVO) {
            super(R.layout.manage_info_delayed);
            _ticketVO = ticketVO;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = super.onCreateView(inflater, container, savedInstanceState);

            Button button = (Button) v.findViewById(R.id.btn_generateQrCode);
            button.setOnClickListener(this);
            // The listener is attached first; without a stored code the button is simply hidden.
            if (!TicketStorage.getInstance().hasCode(_ticketVO)) {
                button.setVisibility(View.GONE);
            }

            return v;
        }

        @Override
        public void onClick(View v) {
            String code = TicketStorage.getInstance().getCode(_ticketVO);

            // A missing code, or one failing the structure check, shows a non-cancelable alert
            // closed only by its OK button, and nothing is drawn.
            if (code == null || !TicketValidator.validateTicketStructure(code)) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.lbl_code_error))
                        .setCancelable(false)
                        .setPositiveButton(R.string.btn_ok, null)
                        .create().show();
                return;
            }

            // The progress dialog is shown and dismissed within this same handler, around the
            // synchronous encoding below.
            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.lbl_code_generating));
            pd.setCancelable(false);
            pd.show();

            QRCodeWriter writer = new QRCodeWriter();
            try {
                // 250 dp converted to pixels serves as both the matrix size and the bitmap size,
                // so every matrix cell has a matching pixel.
                final int pixel = Utils.getPixelsFromDPs(250);

                BitMatrix bitMatrix = writer.encode(code, BarcodeFormat.QR_CODE, pixel, pixel);
                Bitmap bitmap = Bitmap.createBitmap(pixel, pixel, Bitmap.Config.ARGB_8888);
                // Copies the matrix one cell per pixel, set cells black and others white, with i
                // as x and j as y.
                for (int i = 0 ; i < pixel ; i++){
                    for (int j = 0 ; j < pixel ; j++){
                        bitmap.setPixel(i, j, (bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE));
                    }
                }

                // The QR image takes the place of the delay info and the generate button, which
                // are hidden.
                ImageView iv = (ImageView) getView().findViewById(R.id.img_qrCode);
                iv.setImageBitmap(bitmap);
                iv.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.delayed_info).setVisibility(View.GONE);
                getView().findViewById(R.id.btn_generateQrCode).setVisibility(View.GONE);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            pd.dismiss();
        }
    }
}
