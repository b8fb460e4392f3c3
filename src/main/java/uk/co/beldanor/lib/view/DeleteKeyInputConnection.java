package uk.co.beldanor.lib.view;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * The input connection of a field that acts on the delete key. Soft keyboards often delete through
 * the input connection instead of sending a key, so both paths are watched; a deletion that the
 * field handles is not passed on.
 */
public class DeleteKeyInputConnection extends InputConnectionWrapper {

    public interface OnDelete {

        /**
         * Returns true when the field handled the delete key.
         */
        boolean onDelete();
    }

    private final OnDelete mOnDelete;

    public DeleteKeyInputConnection(InputConnection target, OnDelete onDelete) {
        super(target, true);
        mOnDelete = onDelete;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DEL && mOnDelete.onDelete()) {
            return true;
        }
        return super.sendKeyEvent(event);
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        if (beforeLength == 1 && afterLength == 0 && mOnDelete.onDelete()) {
            return true;
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }
}
