/*
 * List item that only holds the poll for a close-poll row.
 */
package unnamed;

import com.zenvonia.api.v2.model.Poll;

public class ClosePollItem extends ListItem {

    private Poll poll;

    public ClosePollItem(Poll poll) {
        this.poll = poll;
    }

    public Poll getPoll() {
        return poll;
    }
}
