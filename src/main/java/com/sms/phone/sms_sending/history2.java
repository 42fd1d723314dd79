/*
 * Lists the rows of the history2 table and lets the user remove one row or clear the table.
 * onCreate opens a writable database via base, and set_history loads nine columns per row into
 * nine parallel lists. MyAdapter draws list row i from index i of each list. The tap dialog,
 * onClickDeleteAll and the adapter all share these lists. Every edit deletes from the database
 * first, then changes all nine lists at the same index, and then notifies the adapter.
 */
package com.sms.phone.sms_sending;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class history2 extends Activity {

	/**
	 * Helper used only to obtain sqdb, which every query and delete in this activity goes through.
	 */
	base sqh;
	SQLiteDatabase sqdb;

	/**
	 * Parallel column lists; they must keep equal lengths because getCount uses name while getView
	 * reads all nine at one index.
	 */
	ArrayList<String> name, data1, data2, time1, time2, time3;
	/**
	 * Integer columns, filled through getInt.
	 */
	ArrayList<Integer> kall, ksend, nksend;
	ListView listView13;
	MyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history2);
	
		sqh = new base(this);
		// Opened before set_history, which needs the database to query.
		sqdb = sqh.getWritableDatabase();
		
		name = new ArrayList<String>();
		data1 = new ArrayList<String>();
		data2 = new ArrayList<String>();
		time1 = new ArrayList<String>();
		time2 = new ArrayList<String>();
		time3 = new ArrayList<String>();
		kall = new ArrayList<Integer>();
		ksend = new ArrayList<Integer>();
		nksend = new ArrayList<Integer>();

		// Loading happens before the adapter is attached, so the list is populated when first
		// shown.
		set_history();
	
		mAdapter = new MyAdapter(this);
		listView13 = (ListView) findViewById(R.id.listView13);
		listView13.setAdapter(mAdapter);
		// A tap shows a dialog built from R.array.fvub8; the handler never checks which item was
		// picked, so every choice removes the tapped row.
		listView13.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemClicked,
					final int position, long id) {
				AlertDialog.Builder builder9 = new AlertDialog.Builder(
						history2.this);
				builder9.setTitle(R.string.n30)
						.setIcon(R.drawable.message1)
						.setItems(R.array.fvub8,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int item) {

										// Removes every row of history2 that started when this
										// entry did, data1 and time1; the start is used as the
										// row key.
										sqdb.delete("history2", "data1 = ? AND time1"
												+ "= ?",
												new String[] { data1.get(position), time1
														.get(position) });

										// Removing one index from every list keeps them aligned;
										// with 4 rows, deleting position 1 moves rows 2 and 3 to 1
										// and 2 in each list.
										name.remove(position);
										data1.remove(position);
										data2.remove(position);
										time1.remove(position);
										time2.remove(position);
										time3.remove(position);
										kall.remove(position);
										ksend.remove(position);
										nksend.remove(position);

										mAdapter.notifyDataSetChanged();
										// Scrolls only if rows are left; deleting position 2
										// scrolls to position 1.
										if (name.size() > 0) {
											listView13.smoothScrollToPosition(position-1);
										}
									}
								});
				builder9.show();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		getMenuInflater().inflate(R.menu.menu_history2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		// The exit item finishes the activity, and the call is still forwarded to the superclass.
		if (item.getItemId() == R.id.exit) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Has a View parameter so it can serve as a click handler; nothing happens when there are no
	 * rows.
	 */
	public void onClickDeleteAll(View v) {
		if (name.size() > 0) {
			// диалоговое окно
			AlertDialog.Builder builder8 = new AlertDialog.Builder(this);
			builder8.setTitle(R.string.h2);
			builder8.setIcon(R.drawable.message1);
			// установливаем сообщение
			builder8.setMessage(R.string.n151);
			// установливаем кнопки

			builder8.setPositiveButton(R.string.n10,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The spinner is shown right away, ahead of the delayed deletion.
							final ProgressDialog mProgressDialog = new ProgressDialog(
									history2.this);
							mProgressDialog
									.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							mProgressDialog
									.setMessage(getString(R.string.n152));
							mProgressDialog.show();

							// The Handler runs handleMessage on the UI thread 1000 ms after
							// sendEmptyMessageDelayed, so the spinner stays up about a second
							// before the table is cleared; the message content is unused.
							new Handler() {
								public void handleMessage(Message msg) {
									// Clears the whole history2 table; the lists are emptied next
									// so the adapter reports 0 rows.
									sqdb.execSQL("DELETE  FROM history2");

									name.clear();
									data1.clear();
									data2.clear();
									time1.clear();
									time2.clear();
									time3.clear();
									kall.clear();
									ksend.clear();
									nksend.clear();
									mAdapter.notifyDataSetChanged();
									// Closed last, after the adapter has been told the data
									// changed.
									mProgressDialog.dismiss();
								}
							}.sendEmptyMessageDelayed(0, 1000);
						}
					});

			// The negative button does nothing beyond closing the dialog, and setCancelable also
			// allows back-key dismissal.
			builder8.setNegativeButton(R.string.n11,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});

			builder8.setCancelable(true);
			builder8.show();
		}

	}

	/**
	 * Adds rows without clearing the lists first, so it depends on running once on fresh lists; no
	 * selection or sort order is passed, so all rows come back in SQLite's order.
	 */
	public void set_history() {

		// query1 - выборка данных
		Cursor cursor1 = sqdb
				.query("history2", new String[] { "name", "data1", "data2",
						"time1", "time2", "time3", "kall", "ksend", "nksend" }, null, null,
						null, null, null);

		// moveToNext starts before the first row, so an empty table adds nothing.
		while (cursor1.moveToNext()) {

			name.add(cursor1.getString(cursor1.getColumnIndex("name")));
			data1.add(cursor1.getString(cursor1.getColumnIndex("data1")));
			data2.add(cursor1.getString(cursor1.getColumnIndex("data2")));
			time1.add(cursor1.getString(cursor1.getColumnIndex("time1")));
			time2.add(cursor1.getString(cursor1.getColumnIndex("time2")));
			time3.add(cursor1.getString(cursor1.getColumnIndex("time3")));
			kall.add(cursor1.getInt(cursor1.getColumnIndex("kall")));
			ksend.add(cursor1.getInt(cursor1.getColumnIndex("ksend")));
			nksend.add(cursor1.getInt(cursor1
					.getColumnIndex("nksend")));
		}
		// Closed after the copy, since only the lists are read from then on.
		cursor1.close();
	}

	/**
	 * Reads the outer activity's lists directly, so it sees every deletion made there.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;

		public MyAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return name.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not a row; callers index the lists themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void getString(int position1) {

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled row view when one is given and inflates list_history2 only
			// otherwise.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.list_history2,
						null);
			}
			// The child views are found again on each call, because no holder stores them.
			ImageView image = (ImageView) convertView
					.findViewById(R.id.imageViewIcon);
			ImageView image1 = (ImageView) convertView
					.findViewById(R.id.imageView50);
			ImageView image2 = (ImageView) convertView
					.findViewById(R.id.imageView51);
			ImageView image3 = (ImageView) convertView
					.findViewById(R.id.imageView52);
			TextView text1 = (TextView) convertView
					.findViewById(R.id.textView50);
			TextView text2 = (TextView) convertView
					.findViewById(R.id.textView51);
			TextView text3 = (TextView) convertView
					.findViewById(R.id.textView52);

			// добавление изображения на форму
			image.setImageResource(R.drawable.mess_list1);
			image1.setImageResource(R.drawable.name_message);
			image2.setImageResource(R.drawable.time_ras);
			image3.setImageResource(R.drawable.cont);

			text1.setText(name.get(position));
			// Three lines: the n148 label with data1, two spaces and time1; the n149 label with
			// data2 and time2; the n153 label with time3.
			text2.setText(getBaseContext().getString(R.string.n148) + " "
					+ data1.get(position) + "  " + time1.get(position) + "\n"
					+ getBaseContext().getString(R.string.n149) + " "
					+ data2.get(position) + "  " + time2.get(position) + "\n"
					+ getBaseContext().getString(R.string.n153) + " " + time3.get(position));
			// Shows this row's kall, ksend and nksend values, one labelled line each.
			text3.setText(getBaseContext().getString(R.string.n135) + " "
					+ kall.get(position) + "\n"
					+ getBaseContext().getString(R.string.n136) + " "
					+ ksend.get(position) + "\n"
					+ getBaseContext().getString(R.string.n142) + " "
					+ nksend.get(position));
			return convertView;

		}
	}

}
