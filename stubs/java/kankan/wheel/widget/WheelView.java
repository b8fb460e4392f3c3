// Stand-in for the android-wheel library's WheelView (kankan.wheel, not served): a vertical picker
// showing the adapter's items around the current one, which sits in the middle between two lines.
// A finger drag turns it an item at a time; any change of the current item, by drag or by
// setCurrentItem, is told to the changing listeners. See README.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean mCyclic;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    /** Item views by their place from the middle (index 0 is the item mVisibleItems / 2 + 1 above it). */
    private final List<View> mItemViews = new ArrayList<>();
    private int mItemHeight;
    private float mScrollOffset;
    private float mLastY;
    private final Paint mLinePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        invalidateWheel(true);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        invalidateWheel(true);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidateWheel(false);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes item index current and tells the changing listeners, unless it is current already. A
     * cyclic wheel wraps an index out of range; other wheels ignore it. The change is not
     * animated.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        invalidate();
        for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    /** Redraws the items; with clearCaches the item views are made anew by the adapter. */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            mItemViews.clear();
            mItemHeight = 0;
            requestLayout();
        }
        invalidate();
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /** The view of the item at place slot from the top, laid out to width; null if there is none. */
    private View itemView(int slot, int index, int width) {
        int count = itemsCount();
        if (count == 0) {
            return null;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return null;
            }
            index = ((index % count) + count) % count;
        }
        while (mItemViews.size() <= slot) {
            mItemViews.add(null);
        }
        View view = mAdapter.getItem(index, mItemViews.get(slot), null);
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mItemViews.set(slot, view);
        view.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        mItemHeight = Math.max(mItemHeight, view.getMeasuredHeight());
        return view;
    }

    private int itemHeight(int width) {
        if (mItemHeight == 0) {
            itemView(0, mCurrentItem, width);
        }
        return mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? 0 : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = itemHeight(width) * mVisibleItems + getPaddingTop() + getPaddingBottom();
        if (width <= 0 && !mItemViews.isEmpty() && mItemViews.get(0) != null) {
            width = mItemViews.get(0).getMeasuredWidth();
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (itemsCount() == 0 || width <= 0) {
            return;
        }
        int itemHeight = itemHeight(width);
        float middle = getHeight() / 2f;
        int half = mVisibleItems / 2 + 1;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        for (int place = -half; place <= half; place++) {
            View view = itemView(place + half, mCurrentItem + place, width);
            if (view == null) {
                continue;
            }
            canvas.save();
            canvas.translate(getPaddingLeft(), middle - itemHeight / 2f + place * itemHeight + mScrollOffset);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
        // Only two gray lines mark the middle item here, while the android-wheel library draws a
        // centre highlight and fading shadows at the top and bottom.
        canvas.drawLine(0, middle - itemHeight / 2f, getWidth(), middle - itemHeight / 2f, mLinePaint);
        canvas.drawLine(0, middle + itemHeight / 2f, getWidth(), middle + itemHeight / 2f, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                turnByOffset();
                invalidate();
                return true;
            // On release the drag offset simply drops to zero, so the middle item snaps into
            // place; the android-wheel library instead flings and scrolls smoothly to the nearest
            // item.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mScrollOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Dragging down by an item's height brings the item above into the middle. */
    private void turnByOffset() {
        int itemHeight = mItemHeight > 0 ? mItemHeight : 1;
        int steps = Math.round(mScrollOffset / itemHeight);
        if (steps == 0) {
            return;
        }
        int target = mCurrentItem - steps;
        if (!mCyclic) {
            target = Math.max(0, Math.min(itemsCount() - 1, target));
            steps = mCurrentItem - target;
            if (steps == 0) {
                mScrollOffset = 0;
                return;
            }
        }
        mScrollOffset -= steps * itemHeight;
        setCurrentItem(target, false);
    }
}
