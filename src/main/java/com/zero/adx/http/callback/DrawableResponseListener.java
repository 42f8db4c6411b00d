/*
 * Decodes downloaded image bytes into a Drawable and reports it through onRequestSuccess, posting
 * to the listener's handler when there is one. Both success entry points are final, so subclasses
 * implement only onRequestSuccess and cannot change the decoding or the thread hand-off.
 */
package com.zero.adx.http.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.transsion.core.CoreUtil;

public abstract class DrawableResponseListener extends ResponseBaseListener {
    private String TAG = "DrawableResponseListener";

    protected DrawableResponseListener() {
        super();
    }

    protected DrawableResponseListener(boolean isAsync) {
        super(isAsync);
    }

    protected DrawableResponseListener(Looper looper) {
        super(looper);
    }

    public abstract void onRequestSuccess(int statusCode, Drawable drawable);

    /**
     * Used when a Drawable already exists; it only performs the thread hand-off.
     */
    public final void onServerRequestSuccess(final int statusCode, final Drawable drawable) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onRequestSuccess(statusCode, drawable);
                }
            });
        } else {
            onRequestSuccess(statusCode, drawable);
        }
    }

    @Override
    public final void onServerRequestSuccess(final int statusCode, byte[] binaryData) {
        Drawable backImage = null;
        try {
            // Null bytes throw here and are caught, which leaves a null drawable. Bytes that
            // cannot be decoded make decodeByteArray return null, which gives a drawable with no
            // bitmap. In both cases onRequestSuccess is still called with the status code.
            Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
            // Passing the app Resources lets the drawable scale to the screen density.
            backImage = new BitmapDrawable(CoreUtil.getContext().getResources(), bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Drawable result = backImage;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onRequestSuccess(statusCode, result);
                }
            });
        } else {
            onRequestSuccess(statusCode, result);
        }
    }
}
