/*
 * Tests the template screen, reached from MainActivity's menu, through the Screens helpers. They
 * cover adding, editing, deleting, showing the checked templates, inserting a smiley and loading
 * text from a picked file. Each expected outcome is read from the toast, the list rows or the edit
 * fields. Several tests then open the screen again from a new MainActivity to check that the
 * change is still there.
 */
package com.sms.phone.sms_sending;

import static com.sms.phone.sms_sending.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Message templates in mess, opened from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    /**
     * A new folder per test, so the picked file never leaks between tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Resolves the expected toast text from the app's resources, so the assertions do not depend
     * on the wording.
     */
    static String string(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void addRefusesAnEmptyNameAnEmptyTextAndATakenName() {
        mess m = menu(main(), R.id.mess, mess.class);
        add(m, "", "Hi all");
        assertEquals(string(R.string.n3), toast());
        add(m, "Offer", "");
        assertEquals(string(R.string.n4), toast());
        // "offer" is accepted here, and then "OFFER" is refused with n5: the name check ignores
        // case.
        add(m, "offer", "Hi all");
        assertEquals(string(R.string.n7), toast());
        add(m, "OFFER", "Hello");
        assertEquals(string(R.string.n5), toast());
        add(m, "Greeting", "Hello");
        assertEquals(List.of("Greeting", "offer"), rows(m.listView));
        // The reopened screen comes from a new MainActivity, so the list must have been stored
        // rather than kept in the old screen.
        assertEquals(List.of("Greeting", "offer"), rows(menu(main(), R.id.mess, mess.class).listView));
    }

    @Test
    public void editChangesTheCheckedTemplate() {
        mess m = menu(main(), R.id.mess, mess.class);
        add(m, "Offer", "Hi all");
        add(m, "Sale", "Cheap");
        shadowOf(m).clickMenuItem(R.id.add);
        type(m.editText, "Tip");
        type(m.editText2, "More");
        // With no row checked, edit leaves the typed fields as they are, and pressing n6 saves
        // them as a new template "Tip" with toast n7, the same toast an add gives.
        shadowOf(m).clickMenuItem(R.id.edit);
        press(m, R.string.n6);
        assertEquals(string(R.string.n7), toast());
        // Checking row 1 (Sale) makes edit load its name and text into the fields; pressing n6
        // then replaces Sale in place, which the toast n8 and its unchanged position confirm.
        m.listView.setItemChecked(1, true);
        shadowOf(m).clickMenuItem(R.id.edit);
        assertEquals("Sale", m.editText.getText().toString());
        assertEquals("Cheap", m.editText2.getText().toString());
        type(m.editText, "Discount");
        type(m.editText2, "Cheaper");
        press(m, R.string.n6);
        assertEquals(string(R.string.n8), toast());
        assertEquals(List.of("Offer", "Discount", "Tip"), rows(m.listView));
        // Checking row 0 of the reopened list and pressing edit loads "Cheaper" into the text
        // field, so the edited text was saved along with the new name.
        m = menu(main(), R.id.mess, mess.class);
        m.listView.setItemChecked(0, true);
        shadowOf(m).clickMenuItem(R.id.edit);
        assertEquals("Cheaper", m.editText2.getText().toString());
    }

    @Test
    public void deleteRemovesTheCheckedTemplates() {
        mess m = menu(main(), R.id.mess, mess.class);
        add(m, "A", "1");
        add(m, "B", "2");
        add(m, "C", "3");
        // Rows 0 and 2 (A and C) are checked together, so one delete, confirmed by yes(), must
        // remove both and keep only B.
        m.listView.setItemChecked(0, true);
        m.listView.setItemChecked(2, true);
        shadowOf(m).clickMenuItem(R.id.del);
        yes();
        assertEquals(string(R.string.n12), toast());
        assertEquals(List.of("B"), rows(m.listView));
        assertEquals(List.of("B"), rows(menu(main(), R.id.mess, mess.class).listView));
    }

    @Test
    public void showListsTheCheckedTemplatesWithSmileysAsIcons() {
        mess m = menu(main(), R.id.mess, mess.class);
        // Worked offsets: in "Hi :-) all O:-)" the ":-)" covers 3 to 6 and the "O:-)" covers 11 to
        // 15, with ends exclusive; these are the two image spans expected below.
        add(m, "Greeting", "Hi :-) all O:-)");
        add(m, "Plain", "Hello");
        m.listView.setItemChecked(0, true);
        show_mess s = menu(m, R.id.show, show_mess.class);
        assertEquals(1, s.listView2.getCount());
        // getView with no recycled view builds a row, so its name and text fields can be read
        // without attaching the list to a window.
        View row = s.listView2.getAdapter().getView(0, null, s.listView2);
        assertEquals("Greeting", ((TextView) row.findViewById(R.id.name_mess)).getText().toString());
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.text_mess)).getText();
        ImageSpan[] icons = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(Set.of("3-6", "11-15"), Arrays.stream(icons)
                .map(icon -> text.getSpanStart(icon) + "-" + text.getSpanEnd(icon)).collect(Collectors.toSet()));
    }

    @Test
    public void aSmileyGoesInAtTheCursor() {
        mess m = menu(main(), R.id.mess, mess.class);
        shadowOf(m).clickMenuItem(R.id.add);
        type(m.editText2, "Hi!");
        // The cursor goes between "Hi" and "!". The test expects entry 7 to put "B-)" there and
        // move the cursor to 2 + 3 = 5.
        m.editText2.setSelection(2);
        press(m, R.string.n66);
        item(7);
        assertEquals("HiB-)!", m.editText2.getText().toString());
        assertEquals(5, m.editText2.getSelectionStart());
    }

    @Test
    public void theTextComesFromATxtFilePickedInTheFileManager() throws Exception {
        // The file ends in a newline, but the field is expected to hold only the two lines,
        // without the trailing break.
        File file = write(dir.getRoot(), "note.txt", "Line one\nLine two\n");
        mess m = menu(main(), R.id.mess, mess.class);
        shadowOf(m).clickMenuItem(R.id.add);
        meneger_files files = press(m, R.string.n67, meneger_files.class);
        pick(files, file);
        back(m, files);
        assertEquals("Line one\nLine two", m.editText2.getText().toString());
        // After returning from the file manager, the text field must be visible as well as filled.
        assertTrue(m.editText2.isShown());
    }
}
