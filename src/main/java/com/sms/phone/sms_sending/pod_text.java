/*
 * Lets the user add numbered insertion markers to a stored message text, each with optional left
 * and right flags and an optional address pair, plus one address pair for the whole message.
 * onCreate parses the entry addredmess.pod at addredmess.pos into five parallel lists (set_pod),
 * loads the message body from the messages table (set_text), and slots splits it into the message
 * array, where each marker takes its own slot. A cursor index pos moves over the slots; form_text
 * joins them with a cursor token, and settextsmiles turns smileys, markers and the cursor into
 * image spans in the read-only editText7. The list view shows one row per marker, after an address
 * row when nstolad is set, and its dialog opens set_excel, deletes a marker or clears an address.
 * Save writes the lists back into addredmess.pod as one string, and the address values, vp and the
 * marker lists are public static state reset in onCreate.
 */
package com.sms.phone.sms_sending;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The five lists positions, pl, pp, nstolp and nstrokp are kept parallel: entry i of each
 * describes marker number i+1, and every add or remove touches all five.
 */
public class pod_text extends Activity {

	/**
	 * Spannable built by the last settextsmiles call that found a match; form_text shows it right
	 * after that call returns true.
	 */
	SpannableString textmess;
	/**
	 * Slots produced by slots(): one string per plain character, smiley or marker. Its length is
	 * the upper bound of pos, and pos equal to the length means the cursor sits after the last
	 * slot.
	 */
	String[] message;
	/**
	 * Slot index in message of each marker; kept distinct by setpos when adding and by the shift
	 * in the delete branch when removing.
	 */
	ArrayList<Integer> positions;
	EditText editText7;
	/**
	 * Cursor slot: -1 shows no cursor; 0 to message.length puts the cursor token in front of that
	 * slot or, at message.length, after the last one.
	 */
	int pos;
	/**
	 * Left flag of each marker, 1 when leftSelected was on as it was added, otherwise 0; with pp
	 * it picks the marker text and icon.
	 */
	public static ArrayList<Integer> pl;
	/**
	 * Right flag of each marker, taken from rightSelected; paired with pl it picks one of four
	 * marker forms.
	 */
	public static ArrayList<Integer> pp;
	SQLiteDatabase database;
	base dbHelper;
	String tmessage;
	/**
	 * Address pair of the whole message; -1 in nstolad means no address, which also removes the
	 * extra first row from the list. The adapter shows both values one-based.
	 */
	public static int nstolad;
	public static int nstrokad;
	/**
	 * Per-marker address pair, -1 when the marker has none; the adapter then shows string n60 for
	 * that row.
	 */
	public static ArrayList<Integer> nstolp;
	public static ArrayList<Integer> nstrokp;
	/**
	 * The list entry set_excel is opened for: -1 for the message address, otherwise the marker
	 * index. onActivityResult uses it to scroll back to that row.
	 */
	public static int vp;
	ListView listView9;
	ImageButton imageButton5;
	ImageButton imageButton6;
	/**
	 * Set to true whenever markers, flags or addresses change.
	 */
	boolean save = false;
	boolean rightSelected = false;
	boolean leftSelected = false;
	/**
	 * Indices 0 to 22 are smileys; 23 to 31 plain markers "n#", 32 to 40 markers with both flags
	 * "_n`_", 41 to 49 left-only "_n`", 50 to 58 right-only "n`_", and 59 to 62 the four cursor
	 * tokens form_text inserts. The switch statements in slots and settextsmiles depend on these
	 * index ranges.
	 */
	static String[] smiles = new String[] { ":-)", ":-(", ";-)",
			":-П", "=-Др", ":-*", ":Др", "Б-)",
			":-$", ":-!", ":-[", "Др:-)", ":-\\",
			":'(", ":-Х", ":-Д", ":-P", "=-O", ":O", "B-)",
			"O:-)", ":-X", ":-D",
			"1#",
			"2#",
			"3#",
			"4#",
			"5#",
			"6#",
			"7#",
			"8#",
			"9#",
			"_1`_",
			"_2`_",
			"_3`_",
			"_4`_",
			"_5`_",
			"_6`_",
			"_7`_",
			"_8`_",
			"_9`_",
			"_1`",
			"_2`",
			"_3`",
			"_4`",
			"_5`",
			"_6`",
			"_7`",
			"_8`",
			"_9`",
			"1`_",
			"2`_",
			"3`_",
			"4`_",
			"5`_",
			"6`_",
			"7`_",
			"8`_",
			"9`_",
			"``",
			"_##_",
			"_##",
			"##_" };

	/**
	 * Resets the shared static state, then fills the lists from the stored entry before loading
	 * the text, because set_text ends in set_s_v, which reads positions, pl and pp. The cursor
	 * starts hidden.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pod_text);
		// Отмечаем что адрес не введен
		nstolad = -1;
		nstrokad = -1;
		positions = new ArrayList<Integer>();
		pl = new ArrayList<Integer>();
		pp = new ArrayList<Integer>();
		nstolp = new ArrayList<Integer>();
		nstrokp = new ArrayList<Integer>();
		editText7 = (EditText) findViewById(R.id.editText7);
		listView9 = (ListView) findViewById(R.id.listView9);
		imageButton5 = (ImageButton) findViewById(R.id.imageButton5);
		imageButton6 = (ImageButton) findViewById(R.id.imageButton6);
		imageButton5.setImageResource(R.drawable.pvlevon);
		imageButton6.setImageResource(R.drawable.pvpravon);
		// The field only displays the rendered text with its image spans; the cursor is moved with
		// the buttons, so focus, long click and the text cursor are turned off.
		editText7.setFocusable(false);
		editText7.setLongClickable(false);
		editText7.setCursorVisible(false);
		// The helper stays open for the life of the activity and is closed in onDestroy.
		dbHelper = new base(this);
		database = dbHelper.getWritableDatabase();
		pos = -1;
		set_pod();
		set_text();
		// The adapter is created once the lists are filled; getCount reads them directly, and
		// later changes reach the list through notifyDataSetChanged.
		mAdapter = new MyAdapter(this);
		listView9.setAdapter(mAdapter);
		// Регистрируем событие при вызове окна
		listView9.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// A row maps to a marker index by subtracting one when an address row is present
			// (nstolad != -1), since that row comes first. Example: with an address, row 3 is
			// marker index 2, drawn with v3 and the third marker icon.
			public void onItemClick(AdapterView<?> adapter, final View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(pod_text.this);
				builder.setTitle(R.string.n30)
						.setIcon(R.drawable.message1)
						.setItems(R.array.fvub3,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// Option 0 opens set_excel for the row, option 1 deletes
										// the marker or the message address, option 2 clears the
										// address but keeps the marker; on the address row options
										// 1 and 2 do the same.
										switch (which) {
										case 0:
											// Запоминаем, для какой подставки задается адрес
											if ((position == 0)
													&& (nstolad != -1))
												vp = -1;
											else if (nstolad == -1)
												vp = position;
											else
												vp = position - 1;
											// Same flag and request code as onClickAddress, with
											// vp telling which entry is meant.
											set_excel.vhod = true;
											Intent intent = new Intent(
													pod_text.this,
													set_excel.class);
											// The result comes back in onActivityResult, which
											// refreshes the list and scrolls to the row given by
											// vp.
											startActivityForResult(intent, 0);
											break;
										case 1:
											// Row 0 with an address set is the message address
											// row; deleting it only resets the address pair, so
											// the row disappears and the marker rows move up by
											// one.
											if ((position == 0)
													&& (nstrokad != -1)) {
												nstrokad = -1;
												nstolad = -1;
											} else {
												// p becomes the marker index, skipping the address
												// row.
												int p = position;
												if (nstrokad != -1)
													p = p - 1;
												// Removing a marker frees its slot in message, so
												// every marker and the cursor after it move one slot
												// left before the five parallel lists drop entry p.
												// Example: positions [2, 6, 3] minus index 2 become
												// [2, 5]. The remaining markers are renumbered by list
												// order on the next set_s_v.
												for (int i = 0; i < positions
														.size(); i++) {
													if (i != p)
														if (positions.get(i) > positions
																.get(p))
															positions.set(i,
																	positions
																			.get(i) - 1);
												}
												// The cursor follows the same shift. Example: pos 7
												// with the removed marker at slot 3 becomes 6, so it
												// stays in front of the same character.
												if (pos > positions.get(p))
													pos--;
												positions.remove(p);
												pl.remove(p);
												pp.remove(p);
												nstolp.remove(p);
												nstrokp.remove(p);
											}
											// Rebuilds message from tmessage with the shorter
											// lists, which renumbers the remaining markers by list
											// order and redraws the text.
											set_s_v();
											mAdapter.notifyDataSetChanged();
											save = true;
											// Scrolls to the row above the removed one; removing
											// row 0 needs no scroll.
											if (position > 0) {
												listView9
														.smoothScrollToPosition(position - 1);
											}
											break;
										// Clears an address without touching the marker, so
										// message and the text stay unchanged and only the list is
										// refreshed.
										case 2:
											if ((position == 0)
													&& (nstrokad != -1)) {
												nstrokad = -1;
												nstolad = -1;
											} else {
												int p;
												if (nstrokad != -1)
													p = position - 1;
												else
													p = position;
												// -1 in both fields marks the marker as having no
												// address; getView shows n60 for it, and Save writes
												// "-1,-1", which set_pod reads back as -1.
												nstolp.set(p, -1);
												nstrokp.set(p, -1);
											}
											mAdapter.notifyDataSetChanged();
											listView9
													.smoothScrollToPosition(position);
											save = true;
											break;
										}
									}
								});
				builder.show();
			}
		});
	}

	/**
	 * Parses the entry addredmess.pod.get(addredmess.pos). "none" means nothing is set; otherwise
	 * the format written by Save is read: an optional "a,X,Y" address, then one
	 * "|pl,pp,position,X,Y" group per marker. Example: "a,2,4|1,0,3,-1,-1" gives nstolad 2,
	 * nstrokad 4 and one marker with pl 1, pp 0 at slot 3 and no address. The lists are appended
	 * to, so they must be empty before the call, as onCreate makes them.
	 */
	public void set_pod() {
		// Проверка наличия подставки
		String chislo = "";
		String text = addredmess.pod.get(addredmess.pos);
		if (!text.equalsIgnoreCase("none")) {
			// Проверка, есть ли адрес
			if (text.substring(0, 1).equalsIgnoreCase("a")) {
				// Starts after the "a," prefix. Digits and minus signs collect in chislo; a comma
				// stores the first number, and a '|' or the last character stores the second and
				// stops the scan. In the example, index 3 ',' stores 2 and index 5 '|' stores 4.
				for (int i = 2; i < text.length(); i++) {
					if ((!text.substring(i, i + 1).equalsIgnoreCase(","))
							&& (!text.substring(i, i + 1)
									.equalsIgnoreCase("|"))) {
						chislo = chislo + text.substring(i, i + 1);
					}
					if (text.substring(i, i + 1).equalsIgnoreCase(",")) {
						nstolad = Integer.valueOf(chislo);
						chislo = "";
					}
					if ((text.substring(i, i + 1).equalsIgnoreCase("|"))
							|| (i == (text.length() - 1))) {
						nstrokad = Integer.valueOf(chislo);
						break;
					}
				}
			} else {
				// Отмечаем что адрес не введен
				nstolad = -1;
				nstrokad = -1;
			}
			// Разбираем строку
			int t = 0;
			// Marker groups start after the first '|'; an entry holding only an address has none,
			// and no markers are read.
			int t1 = text.indexOf("|");
			if (t1 != -1) {
				chislo = "";
				// Each field ends at a comma, a '|' or the end of the string; the last character
				// is added to chislo before the end check, so the final field is complete when
				// stored. Minus signs are kept, so "-1" parses back to -1.
				for (int i = t1 + 1; i < text.length(); i++) {
					if ((!text.substring(i, i + 1).equalsIgnoreCase(","))
							&& (!text.substring(i, i + 1)
									.equalsIgnoreCase("|"))) {
						chislo = chislo + text.substring(i, i + 1);
					}
					if ((text.substring(i, i + 1).equalsIgnoreCase(","))
							|| (text.substring(i, i + 1).equalsIgnoreCase("|"))
							|| (i == (text.length() - 1))) {
						t++;
						// t counts the fields of the current group: 1 to 5 go to pl, pp,
						// positions, nstolp and nstrokp in the order Save writes them.
						switch (t) {
						case 1: {
							pl.add(Integer.valueOf(chislo));
							break;
						}
						case 2: {
							pp.add(Integer.valueOf(chislo));
							break;
						}
						case 3: {
							positions.add(Integer.valueOf(chislo));
							break;
						}
						case 4: {
							nstolp.add(Integer.valueOf(chislo));
							break;
						}
						case 5: {
							nstrokp.add(Integer.valueOf(chislo));
							// After the fifth field t returns to 0, so the next group starts again
							// at pl.
							t = 0;
							break;
						}
						}
						chislo = "";
					}
				}

			}
		}
	}

	/**
	 * Adds a marker at the cursor slot with the current flags and no address. A cursor must be
	 * shown and fewer than nine markers may exist, or toast n57 appears; nine matches the
	 * single-digit marker numbers 1 to 9 in smiles and the nine marker icons the adapter draws.
	 */
	public void onClickSave(View v) {
		if ((pos < 0) || (positions.size() >= 9)) {
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.n57, Toast.LENGTH_LONG);
			toast.show();
		} else {
			// Appended to all five lists so they stay parallel; the new marker gets number
			// positions.size() on the next rebuild.
			positions.add(pos);
			if (leftSelected)
				pl.add(1);
			else
				pl.add(0);
			if (rightSelected)
				pp.add(1);
			else
				pp.add(0);
			nstolp.add(-1);
			nstrokp.add(-1);
			// The cursor is hidden after adding, so the next marker needs a new cursor placement.
			pos = -1;
			// The new marker takes slot pos, so each other marker at or after it moves one slot
			// right. Example: positions [2, 5] plus a new one at 5 become [2, 6, 5]; the earlier
			// marker at 5 now follows the new one.
			setpos(positions.size() - 1);
			leftSelected = false;
			rightSelected = false;
			imageButton5.setImageResource(R.drawable.pvlevon);
			imageButton6.setImageResource(R.drawable.pvpravon);
			save = true;
			// Rebuilds message one slot longer with the new marker in place; the list then shows
			// the new row, which is the last.
			set_s_v();
			mAdapter.notifyDataSetChanged();
			listView9.smoothScrollToPosition(listView9.getCount() - 1);
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the database helper opened in onCreate before the activity goes away.
		dbHelper.close();
		super.onDestroy();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_pod_text, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		// Save writes the entry back to addredmess.pod, reports RESULT_OK and closes; exit closes
		// without writing, so changes made since the last Save do not reach addredmess.pod.
		if (id == R.id.save) {
			Save();
			setResult(RESULT_OK);
			finish();
		}
		if (id == R.id.exit) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Serializes the lists into the format set_pod reads: "a,X,Y" when nstolad is set, then
	 * "|pl,pp,position,X,Y" per marker. Example: no address and one marker with pl 0, pp 1 at slot
	 * 4 gives "|0,1,4,-1,-1"; set_pod then finds no leading 'a' and reads the group after the '|'.
	 */
	public void Save() {
		String stext = "";
		if (nstolad != -1)
			stext = "a," + Integer.toString(nstolad) + ","
					+ Integer.toString(nstrokad);
		for (int i = 0; i < pl.size(); i++) {
			stext = stext + "|" + Integer.toString(pl.get(i)) + ","
					+ Integer.toString(pp.get(i)) + ","
					+ Integer.toString(positions.get(i)) + ","
					+ Integer.toString(nstolp.get(i)) + ","
					+ Integer.toString(nstrokp.get(i));
		}
		// With no address and no markers the string is empty and "none" is stored instead, which
		// set_pod skips.
		if (stext.length() > 0)
			addredmess.pod.set(addredmess.pos, stext);
		else
			addredmess.pod.set(addredmess.pos, "none");
		// Тост об успешном сохранении
		Toast toast = Toast.makeText(getApplicationContext(), R.string.n65,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Opens set_excel for the address of the whole message, marked by vp = -1.
	 */
	public void onClickAddress(View v) {
		vp = -1;
		set_excel.vhod = true;
		Intent intent = new Intent(pod_text.this, set_excel.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * On RESULT_OK the list is redrawn and scrolled to the edited row: row 0 for the message
	 * address, otherwise the marker index, moved down by one when the address row is shown.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			save = true;
			mAdapter.notifyDataSetChanged();
			if (vp == -1)
				listView9.smoothScrollToPosition(0);
			else if (nstolad == -1)
				listView9.smoothScrollToPosition(vp);
			else
				listView9.smoothScrollToPosition(vp + 1);
		}
	}

	/**
	 * Shifts every marker other than p whose slot is at or after p's slot one slot right, making
	 * room for marker p. With >= an existing marker at the same slot ends up after the new one.
	 */
	public void setpos(int p) {
		for (int i = 0; i < positions.size(); i++) {
			if (i != p)
				if (positions.get(i) >= positions.get(p))
					positions.set(i, positions.get(i) + 1);
		}
	}

	// Действия по нажатию на кнопки
	public void onClickStart(View v) {
		// Cursor movement is ignored once nine markers exist, the same limit onClickSave enforces.
		// Start puts the cursor in front of slot 0.
		if (positions.size() < 9) {
			pos = 0;
			form_text();
		}
	}

	public void onClickEnd(View v) {
		if (positions.size() < 9) {
			// message.length is the slot past the end, so the cursor token is appended after the
			// text.
			pos = message.length;
			form_text();
		}
	}

	public void onClickVlevo(View v) {
		if (positions.size() < 9) {
			pos--;
			// Moving left from slot 0, or from -1, hides the cursor and clears both flags and
			// their button images, so a marker added later starts plain.
			if (pos < 0) {
				pos = -1;
				leftSelected = false;
				rightSelected = false;
				imageButton5.setImageResource(R.drawable.pvlevon);
				imageButton6.setImageResource(R.drawable.pvpravon);
			}
			form_text();
		}
	}

	public void onClickVpravo(View v) {
		if (positions.size() < 9) {
			pos++;
			// Clamped at message.length; from the hidden state -1 one press shows the cursor at
			// slot 0.
			if (pos > message.length)
				pos = message.length;
			form_text();
		}
	}

	/**
	 * Toggles the left flag only while a cursor is shown; the flag picks the cursor token now and
	 * becomes pl when the marker is added.
	 */
	public void onClickpvlevo(View v) {
		if (pos >= 0) {
			if (!leftSelected) {
				leftSelected = true;
				imageButton5.setImageResource(R.drawable.pvlevoy);
			} else {
				leftSelected = false;
				imageButton5.setImageResource(R.drawable.pvlevon);
			}
			form_text();
		}
	}

	/**
	 * Same toggle for the right flag, which becomes pp.
	 */
	public void onClickpvpravo(View v) {
		if (pos >= 0) {
			if (!rightSelected) {
				rightSelected = true;
				imageButton6.setImageResource(R.drawable.pvpravoy);
			} else {
				rightSelected = false;
				imageButton6.setImageResource(R.drawable.pvpravon);
			}
			form_text();
		}
	}

	/**
	 * Rebuilds the slots from tmessage and the marker lists, then redraws; needed after every
	 * change to positions, pl or pp.
	 */
	public void set_s_v() {
		message = slots(tmessage, positions, pl, pp);
		form_text();
	}

	/**
	 * Splits tmessage into the slots of message: one per plain character, one per smiley and one
	 * per insertion marker, the markers at their positions. The sending in MainActivity fills the
	 * marker slots with the values.
	 */
	public static String[] slots(String tmessage, ArrayList<Integer> positions,
			ArrayList<Integer> pl, ArrayList<Integer> pp) {
		// Формируем разбитый на составляющие текст
		ArrayList<Integer> nump = new ArrayList<Integer>();
		// nump and size record each smiley found in tmessage, its start index and its length, in
		// the same order; the walk below uses them to keep a smiley in one slot.
		ArrayList<Integer> size = new ArrayList<Integer>();
		String text = tmessage;
		// Total characters of all smileys found, so that each smiley counts as a single slot in
		// the array length.
		int sizesm = 0;
		int sm;
		int i;
		// Only the first 23 entries of smiles are searched here, from the last, so that "Др:-)" and
		// "O:-)" are found before the ":-)" inside them. The marker entries never occur in
		// tmessage; they are placed into message separately below.
		for (i = 22; i >= 0; i--) {
			// Each match is replaced by zeros of the same length, so indexOf moves on to the next
			// occurrence and later indices stay unchanged; zeros match no smiley, so the do loop
			// ends once none is left.
			do {
				sm = text.indexOf(smiles[i]);
				if (sm >= 0) {
					sizesm = sizesm + smiles[i].length();
					// Every case records the same data; only the escaped pattern given to
					// replaceFirst differs, and its replacement keeps the match length, such as
					// five zeros for "Др:-)".
					switch (i) {
					case 0:
						// :-)
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst(":-\\)","000");
						break;
					case 1:
						// :-(
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst(":-\\(","000");
						break;
					case 2:
						// ;-)
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst(";-\\)","000");
						break;
					case 3:
						// :-П
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst(":-П","000");
						break;
					case 4:
						// =-Др
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst("=-Др","0000");
						break;
					case 5:
						// :-*
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst(":-\\*","000");
						break;
					case 6:
						// :Др
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst(":Др","000");
						break;
					case 7:
						// Б-)
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst("Б-\\)","000");
						break;
					case 8:
						// :-$
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst(":-\\$","000");
						break;
					case 9:
						// :-!
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst(":-!","000");
						break;
					case 10:
						// :-[
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst(":-\\[","000");
						break;
					case 11:
						// Др:-)
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst("Др:-\\)","00000");
						break;
					case 12:
						// :-\
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst(":-\\\\","000");
						break;
					case 13:
						// :'(
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst(":'\\(","000");
						break;
					case 14:
						// :-Х
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst(":-Х","000");
						break;
					case 15:
						// :-Д
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst(":-Д","000");
						break;
					case 16:
						// :-P
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst(":-P","000");
						break;
					case 17:
						// =-O
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst("=-O","000");
						break;
					case 18:
						// :O
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst(":O","00");
						break;
					case 19:
						// B-)
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst("B-\\)","000");
						break;
					case 20:
						// O:-)
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst("O:-\\)","0000");
						break;
					case 21:
						// :-X
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst(":-X","000");
						break;
					case 22:
						// :-D
						nump.add(sm);
						size.add(smiles[i].length());
						text=	text.replaceFirst(":-D","000");
						break;
					}
				}
				// Если найдено более одной подходящей части - ищем их все
			} while (sm >= 0);
		}

		// Формирование массива
		String[] message = new String[tmessage.length() - sizesm + positions.size()
				+ nump.size()];
		// The array just sized holds one slot per plain character, smiley and marker. Example: "Hi
		// :-)" with one marker gives 6 - 3 + 1 + 1 = 5 slots. Marker slots are filled first at
		// their stored positions, which must be distinct and below that length.
		for (i = 0; i < positions.size(); i++) {
			// The flags pick one of four forms, numbered by list index plus one; for the first
			// marker pl 0, pp 0 gives "1#", both 1 give "_1`_", only pl gives "_1`" and only pp
			// gives "1`_".
			if ((pl.get(i) == 0) && (pp.get(i) == 0))
				message[positions.get(i)] = Integer.toString(i + 1) + "#";
			if ((pl.get(i) == 1) && (pp.get(i) == 1))
				message[positions.get(i)] = "_" + Integer.toString(i + 1)
						+ "`_";
			if ((pl.get(i) == 1) && (pp.get(i) == 0))
				message[positions.get(i)] = "_" + Integer.toString(i + 1)
						+ "`";
			if ((pl.get(i) == 0) && (pp.get(i) == 1))
				message[positions.get(i)] = Integer.toString(i + 1) + "`_";
		}
		// p is the next slot to fill while i walks tmessage. Example: "ab:-)" with one plain
		// marker at slot 1 puts "a" at 0, skips slot 1, puts "b" at 2 and ":-)" at 3, giving [a,
		// 1#, b, :-)].
		int p = 0;
		for (i = 0; i < tmessage.length(); i++) {
			boolean sig = false;
			for (int j = 0; j < positions.size(); j++) {
				// A marker already holds slot p: step past it and undo the loop's i++ so the same
				// character is tried in the next slot.
				if (p == positions.get(j)) {
					p++;
					i--;
					sig = true;
					break;
				}
			}
			if (!sig) {
				for (int j = 0; j < nump.size(); j++) {
					// A smiley starting at i fills one slot with all its characters; i jumps to
					// its last character so the loop's i++ moves past it.
					if (i == nump.get(j)) {
						message[p] = tmessage.substring(i,
								size.get(j) + i);
						i = size.get(j) + i - 1;
						sig = true;
						p++;
						break;
					}
				}
			}
			if (!sig) {
				// Any other character takes a slot of its own.
				message[p] = tmessage.substring(i, i + 1);
				p++;
			}

		}
		return message;
	}

	/**
	 * Joins the slots into the display text, inserting the cursor token picked by the two flags in
	 * front of slot pos; pos -1 inserts nothing. When settextsmiles finds no match, the text holds
	 * no marker, cursor or smiley and equals tmessage, which is shown as it is.
	 */
	public void form_text() {
		String text = "";
		for (int i = 0; i < message.length; i++) {
			if (i != pos)
				text = text + message[i];
			else {
				if ((leftSelected == false) && (rightSelected == false))
					text = text + "``";
				if ((leftSelected == true) && (rightSelected == true))
					text = text + "_##_";
				if ((leftSelected == true) && (rightSelected == false))
					text = text + "_##";
				if ((leftSelected == false) && (rightSelected == true))
					text = text + "##_";
				text = text + message[i];
			}
		}
		// The end position has no slot to stand in front of, so its token is appended after the
		// loop.
		if (pos == message.length) {
			if ((leftSelected == false) && (rightSelected == false))
				text = text + "``";
			if ((leftSelected == true) && (rightSelected == true))
				text = text + "_##_";
			if ((leftSelected == true) && (rightSelected == false))
				text = text + "_##";
			if ((leftSelected == false) && (rightSelected == true))
				text = text + "##_";
		}
		// Если есть смайлы
		if (settextsmiles(text))
			editText7.setText(textmess);
		else
			editText7.setText(tmessage);
	}

	// Взятие текста сообщения
	public void set_text() {
		// Loads the message body: scans every row of the messages table and keeps the first whose
		// tema equals addredmess.nmessage, ignoring case. The cursor is closed before set_s_v
		// splits the text, which needs the marker lists already loaded by set_pod.
		Cursor cursor = database.query("messages", new String[] { "tema",
				"message" }, null, null, null, null, null);

		while (cursor.moveToNext()) {
			if (addredmess.nmessage.equalsIgnoreCase(cursor.getString(cursor
					.getColumnIndex("tema")))) {
				tmessage = cursor.getString(cursor.getColumnIndex("message"));
				break;
			}
		}
		cursor.close();
		set_s_v();
	}

	// Смайлы в тексте
	public boolean settextsmiles(String text) {
		// Replaces each smiley, marker and cursor token in text by zeros of the same length and
		// records an icon number and the replaced range per match. If anything matched, textmess
		// gets one ImageSpan per match over those zeros and true is returned. Example: "a:-)b"
		// becomes "a000b" with icon 0 spanning 1 to 4.
		boolean rez = false;
		int sm;
		ImageSpan icon = null;
		// Parallel lists: numicon holds the icon number, posicon the first index and posicon2 the
		// index just past the match, as setSpan expects.
		ArrayList<Integer> numicon = new ArrayList<Integer>();
		ArrayList<Integer> posicon = new ArrayList<Integer>();
		ArrayList<Integer> posicon2 = new ArrayList<Integer>();
		int i;
		// Longer markers must be searched first: "_1`_" comes before "_1`" and "1`_", and "_##_"
		// before "_##" and "##_". Otherwise a shorter match would consume part of the longer form
		// and leave a stray underscore. So the smileys go from the last (22 to 0: "Др:-)" and
		// "O:-)" before ":-)"), then 32 to 62, and the plain markers 23 to 31 last, so that a digit
		// of the text before the cursor "##_" is not taken for one.
		for (int k = 0; k < smiles.length; k++) {
			// Example of the order: k 23 gives i 32, k 53 gives 62, k 54 gives 23 and k 62 gives
			// 31.
			i = k <= 22 ? 22 - k : k <= 53 ? k + 9 : k - 31;
			do {
				sm = text.indexOf(smiles[i]);
				if (sm >= 0) {
					switch (i) {
					case 0:
						// smile1
						numicon.add(0);
						posicon.add(sm);
						// Zeros keep the text length, so ranges recorded earlier stay valid, and
						// they match no table entry, so the do loop ends.
						text=	text.replaceFirst(":-\\)","000");
						posicon2.add(sm + 3);
						break;
					case 1:
						// smile2
						numicon.add(1);
						posicon.add(sm);
						text=	text.replaceFirst(":-\\(","000");
						posicon2.add(sm + 3);
						break;
					case 2:
						// smile3
						numicon.add(2);
						posicon.add(sm);
						text=	text.replaceFirst(";-\\)","000");
						posicon2.add(sm + 3);
						break;
					case 3:
						// smile4
						numicon.add(3);
						posicon.add(sm);
						text=	text.replaceFirst(":-П","000");
						posicon2.add(sm + 3);
						break;
					case 4:
						// smile5
						numicon.add(4);
						posicon.add(sm);
						text=	text.replaceFirst("=-Др","0000");
						posicon2.add(sm + 4);
						break;
					case 5:
						// smile6
						numicon.add(5);
						posicon.add(sm);
						text=	text.replaceFirst(":-\\*","000");
						posicon2.add(sm + 3);
						break;
					case 6:
						// smile7
						numicon.add(6);
						posicon.add(sm);
						text=	text.replaceFirst(":Др","000");
						posicon2.add(sm + 3);
						break;
					case 7:
						// smile8
						numicon.add(7);
						posicon.add(sm);
						text=	text.replaceFirst("Б-\\)","000");
						posicon2.add(sm + 3);
						break;
					case 8:
						// smile9
						numicon.add(8);
						posicon.add(sm);
						text=	text.replaceFirst(":-\\$","000");
						posicon2.add(sm + 3);
						break;
					case 9:
						// smile10
						numicon.add(9);
						posicon.add(sm);
						text=	text.replaceFirst(":-!","000");
						posicon2.add(sm + 3);
						break;
					case 10:
						// smile11
						numicon.add(10);
						posicon.add(sm);
						text=	text.replaceFirst(":-\\[","000");
						posicon2.add(sm + 3);
						break;
					case 11:
						// smile12
						numicon.add(11);
						posicon.add(sm);
						text=	text.replaceFirst("Др:-\\)","00000");
						posicon2.add(sm + 5);
						break;
					case 12:
						// smile13
						numicon.add(12);
						posicon.add(sm);
						text=	text.replaceFirst(":-\\\\","000");
						posicon2.add(sm + 3);
						break;
					case 13:
						// smile14
						numicon.add(13);
						posicon.add(sm);
						text=	text.replaceFirst(":'\\(","000");
						posicon2.add(sm + 3);
						break;
					case 14:
						// smile15
						numicon.add(14);
						posicon.add(sm);
						text=	text.replaceFirst(":-Х","000");
						posicon2.add(sm + 3);
						break;
					case 15:
						// smile16
						numicon.add(15);
						posicon.add(sm);
						text=	text.replaceFirst(":-Д","000");
						posicon2.add(sm + 3);
						break;
					// Cases 16 to 22 reuse icons of earlier smileys: ":-P" shares icon 3 with
					// ":-П", and "=-O", ":O", "B-)", "O:-)", ":-X" and ":-D" use icons 4, 6, 7,
					// 11, 14 and 15.
					case 16:
						// smile4
						numicon.add(3);
						posicon.add(sm);
						text=	text.replaceFirst(":-P","000");
						posicon2.add(sm + 3);
						break;
					case 17:
						// smile5
						numicon.add(4);
						posicon.add(sm);
						text=	text.replaceFirst("=-O","000");
						posicon2.add(sm + 3);
						break;
					case 18:
						// smile7
						numicon.add(6);
						posicon.add(sm);
						text=	text.replaceFirst(":O","00");
						posicon2.add(sm + 2);
						break;
					case 19:
						// smile8
						numicon.add(7);
						posicon.add(sm);
						text=	text.replaceFirst("B-\\)","000");
						posicon2.add(sm + 3);
						break;
					case 20:
						// smile12
						numicon.add(11);
						posicon.add(sm);
						text=	text.replaceFirst("O:-\\)","0000");
						posicon2.add(sm + 4);
						break;
					case 21:
						// smile15
						numicon.add(14);
						posicon.add(sm);
						text=	text.replaceFirst(":-X","000");
						posicon2.add(sm + 3);
						break;
					case 22:
						// smile16
						numicon.add(15);
						posicon.add(sm);
						text=	text.replaceFirst(":-D","000");
						posicon2.add(sm + 3);
						break;
					// From here on the icon number is the table index minus 7: plain markers 23 to
					// 31 use icons 16 to 24, and the flagged forms and cursor tokens follow in
					// table order up to icon 55.
					case 23:
						// pravilo 1
						numicon.add(16);
						posicon.add(sm);
						text=	text.replaceFirst("1#","00");
						posicon2.add(sm + 2);
						break;
					case 24:
						// pravilo 2
						numicon.add(17);
						posicon.add(sm);
						text=	text.replaceFirst("2#","00");
						posicon2.add(sm + 2);
						break;
					case 25:
						// pravilo 3
						numicon.add(18);
						posicon.add(sm);
						text=	text.replaceFirst("3#","00");
						posicon2.add(sm + 2);
						break;
					case 26:
						// pravilo 4
						numicon.add(19);
						posicon.add(sm);
						text=	text.replaceFirst("4#","00");
						posicon2.add(sm + 2);
						break;
					case 27:
						// pravilo 5
						numicon.add(20);
						posicon.add(sm);
						text=	text.replaceFirst("5#","00");
						posicon2.add(sm + 2);
						break;
					case 28:
						// pravilo 6
						numicon.add(21);
						posicon.add(sm);
						text=	text.replaceFirst("6#","00");
						posicon2.add(sm + 2);
						break;
					case 29:
						// pravilo 7
						numicon.add(22);
						posicon.add(sm);
						text=	text.replaceFirst("7#","00");
						posicon2.add(sm + 2);
						break;
					case 30:
						// pravilo 8
						numicon.add(23);
						posicon.add(sm);
						text=	text.replaceFirst("8#","00");
						posicon2.add(sm + 2);
						break;
					case 31:
						// pravilo 9
						numicon.add(24);
						posicon.add(sm);
						text=	text.replaceFirst("9#","00");
						posicon2.add(sm + 2);
						break;
					case 32:
						// pravilo 1 l+p
						numicon.add(25);
						posicon.add(sm);
						text=	text.replaceFirst("_1`_","0000");
						posicon2.add(sm + 4);
						break;
					case 33:
						// pravilo 2 l+p
						numicon.add(26);
						posicon.add(sm);
						text=	text.replaceFirst("_2`_","0000");
						posicon2.add(sm + 4);
						break;
					case 34:
						// pravilo 3 l+p
						numicon.add(27);
						posicon.add(sm);
						text=	text.replaceFirst("_3`_","0000");
						posicon2.add(sm + 4);
						break;
					case 35:
						// pravilo 4 l+p
						numicon.add(28);
						posicon.add(sm);
						text=	text.replaceFirst("_4`_","0000");
						posicon2.add(sm + 4);
						break;
					case 36:
						// pravilo 5 l+p
						numicon.add(29);
						posicon.add(sm);
						text=	text.replaceFirst("_5`_","0000");
						posicon2.add(sm + 4);
						break;
					case 37:
						// pravilo 6 l+p
						numicon.add(30);
						posicon.add(sm);
						text=	text.replaceFirst("_6`_","0000");
						posicon2.add(sm + 4);
						break;
					case 38:
						// pravilo 7 l+p
						numicon.add(31);
						posicon.add(sm);
						text=	text.replaceFirst("_7`_","0000");
						posicon2.add(sm + 4);
						break;
					case 39:
						// pravilo 8 l+p
						numicon.add(32);
						posicon.add(sm);
						text=	text.replaceFirst("_8`_","0000");
						posicon2.add(sm + 4);
						break;
					case 40:
						// pravilo 9 l+p
						numicon.add(33);
						posicon.add(sm);
						text=	text.replaceFirst("_9`_","0000");
						posicon2.add(sm + 4);
						break;
					case 41:
						// pravilo 1 l
						numicon.add(34);
						posicon.add(sm);
						text=	text.replaceFirst("_1`","000");
						posicon2.add(sm + 3);
						break;
					case 42:
						// pravilo 2 l
						numicon.add(35);
						posicon.add(sm);
						text=	text.replaceFirst("_2`","000");
						posicon2.add(sm + 3);
						break;
					case 43:
						// pravilo 3 l
						numicon.add(36);
						posicon.add(sm);
						text=	text.replaceFirst("_3`","000");
						posicon2.add(sm + 3);
						break;
					case 44:
						// pravilo 4 l
						numicon.add(37);
						posicon.add(sm);
						text=	text.replaceFirst("_4`","000");
						posicon2.add(sm + 3);
						break;
					case 45:
						// pravilo 5 l
						numicon.add(38);
						posicon.add(sm);
						text=	text.replaceFirst("_5`","000");
						posicon2.add(sm + 3);
						break;
					case 46:
						// pravilo 6 l
						numicon.add(39);
						posicon.add(sm);
						text=	text.replaceFirst("_6`","000");
						posicon2.add(sm + 3);
						break;
					case 47:
						// pravilo 7 l
						numicon.add(40);
						posicon.add(sm);
						text=	text.replaceFirst("_7`","000");
						posicon2.add(sm + 3);
						break;
					case 48:
						// pravilo 8 l
						numicon.add(41);
						posicon.add(sm);
						text=	text.replaceFirst("_8`","000");
						posicon2.add(sm + 3);
						break;
					case 49:
						// pravilo 9 l
						numicon.add(42);
						posicon.add(sm);
						text=	text.replaceFirst("_9`","000");
						posicon2.add(sm + 3);
						break;
					case 50:
						// pravilo 1 p
						numicon.add(43);
						posicon.add(sm);
						text=	text.replaceFirst("1`_","000");
						posicon2.add(sm + 3);
						break;
					case 51:
						// pravilo 2 p
						numicon.add(44);
						posicon.add(sm);
						text=	text.replaceFirst("2`_","000");
						posicon2.add(sm + 3);
						break;
					case 52:
						// pravilo 3 p
						numicon.add(45);
						posicon.add(sm);
						text=	text.replaceFirst("3`_","000");
						posicon2.add(sm + 3);
						break;
					case 53:
						// pravilo 4 p
						numicon.add(46);
						posicon.add(sm);
						text=	text.replaceFirst("4`_","000");
						posicon2.add(sm + 3);
						break;
					case 54:
						// pravilo 5 p
						numicon.add(47);
						posicon.add(sm);
						text=	text.replaceFirst("5`_","000");
						posicon2.add(sm + 3);
						break;
					case 55:
						// pravilo 6 p
						numicon.add(48);
						posicon.add(sm);
						text=	text.replaceFirst("6`_","000");
						posicon2.add(sm + 3);
						break;
					case 56:
						// pravilo 7 p
						numicon.add(49);
						posicon.add(sm);
						text=	text.replaceFirst("7`_","000");
						posicon2.add(sm + 3);
						break;
					case 57:
						// pravilo 8 p
						numicon.add(50);
						posicon.add(sm);
						text=	text.replaceFirst("8`_","000");
						posicon2.add(sm + 3);
						break;
					case 58:
						// pravilo 9 p
						numicon.add(51);
						posicon.add(sm);
						text=	text.replaceFirst("9`_","000");
						posicon2.add(sm + 3);
						break;
					case 59:
						// vstavka
						numicon.add(52);
						posicon.add(sm);
						text=	text.replaceFirst("``","00");
						posicon2.add(sm + 2);
						break;
					case 60:
						// vstavka l+p
						numicon.add(53);
						posicon.add(sm);
						text=	text.replaceFirst("_##_","0000");
						posicon2.add(sm + 4);
						break;
					case 61:
						// vstavka l
						numicon.add(54);
						posicon.add(sm);
						text=	text.replaceFirst("_##","000");
						posicon2.add(sm + 3);
						break;
					case 62:
						// vstavka p
						numicon.add(55);
						posicon.add(sm);
						text=	text.replaceFirst("##_","000");
						posicon2.add(sm + 3);
						break;
					}
					// Set on any match, so the spannable is built only when at least one icon is
					// needed.
					rez = true;
				}
			} while (sm >= 0);
		}

		if (rez) {
			// Built from the zero-filled text, so each ImageSpan covers zeros and the original
			// characters are not in textmess.
			textmess = new SpannableString(text);
			for (i = 0; i < numicon.size(); i++) {
				// Icon numbers 0 to 15 map to s1 to s16, 16 to 51 to p1 to p9 in plain, lp, l and
				// p variants, and 52 to 55 to the cursor icons.
				switch (numicon.get(i)) {
				case 0:
					icon = new ImageSpan(this, R.drawable.s1,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 1:
					icon = new ImageSpan(this, R.drawable.s2,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 2:
					icon = new ImageSpan(this, R.drawable.s3,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 3:
					icon = new ImageSpan(this, R.drawable.s4,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 4:
					icon = new ImageSpan(this, R.drawable.s5,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 5:
					icon = new ImageSpan(this, R.drawable.s6,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 6:
					icon = new ImageSpan(this, R.drawable.s7,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 7:
					icon = new ImageSpan(this, R.drawable.s8,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 8:
					icon = new ImageSpan(this, R.drawable.s9,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 9:
					icon = new ImageSpan(this, R.drawable.s10,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 10:
					icon = new ImageSpan(this, R.drawable.s11,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 11:
					icon = new ImageSpan(this, R.drawable.s12,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 12:
					icon = new ImageSpan(this, R.drawable.s13,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 13:
					icon = new ImageSpan(this, R.drawable.s14,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 14:
					icon = new ImageSpan(this, R.drawable.s15,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 15:
					icon = new ImageSpan(this, R.drawable.s16,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 16:
					icon = new ImageSpan(this, R.drawable.p1,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 17:
					icon = new ImageSpan(this, R.drawable.p2,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 18:
					icon = new ImageSpan(this, R.drawable.p3,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 19:
					icon = new ImageSpan(this, R.drawable.p4,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 20:
					icon = new ImageSpan(this, R.drawable.p5,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 21:
					icon = new ImageSpan(this, R.drawable.p6,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 22:
					icon = new ImageSpan(this, R.drawable.p7,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 23:
					icon = new ImageSpan(this, R.drawable.p8,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 24:
					icon = new ImageSpan(this, R.drawable.p9,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 25:
					icon = new ImageSpan(this, R.drawable.p1lp,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 26:
					icon = new ImageSpan(this, R.drawable.p2lp,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 27:
					icon = new ImageSpan(this, R.drawable.p3lp,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 28:
					icon = new ImageSpan(this, R.drawable.p4lp,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 29:
					icon = new ImageSpan(this, R.drawable.p5lp,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 30:
					icon = new ImageSpan(this, R.drawable.p6lp,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 31:
					icon = new ImageSpan(this, R.drawable.p7lp,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 32:
					icon = new ImageSpan(this, R.drawable.p8lp,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 33:
					icon = new ImageSpan(this, R.drawable.p9lp,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 34:
					icon = new ImageSpan(this, R.drawable.p1l,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 35:
					icon = new ImageSpan(this, R.drawable.p2l,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 36:
					icon = new ImageSpan(this, R.drawable.p3l,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 37:
					icon = new ImageSpan(this, R.drawable.p4l,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 38:
					icon = new ImageSpan(this, R.drawable.p5l,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 39:
					icon = new ImageSpan(this, R.drawable.p6l,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 40:
					icon = new ImageSpan(this, R.drawable.p7l,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 41:
					icon = new ImageSpan(this, R.drawable.p8l,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 42:
					icon = new ImageSpan(this, R.drawable.p9l,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 43:
					icon = new ImageSpan(this, R.drawable.p1p,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 44:
					icon = new ImageSpan(this, R.drawable.p2p,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 45:
					icon = new ImageSpan(this, R.drawable.p3p,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 46:
					icon = new ImageSpan(this, R.drawable.p4p,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 47:
					icon = new ImageSpan(this, R.drawable.p5p,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 48:
					icon = new ImageSpan(this, R.drawable.p6p,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 49:
					icon = new ImageSpan(this, R.drawable.p7p,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 50:
					icon = new ImageSpan(this, R.drawable.p8p,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 51:
					icon = new ImageSpan(this, R.drawable.p9p,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 52:
					icon = new ImageSpan(this, R.drawable.vstav,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 53:
					icon = new ImageSpan(this, R.drawable.vstavplp,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 54:
					icon = new ImageSpan(this, R.drawable.vstavpl,
							ImageSpan.ALIGN_BASELINE);
					break;
				case 55:
					icon = new ImageSpan(this, R.drawable.vstavpp,
							ImageSpan.ALIGN_BASELINE);
					break;
				}
				// Each span covers exactly the zero run of its match.
				textmess.setSpan(icon, posicon.get(i), posicon2.get(i),
						Spanned.SPAN_COMPOSING);
			}
		}
		return rez;
	}

	/**
	 * Opens the options menu holding the save and exit items.
	 */
	public void onClickMenu(View v) {
		openOptionsMenu();
	}

	// Адаптер для вывода изображений
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public MyAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		/**
		 * One row per marker, plus the address row at the top when nstolad is set.
		 */
		public int getCount() {
			if (nstolad != -1)
				return positions.size() + 1;
			else
				return positions.size();
		}

		/**
		 * Rows are identified only by their position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public void getString(int position) {

		}

		/**
		 * image1 shows the row number (v0 for the address row, v1 to v9 by marker number), image2
		 * the marker icon for its number and flags, and textp the address pair one-based or string
		 * n60 when unset.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			// The row layout is inflated only when no recycled view is passed in.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.list_pod, null);
			}
			ImageView image1 = (ImageView) convertView
					.findViewById(R.id.imageViewnv);
			// With an address row present, positions shift by one so marker index 0 still shows
			// v1.
			if ((nstolad != -1) && (position == 0))
				image1.setImageResource(R.drawable.v0);
			else {
				if (nstolad != -1)
					switch (position) {
					case 1:
						image1.setImageResource(R.drawable.v1);
						break;
					case 2:
						image1.setImageResource(R.drawable.v2);
						break;
					case 3:
						image1.setImageResource(R.drawable.v3);
						break;
					case 4:
						image1.setImageResource(R.drawable.v4);
						break;
					case 5:
						image1.setImageResource(R.drawable.v5);
						break;
					case 6:
						image1.setImageResource(R.drawable.v6);
						break;
					case 7:
						image1.setImageResource(R.drawable.v7);
						break;
					case 8:
						image1.setImageResource(R.drawable.v8);
						break;
					case 9:
						image1.setImageResource(R.drawable.v9);
						break;
					}
				else
					switch (position) {
					case 0:
						image1.setImageResource(R.drawable.v1);
						break;
					case 1:
						image1.setImageResource(R.drawable.v2);
						break;
					case 2:
						image1.setImageResource(R.drawable.v3);
						break;
					case 3:
						image1.setImageResource(R.drawable.v4);
						break;
					case 4:
						image1.setImageResource(R.drawable.v5);
						break;
					case 5:
						image1.setImageResource(R.drawable.v6);
						break;
					case 6:
						image1.setImageResource(R.drawable.v7);
						break;
					case 7:
						image1.setImageResource(R.drawable.v8);
						break;
					case 8:
						image1.setImageResource(R.drawable.v9);
						break;
					}
			}

			ImageView image2 = (ImageView) convertView
					.findViewById(R.id.imageViewv);
			// p is the marker index of this row; it is -1 on the address row, which the branches
			// below handle before p is used.
			int p = position;
			if (nstolad != -1)
				p = p - 1;
			if ((nstolad != -1) && (position == 0))
				image2.setImageResource(R.drawable.empty);
			else
				switch (p) {
				case 0:
					if ((pl.get(p) == 0) && (pp.get(p) == 0))
						image2.setImageResource(R.drawable.p1);
					if ((pl.get(p) == 1) && (pp.get(p) == 1))
						image2.setImageResource(R.drawable.p1lp);
					if ((pl.get(p) == 1) && (pp.get(p) == 0))
						image2.setImageResource(R.drawable.p1l);
					if ((pl.get(p) == 0) && (pp.get(p) == 1))
						image2.setImageResource(R.drawable.p1p);
					break;
				case 1:
					if ((pl.get(p) == 0) && (pp.get(p) == 0))
						image2.setImageResource(R.drawable.p2);
					if ((pl.get(p) == 1) && (pp.get(p) == 1))
						image2.setImageResource(R.drawable.p2lp);
					if ((pl.get(p) == 1) && (pp.get(p) == 0))
						image2.setImageResource(R.drawable.p2l);
					if ((pl.get(p) == 0) && (pp.get(p) == 1))
						image2.setImageResource(R.drawable.p2p);
					break;
				case 2:
					if ((pl.get(p) == 0) && (pp.get(p) == 0))
						image2.setImageResource(R.drawable.p3);
					if ((pl.get(p) == 1) && (pp.get(p) == 1))
						image2.setImageResource(R.drawable.p3lp);
					if ((pl.get(p) == 1) && (pp.get(p) == 0))
						image2.setImageResource(R.drawable.p3l);
					if ((pl.get(p) == 0) && (pp.get(p) == 1))
						image2.setImageResource(R.drawable.p3p);
					break;
				case 3:
					if ((pl.get(p) == 0) && (pp.get(p) == 0))
						image2.setImageResource(R.drawable.p4);
					if ((pl.get(p) == 1) && (pp.get(p) == 1))
						image2.setImageResource(R.drawable.p4lp);
					if ((pl.get(p) == 1) && (pp.get(p) == 0))
						image2.setImageResource(R.drawable.p4l);
					if ((pl.get(p) == 0) && (pp.get(p) == 1))
						image2.setImageResource(R.drawable.p4p);
					break;
				case 4:
					if ((pl.get(p) == 0) && (pp.get(p) == 0))
						image2.setImageResource(R.drawable.p5);
					if ((pl.get(p) == 1) && (pp.get(p) == 1))
						image2.setImageResource(R.drawable.p5lp);
					if ((pl.get(p) == 1) && (pp.get(p) == 0))
						image2.setImageResource(R.drawable.p5l);
					if ((pl.get(p) == 0) && (pp.get(p) == 1))
						image2.setImageResource(R.drawable.p5p);
					break;
				case 5:
					if ((pl.get(p) == 0) && (pp.get(p) == 0))
						image2.setImageResource(R.drawable.p6);
					if ((pl.get(p) == 1) && (pp.get(p) == 1))
						image2.setImageResource(R.drawable.p6lp);
					if ((pl.get(p) == 1) && (pp.get(p) == 0))
						image2.setImageResource(R.drawable.p6l);
					if ((pl.get(p) == 0) && (pp.get(p) == 1))
						image2.setImageResource(R.drawable.p6p);
					break;
				case 6:
					if ((pl.get(p) == 0) && (pp.get(p) == 0))
						image2.setImageResource(R.drawable.p7);
					if ((pl.get(p) == 1) && (pp.get(p) == 1))
						image2.setImageResource(R.drawable.p7lp);
					if ((pl.get(p) == 1) && (pp.get(p) == 0))
						image2.setImageResource(R.drawable.p7l);
					if ((pl.get(p) == 0) && (pp.get(p) == 1))
						image2.setImageResource(R.drawable.p7p);
					break;
				case 7:
					if ((pl.get(p) == 0) && (pp.get(p) == 0))
						image2.setImageResource(R.drawable.p8);
					if ((pl.get(p) == 1) && (pp.get(p) == 1))
						image2.setImageResource(R.drawable.p8lp);
					if ((pl.get(p) == 1) && (pp.get(p) == 0))
						image2.setImageResource(R.drawable.p8l);
					if ((pl.get(p) == 0) && (pp.get(p) == 1))
						image2.setImageResource(R.drawable.p8p);
					break;
				case 8:
					if ((pl.get(p) == 0) && (pp.get(p) == 0))
						image2.setImageResource(R.drawable.p9);
					if ((pl.get(p) == 1) && (pp.get(p) == 1))
						image2.setImageResource(R.drawable.p9lp);
					if ((pl.get(p) == 1) && (pp.get(p) == 0))
						image2.setImageResource(R.drawable.p9l);
					if ((pl.get(p) == 0) && (pp.get(p) == 1))
						image2.setImageResource(R.drawable.p9p);
					break;
				}
			TextView textp = (TextView) convertView
					.findViewById(R.id.textViewv);
			// The address row shows nstolad and nstrokad plus one, so a stored 0 appears as 1.
			if ((nstolad != -1) && (position == 0))
				textp.setText(getBaseContext().getString(R.string.n58) + " "
						+ Integer.toString(nstolad + 1) + "\n"
						+ getBaseContext().getString(R.string.n59) + " "
						+ Integer.toString(nstrokad + 1));
			else {
				// A marker with nstolp -1 has no address and gets the n60 text instead of the
				// pair.
				if (nstolp.get(p) != -1)
					textp.setText(getBaseContext().getString(R.string.n58)
							+ " " + Integer.toString(nstolp.get(p) + 1) + "\n"
							+ getBaseContext().getString(R.string.n59) + " "
							+ Integer.toString(nstrokp.get(p) + 1));
				else
					textp.setText(getBaseContext().getString(R.string.n60));
			}

			return convertView;
		}

	}

	/**
	 * Created in onCreate after the lists are loaded; every change to the lists is followed by
	 * notifyDataSetChanged on it.
	 */
	private MyAdapter mAdapter;

}
