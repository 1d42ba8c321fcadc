/*
 * Copies a bundled asset file byte for byte into the app's databases folder under the given name,
 * replacing whatever file is already there. It returns false if creating the file or copying hits
 * an IOException, and true otherwise.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyDatabase {

    public static boolean restoryDatabaseFromAsset(Context context, String dbName, String dbAssetsFilePath) {

        boolean result = false;
        // The app's databases folder, created when absent.
        File dbDir = context.getDatabasePath(dbName).getParentFile();
        if (!dbDir.exists()) {
            dbDir.mkdirs();
        }
        File dbFile = new File(dbDir.getAbsolutePath(), dbName);

        // The copy runs in 1024-byte chunks, so a 3000-byte asset is read as 1024, 1024 and 952
        // bytes before read returns -1.
        byte[] buffer = new byte[1024];
        if (!dbFile.exists()) {
            try {
                dbFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return result;
            }
        }

        if (dbFile.exists()) {
            InputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = context.getResources().getAssets().open(dbAssetsFilePath);
                // Opening the stream without append truncates any existing file, so the asset's
                // bytes fully replace the old contents.
                fos = new FileOutputStream(dbFile);
                int size = fis.read(buffer);
                while (size != -1) {
                    fos.write(buffer, 0, size);
                    size = fis.read(buffer);
                }
                fis.close();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed open, read or write returns false, and the target file may then hold
                // only part of the asset.
                return result;
            } finally {
                LZipFile.closeQuietly(fis);
                LZipFile.closeQuietly(fos);
            }
        }

        return true;
    }
}
