/*
 * Stores two finished-mailing rows in one of the two history tables, opens the matching history
 * screen from MainActivity's menu, and checks its list. check then deletes one row through the
 * row's dialog and clears the rest through a confirmed button. It does all of this for either
 * table, so the first two tests differ only in table, menu item, screen class and list id. A third
 * test calls base's onUpgrade directly and checks that history2 is left empty.
 */
package com.sms.phone.sms_sending;

import static com.sms.phone.sms_sending.Screens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The two history screens, opened from MainActivity's menu, on rows the test stores. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * The rows are written before the screen is opened, and the first assertion expects them
     * listed with no refresh step.
     */
    static void check(String table, int item, Class<? extends Activity> screen, int list) {
        SQLiteDatabase db = new base(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (String name : new String[] { "Offer", "Sale" }) {
            ContentValues row = new ContentValues();
            row.put("name", name);
            row.put("data1", name.equals("Offer") ? "1.2.2026" : "2.2.2026");
            row.put("time1", "9:5");
            row.put("data2", "1.2.2026");
            row.put("time2", "10:30");
            row.put("time3", "0:0:7");
            row.put("kall", 3);
            row.put("ksend", 2);
            row.put("nksend", 1);
            db.insert(table, null, row);
        }
        Activity history = menu(main(), item, screen);
        ListView rows = history.findViewById(list);
        // Each stored column shows on its own labelled line. Date and time are joined by two
        // spaces and kept exactly as stored, so the unpadded "9:5" stays unpadded.
        assertEquals("Offer\nStart: 1.2.2026  9:5\nEnd: 1.2.2026  10:30\nTook: 0:0:7\nContacts: 3\nSent: 2\nNot sent: 1",
                text(rows, 0));
        // Item 0 of the tapped row's dialog removes Offer from both the list and the table,
        // leaving only Sale.
        tap(rows, 0);
        item(0);
        assertEquals(1, rows.getCount());
        assertEquals(List.of("Sale"), List.of(text(rows, 0).split("\n")[0]));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, table));
        // The positive answer clears the table, and idleFor lets a second of posted main-looper
        // work run before the list is checked empty.
        press(history, R.string.n89);
        yes();
        idle(1000);
        assertEquals(0, rows.getCount());
        assertEquals(0, DatabaseUtils.queryNumEntries(db, table));
    }

    @Test
    public void linearHistoryListsDeletesOneAndDeletesAll() {
        check("history1", R.id.history1, history1.class, R.id.listView12);
    }

    @Test
    public void datedHistoryListsDeletesOneAndDeletesAll() {
        check("history2", R.id.history2, history2.class, R.id.listView13);
    }

    @Test
    public void anUpgradeMakesEveryTableAnew() {
        base helper = new base(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO history2 (name) VALUES ('Old')");
        // Going from version 1 to 2 drops the row that was inserted before the upgrade.
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "history2"));
    }
}
