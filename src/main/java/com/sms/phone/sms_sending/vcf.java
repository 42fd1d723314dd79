/*
 * Lists the contacts of a vCard file, whose path comes in the "wayfile" intent extra, one row per
 * card with its name, phones and e-mails, and lets the user search them. onCreate makes three
 * parallel lists and the adapter, and set_spisok clears the lists, then after a one-second delay
 * fills them through set_cards and refreshes the view. MyAdapter reads all three lists at the same
 * row index, so they must stay the same length, which set_cards keeps by adding one entry to each
 * per card. find walks the rows from pos, scrolls to the next match and uses flag_find to tell a
 * wrap-around apart from a query that matches nothing.
 */
package com.sms.phone.sms_sending;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ezvcard.VCard;
import ezvcard.io.text.VCardReader;
import ezvcard.util.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class vcf extends Activity {

    ListView listView7;
    RelativeLayout panel2;
    EditText editText5;
    ArrayList<String> name;
    ArrayList<String> phone;
    ArrayList<String> email;
    MyAdapter mAdapter;
    String fileName;
    TextView textView11;
    String text;
    /**
     * True once a match has been found since the search was last reset. While it is false, pos is
     * 0.
     */
    boolean flag_find;
    /**
     * Index of the row where the next search starts.
     */
    int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vcf);

        panel2 = (RelativeLayout) findViewById(R.id.panel2);
        editText5 = (EditText) findViewById(R.id.editText5);

        panel2.setVisibility(View.GONE);

        name = new ArrayList<String>();
        phone = new ArrayList<String>();
        email = new ArrayList<String>();

        fileName = getIntent().getExtras().getString("wayfile");

        listView7 = (ListView) findViewById(R.id.listView7);

        textView11 = (TextView) findViewById(R.id.textView11);

        // Shows only what follows the last "/" of the path; with no slash the whole path is shown.
        text = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());

        textView11.setText(text);

        mAdapter = new MyAdapter(this);
        listView7.setAdapter(mAdapter);

        // Returns at once; the rows are filled only when the delayed message is handled.
        set_spisok();

        if (name.size() > 0) {
            listView7.smoothScrollToPosition(0);
        }

        editText5.setOnKeyListener(new View.OnKeyListener() {
                                       @Override
                                       public boolean onKey(View v, int keyCode, KeyEvent event) {
                                           // A key resets the search and still goes into the field.
                                           if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                               pos = 0;
                                               flag_find = false;
                                           }
                                           return false;
                                       }
                                   }

        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_vcf, menu);
        return true;
    }

    public void onClickClose(View v) {

        panel2.setVisibility(View.GONE);

    }

    public void onClickClear(View v) {

        editText5.setText("");
        flag_find = false;
        pos = 0;
    }

    public void onClickFind(View v) {

        find();
    }


    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.find) {
            // Opening the panel resets the whole search state and the query.
            flag_find = false;
            pos = 0;
            editText5.setText("");
            panel2.setVisibility(View.VISIBLE);
        }

        if (id == R.id.exit) {

            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public void find() {

        if (!editText5.getText().toString().equalsIgnoreCase("")) {

            final ProgressDialog mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getString(R.string.n47));
            mProgressDialog.show();

            String text = editText5.getText().toString();

            text = text.toLowerCase();

            // When pos equals the list size, which includes an empty list, the loop does not run
            // and nothing happens.
            for (int i = pos; i < name.size(); i++) {

                // A row is searched as its name, phones and e-mails joined by newlines and
                // lowercased, so a query can match any field, including the "none" stored for a
                // missing value.
                String f = name.get(i);
                f = f + "\n";
                f = f + phone.get(i);
                f = f + "\n";
                f = f + email.get(i);
                f = f.toLowerCase();

                int e = f.indexOf(text, 0);

                // With flag_find false the search began at row 0, so a miss on the last row means
                // no row matches, and the user gets a toast.
                if (i == name.size() - 1 && e == -1 && flag_find == false) {

                    Toast.makeText(getApplicationContext(), R.string.n45, Toast.LENGTH_SHORT).show();

                    pos = 0;

                    break;
                }

                if (e == -1) {

                    // After an earlier match, a miss on the last row only rewinds. Example with
                    // three rows and a match in row 1 only: the first press scrolls to row 1 and
                    // sets pos to 2, the second press finds nothing and sets pos to 0, and the
                    // third press scrolls to row 1 again.
                    if (i == name.size() - 1) {
                        pos = 0;
                    }

                    continue;
                }

                pos = i + 1;
                flag_find = true;

                listView7.smoothScrollToPosition(i);

                // A match on the last row rewinds at once, so the next press starts again from row
                // 0.
                if (i == name.size() - 1) {
                    pos = 0;
                }

                break;
            }

            mProgressDialog.dismiss();

        }

    }

    public void set_spisok() {
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.n139));
        mProgressDialog.show();

        // The lists are emptied before the delay. The adapter is told of the change only in the
        // handler, after set_cards has refilled them.
        name.clear();
        phone.clear();
        email.clear();

        Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Fills the same lists the adapter reads, so notifyDataSetChanged is enough to
                // show the new rows.
                set_cards(fileName, name, phone, email);

                mAdapter.notifyDataSetChanged();

                mProgressDialog.dismiss();
            }
        };

        mHandler.sendEmptyMessageDelayed(0, 1000);

    }

    /**
     * Reads every card of the file into the parallel lists: its name, its phones and its e-mails,
     * one a line, "none" for a missing value; a file that can't be opened adds none. addredmess
     * reads the contacts of a .vcf through it too.
     */
    public static void set_cards(String fileName, ArrayList<String> name, ArrayList<String> phone,
                                 ArrayList<String> email) {
        File file = new File(fileName);

        VCardReader reader = null;

        try {
            // When the file cannot be opened, this returns with the lists unchanged.
            reader = new VCardReader(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return;
        }

        try {
            VCard vcard;
            // readNext returns null after the last card, which ends the loop.
            while ((vcard = reader.readNext()) != null) {

                String dan = "";

                if (vcard.getFormattedName() != null) {
                    dan = vcard.getFormattedName().getValue();
                }

                // A missing or empty formatted name both become "none".
                if (dan.length() > 0) {
                    name.add(dan);
                } else {
                    name.add("none");
                }

                dan = "";
                if (vcard.getTelephoneNumbers().size() > 0) {
                    // The numbers are joined with "\n" and no trailing break, so "111" and "222"
                    // give "111\n222".
                    for (int i = 0; i < vcard.getTelephoneNumbers().size(); i++) {

                        dan = dan + vcard.getTelephoneNumbers().get(i).getText();

                        if (i < vcard.getTelephoneNumbers().size() - 1) {
                            dan = dan + "\n";
                        }

                    }
                    // Each card adds exactly one entry to each of the three lists, which keeps
                    // them index-aligned for the adapter and for find.
                    phone.add(dan);
                } else {
                    phone.add("none");
                }

                dan = "";
                if (vcard.getEmails().size() > 0) {

                    for (int i = 0; i < vcard.getEmails().size(); i++) {

                        dan = dan + vcard.getEmails().get(i).getValue();

                        if (i < vcard.getEmails().size() - 1) {
                            dan = dan + "\n";
                        }

                    }

                    email.add(dan);
                } else {
                    email.add("none");
                }

            }

        } catch (IOException e1) {
            // A read error stops the loop. Cards read before it stay in the lists.
            e1.printStackTrace();
        } finally {
            // Closes the reader once it was opened, whether reading ended normally or with an
            // error.
            IOUtils.closeQuietly(reader);
        }
    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;

        public MyAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }


        /**
         * The row count comes from name only, so phone and email must hold at least as many
         * entries.
         */
        public int getCount() {
            return name.size();
        }


        public Object getItem(int position) {
            return position;
        }

        public void getString(int position) {

        }


        public long getItemId(int position) {
            return position;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row view is reused as is; a new one is inflated only when none is
                // passed in.
                convertView = mLayoutInflater.inflate(R.layout.list_vcf, null);
            }

            TextView textViewn = (TextView) convertView.findViewById(R.id.textView51);

            // The "none" placeholder, compared without regard to case, is shown as string n42, so
            // a value that really is "None" also shows n42.
            if (!name.get(position).equalsIgnoreCase("none")) {
                textViewn.setText(name.get(position));
            } else {
                textViewn.setText(R.string.n42);
            }

            TextView textViewp = (TextView) convertView.findViewById(R.id.textView53);

            if (!phone.get(position).equalsIgnoreCase("none")) {
                textViewp.setText(phone.get(position));
            } else {
                textViewp.setText(R.string.n42);
            }

            TextView textViewe = (TextView) convertView.findViewById(R.id.textView9);

            if (!email.get(position).equalsIgnoreCase("none")) {
                textViewe.setText(email.get(position));
            } else {
                textViewe.setText(R.string.n42);
            }

            return convertView;
        }
    }

}
