/*
 * Each test opens the Sugar context before it runs and closes it afterwards, so ReadRecord's
 * queries run only while the context is open.
 */
package net.vallanex.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.orm.SugarContext;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A read topic is stored in SQLite through Sugar and found again by board and topic id.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadRecordTest {

    @Before
    public void setUp() {
        SugarContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SugarContext.terminate();
    }

    @Test
    public void recordedTopicIsReadAndListed() throws InterruptedException {
        assertFalse(ReadRecord.isRead("Python", "1001"));

        ReadRecord.record("1001", "Python", "Python 编程", 55L, "alice", "列表推导式", "/avatar/alice.png");
        ReadRecord.record("1002", "Linux", "Linux 系统", 56L, "bob", "内核编译", null);
        // Reading the first topic again, a moment later, refreshes its row instead of adding one.
        Thread.sleep(5);
        ReadRecord.record("1001", "Python", "Python 编程", 55L, "alice", "列表推导式", "/avatar/alice.png");

        assertTrue(ReadRecord.isRead("Python", "1001"));
        assertTrue(ReadRecord.isRead("Linux", "1002"));
        // A lookup must match both the board and the topic id: topic 1001 under Linux does not
        // count as read.
        assertFalse(ReadRecord.isRead("Linux", "1001"));

        List<ReadRecord> history = ReadRecord.readList(0, 50);
        // Two rows, not three: recording 1001 again did not add a row, and because 1001 was read
        // last it comes first.
        assertEquals(2, history.size());
        assertEquals("1001", history.get(0).getExpId());
        assertEquals("alice", history.get(0).getAuthorId());
        assertFalse(history.get(0).isDefaultAvatar());
        // The Linux record was stored with a null avatar and so has the default avatar; topic 1001
        // has its own.
        assertTrue(history.get(1).isDefaultAvatar());

        // Deleting the row makes the topic count as unread again.
        history.get(1).delete();
        assertFalse(ReadRecord.isRead("Linux", "1002"));
    }
}
