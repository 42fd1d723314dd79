/*
 * Shows the app's sending options and loads each one from the preferences in
 * MainActivity.mSettings. Every change is written back through MainActivity.editor and also copied
 * into MainActivity's static fields, so other code sees it without reading preferences again. The
 * two spinners save as soon as a new item is selected, and the two check-box click handlers save
 * on each click. The two mail fields are saved only in onStop, where an SMTP host and login are
 * also derived from the address. A hidden panel edits the maximum size; onClicksetmsize opens it,
 * and onClickOK (on success) or onClickCancel closes it.
 */
package com.sms.phone.sms_sending;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class settings extends Activity {
	
    CheckBox checkBox;
    CheckBox checkBox1;
	Spinner spinner2;
	Spinner spinner3;
	/**
	 * Panel holding editText8 for the maximum size; hidden on create and shown only by
	 * onClicksetmsize.
	 */
	RelativeLayout panel2;
	ScrollView  scroll;
	TextView   textView20; 
	EditText editText8;
	EditText editText9;
    EditText editText10;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

	    checkBox = (CheckBox) findViewById(R.id.checkBox);
	    checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
	    panel2 = (RelativeLayout) findViewById(R.id.panel2);
	    panel2.setVisibility(View.GONE);
	    
	    scroll = (ScrollView) findViewById(R.id.horizontalScrollView1);
	    
	    editText8 = (EditText)  findViewById(R.id.editText8);
	    editText9 = (EditText)  findViewById(R.id.editText9);
	    editText10 = (EditText)  findViewById(R.id.editText10);
	    textView20 = (TextView)  findViewById(R.id.textView20);
	   
		spinner2 = (Spinner) findViewById(R.id.spinner2);
	    ArrayAdapter<?> adapter2 = ArrayAdapter.createFromResource(this, R.array.time, android.R.layout.simple_spinner_item);
	    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner2.setAdapter(adapter2);

	    spinner3 = (Spinner) findViewById(R.id.spinner3);
	    ArrayAdapter<?> adapter3 = ArrayAdapter.createFromResource(this, R.array.fvub7, android.R.layout.simple_spinner_item);
	    adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner3.setAdapter(adapter3);
	    
	    // Preferences hold spinner positions, not item values, so the stored number means whatever
	    // entry sits at that index in R.array.time; the default of 0 picks the first entry.
	    spinner2.setSelection(MainActivity.mSettings.getInt("TSMS", 0)); 
	    // SETTIME uses 0 for the checked state, the reverse of LINER below, where 1 means checked;
	    // onClickCheck and onClickCheck1 write the same encodings back.
	    if(MainActivity.mSettings.getInt("SETTIME", 0)==0){ 
			checkBox.setChecked(true);
		} else{
			checkBox.setChecked(false);
	    }
	    spinner3.setSelection(MainActivity.mSettings.getInt("EMPTY_EXCEL", 0)); 
	    
	    if(MainActivity.mSettings.getInt("LINER", 0)==1){ 
			checkBox1.setChecked(true);
		} else{
			checkBox1.setChecked(false);
	    }
	    // Shows 0 when MAXSIZE was never stored, because onClickOK only stores values from 1 to
	    // 70.
	    textView20.setText(Integer.toString(MainActivity.mSettings.getInt("MAXSIZE", 0)));
	    
	    String str = MainActivity.mSettings.getString("MYMAIL", "");
	    // An empty stored value leaves the field with whatever text the layout gave it.
	    if(!str.equalsIgnoreCase("")){
	    	editText9.setText(str);
	    }
	    str = MainActivity.mSettings.getString("PMAIL", "");
	    if(!str.equalsIgnoreCase("")){
	    	editText10.setText(str);
	    }
	   	
	    // Keeps the soft keyboard closed on entry even though the screen holds edit fields.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	
	
	//методы  выбора спинеров
	spinner2.setOnItemSelectedListener(
			  new AdapterView.OnItemSelectedListener() {
			    @Override
			    public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition,
			        long selectedId) {  
			    	
			    	// A fresh editor is taken for each write; the position is applied at once and
			    	// mirrored into MainActivity.tsms so running code uses it without re-reading
			    	// preferences.
			    	MainActivity.editor = MainActivity.mSettings.edit();
			    	MainActivity.editor.putInt("TSMS", selectedItemPosition); 
		    		MainActivity.editor.apply();
		    		MainActivity.tsms=selectedItemPosition;
			
			    }

			    @Override
			    public void onNothingSelected(AdapterView<?> parent) {
			    }
			  });
	
	spinner3.setOnItemSelectedListener(
			  new AdapterView.OnItemSelectedListener() {
			    @Override
			    public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition,
			        long selectedId) {  
			    	
			    	MainActivity.editor = MainActivity.mSettings.edit();
			    	MainActivity.editor.putInt("EMPTY_EXCEL", selectedItemPosition); 
		    		MainActivity.editor.apply();
		    		// Same pattern as spinner2: stored under EMPTY_EXCEL and mirrored into
		    		// MainActivity.empty_excel.
		    		MainActivity.empty_excel =selectedItemPosition;
			    }

			    @Override
			    public void onNothingSelected(AdapterView<?> parent) {
			    }
			  });
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.exit:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	 @Override
		public void onStop() {
			super.onStop();	
			// Runs on every stop, including after finish(), so leaving the screen in any way saves
			// both mail fields; all five strings are committed together by the single apply at the
			// end.
			MainActivity.editor = MainActivity.mSettings.edit();
			MainActivity.my_email = editText9.getText().toString();
			MainActivity.editor.putString("MYMAIL", editText9.getText().toString());	
			MainActivity.editor.putString("PMAIL", editText10.getText().toString());
			MainActivity.password = editText10.getText().toString();
			//вычисляем хост
			 String strmail=editText9.getText().toString();
			 String hostm="smtp.";
		     String login="";
			 // For input name@domain, the text after the first '@' gives host "smtp.domain" and
			 // the text before it gives login "name"; an empty field keeps host "smtp." with an
			 // empty login.
			 if(strmail.length()>0){
		        int dog_pos = strmail.indexOf("@");
		        // When there is no '@' (index -1) or it is the first character (index 0), the host
		        // is cleared and the login stays empty.
		        if(dog_pos>0){
		      	    String mess3=strmail.substring(dog_pos+1,strmail.length());			    	   	            
		      	    hostm="smtp."+mess3;
		     	    login=editText9.getText().toString().substring(0,dog_pos);
		        }else{
		        	hostm="";
		        }
			}
		        MainActivity.editor.putString("HMAIL", hostm); 
		        MainActivity.mailhost=hostm;
		        MainActivity.editor.putString("LMAIL", login); 
		        MainActivity.user=login;			 
			   
		            
		            MainActivity.editor.apply();   
		
	   }
	    
	 
	 public void onClicksetmsize(View v) {
		 // Clears the old entry, scrolls to the bottom so the now-visible panel is on screen, and
		 // focuses the input.
		 panel2.setVisibility(View.VISIBLE);
		 editText8.setText("");
		 scroll.fullScroll(View.FOCUS_DOWN);
		 editText8.requestFocus();	 
		 

	  }
	 
	 public void onClickCancel(View v) {
		 panel2.setVisibility(View.GONE);
		
	  }
	 /**
	  * Empty input shows message n96; any other input must parse to 1..70, otherwise message n97
	  * is shown and the panel stays open. For example, "5" stores 5, "71" and "abc" both end as
	  * out of range.
	  */
	 public void onClickOK(View v) {
		 String str = editText8.getText().toString();
		 if(str.length()>0){
			 // A number too long for an int is out of range like any other.
			 int val = 0;
			 try {
				 val = Integer.valueOf(str);
			 } catch (NumberFormatException e) {
			 }
	    	 // A failed parse leaves val at 0, so it fails this test just like a real 0.
	    	 if(val>0 && val<=70){
	    		    MainActivity.editor = MainActivity.mSettings.edit();
	    	    	MainActivity.editor.putInt("MAXSIZE", val); 
	    	    	MainActivity.editor.apply();
	    		 
	    		    textView20.setText(Integer.toString(val));
	    		    MainActivity.maxsizesms=val;
	    	    	// On success the keyboard is hidden and the panel closed; failures keep both
	    	    	// so the user can retry.
	    	    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    	          if (imm != null) {
	    	              imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
	    	            		  InputMethodManager.HIDE_NOT_ALWAYS);//убирает клаву
	    	          }
	    	          panel2.setVisibility(View.GONE);
	    	    } else {																																						//сообщение
		    	 Toast tl = Toast.makeText(getApplicationContext(), R.string.n97, Toast.LENGTH_LONG);
				 tl.show();
				}
	    }else{
	    	Toast tl = Toast.makeText(getApplicationContext(), R.string.n96, Toast.LENGTH_SHORT);
		 tl.show();
		}
		 
	  }
	 
	 public void onClickCheck(View v) {
		 // Called from a click, so isChecked already reflects the new state; checked stores 0 and
		 // unchecked stores 1.
		 if(checkBox.isChecked()){
		  //автоматически подставлять время		 
			 MainActivity.editor = MainActivity.mSettings.edit();
			 MainActivity.editor.putInt("SETTIME", 0); 
			 MainActivity.editor.apply();
			 
		 }else{
			 //ставить время в ручную
			 MainActivity.editor = MainActivity.mSettings.edit();
			 MainActivity.editor.putInt("SETTIME", 1); 
			 MainActivity.editor.apply();
		 }
	  }
	 public void onClickCheck1(View v) {
		 // Checked stores 1 and unchecked stores 0, matching how onCreate reads LINER.
		 if(checkBox1.isChecked()){
			  MainActivity.editor = MainActivity.mSettings.edit();
				 MainActivity.editor.putInt("LINER", 1); 
				 MainActivity.editor.apply();
			 
		 }else{
			 MainActivity.editor = MainActivity.mSettings.edit();
			 MainActivity.editor.putInt("LINER", 0); 
			 MainActivity.editor.apply();
		 }
	  }
	 
	 public void onClickExit(View v) {	 
	 		finish();
	 	  }
	 
     
}
