/*
 * List adapter for entries of the form id;name that shows only the names, sorted ignoring case.
 * The constructor sorts the raw entries first and then splits each one into two parallel lists
 * indexed by row, so getId(position) returns the id behind a row the user picked.
 */
package com.obriren.mobile.android.view.components.home.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class IdNameAdapter extends ArrayAdapter<String>
{

    // --------------------------------------------------------------------------------------------
    // Member Variables
    // --------------------------------------------------------------------------------------------

    private List<String> _idList;
    private List<String> _nameList;


    // --------------------------------------------------------------------------------------------
    // Construction
    // --------------------------------------------------------------------------------------------


    public IdNameAdapter( Context context, List<String> idNameList )
    {
        super(context, android.R.layout.simple_list_item_1);

        this.initIdsAndName(idNameList);

        // Only names are shown; _idList keeps the ids in the same order.
        this.addAll(_nameList);
    }

    private void initIdsAndName( List<String> idNameList )
    {
        List<String> sortedList = this.getSortedIdListByName(idNameList);

        _idList = new ArrayList<String>(sortedList.size());
        _nameList = new ArrayList<String>(sortedList.size());

        for (String idName : sortedList)
        {
            _idList.add(this.getId(idName));
            _nameList.add(this.getName(idName));
        }
    }


    // --------------------------------------------------------------------------------------------
    // User Methods
    // --------------------------------------------------------------------------------------------

    public String getId( int position )
    {
        return _idList.get(position);
    }


    public String getName( int position )
    {
        return _nameList.get(position);
    }


    private String getId( String idName )
    {
        // Example: " 12 ; Main Hall " gives id "12" and name "MainHall", because every space is
        // removed, not only the outer ones.
        return idName.split(";")[0].replace(" ", "");
    }

    private String getName( String idName )
    {
        // An entry without a semicolon makes index 1 out of range and throws.
        return idName.split(";")[1].replace(" ", "");
    }


    // --------------------------------------------------------------------------------------------
    // Utils n Internals
    // --------------------------------------------------------------------------------------------

    private List<String> getSortedIdListByName( List<String> list )
    {
        List<String> result;

        // 0 or 1 items are already sorted.
        if (list == null || list.size() < 2)
        {
            // With fewer than two entries the given list itself is returned.
            result = list;
        }

        // Sort entries.
        else
        {
            result = new ArrayList<String>(list.size());

            // Sort all entries by name.
            for(int i = 0; i < list.size(); i++)
            {
                String idName = list.get(i);
                String name = this.getName(idName);

                int index = 0;

                // Find our position.
                for(int j = 0; j < i; j++)
                {
                    String rName = this.getName(result.get(j));
                    // Same insertion sort as in FlightAdapter, but on names with their spaces
                    // removed and compared ignoring case; among equal names the later entry comes
                    // first.
                    int comp = name.compareToIgnoreCase(rName);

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
                result.add(index, idName);
            }
        }

        return result;
    }


    // --------------------------------------------------------------------------------------------
    // Adapter Implementations
    // --------------------------------------------------------------------------------------------

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        View view = super.getView(position, convertView, parent);

        TextView text = (TextView) view.findViewById(android.R.id.text1);

        // Only the text style is changed; ArrayAdapter already put the name in text1.
        text.setTextAppearance(getContext(), android.R.style.TextAppearance_DeviceDefault_Medium);

        return view;
    }

}
