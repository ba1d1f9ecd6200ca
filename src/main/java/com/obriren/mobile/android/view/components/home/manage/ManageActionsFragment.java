/*
 * Ticket sheet with four actions for one ticket. Two buttons push sub-screens to change the return
 * time or the return flight, one asks for confirmation and then orders the car now through
 * TicketController, and one opens a map of the car park after checking Google Play services.
 * Pushing a sub-screen broadcasts CAR_SELECTION_EDIT_ENTERED, which makes HomeViewActivity
 * recompute its edit state. cancelEdit pops the whole back stack of this fragment's manager.
 */
package com.obriren.mobile.android.view.components.home.manage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.obriren.mobile.android.R;
import com.obriren.mobile.android.ServaApplication;
import com.obriren.mobile.android.controller.TicketController;
import com.obriren.mobile.android.view.components.home.manage.changereturn.ReturnFlightDateFragment;
import com.obriren.mobile.android.view.components.home.manage.changereturn.ReturnTimeDateFragment;
import com.obriren.mobile.android.view.components.locate.LocateActivity;
import com.obriren.mobile.model.vo.ETicketVO;

/**
 * Displays the ticket sheet view.
 */
public class ManageActionsFragment extends ManageMainSlideFragment implements View.OnClickListener
{

    // --------------------------------------------------------------------------------------------
    // Constants
    // --------------------------------------------------------------------------------------------

    public final static String TAG = "ActionsFragmentTag";



    // --------------------------------------------------------------------------------------------
    // Initializations.
    // --------------------------------------------------------------------------------------------


    /**
     * Creates a new instance of ManageActionsFragment.
     * @param ticketData The ticket data.
     */
    public ManageActionsFragment(ETicketVO ticketData)
    {
        // Uses the manage_sheet layout and registers under TAG.
        super(TAG, ticketData, R.layout.manage_sheet);
    }


    // --------------------------------------------------------------------------------------------
    // User Interactions
    // --------------------------------------------------------------------------------------------


    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated(view, savedInstanceState);

        // Init buttons
        getSetReturnTimeButton().setOnClickListener(this);
        getSetReturnFlightButton().setOnClickListener(this);
        getOrderNowButton().setOnClickListener(this);
        getLocateButton().setOnClickListener(this);
    }



    // --------------------------------------------------------------------------------------------
    // Ui Events
    // --------------------------------------------------------------------------------------------

    /**
     * Asks the user to order the car right now or keep the currently selected time.
     */
    private void orderNow()
    {
        // Displays an order or not dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity()).setCancelable(true).setTitle(R.string.btn_orderNow).setMessage(R.string.info_orderNow).setNegativeButton(R.string.btn_cancel, null).setPositiveButton(R.string.btn_yesPleaseRelease, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only the positive button orders the car; the cancel button has no listener and
                // just closes the dialog.
                TicketController.orderCarNow(getTicketId());
            }
        });

        alertDialogBuilder.create().show();
    }


    /**
     * Locates the selected car.
     */
    private void locate()
    {
        // A result code from Play services, ConnectionResult.SUCCESS when the services are usable.
        int checkGooglePlayServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(checkGooglePlayServices, getActivity(), 0);

        // getErrorDialog returns a dialog only for errors the user can resolve, so this branch
        // handles those and the next branch any other failure.
        if (errorDialog != null)
        {
            errorDialog.setCancelable(true);
            errorDialog.show();
        }
        else if (checkGooglePlayServices != ConnectionResult.SUCCESS)
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity()).setTitle(R.string.alert_title_locate).setMessage(R.string.error_locate).setCancelable(true).setNegativeButton(R.string.btn_ok, null);

            alertDialogBuilder.create().show();
        }
        else
        {
            // NO_HISTORY keeps the map off the back stack.
            Intent intent = new Intent(getActivity(), LocateActivity.class );

            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // The map screen receives the car park's position, its name and the number plate as
            // extras.
            intent.putExtra(LocateActivity.EXTRA_CAR_PARK_LONGITUDE, _ticketData.getCarParkLongitude());
            intent.putExtra(LocateActivity.EXTRA_CAR_PARK_LATITUDE, _ticketData.getCarParkLatitude());
            intent.putExtra(LocateActivity.EXTRA_CAR_PARK_NAME, _ticketData.getCarParkName());
            intent.putExtra(LocateActivity.EXTRA_NUMBER_PLATE, _ticketData.getNumberPlate());

            startActivity(intent);
        }
    }



    // --------------------------------------------------------------------------------------------
    // Member Access and states and screens and ressources
    // --------------------------------------------------------------------------------------------

    private Button getSetReturnTimeButton()
    {
        return (Button) this.findViewById(R.id.btn_setTime);
    }

    private Button getSetReturnFlightButton()
    {
        return (Button) this.findViewById(R.id.btn_setFlight);
    }

    private Button getOrderNowButton()
    {
        return (Button) this.findViewById(R.id.btn_orderNow);
    }

    private Button getLocateButton()
    {
        return (Button) this.findViewById(R.id.btn_locate);
    }



    // --------------------------------------------------------------------------------------------
    // Override Methods
    // --------------------------------------------------------------------------------------------

    @Override
    protected void viewPushed( Fragment f, String tag, int entryIndex ) {

        // The broadcast follows the superclass push, and HomeViewActivity's receiver answers it
        // with updateEditMode.
        super.viewPushed(f, tag, entryIndex);

        // Send an edit entered.
        ServaApplication.send("com.obriren.mobile.android.CAR_SELECTION_EDIT_ENTERED");
    }

    // --------------------------------------------------------------------------------------------
    // Own Methods
    // --------------------------------------------------------------------------------------------


    public void popAll() {

        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on this manager's back stack.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }



    // --------------------------------------------------------------------------------------------
    // Interaction with parent.
    // --------------------------------------------------------------------------------------------


    public void cancelEdit()
    {
        // Cancels all user changes and leaves edit mode.
        popAll();
    }


    // --------------------------------------------------------------------------------------------
    // View.OnClickListener Implementation
    // --------------------------------------------------------------------------------------------

    @Override
    public void onClick( View v )
    {
        switch (v.getId()) {

            // Displays the screen to set new return time.
            case R.id.btn_setTime:

                // Both sub-screens are given the same ticket object as this sheet.
                this.pushView(new ReturnTimeDateFragment(_ticketData));

                break;

            // Displays the screen to set the new return flight.
            case R.id.btn_setFlight:

                this.pushView(new ReturnFlightDateFragment(_ticketData));

                break;

            // Handles the order now interaction.
            case R.id.btn_orderNow:

                this.orderNow();

                break;

            // Locates the car.
            case R.id.btn_locate:

                this.locate();

                break;


            // Clicks from any other view are ignored.
            default:

                break;
        }

    }
}
