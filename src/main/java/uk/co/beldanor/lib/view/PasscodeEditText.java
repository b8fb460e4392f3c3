package uk.co.beldanor.lib.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * One digit box of the confirmation code. A delete key pressed while the box is empty moves the
 * focus to {@link #previous}, the box before it, so the user can step back through the code.
 */
public class PasscodeEditText extends AppCompatEditText {

    /**
     * The previous digit box, or null for the first one.
     */
    public PasscodeEditText previous;

    public PasscodeEditText(Context context) {
        super(context);
    }

    public PasscodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasscodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && stepBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection == null) {
            return null;
        }
        return new DeleteKeyInputConnection(connection, this::stepBack);
    }

    private boolean stepBack() {
        if (previous != null && length() == 0) {
            previous.requestFocus();
            return true;
        }
        return false;
    }
}
