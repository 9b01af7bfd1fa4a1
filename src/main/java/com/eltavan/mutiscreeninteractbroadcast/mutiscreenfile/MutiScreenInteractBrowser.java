/*
 * Shows discovered multi-screen devices in a paged grid of 18 per page, and opens a file browser
 * activity for the device that is clicked. onCreate shows a progress dialog, binds the remote
 * service into the static myService, registers a device-change receiver and starts a timer. That
 * timer posts message 0 to searchHandler every two seconds. When MutiItemFactory reports the
 * search ready, the handler builds the device list, computes totalPages and lastPageCount, and
 * draws page 1; after eight failed polls it offers a retry dialog. Key handling and the receiver
 * change currentPage and then redraw through toGetDeviceGrid.
 */
package com.eltavan.mutiscreeninteractbroadcast.mutiscreenfile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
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

/**
 * @file MutiScreenInteractBrowser.java
 * @brief The MutiScreenInteractBrowser searches multi-screen network
 *        interaction devices, shows them page by page, and opens the file
 *        browser of the device that is clicked
 * 
 */
public class MutiScreenInteractBrowser extends Activity {
	private static final String TAG = "MutiScreenInteractBrowser";

	/**
	 * Static so that the static Aidl wrappers can reach it; it stays null until onServiceConnected
	 * runs. Only GetAidlDevNum checks for null, so the other wrappers need the service to be
	 * connected first.
	 */
	private static IMymutifileServices myService = null;

	private TextView currentPath = null;

	private GridView deviceGrid = null;

	private ProgressDialog progressDialog = null;

	private Timer searchTimer = null;

	/**
	 * onKeyDown hard-codes positions 0-5, 6, 11, 12 and 17, treating a page as three rows of six,
	 * so changing this size means changing those positions too.
	 */
	private final int perPageCount = 18;

	/**
	 * Page count rounded up: for 40 devices, 40 / 18 = 2 full pages plus one partial page, giving
	 * 3.
	 */
	private int totalPages = 0;

	/**
	 * One-based page number; it stays 0 until the first successful search or device change.
	 */
	private int currentPage = 0;

	/**
	 * Device count on the partly filled last page, 0 when every page is full.
	 */
	private int lastPageCount = 0;

	/**
	 * Number of consecutive polls that found the search not ready; it resets on success or after
	 * the eighth.
	 */
	private int searchCount = 0;

	/**
	 * Grid position last selected on the current page; onItemSelected updates it and onKeyDown
	 * reads it to decide when arrow keys cross a page edge.
	 */
	private int selectSave = 0;

	private DeviceChangeReceiver deviceChangeReceiver = new DeviceChangeReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// hide the status bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.multidevicebrowser);
		currentPath = (TextView) findViewById(R.id.devicename);
		deviceGrid = (GridView) findViewById(R.id.deviceGrid);

		createProgressWaitingBar();

		// Flags 0 omit BIND_AUTO_CREATE, so the binding does not start the service itself, and
		// myService is set only once the service connects.
		bindService(new Intent("com.zalmevik.android.MY_SERVICE"),
				serviceConnection, 0);
		// Each device-change broadcast rebuilds the list and returns the grid to page 1.
		registerReceiver(deviceChangeReceiver, new IntentFilter("com.zalmevik.android.DEVICE_CHANGE"));
		createSearchTimer();

	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i(TAG, "onServiceConnected ");
			// asInterface turns the binder into a proxy for IMymutifileServices.
			myService = IMymutifileServices.Stub.asInterface(service);
			if (myService == null) {
				Log.e(TAG, "******************* ");
			}
			Log.i(TAG, "out onServiceConnected " + myService);

		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.i(TAG, "onServiceDisconnected ");
		}
	};

	public static int setAidlXml(String device) throws RemoteException {

		int result = myService.setXmlCall(device);
		Log.i(TAG, "setAidlXml " + result + device);
		return result;
	}

	public static String GetAidlXml() throws RemoteException {
		String result = myService.getXml();
		Log.i(TAG, "GetAidlXml " + result);
		return result;
	}

	public static String[] GetAidlDevID() throws RemoteException {
		Log.i(TAG, "GetAidlDevID ");
		return myService.getDevID();
	}

	public static String[] GetAidlDevName() throws RemoteException {
		Log.i(TAG, "GetAidlDevName ");
		return myService.getDevname();
	}

	public static int GetAidlDevNum() throws RemoteException {
		int devnum = 0;
		if (myService == null) {
			Log.i(TAG, "GetAidlDevNum   myService is null");
		} else {
			devnum = myService.getDevNum();
			Log.i(TAG, "GetAidlDevNum   myService is **********" + devnum);
		}
		return devnum;
	}

	/**
	 * Cancels any earlier timer so that only one is polling. The first poll fires at once and then
	 * every 2000 ms. TimerTask runs on the timer's own thread, so it only posts a message and all
	 * UI work is done in searchHandler.
	 */
	private void createSearchTimer() {
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer = null;
		}
		searchTimer = new Timer();
		TimerTask task = new TimerTask() {

			public void run() {
				Message msg = new Message();
				msg.what = 0;
				searchHandler.sendMessage(msg);
			}
		};
		searchTimer.schedule(task, 0, 2 * 1000);
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may touch views.
	 */
	private Handler searchHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (MutiItemFactory.getInstance().isSearchDeviceReady()) {
					MutiItemFactory.getInstance().createDeviceList();
					searchCount = 0;
					if (searchTimer != null) {
						searchTimer.cancel();
					}
					searchTimer = null;
					progressDialog.cancel();
					// Example: 40 devices gives 40 / 18 = 2, and 40 % 18 = 4 ≠ 0, so totalPages
					// becomes 3 and lastPageCount becomes 4. With 36 devices there are 2 pages and
					// lastPageCount is left as it was.
					totalPages = (MutiItemFactory.getInstance().getDeviceList()
							.size() / perPageCount);
					if (MutiItemFactory.getInstance().getDeviceList().size()
							% perPageCount != 0) {
						totalPages = totalPages + 1;
						lastPageCount = MutiItemFactory.getInstance()
								.getDeviceList().size()
								% perPageCount;
					}

					currentPage = 1;
					toGetDeviceGrid();
				} else {
					searchCount++;
					// Polls come at 0, 2, … 14 seconds, so the eighth failure ends the search
					// about 14 seconds after it started.
					if (searchCount >= 8) {
						if (searchTimer != null) {
							searchTimer.cancel();
						}
						searchTimer = null;
						progressDialog.cancel();
						searchCount = 0;
						// Builds the dialog through onCreateDialog; its confirm button restarts
						// the progress dialog and the timer.
						showDialog(0);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fills the adapter with names for indices from (currentPage - 1) * 18 up to the smaller of
	 * the device count and currentPage * 18. For example, page 3 of 40 devices covers indices 36
	 * to 39. The listeners are replaced on every call, and the arrows are refreshed at the end.
	 */
	private void toGetDeviceGrid() {
		deviceGrid = (GridView) findViewById(R.id.deviceGrid);
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		int deviceCount = MutiItemFactory.getInstance().getDeviceList().size();
		for (int index = (currentPage - 1) * perPageCount; (index < deviceCount)
				&& (index < (currentPage * perPageCount)); index++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("deviceitem",
					MutiItemFactory.getInstance().getDeviceList().get(index)
							.getName());
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.itemdevice, new String[] { "deviceitem" },
				new int[] { R.id.deviceitem });
		deviceGrid.setAdapter(listItemAdapter);
		// The header shows the page's first device, so currentPage must lie between 1 and
		// totalPages. It is skipped when a device change leaves no device.
		if (deviceCount != 0)
			currentPath.setText(MutiItemFactory.getInstance().getDeviceList()
					.get((currentPage - 1) * perPageCount).getName());
		deviceGrid
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int position, long id) {
						Log.d(TAG, "NetDeviceBrowser onItemSelected selected position:"
										+ position + "selectSave" + selectSave);
						// When lastPageCount is 0 every page is full. On the partial last page,
						// only positions below lastPageCount map to a device. The header shows the
						// selected device, and selectSave records its position.
						if (lastPageCount == 0) {
							if ((position >= 0) && (position < perPageCount)) {
								currentPath.setText(MutiItemFactory
										.getInstance()
										.getDeviceList()
										.get((currentPage - 1) * perPageCount
												+ position).getName());
								selectSave = position;
							}
						} else {
							if (currentPage < totalPages) {
								if ((position >= 0)
										&& (position < perPageCount)) {
									currentPath
											.setText(MutiItemFactory
													.getInstance()
													.getDeviceList()
													.get((currentPage - 1)
															* perPageCount
															+ position)
													.getName());
									selectSave = position;
								}
							} else {
								if ((position >= 0)
										&& (position < lastPageCount)) {
									currentPath.setText(MutiItemFactory
											.getInstance()
											.getDeviceList()
											.get((currentPage - 1)
													* perPageCount + position)
											.getName());
									selectSave = position;
								}

							}
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});

		deviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bl = new Bundle();
				// DeviceID is the absolute index into the device list: position 3 on page 2 gives
				// 18 + 3 = 21.
				bl.putInt("DeviceID", (currentPage - 1) * perPageCount
						+ position);
				intent.putExtras(bl);
				intent.setClass(MutiScreenInteractBrowser.this,
						MutiScreenFilesBrowser.class);
				startActivity(intent);
			}
		});
		deviceGrid.requestFocus();
		deviceGrid.requestFocusFromTouch();
		showArrow();
	}

	/**
	 * The up arrow shows when a previous page exists, and the down arrow when currentPage is below
	 * totalPages.
	 */
	private void showArrow() {
		ImageView upArrow = (ImageView) findViewById(R.id.upArrow);
		ImageView downArrow = (ImageView) findViewById(R.id.downArrow);
		if (currentPage > 1) {
			upArrow.setVisibility(View.VISIBLE);
		} else {
			upArrow.setVisibility(View.INVISIBLE);
		}

		if (currentPage >= totalPages) {
			downArrow.setVisibility(View.INVISIBLE);
		} else {
			downArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns false on every path; super.onKeyDown is called only for keys not handled by the
	 * cases below.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (currentPage > 1) {
				// UP turns the page only from the top row (positions 0-5), then selects the first
				// item of the previous page.
				if ((selectSave >= 0) && (selectSave <= 5)) {
					currentPage = currentPage - 1;
					toGetDeviceGrid();
					deviceGrid.setSelection(0);
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (currentPage < totalPages) {
				// DOWN turns the page only from the bottom row (positions 12-17).
				if ((selectSave >= 12) && (selectSave <= 17)) {
					currentPage = currentPage + 1;
					toGetDeviceGrid();
					deviceGrid.setSelection(0);
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// LEFT from position 0 goes to position 17 of the previous page. From 6 or 12 it goes
			// to the last cell of the row above.
			switch (selectSave) {
			case 0:
				if (currentPage > 1) {
					currentPage = currentPage - 1;
					toGetDeviceGrid();
					deviceGrid.setSelection(17);
				}
				break;
			case 6:
			case 12:
				deviceGrid.setSelection(selectSave - 1);
				break;
			default:
				break;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// RIGHT from 5 or 11 goes to the first cell of the next row. From 17 it opens the next
			// page at position 0.
			switch (selectSave) {
			case 5:
			case 11:
				deviceGrid.setSelection(selectSave + 1);
				break;
			case 17:
				if (currentPage < totalPages) {
					currentPage = currentPage + 1;
					toGetDeviceGrid();
					deviceGrid.setSelection(0);
				}
				break;
			default:
				break;
			}
			break;
		case KeyEvent.KEYCODE_PAGE_UP:
			if (currentPage > 1) {
				currentPage = currentPage - 1;
				toGetDeviceGrid();
				deviceGrid.setSelection(0);
			}
			break;
		case KeyEvent.KEYCODE_PAGE_DOWN:
			if (currentPage < totalPages) {
				currentPage = currentPage + 1;
				toGetDeviceGrid();
				deviceGrid.setSelection(0);
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			super.onKeyDown(keyCode, event);
		}

		return false;
	}

	/**
	 * Rebuilds the device list from scratch and recomputes paging, as the search path does. It
	 * also resets lastPageCount first, because a new count that is a multiple of 18 would
	 * otherwise keep a stale value.
	 */
	class DeviceChangeReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			MutiItemFactory.getInstance().clearDeviceList();
			MutiItemFactory.getInstance().createDeviceList();
			totalPages = (MutiItemFactory.getInstance().getDeviceList().size() / perPageCount);
			lastPageCount = 0;
			if (MutiItemFactory.getInstance().getDeviceList().size()
					% perPageCount != 0) {
				totalPages = totalPages + 1;
				lastPageCount = MutiItemFactory.getInstance().getDeviceList()
						.size()
						% perPageCount;
			}
			currentPage = 1;
			toGetDeviceGrid();
			deviceGrid.setSelection(0);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.alert_dialog_icon);
		builder.setTitle(R.string.findnothingdevice);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						createProgressWaitingBar();
						createSearchTimer();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
		return builder.create();
	}

	/**
	 * Each call creates and shows a new dialog. searchHandler and onDestroy cancel only the one
	 * this field refers to.
	 */
	protected void createProgressWaitingBar() {
		if (progressDialog != null) {
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(R.string.searching));
		progressDialog
				.setMessage(getResources().getString(R.string.pleasewait));
		progressDialog.show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops polling, and drops a poll already posted, so searchHandler handles no further
		// message after the activity ends.
		if (searchTimer != null) {
			searchTimer.cancel();
		}
		searchTimer = null;
		searchHandler.removeMessages(0);
		progressDialog.cancel();
		unbindService(serviceConnection);
		unregisterReceiver(deviceChangeReceiver);
		super.onDestroy();
	}

}
