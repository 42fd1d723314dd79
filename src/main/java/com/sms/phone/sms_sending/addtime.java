/*
 * Lets the user choose a new next-start date and time for one stored date-and-time send entry,
 * then saves it. onCreate fills a list with the next 100 days and two spinners with hour and
 * minute choices. A list click or spinner change calls time_end, which parses the static data/time
 * pair and the chosen date and time, sets ok when the choice is strictly later, and shows the gap
 * in days, hours and minutes. onClickOK writes the chosen date, time and gap text to the date_time
 * row matching the static id, and copies them into MainActivity's parallel lists. time_end needs
 * data and time to be non-null.
 */
package com.sms.phone.sms_sending;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class addtime extends Activity {

    SQLiteDatabase sqdb;
    base sqh;
    /**
     * id selects the date_time row that onClickOK updates. data is parsed as day.month.year and
     * time as hour:minute, and together they form the reference moment that the new choice must
     * come after.
     */
    public static int id;
    public static String name, data, time;
    TextView textView28, textView31, textView34, textView35, textView36;
    ImageView imageView4, imageView6;
    /**
     * Armed by the first set_time call; until then set_time only sets it, and the hour spinner
     * ignores selections.
     */
    boolean dan;
    Spinner spinner, spinner6;
    /**
     * nh and nm hold the spinner positions themselves, used as hour and minute. kh, km and kday
     * hold the counted gap. pos is the chosen list index, -1 until an item is clicked.
     */
    int nm, nh, kh, km, kday, pos;
    ListView listView13;

    Calendar c;
    /**
     * Parallel lists: index i holds the date that is i days after today, and its weekday name.
     */
    ArrayList<Integer> day, month, year;
    String[] dates;
    ArrayList<String> nday;

    /**
     * True only after time_end finds the chosen moment later than the reference; onClickOK saves
     * only when it is set.
     */
    boolean ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addtime);

        sqh = new base(this);
        sqdb = sqh.getWritableDatabase();

        listView13 = (ListView) findViewById(R.id.listView13);
        spinner = (Spinner) findViewById(R.id.spinner);
        spinner6 = (Spinner) findViewById(R.id.spinner6);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        imageView6 = (ImageView) findViewById(R.id.imageView6);
        textView28 = (TextView) findViewById(R.id.textView28);
        textView31 = (TextView) findViewById(R.id.textView31);
        textView34 = (TextView) findViewById(R.id.textView34);
        textView35 = (TextView) findViewById(R.id.textView35);
        textView36 = (TextView) findViewById(R.id.textView36);

        nm = 0;
        nh = 0;
        pos = -1;
        dan = false;
        ok = false;

        textView34.setText("");
        textView35.setText("");
        textView36.setText("");

        imageView4.setImageResource(R.drawable.name_message);
        imageView6.setImageResource(R.drawable.date_time1);

        ArrayAdapter<?> adapter1 = ArrayAdapter.createFromResource(this,
                R.array.hour, android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter1);

        ArrayAdapter<?> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.min, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner6.setAdapter(adapter2);

        textView28.setText(name);
        textView31.setText(data + "   " + time);

        day = new ArrayList<Integer>();
        month = new ArrayList<Integer>();
        year = new ArrayList<Integer>();
        nday = new ArrayList<String>();

        c = Calendar.getInstance();

        // Walks 100 consecutive days from today; c.add rolls the month and year over as needed.
        for (int i = 0; i < 100; i++) {
            // Calendar numbers Sunday as 1, so Sunday maps to d7 and Monday to d1.
            switch (c.get(Calendar.DAY_OF_WEEK)){
                case 1: nday.add(getBaseContext().getString(R.string.d7)); break;
                case 2: nday.add(getBaseContext().getString(R.string.d1)); break;
                case 3: nday.add(getBaseContext().getString(R.string.d2)); break;
                case 4: nday.add(getBaseContext().getString(R.string.d3)); break;
                case 5: nday.add(getBaseContext().getString(R.string.d4)); break;
                case 6: nday.add(getBaseContext().getString(R.string.d5)); break;
                case 7: nday.add(getBaseContext().getString(R.string.d6)); break;
            }
            day.add(c.get(Calendar.DAY_OF_MONTH));
            month.add(c.get(Calendar.MONTH) + 1);
            year.add(c.get(Calendar.YEAR));

            c.add(Calendar.DAY_OF_MONTH, 1);
        }

        dates = new String[100];
        for (int i = 0; i < 100; i++) {
            String data = Integer.toString(day.get(i)) + "." + Integer.toString(month.get(i)) + "." + Integer.toString(year.get(i));
            dates[i] = data + "   " + nday.get(i);
        }

        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                        dates);
        listView13.setAdapter(adapter);
        listView13.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position,
                                    long id) {

                // Builds the same text as dates[position]; time_end reads it only up to the first
                // space, so the weekday name is ignored.
                String name = Integer.toString(day.get(position)) + "." + Integer.toString(month.get(position)) + "." + Integer.toString(year.get(position)) + "   " + nday.get(position);
                textView34.setText(name);
                pos = position;
                time_end();
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {

                // Skipped until dan is armed, so a selection arriving before then leaves nh at 0.
                if (dan) {
                    nh = selectedItemPosition;

                    set_time();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {

                nm = selectedItemPosition;

                set_time();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Closing the helper also closes sqdb, which was opened from it in onCreate.
        sqh.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_addtime, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.exit) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the time unpadded, so hour 9 and minute 5 show as "9:5". The text is then parsed back
     * by time_end.
     */
    private void set_time() {
        if (dan) {
            String text = Integer.toString(nh) + ":" + Integer.toString(nm);
            textView35.setText(text);

            time_end();
        }
        dan = true;
    }

    private void time_end() {
        String text1 = textView34.getText().toString();
        String text2 = textView35.getText().toString();

        // Runs only once a date has been clicked and a time rendered; otherwise ok keeps its
        // previous value.
        if ((text1.length() > 0) && (text2.length() > 0)) {
            int day = 0, month = 0, year = 0, h = 0, m = 0;
            int fday = 0, fmonth = 0, fyear = 0, fh = 0, fm = 0;
            int cc = 0;
            String ch = "";
            // Splits data on '.'. At the last character that character is appended first, so the
            // final field is parsed too; fields 1 to 3 become fday, fmonth and fyear.
            // Integer.valueOf throws NumberFormatException on non-digit text.
            for (int i = 0; i < data.length(); i++) {
                if (data.substring(i, i + 1).equalsIgnoreCase(".") || (i == data.length() - 1)) {
                    cc = cc + 1;
                    if (i == data.length() - 1) {
                        ch = ch + data.substring(i, i + 1);
                    }
                    switch (cc) {
                        case 1:
                            fday = Integer.valueOf(ch);
                            break;
                        case 2:
                            fmonth = Integer.valueOf(ch);
                            break;
                        case 3:
                            fyear = Integer.valueOf(ch);
                            break;
                    }
                    ch = "";
                } else {
                    ch = ch + data.substring(i, i + 1);
                }
            }

            cc = 0;
            ch = "";
            // Same split on ':' for the reference time: "9:05" gives fh 9 and fm 5.
            for (int i = 0; i < time.length(); i++) {
                if (time.substring(i, i + 1).equalsIgnoreCase(":") || (i == time.length() - 1)) {
                    cc = cc + 1;
                    if (i == time.length() - 1) {
                        ch = ch + time.substring(i, i + 1);
                    }
                    switch (cc) {
                        case 1:
                            fh = Integer.valueOf(ch);
                            break;
                        case 2:
                            fm = Integer.valueOf(ch);
                            break;
                    }
                    ch = "";
                } else {
                    ch = ch + time.substring(i, i + 1);
                }
            }

            cc = 0;
            ch = "";
            // Splits on '.' or space and stops at the first space, which ends the year field.
            for (int i = 0; i < text1.length(); i++) {
                if (text1.substring(i, i + 1).equalsIgnoreCase(".") || text1.substring(i, i + 1).equalsIgnoreCase(" ")) {
                    cc = cc + 1;
                    switch (cc) {
                        case 1:
                            day = Integer.valueOf(ch);
                            break;
                        case 2:
                            month = Integer.valueOf(ch);
                            break;
                        case 3:
                            year = Integer.valueOf(ch);
                            break;
                    }
                    ch = "";

                    if (text1.substring(i, i + 1).equalsIgnoreCase(" ")) {
                        break;
                    }
                } else {
                    ch = ch + text1.substring(i, i + 1);
                }
            }

            cc = 0;
            ch = "";
            // Parses the rendered "nh:nm": "9:5" gives h 9 and m 5.
            for (int i = 0; i < text2.length(); i++) {
                if (text2.substring(i, i + 1).equalsIgnoreCase(":") || (i == text2.length() - 1)) {
                    cc = cc + 1;
                    if (i == text2.length() - 1) {
                        ch = ch + text2.substring(i, i + 1);
                    }
                    switch (cc) {
                        case 1:
                            h = Integer.valueOf(ch);
                            break;
                        case 2:
                            m = Integer.valueOf(ch);
                            break;
                    }
                    ch = "";
                } else {
                    ch = ch + text2.substring(i, i + 1);
                }
            }

            // Months in the strings are 1-based, GregorianCalendar expects 0-based
            Calendar cnow = new GregorianCalendar(fyear, fmonth - 1, fday);
            // Both calendars sit at midnight of their days, so compareTo compares dates only; the
            // time of day is checked by hand below.
            Calendar cdata = new GregorianCalendar(year, month - 1, day);
            int res = cdata.compareTo(cnow);

            // An earlier day is rejected. On the same day, h:m must be strictly after fh:fm. Each
            // rejection returns before textView36 is rewritten, so it keeps the older gap text.
            if (res >= 0){
                if(res == 0){
                    if(h < fh){
                        ok = false;
                        return;
                    }
                    if((h == fh) && (m <= fm)) {
                        ok = false;
                        return;
                    }
                }
                ok = true;
            }else{
                ok = false;
                return;
            }

            // Times are applied only after the checks, so the minute loop below always starts from
            // an earlier moment.
            cnow.set(Calendar.HOUR_OF_DAY,fh);
            cnow.set(Calendar.MINUTE,fm);

            cdata.set(Calendar.HOUR_OF_DAY, h);
            cdata.set(Calendar.MINUTE, m);

            km = 0;
            kh = 0;
            kday = 0;

            // Count the interval minute by minute until both moments match
            do {
                // One iteration per minute of the gap. km carries into kh at 60, and kh into kday
                // at 24. For example, a reference of 22:50 and a choice of 0:10 on the next day
                // take 80 steps, giving kday 0, kh 1 and km 20.
                cnow.add(Calendar.MINUTE, 1);

                km++;
                if (km == 60) {
                    km = 0;
                    kh++;
                    if (kh == 24) {
                        kh = 0;
                        kday++;
                    }
                }
            } while ((cnow.get(Calendar.DAY_OF_MONTH) != cdata.get(Calendar.DAY_OF_MONTH))||(cnow.get(Calendar.MONTH) != cdata.get(Calendar.MONTH))||(cnow.get(Calendar.YEAR) != cdata.get(Calendar.YEAR))||(cnow.get(Calendar.HOUR_OF_DAY) != cdata.get(Calendar.HOUR_OF_DAY))||(cnow.get(Calendar.MINUTE) != cdata.get(Calendar.MINUTE)));

            text1 = "";
            // Zero parts are omitted, so a gap of exactly one hour shows only the hour part.
            if (kday > 0) {
                text1 = Integer.toString(kday) + " " + getBaseContext().getString(R.string.n79) + "  ";
            }
            if (kh > 0) {
                text1 = text1 + Integer.toString(kh) + " " + getBaseContext().getString(R.string.n80) + "  ";
            }
            if (km > 0) {
                text1 = text1 + Integer.toString(km) + " " + getBaseContext().getString(R.string.n81);
            }

            textView36.setText(text1);
        }
    }

    public void onClickOK(View v) {
        // ok can only be true after a list click, so pos is a valid index here.
        if(ok) {

            String date, time, interval;

            // Same unpadded d.m.yyyy form that time_end parses back.
            date = Integer.toString(day.get(pos)) + "." + Integer.toString(month.get(pos)) + "." + Integer.toString(year.get(pos));
            time = Integer.toString(nh) + ":" + Integer.toString(nm);
            interval = textView36.getText().toString();

            ContentValues cv = new ContentValues();
            cv.put(base.NAME12, date);
            cv.put(base.NAME13, time);
            cv.put(base.NAME14, interval);
            sqdb.update(base.TABLE_NAME3, cv, "id = ?", new String[]{Integer.toString(id)});

            // Only the first index whose id2 equals id is updated; znak for that entry is reset to
            // 0.
            for (int i = 0; i < MainActivity.id2.size(); i++) {
                if (id == MainActivity.id2.get(i)) {
                    MainActivity.data3.set(i, date);
                    MainActivity.time3.set(i, time);
                    MainActivity.timep.set(i, interval);
                    MainActivity.znak.set(i, 0);
                    break;
                }
            }

            Toast toast = Toast.makeText(getApplicationContext(), R.string.n65, Toast.LENGTH_SHORT);
            toast.show();

            setResult(RESULT_OK);
            finish();
        }else{
            // The failure toast appends the reference date and time shown at the top.
            Toast toast = Toast.makeText(getApplicationContext(), getBaseContext().getString(R.string.n168)+" "+textView31.getText().toString(), Toast.LENGTH_LONG);
            toast.show();
        }
    }

}
