/*
 * A touch-driven freehand cutter: the view draws a source bitmap stretched to its own size,
 * records finger movement inside it as one dashed yellow outline, and cuts the bitmap to that
 * outline on request. onTouchEvent extends the shared path and sets the touch point and lens
 * state, then onDraw paints the bitmap and the outline. While a finger is down inside the image,
 * onDraw also paints a 2x lens on the far side of the screen from the finger. setBitmap must be
 * called before touches arrive, since touch handling reads the bitmap's size. cropImage closes the
 * path and hands it to cropToPath, which masks the bitmap and trims it to the outline's bounds.
 */
package com.dranemex.wastickerapps.cuttingImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dranemex.wastickerapps.R;

public class CropView extends View {
    /**
     * Where the lens is drawn; onTouchEvent sets it on the side of the screen opposite the finger.
     */
    private PointF magnifierCenter;
    /**
     * Reused each frame to map the overlay shader so that the touched spot appears enlarged 2x at
     * the lens center.
     */
    private Matrix matrix;
    private Paint dashPaint;
    /**
     * The freehand outline in view coordinates, shared by drawing, cropping and the activity's
     * empty check.
     */
    Path path;
    private Paint magnifierFill;
    private Paint borderPaint;
    String url;
    Context context;
    /**
     * After the first draw this holds a copy scaled to the view size, not the bitmap that was
     * passed to setBitmap.
     */
    Bitmap bitmap;

    float density;
    private int screenHeight;
    private int screenWidth;

    /**
     * When set, cropToPath blurs the mask edge and widens the trim by 5 px.
     */
    boolean feather = false;
    /**
     * True only while a touch inside the image is down or moving; it gates the lens in onDraw.
     */
    private boolean magnifierVisible = false;
    float touchY;
    float touchX;

    public CropView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        path = new Path();
        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(Color.YELLOW);
        // Dashes of 10 px on and 10 px off.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 0));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(4f);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.red));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);

        matrix = new Matrix();
        magnifierCenter = new PointF();
        magnifierFill = new Paint();
        magnifierFill.setAntiAlias(true);
        magnifierFill.setStyle(Paint.Style.FILL);

        // Screen size, not view size, drives the lens radius and placement.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        density = getResources().getDisplayMetrics().density;
    }

    /**
     * A copy of the current bitmap with the outline drawn on it, used as the lens image so the
     * lens shows the outline too.
     */
    public Bitmap getOverlayBitmap() {
        Bitmap bitmap_overlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap_overlay);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(path, dashPaint);
        return bitmap_overlay;
    }

    public Bitmap cropImage() {
        // Closing joins the last point back to the first, so an open stroke becomes an enclosed
        // area; this closes the shared path itself.
        path.close();
        return cropToPath(getBitmap());
    }

    public boolean isFeather() {
        return feather;
    }

    /**
     * Clears the outline, so the next touch starts a fresh contour with moveTo.
     */
    public void resetPath() {
        path.reset();
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Path getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.e("Canvas", "W-" + this.getWidth() + " " + "H-" + this.getHeight());
        if (bitmap != null) {
            // Stretches the image to exactly the view size, ignoring its aspect ratio; because the
            // field is replaced, touch bounds and cropping afterwards work in view pixels.
            this.bitmap = Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(), true);
            Log.e("Bitmap", "W-" + bitmap.getWidth() + " " + "H-" + bitmap.getHeight());
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawPath(path, dashPaint);
            if (magnifierVisible) {
                Shader shader = new BitmapShader(getOverlayBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                matrix.reset();
                // Scaling 2x around the touch point keeps that point fixed, then the shift moves
                // it onto the lens center; for a touch at (100,150) and a center at (756,792) the
                // shift is (656,642).
                matrix.postScale(2f, 2f, touchX, touchY);
                matrix.postTranslate(magnifierCenter.x - touchX, magnifierCenter.y - touchY);
                magnifierFill.setShader(shader);
                magnifierFill.getShader().setLocalMatrix(matrix);
                // The lens radius is a fifth of the screen width, e.g. 216 px on a 1080 px wide
                // screen; the red ring, the magnified fill, then a small ring (18 px there)
                // marking the touch point are drawn in that order.
                canvas.drawCircle(magnifierCenter.x, magnifierCenter.y, screenWidth / 5, borderPaint);
                canvas.drawCircle(magnifierCenter.x, magnifierCenter.y, screenWidth / 5, magnifierFill);
                canvas.drawCircle(magnifierCenter.x, magnifierCenter.y, screenWidth / 60, borderPaint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();

        // Place the magnifier away from the touched area
        if (event.getX() <= screenWidth / 2) {
            // On a 1080 px wide screen a touch at x 300 puts the lens at x 756 and a touch at x
            // 800 puts it at 216; the offset equals the lens radius, which keeps the whole lens on
            // screen.
            magnifierCenter.x = screenWidth / 2 + screenWidth / 5;
        } else if (event.getX() > screenWidth / 2) {
            magnifierCenter.x = screenWidth / 5;
        }

        // The vertical split is at three tenths of the screen height, e.g. 576 on a 1920 px tall
        // screen; the lens y becomes 792 above it or 216 below it, again offset by the width-based
        // radius.
        if (event.getY() <= ((screenHeight * 3 / 5) / 2)) {
            magnifierCenter.y = ((screenHeight * 3 / 5) / 2) + (screenWidth / 5);
        } else if (event.getY() > ((screenHeight * 3 / 5) / 2)) {
            magnifierCenter.y = screenWidth / 5;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Points on or beyond the bitmap edges are ignored; a new stroke on a non-empty
                // outline is joined to it with a straight segment, so all strokes form one
                // contour. Returning here skips invalidate, so the next move redraws.
                if (touchX < bitmap.getWidth() && touchY < bitmap.getHeight()
                        && touchX > 0 && touchY > 0) {
                    magnifierVisible = true;
                    if (!path.isEmpty()) {
                        path.lineTo(touchX, touchY);
                    } else {
                        path.moveTo(touchX, touchY);
                    }
                    return true;
                }
                magnifierVisible = false;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Points past the right or bottom edge, or at or below zero, hide the lens and are
                // not added, but they still trigger a redraw.
                if (touchX >= bitmap.getWidth()
                        || touchY >= bitmap.getHeight()) {
                    magnifierVisible = false;
                } else if (touchX > 0 && touchY > 0) {
                    magnifierVisible = true;
                    if (path.isEmpty()) {
                        path.moveTo(touchX, touchY);
                    }
                    path.lineTo(touchX, touchY);
                } else {
                    magnifierVisible = false;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Lifting only hides the lens; the outline is kept, so later touches extend it.
                magnifierVisible = false;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Stores the bitmap as given; onDraw replaces it with a view-sized copy on the first draw.
     */
    public void setBitmap(Bitmap bitmap) {
        System.gc();
        this.bitmap = bitmap;
        Log.e("CropingView", "W-" + this.getWidth() + " " + "H-" + this.getHeight());
    }

    public void setFeather(boolean feather) {
        this.feather = feather;
    }

    /**
     * Later touches and crops use the given path; the view is not redrawn here.
     */
    public void setPath(Path path) {
        this.path = path;
    }

    /**
     * Builds a same-size ARGB image that holds only the pixels inside the outline, then trims it
     * to the outline's bounds. Bounds with no width or height leave the full-size masked image.
     */
    public Bitmap cropToPath(Bitmap bitmap) {
        Bitmap output;
        Canvas canvas;
        Paint paint;
        Path path;
        int width;
        int height;

        output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(output);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        width = 0;
        height = 0;
        // This local path shadows the field; the field's outline is added through this.path, so
        // closing the copy leaves the view's outline unchanged.
        path = new Path();
        if (isFeather()) {
            path.moveTo(0, 0);
            // The feathered edge is a 5px solid blur, so the trimmed area is widened by 5px to
            // match, within the bitmap.
            paint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.SOLID));
            width = 5;
            height = 5;
        }

        path.addPath(this.path);
        RectF physicalTrimmedRect = new RectF();
        path.close();
        path.computeBounds(physicalTrimmedRect, true);
        // The outline is filled with the default fill style as an opaque mask; SRC_IN then keeps
        // bitmap pixels only where the mask was drawn and leaves the rest transparent.
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        int actualPwidth = (int) Math.abs((physicalTrimmedRect.left - physicalTrimmedRect.right));
        int actualPheight = (int) Math.abs((physicalTrimmedRect.top - physicalTrimmedRect.bottom));
        // Trim example: bounds from 100 to 300 on a 400 px wide bitmap give a width of 200, plus 5
        // when feathered, capped at 400 - 100 = 300 so the trim never runs past the right edge.
        if (actualPwidth > 0 && actualPheight > 0) {
            output = Bitmap.createBitmap(output, (int) physicalTrimmedRect.left, (int) physicalTrimmedRect.top,
                    Math.min(actualPwidth + width, output.getWidth() - (int) physicalTrimmedRect.left),
                    Math.min(actualPheight + height, output.getHeight() - (int) physicalTrimmedRect.top));
        }
        return output;
    }
}
