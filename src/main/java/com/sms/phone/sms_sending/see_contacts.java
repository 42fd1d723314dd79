/*
 * Shows a read-only list of contacts held in three parallel static lists of addredmess: one row
 * per entry of name_contacts2, with the phone and email at the same index. onCreate binds
 * MyAdapter to the list view, and the adapter reads the lists afresh for every row, so whatever
 * fills them has to do so before this screen is created. A spinner dialog is shown and dismissed
 * around attaching the adapter. Its button, the exit menu item and onClickExit each finish the
 * activity, and onDestroy then empties the lists.
 */
package com.sms.phone.sms_sending;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class see_contacts extends Activity {
    ListView listView3;
    MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.see_contacts);
        listView3 = (ListView) findViewById(R.id.listView3);
        // The adapter keeps no copy of the data; getCount and getView index the shared lists
        // directly on every call.
        mAdapter = new MyAdapter(this);
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.n103));
        mProgressDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.n74), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empties the shared lists before closing. onDestroy empties them again, so
                // clearing twice does no harm.
                addredmess.name_contacts2.clear();
                addredmess.phones2.clear();
                addredmess.emails2.clear();
                mProgressDialog.dismiss();
                finish();
            }
        });
        mProgressDialog.show();
        listView3.setAdapter(mAdapter);
        mProgressDialog.dismiss();
        listView3.smoothScrollToPosition(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_see_contacts, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Выполнение действий в зависимости от элемента
        if (item.getItemId() == R.id.exit) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closing the screen empties the shared lists, so their contents last only while it is
        // open; a stop (home, a call) keeps them for the return. Whatever opens this screen must
        // fill them again each time.
        super.onDestroy();
        addredmess.name_contacts2.clear();
        addredmess.phones2.clear();
        addredmess.emails2.clear();
    }

    public void onClickExit(View v) {
        finish();
    }

    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mLayoutInflater;

        public MyAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count comes from the names list alone, so phones2 and emails2 must hold at
            // least as many entries, since getView reads them at the same index.
            return addredmess.name_contacts2.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a contact; the row's data is read by index
            // in getView instead.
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
            // A recycled row is reused when the list offers one, and list_contacts is inflated
            // only otherwise; all three texts are set on every call, so nothing from the reused
            // row remains.
            View view = convertView;
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.list_contacts, null);
            }
            TextView textViewn = (TextView) view.findViewById(R.id.textView51);
            // A value equal to none in any letter case marks a missing field and is shown as the
            // string resource n42, the same rule for all three fields; e.g. a phone stored as NONE
            // shows that resource, not the word.
            if (!addredmess.name_contacts2.get(position).equalsIgnoreCase("none")) {
                textViewn.setText(addredmess.name_contacts2.get(position));
            } else {
                textViewn.setText(R.string.n42);
            }
            TextView textViewp = (TextView) view.findViewById(R.id.textView53);
            if (!addredmess.phones2.get(position).equalsIgnoreCase("none")) {
                textViewp.setText(addredmess.phones2.get(position));
            } else {
                textViewp.setText(R.string.n42);
            }
            TextView textViewe = (TextView) view.findViewById(R.id.textView9);
            if (!addredmess.emails2.get(position).equalsIgnoreCase("none")) {
                textViewe.setText(addredmess.emails2.get(position));
            } else {
                textViewe.setText(R.string.n42);
            }
            return view;
        }
    }
}
