/*
 * Home screen that shows the user's tickets as swipeable car pages, or a start view when there are
 * none. Ticket changes arrive two ways: as Observer callbacks from TicketStorage, which only queue
 * data in _newList or _updateList, and as broadcasts handled by _receiver while the activity is
 * resumed, which apply that queued data to the pager. Screen state is held in a few boolean flags
 * recomputed by initView and updateEditMode, and the is...Shown predicates turn those flags into
 * the visibility of views, the page indicator and menu items. Edit mode, read from the pager's
 * lock state, holds back queued updates until the edit is left.
 */
package com.obriren.mobile.android.view.components.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.obriren.mobile.android.MainPreferencesActivity;
import com.obriren.mobile.android.R;
import com.obriren.mobile.android.RequestReceiver;
import com.obriren.mobile.android.ServaApplication;
import com.obriren.mobile.android.TicketStorage;
import com.obriren.mobile.android.ui.VisibleFragmentActivity;
import com.obriren.mobile.android.util.DateUtils;
import com.obriren.mobile.android.util.TicketData;
import com.obriren.mobile.android.view.components.scan.ScanViewActivity;
import com.obriren.mobile.model.vo.ETicketVO;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class HomeViewActivity extends VisibleFragmentActivity implements Observer, ViewPager.OnPageChangeListener {


    // --------------------------------------------------------------------------------------------
    // Member Variables
    // --------------------------------------------------------------------------------------------

    // Locals

    private CarSelectionPager _carPager = null;

    /**
     * True when the pager holds at least one ticket; chooses between the car pager and the home
     * start view.
     */
    private boolean _isCarPagerMode;
    /**
     * True only with more than one ticket, which is when the page indicator can be shown outside
     * edit mode.
     */
    private boolean _hasMoreCars;

    /**
     * Set in updateEditMode from the pager's edit state; together with the two flags below it
     * decides whether the cancel action is visible.
     */
    private boolean _isCancelable;
    /**
     * Mirrors whether the pager is locked; while true, updateCarPagerView leaves queued updates in
     * _updateList, and the scan action and page indicator are hidden.
     */
    private boolean _isEditMode;

    /**
     * Single tickets added or changed in storage, at most one per global ticket id, waiting for
     * updateCarPagerView to apply them to the pager.
     */
    List<ETicketVO> _updateList;
    /**
     * A complete ticket list to rebuild from; non-null means the next onResume or TICKETS_RECEIVED
     * broadcast replaces the pager contents, after which populateNew sets it back to null.
     */
    List<ETicketVO> _newList;

    /**
     * Null until onCreateOptionsMenu runs, so updateActionsBar does nothing before then.
     */
    private Menu _menu;

    // --------------------------------------------------------------------------------------------
    // User Methods
    // --------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The car pages and their panels are made with their tickets and rebuilt from storage
        // in onResume, so the fragments of an earlier instance are not restored.
        super.onCreate(null);

        setContentView(R.layout.home);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        _isCarPagerMode = false;
        _hasMoreCars = false;
        _isEditMode = false;
        _isCancelable = true;

        _updateList = new ArrayList<ETicketVO>();
        // The stored list is taken at creation so that the first onResume builds the pager from it
        // through populateNew.
        _newList = TicketStorage.getInstance().retrieveTicketDataList();

        // Registered here and removed in onDestroy, so storage changes are still queued while
        // paused, when broadcasts are not received.
        TicketStorage.getInstance().addObserver(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // A pending full list is applied first, and populateNew discards the queued single
        // updates.
        if (_newList != null)
        {
            populateNew();
        }

        // Now do a real population.
        else
        {
            // Otherwise redraw with the current car list; this also applies any tickets queued in
            // _updateList.
            populate();
        }

        // Broadcasts are handled only between here and onPause.
        _receiver.registerActions();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        ServaApplication.unregister(_receiver);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // When the application as a whole is no longer visible, the home screen finishes itself.
        if (!ServaApplication.isVisible())
        {
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        TicketStorage.getInstance().deleteObserver(this);
    }


    // Action Bar

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.default_menu, menu);

        _menu = menu;

        // The flags may have been computed before the menu existed, so the item visibility is
        // applied now.
        updateActionsBar();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean eventConsumed = true;

        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.action_cancel:
                cancelEdit();
                break;

            case R.id.action_scan:
                // Same path as the on-screen scan button; null stands for no source view.
                onScanButtonTab(null);
                break;

            case R.id.action_settings:
                Intent intent = new Intent(this, MainPreferencesActivity.class);

                startActivity(intent);
                break;

            default:
                eventConsumed = super.onOptionsItemSelected(item);

                break;
        }

        return eventConsumed;
    }



    /**
     * Pushes the scan activity.
     *
     * @param view
     *            Caller instance. Can be null.
     */
    public void onScanButtonTab( View view )
    {
        Intent intent = new Intent(this, ScanViewActivity.class);

        // NO_HISTORY keeps the scan screen out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        startActivity(intent);
    }


    /**
     * Cancels the current edit operations.
     *
     */
    public void cancelEdit()
    {
        // Delegates to the fragment of the page shown; with no current fragment nothing happens.
        CarSelectionFragment carFragment = getCarPager().getCurrentCarSelectionView();

        if (carFragment != null)
        {
            carFragment.cancelEdit();
        }
    }


    /**
     * Populates the cars from the new ticket list.
     *
     */
    private void populateNew()
    {
        // Clear the update list.
        _updateList.clear();

        populate(_newList);

        // Cleared so the same list is not applied again on the next onResume.
        _newList = null;
    }


    /**
     * Populates the cars from the passed list. Clears the pager before populating.
     *
     * @param ticketDataList Ticket data list.
     */
    public void populate(List<ETicketVO> ticketDataList)
    {
        // Clear pager.
        getCarPager().setCarList(null);

        // Now populate.
        getCarPager().setCarList(ticketDataList);

        populate();
    }


    /**
     * Creates the car pager and populates the screen.
     *
     */
    public void populate()
    {
        // Flags first, since updateHomeView and the pager update read them.
        initView();

        updateHomeView();

        // Update pager
        getCarPager().update();
    }


    /**
     * Inits the views values.
     *
     */
    private void initView()
    {
        List<ETicketVO> carList = getCarPager().getCarList();

        // Example: a null or empty list gives the start view; one ticket gives the pager without
        // an indicator; three tickets give the pager with _hasMoreCars true.
        _isCarPagerMode = carList != null && carList.size() > 0;
        _hasMoreCars = _isCarPagerMode && carList.size() > 1;

        // A rebuild always leaves edit and cancel state off; updateEditMode sets them again from
        // the pager.
        _isEditMode = false;
        _isCancelable = false;
    }


    /**
     * Updates the views visibility state.
     *
     */
    private void updateHomeView()
    {
        // Visibility of home start view.
        getHomeStartView().setVisibility(isHomeStartViewShown() ? View.VISIBLE : View.GONE);

        getCarPagerView().setVisibility(isCarPagerViewShown() ? View.VISIBLE : View.GONE);

        updateCarPagerView();
    }


    /**
     * Add new/edited items to car pager view.
     *
     */
    public void updateCarPagerView()
    {
        // Runs when the pager is visible, or when there are no cars but tickets are queued that
        // could create the first pages.
        if (isCarPagerViewShown() || !_updateList.isEmpty())
        {
            // In edit mode nothing is applied and the queue is kept until a broadcast clears the
            // flag and calls this again.
            if (!_isEditMode)
            {
                if (isCarPagerViewShown())
                {
                    boolean cacheChanged = false;

                    // Now add/edit cars from/to pager.
                    for (ETicketVO ticketData : _updateList)
                    {
                        // cacheChanged is OR-ed, so once one ticket has changed the pager it stays
                        // true and initView runs again after every later ticket in the loop.
                        cacheChanged |= getCarPager().addOrUpdate(ticketData);

                        if (cacheChanged)
                        {
                            // Recalc view properties.
                            initView();
                        }
                    }

                    // Clear update list.
                    _updateList.clear();

                    // Scroll to ticket, that is about to expire.
                    for (int i = 0; i < getCarPager().getCount(); i++)
                    {
                        // The first ticket for which DateUtils.isOverTime holds is selected and
                        // the method returns, so it takes priority over selecting the last page
                        // below.
                        ETicketVO ticketData = getCarPager().getCar(i);

                        if (DateUtils.isOverTime(ticketData))
                        {
                            getCarPager().update();

                            setCurrentItem(i);

                            return;
                        }
                    }

                    // Default action. We show the new item
                    if (cacheChanged)
                    {
                        getCarPager().update();

                        // Otherwise the last page is selected; with three pages that is index 2.
                        setCurrentItem(getCarPager().getCount() - 1);
                    }
                    else
                    {
                        // Nothing changed in the pager, so only the edit flags and menu are
                        // refreshed.
                        updateEditMode();
                    }
                }
                else
                {
                    // No cars are shown yet, so the queued tickets are handed to populate(List),
                    // which resets the pager with them and recomputes all view state.
                    populate(_updateList);
                }
            }
        }
    }


    /**
     * Changes the selection and updates the edit state.
     *
     * @param item The new item.
     */
    public void setCurrentItem( int item )
    {
        // The pager only moves for a non-negative index that differs from the current page; a
        // negative index or the page already shown only refreshes the edit flags and menu.
        if (getCarPager().getCurrentItem() != item && item >= 0)
        {
            getCarPager().setCurrentItem(item);
        }
        else
        {
            updateEditMode();
        }
    }


    /**
     * Calls set current passing the ticket with the passed id.
     *
     * @param ticketId Ticket id.
     */
    public void setCurrentItem( String ticketId )
    {
        // Looks up the page index for the id through the pager and reuses the int overload, with
        // its check for negative indexes.
        setCurrentItem(getCarPager().getCurrentItem(ticketId));
    }


    // --------------------------------------------------------------------------------------------
    // Action Handling
    // --------------------------------------------------------------------------------------------



    /**
     * Updates the flags that activate or deactivate screen components.
     *
     */
    public void updateEditMode()
    {
        // Example: with cars shown and the pager locked but not in edit, edit mode is on and
        // cancelable is off, so scan, cancel and the indicator are all hidden.
        _isEditMode = _isCarPagerMode && getCarPager().isLocked();
        _isCancelable = _isEditMode && getCarPager().isInEdit();

        // Update page indicator.
        getPageIndicatorView().setVisibility(isPageIndicatorShown() ? View.VISIBLE : View.GONE);

        // Update options menu.
        updateActionsBar();
    }


    private void updateActionsBar()
    {
        if (_menu != null)
        {
            // Each menu item is shown or hidden by its predicate below.
            _menu.findItem(R.id.action_cancel).setVisible(isCancelActionShown());
            _menu.findItem(R.id.action_scan).setVisible(isScanActionShown());
            _menu.findItem(R.id.action_settings).setVisible(isSettingsActionShown());
        }
    }


    public boolean isScanActionShown()
    {
        return _isCarPagerMode && !_isEditMode;
    }

    public boolean isCancelActionShown()
    {
        return _isCarPagerMode && _isEditMode && _isCancelable;
    }


    public boolean isSettingsActionShown()
    {
        // Always false, so the settings item is hidden whenever updateActionsBar runs.
        return false;
    }


    public boolean isHomeStartViewShown()
    {
        return !_isCarPagerMode;
    }


    public boolean isCarPagerViewShown()
    {
        return _isCarPagerMode;
    }


    public boolean isPageIndicatorShown()
    {
        return _isCarPagerMode && _hasMoreCars && !_isEditMode;
    }


    // --------------------------------------------------------------------------------------------
    // Ui
    // --------------------------------------------------------------------------------------------


    private void initCarPager()
    {
        // Created on first use from getCarPager rather than in onCreate; binds the pager to the
        // fragment manager and to the page indicator.
        _carPager = (CarSelectionPager) findViewById(R.id.carPager);

        _carPager.setFragmentManager(getSupportFragmentManager());

        // Add page indicator
        PageIndicator pageIndicator = (PageIndicator) getPageIndicatorView();

        // Bind the title indicator to the adapter
        pageIndicator.setViewPager(_carPager);

        // Page change events reach this activity through the indicator's listener, which drives
        // onPageScrollStateChanged below.
        pageIndicator.setOnPageChangeListener(this);
    }


    private View getHomeStartView()
    {
        return findViewById(R.id.home_start);
    }


    private CarSelectionPager getCarPager()
    {
        // Lazy creation: every other method reaches the pager through here, so the first call also
        // wires the indicator.
        if (_carPager == null)
        {
            initCarPager();
        }

        return _carPager;
    }


    private View getPageIndicatorView()
    {
        return findViewById(R.id.titles);
    }


    private View getCarPagerView()
    {
        return findViewById(R.id.carPagerView);
    }


    // --------------------------------------------------------------------------------------------
    // Input
    // --------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed()
    {
        // Check if we can handle back.
        boolean updateNeeded = false;
        // The current page's fragment gets the first chance to handle back; true from it keeps the
        // activity open.
        CarSelectionFragment carFragment = getCarPager().getCurrentCarSelectionView();

        if (carFragment != null)
        {
            updateNeeded = carFragment.onBackPressed();
        }

        // Default implementation.
        if (updateNeeded == false)
        {
            // Only when no fragment handled it does the home screen finish.
            finish();
        }
    }


    // --------------------------------------------------------------------------------------------
    // Own Methods
    // --------------------------------------------------------------------------------------------


    private void addToUpdateStack(ETicketVO newTicketData )
    {
        // Null is ignored.
        if (newTicketData != null)
        {
            ETicketVO ticketData;

            for (int i = 0; i < _updateList.size(); i ++)
            {
                ticketData = _updateList.get(i);

                // Check if we have a ticket update already in the list.
                if (newTicketData.getGlobalTicketId().equals(ticketData.getGlobalTicketId()))
                {
                    // An older entry with the same global ticket id is removed so only the newest
                    // data is kept, and the new entry goes to the end; for example, queue [A, B]
                    // plus a newer A gives [B, A].
                    _updateList.remove(i);

                    break;
                }
            }

            _updateList.add(newTicketData);
        }
    }


    // --------------------------------------------------------------------------------------------
    // OnPageChangeListener Implementation
    // --------------------------------------------------------------------------------------------

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        if (state == ViewPager.SCROLL_STATE_IDLE)
        {
            // Edit state is re-read only when a swipe has settled, so the flags describe the page
            // finally shown.
            updateEditMode();
        }
    }



    // --------------------------------------------------------------------------------------------
    // Request HelperClass
    // --------------------------------------------------------------------------------------------

    private RequestReceiver _receiver = new RequestReceiver(this) {

        @Override
        public String[] getActions()
        {
            // The actions this receiver registers for through registerActions in onResume.
            return new String[] { "com.obriren.mobile.android.TICKETS_RECEIVED", "com.obriren.mobile.android.TICKET_UPDATE_RECEIVED", "com.obriren.mobile.android.CAR_SELECTION_EDIT_ENTERED", "com.obriren.mobile.android.CAR_SELECTION_EDIT_LEAVED", "com.obriren.mobile.android.NEEDS_UPDATE", "com.obriren.mobile.android.CHECK_IN_COMPLETE" };
        }

        @Override
        public void onReceive( Context context, Intent intent )
        {
            super.onReceive(context, intent);

            // A whole new ticket list was delivered: edit mode is dropped and the pager is rebuilt
            // from _newList, which the observer callback set earlier.
            if (intent.getAction().equals("com.obriren.mobile.android.TICKETS_RECEIVED") == true)
            {
                _isEditMode = false;

                populateNew();
            }

            else if (intent.getAction().equals("com.obriren.mobile.android.CAR_SELECTION_EDIT_ENTERED") == true)
            {
                updateEditMode();
            }

            else if (intent.getAction().equals("com.obriren.mobile.android.CAR_SELECTION_EDIT_LEAVED") == true || intent.getAction().equals("com.obriren.mobile.android.NEW_TICKET_RECEIVED") == true)
            {
                // Leaving edit mode releases the queued updates held back in updateCarPagerView.
                _isEditMode = false;

                updateCarPagerView();
            }

            else if (intent.getAction().equals("com.obriren.mobile.android.NEEDS_UPDATE") == true)
            {
                updateCarPagerView();
            }

            else if (intent.getAction().equals("com.obriren.mobile.android.TICKET_UPDATE_RECEIVED") == true)
            {
                _isEditMode = false;

                // Full redraw from the pager's current list.
                populate();
            }

            else if (intent.getAction().equals("com.obriren.mobile.android.SHOW_TICKET_WITH_ID") == true )
            {
                _isEditMode = false;

                // Selects the page for the ticket id given in the kTicketId extra.
                setCurrentItem(intent.getStringExtra("kTicketId"));
            }

            else if (intent.getAction().equals("com.obriren.mobile.android.REQUEST_ENDED") == true)
            {
                updateEditMode();
            }
        }
    };

    @Override
    public void update( Observable observable, Object data )
    {
        // The data object must be a TicketData, or the cast fails; this callback only stores data,
        // and drawing waits for onResume or a broadcast.
        TicketData ticketData = (TicketData) data;

        switch (ticketData.getType()) {
            // Both carry a single ETicketVO and are queued the same way.
            case TicketData.TYPE_ADD_NEW_TICKET:
            case TicketData.TYPE_UPDATE_TICKET:

                // Add or update a ticket.
                addToUpdateStack((ETicketVO) ticketData.getData());

                break;

            // A whole ticket list, kept for populateNew. Other types are ignored.
            case TicketData.TYPE_UPDATE_TICKETS:

                // Replaces any earlier pending list, so only the latest full list is kept.
                _newList = (List<ETicketVO>) ticketData.getData();

                break;

        }
    }
}
