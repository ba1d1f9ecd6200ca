/*
 * Abstract base for the ticket sheet fragments. It keeps the ticket the sheet acts on, gives
 * subclasses that ticket's global id, and routes SlideFragment's broadcast receiver registration
 * through ServaApplication, the same channel HomeViewActivity uses for its receiver.
 */
package com.obriren.mobile.android.view.components.home;

import android.content.BroadcastReceiver;

import com.cebesoft.android.ui.SlideFragment;
import com.obriren.mobile.android.R;
import com.obriren.mobile.android.ServaApplication;
import com.obriren.mobile.model.vo.ETicketVO;

/**
 * Base class for ticket sheets.
 */
public abstract class ManageSlideFragment extends SlideFragment {

    // --------------------------------------------------------------------------------------------
    // Member variables
    // --------------------------------------------------------------------------------------------


    protected ETicketVO _ticketData;


    // --------------------------------------------------------------------------------------------
    // Initializations.
    // --------------------------------------------------------------------------------------------


    /**
     * Creates a new instance of ManageSlideFragment.
     * @param fTag The fragment tag.
     * @param ticketData The ticket data.
     */
    public ManageSlideFragment(String fTag, ETicketVO ticketData, int layoutId)
    {
        // Every sheet passes R.id.manage_layout to SlideFragment as the second id, next to the
        // subclass's own layout.
        super(fTag, layoutId, R.id.manage_layout);

        _ticketData = ticketData;
    }



    // --------------------------------------------------------------------------------------------
    // Utils
    // --------------------------------------------------------------------------------------------


    protected String getTicketId()
    {
        // Subclasses use this id when calling the ticket controller.
        return _ticketData.getGlobalTicketId();
    }



    // --------------------------------------------------------------------------------------------
    // Events
    // --------------------------------------------------------------------------------------------

    @Override
    protected void registerReceiver(BroadcastReceiver receiver, String action)
    {
        ServaApplication.register(receiver, action);
    }

    @Override
    protected void unregisterReceiver(BroadcastReceiver receiver)
    {
        ServaApplication.unregister(receiver);
    }
}
