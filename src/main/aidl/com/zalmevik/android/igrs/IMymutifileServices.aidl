package com.zalmevik.android.igrs;

// The multi-screen service, another app on the TV that finds the other devices on the network.
interface IMymutifileServices {
    // Asks for the file list of a device, read afterwards through getXml().
    int setXmlCall(String device);
    String getXml();
    String[] getDevID();
    String[] getDevname();
    int getDevNum();
    String getQRDeivceId();
    String getQRVerification();
}
