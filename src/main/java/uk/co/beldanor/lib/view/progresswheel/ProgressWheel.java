package uk.co.beldanor.lib.view.progresswheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A circular timer: a thin rim, a bar drawn over it and a number in the middle (the minutes until
 * a taxi arrives).
 * <p>
 * setProgress(degrees) shows a fixed arc from the top, clockwise; 360 fills the whole ring.
 * incrementProgress() instead spins a bar of barLength degrees one degree further round, so
 * calling it every few milliseconds shows a "waiting" wheel until the next setProgress.
 */
public class ProgressWheel extends View {

    private static final int FULL_CIRCLE = 360;
    private static final int START_ANGLE = -90;

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBounds = new RectF();

    private int mRimColor = Color.LTGRAY;
    private int mBarColor = Color.DKGRAY;
    private int mTextColor = Color.BLACK;
    private int mRimWidth;
    private int mBarWidth;
    private int mBarLength = 60;
    private int mTextSize;

    private int mProgress = 0;
    private boolean mSpinning = false;
    private String mText = "";

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRimWidth = dp(1);
        mBarWidth = dp(2);
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics());
        mRimPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setStyle(Paint.Style.FILL);
        updatePaints();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void updatePaints() {
        mRimPaint.setColor(mRimColor);
        mRimPaint.setStrokeWidth(mRimWidth);
        mBarPaint.setColor(mBarColor);
        mBarPaint.setStrokeWidth(mBarWidth);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The wheel is round: it takes the smaller of the two measured sides.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size > 0) {
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds();
    }

    private void updateBounds() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height);
        // Both strokes are centred on the same circle; half the wider one stays inside the view.
        float inset = Math.max(mRimWidth, mBarWidth) / 2f;
        float left = getPaddingLeft() + (width - diameter) / 2f + inset;
        float top = getPaddingTop() + (height - diameter) / 2f + inset;
        mCircleBounds.set(left, top, left + diameter - 2 * inset, top + diameter - 2 * inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mCircleBounds, 0, FULL_CIRCLE, false, mRimPaint);
        if (mSpinning) {
            // The bar ends at the current position and trails barLength degrees behind it.
            canvas.drawArc(mCircleBounds, START_ANGLE + mProgress - mBarLength, mBarLength, false, mBarPaint);
        } else if (mProgress > 0) {
            canvas.drawArc(mCircleBounds, START_ANGLE, mProgress, false, mBarPaint);
        }
        // Centred vertically on the text's own ascent and descent.
        float textY = mCircleBounds.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mText, mCircleBounds.centerX(), textY, mTextPaint);
    }

    /**
     * Shows a fixed arc of the given degrees (0 to 360) and stops any spinning.
     */
    public void setProgress(int degrees) {
        mSpinning = false;
        mProgress = Math.max(0, Math.min(FULL_CIRCLE, degrees));
        invalidate();
    }

    /**
     * Moves the spinning bar one degree on, wrapping at a full turn.
     */
    public void incrementProgress() {
        mSpinning = true;
        mProgress = (mProgress + 1) % FULL_CIRCLE;
        invalidate();
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        updatePaints();
        invalidate();
    }

    /**
     * The size of the middle text, in pixels.
     */
    public void setTextSize(int pixels) {
        mTextSize = pixels;
        updatePaints();
        invalidate();
    }

    public void setRimColor(int color) {
        mRimColor = color;
        updatePaints();
        invalidate();
    }

    /**
     * The stroke width of the rim, in pixels.
     */
    public void setRimWidth(int pixels) {
        mRimWidth = pixels;
        updatePaints();
        updateBounds();
        invalidate();
    }

    public void setBarColor(int color) {
        mBarColor = color;
        updatePaints();
        invalidate();
    }

    /**
     * The length of the spinning bar, in degrees.
     */
    public void setBarLength(int degrees) {
        mBarLength = degrees;
        invalidate();
    }

    /**
     * The stroke width of the bar, in pixels.
     */
    public void setBarWidth(int pixels) {
        mBarWidth = pixels;
        updatePaints();
        updateBounds();
        invalidate();
    }
}
