package com.bytedance.ttgame.framework.module.network;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.network.ttnet.TTRetrofitFactory;
import com.bytedance.ttgame.main.internal.net.TTNetUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.base.AppLogContextHolder;
import app.main.EnvironmentManager;
import app.wrapper.baselib.ttnet.ApiCall;
import app.wrapper.baselib.ttnet.ApiCallback;
import app.wrapper.baselib.ttnet.ApiResponse;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The SDK's HTTP layer over Retrofit, OkHttp and Gson. All Retrofits share one OkHttp client,
 * whose interceptor puts the SDK's request parameters on every request.
 */
public class RetrofitService implements IRetrofitService {
    /** Header an API sets to ask for the app's common parameters; it is not sent on. */
    private static final String ADD_COMMON_PARAMS = "x-add-common-params";

    /**
     * One client for every Retrofit, so all base URLs share its connection pool and this
     * interceptor.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(RetrofitService::addRequestParams)
            .build();

    @Override
    public IRetrofit createNewRetrofit(String baseUrl) {
        // Retrofit's build() throws if a base URL with a path does not end in "/". Gson converts
        // any body type, so a converter added after it would never be reached.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(new ApiCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return new IRetrofit() {
            @Override
            public <T> T create(Class<T> service) {
                return retrofit.create(service);
            }
        };
    }

    /**
     * Every request gets the package name, the version code, the device id, install id, client
     * uuid and user id when known, and the BOE header while BOE is on. A request whose API asked
     * for common parameters also gets the app id, channel, platform and OS version. Parameters
     * the API already set are kept.
     */
    private static Response addRequestParams(okhttp3.Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        HttpUrl.Builder params = url.newBuilder();
        AppLogContextHolder.TeaAgent ids = AppLogContextHolder.getInstance().fetchTeaAgent();
        TTNetUtil.UserInfoContext user = TTNetUtil.getUserInfoContext();
        addParam(params, url, "package_name", TTRetrofitFactory.getPackageName());
        addParam(params, url, "version_code", TTRetrofitFactory.getVersionCode());
        addParam(params, url, "device_id", ids.getServerDeviceId());
        addParam(params, url, "iid", ids.getInstallId());
        addParam(params, url, "client_uuid", TTNetUtil.getClientUuid());
        // No user info context means no user_id parameter.
        addParam(params, url, "user_id", user == null ? null : user.getUserId());
        SdkConfig config = EnvironmentManager.getInstance().getConfig();
        // Retrofit sends a @Header boolean as "true" or "false"; only "true" adds these. A null
        // config skips them as well.
        if ("true".equals(request.header(ADD_COMMON_PARAMS)) && config != null) {
            addParam(params, url, "aid", config.appId);
            addParam(params, url, "channel", config.channel);
            addParam(params, url, "device_platform", "android");
            addParam(params, url, "os_version", Build.VERSION.RELEASE);
        }
        // The marker header is stripped whatever its value, so the server never sees it.
        Request.Builder sent = request.newBuilder().removeHeader(ADD_COMMON_PARAMS).url(params.build());
        String boeHeader = TTRetrofitFactory.getBoeHeader();
        if (boeHeader != null) {
            // header() replaces any X-TT-ENV the API set itself.
            sent.header("X-TT-ENV", boeHeader);
        }
        return chain.proceed(sent.build());
    }

    private static void addParam(HttpUrl.Builder params, HttpUrl url, String name, String value) {
        // Null or empty values are skipped, and a name already in the query wins: with
        // ?device_id=5 the request keeps 5.
        if (!TextUtils.isEmpty(value) && url.queryParameter(name) == null) {
            params.addQueryParameter(name, value);
        }
    }

    /** Lets API interfaces return ApiCall<T> in place of retrofit2.Call<T>. */
    private static final class ApiCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Null lets Retrofit try the next factory. A raw ApiCall with no type argument gets no
            // adapter here.
            if (getRawType(returnType) != ApiCall.class || !(returnType instanceof ParameterizedType)) {
                return null;
            }
            // Takes the upper bound, so ApiCall<? extends Foo> reads bodies as Foo.
            final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, ApiCall<Object>>() {
                @Override
                public Type responseType() {
                    return bodyType;
                }

                @Override
                public ApiCall<Object> adapt(Call<Object> call) {
                    return new RetrofitApiCall<>(call);
                }
            };
        }
    }

    private static final class RetrofitApiCall<T> implements ApiCall<T> {
        private final Call<T> call;

        RetrofitApiCall(Call<T> call) {
            this.call = call;
        }

        @Override
        public ApiResponse<T> execute() throws Exception {
            retrofit2.Response<T> response = call.execute();
            // Retrofit gives a null body for a non-2xx code, so callers must read the code first.
            return new ApiResponse<>(response.code(), response.body());
        }

        /** The adapted call is Retrofit's own, so the callback runs on OkHttp's threads. */
        @Override
        public void enqueue(final ApiCallback<T> callback) {
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> c, retrofit2.Response<T> response) {
                    // Callbacks get this wrapper, not Retrofit's call, so they see the same
                    // ApiCall that was enqueued.
                    callback.onResponse(RetrofitApiCall.this, new ApiResponse<>(response.code(), response.body()));
                }

                @Override
                public void onFailure(Call<T> c, Throwable t) {
                    callback.onFailure(RetrofitApiCall.this, t);
                }
            });
        }

        @Override
        public ApiCall.Request request() {
            // This is the request before the interceptor runs, so it lacks the added parameters
            // and the BOE header.
            return new ApiCall.Request(call.request());
        }
    }
}
