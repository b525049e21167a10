// Stand-in for the image cropper's CropImageView: shows the bitmap with its crop window shaded
// around, and hands back the pixels inside the window. The window is the whole image in free mode
// and the largest centred window of the set aspect ratio when the ratio is fixed.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private Bitmap sourceBitmap;
    // sourceBitmap turned by rotation; this is what is shown and cropped.
    private Bitmap rotatedBitmap;
    private int rotation;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixedAspectRatio;
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x88000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        rotation = 0;
        showRotated();
    }

    /** Also fixes the ratio. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        fixedAspectRatio = true;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        invalidate();
    }

    /** Turns the image a further number of degrees clockwise. */
    public void rotateImage(int degrees) {
        rotation = (rotation + degrees) % 360;
        showRotated();
    }

    public Bitmap getCroppedImage() {
        Rect window = cropWindow();
        return Bitmap.createBitmap(rotatedBitmap, window.left, window.top, window.width(), window.height());
    }

    private void showRotated() {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        super.setImageBitmap(rotatedBitmap);
    }

    private Rect cropWindow() {
        int width = rotatedBitmap.getWidth();
        int height = rotatedBitmap.getHeight();
        if (!fixedAspectRatio) {
            return new Rect(0, 0, width, height);
        }
        int windowWidth = width;
        int windowHeight = width * aspectRatioY / aspectRatioX;
        if (windowHeight > height) {
            windowHeight = height;
            windowWidth = height * aspectRatioX / aspectRatioY;
        }
        int left = (width - windowWidth) / 2;
        int top = (height - windowHeight) / 2;
        return new Rect(left, top, left + windowWidth, top + windowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rotatedBitmap == null) {
            return;
        }
        // Bitmap pixels to view pixels, as the ImageView draws the bitmap.
        Matrix toView = new Matrix(getImageMatrix());
        toView.postTranslate(getPaddingLeft(), getPaddingTop());
        RectF image = new RectF(0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight());
        RectF window = new RectF(cropWindow());
        toView.mapRect(image);
        toView.mapRect(window);
        canvas.drawRect(image.left, image.top, image.right, window.top, shadePaint);
        canvas.drawRect(image.left, window.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, image.right, window.bottom, shadePaint);
        canvas.drawRect(window, borderPaint);
    }
}
