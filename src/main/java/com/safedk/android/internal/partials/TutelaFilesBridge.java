/*
 * Wraps the construction of file streams: each helper logs the target, opens the stream as usual,
 * and passes it to CreativeInfoManager.a with the package identifier and the path. The output
 * helper returns the result of that call, while the input helper ignores it and returns its own
 * stream.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

@SuppressWarnings("unused")
public class TutelaFilesBridge{
	public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
		Logger.d("TutelaFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TutelaFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
		// Only the logging is guarded, so a null file still reaches the FileOutputStream
		// constructor and throws there.
		try
		{
			Logger.d("SafeDKFiles","fileOutputStreamCtor started, file = " + (file!=null?file.getPath():"NA"));
		}
		catch(Throwable e)
		{
			Logger.d("SafeDKFiles","fileOutputStreamCtor Exception : " + e.getMessage());
		}
		FileOutputStream fileOut = new FileOutputStream(file);
		return CreativeInfoManager.a("com.pritavex",file.getPath(),fileOut);
	}
	
	public static FileInputStream fileInputStreamCtor(String path) throws FileNotFoundException {
		Logger.d("TutelaFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TutelaFilesBridge;->fileInputStreamCtor(Ljava/lang/String;)Ljava/io/FileInputStream;");
		Logger.d("SafeDKFiles","fileInputStreamCtor started, path = " + path);
		FileInputStream fileIn = new FileInputStream(path);
		// The return value is discarded, so the caller always gets the stream created above.
		CreativeInfoManager.a("com.pritavex",fileIn,path);
		return fileIn;
	}

}
