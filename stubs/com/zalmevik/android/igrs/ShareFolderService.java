/*
 * Every call rescans the share folder, so folders added or removed show up in the next answer;
 * devices are sorted by path. setXmlCall builds the list that getXml returns until the next call.
 */
package com.zalmevik.android.igrs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import java.io.File;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

/**
 * Stand-in for the multi-screen service, another app on the TV that finds the other devices on
 * the network. It serves a share folder instead: each sub-folder is one device, and its files are
 * that device's shared files.
 */
public class ShareFolderService extends IMymutifileServices.Stub {
    public static final String ACTION = "com.zalmevik.android.MY_SERVICE";

    private final File share;
    private final String tvId;
    private final String verification;
    private String xml = "";

    public ShareFolderService(File share, String tvId) {
        this.share = share;
        this.tvId = tvId;
        this.verification = String.format(Locale.ROOT, "%06d", new SecureRandom().nextInt(1000000));
    }

    /** The host's part: makes bindService for ACTION connect to this service. */
    public ShareFolderService bindTo(Application application) {
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION),
                new ComponentName(application.getPackageName(), getClass().getName()), this);
        return this;
    }

    private File[] devices() {
        File[] folders = share.listFiles(File::isDirectory);
        if (folders == null) {
            return new File[0];
        }
        Arrays.sort(folders);
        return folders;
    }

    @Override
    public int getDevNum() {
        return devices().length;
    }

    @Override
    public String[] getDevID() {
        return Arrays.stream(devices()).map(File::getAbsolutePath).toArray(String[]::new);
    }

    @Override
    public String[] getDevname() {
        return Arrays.stream(devices()).map(File::getName).toArray(String[]::new);
    }

    /** Lists the device folder's files; an id that names no folder leaves no list. */
    @Override
    public int setXmlCall(String device) {
        File[] files = new File(device).listFiles(File::isFile);
        if (files == null) {
            xml = "";
            return -1;
        }
        Arrays.sort(files);
        StringBuilder list = new StringBuilder("<filelist>");
        for (File file : files) {
            list.append("<file><type>").append(kind(file.getName()))
                    .append("</type><name>").append(escape(file.getName()))
                    .append("</name><url>").append(escape(file.toURI().toString()))
                    .append("</url><size>").append(file.length()).append("</size></file>");
        }
        xml = list.append("</filelist>").toString();
        return files.length;
    }

    private static String kind(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "mp4": case "mov": case "rmvb": case "mkv": case "avi": case "3gp": case "wmv":
                return "video";
            case "jpg": case "jpeg": case "png": case "gif": case "bmp":
                return "pic";
            case "mp3": case "wav": case "wma": case "aac":
                return "music";
            default:
                return "other";
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public String getXml() {
        return xml;
    }

    @Override
    public String getQRDeivceId() {
        return tvId;
    }

    @Override
    public String getQRVerification() {
        return verification;
    }
}
