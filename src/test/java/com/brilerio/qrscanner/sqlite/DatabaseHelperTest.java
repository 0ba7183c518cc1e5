/*
 * Exercises the SQLite helper for chat messages and pending tasks on a real Robolectric database.
 * Reads return parallel lists, one per column, ordered oldest first, and hold at most the newest
 * 50 rows. Rows are deleted by their time text.
 */
package com.brilerio.qrscanner.sqlite;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * The helper is built from the Robolectric application, which starts each test with empty app
     * storage, so no rows carry over between tests.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void storesReadsAndDeletesChats() {
        db.insertChatMsg("Ravi", 1L, "Meeting at 4", "05/06/2025 10:00");
        db.insertChatMsg("Meena", 2L, "Bill sent", "05/06/2025 10:05");
        db.insertChatMsg("Ravi", 1L, "Moved to 5", "05/06/2025 10:10");

        // getchats returns three lists in insertion order: senders, messages and times. The
        // numeric id passed on insert is not among them.
        assertEquals(Arrays.asList(Arrays.asList("Ravi", "Meena", "Ravi"), Arrays.asList("Meeting at 4", "Bill sent", "Moved to 5"),
                Arrays.asList("05/06/2025 10:00", "05/06/2025 10:05", "05/06/2025 10:10")), db.getchats());
        // The group list holds each sender once, and its order is not insertion order.
        assertEquals(Arrays.asList(Arrays.asList("Meena", "Ravi")), db.getChatGroupdata());

        db.delete_chatmessage_record("05/06/2025 10:05");
        // Each delete call here removes the single row whose time text matches.
        db.delete_multiple_chatmessage_record("05/06/2025 10:10");
        assertEquals(Arrays.asList(Arrays.asList("Ravi"), Arrays.asList("Meeting at 4"), Arrays.asList("05/06/2025 10:00")),
                db.getchats());
    }

    @Test
    public void keepsTheNewest50Chats() {
        for (int i = 1; i <= 55; i++) {
            db.insertChatMsg("Ravi", 1L, "message " + i, "time " + i);
        }

        List<String> messages = db.getchats().get(1);
        assertEquals(50, messages.size());
        assertEquals("message 6", messages.get(0));
        assertEquals("message 55", messages.get(49));
    }

    @Test
    public void storesTrimsAndDeletesPendingTasks() {
        for (int i = 1; i <= 52; i++) {
            db.insertPendingTask("Vikram", 3L, "Approve leave " + i, "1911", "R" + i, "time " + i);
        }
        List<String> tasks = db.getpendingdata().get(1);
        assertEquals(50, tasks.size());
        assertEquals("Approve leave 3", tasks.get(0));

        db.delete_pendingtask_record("time 52");
        ArrayList<ArrayList<String>> left = db.getpendingdata();
        // The count is 49 rather than 50. If the two oldest rows had only been hidden from reads,
        // deleting the newest row would bring one of them back, so the trim must have removed them
        // from storage.
        assertEquals(49, left.get(0).size());
        assertEquals("time 51", left.get(2).get(48));
    }
}
