package com.obriren.mobile.android.view.components.home.manage;

import android.support.v4.app.Fragment;

import com.obriren.mobile.android.view.components.home.ManageSlideFragment;
import com.obriren.mobile.model.vo.ETicketVO;

/**
 * Base class for ticket sheets.
 */
public abstract class ManageMainSlideFragment extends ManageSlideFragment {


    // --------------------------------------------------------------------------------------------
    // Initializations.
    // --------------------------------------------------------------------------------------------


    /**
     * Creates a new instance of ManageMainSlideFragment.
     * @param fTag The fragment tag.
     * @param ticketData The ticket data.
     */
    public ManageMainSlideFragment(String fTag, ETicketVO ticketData, int layoutId)
    {
        // Intermediate base for the main ticket sheets; adds no state of its own.
        super(fTag, ticketData, layoutId);
    }


    // --------------------------------------------------------------------------------------------
    // Override Methods
    // --------------------------------------------------------------------------------------------

    @Override
    protected void viewPushed( Fragment f, String tag, int entryIndex ) {

        // Delegates unchanged. Subclasses overriding viewPushed call super so the base class keeps
        // handling pushed views.
        super.viewPushed(f, tag, entryIndex);
    }
}
