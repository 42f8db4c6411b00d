/*
 * Checks showing a native ad in a TAdNativeView. An ad is loaded through TAdNative with a
 * recording listener, and its first info drives the view. The icon cannot be set before the ad
 * layout is added with addNativeAdView. Adding the layout also adds an AdChoices badge as a second
 * child. The cached icon appears at once, while the large image loads asynchronously. An image for
 * an earlier request that finishes late must not replace the current one.
 */
package com.zero.adx.widget;

import static com.zero.adx.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zero.adx.RecordingListener;
import com.zero.adx.TestSupport;
import com.zero.adx.ad.TAdNative;
import com.zero.adx.ad.request.TAdRequest;
import com.zero.adx.bean.TAdNativeInfo;
import com.zero.adx.data.bean.response.NativeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app shows a native ad in a TAdNativeView. */
@RunWith(RobolectricTestRunner.class)
public class TAdNativeViewTest {

    @Test
    public void addsTheAdChoicesBadgeAndShowsTheIconAndImage() throws Exception {
        TestSupport.initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingListener listener = new RecordingListener();
        TAdNative ad = new TAdNative(activity, "pm_native", 1);
        ad.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(listener).build());
        ad.loadAd();
        // Waits until the listener has received the loaded infos.
        await(() -> listener.infos != null);
        TAdNativeInfo info = listener.infos.get(0);

        TAdNativeView nativeView = new TAdNativeView(activity);
        ImageView icon = new ImageView(activity);
        // setIconView before addNativeAdView throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> nativeView.setIconView(icon, info));

        LinearLayout layout = new LinearLayout(activity);
        ImageView image = new ImageView(activity);
        layout.addView(icon);
        layout.addView(image);
        nativeView.addNativeAdView(layout, info);
        // The app's layout is the first child and the badge the second; the badge bitmap is 16 px
        // wide.
        assertEquals(2, nativeView.getChildCount());
        assertSame(layout, nativeView.getChildAt(0));
        ImageView badge = (ImageView) nativeView.getChildAt(1);
        assertEquals(16, ((BitmapDrawable) badge.getDrawable()).getBitmap().getWidth());

        nativeView.setIconView(icon, info);
        // The icon shows the very drawable the info already holds, without a new download.
        assertSame("the cached icon is shown at once", info.getIcon().getDrawable(), icon.getDrawable());
        nativeView.setImageView(image, info);
        // The image starts empty and is filled only after its download finishes.
        assertNull(image.getDrawable());
        await(() -> image.getDrawable() != null);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        // An Image for a different URL is requested first, then the ad's own image is set again.
        NativeBean.Image earlier = new NativeBean.Image();
        earlier.img = "http://test.example:90/img/slow-earlier.png";
        nativeView.setImageView(image, earlier);
        nativeView.setImageView(image, info);
        await(() -> image.getDrawable() != null);
        Drawable shown = image.getDrawable();
        // After 1.5 s and a drained main looper, the test checks the drawable is still the one
        // first shown.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame("the earlier ad's late image is dropped", shown, image.getDrawable());
    }
}
