package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts votes: Yes, no, maybe, unknown.
 */
public class VoteCounter {

    public enum VoteOption {
        NO,
        YES,
        IF_NEED_BE,
        UNKNOWN
    }

    /**
     * @param yesTestingIfNeedBe whether the poll has an if-need-be option; yes is then stored as 2 and if-need-be as 1
     * @param countOptions       votes will be counted if they match one of these options
     * @return votes cast
     */
    public static int countVotes(List<Integer> votes, boolean yesTestingIfNeedBe, VoteOption... countOptions) {
        // Each listed option is counted on its own pass. An option listed twice counts its votes
        // twice.
        int count = 0;

        for (VoteOption voteOption : countOptions) {
            // A null list counts as zero votes.
            if (votes != null) {
                for (Integer v : votes) {
                    // Null entries count only toward UNKNOWN, and no integer value ever matches
                    // UNKNOWN.
                    if (v == null) {
                        if (voteOption == VoteOption.UNKNOWN) {
                            count++;
                        }
                        continue;
                    }
                    // Encoding: 0 means no. Without if-need-be, 1 means yes. With it, 2 means yes
                    // and 1 means if-need-be. For example, [2, 1, 0, null] with the flag set and
                    // YES plus IF_NEED_BE counts 2.
                    switch (voteOption) {
                        case YES:
                            if (!yesTestingIfNeedBe) {
                                count += (v == 1) ? 1 : 0;
                            } else {
                                count += (v == 2) ? 1 : 0;
                            }
                            break;
                        case NO:
                            count += (v == 0) ? 1 : 0;
                            break;
                        case IF_NEED_BE:
                            // Without the flag, IF_NEED_BE never counts.
                            if (yesTestingIfNeedBe) {
                                count += (v == 1) ? 1 : 0;
                            }
                            break;
                    }
                }
            }
        }

        return count;
    }

    /**
     * A primitive array holds no nulls, so UNKNOWN always counts 0 here. A null array throws.
     */
    public static int countVotes(int[] votes, boolean yesTestingIfNeedBe, VoteOption... countOptions) {
        List<Integer> votesList = new ArrayList<>(votes.length);
        for (int vote : votes) {
            votesList.add(vote);
        }
        return countVotes(votesList, yesTestingIfNeedBe, countOptions);
    }
}
