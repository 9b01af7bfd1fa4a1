/*
 * Shows a QR code built from a device ID and a verification code fetched over a bound remote
 * service. onCreate binds the service and registers for surface events; surfaceCreated starts a
 * thread that polls until the service connection arrives, then posts one message to MainHandler on
 * the main looper. The handler pulls both values through setValue, puts them in two text views,
 * encodes them with Qrcode and paints the modules onto the SurfaceView. The volatile threadFlag
 * and myService are shared between the main thread and that polling thread.
 */
package com.eltavan.mutiscreeninteractbroadcast.qrcode;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.eltavan.mutiscreeninteractbroadcast.R;
import com.zalmevik.android.igrs.IMymutifileServices;

public class mainUI extends Activity implements SurfaceHolder.Callback{
	private static final String TAG = "QR mainUI";
	private SurfaceView mSurface;
	private String mDevID=null;	  //device ID
	private String mCode=null;	  //Verification code
	/**
	 * Built while both fields are still null, so Java string concatenation puts the text "null" in
	 * both places; setValue rebuilds it once real values arrive.
	 */
	private String mQRcode="<device><id>"+mDevID+"</id><verifycode>"+mCode+"</verifycode></device>";
	private boolean[][] bEncoding=null;
	MainHandler mMainHandler;
	private SurfaceHolder holder;
	/**
	 * Volatile because the service connection callbacks write it on the main thread while the
	 * polling thread reads it.
	 */
	private volatile IMymutifileServices myService = null;
	Thread mThread=null;
	/**
	 * 1 lets the polling thread keep looping; any other value makes it return on its next check.
	 */
	private volatile int threadFlag=1;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode);
        Log.v(TAG,"------------oncreate");  
        mSurface=(SurfaceView)findViewById(R.id.SurfaceView01); 
		// In onCreate this is the main looper, so handleMessage runs on the UI thread, where
		// findViewById and setText may be called.
		mMainHandler=new MainHandler(Looper.myLooper());
		bEncoding=null;       
		holder=mSurface.getHolder();
		holder.addCallback(this);  
		// Flags 0 omits BIND_AUTO_CREATE, so the connection is only delivered if the service is
		// created by some other means.
		bindService(new Intent("com.zalmevik.android.MY_SERVICE"), serviceConnection, 0); 									
    }       
       
    @Override  
    protected void onResume() {  
        Log.v(TAG,"onResume");      
        super.onResume();  
        threadFlag=1;
    }  

	@Override     
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			{			
				finish();
				break;
			}
		}
		
		// False is returned for every key, including Back after finish(), so default key handling
		// still runs.
		return false;
	}      
    
    @Override  
    protected void onStop() {  
        Log.v(TAG,"onStop");      
        super.onStop();  
    }

    
    @Override  
    protected void onDestroy() {  
        Log.v(TAG,"onDestroy");    
        // Cleared before unbinding so a polling thread still waiting for the service exits instead
        // of posting to a closing activity.
        threadFlag=0;
	    unbindService(serviceConnection);
					  
        super.onDestroy();      
    }  

	/**
	 * Each remote getter has its own try, so a RemoteException on one still lets the other be
	 * fetched; a failed field keeps its previous value. With no service nothing changes, and
	 * mQRcode keeps its old text.
	 */
	public void setValue()
	{
		if(myService==null)
			Log.v(TAG,"service hasn't binded");
		else 
		{
			try 
		  	{
		    	mDevID = myService.getQRDeivceId();
				Log.v(TAG,"----setValue------0000000"+mDevID); 
			} 
		    catch (RemoteException e) 
			{
				Log.v(TAG,"-------setValue-----1111111");
		    	e.printStackTrace();
			}
			
			try 
		  	{
		    	mCode = myService.getQRVerification();
				Log.v(TAG,"-----setValue-------2222222222" +mCode); 
			} 
		    catch (RemoteException e) 
			{
		    	Log.v(TAG,"----setValue--------33333333333");
		    	e.printStackTrace();
			}
		    mQRcode="<device><id>"+mDevID+"</id><verifycode>"+mCode+"</verifycode></device>";
			Log.v(TAG,"-----setValue-------2222222222"+mQRcode);			
		}
	}
	
	
	class MainHandler extends Handler 
	{
	    public MainHandler() 
	    {
	        super();
		}
		public MainHandler(Looper L) 
		{
			super(L);

		}
		
		@Override  
		public void handleMessage(Message nMsg) 
		{				  
			Log.v(TAG,"--enter--handleMessage--------");				
			TextView t_dev = (TextView)findViewById(R.id.TVdev);
			TextView t_code = (TextView)findViewById(R.id.TVcode);						
			// Must run first, since the text views and the encoder read the fields it refreshes.
			setValue();
			t_dev.setText(mDevID);
			t_code.setText(mCode);
			AndroidQREncode(mQRcode,10);
			drawQRCode();			
			Log.v(TAG,"--out--handleMessage--------");				
		}  
	}	


	
    /**
     * Uses error correction level M and byte mode. The version is fixed by the caller; version 10
     * gives a 57 by 57 module matrix (21 + 4 × 9).
     */
    public void AndroidQREncode(String strEncoding,int qrcodeVersion)    
    {    	
		Log.i("lxl", "QREncode");
    	try
    	{	    		
    		//QR code
    		Qrcode qrcode=new Qrcode();
    		Log.i("lxl", "00000000000000");
    		qrcode.setQrcodeErrorCorrect('M');
    		qrcode.setQrcodeEncodeMode('B');
    		Log.i("lxl", "11111111111111");
    		qrcode.setQrcodeVersion(qrcodeVersion);  //[1-40] 40 size of qrcode max

    		byte[] bytesEncoding=strEncoding.getBytes("utf-8");
    		// An empty input leaves bEncoding as it was (null at first), so drawQRCode then draws
    		// nothing.
    		if(bytesEncoding.length>0)
    		{
    			  Log.i("lxl", "22222222222222222");
    			  bEncoding=qrcode.calQrcode(bytesEncoding);    			  
    		}					    		
    	}
    	
    	catch(Exception e)
    	{
            Log.i("lxl", "55555555555555555");
    		e.printStackTrace();
    	}

    }
    
    public void drawQRCode()
    {
		if(bEncoding==null)	
		{
			Log.e("QR mainUI","drawQRCode: no data to draw");
			return;
		}    		
		else
    	{
    		//Draw QR code
    		final int intPaddingx=(440-bEncoding.length*3)/2;
    		final int intPaddingy=10;
			Paint paint;

			Log.i("drawQRCode", "00000000");
			// Returns null if the surface isn't ready; then nothing is drawn.
			Canvas canvas=holder.lockCanvas();
			if(canvas!=null)
			{
				Log.i("drawQRCode", "11111111");
				//draw background rect
				Log.i("drawQRCode", "666666666666666");
				paint = new Paint();		
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.WHITE);
				canvas.drawColor(Color.TRANSPARENT);
	        	// The white backing is 10 px larger than the matrix. With modules offset by 2 px,
	        	// that leaves 2 px of white on the top and left and 8 px on the right and bottom.
	        	final Rect rct=new Rect(intPaddingx,intPaddingy,intPaddingx+bEncoding.length*3+10,intPaddingy+bEncoding.length*3+10);
				canvas.drawRect(rct, paint);	
				
				Log.i("drawQRCode", "333333333");
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.BLACK);
				paint.setStrokeWidth(5);

				Log.i("drawQRCode", "222222222222");
				int iX=0;
				int iY=0;					
				for(int j=0;j<bEncoding.length;j++)
				{
					for(int k=0;k<bEncoding.length;k++)
					{
						// The outer loop walks rows (j, advancing iY) and the inner loop walks
						// columns (k, advancing iX), so the first index is the x position.
						if(bEncoding[k][j])
						{
							final Rect rect=new Rect(iX+intPaddingx+2,iY+intPaddingy+2,iX+intPaddingx+2+3,iY+intPaddingy+2+3);				        	
				        	canvas.drawRect(rect, paint);	
						}
						iX+=3;
					}
					iX=0;
					iY+=3;
				}
				Log.i("drawQRCode", "44444444444444");
				// Without posting, the drawn frame never reaches the screen.
				holder.unlockCanvasAndPost(canvas);
			}
			else
			{				
				Log.e("drawQRCode","error of Canvas");
				return;
			}
    	}
    	
    }
				
	
	/**
	 * Size changes trigger no redraw.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	    Log.i(TAG, "surfaceChanged");
	    
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "surfaceCreated");

		// wait for the service binding, then ask the handler to draw once
		mThread = new Thread()
		   {
		   public void run()
				{		
						// Sleeps 1 ms per pass until onServiceConnected sets myService, then sends
						// message 0 once and leaves the loop.
						for(;;)
						{
							if(threadFlag!=1)
							{
								Log.i(TAG, "thread exit");
								return;  //exit
							}
						   	if(myService==null)
							try {
							    sleep(1);
							} catch (InterruptedException e) {
							    e.printStackTrace();
							}
							
							else
							{
								if(mMainHandler!=null)
							       	mMainHandler.sendEmptyMessage(0);
								else
									Log.e(TAG, "surfaceCreated: mMainHandler is null");
								break;
							}
						}	
						Log.e(TAG, "surfaceCreated: thread run exit");	
						// Stays 0 until onResume sets it back to 1.
						threadFlag=0;
					}
				};
		mThread.start();
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		Log.i(TAG, "surfaceDestroyed");

		
		if(mThread!=null)
		{
			// Only drops the reference; the poll loop is stopped by threadFlag, not here.
			mThread=null;		
		}
		
	}
	private ServiceConnection serviceConnection = new ServiceConnection() {
		 @Override
	     public void onServiceDisconnected(ComponentName name) {
	         Log.v(TAG,"----onServiceDisconnected--------");
	         // Once this is null, setValue only logs and skips the remote calls.
	         myService = null;
	     }

	     @Override
	     public void onServiceConnected(ComponentName name, IBinder service) {
		     Log.v(TAG,"----onServiceConnected--------"); 
	         // asInterface wraps the binder in the AIDL proxy used by setValue.
	         myService = IMymutifileServices.Stub.asInterface(service);
	     }
	};
	
		    
}
