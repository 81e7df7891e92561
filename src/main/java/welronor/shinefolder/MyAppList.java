/*
 * Lists and edits the entries kept in the shared StartMenu.myApps string. Entries are separated by
 * ';' and each holds "name,link,attr", where link is a package name or "d" for a folder, and attr
 * names the folder that holds the entry ("root" at top level). myAppListUp filters the string into
 * list rows and into currMyApps, whose order lets a row position find its entry. A tap opens a
 * folder, or launches an app and finishes. A long press stores the entry's fields and opens a menu
 * whose create, rename and delete dialogs rewrite myApps, set saveFlag and refresh the list.
 */
package welronor.shinefolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MyAppList extends Activity{

    myAppListAdapter myAdapter=null;

    ListView my_list;
    Button my_request,my_requestlist,my_updatelist ;
    ArrayList<myAppItem> arItem;

    /**
     * Folder under external storage where urlListLoad looks for .url files.
     */
    String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    String saveFolder = "WELRONOR/Favorites/";
    /**
     * Replaced in onCreate by the "menu_type" extra, which is null when the intent lacks it; used
     * as the attr of placeholder rows.
     */
    String menuType = "content"; //by extra
    int itemType = 0;
    /**
     * Position of the last tapped or long-pressed row.
     */
    int iPosition = 0;
    /**
     * Fields of the last long-pressed entry; rename and delete match an entry by all three, so
     * each must equal the stored text exactly.
     */
    String currName ="n", currLink="d", currAttr="root";
    /**
     * Folder being shown; "root" is the top level, and back from any other folder returns there.
     */
    public String currFolder ="root";
    /**
     * Entries now shown, each followed by ';', in row order, so splitting on ';' and taking the
     * row position gives the row's entry: for "Mail,com.a,root;Tools,d,root;" row 1 is
     * "Tools,d,root".
     */
    public String currMyApps = "";
	private StartMenu mStartMenu;
	/**
	 * Kept in a field so the editor listener, created before the dialog, can dismiss it.
	 */
	private AlertDialog mInputDlg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myapplist);
        menuType = getIntent().getStringExtra("menu_type");

        my_list = (ListView) findViewById(R.id.my_list);

        my_list.setDrawSelectorOnTop(true);
        my_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Splitting currMyApps yields the tapped entry. On the "No data" row currMyApps is
                // empty, so the split gives one empty field, reading field 1 throws, and the catch
                // makes the tap do nothing.
                iPosition = position;
                try{
                    String[] _currArr = currMyApps.split(";");
                    String[] _objArr = _currArr[position].split(",");
                    if(_objArr[1].equals("d")){
                        // The folder's name is the attr its children carry, so listing by it shows
                        // them.
                        currFolder = _objArr[0];
                        myAppListUp(_objArr[0]);
                    }else{
                        // Null when the package is not installed or has no launcher activity; then
                        // its store page is opened through a market URI instead.
                        Intent intentCMD1 = getPackageManager().getLaunchIntentForPackage(_objArr[1]);
                        if(intentCMD1!=null){
                            startActivity(intentCMD1);
                        }else{
                            Intent intentPkg = new Intent(Intent.ACTION_VIEW);
                            intentPkg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentPkg.setData(Uri.parse("market://details?id="+_objArr[1]));
                            startActivity(intentPkg);			}
                        // Finishes after either start, so only a folder tap keeps this screen.
                        finish();
                    }
                }catch(Exception e){
                }

            }
        });

        my_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // On a row that does not split into three fields the catch leaves the fields from
                // an earlier long press, and the menu still opens.
                iPosition = position;
                try{
                    String[] _currArr = currMyApps.split(";");
                    String[] _objArr = _currArr[position].split(",");
                    currName = _objArr[0];
                    currLink = _objArr[1];
                    currAttr = _objArr[2];
                }catch(Exception e){}
                popMenuDlg();
                // Returning true consumes the press so the click listener does not also fire.
                return true;
            }
        });
    }

    /**
     * Appends an entry to myApps, after a ';' unless the list is empty. ',' and ';' separate the
     * fields and the entries, so the name loses them.
     */
    static void addMyApp(String _name, String _link, String _attr) {
        // For example addMyApp("My;App", "com.x", "root") on an empty list leaves
        // "MyApp,com.x,root", and a second call then puts ";" before its entry.
        StartMenu.myApps += (StartMenu.myApps.length()>0 ? ";" : "") + _name.replaceAll("[,;]", "") + "," + _link + "," + _attr;
    }

    /**
     * Rebuilds arItem, currMyApps and a new adapter from the entries whose attr equals _attr,
     * returning true once the adapter is set and false if anything throws. With
     * "Mail,com.a,root;Tools,d,root;Calc,com.b,Tools" and _attr "Tools", only Calc is kept and
     * currMyApps becomes "Calc,com.b,Tools;".
     */
    public boolean myAppListUp(String _attr) {
        boolean result = false;
        try{
            String _listItem = mStartMenu.myApps;
            currMyApps = "";
            arItem = new ArrayList<myAppItem>();
            // A ';' past index 3 means more than one entry; otherwise the string is taken as one
            // entry or as empty.
            if(_listItem.indexOf(";")>3){
                String[] _listItemArr = _listItem.split(";");
                for(String _obj:_listItemArr){
                    String[] _objArr = _obj.split(",");
                    // An entry without its three fields is passed over.
                    if(_objArr.length>2 && _objArr[2].equals(_attr)){
                        String _name = _objArr[0];
                        String _pkg = _objArr[1];
                        String _psub = _objArr[2];
                        // Appended in the same order as arItem so row positions line up with
                        // currMyApps.
                        currMyApps += _obj+";";
                        // The row takes the link first, then the name and the attr.
                        myAppItem mi = new myAppItem(_pkg,_name,_psub);
                        arItem.add(mi);
                    }
                }
            }else{
                // A single entry is shown whatever its attr; one with fewer than three fields
                // throws at field 2, leaving the old adapter and returning false.
                if(_listItem.length()>3 && _listItem.indexOf(",")>1){
                    String[] _objArr = _listItem.split(",");
                    String _name = _objArr[0];
                    String _pkg = _objArr[1];
                    String _psub = _objArr[2];
                    currMyApps += _listItem+";";
                    myAppItem mi = new myAppItem(_pkg,_name,_psub);
                    arItem.add(mi);
                }else{
                    // Placeholder row when the list holds no entry; an empty filter result in the
                    // branch above gets none and shows an empty list.
                    myAppItem mi = new myAppItem("none","No data",menuType);
                    arItem.add(mi);
                }
            }
            myAdapter = new myAppListAdapter(this,R.layout.myappicon,arItem);
            my_list.setAdapter(myAdapter);
            my_list.invalidate();
            result = true;
        }catch(Exception e){}
        return result;
    }

    /**
     * Builds an intent from whichever parts are given: null skips a part, 0 skips the flags, the
     * extra needs a key, and the component uses both names. Returns false when startActivity
     * throws, such as when no activity matches.
     */
    public boolean intentAction2(String _action, int _flags, Uri _data, String _type, String _extra1, String _extra2,
                                 String _component1, String _component2) {
        boolean result = false;
        try{
            Intent intent_cmd = new Intent();
            if(_action!=null) intent_cmd.setAction(_action);
            if(_flags!=0) intent_cmd.addFlags(_flags);
            if(_data!=null) intent_cmd.setData(_data);
            if(_type!=null) intent_cmd.setType(_type);
            if(_extra1!=null) intent_cmd.putExtra(_extra1, _extra2);
            if(_component1!=null) intent_cmd.setComponent(new ComponentName(_component1,_component2));
            startActivity(intent_cmd);
            result = true;
        }catch(Exception e){}
        return result;
    }

    /**
     * Sends the text as a broadcast with action "shine.service.ACCESSIBILITY", under the extra
     * "ttsplay" for flag 0 or "ttsplay_delay" for flag 1; any other flag sends it without text.
     */
    private void playTTS(String _tts, int _flag){
        Intent intent_tts = new Intent();
        intent_tts.setAction("shine.service.ACCESSIBILITY");
        if(_flag==0)	intent_tts.putExtra("ttsplay", _tts.toString());
        else if(_flag==1)	intent_tts.putExtra("ttsplay_delay", _tts.toString());
        getBaseContext().sendBroadcast(intent_tts);
    }

    /**
     * Shows the .url files of the favorites folder as rows, creating the folder when absent.
     * Returns false when external storage is not mounted or a step throws.
     */
    private boolean urlListLoad() {
        boolean result = false;
        try{
            if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){ 
                File urldir = new File(sdPath+"/"+saveFolder);
                if(!urldir.isDirectory()){
                    urldir.mkdirs();
                }
                // only list the .url files
                FilenameFilter filter = new FilenameFilter(){
                    public boolean accept(File dir, String name){
                        return name.endsWith(".url");
                    }
                };
                arItem = new ArrayList<myAppItem>();
                String[] _listArr = urldir.list(filter);
                // File.list returns null on an I/O error, which gets the same "none" row as an
                // empty folder.
                if(_listArr == null || _listArr.length==0){
                    myAppItem mi = new myAppItem("none","none",menuType);
                    arItem.add(mi);
                }else{
                    for(String _item:_listArr){
                        // Drops the four characters of ".url", so "news.url" becomes the row name
                        // "news".
                        myAppItem mi = new myAppItem("none",_item.substring(0, _item.length()-4),menuType);
                        arItem.add(mi);
                    }
                }
                myAdapter = new myAppListAdapter(this,R.layout.myappicon,arItem);
                my_list.setAdapter(myAdapter);
                my_list.invalidate();
                result = true;

            }
        }catch(Exception e){}
        return result;
    }

    /**
     * Opens the web address found in the given file with ACTION_VIEW; the last matching line wins,
     * and with no match the default address is used. Returns true once the activity starts, false
     * on any failure.
     */
    private boolean readURL(String _of) {
        boolean result = false;
        StringBuffer m_szCmd = new StringBuffer();
        File file = new File(_of);
        InputStream is = null;
        try {
            is = new FileInputStream(file);

            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            String _fvalu = "http://www.google.com";
            String _fbuf = null;
            while ((_fbuf = reader.readLine()) != null) {
                if(_fbuf.indexOf("URL=http")==0){
                    _fvalu = _fbuf.substring(4);
                }else if(_fbuf.indexOf("http")==0||_fbuf.indexOf("HTTP")==0){
                    _fvalu = _fbuf;
                }
            }
            isr.close();
            is.close();
            Intent intentCMD = new Intent(Intent.ACTION_VIEW, Uri.parse(_fvalu));
            startActivity(intentCMD);
            return true;
        } catch (Exception e) {
        } catch (Throwable tr) {
        }
        return result;
    }

    //Dialog
    public void __showDialog(String _str){
        // The confirm button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(_str.toString())
                .setPositiveButton(getString(R.string.sys_cnfm), null)
                .show();
    }

    /**
     * Asks before removing the long-pressed entry; yes rewrites myApps, refreshes the folder the
     * entry was in and sets saveFlag.
     */
    public void delItemDlg(String _msg, final int _flag) {
        new AlertDialog.Builder(this)
                .setMessage(_msg)
                .setPositiveButton(getString(R.string.sys_yes),new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // A ';' is put around the string, as the rename does, so the pattern
                        // removes only a whole entry, the first one too, and a folder's last
                        // child also matches ",name;".
                        String _tmp = (";"+mStartMenu.myApps+";").replace(";"+currName+","+currLink+","+currAttr+";", ";");
                        // Children of a deleted folder move to attr "deleted": deleting A from
                        // "A,d,root;B,com.b,A" leaves "B,com.b,deleted".
                        if(currLink.equals("d"))
                            _tmp = _tmp.replace(","+currName+";", ",deleted;");
                        // Strips the added ';' at each end; when nothing is left the string is ";"
                        // and myApps becomes empty.
                        mStartMenu.myApps = _tmp.length()>1 ? _tmp.substring(1,_tmp.length()-1) : "";
                        myAppListUp(currAttr);
                        mStartMenu.saveFlag = 1;
                    }
                })
                .setNegativeButton(getString(R.string.sys_no), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // throw away changes
                    }

                }).show();
    }

    /**
     * Shows a one-line text dialog whose editor action, such as Done, handles the entry: flag 1
     * makes a root folder with that name and flag 2 renames the long-pressed entry. The dialog
     * closes after any action, even a refused name.
     */
    public void inputDlg(String _msg, final int _flag) {

        AlertDialog.Builder _builder = new AlertDialog.Builder(this);
        final EditText inputLine = new EditText(this);

        inputLine.setHint(_msg);
        inputLine.setBackgroundColor(0xe02c2e35);
        inputLine.setTextColor(Color.WHITE);
        inputLine.setTextSize(18f);
        inputLine.setSingleLine(true);
        inputLine.setLines(1);
        inputLine.setFocusable(true);
        inputLine.requestFocus();

        Handler handler = new Handler();
        Runnable r= new Runnable() {
            @Override
            public void run() {
                InputMethodManager mimm = (InputMethodManager) getSystemService(
                        Service.INPUT_METHOD_SERVICE);
                mimm.showSoftInput(inputLine, InputMethodManager.SHOW_IMPLICIT);
            }
        };

        // Shows the soft keyboard 300 ms after the dialog is built, through a handler on this
        // thread.
        handler.postDelayed(r, 300);

        inputLine.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A name loses ',' and ';' as addMyApp stores it, and a name left empty is refused.
                String exetxt = v.getText().toString().replaceAll("[,;]", "");
                if(exetxt.length()==0){
                    playTTS(getString(R.string.least_two_char), 1);
                }else if(_flag==1){ //make folder
                    String _tmp = ";"+mStartMenu.myApps;
                    // A folder with that name under any parent blocks it; the ';' put in front
                    // lets the first entry be checked too.
                    if(_tmp.indexOf(";"+exetxt+",d,")==-1){
                        // New folders always go at root, so folders are one level deep.
                        addMyApp(exetxt, "d", "root");
                        myAppListUp("root");
                        mStartMenu.saveFlag=1;
                    }else{
                        // Speaks, delayed, that the same name already exists.
                        playTTS("이미 같은 이름이 있습니다.", 1);
                    }
                }else if(_flag==2){ //rename the current item
                    String _tmp = ";"+mStartMenu.myApps;
                    // Any entry starting with the new name and a ',' blocks the rename, folders
                    // and apps alike.
                    if(_tmp.indexOf(";"+exetxt+",")==-1){
                        // The ';' added in front lets the first entry match too, and substring(1)
                        // removes it again.
                        mStartMenu.myApps = _tmp.replace(";"+currName+","+currLink+","+currAttr, ";"+exetxt+","+currLink+","+currAttr).substring(1);
                        if(currLink.equals("d")){
                            _tmp = mStartMenu.myApps+";";
                            // A folder's children take the new name: renaming A to C turns
                            // "B,com.b,A;" into "B,com.b,C;", the added ';' letting the last entry
                            // match before it is cut off.
                            _tmp = _tmp.replace(","+currName+";", ","+exetxt+";");
                            mStartMenu.myApps = _tmp.substring(0,_tmp.length()-1);
                        }
                        myAppListUp(currAttr);
                        mStartMenu.saveFlag=1;
                    }else{
                        playTTS("이미 같은 이름이 있습니다.", 1);
                    }
                }

                mInputDlg.dismiss();

                return true;
            }});
        _builder.setView(inputLine);

        mInputDlg = _builder.create();
        mInputDlg.show();
    }

    private void popMenuDlg() {
        // Rows 0 to 2 open the create-folder dialog, the rename dialog and the delete dialog;
        // create works the same whichever row was long-pressed.
        String[] _settinglistarr = {"폴더 만들기", "이름 바꾸기", "삭제", "이동"};
        new AlertDialog.Builder(this)
                .setItems(_settinglistarr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                            if(which==0){
                                inputDlg("폴더 이름을 입력하세요", 1);
                            }else if(which==1){
                                inputDlg("변경할 이름을 입력하세요", 2);
                            }else if(which==2){
                                delItemDlg("항목을 정말 삭제할까요?", 1);
                            }
                        }
                    })
                .show();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CALL) {
            // consume the call key; onKeyUp handles it
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_CALL) {
            // A released call key opens TelLogList with action_type "gettel" in place of the
            // default handling.
            Intent _intent = new Intent(this, TelLogList.class);
            _intent.putExtra("action_type","gettel");
            startActivity(_intent);
            handled = true;

        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means leaving this screen, including to a launched app, ends it.
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume lists the root entries.
        myAppListUp("root");
    }

    @Override
    public void onBackPressed() {
        // At root, back closes; from a folder it lists root again, the only level above a folder.
        if(currFolder.equals("root"))	finish();
        else	{
            myAppListUp("root");
            currFolder = "root";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
