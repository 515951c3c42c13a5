/*
 * List item wrapping one stored draft poll, so drafts can sit in the same list as other poll
 * items.
 */
package unnamed;

import com.zenvonia.persistence.greendao.DbDraftPoll;

public class DraftPollItem extends BasePollItem {

    private DbDraftPoll draftPoll;

    public DraftPollItem(DbDraftPoll draftPoll) {
        super();
        this.draftPoll = draftPoll;
    }

    public DbDraftPoll getDraftPoll() {
        return draftPoll;
    }

}
