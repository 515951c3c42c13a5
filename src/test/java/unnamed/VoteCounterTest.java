/*
 * Checks VoteCounter.countVotes on a List<Integer> that has a null entry and on an int[], with the
 * boolean set for polls that have the if-need-be level. It also checks that several options passed
 * together add up.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** Answer values: YESNO 0 no, 1 yes; YESNOIFNEEDBE 0 no, 1 if need be, 2 yes; null no answer. */
public class VoteCounterTest {

    @Test
    public void countsAnswersByTheValuesOfThePollsLevels() {
        java.util.List<Integer> yesNo = Arrays.asList(1, 0, null, 1);
        assertEquals(2, VoteCounter.countVotes(yesNo, false, VoteCounter.VoteOption.YES));
        assertEquals(1, VoteCounter.countVotes(yesNo, false, VoteCounter.VoteOption.NO));
        // The null entry is the only answer that counts as UNKNOWN.
        assertEquals(1, VoteCounter.countVotes(yesNo, false, VoteCounter.VoteOption.UNKNOWN));
        assertEquals(0, VoteCounter.countVotes(yesNo, false, VoteCounter.VoteOption.IF_NEED_BE));

        int[] ifNeedBe = {2, 1, 0, 1};
        assertEquals(1, VoteCounter.countVotes(ifNeedBe, true, VoteCounter.VoteOption.YES));
        assertEquals(2, VoteCounter.countVotes(ifNeedBe, true, VoteCounter.VoteOption.IF_NEED_BE));
        // 3 = 1 yes (value 2) + 2 if-need-be (value 1).
        assertEquals(3, VoteCounter.countVotes(ifNeedBe, true, VoteCounter.VoteOption.YES, VoteCounter.VoteOption.IF_NEED_BE));
        assertEquals(1, VoteCounter.countVotes(ifNeedBe, true, VoteCounter.VoteOption.NO));
    }
}
