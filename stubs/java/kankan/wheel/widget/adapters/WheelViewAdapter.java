// Stand-in for the android-wheel library's WheelViewAdapter (kankan.wheel, not served): the items
// of a WheelView; see README.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    /** The view of item index; convertView, if not null, is an earlier view of this adapter to reuse. */
    View getItem(int index, View convertView, ViewGroup parent);
}
