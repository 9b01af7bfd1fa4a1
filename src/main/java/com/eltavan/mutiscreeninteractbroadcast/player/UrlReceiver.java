/*
 * Takes a broadcast carrying a media URL and passes it on by starting another app's activity,
 * chosen by the integer extra "ParaType". Types 2 to 5 build a one-entry play list from
 * "FirstPara" and start a named component directly. Type 6 starts whatever activity answers a
 * custom action, passing both string extras as ids. Any other type, another action, or a missing
 * extras bundle does nothing.
 */
package com.eltavan.mutiscreeninteractbroadcast.player;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.eltavan.mutiscreeninteractbroadcast.mutiscreenfile.HsUtil;

import java.util.ArrayList;

public class UrlReceiver extends BroadcastReceiver {
    private static final String TAG = "URLReceiver ";
    /**
     * Only the push_url action is handled. If "ParaType" is absent, getInt gives 0, which matches
     * no case, so nothing starts.
     */
    @Override

    public void onReceive(Context context, Intent intent) {
        if ("com.zalmevik.phone_pic_show.intent.push_url"
                .equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                Log.e(TAG, "Bundle is null.");
                return;
            }
            int playerType = bundle.getInt("ParaType");
            String firstPara = bundle.getString("FirstPara");
            String secondPara = bundle.getString("SecondPara");

            // Passed on, with a trailing slash, as "directory" only in the video and picture
            // cases.
            String currentPath = "/mnt/NetShareDirs";
            switch (playerType) {
            // Sends play_list with the name that HsUtil.getFileNameFromUrl returns for firstPara,
            // plus url_list with firstPara itself. A play_pos of 0 selects that single entry, and
            // secondPara is only logged.
            case 2: // music
                Log.i(TAG, "ffffffffffff1111111fff");
                Intent intentmusic = new Intent();
                Log.i(TAG, "ffffffffffff222222222ff");
                Bundle bl = new Bundle();
                Log.i(TAG, "ffffffffffff333333333ff");
                String nameStr = HsUtil.getFileNameFromUrl(firstPara);
                Log.i(TAG, "ffffffffffff4444444444ff");
                ArrayList<String> play_list = new ArrayList<String>();
                Log.i(TAG, "ffffffffffff555555555ff");
                ArrayList<String> URL_list = new ArrayList<String>();
                Log.i(TAG, "ffffffffffff666666666666ff");

                play_list.add(nameStr);
                Log.i(TAG, "ffffffffffff777777777777ff");
                URL_list.add(firstPara);
                Log.i(TAG, "ffffffffffff888888888888ff");
                // A receiver's context is not an activity, and Android refuses to start an
                // activity from such a context without NEW_TASK.
                intentmusic.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                int position = 0;

                bl.putStringArrayList("play_list", play_list);
                bl.putStringArrayList("url_list", URL_list);
                bl.putInt("play_pos", position);
                bl.putString("external_way", "url_way");
                Log.i(TAG, "ffffffffffff9999999999999999ff" + firstPara);
                Log.i(TAG, "ffffffffffff9999999999999999ff" + secondPara);
                intentmusic.putExtras(bl);
                Log.i(TAG, "ffffffffffff5qqqqqqqqqqqqqqqqqff");
                intentmusic.setClassName("com.eltavan.hisenseMusic", "com.eltavan.hisenseMusic.Main");
                Log.i(TAG, "ffffffffffff522rrrrrrrrrrff");
                // Only case 6 catches ActivityNotFoundException. Here, and in cases 3 to 5, a
                // missing target component makes the exception leave onReceive.
                context.startActivity(intentmusic);
                Log.i(TAG, "ffffffffffff533rrrrrrrrrrff");
            break;
            // Adds a play_pos_list holding 0 and SINGLE_TOP, so if the player is already on top it
            // gets this intent through onNewIntent instead of a new instance.
            case 3: // video
                Intent intent_video = new Intent();
                Bundle bl1 = new Bundle();
                ArrayList<String>play_list1=new ArrayList<String>();
                ArrayList<String>URL_list1=new ArrayList<String>();
                ArrayList<Integer>play_pos_list=new ArrayList<Integer>();
                String nameStr1 = HsUtil.getFileNameFromUrl(firstPara);
                Log.i(TAG,"movie test sampleuser"+ firstPara);
                play_list1.add(nameStr1);
                URL_list1.add(firstPara);
                play_pos_list.add(0);
                intent_video.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent_video.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                int position1 = 0;
                bl1.putStringArrayList("play_list", play_list1);
                bl1.putIntegerArrayList("play_pos_list", play_pos_list);
                bl1.putInt("play_pos", position1);
                bl1.putString("directory", currentPath + "/");
                bl1.putStringArrayList("url_list", URL_list1);
                bl1.putString("external_way", "url_way");

                intent_video.putExtras(bl1);
                intent_video.setClassName("com.eltavan.hsvideoplayer",
                        "com.eltavan.hsvideoplayer.HSVideoPlayer");
                context.startActivity(intent_video);
            break;
            // Cases 4 and 5 build the same intent for the same picture component, so both ParaType
            // values have the same effect.
            case 4: // picture
                Intent intent_pic = new Intent();
                Bundle bl2 = new Bundle();
                int position2 = 0;
                String nameStr2 = HsUtil.getFileNameFromUrl(firstPara);
                ArrayList<String> play_list2 = new ArrayList<String>();
                ArrayList<String> URL_list2 = new ArrayList<String>();
                play_list2.add(nameStr2);
                URL_list2.add(firstPara);
                intent_pic.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bl2.putStringArrayList("play_list", play_list2);
                bl2.putInt("play_pos", position2);
                bl2.putString("directory", currentPath + "/");
                bl2.putStringArrayList("url_list", URL_list2);
                bl2.putString("external_way", "url_way");


                intent_pic.putExtras(bl2);
                intent_pic.setClassName("com.eltavan.HiPictureShow",
                        "com.eltavan.HiPictureShow.HiPictureShow");
                context.startActivity(intent_pic);
            break;
            case 5: // picture
                Intent intent_pic1 = new Intent();
                Bundle bl3 = new Bundle();
                int position3 = 0;
                String nameStr3 = HsUtil.getFileNameFromUrl(firstPara);
                ArrayList<String> play_list3 = new ArrayList<String>();
                ArrayList<String> URL_list3 = new ArrayList<String>();
                play_list3.add(nameStr3);
                URL_list3.add(firstPara);
                intent_pic1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bl3.putStringArrayList("play_list", play_list3);
                bl3.putInt("play_pos", position3);
                bl3.putString("directory", currentPath + "/");
                bl3.putStringArrayList("url_list", URL_list3);
                // passed in from outside as a URL
                bl3.putString("external_way", "url_way");

                intent_pic1.putExtras(bl3);
                intent_pic1.setClassName("com.eltavan.HiPictureShow",
                        "com.eltavan.HiPictureShow.HiPictureShow");
                context.startActivity(intent_pic1);
            break;
            case 6: // QIYI
                Log.v(TAG,"------QIYI------" + firstPara+secondPara);

                // Implicit intent found by action, not by class name. setFlags replaces any
                // earlier flags before the other two are added. firstPara is sent as "videoId" and
                // secondPara as "albumId".
                Intent i = new Intent("android.intent.qytv.action.MAIN");
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                Bundle mBundle = new Bundle();
                mBundle.putString("videoId", firstPara);
                mBundle.putString("albumId", secondPara);

                i.putExtras(mBundle);
                try {
                    context.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "No app handles " + i.getAction());
                }

                break;
            }

        }

    }
}
