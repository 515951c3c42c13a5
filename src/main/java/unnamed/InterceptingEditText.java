/*
 * An AppCompatEditText that lets a supplied OnCreateInputConnection wrap or replace the
 * InputConnection the base class creates; without a filter it behaves like the base class.
 */
package unnamed;

import android.support.v7.widget.AppCompatEditText;
import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class InterceptingEditText extends AppCompatEditText {

    private OnCreateInputConnection onInputConnection;

    public InterceptingEditText(Context context, OnCreateInputConnection onInputConnection) {
        super(context);
        this.onInputConnection = onInputConnection;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The base connection is created first and passed to the filter, and the keyboard receives
        // whatever the filter returns.
        if (this.onInputConnection != null) {
            return this.onInputConnection.filterConnection(super.onCreateInputConnection(outAttrs));
        } else {
            return super.onCreateInputConnection(outAttrs);
        }

    }

    public interface OnCreateInputConnection {
        InputConnection filterConnection(InputConnection original);
    }

}
