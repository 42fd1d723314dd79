/*
 * Opens settings from MainActivity's menu, changes its spinners, checkboxes, max-size field and
 * mail fields, and checks MainActivity's static fields as well as what the screen shows when
 * reopened. The first test zeroes those statics before building a new MainActivity, so the values
 * it checks must be loaded from storage. The other tests check the max size's range, enforced on
 * the panel2 form, and what a mail address without @ leaves stored.
 */
package com.sms.phone.sms_sending;

import static com.sms.phone.sms_sending.Screens.*;
import static com.sms.phone.sms_sending.TemplatesTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings screen, opened from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Opens settings from MainActivity; its controller runs onStop when the test leaves it. */
    static ActivityController<settings> open(MainActivity main) {
        // Returns the controller rather than the activity, so tests can drive pause, stop and
        // destroy themselves.
        shadowOf(main).clickMenuItem(R.id.settings);
        return Robolectric.buildActivity(settings.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void settingsAreKeptAcrossARestartAndLoadedIntoMainActivity() {
        ActivityController<settings> screen = open(main());
        settings s = screen.get();
        s.spinner2.setSelection(3);
        s.spinner3.setSelection(1);
        idle();
        s.checkBox.performClick();
        s.checkBox1.performClick();
        // n77 shows panel2, where 70 is typed and accepted with n6.
        press(s, R.string.n77);
        type(s.editText8, "70");
        press(s, R.string.n6);
        type(s.editText9, "me@mail.example");
        type(s.editText10, "secret");
        // n20 finishes the screen. Driving pause, stop and destroy then runs its lifecycle end.
        press(s, R.string.n20);
        assertTrue(s.isFinishing());
        screen.pause().stop().destroy();

        // The statics are reset so that every value checked afterwards must come from what the new
        // MainActivity loads.
        MainActivity.tsms = MainActivity.empty_excel = MainActivity.maxsizesms = 0;
        MainActivity.my_email = MainActivity.password = MainActivity.mailhost = MainActivity.user = null;
        MainActivity main = main();
        assertEquals(3, MainActivity.tsms);
        assertEquals(1, MainActivity.empty_excel);
        assertEquals(70, MainActivity.maxsizesms);
        assertEquals("me@mail.example", MainActivity.my_email);
        assertEquals("secret", MainActivity.password);
        // The host is "smtp." followed by the part of the address after @, and the user is the
        // part before it.
        assertEquals("smtp.mail.example", MainActivity.mailhost);
        assertEquals("me", MainActivity.user);

        s = open(main).get();
        assertEquals(3, s.spinner2.getSelectedItemPosition());
        assertEquals(1, s.spinner3.getSelectedItemPosition());
        // Each box was clicked once; after reopening, checkBox reads unchecked and checkBox1
        // checked.
        assertFalse(s.checkBox.isChecked());
        assertTrue(s.checkBox1.isChecked());
        assertEquals("70", s.textView20.getText().toString());
        assertEquals("me@mail.example", s.editText9.getText().toString());
    }

    @Test
    public void theMaxSizeTakesOneToSeventyOnly() {
        settings s = open(main()).get();
        assertEquals(View.GONE, s.panel2.getVisibility());
        // An empty field gives n96. Both 0 and 71 give n97 and keep panel2 open, while 1 closes it
        // and reaches maxsizesms.
        press(s, R.string.n77);
        press(s, R.string.n6);
        assertEquals(string(R.string.n96), toast());
        for (String wrong : new String[] { "0", "71" }) {
            type(s.editText8, wrong);
            press(s, R.string.n6);
            assertEquals(string(R.string.n97), toast());
            assertEquals(View.VISIBLE, s.panel2.getVisibility());
        }
        type(s.editText8, "1");
        press(s, R.string.n6);
        assertEquals(View.GONE, s.panel2.getVisibility());
        assertEquals("1", s.textView20.getText().toString());
        assertEquals(1, MainActivity.maxsizesms);
    }

    @Test
    public void anAddressWithoutAtGivesNoHostNorLogin() {
        ActivityController<settings> screen = open(main());
        type(screen.get().editText9, "nobody");
        // Stopping the screen is enough to store the values. HMAIL reads back as empty rather than
        // the default "x", so the key was written empty.
        screen.pause().stop();
        assertEquals("", MainActivity.mailhost);
        assertEquals("", MainActivity.user);
        assertEquals("", MainActivity.mSettings.getString("HMAIL", "x"));
    }
}
