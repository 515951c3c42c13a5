/*
 * Groups the interfaces of the poll sharing screen. ShareView is what the presenter drives to show
 * the poll and start each share route. SharePresenterContract exposes the share targets by
 * position and handles selection and back. PollListener hands over a loaded Poll.
 */
package unnamed;

import android.content.Intent;

import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Poll;

import java.util.List;

public class SharePollContract {

    public interface ShareView extends BasePresenter<SharePresenterContract> {

        void showShareIntent(Intent intent, String token);

        void showOption(Option option);

        void showTitle(String name);

        void showInvite(String token, List<Option> options, String subject, String text);

        void showEmailShare(String token, List<Option> options, String[] emails, String subject,
                            String text, boolean isHiddenPoll);

        void showFinalOptions(List<Option> finalOptions);

        void showError(String title);

        void showMultipleOptions(List<Option> finalOptions);

        void copyLink(String id);

        /**
         * SharePresenter passes this callback to ThemeBackground when subscribing to and
         * unsubscribing from poll theme updates.
         */
        ThemeBackground.ThemeCallback getTracker();
    }
    
    public interface SharePresenterContract extends BaseView {

        /**
         * Positions run from 0 to getItemCount() - 1.
         */
        SharePresenter.ShareItem getItem(int position);

        int getItemCount();

        void onItemSelected(int position);

        void onBackClicked();
    }

    public interface PollListener {
        void onPollReceived(Poll poll);
    }

}
