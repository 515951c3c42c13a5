/*
 * List item for the poll header. It holds the poll and an optional theme background style, and
 * writes into a change bundle whether its theme differs from another header's.
 */
package unnamed;

import android.os.Bundle;

import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.Theme;

public class PollHeaderItem extends ListItem {
    private Poll poll;
    private ThemeBackground.BackgroundStyle themeSource;

    public PollHeaderItem(Poll poll) {
        this.poll = poll;
    }

    public Poll getPoll() {
        return poll;
    }

    public void setPoll(Poll poll) {
        this.poll = poll;
    }

    public ThemeBackground.BackgroundStyle getThemeSource() {
        return themeSource;
    }

    public void setThemeSource(ThemeBackground.BackgroundStyle themeSource) {
        this.themeSource = themeSource;
    }

    @Override
    public void addChanges(Bundle delta, ListItem newItem) {
        if(newItem instanceof  PollHeaderItem) {
            PollHeaderItem newHeader = (PollHeaderItem) newItem;
            Theme left = themeSource != null ? themeSource.getTheme() : null;
            Theme right = newHeader.getThemeSource() != null ? newHeader.getThemeSource().getTheme() : null;
            // true when the theme differs from the other header's theme
            delta.putBoolean("phi.theme", !(left == right || (left != null && left.equals(right))));
        }
    }
}
