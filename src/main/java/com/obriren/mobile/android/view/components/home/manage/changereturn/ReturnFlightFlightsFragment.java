/*
 * Lists the flights found for a date through FlightAdapter, under a header row that shows the
 * date. Tapping a flight pushes ReturnFlightFlightFragment for it. Because the header takes list
 * position 0, the click handler shifts positions by one and unwraps the HeaderViewListAdapter to
 * reach the FlightAdapter.
 */
package com.obriren.mobile.android.view.components.home.manage.changereturn;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obriren.mobile.android.R;
import com.obriren.mobile.android.view.components.home.ManageSlideFragment;
import com.obriren.mobile.android.view.components.home.manage.FlightAdapter;
import com.obriren.mobile.model.vo.ETicketVO;
import com.obriren.mobile.model.vo.FlightVO;

import java.util.Date;
import java.util.List;

public class ReturnFlightFlightsFragment extends ManageSlideFragment implements AdapterView.OnItemClickListener
{
    public static final String TAG = "ReturnFlightFlightsFragmentTag";

    /**
     * Used only in the header text.
     */
    private Date _flightDate;
    private List<FlightVO> _flights;

    public ReturnFlightFlightsFragment(ETicketVO ticketData, Date flightDate, List<FlightVO> flights)
    {
        super(TAG, ticketData, R.layout.manage_return_flight_flights);
        _flightDate = flightDate;
        _flights = flights;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initFlightList();
    }

    private void initFlightList()
    {
        ListView listView = getFlightsList();
        listView.setOnItemClickListener(this);
        // The header is added before setAdapter. ListView then wraps FlightAdapter in a
        // HeaderViewListAdapter, and older Android versions refuse a header added after the
        // adapter. It is not selectable, so a tap on it is no item click.
        listView.addHeaderView(getHeaderView(), null, false);
        listView.setAdapter(new FlightAdapter(getActivity(), _flights));
    }

    private View getHeaderView()
    {
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, because ListView attaches the header itself.
        View headerView = inflater.inflate(R.layout.table_header, null);
        ((TextView)headerView.findViewById(R.id.text)).setText(getHeaderText());
        return headerView;
    }

    protected String getHeaderText()
    {
        // Same header format as the airline and departure lists, with the flight label and the
        // date.
        return getString(R.string.format_flightTableHeader, getString(R.string.lbl_flightHeaderFlight), _flightDate);
    }

    private ListView getFlightsList()
    {
        return (ListView)findViewById(R.id.flight_listFlights);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The header takes position 0, so the first flight is at position 1, which gives index 0.
        int index = position - 1;
        FlightAdapter adapter = getAdapter(parent);
        FlightVO flightVO = adapter.getFlight(index);
        pushView(new ReturnFlightFlightFragment(_ticketData, flightVO));
    }

    private FlightAdapter getAdapter(AdapterView<?> view)
    {
        // The cast holds only because a header was added before setAdapter; with no header
        // ListView would return FlightAdapter itself and this cast would throw ClassCastException.
        return (FlightAdapter)((HeaderViewListAdapter)view.getAdapter()).getWrappedAdapter();
    }
}
