package uk.co.beldanor.lib.activities.patterns;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list screen (an AmberActivity), in the manner of ListActivity. The layout holds a ListView with the
 * id android:id/list and, optionally, a view with the id android:id/empty that is shown instead of
 * the list while the adapter has no rows. A row click reaches onListItemClick.
 */
public class AmberListActivity extends AmberActivity {

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ListView listView = getListView();
        if (listView == null) {
            return;
        }
        View emptyView = findViewById(android.R.id.empty);
        if (emptyView != null) {
            listView.setEmptyView(emptyView);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick((ListView) parent, view, position, id);
            }
        });
    }

    /**
     * The list of the current layout, or null before setContentView.
     */
    public ListView getListView() {
        return findViewById(android.R.id.list);
    }

    /**
     * Called when a row of the list is clicked. Subclasses override it to act on the row.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }
}
