package com.sylevo.cp365.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Covers a locked picture with a blurred copy of another view: the view is drawn into a bitmap
 * an eighth of its size and stretched back with filtering, under a grey veil.
 */
public class BlurringView extends View {
    private static final int DOWNSAMPLE = 8;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private View blurredView;

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero-sized view is skipped, since createBitmap rejects zero width or height; the veil
        // is still drawn.
        if (blurredView != null && blurredView.getWidth() > 0 && blurredView.getHeight() > 0) {
            // At least 1 pixel, so views under 8 pixels still get a bitmap. Example: a 720x1280
            // view gives 90x160.
            int w = Math.max(1, blurredView.getWidth() / DOWNSAMPLE);
            int h = Math.max(1, blurredView.getHeight() / DOWNSAMPLE);
            Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas smallCanvas = new Canvas(small);
            // Shrinks the drawing so the whole view fits in the small bitmap.
            smallCanvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
            blurredView.draw(smallCanvas);
            // Stretching back with the filtering paint is what smooths the pixels into a blur.
            canvas.drawBitmap(small, null, new Rect(0, 0, getWidth(), getHeight()), paint);
            // Frees the pixels now; a new bitmap is made on every draw.
            small.recycle();
        }
        // The veil is drawn last so it lies over the blurred copy.
        canvas.drawColor(Color.argb(0x99, 0x88, 0x88, 0x88));
    }
}
