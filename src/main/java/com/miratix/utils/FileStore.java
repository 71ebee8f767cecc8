/*
 * Reads and writes one serialized Java object per file in the app's private files directory, and
 * checks whether such a file exists. Each method rebuilds the full path from the context on every
 * call and stores it in the shared filePath field. Failures are printed and swallowed, so callers
 * get null or false instead of an exception, and a failed save returns normally.
 */
package com.miratix.utils;

import android.content.Context;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class FileStore {
    /**
     * Kept for the instance's whole life; every call goes through its application context to reach
     * the files directory.
     */
    private Context context;
    private ObjectInputStream objectInput;
    private ObjectOutputStream objectOutput;
    private Object value;
    /**
     * Overwritten by every call of any method, so it holds the path of the most recent call only.
     */
    private String filePath;


    public FileStore(Context context){
        this.context = context;
    }

    /**
     * Returns the object read from the named file, or null when the file is missing or unreadable
     * or holds a class not on the classpath; callers cast the result to the type they saved.
     */
    public Object loadObject(String fileName){
        // A failed load returns null, never what an earlier load on this instance read.
        value = null;
        InputStream file = null;
        try {
            filePath = this.context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + fileName;
            file = new FileInputStream(filePath);
            objectInput = new ObjectInputStream (file);
            value = objectInput.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The file stream itself is closed, also when the object stream failed to open on it.
            if (file != null)
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return value;
    }

    /**
     * Overwrites the named file with the serialized value, and an existing file is truncated when
     * it is opened. The value must be Serializable, otherwise writeObject throws
     * NotSerializableException, which is caught here as an IOException.
     */
    public void saveObject(Object value, String fileName){
        OutputStream file = null;
        try {
            filePath = this.context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + fileName;
            file = new FileOutputStream(filePath);
            objectOutput = new ObjectOutputStream(file);

            objectOutput.writeObject(value);
            // The flush moves the object stream's buffered bytes into the file stream before the
            // descriptor sync, so the sync covers the whole object.
            objectOutput.flush();

            //force sync of buffer to disk
            FileDescriptor fd = ((FileOutputStream) file).getFD();
            fd.sync();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (file != null)
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    public boolean fileExists(String fileName) {

        try {

            // The name is joined with a slash, so a name with subdirectories resolves beneath the
            // files directory; exists() is also true when the path is a directory.
            filePath = this.context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + fileName;

            File file = new File(filePath);

            return file.exists();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;

    }

}
