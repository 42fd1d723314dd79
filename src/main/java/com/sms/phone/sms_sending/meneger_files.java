/*
 * Shows a directory browser that lists readable subfolders first and then matching files, each
 * group sorted by name without regard to case, and lets the user pick one file. The static viewf
 * selects the mode: in mode 1 it lists .txt, .xls and .vcf files and saves the current folder
 * under "WAY", and in mode 2 it lists only .txt files and uses "WAY1". Folder taps, the two
 * storage buttons and the back button all save the new folder to MainActivity.mSettings and then
 * call setdir. setdir rebuilds the parallel lists ways, names and size, which MyAdapter renders.
 * Tapping a file returns its path as the activity result, and a long press offers to view or
 * delete it.
 */
package com.sms.phone.sms_sending;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class meneger_files extends Activity{

    /**
     * Each settings write gets a new editor from edit() and finishes with apply(), so this field
     * holds no state between writes.
     */
    SharedPreferences.Editor editor;
    RadioButton R1;
    RadioButton R2;
    ListView listView6;
    TextView textView9;
    /**
     * Static mode switch read in onCreate, setdir and the button handlers: 1 means three file
     * types and key "WAY", 2 means .txt only and key "WAY1".
     */
    public static int viewf;
    private MyAdapter mAdapter;
    /**
     * ways, names and size are parallel lists, and index i in each describes the same list row.
     * Folder entries end with "/" in both ways and names and have "none" as their size.
     */
    ArrayList<String> ways;
    ArrayList<String> names;
    ArrayList<String> size;
    /**
     * Staging lists for files only, filled and sorted separately in setdir and then appended after
     * the folders in the main lists.
     */
    ArrayList<String> ways1;
    ArrayList<String> names1;
    ArrayList<String> size1;

    /**
     * Extra key under which the chosen file's full path goes back in the result intent.
     */
    public static final String wfile="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meneger_files);
        R1=(RadioButton) findViewById(R.id.radioButton);
        R2=(RadioButton) findViewById(R.id.radioButton2);
        listView6 = (ListView) findViewById(R.id.listView6);
        textView9=(TextView) findViewById(R.id.textView9);
        mAdapter = new MyAdapter(this);
        ways = new ArrayList<String>();
        names = new ArrayList<String>();
        size = new ArrayList<String>();
        ways1 = new ArrayList<String>();
        names1 = new ArrayList<String>();
        size1 = new ArrayList<String>();
        // Restores the last folder saved for the current mode. With any viewf other than 1 or 2,
        // tway stays empty.
        String tway="";
        switch (viewf){
            case 1:
                tway=MainActivity.mSettings.getString("WAY","");
                break;
            case 2:
                tway=MainActivity.mSettings.getString("WAY1","");
                break;
        }

        File file = new File(tway);
        // A readable saved folder sets the radio buttons by whether it lies under the external
        // storage path. An unreadable or missing one makes the list start at the filesystem root
        // with the first button checked.
        if (file.canRead()) {
            //Проверка пути на внутренюю память или на карту памяти
            if (tway.contains(Environment.getExternalStorageDirectory().getPath())) {
                R1.setChecked(false);
                R2.setChecked(true);
            } else {
                R1.setChecked(true);
                R2.setChecked(false);
            }
        }else{
            tway="/";
            R1.setChecked(true);
            R2.setChecked(false);
        }

        // The adapter is attached before the first setdir call so that its notifyDataSetChanged
        // redraws the list with the loaded entries.
        listView6.setAdapter(mAdapter);
        setdir(tway);

        listView6.setOnItemClickListener(new AdapterView.OnItemClickListener() { // обработка нажатия на элемент списка файлов
            @Override
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
                // A trailing "/" in the name marks a folder. A folder tap saves it for this mode
                // and opens it. A file tap returns its path under the wfile key with RESULT_OK and
                // closes the activity.
                if (names.get(position).toLowerCase().endsWith("/")) {
                    editor = MainActivity.mSettings.edit();

                    switch (viewf){
                        case 1:
                            editor.putString("WAY",ways.get(position));
                            break;
                        case 2:
                            editor.putString("WAY1",ways.get(position));
                            break;
                    }

                    editor.apply();
                    setdir(ways.get(position));
                }else {
                    // Создать интент
                    Intent answerIntent = new Intent();
                    // Положить данные в интент
                    answerIntent.putExtra(wfile, ways.get(position));
                    // Принять результат
                    setResult(RESULT_OK, answerIntent);
                    // Закрываем Activity
                    finish();
                }

            }
        });

        // Long press on a file opens a menu whose items come from R.array.fvub. Index 0 views the
        // file and index 1 asks to delete it.
        listView6.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemClicked, int position,long id) {
                // Folder paths end with "/" because setdir appends one. Returning false leaves the
                // long press on a folder unconsumed, so no menu appears.
                if (ways.get(position).toLowerCase().endsWith("/")) {
                    return false;
                }else {
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(meneger_files.this);

                    // The title and menu items are set only for these three extensions, which are
                    // the only files setdir lists in either mode.
                    if (ways.get(position).toLowerCase().endsWith(".txt")||ways.get(position).toLowerCase().endsWith(".xls")||ways.get(position).toLowerCase().endsWith(".vcf")) {
                        builderSingle.setTitle(R.string.n30)
                                .setIcon(R.drawable.message1)
                                .setItems(R.array.fvub,
                                        new DialogInterface.OnClickListener(){
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // which is the index of the tapped menu item: 0
                                                // opens a viewer and 1 starts deletion.
                                                switch (which) {
                                                    case 0://вывод на экран
                                                        // Each extension has its own viewer. .txt and .vcf
                                                        // go to in-app activities with the path in
                                                        // "wayfile", and .xls is handed to any app that
                                                        // accepts the Excel MIME type; without one the user
                                                        // is told so.
                                                        if(ways.get(position).toLowerCase().endsWith(".txt")) {
                                                            Intent intent = new Intent(meneger_files.this, txt.class);
                                                            intent.putExtra("wayfile", ways.get(position));
                                                            startActivity(intent);
                                                        }
                                                        if(ways.get(position).toLowerCase().endsWith(".vcf")) {
                                                            Intent intent = new Intent(meneger_files.this, vcf.class);
                                                            intent.putExtra("wayfile", ways.get(position));
                                                            startActivity(intent);
                                                        }
                                                        if(ways.get(position).toLowerCase().endsWith(".xls")) {
                                                            File file = new File(ways.get(position));
                                                            Intent openxls = new Intent(Intent.ACTION_VIEW);
                                                            openxls.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
                                                            try {
                                                                startActivity(openxls);
                                                            } catch (ActivityNotFoundException e) {
                                                                Toast.makeText(getApplicationContext(), R.string.n141, Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                        break;
                                                    case 1:
                                                        // Deletion is confirmed in a second dialog. position
                                                        // is captured from the long press, so the path is
                                                        // read from ways only when the user confirms.
                                                        AlertDialog.Builder notice = new AlertDialog.Builder(meneger_files.this);
                                                        notice.setTitle(R.string.h2);
                                                        notice.setIcon(R.drawable.message1);
                                                        notice.setMessage(R.string.n31);
                                                        notice.setPositiveButton(R.string.n10, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                File file = new File(ways.get(position));
                                                                // After a successful delete, the list is reloaded
                                                                // from the folder shown in textView9, which setdir
                                                                // keeps equal to the current folder. A failed delete
                                                                // only shows a message, and the list keeps the
                                                                // entry.
                                                                if (file.delete()) {
                                                                    setdir(textView9.getText().toString());
                                                                    Toast toast = Toast.makeText(getApplicationContext(),R.string.n32, Toast.LENGTH_SHORT);
                                                                    toast.show();
                                                                } else {
                                                                    Toast toast = Toast.makeText(getApplicationContext(),
                                                                    R.string.n33, Toast.LENGTH_SHORT);
                                                                    toast.show();
                                                                }
                                                            }
                                                        });
                                                        // The negative button has an empty handler, so the
                                                        // dialog simply closes and nothing changes.
                                                        notice.setNegativeButton(R.string.n11, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int id) {
                                                            }
                                                        });
                                                        notice.setCancelable(true);
                                                        // Создаем и запускаем диалоговое окно.
                                                        notice.show();
                                                        break;
                                                }
                                            }
                                        });
                    }
                    builderSingle.show();
                }
                // Returning true consumes the long press on a file, so it is not also handled as a
                // tap.
                return true;
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_meneger_files, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The exit item closes the activity without setting a result. The call still falls through
        // to the superclass.
        if (item.getItemId() == R.id.exit) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists dirPath and makes it current. Readable subfolders go into ways, names and size. Files
     * that match the mode go first into the staging lists, are sorted there, and are appended
     * after the folders. A missing or unreadable dirPath gives an empty list instead of failing.
     */
    public void setdir(String dirPath) {

        File f = new File(dirPath);
        File[] files = f.listFiles();
        // listFiles() returns null for unreadable or missing directories
        if (files == null) {
            files = new File[0];
        }

        // The spinner is shown here and dismissed near the end of this same method on the same
        // thread.
        ProgressDialog mProgressDialog = new ProgressDialog(meneger_files.this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.n28));
        mProgressDialog.show();

        // All six lists are cleared first, so entries from the previous folder never mix with the
        // new ones.
        ways.clear();
        names.clear();
        size.clear();

        ways1.clear();
        names1.clear();
        size1.clear();

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                // Folders that cannot be read are left out, so every folder row can be opened.
                if (file.canRead()) {
                    ways.add(file.getPath() + "/");
                    names.add(file.getName() + "/");
                    size.add("none");
                }
            } else {
                String nfile = file.getName();
                // Mode 1 accepts .txt, .xls and .vcf, compared in lower case, so a file named
                // "A.TXT" is listed too.
                if (viewf == 1) {
                    if (nfile.toLowerCase().endsWith(".txt")||nfile.toLowerCase().endsWith(".xls")||nfile.toLowerCase().endsWith(".vcf")) {
                        ways1.add(file.getPath());
                        names1.add(file.getName());
                        // The division is done on long values and truncates before the result
                        // becomes a double. For example, 1,572,864 bytes gives 1536 and then 1,
                        // shown as "1.0 MB ". 500,000 bytes gives 0 MB, then 488, shown as "488.0
                        // KB ". 700 bytes gives 0 and 0 and is shown as "700 B ".
                        double sizef = file.length() / 1024 / 1024;


                        if (sizef < 1) {
                            sizef = file.length() / 1024;
                            if (sizef < 1) {
                                size1.add(Long.toString(file.length()) + " B ");
                            } else {
                                size1.add(Double.toString(sizef) + " KB ");
                            }
                        } else {
                            size1.add(Double.toString(sizef) + " MB ");
                        }

                    }
                }

                // Mode 2 lists only .txt files and uses the same size labels as mode 1.
                if (viewf == 2) {
                    if (nfile.toLowerCase().endsWith(".txt")) {
                        ways1.add(file.getPath());
                        names1.add(file.getName());
                        double sizef = file.length() / 1024 / 1024;

                        if (sizef < 1) {
                            sizef = file.length() / 1024;
                            if (sizef < 1) {
                                size1.add(Long.toString(file.length()) + " B ");
                            } else {
                                size1.add(Double.toString(sizef) + " KB ");
                            }
                        } else {
                            size1.add(Double.toString(sizef) + " MB ");
                        }

                    }
                }
            }
        }

        // сортировка значений по алфавиту
        if (names.size() > 0) {

            // Bubble sort that makes names.size() passes over adjacent pairs. It is quadratic in
            // the number of folders, so large folders take longer to list.
            for (int i = 0; i < names.size(); i++) {
                for (int j = 0; j < names.size() - 1; j++) {
                    String temp1 = names.get(j);
                    String temp2 = names.get(j + 1);

                    temp1 = temp1.toLowerCase();
                    temp2 = temp2.toLowerCase();

                    // Names are compared in lower case, so "b/" sorts after "A/". Names equal
                    // apart from case are not swapped, so their order from listFiles is kept.
                    if (temp1.compareTo(temp2) > 0) {
                        String temp11 = names.get(j);
                        String temp21 = names.get(j + 1);
                        names.set(j, temp21);
                        names.set(j + 1, temp11);

                        // ways and size are swapped at the same indices as names, which keeps the
                        // three lists aligned row by row.
                        String temp12 = ways.get(j);
                        String temp22 = ways.get(j + 1);
                        ways.set(j, temp22);
                        ways.set(j + 1, temp12);

                        String temp13 = size.get(j);
                        String temp23 = size.get(j + 1);
                        size.set(j, temp23);
                        size.set(j + 1, temp13);

                    }
                }
            }
        }

        if (names1.size() > 0) {

            // Same sort for the staged files. ways1 and size1 are swapped along with names1.
            for (int i = 0; i < names1.size(); i++) {
                for (int j = 0; j < names1.size() - 1; j++) {
                    String temp1 = names1.get(j);
                    String temp2 = names1.get(j + 1);

                    temp1 = temp1.toLowerCase();
                    temp2 = temp2.toLowerCase();

                    if (temp1.compareTo(temp2) > 0) {
                        String temp11 = names1.get(j);
                        String temp21 = names1.get(j + 1);
                        names1.set(j, temp21);
                        names1.set(j + 1, temp11);

                        String temp12 = ways1.get(j);
                        String temp22 = ways1.get(j + 1);
                        ways1.set(j, temp22);
                        ways1.set(j + 1, temp12);

                        String temp13 = size1.get(j);
                        String temp23 = size1.get(j + 1);
                        size1.set(j, temp23);
                        size1.set(j + 1, temp13);

                    }
                }
            }

            // Files are appended after the sorted folders, so every folder row comes before every
            // file row.
            for (int i = 0; i < names1.size(); i++) {
                names.add(names1.get(i));
                ways.add(ways1.get(i));
                size.add(size1.get(i));
            }
        }

        // textView9 holds the current folder path. onClickBack and the delete handler read it
        // back, so it must be set on every call.
        textView9.setText(dirPath);
        mProgressDialog.dismiss();

        // The list redraws from the rebuilt lists and scrolls back to the first row.
        mAdapter.notifyDataSetChanged();
        listView6.smoothScrollToPosition(0);
    }

    /**
     * Reads names and size from the enclosing activity by row position. It holds no data of its
     * own, so it always shows the lists from the most recent setdir call.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        public MyAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count comes from names, so ways and size must be at least as long as names.
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row index instead of a row object. Callers look the row up in ways or
            // names.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void getString(int position){
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row's name decides its icon, its label and whether a size is shown.
            String nfile = names.get(position);
            // A recycled row view is reused when one is passed in. Otherwise the row layout is
            // inflated.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.veiwdirfiles , null);
            }

            ImageView image = (ImageView)convertView.findViewById(R.id.imageViewIcon);
            // A folder gets the folder icon. A file gets the icon for its extension. A file with
            // any other extension keeps the image from the recycled view, but setdir lists only
            // these three types.
            if (nfile.toLowerCase().endsWith("/")) {
                image.setImageResource(R.drawable.folder1);
            }else{
                if (nfile.toLowerCase().endsWith(".txt")) {
                    image.setImageResource(R.drawable.txt);
                }
                if (nfile.toLowerCase().endsWith(".xls")) {
                    image.setImageResource(R.drawable.xls);
                }
                if (nfile.toLowerCase().endsWith(".vcf")) {
                    image.setImageResource(R.drawable.vcf);
                }
            }

            TextView nameTextView = (TextView)convertView.findViewById(R.id.name);
            if (nfile.toLowerCase().endsWith("/")) {
                // The trailing "/" that marks a folder is removed before display, so "Music/" is
                // shown as "Music".
                nfile = nfile.substring(0,nfile.length()-1);
                nameTextView.setText(nfile);
            }else{
                nameTextView.setText(names.get(position));
            }

            TextView sizeTextView = (TextView) convertView.findViewById(R.id.size);
            // Folder rows show no size, which hides the "none" placeholder.
            if (names.get(position).toLowerCase().endsWith("/")) {
                sizeTextView.setText("");
            }else{
                sizeTextView.setText(size.get(position));
            }
            return convertView;
        }
    }
    /**
     * Moves to the filesystem root, checks the first storage button and clears the second.
     */
    public void onClickM1(View v)
    {
        R1.setChecked(true);
        R2.setChecked(false);
        editor = MainActivity.mSettings.edit();
        // Jumps to the filesystem root and saves it under the key of the current mode.
        editor.putString(viewf == 2 ? "WAY1" : "WAY","/");
        editor.apply();
        setdir("/");
    }

    public void onClickM2(View v)
    {

        // Without mounted external storage, a notice is shown and the internal-storage button stays
        // checked.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AlertDialog.Builder nameDialog = new AlertDialog.Builder(this);
            nameDialog.setTitle(R.string.h2)
                    .setMessage(R.string.n29)
                    .setCancelable(false)
                    .setNegativeButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = nameDialog.create();
            alert.show();
            R1.setChecked(true);
            R2.setChecked(false);
        } else {
            // With storage mounted, the list moves to the external storage root with a trailing
            // "/" added. This matches the form that onClickBack treats as a top level.
            R1.setChecked(false);
            R2.setChecked(true);
            editor = MainActivity.mSettings.edit();
            editor.putString(viewf == 2 ? "WAY1" : "WAY",Environment.getExternalStorageDirectory().getPath() + "/");
            editor.apply();
            setdir(Environment.getExternalStorageDirectory().getPath() + "/");
        }

    }

    /**
     * Goes up one folder unless the current folder is the root or the mounted external storage
     * root, in which case nothing happens.
     */
    public void onClickBack(View v)
    {
        String way = textView9.getText().toString();
        if ((way.equalsIgnoreCase("/"))||
                (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
                    (way.equalsIgnoreCase(Environment.getExternalStorageDirectory().getPath() + "/")))){
        } else {
            // This relies on the shown path ending with "/", as every path this class writes does.
            // For example, "/data/app/x/" first loses its last character and becomes
            // "/data/app/x", then is cut after its last "/", giving "/data/app/".
            way=way.substring(0,way.length()-1);
            way=way.substring(0,way.lastIndexOf("/")+1);

            // The parent folder is saved under the current mode's key before it is listed, so
            // reopening the browser starts there.
            editor = MainActivity.mSettings.edit();
            switch (viewf){
                case 1:
                    editor.putString("WAY",way);
                    break;
                case 2:
                    editor.putString("WAY1",way);
                    break;
            }

            editor.apply();
            setdir(way);
        }

    }
}
