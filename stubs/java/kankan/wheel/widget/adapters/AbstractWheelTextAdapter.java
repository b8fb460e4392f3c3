// Stand-in for the android-wheel library's AbstractWheelTextAdapter (kankan.wheel, not served): a
// WheelViewAdapter whose items are texts, shown in a TextView made from a layout (setItemResource,
// with the TextView's id in setItemTextResource) or, without a layout, in a plain TextView;
// see README.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    public static final int NO_RESOURCE = 0;

    protected final Context context;
    protected final LayoutInflater inflater;
    private int mItemResourceId;
    private int mItemTextResourceId;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, NO_RESOURCE, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        mItemResourceId = itemResource;
        mItemTextResourceId = itemTextResource;
    }

    /** The text of item index. */
    protected abstract CharSequence getItemText(int index);

    public void setItemResource(int itemResourceId) {
        mItemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        mItemTextResourceId = itemTextResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            if (mItemResourceId == NO_RESOURCE) {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                text.setPadding(0, 8, 0, 8);
                view = text;
            } else {
                view = inflater.inflate(mItemResourceId, parent, false);
            }
        }
        TextView text = getTextView(view);
        if (text != null) {
            text.setText(getItemText(index));
        }
        return view;
    }

    /** The TextView that shows the item's text in an item view. */
    protected TextView getTextView(View view) {
        if (mItemTextResourceId != NO_RESOURCE) {
            return view.findViewById(mItemTextResourceId);
        }
        return view instanceof TextView ? (TextView) view : null;
    }
}
