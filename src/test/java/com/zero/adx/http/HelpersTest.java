/*
 * Checks helpers an app may call. MediaConfigRequest fetches a config body with the SDK user
 * agent, and AdImageHelper loads an image into a view. ViewGestureDetector reports a click only
 * when the whole gesture stays inside the view. DeviceUtil splits the country and network codes
 * out of the subscriber id. CommonResponseListener turns an unparsable body into an error
 * callback. HttpsConfigUtil gives a socket factory only for a readable certificate.
 */
package com.zero.adx.http;

import static com.zero.adx.TestSupport.await;
import static com.zero.adx.TestSupport.awaitRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zero.adx.TestSupport;
import com.zero.adx.cache.AdImageHelper;
import com.zero.adx.constant.Certificate;
import com.zero.adx.constant.Constants;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.data.bean.response.AdResponseBody;
import com.zero.adx.http.callback.CommonResponseListener;
import com.zero.adx.http.request.MediaConfigRequest;
import com.zero.adx.util.DeviceUtil;
import com.zero.adx.util.UserAgentUtil;
import com.zero.adx.widget.ViewGestureDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Helpers an app may call. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void mediaConfigIsFetchedWithTheSdkUserAgentAndImagesLoadIntoViews() throws Exception {
        TestSupport.initSdk();
        // A one-element array lets the anonymous listener store its result. An error is stored as
        // its code text so the wait ends either way.
        final String[] body = new String[1];
        new MediaConfigRequest().setUrl("http://test.example:90" + Constants.HOST.MEDIA_CONFIG_EVENT)
                .setListener(new CommonResponseListener<String>() {
                    @Override
                    protected void onRequestSuccess(int statusCode, String response) {
                        body[0] = response;
                    }

                    @Override
                    protected void onRequestError(TAdErrorCode code) {
                        body[0] = code.toString();
                    }
                }).netRequestPreExecute();
        await(() -> body[0] != null);
        // The listener receives the raw response text, not parsed JSON.
        assertEquals("{\"code\":0,\"offdur\":1}", body[0]);
        // The stub records the User-Agent header it received, which must equal UserAgentUtil's
        // value.
        awaitRecord("config user-agent=" + UserAgentUtil.getUserAgent());

        ImageView view = new ImageView(Robolectric.buildActivity(Activity.class).setup().get());
        AdImageHelper.loadImageView("http://test.example:90/img/helper.png", view);
        // The drawable is set asynchronously, so the test waits for it.
        await(() -> view.getDrawable() != null);
    }

    @Test
    public void aGestureIsAClickOnlyIfItStaysInTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // The view covers x 0–200 and y 0–100, so a point at x=300 lies outside it.
        view.layout(0, 0, 200, 100);
        List<String> clicks = new ArrayList<>();
        ViewGestureDetector detector = new ViewGestureDetector(activity, view);
        detector.setUserClickListener((x, y) -> clicks.add(x + "," + y));

        // The first gesture stays inside the view and produces one click at its up point.
        detector.sendTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        detector.sendTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 20));
        detector.sendTouchEvent(event(MotionEvent.ACTION_UP, 20, 20));
        detector.sendTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        // The second gesture leaves the view. Returning inside before ACTION_UP does not restore
        // it, so it produces no click.
        detector.sendTouchEvent(event(MotionEvent.ACTION_MOVE, 300, 20));
        detector.sendTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 20));
        detector.sendTouchEvent(event(MotionEvent.ACTION_UP, 20, 20));
        assertEquals(1, clicks.size());
        // The coordinates are reported as floats, taken from the up event at (20, 20).
        assertEquals("20.0,20.0", clicks.get(0));
    }

    private static MotionEvent event(int action, float x, float y) {
        // Down time 0, event time now, and meta state 0.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void theNetworkCodeIsTheTwoDigitsAfterTheCountryCode() {
        // Reading the subscriber id needs READ_PHONE_STATE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // From 460011234567890, the first three digits give MCC "460" and the next two give MNC
        // "01".
        shadowOf(telephony).setSubscriberId("460011234567890");
        assertEquals("460", DeviceUtil.getMCC());
        assertEquals("01", DeviceUtil.getMNC());
    }

    @Test
    public void anUnreadableAnswerReachesTheErrorCallback() {
        List<String> calls = new ArrayList<>();
        new CommonResponseListener<AdResponseBody>() {
            @Override
            protected void onRequestSuccess(int statusCode, AdResponseBody response) {
                calls.add("success");
            }

            @Override
            protected void onRequestError(TAdErrorCode code) {
                calls.add("error " + code.getErrorCode());
            }
        }.onServerRequestSuccess(200, "<html>not json</html>");
        // The callback is delivered through the main looper, which must be idled before calls is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The parse failure arrives only as onRequestError with code 10000, never as a success.
        assertEquals(Collections.singletonList("error 10000"), calls);
    }

    @Test
    public void onlyAReadableCertificateGivesASocketFactory() {
        assertNotNull(HttpsConfigUtil.getSSLSocketFactory(Certificate.CONFIG_CERTIFICATE));
        assertNull(HttpsConfigUtil.getSSLSocketFactory(""));
        // An empty string and a PEM frame whose content is not a certificate both give null.
        assertNull(HttpsConfigUtil.getSSLSocketFactory("-----BEGIN CERTIFICATE-----\nbm90\n-----END CERTIFICATE-----"));
    }
}
