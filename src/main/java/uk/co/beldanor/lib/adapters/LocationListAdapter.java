/*
 * Backs a list view with the given places, each row inflated from list_row_location. A ViewHolder
 * kept in the row's tag holds the two TextViews, so a recycled row is rebound without finding them
 * again.
 */
package uk.co.beldanor.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.db.LocationDetails;

/**
 * Rows of address search results: the address line and the postcode of each place. getItem
 * returns the LocationDetails of the row.
 */
public class LocationListAdapter extends BaseAdapter {

    /**
     * The caller's list is kept as given, not copied, so changes to it show once the adapter is
     * notified of them.
     */
    private final ArrayList<LocationDetails> mItems;
    private final LayoutInflater mInflater;

    public LocationListAdapter(ArrayList<LocationDetails> items, Context context) {
        mItems = items;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow a row's place in the list, not the place it shows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_row_location, parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.row_location_title);
            holder.subtitle = convertView.findViewById(R.id.row_location_subtitle);
            convertView.setTag(holder);
        } else {
            // Every row this adapter returns is inflated above with a holder, so a recycled view
            // always carries one in its tag.
            holder = (ViewHolder) convertView.getTag();
        }

        LocationDetails place = mItems.get(position);
        holder.title.setText(place.getTitle());
        holder.subtitle.setText(place.getSubTitle());
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView subtitle;
    }
}
