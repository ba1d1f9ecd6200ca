/*
 * List adapter that shows flights in two-line rows, sorted by their date and time. The constructor
 * sorts the given list once and adds the sorted flights to the ArrayAdapter, keeping the same
 * order in _flightList, so getFlight and getFlightId can map a row position back to its flight.
 * getView fills both lines from resource format strings.
 */
package com.obriren.mobile.android.view.components.home.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obriren.mobile.android.R;
import com.obriren.mobile.model.vo.FlightVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FlightAdapter extends ArrayAdapter<FlightVO>
{

    // --------------------------------------------------------------------------------------------
    // Member Variables
    // --------------------------------------------------------------------------------------------

    private List<FlightVO> _flightList;


    // --------------------------------------------------------------------------------------------
    // Int
    // --------------------------------------------------------------------------------------------

    public FlightAdapter( Context context, List<FlightVO> flightList )
    {
        // text1 is where ArrayAdapter writes each item's toString; getView overwrites it and also
        // fills text2.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1);

        this.initFlightList(flightList);
        // Adds the sorted list, so adapter positions match _flightList positions.
        this.addAll(_flightList);
    }

    private void initFlightList( List<FlightVO> flightList )
    {
        _flightList = this.getSortedFlightListByFlightDate(flightList);
    }



    // --------------------------------------------------------------------------------------------
    // Adapter Methods
    // --------------------------------------------------------------------------------------------

    public String getFlightId( int position )
    {
        return _flightList.get(position).getInternalFlightId();
    }


    public List<FlightVO> getSortedFlightListByFlightDate( List<FlightVO> list )
    {
        List<FlightVO> result;

        // 0 or 1 items are already sorted.
        if (list == null || list.size() < 2)
        {
            // With fewer than two items the given list itself is returned, not a copy.
            result = list;
        }

        // Sort flights.
        else
        {
            result = new ArrayList<FlightVO>(list.size());

            // Dates are compared as fixed-width strings ordered from the most to the least
            // significant field, so string order equals time order at minute precision; seconds
            // are ignored.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");

            // Sort all flight items.
            for(int i = 0; i < list.size(); i++)
            {
                FlightVO flightVO = list.get(i);
                String flightDate = sdf.format(flightVO.getDate());

                int index = 0;

                // Find our position.
                for(int j = 0; j < i; j++)
                {
                    String rFlightDate = sdf.format(result.get(j).getDate());
                    // Insertion sort: result holds the first i items in order, and the scan stops
                    // at the first item that is not earlier than this one. Flights in the same
                    // minute are inserted before the existing one, so inputs X 10:00, Y 09:00, Z
                    // 10:00 end as Y, Z, X.
                    int comp = flightDate.compareToIgnoreCase(rFlightDate);

                    if (comp > 0)
                    {
                        index = j + 1;
                    }
                    else
                    {
                        break;
                    }
                }

                // Adds the new item.
                result.add(index, flightVO);
            }
        }

        return result;
    }



    // --------------------------------------------------------------------------------------------
    // Implementations
    // --------------------------------------------------------------------------------------------

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        // ArrayAdapter inflates or reuses the row, and both texts are set again on every call
        // because rows are recycled.
        View view = super.getView(position, convertView, parent);

        TextView text = (TextView) view.findViewById(android.R.id.text1);
        TextView detail = (TextView) view.findViewById(android.R.id.text2);

        text.setText(getFormattedText(position));
        detail.setText(getFormattedDetail(position));

        // Set text appearances
        text.setTextAppearance(getContext(), android.R.style.TextAppearance_DeviceDefault_Medium);
        detail.setTextAppearance(getContext(), android.R.style.TextAppearance_DeviceDefault_Small);

        return view;
    }


    // --------------------------------------------------------------------------------------------
    // Utils & Internals
    // --------------------------------------------------------------------------------------------


    private String getFormattedText( int position )
    {
        FlightVO flight = getFlight(position);

        Date date = flight.getDate();
        String airline = flight.getAirlineName();
        String number = flight.getFlightNumber();

        // The format string receives the date, airline and flight number in that order.
        return String.format(getContext().getString(R.string.format_flightCellFlightText), date, airline, number);
    }

    private String getFormattedDetail( int position )
    {
        FlightVO flight = this.getFlight(position);

        String departure = flight.getDepartureName();

        return String.format(getContext().getString(R.string.format_flightCellFlightDetail), departure);
    }


    public FlightVO getFlight( int position )
    {
        return _flightList.get(position);
    }

}
