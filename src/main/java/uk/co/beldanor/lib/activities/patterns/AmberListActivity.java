package uk.co.beldanor.lib.activities.patterns;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.app.AmberApp;

/**
 * A list screen on AppCompat, in the manner of ListActivity. The layout holds a ListView with the
 * id android:id/list and, optionally, a view with the id android:id/empty that is shown instead of
 * the list while the adapter has no rows. A row click reaches onListItemClick.
 */
public class AmberListActivity extends AppCompatActivity {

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
        return (ListView) findViewById(android.R.id.list);
    }

    /**
     * Called when a row of the list is clicked. Subclasses override it to act on the row.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        AmberApp.activityResumed();
    }

    @Override
    protected void onPause() {
        AmberApp.activityPaused();
        super.onPause();
    }

    /**
     * Tells the user that the request could not reach the server.
     */
    public void showNoInternetConnection() {
        Toast.makeText(this, R.string.msg_newtwork_unavailable, Toast.LENGTH_SHORT).show();
    }
}
