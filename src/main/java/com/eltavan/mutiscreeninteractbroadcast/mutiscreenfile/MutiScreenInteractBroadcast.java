package com.eltavan.mutiscreeninteractbroadcast.mutiscreenfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.eltavan.mutiscreeninteractbroadcast.R;
import com.eltavan.mutiscreeninteractbroadcast.qrcode.mainUI;

/**
 * Start screen with two buttons: one opens the local share browser, the other opens the QR code
 * screen.
 */
public class MutiScreenInteractBroadcast extends Activity{
    private static final String TAG = "MutiScreenInteractBroadcast";
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Button b_qrcode = (Button) findViewById(R.id.qrbtn);
        Button b_share = (Button) findViewById(R.id.sharebtn);
        
        b_share.setOnClickListener(new View.OnClickListener() {
        	  public void onClick(View v){
        		  Log.v(TAG,"------------onEnter local share");
                   Intent intent = new Intent();
                   intent.setClass(MutiScreenInteractBroadcast.this, MutiScreenInteractBrowser.class);
                   startActivity(intent);
        	  }
        	});
        
        b_qrcode.setOnClickListener(new View.OnClickListener() {
      	  public void onClick(View v){
      		  Log.v(TAG,"------------onEnter qrcode");
                 Intent intent = new Intent();
                 intent.setClass(MutiScreenInteractBroadcast.this, mainUI.class);
                 startActivity(intent);
      	  }
      	});
    }
    protected void onDestroy() {
		super.onDestroy();
		// Ending the whole process once the user closes this screen drops all static and singleton
		// state in it, so the next launch starts from a fresh process. A destroy to recreate the
		// screen, after a configuration change, keeps the process.
		if (isFinishing())
			android.os.Process.killProcess(android.os.Process.myPid());
	}
}
