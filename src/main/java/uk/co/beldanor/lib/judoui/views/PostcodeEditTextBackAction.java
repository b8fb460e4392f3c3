/*
 * Adds a second callback to the postcode field for a delete press on an empty field. Presses
 * arrive two ways, as key events through onKeyDown and through the input connection, which is
 * wrapped with reportDeleteOnEmpty as its hook, so both paths share one check.
 */
package uk.co.beldanor.lib.judoui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import uk.co.beldanor.lib.view.DeleteKeyInputConnection;

/**
 * A postcode field that also reports the delete key pressed while it is empty, so the screen can
 * step back to the card details.
 */
public class PostcodeEditTextBackAction extends PostcodeEditText {

    public interface BackActionCallback {

        void onDeleteKeyPressedWithNoText();
    }

    private BackActionCallback mBackActionCallback;

    public PostcodeEditTextBackAction(Context context) {
        super(context);
    }

    public PostcodeEditTextBackAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostcodeEditTextBackAction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackActionCallback(BackActionCallback callback) {
        mBackActionCallback = callback;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A reported press is consumed; otherwise the delete goes on to the normal handling.
        if (keyCode == KeyEvent.KEYCODE_DEL && reportDeleteOnEmpty()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Without an underlying connection there is nothing to wrap, so null is passed on.
        if (connection == null) {
            return null;
        }
        return new DeleteKeyInputConnection(connection, this::reportDeleteOnEmpty);
    }

    private boolean reportDeleteOnEmpty() {
        // With no callback set, or with text still present, returns false so the delete acts as
        // usual.
        if (mBackActionCallback != null && length() == 0) {
            mBackActionCallback.onDeleteKeyPressedWithNoText();
            return true;
        }
        return false;
    }
}
