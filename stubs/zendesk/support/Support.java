// Stand-in for the Zendesk Support SDK (Zendesk cannot be reached here). Its providers call the help
// desk's REST API at the system property zendesk.url (default https://securevpn.zendesk.com); runs and
// tests point it at stubs/localapi/LocalApiServer. Callbacks come on the main thread.
package zendesk.support;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;


import okhttp3.OkHttpClient;
import okhttp3.Request.Builder;
import okhttp3.RequestBody;
import okhttp3.Response;

public enum Support {
    INSTANCE;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ProviderStore providerStore = new ProviderStore();

    /**
     * The providers work here without the Zendesk and identity setup that the SDK needs before its
     * providers can be used.
     */
    public ProviderStore provider() {
        return providerStore;
    }

    public class ProviderStore {
        public UploadProvider uploadProvider() {
            return new UploadProvider();
        }

        public RequestProvider requestProvider() {
            return new RequestProvider();
        }
    }

    interface Parser<T> {
        T parse(JSONObject json);
    }

    <T> void post(final String path, final RequestBody body, final ZendeskCallback<T> callback, final Parser<T> parser) {
        new Thread(() -> {
            T result = null;
            ErrorResponse error;
            String url = System.getProperty("zendesk.url", "https://securevpn.zendesk.com") + path;
            try (Response response = client.newCall(new Builder().url(url).post(body).build()).execute()) {
                if (response.isSuccessful()) {
                    result = parser.parse(JSON.parseObject(response.body().string()));
                    error = null;
                } else {
                    error = new ErrorResponse(response.message(), response.code());
                }
            } catch (Exception e) {
                error = new ErrorResponse(String.valueOf(e.getMessage()), -1);
            }
            final T done = result;
            final ErrorResponse failed = error;
            mainHandler.post(() -> {
                if (failed == null) {
                    callback.onSuccess(done);
                } else {
                    callback.onError(failed);
                }
            });
        }).start();
    }
}
