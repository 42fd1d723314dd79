package com.sms.phone.sms_sending;

import static com.sms.phone.sms_sending.Screens.*;
import static com.sms.phone.sms_sending.TemplatesTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The file manager, opened from the mailing screen, and its viewers txt and vcf. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    static meneger_files open() {
        return press(menu(main(), R.id.add, addredmess.class), R.string.n34, meneger_files.class);
    }

    /** Opens the folder in the file manager and chooses this item for its first file, held long. */
    meneger_files hold(int which) {
        meneger_files files = open();
        pick(files, dir.getRoot());
        Screens.hold(files.listView6, 0);
        item(which);
        return files;
    }

    @Test
    public void foldersComeFirstThenTheFilesEachSortedAndBackGoesUp() throws Exception {
        File root = dir.getRoot();
        new File(root, "b").mkdir();
        new File(root, "A").mkdir();
        write(root, "z.txt", "123");
        write(root, "c.xls", "12");
        write(root, "B.vcf", "1");
        write(root, "skip.doc", "1");
        meneger_files files = open();
        pick(files, root);
        assertEquals(List.of("A\n", "b\n", "B.vcf\n1 B ", "c.xls\n2 B ", "z.txt\n3 B "), rows(files.listView6));
        press(files, R.string.n61);
        assertEquals(root.getParent() + "/", files.textView9.getText().toString());
    }

    @Test
    public void aPickedFileGoesBackToTheMailingScreen() throws Exception {
        File file = write(dir.getRoot(), "phones.txt", "+100\n");
        addredmess mailing = menu(main(), R.id.add, addredmess.class);
        add(mailing, file);
        assertEquals(List.of(file.getPath()), rows(mailing.listView4));
    }

    @Test
    public void aFileIsDeletedAfterItIsConfirmed() throws Exception {
        File file = write(dir.getRoot(), "old.txt", "+100\n");
        meneger_files files = hold(1);
        yes();
        assertEquals(string(R.string.n32), toast());
        assertFalse(file.exists());
        assertEquals(List.of(), rows(files.listView6));
    }

    @Test
    public void aTxtFileIsShownEditedSavedAndSearched() throws Exception {
        File file = write(dir.getRoot(), "note.txt", "abcab\n");
        txt t = opened(hold(0), txt.class);
        idle(1000);
        assertEquals("note.txt", t.textView10.getText().toString());
        assertEquals("abcab", t.editText3.getText().toString());

        shadowOf(t).clickMenuItem(R.id.find);
        type(t.editText4, "AB");
        int[][] found = { { 0, 2 }, { 3, 5 }, { 0, 2 } };
        for (int[] selection : found) {
            press(t, R.string.n54);
            assertEquals(selection[0], t.editText3.getSelectionStart());
            assertEquals(selection[1], t.editText3.getSelectionEnd());
        }
        assertNull(toast());
        press(t, R.string.n54);
        type(t.editText3, "ab");
        press(t, R.string.n54);
        assertEquals(2, t.editText3.getSelectionEnd());
        type(t.editText4, "");
        keys(t.editText4, KeyEvent.KEYCODE_Z, KeyEvent.KEYCODE_Z);
        assertEquals("zz", t.editText4.getText().toString());
        press(t, R.string.n54);
        assertEquals(string(R.string.n45), toast());

        type(t.editText3, "abc\nnew line");
        shadowOf(t).clickMenuItem(R.id.save);
        idle(1000);
        assertEquals(string(R.string.n37), toast());
        assertEquals("abc\nnew line", Files.readString(file.toPath()));
    }

    @Test
    public void aVcfCardShowsAllItsNumbersAndAddresses() throws Exception {
        write(dir.getRoot(), "cards.vcf", "BEGIN:VCARD\nVERSION:3.0\nFN:Ann\nTEL:+111\nTEL:+222\n"
                + "EMAIL:ann@a.example\nEMAIL:ann@b.example\nEND:VCARD\n"
                + "BEGIN:VCARD\nVERSION:3.0\nFN:Bob\nTEL:+333\nEND:VCARD\n"
                + "BEGIN:VCARD\nVERSION:3.0\nTEL:+444\nEND:VCARD\n");
        vcf v = opened(hold(0), vcf.class);
        idle(1000);
        String none = string(R.string.n42);
        assertEquals(List.of("Ann\n+111\n+222\nann@a.example\nann@b.example", "Bob\n+333\n" + none,
                none + "\n+444\n" + none), rows(v.listView7));

        shadowOf(v).clickMenuItem(R.id.find);
        type(v.editText5, "+111");
        press(v, R.string.n54);
        assertNull(toast());
        assertEquals(1, v.pos);
        press(v, R.string.n55);
        keys(v.editText5, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9);
        assertEquals("999", v.editText5.getText().toString());
        press(v, R.string.n54);
        assertEquals(string(R.string.n45), toast());

        type(v.editText5, "Bob");
        press(v, R.string.n54);
        shadowOf(v).clickMenuItem(R.id.find);
        type(v.editText5, "Ann");
        press(v, R.string.n54);
        assertEquals(1, v.pos);
    }

    @Test
    public void aSpreadsheetNoAppCanShowIsSaidSo() throws Exception {
        write(dir.getRoot(), "c.xls", "12");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        hold(0);
        assertEquals(string(R.string.n141), toast());
    }
}
