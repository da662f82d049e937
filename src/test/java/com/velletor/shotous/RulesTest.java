/*
 * Checks two pure helpers directly: strict birthday parsing through DateUtils.isValidDate, and the
 * relative-time text used by the home and global-conversation lists. Each time case goes through
 * both fragments' formatRelativeTime, in milliseconds and in seconds, so the two must agree.
 */
package com.velletor.shotous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velletor.shotous.globalconv.GlobalConversationFragment;
import com.velletor.shotous.globalconv.HomeFragment;
import com.velletor.shotous.util.DateUtils;

import org.junit.Test;

/** The rules the jobs rest on: the sign-up birthday check and the lists' relative times. */
public class RulesTest extends AppTest {

    private static final long MINUTE = 60 * 1000L;

    @Test
    public void birthdaysMustParseStrictlyInTheFormat() {
        assertTrue(DateUtils.isValidDate("MM/dd/yyyy", "03/15/1990"));
        assertTrue(DateUtils.isValidDate("MM/dd/yyyy", "02/29/2000"));
        // A leap day passes only in a leap year. Month 13, an unpadded month, dashes and
        // non-digits all fail.
        assertFalse(DateUtils.isValidDate("MM/dd/yyyy", "02/29/2001"));
        assertFalse(DateUtils.isValidDate("MM/dd/yyyy", "13/01/1990"));
        assertFalse(DateUtils.isValidDate("MM/dd/yyyy", "3/15/1990"));
        assertFalse(DateUtils.isValidDate("MM/dd/yyyy", "03-15-1990"));
        assertFalse(DateUtils.isValidDate("MM/dd/yyyy", "03/15/19xx"));
    }

    @Test
    public void relativeTimesFallInTheirBuckets() {
        long now = System.currentTimeMillis();
        // Each age lands in one bucket. For example, 90 seconds reads "a minute ago", 80 minutes
        // "an hour ago", 30 hours "yesterday" and 73 hours "3 days ago".
        long[] ago = {10 * 1000L, 90 * 1000L, 45 * MINUTE, 80 * MINUTE, 125 * MINUTE, 30 * 60 * MINUTE, 73 * 60 * MINUTE};
        String[] expected = {"just now", "a minute ago", "45 minutes ago", "an hour ago", "2 hours ago", "yesterday", "3 days ago"};

        for (int i = 0; i < ago.length; i++) {
            assertEquals(expected[i], HomeFragment.formatRelativeTime(now - ago[i], null));
            assertEquals(expected[i], GlobalConversationFragment.formatRelativeTime(now - ago[i], null));
            // Values below 10^12 are seconds.
            assertEquals(expected[i], HomeFragment.formatRelativeTime((now - ago[i]) / 1000, null));
            assertEquals(expected[i], GlobalConversationFragment.formatRelativeTime((now - ago[i]) / 1000, null));
        }
    }

    @Test
    public void futureAndNonPositiveTimesGiveNoText() {
        // Ten minutes ahead of now.
        long future = System.currentTimeMillis() + 10 * MINUTE;

        assertNull(HomeFragment.formatRelativeTime(future, null));
        // Zero and negative values both give null, as do future times.
        assertNull(HomeFragment.formatRelativeTime(0, null));
        assertNull(GlobalConversationFragment.formatRelativeTime(future, null));
        assertNull(GlobalConversationFragment.formatRelativeTime(-5, null));
    }
}
