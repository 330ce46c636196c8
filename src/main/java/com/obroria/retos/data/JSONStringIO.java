/*
 * Moves JSON text between memory and three places: raw resources in the APK, files in the app's
 * external files directory, and a remote URL fetched with a blocking GET. Every read goes through
 * readStream, which drains a stream into UTF-8 text and closes it. Failures are printed and become
 * a null return, or for saving no write at all, so callers only test for null.
 */
package com.obroria.retos.data;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Reads and writes JSON text: from the APK's raw resources, from the app's external files
 * directory (where ImageDownloaderTask keeps the images) and from a remote URL.
 */
public class JSONStringIO {

    private Context context;

    public JSONStringIO(Context context) {
        this.context = context;
    }

    public String getAPKJsonString(int rawResourceID) {
        try {
            return readStream(context.getResources().openRawResource(rawResourceID));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the file is missing or the external storage is not available.
     */
    public String getExternalStorageJsonString(String filename) {
        File baseFile = context.getExternalFilesDir(null);
        if (baseFile != null) {
            File file = new File(baseFile, filename);
            if (file.exists()) {
                try {
                    // Opening throws FileNotFoundException, an IOException, if the file vanishes
                    // after the exists check, so that case also ends in null.
                    return readStream(new FileInputStream(file));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void saveJsonStringInExternalStorage(String jsonString, String filename) {
        File baseFile = context.getExternalFilesDir(null);
        if (baseFile != null) {
            try {
                // Replaces any earlier file of that name; without external storage nothing is
                // written.
                OutputStream out = new FileOutputStream(new File(baseFile, filename));
                try {
                    out.write(jsonString.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocking GET; returns the body, or null on any failure or a status other than 200.
     */
    public String getRemoteJsonString(String url) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            // The body is read before the status is checked, so an error page is consumed too and
            // still ends as null.
            String body = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return body;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // a malformed URL
            e.printStackTrace();
        } finally {
            // Runs after success and failure alike, releasing the connection.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    private String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int readValue;
        try {
            // Reads in 1 KB chunks: a 2500-byte stream takes reads of 1024, 1024 and 452 bytes,
            // then gets -1.
            while ((readValue = in.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, readValue);
            }
        } finally {
            in.close();
        }
        // Decoding only after all bytes are in keeps a multi-byte UTF-8 character that straddles a
        // chunk edge intact.
        return out.toString("UTF-8");
    }
}
