/*
 * Manages a list of named message texts stored in the SQLite table "messages" (columns tema and
 * message). The list shows the tema values, sorted without regard to case, and allows several rows
 * to be checked. The options menu does four things: it opens a hidden form for adding (vub 1) or
 * editing (vub 2) an entry; it deletes checked entries together with matching rows in linear and
 * date_time; it copies checked entries into the static name_t and mess_t before starting
 * show_mess; or it finishes the screen. insertedit checks and saves the form, and on edit it also
 * renames references in linear, date_time and MainActivity's lists. Message text can be loaded
 * from a file picked through meneger_files, and emoticons can be inserted at the cursor from a
 * dialog.
 */
package com.sms.phone.sms_sending;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class mess extends Activity {
	
	/**
	 * Reset to false at each onCreate and set to true when a confirmed delete removes a checked
	 * entry; nothing here clears it after that.
	 */
	public static boolean sig_del;
	
	/**
	 * The add/edit form. It is hidden at start, shown by the add and edit menu items, and hidden
	 * again by onCancel or at the end of insertedit.
	 */
	private RelativeLayout panel1;
	
	CheckBox checkBox2;
	
	EditText editText;
	
	EditText editText2;
	
	ArrayAdapter <String> adapter;
	
	ListView listView;
	
	/**
	 * Form mode: 1 after the add menu item, 2 after edit finds a checked row. insertedit inserts
	 * for 1 and updates for 2. It starts at 0, and then insertedit saves nothing but still hides
	 * the panel.
	 */
	int vub;
	
	TextView textView26;
	
	TextView textView27;
	
	SQLiteDatabase sqdb;
	
	base sqh;
	
	/**
	 * In-memory copy of the tema column, kept in sort() order. ListView positions index straight
	 * into it, so it must be reloaded or re-sorted before the adapter is notified.
	 */
	ArrayList <String> temas;
	
	/**
	 * The tema of the checked row when edit was chosen. insertedit uses it as the key of the row
	 * to update and of the references to rename.
	 */
	String name_tema;
	
	/**
	 * Filled in parallel with mess_t by the show menu item: entry i here is a tema and entry i of
	 * mess_t is its message text.
	 */
	public static ArrayList <String> name_t;
	
	public static ArrayList <String> mess_t;
	
	String text_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mess);
		
		// Cleared at each creation; only a confirmed delete sets it again.
		sig_del = false;
		
		panel1 = (RelativeLayout) findViewById(R.id.panel1);
		
		panel1.setVisibility(View.GONE);
		
		temas = new ArrayList <String>();
		
		name_t = new ArrayList <String>();
		
		mess_t = new ArrayList <String>();
		
		// The database must be open before settemas reads it. Sorting runs before the adapter
		// wraps temas, so the first display is already ordered.
		sqh = new base(this);
	    
	    sqdb = sqh.getWritableDatabase();
	    
	    settemas();
	    
	    sort();
	    
	    listView = (ListView) findViewById(R.id.listView);
		
		editText = (EditText) findViewById(R.id.editText);
		
		editText2 = (EditText) findViewById(R.id.editText2);
		
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		
	    textView26 = (TextView) findViewById(R.id.textView26);
		
		textView27 = (TextView) findViewById(R.id.textView27);
	    
		// The adapter holds temas itself, so any change to that list shows only after
		// notifyDataSetChanged.
		adapter = new ArrayAdapter <String> 
		(this, android.R.layout.simple_list_item_multiple_choice, temas); 
	       
	    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	    
	    listView.setAdapter(adapter);
	    
	    // textView27 shows the limit MainActivity.maxsizesms, and textView26 shows the current
	    // length of editText2, starting at 0.
	    textView27.setText(Integer.toString(MainActivity.maxsizesms));
	    
	    textView26.setText("0");
	    
	    // Pressing Enter in the name field saves the form, as onOk does. Returning true consumes
	    // the key press so it goes no further.
	    editText.setOnKeyListener(new View.OnKeyListener() 
	    {
	        public boolean onKey(View v, int keyCode, KeyEvent event) 
	        {
	        	if ((event.getAction() == KeyEvent.ACTION_DOWN) 
	        			&& (keyCode == KeyEvent.KEYCODE_ENTER))
	        	{
	        		insertedit();
	        	
	        		return true;
	        	}
	        	
	        	return false;
	        }
	    });
	    
	    editText2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				// Counts characters, not message parts. For example, with a limit of 160, a length
				// of 160 keeps the fixed colour and a length of 161 turns the counter red.
				int k = editText2.length();
				
				if (k <= MainActivity.maxsizesms)
				{
					textView26.setTextColor(Color.parseColor("#22c509"));
				}
				else
				{
					textView26.setTextColor(Color.RED);
				}
				
				textView26.setText(Integer.toString(k));
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		// Closes the helper that opened sqdb before the activity is torn down.
		sqh.close();
		
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_mess, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		
		if (id == R.id.add) 
		{
			// Add mode starts with an empty name and an empty message.
			vub = 1;
			
			editText.setText("");
			
			editText2.setText("");
			
			panel1.setVisibility(View.VISIBLE);
		}
		
		// Only the first checked row is edited; the break below stops at it. If no table row
		// matches its name, the form stays hidden. With no row checked the mode stays as it was.
		if (id == R.id.edit && temas.size() > 0) 
		{
			SparseBooleanArray checked = listView.getCheckedItemPositions();
			
			for (int i = 0; i < checked.size(); i++) 
			{
				boolean checkedsw = checked.valueAt(i);
				
				if (checkedsw)
				{
					int position = checked.keyAt(i);
				
					vub = 2;
					
					name_tema = temas.get(position);
				
					editText.setText(name_tema);
					
					// Scans every row and compares without regard to case instead of querying by
					// tema, so a row whose tema differs only in case still matches.
					Cursor cursor = sqdb.query("messages", new String[] { "tema", "message" }, 
					null, null, null, null, null);
			    	
					while (cursor.moveToNext())
					{
						String textl = cursor.getString(cursor.getColumnIndex("tema"));
						
						if (textl.equalsIgnoreCase(name_tema))
						{
							editText2.setText(cursor.getString(cursor.getColumnIndex("message")));
							
							panel1.setVisibility(View.VISIBLE);
							
							break;
						}
					}
					
					cursor.close();
					
					break;
				}
			}
		}
		
		if (id == R.id.del && temas.size() > 0) 
		{
			// Deletion is refused with a toast while either MainActivity.reg_potok1 or
			// MainActivity.reg_potok2 is set.
			if (MainActivity.reg_potok1 || MainActivity.reg_potok2)
			{
				Toast toast = Toast.makeText(getApplicationContext(), 
		    	    	R.string.n146, Toast.LENGTH_LONG);
		    
		    	toast.show();
			}
			else
			{	
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		            
			    builder.setTitle(R.string.h2);
		            
			    builder.setIcon(R.drawable.message1);
		            
		       	builder.setMessage(R.string.n9);
		            
		       	builder.setPositiveButton(R.string.n10, 
		       			new DialogInterface.OnClickListener()
					{
		           		public void onClick(DialogInterface dialog, int id)
		           		{
		           			// The first loop only tests whether any row is checked. With none
		           			// checked, confirming does nothing.
		           			int del1 = 0;
		           		
		           			SparseBooleanArray checked = listView.getCheckedItemPositions();
		           		
		           			for (int i = 0; i < checked.size(); i++) 
			    				{
			    					boolean checkedsw = checked.valueAt(i);
			    				
			    					if (checkedsw)
			    					{
			    						del1++;
			    						
			    						break;
			    					}
			    				}
		           		
		           			if (del1 > 0)
		           			{ 
		           				for (int i = 0; i < checked.size(); i++) 
								{
									boolean checkedsw = checked.valueAt(i);
								
									if (checkedsw)
									{
										int position = checked.keyAt(i);
					    			
										String name = temas.get(position);
					    			
										// Unchecks each position as it is handled. put on an
										// existing key only changes the value, so the array keeps
										// its size and indexing by i stays valid.
										checked.put(position, false);
									
										// Removes the entry, plus its rows in linear and
										// date_time, by the same name.
										sqdb.delete("messages", "tema= ?", new String[] { name });
										
										sqdb.delete("linear", "name_message= ?", new String[] { name });
				  					
										sqdb.delete("date_time", "name_message= ?", new String[] { name });
										
										sig_del = true;
									}
								}
					    	
		           				// Rebuilds temas from the table and re-sorts it, because positions
		           				// shift once entries are gone.
		           				settemas();
		        	    	
		           				sort();
		        	    	
		           				adapter.notifyDataSetChanged();
		        	    	
		           				checkBox2.setChecked(false);
					    	
		           				Toast toast = Toast.makeText(getApplicationContext(), 
		    		    	    	R.string.n12, Toast.LENGTH_SHORT);
					    	
		           				toast.show();
		           			}
		           		}
		       		});
		            
		       	builder.setNegativeButton(R.string.n11, new DialogInterface.OnClickListener() 
		       	{
		           	public void onClick(DialogInterface dialog, int id) 
		           	{
		           	}
		       	});
		            
		       	builder.setCancelable(true);
		            
		       	builder.show();
			}
		}
		
		if (id == R.id.show && temas.size() > 0) 
		{
			// Both static lists are cleared first, so they hold only this selection.
			// SparseBooleanArray keys are ascending, so entries are added in list order.
			name_t.clear();
			
			mess_t.clear();
			
			int show1 = 0;
			
			SparseBooleanArray checked = listView.getCheckedItemPositions();
		  					
			for (int i = 0; i < checked.size(); i++) 
			{
				boolean checkedsw = checked.valueAt(i);
		
				if (checkedsw)
				{
					show1++;
								
					String tema_n = temas.get(checked.keyAt(i));
    			
					Cursor cursor = sqdb.query("messages", new String[] { "tema", "message" }, 
    						null, null, null, null, null);
	    	    	
					while (cursor.moveToNext())
					{
						String tema_b = cursor.getString(cursor.getColumnIndex("tema"));
	    			
						if (tema_n.equalsIgnoreCase(tema_b))
						{	
							name_t.add(tema_n);
	    				
							mess_t.add(cursor.getString(cursor.getColumnIndex("message")));
							
							break;
						}
					}
					
					cursor.close();
				}
			}
		    	
			// show_mess starts once any row is checked. A checked tema with no matching table row
			// counts toward this but adds nothing to the lists.
			if (show1 > 0)
			{
				Intent intent = new Intent(this, show_mess.class);
	        
				startActivity(intent);
			}
		}
		
		if (id == R.id.exit)
		{
			finish();
		}
		
		return super.onOptionsItemSelected(item);
	}
    
    public void onClickTextFile(View v)
    {
    	// Sets the static meneger_files.viewf to 2 before launching; the chosen file comes back in
    	// onActivityResult.
    	meneger_files.viewf = 2;
    	
    	Intent intent = new Intent(this, meneger_files.class);
    	
    	startActivityForResult(intent, 0);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // Switches on resultCode alone, ignoring requestCode. Any result other than RESULT_OK
	    // leaves editText2 untouched.
	    switch(resultCode) 
	    {
	    	case RESULT_OK:
	    	{
	    		// The chosen path comes back under meneger_files' wfile key.
	    		String file = data.getStringExtra(meneger_files.wfile);
	    	
	    		try (FileReader fr = new FileReader(file))
	    		{	
		    
		    		BufferedReader br = new BufferedReader(fr);
		        
		    		String res = "";
		            
		    		String line;
		            
		    		// Lines are joined with "\n" and the last newline is removed, so "a\nb\n"
		    		// becomes "a\nb". An empty file gives empty text. A read error is swallowed
		    		// and leaves editText2 unchanged; the file is closed either way.
		    		while ((line = br.readLine()) != null) 
		    		{
		    			res = res + line+"\n";
		    		}
		            
		    		if (res.length() > 0)
		            {
		            	res = res.substring(0,res.length()-1);
		            }
		            
		    		editText2.setText(res);
		        
	    		}
	    		catch (IOException e) 
	    		{
	    		}
	    	
	    		break;
	    	}
	    }
	}
	
	/**
	 * Scrolls the list to the first tema equal to n_tema, ignoring case. If nothing matches, pos
	 * stays 0 and the list scrolls to the top. Does nothing when the list is empty.
	 */
	public void setpos(String n_tema) 
	{
		if (temas.size() > 0)
		{
			int pos = 0;
		
			for (int i = 0; i < temas.size(); i++) 
			{
				String t_tema = temas.get(i);
			
				if (n_tema.equalsIgnoreCase(t_tema)) 
				{
					pos = i;
				
					break;
				}
			}
		
			listView.smoothScrollToPosition(pos);
		}
	   
	}
    
    /**
     * Replaces temas with every tema in the table, in query order; callers sort afterwards.
     */
    public void settemas() 
    {
    	temas.clear();
    
        Cursor cursor = sqdb.query("messages", new String[] { "tema" }, null, null, null, null, null);
        
        while (cursor.moveToNext())
		{
			temas.add(cursor.getString(cursor.getColumnIndex("tema")));
		}
        
        cursor.close();
    }
    
    /**
     * Bubble sort on lower-cased values, so order ignores case. For example, [b, A, c] becomes [A,
     * b, c] on the first pass. The outer loop always runs temas.size() passes, and only strictly
     * greater pairs swap, so equal names keep their order.
     */
    public void sort()
    {
    	String temp1;
    	
    	String temp2;
    	
    	if (temas.size() > 1)
    	{
    		String temp11;
    		
    		String temp21;
    		
    		for (int i = 0; i < temas.size(); i++)
    		{
    			for (int j = 0; j < temas.size() - 1; j++)
    			{
    				temp1 = temas.get(j);
            
    				temp2 = temas.get(j + 1);
            
    				temp1 = temp1.toLowerCase();
            
    				temp2 = temp2.toLowerCase();
            
    	    		if (temp1.compareTo(temp2) > 0)
    	    		{
    	    			temp11 = temas.get(j);
                
    	    			temp21 = temas.get(j + 1);
                
                		temas.set(j, temp21);
                
                		temas.set(j + 1, temp11);
                	}
    			}
    		}
    	}
    }
    
    /**
     * Maps a dialog row index 0–15 to an emoticon and inserts it at the cursor of editText2. When
     * the default locale's display language matches a fixed name, indices 3, 4, 6, 7, 11, 14 and
     * 15 use alternative strings; the other indices give the same string either way. An index
     * outside 0–15 inserts an empty string.
     */
    public void SetSmile(int item)
    {                
       String smile = "";
       
       String language = Locale.getDefault().getDisplayLanguage();
           
       language = language.toLowerCase();
        
       switch(item)
       {
    	   case 0:
    	   {
    		   if (language.equalsIgnoreCase("\u0440\u0443\u0441\u0441\u043a\u0438\u0439"))
    		   {
    			   smile = ":-)";
    		   }
    		   else
    		   {   
    			   smile = ":-)";
    		   }
        	   
    		   break;
    	   } 
    	   case 1:
    	   {
    		   if (language.equalsIgnoreCase("\u0440\u0443\u0441\u0441\u043a\u0438\u0439"))
    		   {
    			   smile = ":-(";
    		   }
    		   else
    		   {  
    			   smile = ":-(";
    		   }
        	   
    		   break;
    	   }
    	   case 2:
       	   {
    		   if (language.equalsIgnoreCase("\u0440\u0443\u0441\u0441\u043a\u0438\u0439"))
    		   {
    			   smile = ";-)";
    		   }
    		   else
    		   {  
    			   smile = ";-)";
    		   }
           
    		   break;
       	   }
    	   case 3:
       	   {
    		   if (language.equalsIgnoreCase("\u0440\u0443\u0441\u0441\u043a\u0438\u0439"))
    		   {
    			   smile = ":-\u041f";
    		   }
    		   else
    		   {  
    			   smile = ":-P";
    		   }
           
    		   break;
       	   }
    	   case 4:
    	   {
    		   if (language.equalsIgnoreCase("\u0440\u0443\u0441\u0441\u043a\u0438\u0439"))
    		   {
    			   smile = "=-\u0414\u0440";
    		   }
    		   else
    		   {  
    			   smile = "=-O";
    		   }
        	   
    		   break;
    	   }
    	   case 5:
    	   {
    		   if (language.equalsIgnoreCase("\u0440\u0443\u0441\u0441\u043a\u0438\u0439"))
    		   {
    			   smile = ":-*";
    		   }
    		   else
    		   {   
    			   smile = ":-*";
    		   }
        	   
    		   break;
    	   }
    	   case 6:
    	   {
    		   if (language.equalsIgnoreCase("\u0440\u0443\u0441\u0441\u043a\u0438\u0439"))
    		   {
    			   smile = ":\u0414\u0440";
    		   }
    		   else
    		   {  
    			   smile = ":O";
    		   }
        	   
    		   break;
    	   }
    	   case 7:
    	   {
    		   if (language.equalsIgnoreCase("\u0440\u0443\u0441\u0441\u043a\u0438\u0439"))
    		   {
    			   smile = "\u0411-)";
    		   }
    		   else
    		   {   
    			   smile = "B-)";
    		   }
        	   
    		   break;
    	   }
    	   case 8:
    	   {
    		   if (language.equalsIgnoreCase("\u0440\u0443\u0441\u0441\u043a\u0438\u0439"))
    		   {
    			   smile = ":-$";
    		   }
    		   else
    		   {   
    			   smile = ":-$";
    		   }
        	   
    		   break;
    	   }
    	   case 9:
    	   {
    		   if (language.equalsIgnoreCase("\u0440\u0443\u0441\u0441\u043a\u0438\u0439"))
    		   {
    			   smile = ":-!";
    		   }
    		   else
    		   {  
    			   smile = ":-!";
    		   }
        	   
    		   break;
    	   }
    	   case 10:
    	   {
    		   if (language.equalsIgnoreCase("\u0440\u0443\u0441\u0441\u043a\u0438\u0439"))
    		   {
    			   smile = ":-[";
    		   }
    		   else
    		   {   
    			   smile = ":-[";
    		   }
        	   
    		   break;
    	   }
    	   case 11:
    	   {
    		   if (language.equalsIgnoreCase("\u0440\u0443\u0441\u0441\u043a\u0438\u0439"))
    		   {
    			   smile = "\u0414\u0440:-)";
    		   }
    		   else
    		   {   
    			   smile = "O:-)";
    		   }
        	   
    		   break;
    	   }
    	   case 12:
    	   {
    		   if (language.equalsIgnoreCase("\u0440\u0443\u0441\u0441\u043a\u0438\u0439"))
    		   {
    			   smile = ":-\\";
    		   }
    		   else
    		   {   
    			   smile = ":-\\";
    		   }
        	   
    		   break;
    	   }
    	   case 13:
    	   {
    		   if (language.equalsIgnoreCase("\u0440\u0443\u0441\u0441\u043a\u0438\u0439"))
    		   {
    			   smile = ":'(";
    		   }
    		   else
    		   {   
    			   smile = ":'(";
    		   }
        	   
    		   break;
    	   }
    	   case 14:
    	   {
    		   if (language.equalsIgnoreCase("\u0440\u0443\u0441\u0441\u043a\u0438\u0439"))
    		   {
    			   smile = ":-\u0425";
    		   }
    		   else
    		   {  
    			   smile = ":-X";
    		   }
        	   
    		   break;
    	   }
    	   case 15:
    	   {
    		   if (language.equalsIgnoreCase("\u0440\u0443\u0441\u0441\u043a\u0438\u0439"))
    		   {
    			   smile = ":-\u0414";
    		   }
    		   else
    		   {   
    			   smile = ":-D";
    		   }
        	   
    		   break;
    	   }
           
       }
            
       // Inserts at the selection start. For example, with text "abcd", the cursor at 2 and item
       // 0, the result is "ab:-)cd" and the cursor moves to 5, just past the emoticon. With empty
       // text the emoticon becomes the whole text and the cursor goes to its end.
       int pos = editText2.getSelectionStart();
	    	   
       String text1 = editText2.getText().toString();
       
       if (text1.length() > 0)
	   { 
    	   text1 = text1.substring(0, pos) + smile + text1.substring(pos);
		
    	   editText2.setText(text1);
		
    	   editText2.setSelection(pos + smile.length());
	   }
       else
       {
    	   text1 = text1 + smile;
     	
    	   editText2.setText(text1);
        
    	   editText2.setSelection(editText2.getText().length());
       }
   }
    
    /**
     * The clicked row index goes straight to SetSmile, so the row order in MyAdapterSmile must
     * match the cases in SetSmile.
     */
    public void vsmile(View view)
    {
    	MyAdapterSmile mAdapter = new MyAdapterSmile(this);
    	
    	AlertDialog.Builder  alt_bld = new AlertDialog.Builder(this);
   	    
    	alt_bld.setIcon(R.drawable.message1);
   	   
   	    alt_bld.setTitle(R.string.n1);
     
   	    alt_bld.setAdapter(mAdapter, new DialogInterface.OnClickListener() 
   	    {
		    public void onClick(DialogInterface dialog, int item) 
		    {
		    	SetSmile(item);
		    }
   	    });
    	
   	    AlertDialog alert = alt_bld.create();
    
   	    alert.show();	
    }
    
    
    /**
     * Fixed 16-row adapter. Row i pairs label dialog(i+1) and image s(i+1) with action tag i, the
     * same index SetSmile receives.
     */
    public class MyAdapterSmile extends BaseAdapter 
    {
    	private final LayoutInflater mInflater;

    	private final ArrayList<ListItem> mItems = new ArrayList<ListItem>();

    	public MyAdapterSmile(Context launcher) 
    	{
    		mInflater = (LayoutInflater) launcher.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    		Resources res = launcher.getResources();
    	
    		mItems.add(new ListItem(res, R.string.dialog1, R.drawable.s1, 0));
    		mItems.add(new ListItem(res, R.string.dialog2, R.drawable.s2, 1));        
    		mItems.add(new ListItem(res, R.string.dialog3, R.drawable.s3, 2));
    		mItems.add(new ListItem(res, R.string.dialog4, R.drawable.s4, 3));
    		mItems.add(new ListItem(res, R.string.dialog5, R.drawable.s5, 4));       
    		mItems.add(new ListItem(res, R.string.dialog6, R.drawable.s6, 5));
    		mItems.add(new ListItem(res, R.string.dialog7, R.drawable.s7, 6));
    		mItems.add(new ListItem(res, R.string.dialog8, R.drawable.s8, 7));
    		mItems.add(new ListItem(res, R.string.dialog9, R.drawable.s9, 8));
    		mItems.add(new ListItem(res, R.string.dialog10, R.drawable.s10, 9));
    		mItems.add(new ListItem(res, R.string.dialog11, R.drawable.s11, 10));
    		mItems.add(new ListItem(res, R.string.dialog12, R.drawable.s12, 11));
    		mItems.add(new ListItem(res, R.string.dialog13, R.drawable.s13, 12));
    		mItems.add(new ListItem(res, R.string.dialog14, R.drawable.s14, 13));
    		mItems.add(new ListItem(res, R.string.dialog15, R.drawable.s15, 14));
    		mItems.add(new ListItem(res, R.string.dialog16, R.drawable.s16, 15));
        
    	}

    	public int getCount() 
    	{
    		return mItems.size();
    	}

    	public Object getItem(int position)
    	{
    		return mItems.get(position);
    	}

    	public long getItemId(int position) 
    	{
    		return position;
    	}

    	/**
    	 * Reuses convertView when one is given. The smile layout is cast directly to TextView, so
    	 * its root view must be one. The icon is drawn to the left of the label.
    	 */
    	public View getView(int position, View convertView, ViewGroup parent) 
    	{
    		ListItem item = (ListItem) getItem(position);

    		if (convertView == null) 
    		{
    			convertView = mInflater.inflate(R.layout.smile, parent, false);
        }

    	TextView textView = (TextView) convertView;
        
    	textView.setTag(item);
        
    	textView.setText(item.text);
        
    	textView.setCompoundDrawablesWithIntrinsicBounds(item.image, null, null, null);

    	return convertView;
    	}
        
    	/**
    	 * Immutable row data; an image id of -1 means the row has no icon.
    	 */
    	public class ListItem 
    	{
    		public final CharSequence text;

    		public final Drawable image;

    		public final int actionTag;

    		public ListItem(Resources res, int textResourceId, int imageResourceId, int actionTag) 
    		{
    			text = res.getString(textResourceId);

    			if (imageResourceId != -1)
    			{   
    				image = res.getDrawable(imageResourceId);	
    			}
    			else
    			{
    				image = null;
    			}
    		    
    			this.actionTag = actionTag;
            
    		}
    	}
	}
    
    public void onOk(View v)
    {
    	insertedit();
    }
    
    /**
     * Hides the form without saving; the mode and the field contents stay as they are.
     */
    public void onCancel(View v)
    {
    	panel1.setVisibility(View.GONE);
    }
    
    /**
     * An empty name or empty message shows a toast and saves nothing. Names compare without regard
     * to case. In add mode an existing "Hello" blocks a new "hello". In edit mode a match is
     * refused only if it is not the row being edited, so changing only the case of the edited name
     * is allowed.
     */
    public void insertedit()
    {	
    	if (editText.getText().toString().equalsIgnoreCase(""))
    	{
    		Toast toast = Toast.makeText(getApplicationContext(), 
    				R.string.n3, Toast.LENGTH_SHORT);
        	toast.show();
        	
        	return;
    	}
    	
    	if (editText2.getText().toString().equalsIgnoreCase(""))
    	{
    		Toast toast = Toast.makeText(getApplicationContext(), 
    				R.string.n4, Toast.LENGTH_SHORT);
        	toast.show();
        	
        	return;
    	}
    	
    	String text = editText.getText().toString();
    	
    	String textm = ""; 
    	
    	text = text.toLowerCase();
    	
    	if (vub == 2)
    	{	
    		textm = name_tema.toLowerCase(); 
    	}
    	
    	for (int i = 0 ; i < temas.size(); i++) 
    	{
    		
    		if (vub == 1 && text.equalsIgnoreCase(temas.get(i).toLowerCase())) 
    		{
    			Toast toast = Toast.makeText(getApplicationContext(), 
    					R.string.n5,
    					Toast.LENGTH_SHORT);
    			
    			toast.show();
    			
    			return;
    		}
    		else
    		{
    			if (vub == 2)
    	    	{
    				if (text.equalsIgnoreCase(temas.get(i).toLowerCase())) 
    				{
    					if (!text.equalsIgnoreCase(textm))
    					{
    						Toast toast = Toast.makeText(getApplicationContext(), 
    								R.string.n5,
    								Toast.LENGTH_SHORT);
    			
    						toast.show();
    			
    						return;
    					}
    					else
    					{
    						break;
    					}
    				}
    	    	}
    		}
    	}
    	
    	// Re-reads the name as typed, because text was lower-cased only for the comparisons above.
    	text = editText.getText().toString();
    	
    	textm = editText2.getText().toString();
    	
    	ContentValues cv = new ContentValues();
    	
    	if (vub == 1)
    	{
    		cv.put("tema", text);
    		
    		cv.put("message", textm);
    		
    		sqdb.insert("messages", "tema", cv);
    		
    		// The new tema is appended to temas and the list re-sorted instead of being reloaded
    		// from the table.
    		temas.add(text);
    		
    		sort();
    		
    		adapter.notifyDataSetChanged();
    		
    		Toast toast = Toast.makeText(getApplicationContext(), 
	    			R.string.n7, Toast.LENGTH_SHORT);
    		
        	toast.show();
    	}
    	
    	if (vub == 2)
    	{
    		cv.put("tema", text);
    		
    		cv.put("message", textm);
    		
    		// Updates the row keyed by the old name, then renames it in temas in place. temas is
    		// not re-sorted on this path, so the renamed entry keeps its position until the next
    		// sort.
    		sqdb.update("messages", cv, "tema = ?", new String[] { name_tema });
    		
    		SparseBooleanArray checked = listView.getCheckedItemPositions();
    		
    		for (int i = 0; i < temas.size(); i++) 
			{
    			String t_tema= temas.get(i); 
			
    			if (name_tema.equalsIgnoreCase(t_tema))
    			{ 
    				temas.set(i,text);
    			
    				break;
    			}
			}
    		 	
    		// Clears every check, so no position stays selected after the edit.
    		for (int i = 0; i < checked.size(); i++) 
			{
				boolean checkedsw = checked.valueAt(i);
			
				if (checkedsw) 
				{
					checked.put(checked.keyAt(i), false);
				}
			}
    		
    		adapter.notifyDataSetChanged(); 
    		
    		text = editText.getText().toString();
    		
    		text = text.toLowerCase();
    		
    		// Unless the old name equals "text" ignoring case, references in linear, date_time and
    		// MainActivity's message and message2 lists are renamed to the new name, and
    		// MainActivity.nobn is set.
    		if (!(name_tema.toLowerCase()).equalsIgnoreCase("text"))
    		{	
    			text = editText.getText().toString();
    		
    			ContentValues cv1 = new ContentValues();
    		
    			cv1.put("name_message", text);
    			
    			sqdb.update("linear", cv1, "name_message = ?", new String[] { name_tema });
    			
    			sqdb.update("date_time", cv1, "name_message = ?", new String[] { name_tema });
    			
    			MainActivity.nobn = true;
    			
    			for (int i = 0; i < MainActivity.message.size(); i++) 
    			{
    				if (MainActivity.message.get(i).equalsIgnoreCase(name_tema))
    				{
    					MainActivity.message.set(i, text);	
    				}
    			}
    			
    			for (int i = 0; i < MainActivity.message2.size(); i++) 
    			{
    				if (MainActivity.message2.get(i).equalsIgnoreCase(name_tema))
    				{
    					MainActivity.message2.set(i, text);
    				}
    			}
    		}
    		
    		Toast toast = Toast.makeText(getApplicationContext(), 
	    			R.string.n8, Toast.LENGTH_SHORT);
    		
        	toast.show();
    	}
    	
        // Hides the soft keyboard through the focused view's window token before the form is
        // hidden.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	
        if (imm != null)
        {	
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        
    	panel1.setVisibility(View.GONE);
    	
    	adapter.notifyDataSetChanged();
	    	
	    // Scrolls to the saved entry. setpos ignores case, so it does not matter that text may be
	    // lower-cased on the edit path.
	    setpos(text);
    }
    
    /**
     * Works as select-all: every position is checked or unchecked to match checkBox2. With an
     * empty list the box is turned back off.
     */
    public void onSelect(View v)
    {
    	if (temas.size() > 0)
    	{
    		SparseBooleanArray checked = listView.getCheckedItemPositions();
    	
    		for (int i = 0; i < temas.size(); i++) 
    		{
    			if (checkBox2.isChecked()) 
    			{	
    				checked.put(i, true);
    			}
    			else
    			{
    				checked.put(i, false);
				}
    		}
    		
    		adapter.notifyDataSetChanged();
    	}
    	else
    	{
    		if (checkBox2.isChecked())
    		{
    			checkBox2.setChecked(false);
    		}
    	}
    }
    
    /**
     * Opens the options menu from a view click, giving the same add, edit, delete, show and exit
     * actions.
     */
    public void onClickMenu(View v)
    {
    	openOptionsMenu();
    }
}
