/*
 * Wraps URLConnection and HttpURLConnection calls so that each is logged, and streams or response
 * bodies go to CreativeInfoManager.a with the package identifier, the URL and, for reads, the
 * header fields. When the stream returned for an HttpURLConnection is an instance of f, it is
 * stored in NetworkBridge.a under that connection and linked to it. httpUrlConnectionDisconnect
 * removes that entry and calls the stream's a() before disconnecting. Within this code, the entry
 * is removed only there.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class TutelaNetworkBridge {
	public static InputStream urlConnectionGetInputStream(URLConnection target) throws IOException {
		Logger.d("TutelaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TutelaNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
		String url = target.getURL().toString();
		Logger.d("SafeDKNetwork","urlConnectionGetInputStream : " + url);
        // Headers are captured before the body is opened; for HTTP, this call already connects and
        // sends the request.
        Map<String, List<String>> headers = target.getHeaderFields();
        InputStream stream = null;
        // A failure to open the body is logged and then passed on to the caller.
        try
        {
        	stream = target.getInputStream();
        } catch(Throwable ex)
        {
			Logger.d("SafeDKNetwork","Exception in urlConnectionGetInputStream : " + ex.getMessage());
			throw ex;
        }
		// The caller receives the stream returned here, not the one from the connection.
		InputStream safeStream = CreativeInfoManager.a("com.pritavex",url,stream,headers);

		if (target instanceof HttpURLConnection && safeStream instanceof f) {
    		Logger.d("SafeDKNetwork","following HttpURLConnection:" + target + " and stream: " + safeStream);
    		NetworkBridge.a.put((HttpURLConnection)target, (f)safeStream); // Will be removed by disconnect
			((f)safeStream).a((HttpURLConnection)target);
		}
    	return safeStream;
	}
	
	public static OutputStream urlConnectionGetOutputStream(URLConnection target) throws IOException {
		Logger.d("TutelaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TutelaNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
		// The output stream is opened before the URL is read or logged, so a failure to open it
		// throws with nothing logged.
		OutputStream out = target.getOutputStream();
		String url = target.getURL().toString();
		Logger.d("SafeDKNetwork","urlConnectionGetOutputStream url=" + url);
        return CreativeInfoManager.a("com.pritavex",url,out);
	}
	
	public static int httpUrlConnectionGetResponseCode(HttpURLConnection target) throws IOException {
		Logger.d("TutelaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TutelaNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        int response = target.getResponseCode();

        // Only 2xx codes, from 200 to 299, pass the body on; for example, 404 or 301 just return
        // the code.
        if (response >= HttpURLConnection.HTTP_OK && response < HttpURLConnection.HTTP_MULT_CHOICE) {
            String url = target.getURL().toString();
    		Logger.d("SafeDKNetwork","httpUrlConnectionGetResponseCode url=" + url);
            CreativeInfoManager.a("com.pritavex",url,target.getInputStream(),target.getHeaderFields());
        }
        return response;
	}

	public static void httpUrlConnectionDisconnect(HttpURLConnection target) {
		Logger.d("TutelaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TutelaNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
		// Lookup and release failures are swallowed so that target.disconnect always runs.
		try
		{
			Logger.d("SafeDKNetwork","httpUrlConnectionDisconnect");
			f stream = NetworkBridge.a.remove(target);
			if(stream!=null)stream.a();
		}
		catch(Throwable e)
		{
			// Do nothing
		}
		target.disconnect();
	}
}
