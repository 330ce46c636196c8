/*
 * Collects image paths in a duplicate-free queue and fetches them through a fixed number of
 * parallel ImageDownloaderTask instances. Callers add images, can call filterImageQueue to drop
 * those ImageProvider already finds, and then call downloadQueue, which resets the counters and
 * success flag. Each task reports through taskDone, and after the last one a single
 * imageDownloaderFinished call carries the combined result.
 */
package com.obroria.retos.data.content;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;

public class ImageDownloader implements ImageDownloaderTask.Listener {

    public interface Listener {
        public void imageDownloaderFinished(boolean success);
    }

    public Listener listener;
    public Activity activity;

    private String baseURL;
    private ArrayList<String> imageQueue;

    private int numDownloadTasks;
    private int numDownloadTasksDone;
    private boolean generalSuccess;

    public ImageDownloader(Activity activity, String baseURL) {
        this.activity = activity;
        this.baseURL = baseURL;
        imageQueue = new ArrayList<String>();
    }

    public void addImageToQueue(String imageURL) {
        // Duplicates are ignored, so an image referenced several times is downloaded only once.
        if (!imageQueue.contains(imageURL)) {
            imageQueue.add(imageURL);
        }
    }

    public void filterImageQueue(){
        ImageProvider imageProvider = ImageProvider.getInstance(activity);
        // Walking backwards keeps removal by index from shifting entries that are still to be
        // checked.
        for(int i = imageQueue.size()-1; i >= 0; i--){
            if(imageProvider.doesFileExist(imageQueue.get(i))){
                imageQueue.remove(i);
            }
        }
    }

    public void clearImageQueue(){
        imageQueue.clear();
    }

    public ArrayList<String> getImageQueue() {
        return imageQueue;
    }

    public void downloadQueue(int numParallelThreads) {

        // One task is created per thread even when the queue is shorter, so some tasks run with
        // empty queues and still report back.
        numDownloadTasks = numParallelThreads;
        numDownloadTasksDone = 0;
        generalSuccess = true;

        ImageDownloaderTask[] downloaderTasks = new ImageDownloaderTask[numDownloadTasks];

        File baseFile = activity.getExternalFilesDir(null);
        if (baseFile != null) {

            for (int i = 0; i < numDownloadTasks; i++) {
                downloaderTasks[i] = new ImageDownloaderTask(this, baseURL, baseFile.getPath());
            }

            // distribute the images round-robin over the tasks
            int currentTaskIndex = 0;
            for (String imageURL : imageQueue) {
                downloaderTasks[currentTaskIndex].addImage2Queue(imageURL);
                // Example: with 3 tasks and 7 images, tasks 0, 1 and 2 receive 3, 2 and 2 images.
                currentTaskIndex = (currentTaskIndex + 1) % numDownloadTasks;
            }

            // From HONEYCOMB on, execute() runs AsyncTasks one at a time, so the thread pool
            // executor is needed for parallel downloads.
            for (int i = 0; i < numDownloadTasks; i++) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    downloaderTasks[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    downloaderTasks[i].execute();
                }
            }
        } else {
            // Without an external files directory there is nowhere to write, so failure is
            // reported at once.
            if (listener != null) {
                listener.imageDownloaderFinished(false);
            }
        }
    }

    @Override
    public void taskDone(boolean success, ArrayList<String> failedImages) {
        numDownloadTasksDone++;

        if (!success) {
            generalSuccess = false;
        }

        // The listener fires only after the last task reports, and a single failed task makes the
        // whole result false.
        if (numDownloadTasksDone == numDownloadTasks) {
            listener.imageDownloaderFinished(generalSuccess);
        }
    }
}
