/* Stand-in for RxHttp's RxHttpFormParam (not served): collects form fields and posts them
 * (application/x-www-form-urlencoded), parsing the JSON answer with Gson. */
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RxHttpFormParam {
    private static final Gson GSON = new Gson();

    private final String url;
    private final List<String> keys = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    RxHttpFormParam(String url) {
        this.url = url;
    }

    /**
     * Adds a form field; the value is sent as String.valueOf(value), and null as "".
     */
    public RxHttpFormParam add(String key, Object value) {
        keys.add(key);
        values.add(value == null ? "" : String.valueOf(value));
        return this;
    }

    /**
     * On subscribe, posts the form on an io thread and emits the JSON body parsed into type, then
     * completes. A non-2xx status, an IO failure or an unparsable body is an onError. Disposing
     * cancels the call.
     */
    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.<T>create(emitter -> {
            try {
                FormBody.Builder form = new FormBody.Builder();
                for (int i = 0; i < keys.size(); i++) {
                    form.add(keys.get(i), values.get(i));
                }
                Request request = new Request.Builder()
                        .url(RxHttp.fullUrl(url))
                        .post(form.build())
                        .build();
                Call call = RxHttp.client().newCall(request);
                emitter.setCancellable(call::cancel);
                T result;
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message()
                                + " for " + request.url());
                    }
                    ResponseBody body = response.body();
                    result = GSON.fromJson(body == null ? "" : body.string(), type);
                }
                if (result == null) {
                    throw new IOException("Empty response body from " + request.url());
                }
                emitter.onNext(result);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }
}
