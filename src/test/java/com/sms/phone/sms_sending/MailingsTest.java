/*
 * Drives the mailing screen (addredmess) through the Screens helpers to build linear and dated
 * mailings from a spreadsheet, a vCard file and a plain phone list. It then checks MainActivity's
 * two lists and the rows stored in the linear and date_time tables. Every test adds a template
 * first, because choosing one in select_mess is part of making each mailing. Other tests cover
 * editing, the toasts that stop a save, the contacts view, insertions in pod_text and set_excel,
 * rescheduling in addtime, and how renaming or deleting a template reaches stored mailings.
 */
package com.sms.phone.sms_sending;

import static com.sms.phone.sms_sending.Screens.*;
import static com.sms.phone.sms_sending.TemplatesTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Mailings made and edited on the mailing screen (addredmess) and listed by MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MailingsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * These are rebuilt in the temporary folder before each test. The sheet has a header and two
     * contacts, the vCard has two cards (Ann with two numbers and an email), and the text file has
     * two numbers around an empty line.
     */
    File xls, vcf, txt;

    @Before
    public void files() throws Exception {
        xls = xls(dir.getRoot(), "debts.xls", new String[][] { { "Phone", "Name" }, { "+7001", "Ann" }, { "+7002", "Bob" } });
        vcf = write(dir.getRoot(), "cards.vcf", "BEGIN:VCARD\nVERSION:3.0\nFN:Ann\nTEL:+111\nTEL:+222\n"
                + "EMAIL:ann@a.example\nEND:VCARD\nBEGIN:VCARD\nVERSION:3.0\nFN:Bob\nTEL:+333\nEND:VCARD\n");
        txt = write(dir.getRoot(), "phones.txt", "+8001\n\n+8002\n");
    }

    /**
     * Flattens every row of the table, in id order, into one list of column=value strings, with
     * each row's entries following the previous row's. A null cell reads as "column=null" through
     * string concatenation.
     */
    static List<String> row(String table) {
        SQLiteDatabase db = new base(RuntimeEnvironment.getApplication()).getReadableDatabase();
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db.query(table, null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    rows.add(cursor.getColumnName(i) + "=" + cursor.getString(i));
                }
            }
        }
        return rows;
    }

    /** A linear mailing of the three files; the .xls with its address and one insertion. */
    addredmess linear(MainActivity main) {
        // The address is column 0, row 1 (the first line under the header), and the one insertion
        // goes at slot 4 from cell 1,1. The stored pods line expected later, a,0,1|0,0,4,1,1,
        // carries exactly these numbers. The mailing itself is returned unsaved, so callers can
        // save it or keep working on it.
        addredmess mailing = mailing(main, true, "Offer", xls, vcf, txt);
        pod_text insertions = insertions(mailing, 0);
        address(insertions, 0, 1);
        insert(insertions, 4, false, false, 1, 1);
        save(mailing, insertions);
        return mailing;
    }

    void dated(MainActivity main, String date, String time) {
        // Without pressing R.string.n39 the mailing stays dated, and its start is typed into the
        // date and time fields.
        addredmess mailing = mailing(main, false, "Offer", txt);
        type(mailing.editText11, date);
        type(mailing.editText12, time);
        save(main, mailing);
    }

    @Test
    public void linearAndDatedMailingsAreSavedAndListed() {
        MainActivity main = main();
        template(main, "Offer", "Dear, hi!");
        save(main, linear(main));
        assertEquals(string(R.string.n65), toast());
        assertEquals(List.of("Offer"), rows(main.listView1));
        // files joins the three paths with newlines, and pods has one line per file, with none for
        // a file without insertions. kol_contacts 6 is 2 sheet rows plus 2 cards plus 2 non-empty
        // lines of the text file.
        assertEquals(List.of("id=1", "name_message=Offer", "name_contacts=null",
                "files=" + xls + "\n" + vcf + "\n" + txt, "pods=a,0,1|0,0,4,1,1\nnone\nnone", "time_ras=null",
                "time_per=null", "kol_contacts=6"), row("linear"));

        dated(main, day(1), "12:0");
        assertEquals(List.of("Offer\nNext start: " + day(1) + "  12:0"), rows(main.listView5));
        // The next start begins equal to the start, and interval is an empty string, not null,
        // until addtime sets one.
        assertEquals(List.of("id=2", "name_message=Offer", "name_contacts=null", "files=" + txt, "pods=none",
                "time_ras=null", "date_start=" + day(1), "time_start=12:0", "kol_contacts=2",
                "date_next_start=" + day(1), "time_next_start=12:0", "interval="), row("date_time"));
    }

    @Test
    public void editingAMailingUpdatesItsRow() {
        MainActivity main = main();
        template(main, "Offer", "Dear, hi!");
        template(main, "Sale", "Cheap");
        save(main, linear(main));
        tap(main.listView1, 0);
        // Item 1 of a linear row's dialog reopens that mailing in addredmess.
        item(1);
        addredmess mailing = opened(main, addredmess.class);
        assertEquals("Offer", mailing.textView40.getText().toString());
        assertEquals(List.of(xls.getPath(), vcf.getPath(), txt.getPath()), rows(mailing.listView4));
        // The reopened mailing shows radioButton3 checked and radioButton4 disabled.
        assertTrue(mailing.radioButton3.isChecked());
        assertFalse(mailing.radioButton4.isEnabled());
        // Item 0 of the vCard row's dialog takes that file out of the mailing, as the saved row
        // shows.
        tap(mailing.listView4, 1);
        item(0);
        choose(mailing, "Sale");
        save(main, mailing);
        assertEquals(List.of("Sale"), rows(main.listView1));
        List<String> row = row("linear");
        // With the vCard gone, files and pods each lose a line, and kol_contacts falls from 6 to 4
        // because the card's two contacts are dropped.
        assertEquals("files=" + xls + "\n" + txt, row.get(3));
        assertEquals("pods=a,0,1|0,0,4,1,1\nnone", row.get(4));
        assertEquals("kol_contacts=4", row.get(7));
    }

    @Test
    public void savingNeedsATemplateAFileAndADatedOneItsStart() {
        MainActivity main = main();
        template(main, "Offer", "Dear, hi!");
        addredmess mailing = menu(main, R.id.add, addredmess.class);
        add(mailing, xls);
        // Before any template is chosen, item 0 on the file only toasts n41, and so does save.
        tap(mailing.listView4, 0);
        item(0);
        assertEquals(string(R.string.n41), toast());
        shadowOf(mailing).clickMenuItem(R.id.save);
        assertEquals(string(R.string.n41), toast());
        choose(mailing, "Offer");
        // With a template chosen, item 1 on the only file removes it, so save now stops at toast
        // n43.
        tap(mailing.listView4, 0);
        item(1);
        shadowOf(mailing).clickMenuItem(R.id.save);
        assertEquals(string(R.string.n43), toast());
        // Both an empty start date and one that is not a real calendar day stop save with n44 and
        // leave the screen open.
        add(mailing, txt);
        type(mailing.editText11, "");
        shadowOf(mailing).clickMenuItem(R.id.save);
        assertEquals(string(R.string.n44), toast());
        type(mailing.editText11, "31.2.2026");
        shadowOf(mailing).clickMenuItem(R.id.save);
        assertEquals(string(R.string.n44), toast());
        assertFalse(mailing.isFinishing());
        // Once the same mailing is switched to linear with n39, its invalid date no longer blocks
        // the save.
        press(mailing, R.string.n39);
        save(main, mailing);
        assertEquals(List.of("Offer"), rows(main.listView1));
    }

    @Test
    public void theMailingsContactsAreShown() {
        MainActivity main = main();
        template(main, "Offer", "Dear, hi!");
        addredmess mailing = linear(main);
        press(mailing, R.string.n38);
        // see_contacts is built from the intent that addredmess started. The pause, stop, restart
        // and resume cycle checks that its list is still filled when it comes back.
        ActivityController<see_contacts> contacts = Robolectric.buildActivity(see_contacts.class,
                shadowOf(mailing).getNextStartedActivity()).setup();
        contacts.pause().stop().restart().resume();
        // Each contact is one row: its name or none, then each number, then its email or none.
        // Ann's two numbers stay in a single row.
        assertEquals(List.of("none\n+7001\nnone", "none\n+7002\nnone", "Ann\n+111\n+222\nann@a.example",
                "Bob\n+333\nnone", "none\n+8001\nnone", "none\n+8002\nnone"), rows(contacts.get().listView3));

        // After the vCard is deleted from disk, reopening the view lists only the contacts from
        // the files that still exist.
        vcf.delete();
        assertEquals(List.of("none\n+7001\nnone", "none\n+7002\nnone", "none\n+8001\nnone", "none\n+8002\nnone"),
                rows(press(mailing, R.string.n38, see_contacts.class).listView3));
    }

    @Test
    public void anInsertionIsDeletedAndAddedWithTheCursorAtTheEnd() {
        MainActivity main = main();
        template(main, "Offer", "Dear, hi!");
        addredmess mailing = mailing(main, true, "Offer", xls);
        pod_text insertions = insertions(mailing, 0);
        // With one insertion at slot 4, >| moves the cursor to the end of the text, item 1 deletes
        // that insertion, and n84 adds a new one there. Pressing n83 then opens set_excel.
        insert(insertions, 4, false, false, 1, 1);
        press(insertions, ">|");
        tap(insertions.listView9, 0);
        item(1);
        press(insertions, R.string.n84);
        press(insertions, R.string.n83);
        ActivityController<set_excel> excel = Robolectric.buildActivity(set_excel.class,
                shadowOf(insertions).getNextStartedActivity()).setup().recreate();
        excel.get().spinner4.setSelection(1);
        excel.get().spinner5.setSelection(2);
        idle();
        save(insertions, excel.get());
        save(mailing, insertions);
        // "Dear, hi!" has nine characters, so the end slot is 9. The new insertion, which was
        // never given a cell, keeps -1,-1, while a,0,1 comes from this set_excel.
        assertEquals(List.of("a,0,1|0,0,9,-1,-1"), addredmess.pod);
    }

    @Test
    public void aSpreadsheetThatCantBeReadIsSaidSo() throws Exception {
        MainActivity main = main();
        template(main, "Offer", "Dear, hi!");
        // The .xls here holds plain text; set_excel still opens and reports it with toast n140.
        pod_text insertions = insertions(mailing(main, true, "Offer", write(dir.getRoot(), "bad.xls", "text")), 0);
        press(insertions, R.string.n83, set_excel.class);
        assertEquals(string(R.string.n140), toast());
    }

    @Test
    public void aDatedMailingIsRescheduledInAddtime() {
        MainActivity main = main();
        template(main, "Offer", "Dear, hi!");
        dated(main, day(1), "12:0");
        tap(main.listView5, 0);
        // Item 0 of a dated row's dialog opens addtime on that mailing.
        item(0);
        addtime later = opened(main, addtime.class);
        assertEquals("Offer", later.textView28.getText().toString());
        assertEquals(day(1) + "   12:0", later.textView31.getText().toString());
        // With row 1 chosen and the spinners at 11 and 59, n6 is refused. The toast n168 quotes
        // the current next start, and addtime stays open.
        tap(later.listView13, 1);
        later.spinner.setSelection(11);
        later.spinner6.setSelection(59);
        idle();
        press(later, R.string.n6);
        assertEquals(string(R.string.n168) + " " + day(1) + "   12:0", toast());
        assertFalse(later.isFinishing());

        // With row 2 chosen and 13:5 set, the change is accepted: 12:0 on day 1 to 13:5 on day 2
        // is a gap of 1 day, 1 h and 5 min, which is stored as the interval.
        tap(later.listView13, 2);
        later.spinner.setSelection(13);
        later.spinner6.setSelection(5);
        idle();
        press(later, R.string.n6);
        back(main, later);
        assertEquals(List.of("Offer\nNext start: " + day(2) + "  13:5\nInterval: 1 days  1 h  5 min"), rows(main.listView5));
        List<String> row = row("date_time");
        // Columns 9 to 11 are the last three of the date_time row.
        assertEquals(List.of("date_next_start=" + day(2), "time_next_start=13:5", "interval=1 days  1 h  5 min"),
                row.subList(9, 12));
    }

    @Test
    public void aRenamedOrDeletedTemplateIsCarriedIntoTheMailings() {
        // The controller is kept so that MainActivity can be paused while templates are edited and
        // resumed afterwards. The lists are checked after the resume.
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = start.get();
        template(main, "Offer", "Dear, hi!");
        save(main, linear(main));
        dated(main, day(1), "12:0");
        start.pause();
        mess templates = menu(main, R.id.mess, mess.class);
        // Checking position 0 selects the only template, which the edit menu item renames to Sale.
        templates.listView.setItemChecked(0, true);
        shadowOf(templates).clickMenuItem(R.id.edit);
        type(templates.editText, "Sale");
        press(templates, R.string.n6);
        start.resume();
        assertEquals(List.of("Sale"), rows(main.listView1));
        assertEquals("Sale", rows(main.listView5).get(0).split("\n")[0]);
        assertEquals("name_message=Sale", row("date_time").get(1));

        start.pause();
        templates = menu(main, R.id.mess, mess.class);
        templates.listView.setItemChecked(0, true);
        // Deleting the template removes both mailings that used it: both lists end empty, and no
        // row is left in linear.
        shadowOf(templates).clickMenuItem(R.id.del);
        yes();
        start.resume();
        assertEquals(0, main.listView1.getCount() + main.listView5.getCount());
        assertEquals(List.of(), row("linear"));
    }
}
