package com.obriren.mobile.android.view.components.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.cebesoft.android.ui.ScrollableViewPager;
import com.obriren.mobile.android.util.DateUtils;
import com.obriren.mobile.model.vo.ETicketVO;

import java.util.ArrayList;
import java.util.List;

/**
 * View pager showing one {@link CarSelectionFragment} per car.
 * Scrolling is disabled while the current car is overtime or in edit.
 */
public class CarSelectionPager extends ScrollableViewPager {


	private List<ETicketVO> _carList = new ArrayList<>();

	public CarSelectionPager(Context context) {
		super(context);
	}

	public CarSelectionPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/* Sets the pager adapter using the given fragment manager.
	 */
	public void setFragmentManager(FragmentManager fragmentManager) {
		setAdapter(new CarSelectionAdapter(fragmentManager));
	}

	//GETTERS | SETTERS
	/**
	 * Sets car list to be displayed in this pager.
	 * Notifies pager adapter about data set changes.
	 * @param carList List of cars to be shown in this pager. Can be <code>null</code>.
	 */
	public void setCarList(List<ETicketVO> carList) {
		// The list is copied, so later changes to the caller's list are not seen here. A null list
		// gives an empty one.
		this._carList = (carList == null) ? new ArrayList<ETicketVO>() : new ArrayList<>(carList);
		// Re-enabled on every new list. isScrollable still returns false while canScroll is false.
		setScrollable(true);
		update();
	}

	public List<ETicketVO> getCarList() {
		return _carList;
	}

	public ETicketVO getCar(int index) {
		return _carList.get(index);
	}
	/**
	 * Returns null when no car matches. Null entries are skipped, but a car whose global ticket id
	 * is null throws.
	 */
	public ETicketVO getCar(String globalTicketId) {
		for (int i = 0; i < getCount(); i++) {
			ETicketVO car = getCar(i);
			if (car != null && car.getGlobalTicketId().equals(globalTicketId))
				return car;
		}
		return null;
	}

	/**
	 * Queries adapter for the currently shown car fragment, see {@link CarSelectionAdapter} for details.
	 * @return The currently shown car fragment, can be <code>null</code>
	 */
	public CarSelectionFragment getCurrentCarSelectionView() {
		// Null when the page at the current item has not been instantiated by the adapter.
		return getCarSelectionAdapter().getCarSelectionView(getCurrentItem());
	}

	public int getCount() {
		return _carList.size();
	}

	//PUBLIC METHODS

	/**
	 * Notifies the pager adapter that the car list has changed.
	 */
	public void update() {
		if (getAdapter() != null)
			getAdapter().notifyDataSetChanged();
	}

	public boolean addOrUpdate(ETicketVO carData) {
		return getCarSelectionAdapter().addOrUpdateCarData(carData);
	}

	public CarSelectionAdapter getCarSelectionAdapter(){
		return (CarSelectionAdapter)getAdapter();
	}

	@Override
	public boolean isScrollable() {
		return super.isScrollable() && canScroll();
	}

	public boolean canScroll() {
		// With one car or none this returns false. Otherwise the current car must be neither
		// overtime nor in edit. Because of the short-circuit, isLocked runs here only when the
		// list has at least two cars.
		return _carList.size() > 1 && !isLocked();
	}

	public boolean isCurrentOverTime() {
		return isOverTime(getCurrentItem());
	}

	/**
	 * Throws IndexOutOfBoundsException when item is outside the list, including on an empty list.
	 */
	public boolean isOverTime(int item) {
		return DateUtils.isOverTime(_carList.get(item));
	}

	public boolean isInEdit() {
		CarSelectionFragment carSelectionFragment = getCurrentCarSelectionView();
		return (carSelectionFragment != null && carSelectionFragment.isInEdit());
	}

	public boolean isLocked() {
		return isCurrentOverTime() || isInEdit();
	}

	/**
	 * Returns the pager position of the instantiated page showing this ticket, or -1 when there is
	 * none. The sparse array key of a page is its position.
	 */
	public int getCurrentItem(String globalTicketId) {
		CarSelectionFragment csf = getCarSelectionAdapter().getCarSelectionView(globalTicketId);
		int index = csf != null ? getCarSelectionAdapter().getCarSelectionViews().indexOfValue(csf) : -1;
		return index >= 0 ? getCarSelectionAdapter().getCarSelectionViews().keyAt(index) : -1;
	}

	//Car Selection Pager adapter
	private class CarSelectionAdapter extends FragmentPagerAdapter {
		/**
		 * Pages keyed by position. Entries are added only as pages are instantiated and are never
		 * removed here.
		 */
		SparseArray<CarSelectionFragment> _carSelectionViews = new SparseArray<>();

		public CarSelectionAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return new CarSelectionFragment(_carList.get(position));
		}

		@Override
		public int getCount() {
			return _carList.size();
		}

		/**
		 * FragmentPagerAdapter may return an already existing fragment instead of calling getItem.
		 * Recording the result here keeps the map current in both cases.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			CarSelectionFragment f = (CarSelectionFragment) super.instantiateItem(container, position);
			_carSelectionViews.put(position, f);
			return f;
		}

		public SparseArray<CarSelectionFragment> getCarSelectionViews() {
			return _carSelectionViews;
		}

		public CarSelectionFragment getCarSelectionView(int index) {
			return _carSelectionViews.get(index);
		}

		public CarSelectionFragment getCarSelectionView(String globalTicketId) {
			CarSelectionFragment fragment;
			for (int i = 0; i < _carList.size(); i++) {
				fragment = _carSelectionViews.get(i);
				if (fragment != null && fragment.getCarData().getGlobalTicketId().equals(globalTicketId))
					return fragment;
			}
			return null;
		}

		/**
		 * Replaces the car with the same global ticket id and repopulates its page if that page
		 * exists. Otherwise the car is appended. Returns true only when appended; null returns
		 * false. Appending does not notify the adapter; update() does that.
		 */
		public boolean addOrUpdateCarData(ETicketVO carData) {
			boolean newCar = false;
			if (carData != null) {
				newCar = true;
				for (int i = 0; i < _carList.size(); i++) {
					ETicketVO ticketVO = _carList.get(i);
					if (ticketVO != null) {
						if (ticketVO.getGlobalTicketId().equals(carData.getGlobalTicketId())) {
							_carList.set(i, carData);
							CarSelectionFragment csf = _carSelectionViews.get(i);
							if (csf != null) {
								csf.setCarData(carData);
								csf.populate();
							}
							newCar = false;
							break;
						}
					}
				}
				if (newCar) _carList.add(carData);
			}
			return newCar;
		}
		private void populateAll() {
			for (int i = 0; i < _carList.size(); i++) {
				CarSelectionFragment csf = _carSelectionViews.get(i);
				if (csf != null) {
					csf.setCarData(_carList.get(i));
					csf.populate();
				}
			}
		}

		@Override
		public void notifyDataSetChanged() {
			// FragmentPagerAdapter keeps existing fragments at their positions, so every
			// instantiated page is repopulated with the car now at its position.
			super.notifyDataSetChanged();
			populateAll();
		}
	}
}
