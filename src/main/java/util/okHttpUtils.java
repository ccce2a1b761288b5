/*
 * Wraps one shared OkHttpClient in rx Observables that fetch the whole body as a String. Each
 * request runs synchronously on the subscribing thread, once per subscription, and nothing is sent
 * before subscribe.
 */
package util;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

/** HTTP calls as rx Observables: the body on success, onError on a failure or an answer not 2xx. */
public class okHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    private static Observable<String> call(Request request) {
        return Observable.create(subscriber -> {
            // try-with-resources closes the response, and an HTTP error status is turned into an
            // IOException so that it reaches onError.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + request.url());
                }
                String body = response.body().string();
                subscriber.onNext(body);
                subscriber.onCompleted();
            } catch (IOException e) {
                subscriber.onError(e);
            }
        });
    }

    public static Observable<String> getString(String url) {
        return call(new Request.Builder().url(url).build());
    }

    public static Observable<Reader> getReader(String url) {
        // The Reader wraps the body that has already been read into memory.
        return getString(url).map(StringReader::new);
    }

    public static Observable<String> postBuilder(String url, RequestBody body) {
        return call(new Request.Builder().url(url).post(body).build());
    }
}
