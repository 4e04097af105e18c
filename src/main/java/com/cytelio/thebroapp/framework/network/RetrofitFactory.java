/*
 * Builds the Retrofit client for the backend API. Its OkHttp client runs a header interceptor
 * first and then a logging interceptor, with 60-second timeouts. The Gson converter keeps nulls,
 * uses the app's string deserializer and skips fields declared on RealmObject. The token is read
 * from App.getSPManager() on each request, so a token stored after create() still goes out on
 * later calls.
 */
package com.cytelio.thebroapp.framework.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.Constant;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.deserializer.StringDeserializer;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.RealmObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    private final Context context;

    public RetrofitFactory(Context context) {
        this.context = context;
    }


    public Retrofit create() {

        // Computed once per create() call, giving e.g. "<app name>/2.5.20-prod (Android/33;
        // Maker/Model)".
        String userAgent = context.getString(R.string.app_name) +
                "/2.5.20-prod (" +
                "Android/" + Build.VERSION.SDK_INT + "; " +
                Build.MANUFACTURER + "/" + Build.MODEL + ")";

        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.interceptors()
                .add(chain -> {
                    Request original = chain.request();
                    // Copies the request with the same method and body so that headers can be
                    // added to the copy.
                    Request.Builder requestBuilder = original.newBuilder().method(original.method(), original.body());

                    String token = App.getSPManager().getToken();
                    // Both headers are added only when a non-empty token is stored; with no token
                    // the request goes out unchanged, without this User-Agent either.
                    if (!TextUtils.isEmpty(token)) {
                        // Sent as X_BRO_TOKEN; HTTP header names are case-insensitive, so it
                        // matches the x_bro_token header read from responses.
                        requestBuilder.header("X_bro_token".toUpperCase(), token);
                        requestBuilder.header("User-Agent", userAgent);
                    }
                    return chain.proceed(requestBuilder.build());
                });

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Level NONE keeps the interceptor in the chain but logs nothing.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        okHttpClient.interceptors().add(interceptor);


        okHttpClient.connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);

        return new Retrofit.Builder()
                .baseUrl(Constant.apiBaseUrl("https://login.api-host.example/api/"))
                .addConverterFactory(createGsonConverter())
                .client(okHttpClient.build())
                .build();
    }

    private GsonConverterFactory createGsonConverter() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Outgoing JSON includes null fields instead of leaving them out.
        gsonBuilder.serializeNulls();
        gsonBuilder.registerTypeAdapter(String.class, new StringDeserializer());

        gsonBuilder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Only fields declared on RealmObject itself are skipped, so a subclass's own
                // fields are still mapped.
                return (f.getDeclaringClass().equals(RealmObject.class));
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });

        Gson gson = gsonBuilder.create();
        return GsonConverterFactory.create(gson);
    }

}
