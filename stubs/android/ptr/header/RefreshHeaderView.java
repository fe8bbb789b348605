/*
 * Stand-in for the app's pull-to-refresh header view from the outside package ptr.header (also
 * imported as ptr.header.HeaderView and widget.ptr.PtrHeaderView), which no registry serves.
 * It shows the pull / release / refreshing / done state as one line of text;
 * RefreshHeaderHandler switches the state from the PtrFrameLayout callbacks.
 */
package ptr.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.example.kingnew.R;

public class RefreshHeaderView extends TextView {

    public enum State {
        Pull, Release, Refreshing, Done
    }

    public RefreshHeaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setState(State.Pull);
    }

    public void setState(State state) {
        switch (state) {
            case Release:
                setText(R.string.lists_ptr_release);
                break;
            case Refreshing:
                setText(R.string.lists_ptr_refreshing);
                break;
            case Done:
                setText(R.string.lists_ptr_done);
                break;
            default:
                setText(R.string.lists_ptr_pull);
        }
    }
}
