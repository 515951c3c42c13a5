/*
 * List item wrapping one API Poll, for use in poll lists.
 */
package unnamed;

import com.zenvonia.api.v2.model.Poll;

public class PollItem extends BasePollItem {

    private Poll poll;

    public PollItem(Poll poll) {
        super();
        this.poll = poll;
    }

    public Poll getPoll() {
        return poll;
    }

}
