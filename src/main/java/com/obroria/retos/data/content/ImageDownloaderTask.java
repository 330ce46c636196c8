/*
 * Background task that downloads its own list of images in sequence from a base URL into a local
 * directory. Images are added before execution, doInBackground records each failure, and
 * onPostExecute hands the overall flag and the failed list to the listener.
 */
package com.obroria.retos.data.content;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ImageDownloaderTask extends AsyncTask <Void,Void,Void> {
    public interface Listener {
        public void taskDone(boolean success, ArrayList<String> failedImages);
    }

    private Listener listener;
    private String baseURL;
    private String basePath;

    private boolean success;
    private ArrayList<String> downloadQueue;
    private ArrayList<String> failedImages;

    public ImageDownloaderTask(Listener listener, String baseURL, String basePath) {
        this.listener = listener;
        this.baseURL = baseURL;
        this.basePath = basePath;
        failedImages = new ArrayList<String>();
        downloadQueue = new ArrayList<String>();
    }

    public void addImage2Queue(String image) {
        downloadQueue.add(image);
    }

    private void downloadQueue() {
        success = true;
        failedImages.clear();

        for (String imageURL : downloadQueue) {
            if(!downloadImage(imageURL)){
                success = false;
                failedImages.add(imageURL);
            }
        }
    }

    private boolean downloadImage(String imageURL) {
        try {
            // The image path is appended directly to baseURL, so baseURL must already end with any
            // separator the path needs.
            URL url = new URL(baseURL + imageURL);
            InputStream in = url.openStream();
            try {
                // Slashes become underscores to give one flat file name, the same mapping
                // ImageProvider uses when reading; img/a.png is saved as img_a.png.
                File file = new File(basePath, imageURL.replaceAll("/", "_"));
                OutputStream out = new FileOutputStream(file);
                try {
                    byte buf[] = new byte[1024];
                    int readValue;

                    while ((readValue = in.read(buf, 0, buf.length)) != -1) {
                        out.write(buf, 0, readValue);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }

            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each caught exception is printed and becomes false, so the loop in downloadQueue goes on
        // with the remaining images.
        return false;
    }

    @Override
    protected Void doInBackground(Void... params) {
        downloadQueue();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // AsyncTask runs this on the main thread, so every task's callback reaches the listener's
        // counters from that one thread.
        listener.taskDone(success, failedImages);
    }
}
