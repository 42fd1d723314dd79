package com.sms.phone.sms_sending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * What the tests do as a user: open screens from menus and buttons, type, tap rows, answer
 * dialogs, pick files in meneger_files; and the files they make for it.
 */
class Screens {

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The screen that from has just started, created and shown. */
    static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getName() + " was not started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T menu(Activity from, int item, Class<T> screen) {
        shadowOf(from).clickMenuItem(item);
        return opened(from, screen);
    }

    static <T extends Activity> T press(Activity from, int text, Class<T> screen) {
        press(from, text);
        return opened(from, screen);
    }

    /** Presses the button that shows this text. */
    static void press(Activity on, int text) {
        press(on, on.getString(text));
    }

    static void press(Activity on, String text) {
        List<View> found = new ArrayList<>();
        find(on.getWindow().getDecorView(), text, found);
        assertEquals("buttons " + text, 1, found.size());
        found.get(0).performClick();
        idle();
    }

    private static void find(View view, String text, List<View> found) {
        if (view instanceof Button && view.isShown() && ((Button) view).getText().toString().equals(text)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** Hands the result of child, which has finished, back to from, which started it for one. */
    static void back(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    /** Types into the field, which takes the focus (Robolectric keeps the activity's focus apart). */
    static void type(EditText field, String text) {
        field.requestFocus();
        shadowOf((Activity) field.getContext()).setCurrentFocus(field);
        field.setText(text);
    }

    /** Presses the keys on the field, as a keyboard with keys does. */
    static void keys(EditText field, int... codes) {
        for (int code : codes) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    static void tap(ListView list, int position) {
        list.performItemClick(null, position, position);
        idle();
    }

    static void hold(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
    }

    static void tap(ListView list, String row) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text(list, i).contains(row)) {
                tap(list, i);
                return;
            }
        }
        throw new AssertionError(row + " not listed");
    }

    /** All the texts of one row of the list, one a line. */
    static String text(ListView list, int position) {
        List<String> texts = new ArrayList<>();
        texts(list.getAdapter().getView(position, null, list), texts);
        return String.join("\n", texts);
    }

    static void texts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(text(list, i));
        }
        return rows;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void item(int which) {
        shadowOf(dialog()).clickOnItem(which);
        idle();
    }

    static void yes() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the file or folder in meneger_files as a user does: from the root, folder by folder. */
    static void pick(meneger_files files, File file) {
        press(files, R.string.n62);
        String[] parts = file.getAbsolutePath().substring(1).split("/");
        for (int i = 0; i < parts.length; i++) {
            String name = i < parts.length - 1 || file.isDirectory() ? parts[i] + "/" : parts[i];
            int position = files.names.indexOf(name);
            assertEquals(name + " listed", true, position >= 0);
            tap(files.listView6, position);
        }
    }

    /** Adds a template through mess's form, as the user fills it in. */
    static void add(mess m, String name, String text) {
        shadowOf(m).clickMenuItem(R.id.add);
        type(m.editText, name);
        type(m.editText2, text);
        press(m, R.string.n6);
    }

    static void template(MainActivity main, String name, String text) {
        add(menu(main, R.id.mess, mess.class), name, text);
    }

    /** Chooses the template in select_mess from the mailing screen. */
    static void choose(addredmess mailing, String name) {
        select_mess select = press(mailing, R.string.n27, select_mess.class);
        tap(select.listView8, name);
        back(mailing, select);
    }

    static void add(addredmess mailing, File file) {
        meneger_files files = press(mailing, R.string.n34, meneger_files.class);
        pick(files, file);
        back(mailing, files);
    }

    /** A new mailing from MainActivity's menu, with its template and files; linear or dated. */
    static addredmess mailing(MainActivity main, boolean linear, String template, File... files) {
        addredmess mailing = menu(main, R.id.add, addredmess.class);
        if (linear) {
            press(mailing, R.string.n39);
        }
        choose(mailing, template);
        for (File file : files) {
            add(mailing, file);
        }
        return mailing;
    }

    /** Opens pod_text on the file in this row of the mailing screen. */
    static pod_text insertions(addredmess mailing, int row) {
        tap(mailing.listView4, row);
        item(0);
        return opened(mailing, pod_text.class);
    }

    /** Sets the address cell in pod_text. */
    static void address(pod_text insertions, int column, int row) {
        press(insertions, R.string.n83);
        cell(insertions, column, row);
    }

    /** Puts an insertion at the slot in pod_text, with its spaces, and chooses its cell. */
    static void insert(pod_text insertions, int slot, boolean before, boolean after, int column, int row) {
        press(insertions, "|<");
        for (int i = 0; i < slot; i++) {
            press(insertions, ">");
        }
        if (before) {
            insertions.imageButton5.performClick();
        }
        if (after) {
            insertions.imageButton6.performClick();
        }
        press(insertions, R.string.n84);
        tap(insertions.listView9, insertions.listView9.getCount() - 1);
        item(0);
        cell(insertions, column, row);
    }

    /** Chooses the cell, zero-based, in set_excel, which pod_text has just opened. */
    static void cell(pod_text insertions, int column, int row) {
        set_excel excel = opened(insertions, set_excel.class);
        excel.spinner4.setSelection(column + 1);
        excel.spinner5.setSelection(row + 1);
        idle();
        shadowOf(excel).clickMenuItem(R.id.save);
        back(insertions, excel);
    }

    static void save(Activity from, Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.save);
        back(from, screen);
    }

    /** The date "d.m.y" of today plus days, as the app writes it. */
    static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.get(Calendar.DAY_OF_MONTH) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR);
    }

    static File xls(File dir, String name, String[][] rows) throws Exception {
        File file = new File(dir, name);
        WritableWorkbook book = Workbook.createWorkbook(file);
        WritableSheet sheet = book.createSheet("1", 0);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                sheet.addCell(new Label(c, r, rows[r][c]));
            }
        }
        book.write();
        book.close();
        return file;
    }

    static File write(File dir, String name, String text) throws IOException {
        File file = new File(dir, name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }
}
