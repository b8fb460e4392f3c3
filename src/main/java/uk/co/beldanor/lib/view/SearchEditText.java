package uk.co.beldanor.lib.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText whose compound drawables can be tapped, for example a "clear" cross on the right.
 * A tap that ends on a drawable is reported to the DrawableClickListener. The tap is found in
 * onTouchEvent, so an OnTouchListener set by the screen (which returns false) does not hide it.
 */
public class SearchEditText extends AppCompatEditText {

    public interface DrawableClickListener {

        enum DrawablePosition {
            TOP, BOTTOM, LEFT, RIGHT
        }

        void onClick(DrawablePosition target);
    }

    private DrawableClickListener mClickListener;

    public SearchEditText(Context context) {
        super(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DrawableClickListener.DrawablePosition target = findTouchedDrawable((int) event.getX(), (int) event.getY());
            if (target != null) {
                mClickListener.onClick(target);
                // The tap belonged to the drawable, so the text field itself sees a cancel.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    private DrawableClickListener.DrawablePosition findTouchedDrawable(int x, int y) {
        Drawable[] drawables = getCompoundDrawables();
        // A few pixels around each drawable still count as a hit.
        int fuzz = (int) (8 * getResources().getDisplayMetrics().density);

        Drawable right = drawables[2];
        if (right != null) {
            Rect bounds = right.getBounds();
            if (x >= getWidth() - getPaddingRight() - bounds.width() - fuzz && x <= getWidth()) {
                return DrawableClickListener.DrawablePosition.RIGHT;
            }
        }
        Drawable left = drawables[0];
        if (left != null) {
            Rect bounds = left.getBounds();
            if (x >= 0 && x <= getPaddingLeft() + bounds.width() + fuzz) {
                return DrawableClickListener.DrawablePosition.LEFT;
            }
        }
        Drawable top = drawables[1];
        if (top != null) {
            Rect bounds = top.getBounds();
            if (y >= 0 && y <= getPaddingTop() + bounds.height() + fuzz) {
                return DrawableClickListener.DrawablePosition.TOP;
            }
        }
        Drawable bottom = drawables[3];
        if (bottom != null) {
            Rect bounds = bottom.getBounds();
            if (y >= getHeight() - getPaddingBottom() - bounds.height() - fuzz && y <= getHeight()) {
                return DrawableClickListener.DrawablePosition.BOTTOM;
            }
        }
        return null;
    }
}
