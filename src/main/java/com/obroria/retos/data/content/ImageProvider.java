/*
 * Singleton that loads images by file name, looking first in the app's external files directory
 * and then in the bundled assets. Downloaded files are looked up with slashes replaced by
 * underscores, matching how ImageDownloaderTask saves them, while assets keep the original path.
 * Each getInstance call rebinds the shared instance to the given activity, which supplies
 * resources, assets and the storage directory.
 */
package com.obroria.retos.data.content;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageProvider {

    private static ImageProvider ourInstance;

    private Activity activity;

    public static ImageProvider getInstance(Activity activity) {
        if (ourInstance == null) {
            ourInstance = new ImageProvider();
        }
        // The activity is replaced on every call, so the instance uses whichever activity asked
        // last.
        ourInstance.activity = activity;
        return ourInstance;
    }

    public Drawable getDrawableFromFilename(String filename) {
        Bitmap bitmap = getBitmapFromFilename(filename);
        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
            return drawable;
        }
        return null;
    }

    public Bitmap getBitmapFromFilename(String filename) {
        // External storage is checked first, so a downloaded image overrides an asset at the same
        // path; null means neither location has the file or decoding failed.
        if (isFileInExternal(filename)) {
            return getBitmapFromExternal(filename);
        }
        if (isFileInAssets(filename)) {
            return getBitmapFromAssets(filename);
        }
        return null;
    }

    public boolean doesFileExist(String filename){
        return isFileInExternal(filename) || isFileInAssets(filename);
    }

    private Bitmap getBitmapFromAssets(String filename) {
        try {
            InputStream istr = activity.getAssets().open(filename);
            Bitmap bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap getBitmapFromExternal(String filename) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            try {
                File file = new File(activity.getExternalFilesDir(null).getPath(), filename.replaceAll("/", "_"));
                InputStream istr = new FileInputStream(file);
                Bitmap bitmap = BitmapFactory.decodeStream(istr);
                istr.close();
                return bitmap;
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } catch (NullPointerException e) {
                // getExternalFilesDir may return null
            }
        }
        return null;
    }

    private boolean isFileInExternal(String filename) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            File baseFile = activity.getExternalFilesDir(null);
            if (baseFile != null) {
                // Only existence is checked; a file that would not decode still counts as present.
                File file = new File(baseFile.getPath(), filename.replaceAll("/", "_"));
                return file.exists();
            }
        }
        return false;
    }

    private boolean isFileInAssets(String filename) {
        try {
            // The asset exists if it can be opened, and an IOException is taken to mean it is
            // missing.
            InputStream istr = activity.getAssets().open(filename);
            istr.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
