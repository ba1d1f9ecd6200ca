/*
 * Shows a scanned ticket with a check-in confirmation panel below it. The ticket arrives as the
 * serializable "kTicket" extra. The activity keeps it in _ticketData, fills the CarView with it
 * and places CheckInFragment in manage_layout. The fragment reads the host's _ticketData to pick
 * its prompt text. On the button press it closes the activity and broadcasts CHECK_IN_COMPLETE
 * carrying that ticket.
 */
package com.obriren.mobile.android.view.components.scan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cebesoft.android.ui.SimpleLayoutFragment;
import com.obriren.mobile.android.R;
import com.obriren.mobile.android.ServaApplication;
import com.obriren.mobile.android.ui.VisibleFragmentActivity;
import com.obriren.mobile.android.view.components.home.CarView;
import com.obriren.mobile.model.vo.ETicketVO;
import com.obriren.mobile.model.vo.ScanStatus;

public class CheckInActivity extends VisibleFragmentActivity {
    private ETicketVO _ticketData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.car_view);

        // _ticketData is set before the fragment transaction is committed, so the ticket is
        // already in place when the fragment's onCreateView reads it through getActivity().
        _ticketData = (ETicketVO) getIntent().getSerializableExtra("kTicket");

        findViewById(android.R.id.content).setBackgroundResource(R.drawable.home_background);

        getCarView().setCar(_ticketData);

        Fragment fragment = new CheckInFragment();

        // The fragment is placed inside manage_layout, replacing one restored after a
        // configuration change, and manage_layout is then made visible.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.manage_layout, fragment)
                .commit();

        findViewById(R.id.manage_layout).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    private CarView getCarView() {
        return (CarView) findViewById(R.id.carView);
    }

    /**
     * Public and static so that it is restored with the activity; it reads the activity's
     * _ticketData and calls its finish().
     */
    public static class CheckInFragment extends SimpleLayoutFragment implements View.OnClickListener {


        /**
         * The framework calls this no-argument constructor when it recreates the fragment, and the
         * layout id is handed to the base class.
         */
        public CheckInFragment() {
            super(R.layout.manage_check_in);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = super.onCreateView(inflater, container, savedInstanceState);

            view.findViewById(R.id.btn_checkin).setOnClickListener(this);

            // Paper tickets get the confirm_paper prompt in place of the layout's text, while
            // other scan statuses keep the layout text unchanged.
            if (ScanStatus.isPaperTicket(((CheckInActivity) getActivity())._ticketData.getScanStatus())) {
                TextView tv = (TextView) view.findViewById(R.id.textView);

                tv.setText(getString(R.string.confirm_paper));
            }

            return view;
        }

        @Override
        public void onClick(View v) {

            // finish() only asks for the activity to close, so getActivity() on the next line
            // still returns it and its _ticketData can go into the broadcast.
            getActivity().finish();

            ServaApplication.send("com.obriren.mobile.android.CHECK_IN_COMPLETE", "kTicket", ((CheckInActivity) getActivity())._ticketData);
        }
    }
}
