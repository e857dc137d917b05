/*
 * Provides the car photo image and its progress indicator to the PhotoView base by looking each
 * one up once in this view's children and caching it in a field. The progress view is hidden on
 * its first lookup.
 */
package com.lanviren.taxi.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lanviren.taxi.driver.pinktaxiegypt.R;

import base.PhotoView;

public class CarPhotoView extends PhotoView {
    public View progressView;
    public ImageView imageView;

    public CarPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ImageView getImageView() {
        if (imageView == null) {
            imageView = (ImageView) findViewById(R.id.car_photo_image);
        }
        return imageView;
    }

    @Override
    public View getProgressView() {
        if (progressView == null) {
            progressView = findViewById(R.id.car_photo_progress);
            // The progress view starts hidden, so it shows only when a caller makes it visible.
            progressView.setVisibility(View.GONE);
        }
        return progressView;
    }
}
