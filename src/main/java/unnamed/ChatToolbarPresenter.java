/*
 * Sets up the chat screen's toolbar. bind finds the toolbar in the activity's layout, makes it the
 * support action bar, sets its title from the comments string resource and sends clicks on its
 * left icon to the listener as a BACK action. No view is found or attached until bind runs.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zenvonia.android.R;

public class ChatToolbarPresenter {

    private ToolbarListener listener;
    private Toolbar toolbar;
    private AppCompatActivity activity;
    private TextView titleView;
    private View backButton;

    public ChatToolbarPresenter(AppCompatActivity activity, ToolbarListener listener, Toolbar toolbar) {
        this.activity = activity;
        this.listener = listener;
        this.toolbar = toolbar;
    }

    public void bind(ToolbarMode mode) {
        // The toolbar passed to the constructor is replaced here by the one found in the activity,
        // so bind must run after the activity's content view is set.
        toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.tv_ch_title);
        backButton = toolbar.findViewById(R.id.ib_ch_tb_leftIcon);

        activity.setSupportActionBar(toolbar);
        titleView.setText(activity.getString(R.string.comments));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction(ToolbarListener.ToolbarAction.BACK);
            }
        });
    }

    public enum ToolbarMode {
        CHAT
    }

    public interface ToolbarListener {
        void onAction(ToolbarAction action);

        enum ToolbarAction {
            BACK
        }
    }
}
