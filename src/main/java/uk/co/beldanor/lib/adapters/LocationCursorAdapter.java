package uk.co.beldanor.lib.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.util.Set;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.LocationDetails;

/**
 * Rows of the saved places (the "location" table): the address line and the postcode of each.
 * Rows whose id is in the selection set (the home screen's multi-select) are highlighted.
 */
public class LocationCursorAdapter extends CursorAdapter {

    private final Set<Long> mSelectedIds;
    private final LayoutInflater mInflater;

    public LocationCursorAdapter(Context context, Cursor c, boolean autoRequery, Set<Long> selectedIds) {
        super(context, c, autoRequery);
        mSelectedIds = selectedIds;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.list_row_location, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        // The place is read through the data helper, which knows how a row maps onto a place.
        LocationDetails place = AmberDataHelper.getPlaceFromDatabase(id);
        ((TextView) view.findViewById(R.id.row_location_title)).setText(place.getTitle());
        ((TextView) view.findViewById(R.id.row_location_subtitle)).setText(place.getSubTitle());

        view.setBackgroundResource(mSelectedIds.contains(id)
                ? R.drawable.lv_item_selected : R.drawable.bg_list_item);
    }
}
