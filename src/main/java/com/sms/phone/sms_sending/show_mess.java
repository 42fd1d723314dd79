/*
 * Lists stored messages: MyAdapter draws one row per entry of mess.name_t, showing the name and
 * the text from mess.mess_t at the same index. Before a text is shown, settextsmiles finds smile
 * codes in it, overwrites each with zeros of the same length and attaches an image span over those
 * characters. The result is left in the field textmess, which getView reads right after a call
 * that returned true. Each successful call replaces textmess, and a false result leaves the
 * previous value there.
 */
package com.sms.phone.sms_sending;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class show_mess extends Activity{
	ListView listView2;	
	private MyAdapter mAdapter;
	/**
	 * Output of the last successful settextsmiles call; shared with getView, which must read it
	 * right after that call.
	 */
	SpannableString textmess;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_mess);
		
		listView2 = (ListView) findViewById(R.id.listView2);
		
		mAdapter = new MyAdapter(this);
		listView2.setAdapter(mAdapter);
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_show_mess, menu);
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
	/**
	 * Returns true when at least one smile was found, and only then rebuilds textmess; the txt
	 * argument is changed only locally.
	 */
	public boolean settextsmiles(String txt) {
		boolean rez=false;
		int sm;
		ImageSpan icon=null;
		
		// The three lists run in parallel: index k of each gives the icon number, start and end of
		// one smile found.
		ArrayList<Integer> numicon = new ArrayList<Integer>();//№ картинки смайла
		ArrayList<Integer> posicon = new ArrayList<Integer>();//позиция смайла в тексте
		ArrayList<Integer> posicon2 = new ArrayList<Integer>();//конечная позиция смайла в тексте
		
		
		// The array index selects the case below. Entries 16 to 22 are Latin spellings that reuse
		// the icons of entries 3, 4, 6, 7, 11, 14 and 15. All are searched from the last, so that
		// "Др:-)" and "O:-)" are found before the ":-)" inside them.
		String[] smiles={":-)",":-(",";-)",":-П","=-Др",":-*",":Др","Б-)",":-$",":-!",":-[","Др:-)",":-\\",":'(",":-Х",":-Д",":-P","=-O",":O","B-)","O:-)",":-X",":-D"};
		for(int i=smiles.length-1;i>=0;i--){
		     // Repeats indexOf until the smile is gone; each pass replaces the first occurrence,
		     // which is the one indexOf just found, so every copy is recorded once.
		     do{				
				sm=txt.indexOf(smiles[i]);
				if((sm)>=0){	
					switch (i) { 
					case 0: 
						 numicon.add(0);
						 posicon.add(sm);
						 // replaceFirst takes a regular expression, hence the escaped ')', '(',
						 // '*', '$', '[' and backslash; the zeros keep the text length unchanged,
						 // so earlier positions stay valid and no smile matches the zeros.
						 txt=txt.replaceFirst(":-\\)", "000");
						 posicon2.add(sm+3);
				         break; 
					case 1:
						 numicon.add(1);
						 posicon.add(sm);
						 txt=txt.replaceFirst(":-\\(", "000");
						 posicon2.add(sm+3);
					     break; 
					case 2:
						 numicon.add(2);
						 posicon.add(sm);
						 txt=txt.replaceFirst(";-\\)", "000");
						 posicon2.add(sm+3);
					     break; 
					case 3:
						 numicon.add(3);
						 posicon.add(sm);
						 txt=txt.replaceFirst(":-П", "000");
						 posicon2.add(sm+3);
					     break; 
					case 4:
						 numicon.add(4);
						 posicon.add(sm);
						 // Four characters become four zeros, so the span ends at sm+4; for
						 // "ab=-Др", sm is 2 and the span covers 2..6.
						 txt=txt.replaceFirst("=-Др", "0000");
						 posicon2.add(sm+4);
				         break; 
					case 5:
						 numicon.add(5);
						 posicon.add(sm);
						 txt=txt.replaceFirst(":-\\*", "000");
						 posicon2.add(sm+3);
					     break; 
					case 6:
						 numicon.add(6);
						 posicon.add(sm);
						 txt=txt.replaceFirst(":Др", "000");
						 posicon2.add(sm+3);
					     break; 
					case 7:
						 numicon.add(7);
						 posicon.add(sm);
						 txt=txt.replaceFirst("Б-\\)", "000");
						 posicon2.add(sm+3);
				         break; 
					case 8:
						 numicon.add(8);
						 posicon.add(sm);
						 txt=txt.replaceFirst(":-\\$", "000");
						 posicon2.add(sm+3);
					     break; 
					case 9:
						 numicon.add(9);
						 posicon.add(sm);
						 txt=txt.replaceFirst(":-!", "000");
						 posicon2.add(sm+3);
					     break; 
					case 10:
						 numicon.add(10);
						 posicon.add(sm);
						 txt=txt.replaceFirst(":-\\[", "000");
						 posicon2.add(sm+3);
					     break; 
					case 11:
						 numicon.add(11);
						 posicon.add(sm);
						 // Five characters in, five zeros out; searched before ":-)" so its tail
						 // is not taken as that smile.
						 txt=txt.replaceFirst("Др:-\\)", "00000");
						 posicon2.add(sm+5);
					     break; 
					case 12:
						 numicon.add(12);
						 posicon.add(sm);
						 txt=txt.replaceFirst(":-\\\\", "000");
						 posicon2.add(sm+3);
					     break; 
					case 13:
						 numicon.add(13);
						 posicon.add(sm);
						 txt=txt.replaceFirst(":'\\(", "000");
						 posicon2.add(sm+3);
					     break; 
					case 14:
						 numicon.add(14);
						 posicon.add(sm);
						 txt=txt.replaceFirst(":-Х", "000");
						 posicon2.add(sm+3);
					     break; 
					case 15:
						 numicon.add(15);
						 posicon.add(sm);
						 txt=txt.replaceFirst(":-Д", "000");
						 posicon2.add(sm+3);
					     break;
					case 16:
						 numicon.add(3);
						 posicon.add(sm);
						 txt=txt.replaceFirst(":-P", "000");
						 posicon2.add(sm+3);
					     break;
					case 17:
						 numicon.add(4);
						 posicon.add(sm);
						 txt=txt.replaceFirst("=-O", "000");
						 posicon2.add(sm+3);
					     break;
					case 18:
						 numicon.add(6);
						 posicon.add(sm);
						 // Only two characters long, so the span ends at sm+2.
						 txt=txt.replaceFirst(":O", "00");
						 posicon2.add(sm+2);
					     break;
					case 19:
						 numicon.add(7);
						 posicon.add(sm);
						 txt=txt.replaceFirst("B-\\)", "000");
						 posicon2.add(sm+3);
					     break;
					case 20:
						 numicon.add(11);
						 posicon.add(sm);
						 txt=txt.replaceFirst("O:-\\)", "0000");
						 posicon2.add(sm+4);
					     break;
					case 21:
						 numicon.add(14);
						 posicon.add(sm);
						 txt=txt.replaceFirst(":-X", "000");
						 posicon2.add(sm+3);
					     break;
					case 22:
						 numicon.add(15);
						 posicon.add(sm);
						 txt=txt.replaceFirst(":-D", "000");
						 posicon2.add(sm+3);
					     break;
						   
					}
					
			
					rez=true;
				}
		     }while(sm>=0);	
	    }
		
		// Without a match textmess is left as it was, and the false return tells getView to show
		// the raw text.
		if(rez){
			//устанавливаем смайлы
		textmess=new SpannableString(txt);
	     
		for(int i=0;i<numicon.size();i++){
			// Icon number k selects drawable s(k+1), from s1 for 0 to s16 for 15; the first loop
			// only stores numbers 0 to 15.
			switch (numicon.get(i)) { 
			case 0: 
				icon=new ImageSpan(this, R.drawable.s1, ImageSpan.ALIGN_BASELINE);
		        break; 
			case 1:
				icon=new ImageSpan(this, R.drawable.s2, ImageSpan.ALIGN_BASELINE);
			    break;
			case 2:
				icon=new ImageSpan(this, R.drawable.s3, ImageSpan.ALIGN_BASELINE);
	            break;
			case 3:
				icon=new ImageSpan(this, R.drawable.s4, ImageSpan.ALIGN_BASELINE);
			    break; 
			case 4:
				icon=new ImageSpan(this, R.drawable.s5, ImageSpan.ALIGN_BASELINE);
		        break; 
			case 5:
				icon=new ImageSpan(this, R.drawable.s6, ImageSpan.ALIGN_BASELINE);
			    break; 
			case 6:
				icon=new ImageSpan(this, R.drawable.s7, ImageSpan.ALIGN_BASELINE);
		        break; 
			case 7:
				icon=new ImageSpan(this, R.drawable.s8, ImageSpan.ALIGN_BASELINE);
		        break; 
			case 8:
				icon=new ImageSpan(this, R.drawable.s9, ImageSpan.ALIGN_BASELINE);
			    break; 
			case 9:
				icon=new ImageSpan(this, R.drawable.s10, ImageSpan.ALIGN_BASELINE);
			    break; 
			case 10:
				icon=new ImageSpan(this, R.drawable.s11, ImageSpan.ALIGN_BASELINE);
			    break; 
			case 11:
				icon=new ImageSpan(this, R.drawable.s12, ImageSpan.ALIGN_BASELINE);
			    break; 
			case 12:
				icon=new ImageSpan(this, R.drawable.s13, ImageSpan.ALIGN_BASELINE);
		        break; 
			case 13:
				icon=new ImageSpan(this, R.drawable.s14, ImageSpan.ALIGN_BASELINE);
			    break; 
			case 14:
				icon=new ImageSpan(this, R.drawable.s15, ImageSpan.ALIGN_BASELINE);
			    break; 
			case 15:
				icon=new ImageSpan(this, R.drawable.s16, ImageSpan.ALIGN_BASELINE);
			    break;
		   }
			// The span covers start to end exclusive, exactly the zeros written in place of the
			// smile, so the image is drawn over them.
			textmess.setSpan(icon,posicon.get(i), posicon2.get(i), Spannable.SPAN_INTERMEDIATE);   
		}	
	 
	}
		
		return rez;
	}
	
	public void onClickExit(View v) {
		finish();
	}
    //адаптер показа сообщений
   	public class MyAdapter extends BaseAdapter {
   		private LayoutInflater mLayoutInflater;

   		
   		public MyAdapter(Context context) {
   			mLayoutInflater = LayoutInflater.from(context);
   		}

   		@Override
   		public int getCount() {
   			// Row count follows mess.name_t; getView also reads mess.mess_t at the same position,
   			// so that list needs at least as many entries.
   			return mess.name_t.size();
   		}

   		@Override
   		public Object getItem(int position) {
   			// Returns the position itself; rows read their data straight from mess by index.
   			return position;
   		}

   		@Override
   		public long getItemId(int position) {
   			return position;
   		}

   		@Override
   		public View getView(int position, View convertView, ViewGroup parent) {

   			// Reuses a recycled row when the list offers one and inflates a new one only
   			// otherwise.
   			if (convertView == null) {
   			
   				convertView = mLayoutInflater.inflate(R.layout.list_mess, null);
   			}

   			((ImageView) convertView.findViewById(R.id.imageViewIcon)).setImageResource(R.drawable.message);
   			TextView name_mess = (TextView) convertView.findViewById(R.id.name_mess);
   		    name_mess.setText(mess.name_t.get(position));
   			TextView text_mess = (TextView) convertView.findViewById(R.id.text_mess);
   	   		// Reads textmess immediately, since the next row's call would replace it.
   	   		if(settextsmiles(mess.mess_t.get(position))){
   	   			text_mess.setText(textmess);		
   	   		}else{
   	   			text_mess.setText(mess.mess_t.get(position));
   	   		}
   			
   			return convertView;
   		}
   	}
   	
}
