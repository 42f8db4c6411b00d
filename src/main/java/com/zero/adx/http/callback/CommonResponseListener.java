/*
 * Turns a raw HTTP response into a typed value E and delivers it to onRequestSuccess, posting to
 * the listener's handler when one exists. Byte bodies are decoded as UTF-8 with a leading BOM
 * removed, then take the same path as string bodies. E is found by reflection on the concrete
 * subclass's generic superclass. A String type passes the text through, any other plain class is
 * parsed from JSON, and other types yield null. Any exception while resolving the type or parsing
 * becomes a failure with code 10000.
 */
package com.zero.adx.http.callback;

import android.os.Looper;

import com.transsion.json.Tson;
import com.zero.adx.constant.TAdErrorCode;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CommonResponseListener<E> extends ResponseBaseListener {
    private static final String DEFAULT_CHARSET = "UTF-8";

    private static final String UTF8_BOM = "\uFEFF";

    protected CommonResponseListener() {
        super();
    }

    protected CommonResponseListener(Looper looper) {
        super(looper);
    }

    protected abstract void onRequestSuccess(int statusCode, E e);

    @Override
    public void onServerRequestSuccess(int statusCode, String strResponse) {
        parseResponse(statusCode, strResponse);
    }

    @Override
    public void onServerRequestSuccess(int statusCode, byte[] bytes) {
        String responseBody = null;
        try {
            responseBody = getResponseString(bytes, DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        parseResponse(statusCode, responseBody);
    }

    public void parseResponse(final int statusCode, String strResponse) {
        try {
            // This works only when the runtime class extends CommonResponseListener with explicit
            // type arguments. For example, new CommonResponseListener<AdBean>(){} resolves to
            // AdBean, while a subclass whose superclass is written without type arguments fails
            // the check below.
            Type superType = this.getClass().getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superType;
            Type actualType = parameterized.getActualTypeArguments()[0];

            final E parsed;
            // Matches String.class by its toString form, so the body is handed over unparsed.
            if ("class java.lang.String".equals(actualType.toString())) {
                parsed = (E) strResponse;
            } else if (actualType instanceof Class<?>) {
                parsed = Tson.fromJson(strResponse, (Class<E>) actualType);
            } else {
                // Parameterized or variable types such as List<X> cannot be given to the JSON
                // parser as a Class, so they yield null instead of an error.
                parsed = null;
            }

            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRequestSuccess(statusCode, parsed);
                    }
                });
            } else {
                // With no handler the callback runs here, inside the try block. An exception
                // thrown by onRequestSuccess is therefore also reported as a parse failure.
                onRequestSuccess(statusCode, parsed);
            }
        } catch (Exception e) {
            // Parse errors, including a missing type parameter, are reported as request errors.
            e.printStackTrace();
            onServerRequestFailure(new TAdErrorCode(10000, "parse response failed: " + e.getMessage()));
        }
    }

    private String getResponseString(byte[] stringBytes, String charset) throws UnsupportedEncodingException {
        // Null bytes give a null body. After decoding, the BOM is a single char, so substring(1)
        // removes exactly that char.
        String body = (null == stringBytes) ? null : new String(stringBytes, charset);
        if (body != null && body.startsWith(UTF8_BOM)) {
            return body.substring(1);
        }
        return body;
    }
}
