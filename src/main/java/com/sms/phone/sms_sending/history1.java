/*
 * Shows every row of the history1 table as a list and lets the user delete one row or the whole
 * table. onCreate opens a writable database through base, and set_history copies each row's nine
 * columns into nine parallel lists. MyAdapter then draws list position i from index i of those
 * lists. The item dialog, onClickDeleteAll and the adapter all share those lists. Each change
 * first edits the database, then updates all nine lists at the same index, and only then calls
 * notifyDataSetChanged.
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

public class history1 extends Activity {

	/**
	 * Helper that supplies sqdb; sqdb is the one handle used by set_history, the single-row delete
	 * and the delete-all.
	 */
	base sqh;
	SQLiteDatabase sqdb;
	/**
	 * Parallel lists where index i of each holds one column of the same row; they must stay equal
	 * in length because getCount reads name.size() while getView indexes all of them.
	 */
	ArrayList<String> name, data1, data2, time1, time2, time3;
	/**
	 * Integer columns, filled with getInt in set_history.
	 */
	ArrayList<Integer>  kall, ksend, nksend;
	ListView listView12;
	MyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history1);

		sqh = new base(this);
		// The database must be open before set_history runs its query.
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

		// Lists are filled before the adapter exists, so the first layout already sees every row.
		set_history();

		mAdapter = new MyAdapter(this);
		listView12 = (ListView) findViewById(R.id.listView12);
		listView12.setAdapter(mAdapter);
		// Tapping a row opens a dialog listing R.array.fvub8; the chosen item index is never
		// examined, so any choice deletes the tapped row.
		listView12.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemClicked,
					final int position, long id) {
				AlertDialog.Builder builder9 = new AlertDialog.Builder(
						history1.this);
				builder9.setTitle(R.string.n30)
						.setIcon(R.drawable.message1)
						.setItems(R.array.fvub8,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int item) {

										// Deletes every stored row that started when this entry
										// did, data1 and time1, so the start acts as the row key
										// here.
										sqdb.delete("history1", "data1 = ? AND time1"
												+ "= ?",
												new String[] { data1.get(position), time1
														.get(position) });

										// The same position is removed from all nine lists;
										// deleting position 2 of 5 shifts rows 3 and 4 down to 2
										// and 3 in every list alike.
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
										// Scrolls only when rows remain; deleting position 3
										// scrolls to position 2, the row that was above it.
										if (name.size() > 0) {
											listView12.smoothScrollToPosition(position-1);
										}
									}
								});
				builder9.show();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.menu_history1, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The exit item closes the activity; every item is still passed on to the superclass.
		if (item.getItemId() == R.id.exit) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Takes a View so it can act as a click handler; with an empty list no dialog appears.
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
							// The spinner is shown before the work is queued, so it is visible
							// while the delayed delete waits.
							final ProgressDialog mProgressDialog = new ProgressDialog(
									history1.this);
							mProgressDialog
									.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							mProgressDialog
									.setMessage(getString(R.string.n152));
							mProgressDialog.show();

							// The Handler is built on the UI thread and its message is delayed by
							// 1000 ms, so the delete and list clearing run there about a second
							// later; handleMessage ignores the message.
							new Handler() {
								public void handleMessage(Message msg) {
									// Removes every row; the lists are cleared next so that
									// getCount drops to 0.
									sqdb.execSQL("DELETE  FROM history1");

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
									// Dismissed only after the list has been refreshed.
									mProgressDialog.dismiss();
								}
							}.sendEmptyMessageDelayed(0, 1000);
						}
					});

			// The negative button only closes the dialog, and setCancelable lets the back key
			// close it too.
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
	 * Appends to the lists without clearing them, so it relies on running once on fresh lists from
	 * onCreate; the query has no filter or order, so rows appear in the order SQLite returns.
	 */
	public void set_history() {
		Cursor cursor = sqdb
				.query("history1", new String[] { "name", "data1", "data2",
						"time1", "time2", "time3", "kall", "ksend", "nksend" }, null, null,
						null, null, null);

		// The cursor starts before the first row, so an empty table leaves every list empty.
		while (cursor.moveToNext()) {

			name.add(cursor.getString(cursor.getColumnIndex("name")));
			data1.add(cursor.getString(cursor.getColumnIndex("data1")));
			data2.add(cursor.getString(cursor.getColumnIndex("data2")));
			time1.add(cursor.getString(cursor.getColumnIndex("time1")));
			time2.add(cursor.getString(cursor.getColumnIndex("time2")));
			time3.add(cursor.getString(cursor.getColumnIndex("time3")));
			kall.add(cursor.getInt(cursor.getColumnIndex("kall")));
			ksend.add(cursor.getInt(cursor.getColumnIndex("ksend")));
			nksend.add(cursor.getInt(cursor
					.getColumnIndex("nksend")));
		}
		// Closed once all rows have been copied, since the lists hold everything the adapter
		// needs.
		cursor.close();
	}

	/**
	 * Inner class that reads the activity's lists directly instead of keeping its own copy.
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
			// Returns the position itself rather than row data; the lists are read by index
			// instead.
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

			// A recycled row view is reused, and a new one is inflated only when none is supplied.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.list_history1,
						null);
			}
			// The children are looked up on every call because no holder caches them.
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

			image.setImageResource(R.drawable.mess_list1);
			image1.setImageResource(R.drawable.name_message);
			image2.setImageResource(R.drawable.time_ras);
			image3.setImageResource(R.drawable.cont);

			text1.setText(name.get(position));
			// Builds three lines: the n148 label with data1, two spaces and time1; the n149 label
			// with data2 and time2; and the n153 label with time3.
			text2.setText(getBaseContext().getString(R.string.n148) + " "
					+ data1.get(position) + "  " + time1.get(position) + "\n"
					+ getBaseContext().getString(R.string.n149) + " "
					+ data2.get(position) + "  " + time2.get(position) + "\n"
					+ getBaseContext().getString(R.string.n153)+" " + time3.get(position));
			// Three labelled lines showing the kall, ksend and nksend integers of this row.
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
