/*
 * Shows a text file, whose path comes in the "wayfile" intent extra, in an editable field, lets
 * the user search it and can write the edited text back to the same path. onCreate reads the path,
 * shows its last segment and calls readtxt. readtxt and savetxt each post a one-second delayed
 * message to a Handler created on the calling thread, and the file work runs there while a spinner
 * shows. The search panel stays hidden until the find menu item opens it. find, the panel buttons
 * and the key listener share pos, so repeated finds step through successive matches and then wrap
 * to the top.
 */
package com.sms.phone.sms_sending;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class txt extends Activity {

    TextView textView10;
    RelativeLayout panel1;
    EditText editText3;
    EditText editText4;
    /**
     * Holds the reader over the open file while readtxt's handler runs; it is never closed
     * directly, and closing the FileReader under it ends the file access.
     */
    BufferedReader br = null;
    String line;
    String text;
    String fileName;
    /**
     * Offset in editText3's text where the next search starts; 0 means the whole text is searched.
     */
    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.txt);

        panel1 = (RelativeLayout) findViewById(R.id.panel1);
        editText3 = (EditText) findViewById(R.id.editText3);
        textView10 = (TextView) findViewById(R.id.textView10);
        editText4 = (EditText) findViewById(R.id.editText4);

        fileName = getIntent().getExtras().getString("wayfile");

        panel1.setVisibility(View.GONE);

        // Keeps what follows the last "/", so "/dir/notes.txt" gives "notes.txt"; with no slash
        // lastIndexOf returns -1 and the whole path is kept. readtxt later reuses this field as
        // its read buffer.
        text = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());

        textView10.setText(text);

        // Returns at once; the file's text appears in editText3 only after the one-second delay.
        readtxt();

        editText4.setOnKeyListener(new View.OnKeyListener() {
                                       @Override
                                       public boolean onKey(View v, int keyCode, KeyEvent event) {
                                           // A key restarts the search and still goes into the field.
                                           if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                               pos = 0;
                                           }
                                           return false;
                                       }
                                   }

        );
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        getMenuInflater().inflate(R.menu.menu_txt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.save) {

            savetxt();
        }

        if (id == R.id.find) {

            editText4.setText("");
            // Opening the panel empties the query and rewinds the search to the start of the text.
            pos = 0;
            panel1.setVisibility(View.VISIBLE);
        }


        if (id == R.id.exit) {

            this.finish();
        }


        // Each branch above falls through to the superclass, whichever item was chosen.
        return super.onOptionsItemSelected(item);
    }


    public void find() {

        // An empty query does nothing, so no dialog is shown and pos is unchanged.
        if (!editText4.getText().toString().equalsIgnoreCase("")) {

            final ProgressDialog mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getString(R.string.n47));
            mProgressDialog.show();

            String ftext = editText4.getText().toString();

            String text = editText3.getText().toString().toLowerCase();
            // The search runs on the tail from pos, so a hit's offset is relative to pos and is
            // added back below. An edit may have made the text shorter than pos.
            pos = Math.min(pos, text.length());
            text = text.substring(pos, text.length());

            // Both query and text are lowercased, so matching ignores case.
            ftext = ftext.toLowerCase();

            // Example with text "abcabc" and query "bc": from pos 0 the hit is at 1, so 1..3 is
            // selected and pos becomes 3. From 3 the tail is "abc", the hit is again at 1, so 4..6
            // is selected and pos becomes 6.
            int fpos = text.indexOf(ftext, 0);


            if (fpos >= 0) {

                // Focus moves to the text field so the selection shows there and not in the query
                // field.
                editText3.requestFocus();
                editText3.setSelection(pos + fpos, pos + fpos + ftext.length());

                pos = pos + fpos + ftext.length();

            } else {

                // The tail is the full text only when pos was 0, so here the query is nowhere in
                // the text and the user gets a toast.
                if (text.length() == editText3.getText().toString().length()) {
                    Toast.makeText(getApplicationContext(), R.string.n45, Toast.LENGTH_SHORT).show();
                } else {

                    // Otherwise the miss may just be past the last match, as at pos 6 in the
                    // example, so the search restarts from 0. That inner call starts with pos 0
                    // and so cannot recurse again.
                    pos = 0;
                    find();
                }
            }


            mProgressDialog.dismiss();


        }

    }

    /**
     * Clearing the query also rewinds the search, so the next find starts at offset 0.
     */
    public void onClickClear(View v) {

        pos = 0;
        editText4.setText("");
    }

    public void onClickFind(View v) {

        find();
    }

    /**
     * Hiding the panel keeps pos, so reopening it with the buttons continues from the last match.
     */
    public void onClickClose(View v) {

        panel1.setVisibility(View.GONE);

    }

    public void readtxt() {
        // Emptied first, because the loop below appends to this field.
        text = "";

        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.n139));
        mProgressDialog.show();

        Handler readTXT = new Handler() {
            public void handleMessage(Message msg) {
                // try-with-resources closes the FileReader whether the read succeeds or throws.
                try (FileReader fr = new FileReader(fileName)) {

                    br = new BufferedReader(fr);

                    while ((line = br.readLine()) != null) {

                        // readLine strips each line ending, and one "\n" is appended per line, so
                        // "\r\n" endings become "\n" and a file "a\r\nb" ends up as "a\nb".
                        text = text + line + "\n";
                    }
                    // drop the trailing line break
                    if (text.length() > 0) {
                        text = text.substring(0, text.length() - 1);
                    }

                    editText3.setText(text);
                    // Puts the cursor at the start, so a long file opens at its top.
                    editText3.setSelection(0);

                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    // Nothing is shown, so nothing can be saved over the file.
                    Toast.makeText(getApplicationContext(), R.string.n140, Toast.LENGTH_LONG).show();
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.n140, Toast.LENGTH_LONG).show();
                    finish();
                }

                // Reached after both success and failure, so the spinner is always dismissed.
                mProgressDialog.dismiss();
            }
        };

        readTXT.sendEmptyMessageDelayed(0, 1000);
    }

    public void savetxt() {
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.n35));
        mProgressDialog.show();

        Handler savetext = new Handler() {
            public void handleMessage(Message msg) {
                // The text is taken when the handler runs, one second after the menu press, so
                // edits typed in between are saved too.
                text = editText3.getText().toString();

                // The file is written over only once it is open for writing, so a file that
                // can't be opened keeps its text.
                try (FileWriter fWriter = new FileWriter(fileName)) {
                    fWriter.write(text);
                    fWriter.flush();

                    // The success toast shows only after write and flush return without throwing.
                    Toast.makeText(getApplicationContext(),
                            R.string.n37, Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    // Any exception, including one raised on close, ends up here and shows the
                    // failure toast.
                    Toast.makeText(getApplicationContext(),
                            R.string.n36, Toast.LENGTH_LONG).show();
                }

                mProgressDialog.dismiss();
            }
        };

        savetext.sendEmptyMessageDelayed(0, 1000);
    }
}
