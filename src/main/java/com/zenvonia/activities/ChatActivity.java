/*
 * Shows the comment chat for one poll. createIntent stores the poll id as the "extra.poll.id"
 * extra, PollManager resolves it, and it is passed to a ChatFragment under the same key. If no
 * poll is found, the activity logs the problem and finishes before any view setup. A
 * ChatToolbarPresenter in CHAT mode drives the toolbar and calls back into onAction.
 */
package com.zenvonia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.fragments.chat.ChatFragment;

import unnamed.BaseActivity;
import unnamed.ChatToolbarPresenter;
import unnamed.PollManager;
import unnamed.ScreenName;
import unnamed.ScreenType;

public class ChatActivity extends BaseActivity implements ChatToolbarPresenter.ToolbarListener {
    private Poll poll;
    private ChatToolbarPresenter toolbarPresenter;

    public static Intent createIntent(Context context, String pollId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("extra.poll.id", pollId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("extra.poll.id")) {
            String pollId = extras.getString("extra.poll.id");
            poll = PollManager.getInstance().getPoll(pollId);
        }
        // Covers both a missing extra and an id that PollManager can't resolve.
        if (poll == null) {
            Crashlytics.logException(new IllegalStateException("[CHAT] Poll is null"));
            finish();
            return;
        }

        // Logged only on first creation, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            logEvent(ScreenType.POLL_LIST_VIEW, ScreenName.POLL_COMMENTS);
        }


        toolbarPresenter = new ChatToolbarPresenter(this, this, (Toolbar) findViewById(R.id.toolbar));
        toolbarPresenter.bind(ChatToolbarPresenter.ToolbarMode.CHAT);

        String tag = ChatFragment.class.getSimpleName();
        // After recreation the existing fragment is found by tag and reused with its original
        // arguments; it still goes through replace.
        Fragment chatFragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (chatFragment == null) {
            chatFragment = new ChatFragment();
            Bundle args = new Bundle();
            args.putString("extra.poll.id", poll.getId());
            chatFragment.setArguments(args);
        }
        addFragment(chatFragment, tag);
    }

    private void addFragment(Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, tag)
                .commit();
    }

    @Override
    public void onAction(ChatToolbarPresenter.ToolbarListener.ToolbarAction action) {
        // Only BACK is handled; any other action does nothing.
        switch (action) {
            case BACK:
                finish();
                break;
        }
    }
}
