/*
 * Shows the first sheet of the spreadsheet file at addredmess.pfile as a grid and lets the user
 * pick one column and one row of it with two spinners. The pick belongs to the slot given by
 * pod_text.vp, where -1 means the main pick and any other value is an index into the per-slot
 * lists. onCreate copies the picks out of pod_text into local lists, setExcel reads the sheet into
 * the string grid m, and seeExcel redraws the table from m with the picked row and column shaded.
 * Spinner changes only edit the local copies and redraw. The save menu item writes the current
 * slot's pair back into pod_text and finishes with RESULT_OK, while exit finishes without writing.
 */
package com.sms.phone.sms_sending;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class set_excel extends Activity {

	
	
	
	/**
	 * Set by the caller before starting this screen; when true, or when the screen is made anew
	 * (a rotation), onCreate reloads the picks and the sheet, then clears it. The spinner
	 * listeners act only while it is false.
	 */
	public static boolean vhod;
	/**
	 * Main column and row pick as 0-based sheet indexes, with -1 meaning none; used when
	 * pod_text.vp is -1.
	 */
	Integer stroka,stolbec;
	
	TableLayout tableLayout;
	
	/**
	 * Local per-slot copies of the column and row picks, indexed by slot; spinner changes land
	 * here, so pod_text is untouched until save.
	 */
	ArrayList<Integer> nstolp,nstrokp;
	/**
	 * Per-slot 0/1 flags copied from pod_text that choose which variant of the slot image is
	 * shown.
	 */
	ArrayList<Integer> pl,pp;
	/**
	 * Display grid built by setExcel: two header rows and columns in front of the sheet cells,
	 * with null marking an empty cell.
	 */
	String[][]m;
	/**
	 * Number of sheet rows and columns loaded into m, each at most 50.
	 */
	int kstrok,kstol;


	Spinner spinner4,spinner5;
	
	ImageView imageView6;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_excel);
		
		
		tableLayout = (TableLayout)findViewById(R.id.table); 
		tableLayout.setBackgroundColor(Color.parseColor("#000000"));
		
		if (vhod || savedInstanceState != null) {
			pl=new ArrayList<Integer>();
			pp=new ArrayList<Integer>();
			nstolp=new ArrayList<Integer>();
			nstrokp=new ArrayList<Integer>();
			// One loop bound covers all four lists, so pod_text.nstrokp, pl and pp must each hold
			// at least as many entries as pod_text.nstolp.
			for (int i=0;i<pod_text.nstolp.size();i++){
				nstolp.add(pod_text.nstolp.get(i));
				nstrokp.add(pod_text.nstrokp.get(i));
				pl.add(pod_text.pl.get(i));
				pp.add(pod_text.pp.get(i));
			}
			
			stolbec=pod_text.nstolad;
			stroka=pod_text.nstrokad;
			// setExcel must run after the picks are set, since it marks them in the header row and
			// column of m.
			setExcel();
		}
		vhod=false;
 	        
		
		imageView6=(ImageView)findViewById(R.id.imageView54);
		// Slot -1 shows a single image. Slots 0 to 8 choose one of four images from the slot's pl
		// and pp flags (both 0, both 1, pl only, pp only). Any other flag value or slot leaves the
		// image as it is.
		switch (pod_text.vp) {
			case -1:  imageView6.setImageResource(R.drawable.v_1);
			break;
		    case 0:if ((pl.get(0)==0)&&(pp.get(0)==0)) imageView6.setImageResource(R.drawable.p1);
		    if ((pl.get(0)==1)&&(pp.get(0)==1)) imageView6.setImageResource(R.drawable.p1lp);
		    if ((pl.get(0)==1)&&(pp.get(0)==0)) imageView6.setImageResource(R.drawable.p1l);
		    if ((pl.get(0)==0)&&(pp.get(0)==1)) imageView6.setImageResource(R.drawable.p1p);
			break;
		    case 1:if ((pl.get(1)==0)&&(pp.get(1)==0)) imageView6.setImageResource(R.drawable.p2);
		    if ((pl.get(1)==1)&&(pp.get(1)==1)) imageView6.setImageResource(R.drawable.p2lp);
		    if ((pl.get(1)==1)&&(pp.get(1)==0)) imageView6.setImageResource(R.drawable.p2l);
		    if ((pl.get(1)==0)&&(pp.get(1)==1)) imageView6.setImageResource(R.drawable.p2p);
			break;
		    case 2:if ((pl.get(2)==0)&&(pp.get(2)==0)) imageView6.setImageResource(R.drawable.p3);
		    if ((pl.get(2)==1)&&(pp.get(2)==1)) imageView6.setImageResource(R.drawable.p3lp);
		    if ((pl.get(2)==1)&&(pp.get(2)==0)) imageView6.setImageResource(R.drawable.p3l);
		    if ((pl.get(2)==0)&&(pp.get(2)==1)) imageView6.setImageResource(R.drawable.p3p);
			break;
		    case 3:if ((pl.get(3)==0)&&(pp.get(3)==0)) imageView6.setImageResource(R.drawable.p4);
		    if ((pl.get(3)==1)&&(pp.get(3)==1)) imageView6.setImageResource(R.drawable.p4lp);
		    if ((pl.get(3)==1)&&(pp.get(3)==0)) imageView6.setImageResource(R.drawable.p4l);
		    if ((pl.get(3)==0)&&(pp.get(3)==1)) imageView6.setImageResource(R.drawable.p4p);
			break;
		    case 4:if ((pl.get(4)==0)&&(pp.get(4)==0)) imageView6.setImageResource(R.drawable.p5);
		    if ((pl.get(4)==1)&&(pp.get(4)==1)) imageView6.setImageResource(R.drawable.p5lp);
		    if ((pl.get(4)==1)&&(pp.get(4)==0)) imageView6.setImageResource(R.drawable.p5l);
		    if ((pl.get(4)==0)&&(pp.get(4)==1)) imageView6.setImageResource(R.drawable.p5p);
			break;
		    case 5:if ((pl.get(5)==0)&&(pp.get(5)==0)) imageView6.setImageResource(R.drawable.p6);
		    if ((pl.get(5)==1)&&(pp.get(5)==1)) imageView6.setImageResource(R.drawable.p6lp);
		    if ((pl.get(5)==1)&&(pp.get(5)==0)) imageView6.setImageResource(R.drawable.p6l);
		    if ((pl.get(5)==0)&&(pp.get(5)==1)) imageView6.setImageResource(R.drawable.p6p);
			break;
		    case 6:if ((pl.get(6)==0)&&(pp.get(6)==0)) imageView6.setImageResource(R.drawable.p7);
		    if ((pl.get(6)==1)&&(pp.get(6)==1)) imageView6.setImageResource(R.drawable.p7lp);
		    if ((pl.get(6)==1)&&(pp.get(6)==0)) imageView6.setImageResource(R.drawable.p7l);
		    if ((pl.get(6)==0)&&(pp.get(6)==1)) imageView6.setImageResource(R.drawable.p7p);
			break;
		    case 7:if ((pl.get(7)==0)&&(pp.get(7)==0)) imageView6.setImageResource(R.drawable.p8);
		    if ((pl.get(7)==1)&&(pp.get(7)==1)) imageView6.setImageResource(R.drawable.p8lp);
		    if ((pl.get(7)==1)&&(pp.get(7)==0)) imageView6.setImageResource(R.drawable.p8l);
		    if ((pl.get(7)==0)&&(pp.get(7)==1)) imageView6.setImageResource(R.drawable.p8p);
			break;
		    case 8:if ((pl.get(8)==0)&&(pp.get(8)==0)) imageView6.setImageResource(R.drawable.p9);
		    if ((pl.get(8)==1)&&(pp.get(8)==1)) imageView6.setImageResource(R.drawable.p9lp);
		    if ((pl.get(8)==1)&&(pp.get(8)==0)) imageView6.setImageResource(R.drawable.p9l);
		    if ((pl.get(8)==0)&&(pp.get(8)==1)) imageView6.setImageResource(R.drawable.p9p);
			break; 
		} 	 
		
		spinner4 = (Spinner) findViewById(R.id.spinner4); 
		ArrayAdapter<?> adapter4 = ArrayAdapter.createFromResource(this, R.array.fvub4,
				android.R.layout.simple_spinner_item);
		adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner4.setAdapter(adapter4);
		
		spinner5 = (Spinner) findViewById(R.id.spinner5); 
		ArrayAdapter<?> adapter5 = ArrayAdapter.createFromResource(this, R.array.fvub4,
				android.R.layout.simple_spinner_item);
		adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner5.setAdapter(adapter5);
		
		// Spinner position 0 stands for no pick and position p for sheet index p-1, so a stored
		// pick of 3 selects position 4. Both spinners reset to 0 whenever the column pick is -1,
		// whatever the row pick holds.
		if (pod_text.vp==-1) {
			if (stolbec==-1) {
				spinner4.setSelection(0);
				spinner5.setSelection(0);	
			} else {
				spinner4.setSelection(stolbec+1);
				spinner5.setSelection(stroka+1);
			}
		} else {
			if (nstolp.get(pod_text.vp)==-1) {
				spinner4.setSelection(0);
				spinner5.setSelection(0);	
			} else {
				spinner4.setSelection(nstolp.get(pod_text.vp)+1);
				spinner5.setSelection(nstrokp.get(pod_text.vp)+1);
			}
		}
		 
		// Draws the grid once before the listeners are attached, so the first view shows the
		// stored picks.
		seeExcel();
		
		
		spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemSelected,
					int selectedItemPosition, long selectedId) {
				// Maps the position back with the same offset (0 to -1, p to p-1) and stores it
				// for the current slot only. It then redraws so the shaded column follows the
				// choice.
				if (!vhod) {
					if (selectedItemPosition>0) {
						if (pod_text.vp==-1) {
							stolbec=selectedItemPosition-1;
						} else {
							nstolp.set(pod_text.vp, selectedItemPosition-1);
						} 
					} else {
						if (pod_text.vp==-1) {
							stolbec=-1;
						} else {
							nstolp.set(pod_text.vp, -1);
						} 
					}	
					
					seeExcel();	
				}	 
			} 

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		spinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemSelected,
					int selectedItemPosition, long selectedId) {
				// Same mapping as the column spinner, applied to the row pick.
				if (!vhod) {
					if (selectedItemPosition>0) {
						if (pod_text.vp==-1) {
							stroka=selectedItemPosition-1;
						} else {
							nstrokp.set(pod_text.vp, selectedItemPosition-1);
						} 
					} else {
						if (pod_text.vp==-1) {
							stroka=-1;
						} else {
							nstrokp.set(pod_text.vp, -1);
						} 
					}	
					
					seeExcel();	
				}	 
			} 

			@Override
			public void onNothingSelected(AdapterView<?> parent) { 
			}

		});
		
 	}	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_set_excel, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.save) {
			// Save needs both a column and a row; with either spinner at position 0 it only shows
			// a message and the screen stays open.
			if ((spinner4.getSelectedItemPosition()>0)&&(spinner5.getSelectedItemPosition()>0)) {
				if (pod_text.vp==-1) {
					pod_text.nstolad=spinner4.getSelectedItemPosition()-1;
					pod_text.nstrokad=spinner5.getSelectedItemPosition()-1;
				} else {
					// Only the current slot's pair is written back, taken straight from the
					// spinner positions.
					pod_text.nstolp.set(pod_text.vp, spinner4.getSelectedItemPosition()-1);
					pod_text.nstrokp.set(pod_text.vp, spinner5.getSelectedItemPosition()-1);
				}
				setResult(RESULT_OK);
				Toast toast = Toast.makeText(getApplicationContext(), R.string.n65,	Toast.LENGTH_SHORT);
				toast.show();
				this.finish();	 
			} else {
				Toast toast = Toast.makeText(getApplicationContext(), R.string.n64,	Toast.LENGTH_SHORT);
				toast.show();
			}
		} 
		if (id == R.id.exit) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Fills m from the first sheet, capped at 50 rows and 50 columns. Row 0 and column 0 hold
	 * markers, row 1 and column 1 hold 1-based numbers, and sheet cell (r, c) goes to m[r+2][c+2].
	 * On IOException or BiffException the user is told that the file could not be read, and m is
	 * an empty grid of just the header rows and columns.
	 */
	public void setExcel() {
		try {
			File fx= new File(addredmess.pfile); 
			Workbook w = Workbook.getWorkbook(fx);
			Sheet sheet=w.getSheet(0);
			if (sheet.getRows()<=50) {
				kstrok=sheet.getRows();
			} else {
				kstrok=50;
			}
			if (sheet.getColumns()<=50) {
				kstol=sheet.getColumns();
			} else {
				kstol=50;
			}
			

			// The two extra rows and columns hold the markers and the 1-based numbers in front of
			// the sheet cells.
			m=new String[kstrok+2][kstol+2];

			for (int i=0;i<kstrok+2;i++) 
				for (int j=0;j<kstol+2;j++) m[i][j]=null; 

			for (int i=2;i<kstol+2;i++) {
				m[1][i]=Integer.toString(i-1);
				String s="";
				 
				// Marker text for a column is '0' if it is the main pick, followed by the 1-based
				// number of each slot that picks it, in slot order. A column picked as main and by
				// slots 0 and 2 gets '013'.
				if (i-2==stolbec) s="0"; 

				for (int j=0;j<nstolp.size();j++) {
					if (i-2==  nstolp.get(j) ) {
						s=s+Integer.toString(j+1);
					}	
				}		
				m[0][i]=s;			
				
			}
			
			for (int i=2;i<kstrok+2;i++) {
				m[i][1]=Integer.toString(i-1);
				String s="";
				 
				// Rows get their markers the same way, from the row picks.
				if (i-2==stroka) s="0"; 

				for (int j=0;j<nstrokp.size();j++) {
					if (i-2==  nstrokp.get(j) ) {
						s=s+Integer.toString(j+1);
					}	
				}		
				m[i][0]=s;			
				
			}
			
			 
			
			
			for (int i=0;i<kstrok;i++) {
				for (int j=0;j<kstol;j++) { 
					// jxl's getCell takes the column first, then the row.
					if (sheet.getCell(j, i).getContents().length()>0) {
						m[i+2][j+2]=sheet.getCell(j, i).getContents();
					} else {
						m[i+2][j+2]=null;
					} 
				}
			}
			w.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (BiffException e) {
			e.printStackTrace();
		} 
		// Sized for kstrok and kstol of 0, which they still hold when the workbook fails to open,
		// so the loops in seeExcel stay inside m.
		if (m==null) {
			m=new String[2][2];
			Toast.makeText(getApplicationContext(), R.string.n140, Toast.LENGTH_LONG).show();
		}
		
		
	}
	
	/**
	 * Rebuilds the whole table from m on each call, one TextView per cell, shading the picks of
	 * the current slot.
	 */
	public void seeExcel() {
		int stolbecv,strokav;
		if (pod_text.vp==-1) {
			stolbecv=stolbec;
			strokav=stroka;
		} else {
			stolbecv=nstolp.get(pod_text.vp);
			strokav=nstrokp.get(pod_text.vp);
		}
		 
		
		// Old rows are removed first, because the new rows are added at fixed indexes i.
		tableLayout.removeAllViews();
		
		for (int i = 0 ; i< kstrok+2 ; i++) {  

            TableRow tableRow = new TableRow(this);  
            TableRow.LayoutParams param = new TableRow.LayoutParams();     
            for(int j = 0 ; j<kstol+2 ; j++)
            {    
            // Every cell gets a 1-pixel left and bottom margin. Only the first row also gets a top
            // margin and only the last column a right margin, so the black table background shows
            // as single lines between cells.
            if (i>0) {
            	if (j<kstol+2-1) {
 				param.setMargins(1, 0, 0, 1); 
            	} else {
            		param.setMargins(1, 0, 1, 1);
            	}
            } else {
            	if (j<kstol+2-1) {
            		param.setMargins(1, 1, 0, 1); 
            	} else {
            		param.setMargins(1, 1, 1, 1); 
            	}
            }     
            TextView textex=new TextView(this); 
            textex.setLayoutParams(param);
            textex.setTextSize(20);
            textex.setBackgroundColor(Color.parseColor("#ffffff"));	
            String ss=m[i][j];
            
            // The four corner cells (rows and columns 0 and 1) match none of the cases below and
            // keep this blank text.
            textex.setText("                    "); 
            // Marker cells put a space after each character and pad with spaces to 20 characters
            // in all, so '013' becomes '0 1 3 ' plus 14 spaces.
            if (((i==0)&&(j>1)) || ((i>1)&&(j==0))) {
             	textex.setBackgroundColor(Color.parseColor("#A4C2FA")); 
             	String s="";
             	if (ss!=null) {
                 	int k=0;
                 	for(int o=0;o<ss.length();o++) {
                 		s=s+ss.substring(o, o+1)+" ";
                 		k=k+2;
                 	}	
                 	for(int o=0;o<20-k;o++) {
                 		s=s+" ";
                 	}	
                } else {
                	s="                    "; 
                }
                textex.setText(s); 
            } 
            // Number cells get 9 leading spaces and are padded to 20 characters, so '7' becomes 9
            // spaces, '7' and 10 spaces.
            if (((i==1)&&(j>1)) || ((i>1)&&(j==1))) { 
            	textex.setBackgroundColor(Color.parseColor("#A4C2FA")); 
            	ss="         "+ss;
                for(int o=ss.length();o<20;o++) {
                	ss=ss+" ";
                	
                }	
                textex.setText(ss); 
            }
            if ((i>1)&&(j>1)) {
            	textex.setBackgroundColor(Color.parseColor("#ffffff")); 
            	
            	// A cell is shaded green when it lies in the picked row or column. A pick of -1
            	// never matches, because i-2 and j-2 are at least 0 here.
            	if ((i-2==strokav)||(j-2==stolbecv)) {
            		textex.setBackgroundColor(Color.parseColor("#8BCB8D")); 
            	}
            	String s;
            	if (ss!=null) {
            		int k;
                	// Every line break is turned into a space so the cell stays on one line, and
                	// the text is then cut to 20 characters.
                	do {
            			k=ss.indexOf("\n");
            			if (k>=0) {
            				ss=ss.replaceFirst("\n", " ");
            			}
            		} while (k>=0);
                    s=ss;
                	if (s.length()>20) s=s.substring(0, 20);
                } else {
                	s="                    ";    
                }
                textex.setText(s); 
            }
            
            	
           
            
            
            tableRow.addView(textex,j); 
            
            }   
            
             

            tableLayout.addView(tableRow,i); 

        }		 
	}
	/**
	 * Opens the options menu, which gives any view that calls this a route to the save and exit
	 * items.
	 */
	public void onClickMenu(View view) {
		this.openOptionsMenu();
	}
}
