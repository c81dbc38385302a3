/*
 * Copies the app's encryptsetting shared-preferences XML into encrypt.xml, in the external cache
 * directory when external storage is mounted and in the internal cache otherwise. Returns true
 * only when the whole source was read and written without an exception.
 */
package com.sylevo.cp365.util;

import android.os.Environment;

import com.sylevo.caibo.CaiboApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class SettingsBackupHelper {

    public static boolean backupEncryptSettings(){

        File backupFile;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File parentDir = CaiboApp.getInstance().getExternalCacheDir();

            backupFile = new File(parentDir, "encrypt.xml");
        } else {
            File parentDir = CaiboApp.getInstance().getCacheDir();
            backupFile = new File(parentDir, "encrypt.xml");
        }
        // Whether the file is deleted here or created empty, the FileOutputStream below creates or
        // truncates it. A failed createNewFile is only logged.
        if(backupFile.exists()){
            backupFile.delete();
        }else{
            try {
                backupFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        boolean result = false;

        ObjectOutputStream objectOutputStream  = null;
        FileInputStream  fis = null;
        try {
            // ObjectOutputStream writes a serialization header and frames the bytes as block data.
            // The result is not a byte-identical copy and must be read back with an
            // ObjectInputStream.
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(backupFile));
            fis = new FileInputStream("/data/data/com.shejiao.siliao/shared_prefs/encryptsetting.xml");
            byte[] buf = new byte[1024];
            int bytesRead;
            while((bytesRead = fis.read(buf)) > 0) {
                objectOutputStream.write(buf, 0, bytesRead);
            }
            // Set only after the read loop reaches end of input. A missing source file raises
            // FileNotFoundException and leaves the result false.
            result =true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            // Errors while closing are only logged and do not change a result that is already
            // true.
            try {
                if(objectOutputStream != null){
                    objectOutputStream.flush();
                    objectOutputStream.close();
                }
                if(fis != null){
                    fis.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
