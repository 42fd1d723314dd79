/*
 * Builds mailings through the Screens helpers, starts them from MainActivity's lists, and checks
 * what Sms records: each message as "number: text" in Sms.sent, and send times in Sms.times.
 * finish polls, sleeping and running the main looper, until toast n24 appears, because the sending
 * does not complete within the tap that starts it. The tests cover filling insertions from
 * spreadsheet cells, skipping contacts with an empty cell when the setting asks for it, a dated
 * mailing sent once when its start arrives, and template deletion being refused while a send runs.
 */
package com.sms.phone.sms_sending;

import static com.sms.phone.sms_sending.Screens.*;
import static com.sms.phone.sms_sending.TemplatesTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Mailings sent from MainActivity; stubs/'s Sms stands in for the phone's SMS service. */
@RunWith(RobolectricTestRunner.class)
public class SendingTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    File xls, txt;

    @Before
    public void files() throws Exception {
        // Both lists are static, so each test clears them before anything is sent.
        Sms.sent.clear();
        Sms.times.clear();
        // The third contact has an empty Name cell, which the skip setting acts on.
        xls = xls(dir.getRoot(), "debts.xls", new String[][] { { "Phone", "Name", "Sum" }, { "+7001", "Ann", "100" },
                { "+7002", "Bob", "250" }, { "+7003", "", "300" } });
        txt = write(dir.getRoot(), "phones.txt", "+8001\n+8002\n");
    }

    /** A linear mailing of the .xls, its name put in after "Dear" and its sum before "roubles". */
    static void linear(MainActivity main, File... files) {
        template(main, "Debt", ":-)Dear, you oweroubles.");
        addredmess mailing = mailing(main, true, "Debt", files);
        pod_text insertions = insertions(mailing, 0);
        address(insertions, 0, 1);
        // The name gets a space before it and the sum a space on both sides. That gives "Dear
        // Ann," and "owe 100 roubles", while the empty cell of +7003 adds neither name nor space.
        insert(insertions, 5, true, false, 1, 1);
        insert(insertions, 15, true, true, 2, 1);
        save(mailing, insertions);
        save(main, mailing);
    }

    /** Sends the first linear mailing and waits for its end. */
    static void send(MainActivity main) throws InterruptedException {
        tap(main.listView1, 0);
        item(0);
        finish();
    }

    /** Waits for "Mailing sent", which the sending posts to the UI thread after it clears its flag. */
    static void finish() throws InterruptedException {
        // The wait is at most 200 rounds of 50 ms, about ten seconds. Each round runs the main
        // looper so a posted toast can appear.
        for (int i = 0; i < 200 && !string(R.string.n24).equals(toast()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(string(R.string.n24), toast());
    }

    @Test
    public void aLinearMailingSendsEachContactItsTextAndLeavesItsHistoryRow() throws Exception {
        MainActivity main = main();
        linear(main, xls, txt);
        send(main);
        // The text-file contacts have no cells, so their template is sent unchanged.
        assertEquals(List.of("+7001: :-)Dear Ann, you owe 100 roubles.", "+7002: :-)Dear Bob, you owe 250 roubles.",
                "+7003: :-)Dear, you owe 300 roubles.", "+8001: :-)Dear, you oweroubles.",
                "+8002: :-)Dear, you oweroubles."), Sms.sent);
        // Consecutive SMS must be at least 1000 ms apart.
        for (int i = 1; i < Sms.times.size(); i++) {
            assertTrue("a second between two SMS", Sms.times.get(i) - Sms.times.get(i - 1) >= 1000);
        }
        history1 history = menu(main, R.id.history1, history1.class);
        String row = text(history.listView12, 0);
        // The history row records all 5 contacts as sent, none failed.
        assertTrue(row, row.startsWith("Debt\nStart: " + day(0)));
        assertTrue(row, row.endsWith("Contacts: 5\nSent: 5\nNot sent: 0"));
    }

    @Test
    public void aContactWithAnEmptyCellIsSkippedWhenTheSettingSaysSo() throws Exception {
        MainActivity main = main();
        settings choice = menu(main, R.id.settings, settings.class);
        // Selecting position 1 of spinner3 is enough, with no save button pressed, to make the
        // send skip +7003. That gives 3 contacts, 2 sent and 1 not sent.
        choice.spinner3.setSelection(1);
        idle();
        linear(main, xls);
        send(main);
        assertEquals(List.of("+7001: :-)Dear Ann, you owe 100 roubles.", "+7002: :-)Dear Bob, you owe 250 roubles."),
                Sms.sent);
        assertTrue(text(menu(main, R.id.history1, history1.class).listView12, 0)
                .endsWith("Contacts: 3\nSent: 2\nNot sent: 1"));
    }

    @Test
    public void aDatedMailingGoesOutOnceWhenItsStartHasCome() throws Exception {
        MainActivity main = main();
        // The text is 202 characters long. It is recorded as a first part of "Hi" plus 158 "!",
        // 160 characters in all, and then the remaining 42, joined by "|".
        template(main, "Hello", "Hi" + "!".repeat(200));
        addredmess mailing = mailing(main, false, "Hello", txt);
        type(mailing.editText11, day(1));
        save(main, mailing);
        // A start set for tomorrow sends nothing within two seconds, and znak holds 0.
        idle(2000);
        assertEquals(List.of(), Sms.sent);
        assertEquals(List.of(0), MainActivity.znak);

        tap(main.listView5, 0);
        item(1);
        mailing = opened(main, addredmess.class);
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Moving the start to today's current hour and minute makes the mailing due, and it is
        // sent once, changing znak to 1.
        type(mailing.editText11, day(0));
        type(mailing.editText12, now.get(java.util.Calendar.HOUR_OF_DAY) + ":" + now.get(java.util.Calendar.MINUTE));
        save(main, mailing);
        idle(1000);
        finish();
        String parts = "Hi" + "!".repeat(158) + "|" + "!".repeat(42);
        assertEquals(List.of("+8001: " + parts, "+8002: " + parts), Sms.sent);
        assertEquals(List.of(1), MainActivity.znak);
        assertTrue(text(menu(main, R.id.history2, history2.class).listView13, 0).startsWith("Hello\n"));

        // A fresh MainActivity does not send the mailing again: znak stays [1] and Sms.sent still
        // has two entries.
        main = main();
        idle(2000);
        assertEquals(List.of(1), MainActivity.znak);
        assertEquals(2, Sms.sent.size());
    }

    @Test
    public void templatesAreNotDeletedWhileAMailingIsSent() throws Exception {
        MainActivity main = main();
        linear(main, xls, txt);
        tap(main.listView1, 0);
        item(0);
        // Starting the same mailing again while it is sending only toasts n23.
        tap(main.listView1, 0);
        item(0);
        assertEquals(string(R.string.n23), toast());
        mess templates = menu(main, R.id.mess, mess.class);
        templates.listView.setItemChecked(0, true);
        // Deleting the template during the send toasts n146 and leaves it listed; the send still
        // reaches all 5 contacts.
        shadowOf(templates).clickMenuItem(R.id.del);
        assertEquals(string(R.string.n146), toast());
        assertEquals(List.of("Debt"), rows(templates.listView));
        finish();
        assertEquals(5, Sms.sent.size());
    }
}
