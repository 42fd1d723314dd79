/*
 * Lets the user pick a saved message template and hands its theme back to the calling activity as
 * a result. onCreate opens the database through base, and set_mess loads every row of the messages
 * table into the parallel lists name_t (themes) and mess_t (texts), sorted by theme; only then is
 * MyAdapter attached, since its row count comes from name_t. Each row shows the theme and the
 * text, with smiley codes drawn as images by settextsmiles through the shared field textmess, plus
 * a mark when the theme matches addredmess.nmessage. Tapping a row returns RESULT_OK with the
 * theme; the exit menu item returns RESULT_CANCELED.
 */
package com.sms.phone.sms_sending;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class select_mess extends Activity {
    /**
     * sqh opens sqdb in onCreate and is closed in onDestroy.
     */
    base sqh;
    SQLiteDatabase sqdb;
    /**
     * A theme and a text at the same index belong to one row of messages; set_mess swaps both
     * lists together so the pairing survives the sort.
     */
    ArrayList<String> name_t;
    ArrayList<String> mess_t;
    ListView listView8;
    MyAdapter mAdapter;
    /**
     * Output of settextsmiles, read by getView straight after a call that returned true; a call
     * that finds no codes leaves the previous string in place.
     */
    SpannableString textmess;

    /**
     * Extra key under which onItemClick puts the chosen theme in the result intent.
     */
    public static final String nmessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_mess);
        sqh = new base(this);
        sqdb = sqh.getWritableDatabase();
        name_t = new ArrayList<String>();
        mess_t = new ArrayList<String>();
        // set_mess must run before the adapter is set, because getCount and getView read name_t
        // and mess_t.
        set_mess();
        listView8 = (ListView) findViewById(R.id.listView8);
        mAdapter = new MyAdapter(this);
        listView8.setAdapter(mAdapter);
        listView8.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {

                Intent answerIntent = new Intent();
                // position indexes the sorted lists, which is the order the rows are drawn in, so
                // the returned theme is the one on the tapped row.
                answerIntent.putExtra(nmessage, name_t.get(position));
                setResult(RESULT_OK, answerIntent);
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Closes the helper before the superclass teardown; sqdb comes from it and is not used
        // after this point.
        sqh.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_mess, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Выполнение действий в зависимости от элемента
        if (item.getItemId() == R.id.exit) {
            // Marks the exit as cancelled so the caller gets no theme; the row click is the only
            // path here that sets RESULT_OK.
            setResult(RESULT_CANCELED);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public void set_mess() {
        // Queries all rows of messages with no filter or ordering and takes only the tema and
        // message columns; the sort below replaces whatever order the rows arrive in.
        Cursor cursor = sqdb.query("messages", new String[]{"tema", "message"}, null,
                null, null, null, null);
        while (cursor.moveToNext()) {
            name_t.add(cursor.getString(cursor.getColumnIndex("tema")));
            mess_t.add(cursor.getString(cursor.getColumnIndex("message")));
        }
        cursor.close();
        // Fewer than two themes need no sorting. The nested loops are a bubble sort: each pass
        // compares neighbours by their lower-cased themes and swaps a pair when the first is
        // greater, so after n passes the list is in case-insensitive order. For example, themes
        // [b, A] compare as b > a, so they become [A, b] and their texts swap with them. Equal
        // themes are never swapped, so they keep their load order.
        if (name_t.size() > 1) {
            for (int i = 0; i < name_t.size(); i++) {
                for (int j = 0; j < name_t.size() - 1; j++) {
                    String temp1 = name_t.get(j);
                    String temp2 = name_t.get(j + 1);
                    // Lower-casing affects only the comparison; the stored themes keep their
                    // original case.
                    temp1 = temp1.toLowerCase();
                    temp2 = temp2.toLowerCase();
                    if (temp1.compareTo(temp2) > 0) {
                        String temp11 = name_t.get(j);
                        String temp21 = name_t.get(j + 1);
                        name_t.set(j, temp21);
                        name_t.set(j + 1, temp11);
                        // The texts are swapped at the same indexes to keep each text with its
                        // theme.
                        temp11 = mess_t.get(j);
                        temp21 = mess_t.get(j + 1);
                        mess_t.set(j, temp21);
                        mess_t.set(j + 1, temp11);
                    }
                }
            }
        }
    }

    // Replaces smiley codes with placeholders and builds textmess with image spans over them
    public boolean settextsmiles(String text) {
        // rez becomes true once any code is found, and it decides whether textmess is rebuilt.
        boolean rez = false;
        ImageSpan icon = null;

        // Three parallel lists with one entry per found code: the icon number, the start offset
        // and the exclusive end offset of its placeholder.
        ArrayList<Integer> numicon = new ArrayList<Integer>();
        ArrayList<Integer> posicon = new ArrayList<Integer>();
        ArrayList<Integer> posicon2 = new ArrayList<Integer>();
        // An entry's index in this array is its case number below. Each code is replaced by as
        // many '0' characters as it has, so the text never changes length and every recorded
        // offset stays valid in the final string. For example, "ok :-) :-(" gives spans 3..6 and
        // 7..10 over "ok 000 000". The codes are searched from the last, so that "Др:-)" and
        // "O:-)" are found before the ":-)" inside them.
        String smiles[] = {":-)", ":-(", ";-)", ":-П", "=-Др", ":-*", ":Др", "Б-)", ":-$", ":-!",
                ":-[", "Др:-)", ":-\\", ":'(", ":-Х", ":-Д", ":-P", "=-O", ":O", "B-)", "O:-)",
                ":-X", ":-D"};
        int sm, i;
        // For each code, the inner loop keeps finding the first remaining occurrence until none is
        // left; each find replaces that occurrence with zeros, so the loop always ends. For
        // example, the text a:-)b:-) yields starts 1 and 5 and ends 4 and 8.
        for (i = smiles.length - 1; i >= 0; i--) {
            do {
                // indexOf finds the literal code while replaceFirst takes a regular expression, so
                // the patterns below escape ), (, *, $, [ and the backslash; both then hit the
                // same first occurrence, which is why sm is also where the placeholder starts.
                sm = text.indexOf(smiles[i]);
                if (sm >= 0) {
                    switch (i) {
                        case 0:
                            numicon.add(0);
                            posicon.add(sm);
                            text = text.replaceFirst(":-\\)", "000");
                            posicon2.add(sm + 3);
                            break;
                        case 1:
                            numicon.add(1);
                            posicon.add(sm);
                            text = text.replaceFirst(":-\\(", "000");
                            posicon2.add(sm + 3);
                            break;
                        case 2:
                            numicon.add(2);
                            posicon.add(sm);
                            text = text.replaceFirst(";-\\)", "000");
                            posicon2.add(sm + 3);
                            break;
                        case 3:
                            numicon.add(3);
                            posicon.add(sm);
                            text = text.replaceFirst(":-П", "000");
                            posicon2.add(sm + 3);
                            break;
                        case 4:
                            numicon.add(4);
                            posicon.add(sm);
                            text = text.replaceFirst("=-Др", "0000");
                            posicon2.add(sm + 4);
                            break;
                        case 5:
                            numicon.add(5);
                            posicon.add(sm);
                            text = text.replaceFirst(":-\\*", "000");
                            posicon2.add(sm + 3);
                            break;
                        case 6:
                            numicon.add(6);
                            posicon.add(sm);
                            text = text.replaceFirst(":Др", "000");
                            posicon2.add(sm + 3);
                            break;
                        case 7:
                            numicon.add(7);
                            posicon.add(sm);
                            text = text.replaceFirst("Б-\\)", "000");
                            posicon2.add(sm + 3);
                            break;
                        case 8:
                            numicon.add(8);
                            posicon.add(sm);
                            text = text.replaceFirst(":-\\$", "000");
                            posicon2.add(sm + 3);
                            break;
                        case 9:
                            numicon.add(9);
                            posicon.add(sm);
                            text = text.replaceFirst(":-!", "000");
                            posicon2.add(sm + 3);
                            break;
                        case 10:
                            numicon.add(10);
                            posicon.add(sm);
                            text = text.replaceFirst(":-\\[", "000");
                            posicon2.add(sm + 3);
                            break;
                        case 11:
                            numicon.add(11);
                            posicon.add(sm);
                            text = text.replaceFirst("Др:-\\)", "00000");
                            posicon2.add(sm + 5);
                            break;
                        case 12:
                            numicon.add(12);
                            posicon.add(sm);
                            text = text.replaceFirst(":-\\\\", "000");
                            posicon2.add(sm + 3);
                            break;
                        case 13:
                            numicon.add(13);
                            posicon.add(sm);
                            text = text.replaceFirst(":'\\(", "000");
                            posicon2.add(sm + 3);
                            break;
                        case 14:
                            numicon.add(14);
                            posicon.add(sm);
                            text = text.replaceFirst(":-Х", "000");
                            posicon2.add(sm + 3);
                            break;
                        case 15:
                            numicon.add(15);
                            posicon.add(sm);
                            text = text.replaceFirst(":-Д", "000");
                            posicon2.add(sm + 3);
                            break;
                        // Cases 16 to 22 are second spellings of earlier codes and record the icon
                        // numbers 3, 4, 6, 7, 11, 14 and 15, so each of those icons is drawn for
                        // two different codes.
                        case 16:
                            numicon.add(3);
                            posicon.add(sm);
                            text = text.replaceFirst(":-P", "000");
                            posicon2.add(sm + 3);
                            break;
                        case 17:
                            numicon.add(4);
                            posicon.add(sm);
                            text = text.replaceFirst("=-O", "000");
                            posicon2.add(sm + 3);
                            break;
                        case 18:
                            numicon.add(6);
                            posicon.add(sm);
                            text = text.replaceFirst(":O", "00");
                            posicon2.add(sm + 2);
                            break;
                        case 19:
                            numicon.add(7);
                            posicon.add(sm);
                            text = text.replaceFirst("B-\\)", "000");
                            posicon2.add(sm + 3);
                            break;
                        case 20:
                            numicon.add(11);
                            posicon.add(sm);
                            text = text.replaceFirst("O:-\\)", "0000");
                            posicon2.add(sm + 4);
                            break;
                        case 21:
                            numicon.add(14);
                            posicon.add(sm);
                            text = text.replaceFirst(":-X", "000");
                            posicon2.add(sm + 3);
                            break;
                        case 22:
                            numicon.add(15);
                            posicon.add(sm);
                            text = text.replaceFirst(":-D", "000");
                            posicon2.add(sm + 3);
                            break;
                        default:
                            break;
                    }
                    // Set after each found code and never reset, so a single find is enough for a
                    // true result.
                    rez = true;
                }
            }
            while (sm >= 0);
        }
        if (rez) {
            // The span string is built from the zero-filled text, so the code characters are gone
            // and each image is drawn in place of its run of zeros.
            textmess = new SpannableString(text);
            // Spans are set in the order the codes were found, one per recorded entry; icon
            // numbers 0 to 15 map in order to the drawables s1 to s16.
            for (i = 0; i < numicon.size(); i++) {
                switch (numicon.get(i)) {
                    case 0:
                        icon = new ImageSpan(this, R.drawable.s1, ImageSpan.ALIGN_BASELINE);
                        break;
                    case 1:
                        icon = new ImageSpan(this, R.drawable.s2, ImageSpan.ALIGN_BASELINE);
                        break;
                    case 2:
                        icon = new ImageSpan(this, R.drawable.s3, ImageSpan.ALIGN_BASELINE);
                        break;
                    case 3:
                        icon = new ImageSpan(this, R.drawable.s4, ImageSpan.ALIGN_BASELINE);
                        break;
                    case 4:
                        icon = new ImageSpan(this, R.drawable.s5, ImageSpan.ALIGN_BASELINE);
                        break;
                    case 5:
                        icon = new ImageSpan(this, R.drawable.s6, ImageSpan.ALIGN_BASELINE);
                        break;
                    case 6:
                        icon = new ImageSpan(this, R.drawable.s7, ImageSpan.ALIGN_BASELINE);
                        break;
                    case 7:
                        icon = new ImageSpan(this, R.drawable.s8, ImageSpan.ALIGN_BASELINE);
                        break;
                    case 8:
                        icon = new ImageSpan(this, R.drawable.s9, ImageSpan.ALIGN_BASELINE);
                        break;
                    case 9:
                        icon = new ImageSpan(this, R.drawable.s10, ImageSpan.ALIGN_BASELINE);
                        break;
                    case 10:
                        icon = new ImageSpan(this, R.drawable.s11, ImageSpan.ALIGN_BASELINE);
                        break;
                    case 11:
                        icon = new ImageSpan(this, R.drawable.s12, ImageSpan.ALIGN_BASELINE);
                        break;
                    case 12:
                        icon = new ImageSpan(this, R.drawable.s13, ImageSpan.ALIGN_BASELINE);
                        break;
                    case 13:
                        icon = new ImageSpan(this, R.drawable.s14, ImageSpan.ALIGN_BASELINE);
                        break;
                    case 14:
                        icon = new ImageSpan(this, R.drawable.s15, ImageSpan.ALIGN_BASELINE);
                        break;
                    case 15:
                        icon = new ImageSpan(this, R.drawable.s16, ImageSpan.ALIGN_BASELINE);
                        break;
                    default:
                        break;
                }
                // The span covers the range from posicon to posicon2 at the same index i, which is
                // exactly the placeholder written for that code.
                textmess.setSpan(icon, posicon.get(i), posicon2.get(i), Spanned.SPAN_COMPOSING);
            }
        }
        // On false, textmess is left as it was, so callers must read it only after a true result.
        return (rez);
    }

    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mLayoutInflater;

        public MyAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One row per loaded theme; name_t and mess_t are the same length because set_mess
            // adds to both for each database row.
            return name_t.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void getString(int position) {
            return;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; the theme, the text and the mark image are all set on each
            // call, so nothing from an earlier row stays.
            View view = convertView;
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.select_mess1, null);
            }

            TextView textViewn = (TextView) view.findViewById(R.id.textView15);
            textViewn.setText(name_t.get(position));
            TextView textViews = (TextView) view.findViewById(R.id.textView16);
            // settextsmiles both reports whether any code was found and leaves the styled text in
            // textmess, so the call and the read must stay next to each other.
            if (settextsmiles(mess_t.get(position))) {
                textViews.setText(textmess);
            } else {
                textViews.setText(mess_t.get(position));
            }
            ImageView imageView5 = (ImageView) view.findViewById(R.id.imageView5);
            // The mark shows on the row whose theme equals addredmess.nmessage, ignoring case;
            // every other row gets the empty drawable, so a reused view loses an old mark.
            if (addredmess.nmessage.equalsIgnoreCase(name_t.get(position))) {
                imageView5.setImageResource(R.drawable.gal);
            } else {
                imageView5.setImageResource(R.drawable.empty);
            }
            return view;
        }
    }
}
