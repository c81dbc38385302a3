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

        File cropImageFile;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File parentDir = CaiboApp.getInstance().getExternalCacheDir();

            cropImageFile = new File(parentDir, "encrypt.xml");
        } else {
            File parentDir = CaiboApp.getInstance().getCacheDir();
            cropImageFile = new File(parentDir, "encrypt.xml");
        }
        if(cropImageFile.exists()){
            cropImageFile.delete();
        }else{
            try {
                cropImageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        boolean result = false;

        ObjectOutputStream objectOutputStream  = null;
        FileInputStream  fis = null;
        try {
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(cropImageFile));
            fis = new FileInputStream("/data/data/com.shejiao.siliao/shared_prefs/encryptsetting.xml");
            byte[] buf = new byte[1024];
            int bytesRead;
            while((bytesRead = fis.read(buf)) > 0) {
                objectOutputStream.write(buf, 0, bytesRead);
            }
            result =true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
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
