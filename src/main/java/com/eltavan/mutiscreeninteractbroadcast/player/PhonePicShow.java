/*
 * Shows one picture fetched over HTTP and lets the user rotate it by quarter turns, grow or shrink
 * it in fixed steps, and go back to the downloaded original. onStart loads the URL from the
 * launching intent. Later URLs arrive through the static setUrl, which stores the URL and releases
 * a semaphore that a background thread waits on. That thread downloads the image into the shared
 * static bitmaps and posts to a handler created on the UI thread, which redraws it. Every download
 * passes through one data file on disk, and each edit button transforms the current bitmap rather
 * than the original.
 */
package com.eltavan.mutiscreeninteractbroadcast.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.eltavan.mutiscreeninteractbroadcast.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Semaphore;

/**
 * Description : Shows a picture pushed by URL and lets the user rotate and zoom it.
 * 
 * */
public class PhonePicShow extends Activity implements View.OnClickListener {
    private final boolean m_needStartActivity = true;
    private final String TAG = "PhonePicShow";
    private ImageView m_imgView;
    /**
     * Bitmap on screen now. Each rotate or zoom replaces it with a new transformed copy, so edits
     * build on each other; for example, two right turns give a half turn. It is static so the
     * download thread and the UI thread share it.
     */
    private static Bitmap m_bmp = null;
    /**
     * Bitmap as last downloaded, which restore returns to. It is only updated on a successful
     * download, so after a failed download it keeps the previous picture.
     */
    private static Bitmap m_orgBmp = null;
    public final static int STATUS_STOPPED = 0;
    public final static int STATUS_STARTED = 1;
    /**
     * Becomes STARTED only at the end of an onStart that found a URL, and STOPPED in onStop; other
     * code reads it through getCurStatus.
     */
    private static int m_status;
    /**
     * Each download is written here in full and then decoded back from here, so every download
     * overwrites the last one. Because readBmpFromUrl is synchronized, the UI thread and the
     * download thread of one activity never write the file at the same time.
     */
    private final String m_dataFile = "/data/data/com.eltavan.mutiscreeninteractbroadcast/PhoePicShow.data";
    /**
     * Replaced in every onCreate. It is static so the download thread can post to it.
     */
    private static RefreshImageHandler m_refreshHandler = null;
    private static String m_urlStr = null;
    /**
     * Set by setUrl before it releases a permit, and cleared by the download thread before it
     * fetches.
     */
    private static boolean m_urlChanged = false;
    /**
     * Created with zero permits in onCreate, so setUrl may only be called after onCreate has run;
     * before that this field is null. Each accepted setUrl adds one permit, and each pass of
     * DrawUrlThread takes one.
     */
    private static Semaphore m_semp = null;
    private DrawUrlThread m_drawUrlThread = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_youpoo);
        Log.i(TAG, "I am onCreate.");

        View rotateRightBtn = findViewById(R.id.rotateRightBtn);
        rotateRightBtn.setOnClickListener(this);
        View rotateLeftBtn = findViewById(R.id.rotateLeftBtn);
        rotateLeftBtn.setOnClickListener(this);
        View zoomOutBtn = findViewById(R.id.zoomOutBtn);
        zoomOutBtn.setOnClickListener(this);
        View zoomInBtn = findViewById(R.id.zoomInBtn);
        zoomInBtn.setOnClickListener(this);
        View restoreBtn = findViewById(R.id.restoreBtn);
        restoreBtn.setOnClickListener(this);

        m_imgView = (ImageView) this.findViewById(R.id.imgView);
        // Built on the UI thread, so the handler is bound to that thread's looper and redraws
        // posted from the download thread run there.
        m_refreshHandler = new RefreshImageHandler();
        Log.i(TAG, "Will create thread.");
        // With zero permits, the thread blocks at its first acquire until setUrl supplies a
        // permit.
        m_semp = new Semaphore(0);
        m_drawUrlThread = new DrawUrlThread();
        m_drawUrlThread.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "I am onStart.");
        // Only the launching intent's "Url" extra is read here, and it is never copied into
        // m_urlStr, so a later setUrl with that same URL still counts as a change.
        Bundle bundle = getIntent().getExtras();

        if (bundle == null) {
            Log.e(TAG, "Bundle is null.");
            return;
        }

        String urlStr = bundle.getString("Url");

        if (urlStr == null) {
            Log.e(TAG, "Url is null.");
            return;
        }
        Log.i(TAG, "Url is:" + urlStr);
        // Up to three attempts. If all three fail, m_bmp stays null, drawImage only logs, and
        // m_orgBmp keeps its earlier value.
        for (int i = 0; i < 3; ++i) {
            m_bmp = readBmpFromUrl(urlStr);

            if (m_bmp != null) {
                m_orgBmp = m_bmp;
                break;
            }

            Log.i(TAG, "Fail to get image from url, try again.\n");
        }

        // Runs on the UI thread after the download, which blocks until readBmpFromUrl returns.
        drawImage();
        m_status = STATUS_STARTED;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "I am onStop.");
        m_status = STATUS_STOPPED;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "I am onDestroy.");
        // Either blocking point in DrawUrlThread, the acquire or the 500 ms sleep, turns the
        // interrupt into a return, so the thread ends wherever it is waiting.
        m_drawUrlThread.interrupt();
    }

    /**
     * Ignores what the message holds: any message simply redraws whatever m_bmp holds at that
     * moment.
     */
    class RefreshImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            drawImage();
        }
    }

    public static int getCurStatus() {
        return m_status;
    }

    /**
     * Only a non-null URL that differs from the stored one triggers a download, and a repeat is
     * ignored. Since m_urlStr starts as null, the first URL always counts as a change. Each
     * accepted change stores the URL, sets the flag, and releases exactly one permit.
     */
    public static void setUrl(String newUrlStr) {
        if (newUrlStr == null) {
            Log.e("PhonePicShow", "Url string is null.");
        } else {
            if (m_urlStr != null) {
                if (!m_urlStr.equals(newUrlStr)) {
                    Log.i("PhonePicShow", "setUrl():Url changed." +
                                           "m_urlStr:" + m_urlStr + ", newUrlStr:" + newUrlStr);
                    m_urlStr = newUrlStr;
                    m_urlChanged = true;
                    m_semp.release();
                } else {
                    Log.i("PhonePicShow", "Url is same");
                }
            } else {
                Log.i("PhonePicShow", "setUrl():Url changed." +
                                       "m_urlStr:" + m_urlStr + ", newUrlStr:" + newUrlStr);
                m_urlStr = newUrlStr;
                m_urlChanged = true;
                m_semp.release();
            }
        }
    }

    /**
     * Waits for a permit and then checks the flag once per permit. If two setUrl calls land before
     * the thread wakes, for example A and then B, there are two permits and m_urlStr is B. The
     * first pass downloads B and clears the flag, and the second pass finds the flag false and
     * sleeps 500 ms.
     */
    private class DrawUrlThread extends Thread {
        private static final int REFRESH = 0x00;

        public void run() {
            super.run();

            while (true) {
                try {
                    Log.i(TAG, "Before wait sem.");
                    m_semp.acquire();
                    Log.i(TAG, "After wait sem.");
                } catch (InterruptedException e1) {
                    Log.i(TAG, "Viewer destroyed, thread ends.");
                    return;
                }

                if (m_urlChanged) {
                    // The flag is cleared before the download, so a setUrl that arrives during a
                    // fetch sets it again, and its permit brings about a new pass.
                    m_urlChanged = false;

                    for (int i = 0; i < 3; ++i) {
                        // Reads m_urlStr at this moment, so the newest stored URL wins over any
                        // earlier one still waiting.
                        m_bmp = readBmpFromUrl(m_urlStr);

                        if (m_bmp != null) {
                            m_orgBmp = m_bmp;
                            break;
                        }

                        Log.i(TAG, "Fail to get image from url, try again.\n");
                    }

                    // Only a successful fetch posts a redraw. After three failures m_bmp is null
                    // and the screen keeps its last drawn image until something calls drawImage.
                    if (m_bmp != null) {
                        m_refreshHandler.sendEmptyMessage(REFRESH);
                    } else {
                        Log.e(TAG, "Fail to get image from url.\n");
                    }
                } else {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Log.i(TAG, "Viewer destroyed, thread ends.");
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rotateLeftBtn:
            this.rotateLeft();
            break;

        case R.id.rotateRightBtn:
            this.rotateRight();
            break;

        case R.id.zoomOutBtn:
            this.zoomOut();
            break;

        case R.id.zoomInBtn:
            this.zoomIn();
            break;

        case R.id.restoreBtn:
            restore();
            break;
        default:
            break;
        }
    }

    /**
     * rotateBitmap returns null only when m_bmp is null, so a press with no image leaves
     * everything as it is.
     */
    private void rotateRight() {
        Bitmap newBmp = this.rotateBitmap(m_bmp, true);

        if (newBmp != null) {
            m_bmp = newBmp;
            drawImage();
        }
    }

    private void rotateLeft() {
        Bitmap newBmp = this.rotateBitmap(m_bmp, false);

        if (newBmp != null) {
            m_bmp = newBmp;
            drawImage();
        }
    }

    /**
     * Grows each side by a fixed 20 pixels, not by a ratio. For example, 200x100 becomes 220x120,
     * so the aspect ratio drifts, and repeated presses resample an already resampled bitmap.
     */
    private void zoomIn() {
        if (m_bmp == null) {
            Log.e(TAG, "zoomIn():Bitmap is null.");
            return;
        }

        int orgW = m_bmp.getWidth();
        int orgH = m_bmp.getHeight();
        Log.i(TAG, "orgW:" + orgW);
        Log.i(TAG, "orgH:" + orgH);
        final int D_LEN = 20;
        int newW = orgW + D_LEN;
        int newH = orgH + D_LEN;
        Log.i(TAG, "newW:" + newW);
        Log.i(TAG, "newH:" + newH);
        Bitmap newBmp = zoomBitmap(m_bmp, newW, newH);

        if (newBmp != null) {
            m_bmp = newBmp;
            drawImage();
        }
    }

    /**
     * Shrinks each side by 20 pixels. A step that would leave a side at zero or less is refused,
     * so 30x25 becomes 10x5, but 20x50 stays as it is.
     */
    private void zoomOut() {
        if (m_bmp == null) {
            Log.e(TAG, "zoomOut():Bitmap is null.");
            return;
        }

        int orgW = m_bmp.getWidth();
        int orgH = m_bmp.getHeight();
        Log.i(TAG, "orgW:" + orgW);
        Log.i(TAG, "orgH:" + orgH);
        final int D_LEN = 20;
        int newW = orgW - D_LEN;
        int newH = orgH - D_LEN;
        Log.i(TAG, "newW:" + newW);
        Log.i(TAG, "newH:" + newH);

        if ((newW <= 0) || (newH <= 0)) {
            Log.i(TAG, "Width or height is <= 0. width:" + newW + ", height:" + newH);
            return;
        }

        Bitmap newBmp = zoomBitmap(m_bmp, newW, newH);

        if (newBmp != null) {
            m_bmp = newBmp;
            drawImage();
        }
    }

    /**
     * Compares references. Any rotate or zoom makes m_bmp a new object, so after an edit this
     * redraws the stored original, and with no edits it does nothing.
     */
    private void restore() {
        if (m_bmp != m_orgBmp) {
            m_bmp = m_orgBmp;
            drawImage();
        }
    }

    /**
     * Returns null when the file cannot be opened. Otherwise it returns what BitmapFactory
     * decodes, which is null for data it cannot decode.
     */
    private Bitmap readBmpFromFile(String fileName) {
        Bitmap bmp = null;
        File file = new File(fileName);
        InputStream input = null;
        try {
            input = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "File not found:" + fileName);
            return null;
        }

        bmp = BitmapFactory.decodeStream(input);
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Any failure before decoding, such as a bad URL, a connection error or a file error, logs and
     * returns null. The body is first streamed into m_dataFile and then decoded from that file,
     * not from the network stream.
     */
    private synchronized Bitmap readBmpFromUrl(String picUrl) {
        Log.i(TAG, "Will new url:" + picUrl);
        URL imageUrl = null;
        try {
            imageUrl = new URL(picUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }

        HttpURLConnection httpConnection = null;
        Log.i(TAG, "Will connect.");
        try {
            httpConnection = (HttpURLConnection) imageUrl.openConnection();
        } catch (IOException e) {
            Log.e(TAG, "imageUrl.openConnection():Fail to open connection:"
                            + e.getLocalizedMessage());
            e.printStackTrace();
            return null;
        }

        try {
            httpConnection.setRequestMethod("GET");
            httpConnection.setDoInput(true);
            httpConnection.connect();
        } catch (IOException e1) {
            Log.e(TAG, "httpConnection.connect():An io exception occured:" + e1.getMessage());
            e1.printStackTrace();
            return null;
        }

        Log.i(TAG, "Will get bitmap input stream.");
        InputStream bmpInputStream = null;
        try {
            bmpInputStream = httpConnection.getInputStream();
        } catch (IOException e) {
            Log.e(TAG, "httpConnection.getInputStream():An io exception occured:" + e.getMessage());
            e.printStackTrace();
            httpConnection.disconnect();
            return null;
        }

        Log.i(TAG, "content-length:" + httpConnection.getHeaderField("content-length"));
        FileOutputStream outFile = null;
        try {
            outFile = new FileOutputStream(m_dataFile);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Fail to create file out stream:" + e.getLocalizedMessage());
            httpConnection.disconnect();
            e.printStackTrace();
            return null;
        }

        // Content length is -1 (or 0) when the server does not send it.
        int contentLength = httpConnection.getContentLength();
        // The buffer matches the content length when that is below 8192, and is 8192 otherwise.
        // For example, a length of 3000 gives 3000 bytes and an unknown length of -1 gives 8192.
        // The loop below copies to the end of the stream either way, so the size only sets the
        // chunk size.
        byte[] fileBuffer = new byte[contentLength > 0 ? Math.min(contentLength, 8192) : 8192];
        if (fileBuffer == null) {
            Log.e(TAG, "Fail to create byte buffer.");
        }

        try {
            int numRead = 0;
            while ((numRead = bmpInputStream.read(fileBuffer)) != -1) {
                outFile.write(fileBuffer, 0, numRead);
            }
            // Closed before decoding so every byte is in the file that readBmpFromFile then opens.
            outFile.close();
        } catch (IOException e) {
            Log.e(TAG, "Fail to write data to file:" + e.getLocalizedMessage());
            e.printStackTrace();
            try {
                outFile.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            httpConnection.disconnect();
            return null;
        }

        Bitmap bmp = readBmpFromFile(m_dataFile);
        if (bmp == null) {
            Log.e(TAG, "Fail to decode image.");
        }

        httpConnection.disconnect();
        return bmp;
    }

    /**
     * CENTER shows the bitmap at its own pixel size without scaling, which is why zooming works by
     * resampling the bitmap itself. It touches the view, so it must run on the UI thread, and all
     * its callers do: onStart, the click handlers and RefreshImageHandler.
     */
    private void drawImage() {
        Log.i(TAG, "drawImage():Will draw an image.");
        if (m_bmp != null) {
            Log.i(TAG, "drawImage():Will set image view.");
            m_imgView.setScaleType(ImageView.ScaleType.CENTER);
            m_imgView.setImageBitmap(m_bmp);
        } else {
            Log.e(TAG, "Image is null!!!");
        }
    }

    /**
     * Scales the whole bitmap by the ratio of new size to current size in each axis. For example,
     * a width of 200 asked to become 220 gives 1.1, and filtering is turned on.
     */
    private Bitmap zoomBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) {
            Log.e(TAG, "Image is null.");
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * Turns the bitmap 90 degrees either way. createBitmap sizes the result to the transformed
     * bounds, so width and height swap; for example, 300x200 becomes 200x300.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, boolean rotateRight) {
        if (bitmap == null) {
            Log.e(TAG, "Image is null.");
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();

        if (rotateRight) {
            matrix.postRotate(90);
        } else {
            matrix.postRotate(-90);
        }

        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbm;
    }
}
