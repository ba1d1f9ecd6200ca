/*
 * Base for the airline and departure lists. Subclasses supply the list view, the id and name data,
 * the header text and the handling of a tapped entry. onViewCreated fills the list with an
 * IdNameAdapter under a header, and each tap is turned into an adapter index whose id and name go
 * to the subclass's onItemClick(String, String). It extends ReturnFlightListReceiverFragment, so
 * the results of the search that a tap starts arrive through its broadcast handling.
 */
package com.obriren.mobile.android.view.components.home.manage.changereturn;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obriren.mobile.android.R;
import com.obriren.mobile.android.view.components.home.manage.IdNameAdapter;
import com.obriren.mobile.model.vo.ETicketVO;

import java.util.List;

public abstract class ReturnFlightIdNameListFragment extends ReturnFlightListReceiverFragment implements AdapterView.OnItemClickListener
{
    public ReturnFlightIdNameListFragment(String tag, ETicketVO ticketData, int layoutViewId)
    {
        super(tag, ticketData, layoutViewId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The base setup runs first, and then the list is looked up through the subclass's
        // getListView.
        super.onViewCreated(view, savedInstanceState);
        initListView();
    }

    private void initListView()
    {
        ListView listView = getListView();
        listView.setOnItemClickListener(this);
        // The header must come before the adapter, because the click handler unwraps the
        // HeaderViewListAdapter that ListView creates. It is not selectable, so a tap on it is
        // no item click.
        listView.addHeaderView(getHeaderView(), null, false);
        // getIdNameList is called once, here; later changes to the subclass's list are not shown
        // until the adapter is notified.
        listView.setAdapter(new IdNameAdapter(getActivity(), getIdNameList()));
    }

    private View getHeaderView()
    {
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.table_header, null);
        ((TextView)headerView.findViewById(R.id.text)).setText(getHeaderText());
        return headerView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The header sits at position 0, so a tap on position 3 reads adapter index 2.
        int index = position - 1;
        IdNameAdapter adapter = (IdNameAdapter)getAdapter(parent);
        String valueId = adapter.getId(index);
        String valueName = adapter.getName(index);
        // This calls the abstract two-String overload, not this method again, because the
        // parameter types differ.
        onItemClick(valueId, valueName);
    }

    private ArrayAdapter getAdapter(AdapterView<?> view)
    {
        // Unwrapping is needed because the header makes ListView hold a HeaderViewListAdapter
        // around the IdNameAdapter.
        return (ArrayAdapter)((HeaderViewListAdapter)view.getAdapter()).getWrappedAdapter();
    }

    protected abstract ListView getListView();

    protected abstract List<String> getIdNameList();

    protected abstract String getHeaderText();

    /**
     * Runs for each tap on a real row; the header is not selectable and never reaches here.
     */
    protected abstract void onItemClick(String valueId, String valueName);
}
