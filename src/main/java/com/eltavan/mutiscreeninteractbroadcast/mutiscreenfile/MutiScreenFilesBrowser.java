/*
 * Browses the media files of one shared device, picked by the "DeviceID" intent extra as an index
 * into the MutiItemFactory singleton's device list. onCreate asks the factory to fetch that
 * device's file XML, shows a progress dialog and starts a timer that posts a poll to searchHandler
 * every 2 seconds. Once the XML is ready, the device's file list is rebuilt, split by extension
 * into all, movie, music and picture lists, and shown 18 items per page in a grid. Keys page
 * through the grid, switch category and carry the selection across page edges, and a click starts
 * an external player with the whole category as its playlist.
 */
package com.eltavan.mutiscreeninteractbroadcast.mutiscreenfile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.eltavan.mutiscreeninteractbroadcast.R;
import com.zalmevik.android.igrs.IMymutifileServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MutiScreenFilesBrowser extends Activity{

	private static IMymutifileServices myService = null;
	private TextView curPath = null;
	private TextView curType = null;
	private GridView fileGrid = null;
	/**
	 * Never changed in this class; it is sent, with "/" appended, as the "directory" extra to the
	 * video and picture players.
	 */
	private String currentPath = "/mnt/NetShareDirs"; // the current path
	private ArrayList<MutiItem> fileList = null; //the list of file
	private ArrayList<MutiItem> movList = null; //the list of movie files
	private ArrayList<MutiItem> musicList = null; //the list of music files
	private ArrayList<MutiItem> picList = null; //the list of image files
	/**
	 * Points at one of the four lists rather than a copy; loadFilesByType picks it from
	 * sel_filetype_flag, and all page and position index math reads it.
	 */
	private ArrayList<MutiItem> currentList = null; //the list of current files
	/**
	 * 0, the starting value, shows the combined list of all three kinds.
	 */
	private int sel_filetype_flag = 0; //1:movie,2:audio,3:image
	private ArrayList<MutiItem> deviceFileList = null;
	/**
	 * Grid position within the page, 0 to 17, of the last selected cell; onKeyDown uses it to find
	 * row and column edges.
	 */
	private int selectSave = 0;
	/**
	 * Ceiling of currentList size over perPageCount, worked out in loadFilesByType; 0 when the
	 * list is empty.
	 */
	private int totalPages = 0;
	/**
	 * One-based; page 1 covers list indices 0 to 17.
	 */
	private int currentPage = 1;
	/**
	 * onKeyDown assumes this fills three rows of six cells: edge positions 0, 5, 6, 11, 12 and 17
	 * are hard-coded there.
	 */
	private int perPageCount = 18;
	private ProgressDialog progressDialog = null;
	private Timer searchTimer = null;
	/**
	 * Counts polls that found the XML not ready; reset to 0 on success and on giving up, so a
	 * retry starts a fresh count.
	 */
	private int searchCount = 0;
	private int deviceID = 0;
	private DeviceChangeReceiver deviceChangeReceiver = new DeviceChangeReceiver();


	/**
	 * Created on the main thread, so polls sent from the Timer thread run here, where touching the
	 * dialog and grid is allowed.
	 */
	private Handler searchHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(MutiItemFactory.getInstance().checkFileXMLReady()){
					searchCount = 0;
					if(searchTimer != null){
						// Stops further polls before the grid is built, so the list is built only
						// once per search.
						searchTimer.cancel();
					}
					searchTimer = null;
					progressDialog.cancel();
					toGetFileGrid(deviceID);
				}else{
					searchCount++;
					// give up after 8 polls
					if(searchCount >= 8){
						if(searchTimer != null){
							searchTimer.cancel();
						}
						searchTimer = null;
						progressDialog.cancel();
						searchCount = 0;
						// Shows the alert from onCreateDialog, whose buttons either restart the
						// search or close the browser.
						showDialog(0);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); //hide the status bar
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.multifilebrowser);
		curPath = (TextView)this.findViewById(R.id.filename);
		curType = (TextView)this.findViewById(R.id.filetype);
		//default type ALL
		fileList = new ArrayList<MutiItem>();
		movList = new ArrayList<MutiItem>();
		musicList = new ArrayList<MutiItem>();
		picList = new ArrayList<MutiItem>();
		fileGrid = (GridView)findViewById(R.id.fileGrid);
		showCurType();

		Bundle extra = getIntent().getExtras();
		// getInt returns 0 if the key is absent, which selects the first device.
		deviceID = extra.getInt("DeviceID");
		DeviceItem tmp = (DeviceItem) MutiItemFactory.getInstance().getDeviceList().get(deviceID);
		// Starts fetching the device's file XML; readiness is only checked later by the polls.
		MutiItemFactory.getInstance().getXMLFile(tmp);
		// Unregistered in onDestroy.
		registerReceiver(deviceChangeReceiver, new IntentFilter("com.zalmevik.android.DEVICE_CHANGE"));
		createProgressWaitingBar();
		// The dialog is shown before polling starts, so searchHandler always has a dialog to
		// cancel.
		createSearchTimer();
	}

	private void createSearchTimer(){
		// Cancelling the previous timer keeps a retry from leaving two timers polling at once.
		if(searchTimer != null){
			searchTimer.cancel();
			searchTimer = null;
		}
		searchTimer = new Timer();
		TimerTask task = new TimerTask(){
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				searchHandler.sendMessage(msg);				
			}
		};
		// A delay of 0 makes the first poll run right away, then every 2000 ms.
		searchTimer.schedule(task, 0 , 2000);
	}

	protected void createProgressWaitingBar(){
		if(progressDialog != null){
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(this.getResources().getString(R.string.searching));
		progressDialog.setMessage(this.getResources().getString(R.string.pleasewait));	
		progressDialog.show();
	}

	protected Dialog onCreateDialog(int id){
		// Builds the same no-files alert for any id; confirm restarts the progress dialog and
		// polling, cancel closes the browser.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.alert_dialog_icon);
		builder.setTitle(R.string.nofiles);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				createProgressWaitingBar();
				createSearchTimer();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});
		return builder.create();
	}

	//show current file type
	private void showCurType(){
		// A flag outside 0 to 3 leaves the label as it was.
		switch(sel_filetype_flag){
		case 0:
			curType.setText(this.getResources().getString(R.string.typeall));
			break;
		case 1:
			curType.setText(this.getResources().getString(R.string.typemovie));
			break;
		case 2:
			curType.setText(this.getResources().getString(R.string.typemusic));
			break;
		case 3:
			curType.setText(this.getResources().getString(R.string.typepicture));
			break;
		}
	}

	private void toGetFileGrid(int deviceID){	
		DeviceItem tmp = (DeviceItem) MutiItemFactory.getInstance().getDeviceList().get(deviceID);
		// Drops the device's old list so createFileList builds it fresh from the new XML.
		if(tmp.getFileList() != null){
			tmp.getFileList().clear();
			tmp.setFileList(null);
		}
		MutiItemFactory.getInstance().createFileList(tmp,deviceID);
		deviceFileList = tmp.getFileList();
		// A null list and an empty list lead to the same alert, whose only button closes the
		// browser.
		if(deviceFileList == null){
			new AlertDialog.Builder(MutiScreenFilesBrowser.this)
			.setTitle(getResources().getString(R.string.notice))
			.setMessage(getResources().getString(R.string.nofiles))
			.setPositiveButton(getResources().getString(R.string.backkey),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					finish();
				}
			}).create().show();
		}else if(deviceFileList.isEmpty()){
			new AlertDialog.Builder(MutiScreenFilesBrowser.this)
			.setTitle(getResources().getString(R.string.notice))
			.setMessage(getResources().getString(R.string.nofiles))
			.setPositiveButton(getResources().getString(R.string.backkey),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					finish();
				}
			}).create().show();
		}else{
			fillNameList(deviceFileList);
			loadFilesByType();			
		}
	}

	/**
	 * Each item is tested against the Video, then Audio, then Picture extension arrays; the first
	 * match wins, so it lands in fileList and one category list, and an item matching none is left
	 * out of all four.
	 */
	private void fillNameList(ArrayList<MutiItem> deviceFileList){
		fileList.clear();
		movList.clear();
		musicList.clear();
		picList.clear();

		for(int i=0;i<deviceFileList.size();i++){
			MutiItem temp = deviceFileList.get(i);
			if(checkInStringArray(temp.getExtendName(),getResources().getStringArray(R.array.Video))){
				fileList.add(temp);
				movList.add(temp);
			}else if(checkInStringArray(temp.getExtendName(),getResources().getStringArray(R.array.Audio))){
				fileList.add(temp);
				musicList.add(temp);
			}else if(checkInStringArray(temp.getExtendName(),getResources().getStringArray(R.array.Picture))){
				fileList.add(temp);
				picList.add(temp);
			}
		}

	}

	/**
	 * This compares the whole lowercased extension for equality. Array entries match only if they
	 * are lowercase.
	 */
	public boolean checkInStringArray(String extension, String[] extensions){
		for(String anExtension : extensions){
			// A null extension throws NullPointerException here; an empty array returns false.
			if(extension.toLowerCase().equals(anExtension))
				return true;
		}
		return false;
	}	

	private void loadFilesByType(){

		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		int i;
		switch(sel_filetype_flag){
		case 0:
			currentList = fileList;
			break;
		case 1:
			currentList = movList;
			break;
		case 2:
			currentList = musicList;
			break;
		case 3:
			currentList = picList;
			break;
		}

		// Ceiling division: 40 items give 40 / 18 = 2 with remainder 4, so 3 pages; 36 items give
		// exactly 2; 0 items give 0.
		totalPages =  currentList.size() / perPageCount;
		if(currentList.size() % perPageCount != 0){
			totalPages++;
		}

		// Takes one page's slice: page 3 of 40 items covers indices 36 to 39, stopping at the list
		// size before the page end of 54.
		for (i = (currentPage - 1) * perPageCount; i < currentList.size() && i < currentPage * perPageCount; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();			
			// The icon follows the item's own type code, not the category list it came from.
			switch (currentList.get(i).getType()) {
			case 0:
				map.put("filesicon", R.drawable.computer);
				break;
			case 1: //video
				map.put("filesicon", R.drawable.movie);
				break;
			case 2: //music
				map.put("filesicon", R.drawable.music);
				break;
			case 3: //image
				map.put("filesicon", R.drawable.picture);
				break;
			}
			map.put("filesitem", currentList.get(i).getName());
			listItem.add(map);
		}

		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem, R.layout.itemfile,
				new String[] { "filesicon", "filesitem" }, new int[] { R.id.filesicon,R.id.filesitem});
		fileGrid.setAdapter(listItemAdapter);
		// On an empty list nothing is read, so the label keeps its old text.
		if(!currentList.isEmpty())
			curPath.setText(HsUtil.getFileNameFromUrl((currentList.get((currentPage - 1) * perPageCount).getURL())));
		fileGrid.setOnItemSelectedListener(
				new GridView.OnItemSelectedListener(){

					public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
						// position is within the page, so the page offset is added to get
						// the list index. selectSave keeps the position for key navigation.
						curPath.setText(HsUtil.getFileNameFromUrl((currentList.get((currentPage - 1) * perPageCount + position).getURL())));
						selectSave = position;
					}

					public void onNothingSelected(AdapterView<?> adapterView) {


					}

				});
		fileGrid.setOnItemClickListener(
				new GridView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> adapterView, View view,
							int position, long id) {
						// The list index is the page offset plus the cell position: cell 4 on page
						// 2 is index 22. Type 0 matches no case, so clicking it does nothing.
						switch(currentList.get((currentPage - 1) * perPageCount + position).getType()){
						case 1: //video
							int play_pos = 0;
							Intent intent = new Intent();
							Bundle bl = new Bundle(); 
							ArrayList<String> play_list = new ArrayList<String>();
							ArrayList<String> URL_list = new ArrayList<String>();
							ArrayList<Integer> play_pos_list = new ArrayList<Integer>();
							// Builds the playlist from the whole movie list, not just the shown
							// page, keeping only items whose type is 1; play_pos ends at the last
							// entry whose name equals the clicked one, so with duplicate names the
							// later one wins.
							for(int i = 0; i < movList.size(); i++){
								if(movList.get(i).getType()==1){
									play_list.add(movList.get(i).getName());
									URL_list.add(movList.get(i).getURL());
									// One 0 per video, kept parallel to play_list.
									play_pos_list.add(0);
									if(movList.get(i).getName().
											equals(currentList.get((currentPage - 1) * perPageCount + position).getName())){
										play_pos = play_list.size() - 1;
									}															
								}
							}
							bl.putStringArrayList("play_list",play_list);
							bl.putIntegerArrayList("play_pos_list", play_pos_list);
							bl.putInt("play_pos", play_pos);
							bl.putString("directory", currentPath + "/");
							bl.putStringArrayList("url_list", URL_list);
							bl.putString("external_way", "url_way");
							intent.putExtras(bl); 
							// The player is started by explicit package and class name.
							intent.setClassName("com.eltavan.hsvideoplayer","com.eltavan.hsvideoplayer.HSVideoPlayer");
							startActivity(intent);
							break;
						case 2: //music
							// Unlike video and pictures, the music player gets no "directory"
							// extra, and unlike video it gets no "play_pos_list".
							play_pos = 0;
							intent = new Intent();
							bl = new Bundle(); 
							play_list = new ArrayList<String>();
							URL_list = new ArrayList<String>();
							for(int i = 0; i < musicList.size(); i++){
								if(musicList.get(i).getType()==2){
									play_list.add(musicList.get(i).getName());
									URL_list.add(musicList.get(i).getURL());									
									if(musicList.get(i).getName().
											equals(currentList.get((currentPage - 1) * perPageCount + position).getName())){
										play_pos = play_list.size() - 1;
									}															
								}
							}
							bl.putStringArrayList("play_list",play_list);
							bl.putStringArrayList("url_list", URL_list);
							bl.putInt("play_pos",play_pos);
							bl.putString("external_way", "url_way");
							intent.putExtras(bl); 
							intent.setClassName("com.eltavan.hisenseMusic","com.eltavan.hisenseMusic.Main");
							startActivity(intent);					
							break;
						case 3: //image
							play_pos = 0;
							intent = new Intent();
							bl = new Bundle(); 
							play_list = new ArrayList<String>();
							URL_list = new ArrayList<String>();
							for(int i = 0; i < picList.size(); i++){
								if(picList.get(i).getType()==3){							
									play_list.add(picList.get(i).getName());
									URL_list.add(picList.get(i).getURL());								

									if(picList.get(i).getName().
											equals(currentList.get((currentPage - 1) * perPageCount + position).getName())){
										play_pos = play_list.size() - 1;
									}															
								}
							}
							bl.putStringArrayList("play_list",play_list);
							bl.putInt("play_pos",play_pos);
							bl.putString("directory", currentPath + "/");
							bl.putStringArrayList("url_list", URL_list);
							bl.putString("external_way", "url_way");
							intent.putExtras(bl); 
							intent.setClassName("com.eltavan.HiPictureShow","com.eltavan.HiPictureShow.HiPictureShow");
							startActivity(intent);							
							break;						
						}

					}

				});
		showArrow();
	}

	//set the up or down arrow
	private void showArrow(){

		ImageView upArrow = (ImageView) findViewById(R.id.upArrow);
		ImageView downArrow = (ImageView) findViewById(R.id.downArrow);

		// With totalPages 0 for an empty list, page 1 shows neither arrow.
		if (currentPage > 1) // can be paged up
		{
			upArrow.setVisibility(View.VISIBLE);
		} 
		else {
			upArrow.setVisibility(View.INVISIBLE);
		}
		if (currentPage >= totalPages) // cannot be paged down
		{
			downArrow.setVisibility(View.INVISIBLE);
		} 
		else {
			downArrow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every page change here reloads the grid through loadFilesByType, which also updates the
		// arrows and listeners.
		switch (keyCode) {
		case 115: // page up
			if (currentPage > 1) // can be paged up
			{
				currentPage--;
				loadFilesByType();
				// Each page change puts the selection on the first cell of the new page.
				fileGrid.setSelection(0);
			}
			break;
		case 116: // page down
			if (currentPage < totalPages) // can be paged down
			{
				currentPage++;
				loadFilesByType();
				fileGrid.setSelection(0);
			}
			break;
		case 113: // switch file type
			sel_filetype_flag++;
			// Each press steps the flag up by one. It wraps back to 0 after 3, the last category.
			if(sel_filetype_flag >= 4){
				sel_filetype_flag = 0;
			}			
			// A new category starts from its first page, since the old page number may exceed its
			// page count.
			currentPage = 1;
			showCurType();
			loadFilesByType();
			fileGrid.setSelection(0);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			switch(selectSave){
			case 0:
				if (currentPage > 1) // can be paged up
				{
					currentPage--;
					loadFilesByType();
					// Goes to the last cell of the previous page; that page is always full,
					// because only the last page can hold fewer than 18.
					fileGrid.setSelection(17);				
				}
				break;
			case 6:
			case 12:
				// From the first cell of the second or third row, moves to the last cell of the
				// row above: 6 goes to 5.
				fileGrid.setSelection(selectSave - 1);
				break;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			switch(selectSave){
			case 5:
			case 11:
				// From the last cell of the first or second row, moves to the first cell of the
				// next row unless that cell is the list's final item: with 12 items on page 1,
				// position 11 is index 11 = size - 1, so nothing moves.
				if((currentPage - 1) * perPageCount + selectSave != currentList.size() - 1)
					fileGrid.setSelection(selectSave + 1);
				break;
			case 17:
				if (currentPage < totalPages) // can be paged down
				{
					currentPage++;
					loadFilesByType();					
					fileGrid.setSelection(0);
				}
				break;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			// perPageCount / 3 - 1 is 5, so only positions 0 to 5, the top row, page up.
			if (currentPage > 1 && selectSave >= 0 && selectSave <= perPageCount / 3 - 1){
				currentPage--;
				loadFilesByType();			
				fileGrid.setSelection(0);
			}			
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// perPageCount * 2 / 3 is 12, so only positions 12 to 17, the bottom row, page down.
			if (currentPage < totalPages && selectSave >= perPageCount * 2 / 3 && selectSave <= perPageCount - 1){
				currentPage++;
				loadFilesByType();				
				fileGrid.setSelection(0);
			}			
			break;
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		case 36:
			finish();
			break;
		default:
			super.onKeyDown(keyCode, event);
			break;
		}
		// Returns false for every key, including ones handled above.
		return false;
	}

	/**
	 * On the device-change broadcast, the factory's device list is rebuilt and the browser closes,
	 * since deviceID indexes the old list.
	 */
	class DeviceChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			fileList.clear();
			movList.clear();
			picList.clear();
			musicList.clear();
			MutiItemFactory.getInstance().clearDeviceList();
			MutiItemFactory.getInstance().createDeviceList();
			finish();
		}
	}

	protected void onPause()
	{
		super.onPause();
	}

	protected void onDestroy(){
		// Stops polling, and drops a poll already posted, so searchHandler touches no dialog or
		// grid of the ended browser.
		if(searchTimer != null){
			searchTimer.cancel();
		}
		searchTimer = null;
		searchHandler.removeMessages(0);
		// Pairs with the registration in onCreate.
		unregisterReceiver(deviceChangeReceiver);
		super.onDestroy();
	}

}
