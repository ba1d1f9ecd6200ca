/*
 * First step of changing the return time: a date picker screen whose layout and picker id are
 * passed to ReturnDateFragment, with a continue button that opens the time step.
 */
package com.obriren.mobile.android.view.components.home.manage.changereturn;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obriren.mobile.android.R;
import com.obriren.mobile.model.vo.ETicketVO;

public class ReturnTimeDateFragment extends ReturnDateFragment implements View.OnClickListener {

    public static final String TAG = "ReturnTimeDateFragmentTag";

    public ReturnTimeDateFragment(ETicketVO ticketData) {
        super(TAG, ticketData, R.layout.manage_return_time_date, R.id.time_datePicker);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initContinueButton();
    }

    private void initContinueButton() {
        getContinueButton().setOnClickListener(this);
    }

    private Button getContinueButton() {
        return (Button) _rootView.findViewById(R.id.btn_setTimeContinue);
    }

    @Override
    public void onClick(View v) {
        // Hands the ticket and the date read from the inherited picker to ReturnTimeTimeFragment,
        // which adds the time of day.
        pushView(new ReturnTimeTimeFragment(_ticketData, getReturnDate()));
    }
}
