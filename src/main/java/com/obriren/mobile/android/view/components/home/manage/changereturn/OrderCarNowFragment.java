/*
 * Shows a two-button screen for a ticket. Confirming calls TicketController.orderCarNow with the
 * ticket id, and dismissing hands a ReturnTimeDateFragment built from the same ticket data to
 * pushView. Both buttons use this fragment as their click listener, and they are looked up and
 * wired only after the base onViewCreated has run.
 */
package com.obriren.mobile.android.view.components.home.manage.changereturn;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obriren.mobile.android.R;
import com.obriren.mobile.android.controller.TicketController;
import com.obriren.mobile.android.view.components.home.manage.ManageMainSlideFragment;
import com.obriren.mobile.model.vo.ETicketVO;

public class OrderCarNowFragment extends ManageMainSlideFragment implements View.OnClickListener
{
    public static final String TAG = "OrderCarNowFragmentTag";

    public OrderCarNowFragment(ETicketVO ticketData)
    {
        super(TAG, ticketData, R.layout.manage_order_car_now);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Both buttons share one listener, so onClick tells them apart by view id.
        getConfirmButton().setOnClickListener(this);
        getCancelButton().setOnClickListener(this);
    }

    private Button getConfirmButton()
    {
        return (Button)findViewById(R.id.btn_orderNowConfirm);
    }

    private Button getCancelButton()
    {
        return (Button)findViewById(R.id.btn_orderNowDismiss);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks from any other view id match no case and are ignored.
        switch (v.getId())
        {
            case R.id.btn_orderNowConfirm:
                TicketController.orderCarNow(getTicketId());
                break;
            case R.id.btn_orderNowDismiss:
                // Dismissing does not end the flow; it moves on to the return date and time screen
                // with the same _ticketData.
                pushView(new ReturnTimeDateFragment(_ticketData));
                break;
        }
    }
}
