/*
 * Fragment for one car page: it shows a CarView and, below it, one panel in a child fragment
 * chosen from the car's return status and overtime state. When populate runs it clears the child
 * back stack, rebuilds the view for the current _carData, and swaps the panel into manage_layout.
 * Edit mode means the child back stack is not empty. cancelEdit and onBackPressed both end it by
 * sending the same leave broadcast through ServaApplication. _actionsFragment is non-null only
 * while the actions panel is the chosen one.
 */
package com.obriren.mobile.android.view.components.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cebesoft.android.ui.SimpleLayoutFragment;
import com.obriren.mobile.android.R;
import com.obriren.mobile.android.ServaApplication;
import com.obriren.mobile.android.util.DateUtils;
import com.obriren.mobile.android.util.Utils;
import com.obriren.mobile.android.view.components.home.manage.ManageActionsFragment;
import com.obriren.mobile.android.view.components.home.manage.changereturn.OrderCarNowFragment;
import com.obriren.mobile.android.view.components.home.manage.info.InfoStatusFragmentMaker;
import com.obriren.mobile.model.vo.CarReturnStatus;
import com.obriren.mobile.model.vo.ETicketVO;

/**
 * Page of {@link CarSelectionPager}.
 * Shows the car view and, below it, the car actions or car status panel.
 */
public class CarSelectionFragment extends SimpleLayoutFragment {
	private ETicketVO 				_carData;
	private ManageActionsFragment	_actionsFragment;

	public CarSelectionFragment(ETicketVO ticketData) {
		super(R.layout.car_view);
		_carData = ticketData;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The root view gets an id here. populate does nothing without a view, so this is the
		// first call that really fills the page, and later calls come after setCarData.
		getView().setId(Utils.getRandomId(getView()));
		populate();
	}
	//GETTERS | SETTERS

	public ETicketVO getCarData() {
		return _carData;
	}

	public void setCarData(ETicketVO carData) {
		_carData = carData;
	}

	public CarView getCarView() {
		return (CarView) getView().findViewById(R.id.carView);
	}

	//PUBLIC METHODS
	public void populate() {
		if (getView() != null) {
			getCarView().setCar(_carData);
			// Pops every child back-stack entry, so any edit in progress is dropped before the
			// panel is rebuilt for new data.
			getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			String status = _carData.getCarReturnStatus();
			Fragment f;
			//If car return is scheduled or in flight and not overtime, the action panel is shown
			if ((CarReturnStatus.isScheduled(status)) || (CarReturnStatus.isFlight(status))) {
				// An overtime car gets the order-now panel instead, and _actionsFragment is
				// cleared so cancelEdit finds nothing to cancel.
				if (DateUtils.isOverTime(_carData)) {
					f = new OrderCarNowFragment(_carData);
					_actionsFragment = null;
				}
				else {
					_actionsFragment = new ManageActionsFragment(_carData);
					f = _actionsFragment;
				}
			}
			else {
				_actionsFragment = null;
				// f is null-checked below. When it is null no replace happens and manage_layout
				// keeps its previous panel.
				f = InfoStatusFragmentMaker.newInfoStatusFragment(_carData);
			}
			if (f != null) {
				// The replace is not added to the back stack, so swapping panels never counts as
				// an edit for isInEdit.
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				ft.replace(R.id.manage_layout, f);
				ft.commit();
			}
			getView().findViewById(R.id.manage_layout).setVisibility(View.VISIBLE);
		}
	}

	public boolean isInEdit() {
		return getChildFragmentManager().getBackStackEntryCount() > 0;
	}

	public void cancelEdit () {
		// Only the actions panel can be cancelled. With the order-now or status panel this does
		// nothing and sends no broadcast.
		if (_actionsFragment != null) {
			_actionsFragment.cancelEdit();
			leaveEditMode();
		}
	}

	public boolean onBackPressed() {
		// Pops one entry, and the leave broadcast goes out only when the pop empties the stack.
		// For example, with two entries the first press returns true silently, and the second
		// returns true and broadcasts.
		boolean success = getChildFragmentManager().popBackStackImmediate();
		if (success && getChildFragmentManager().getBackStackEntryCount() < 1)
		leaveEditMode();
		return success;
	}

	//PRIVATE METHODS

	private void leaveEditMode() {
		// The same action string ends an edit whether the edit was left through cancelEdit or
		// through the back button.
		ServaApplication.send("com.obriren.mobile.android.CAR_SELECTION_EDIT_LEAVED");
	}
}
