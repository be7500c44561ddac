package com.obmeren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.camera.scanner.ocr.pdf.creator.doc.R;

/**
 * Shows the image to crop with four corner points over it (left-top, right-top, right-bottom,
 * left-bottom, in the shown bitmap's coordinates); dragging moves the point nearest the touch,
 * kept inside the image.
 */
public class CropImageView extends ImageView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float pointRadius;
    private Point[] cropPoints;
    private int draggedPoint;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp: an 8 dp point radius and a 2 dp line, converted with the screen
        // density.
        pointRadius = 8 * density;
        linePaint.setColor(context.getColor(R.color.base));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        pointPaint.setColor(Color.WHITE);
    }

    public void setImageToCrop(Bitmap bitmap) {
        setImageBitmap(bitmap);
        setFullImgCrop();
    }

    /**
     * Corners in the order the class keeps: an 800x600 bitmap gives (0,0), (800,0), (800,600),
     * (0,600). A bitmap must already be shown.
     */
    public Point[] getFullImgCropPoints() {
        Bitmap bitmap = getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        return new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
    }

    /**
     * Returns the live array: dragging changes these points in place.
     */
    public Point[] getCropPoints() {
        return cropPoints;
    }

    /**
     * Copies each point so later drags here leave the caller's array alone; needs at least four
     * points.
     */
    public void setCropPoints(Point[] points) {
        cropPoints = new Point[4];
        for (int i = 0; i < 4; i++) {
            cropPoints[i] = new Point(points[i]);
        }
        invalidate();
    }

    public void setFullImgCrop() {
        cropPoints = getFullImgCropPoints();
        invalidate();
    }

    /**
     * The quadrilateral straightened into a rectangle as wide and as tall as its longer opposite
     * sides; null when it has no width or no height.
     */
    public Bitmap crop() {
        float[] src = new float[8];
        for (int i = 0; i < 4; i++) {
            src[i * 2] = cropPoints[i].x;
            src[i * 2 + 1] = cropPoints[i].y;
        }
        // Width comes from the top and bottom edges, height from the left and right; a top of 300
        // and a bottom of 280 give a width of 300.
        int width = (int) Math.round(Math.max(distance(src, 0, 1), distance(src, 3, 2)));
        int height = (int) Math.round(Math.max(distance(src, 0, 3), distance(src, 1, 2)));
        // Bitmap.createBitmap does not accept a zero size.
        if (width == 0 || height == 0) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Maps the corners in order onto the output rectangle, so they must stay left-top,
        // right-top, right-bottom, left-bottom, or the result comes out mirrored or turned.
        matrix.setPolyToPoly(src, 0, new float[]{0, 0, width, 0, width, height, 0, height}, 0, 4);
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Draws from the bitmap's own pixels, so the crop keeps full resolution however the view
        // scales it; filtering smooths the resampling.
        new Canvas(cropped).drawBitmap(getBitmap(), matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return cropped;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without points there is nothing to drag, so the touch is passed on.
        if (cropPoints == null) {
            return false;
        }
        Matrix toView = toViewMatrix();
        // On down, picks the corner nearest the touch in view coordinates; on a tie the earlier
        // corner wins. There is no distance limit, so a touch anywhere moves some corner.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float[] points = viewPoints(toView);
            draggedPoint = 0;
            for (int i = 1; i < 4; i++) {
                if (Math.hypot(points[i * 2] - event.getX(), points[i * 2 + 1] - event.getY())
                        < Math.hypot(points[draggedPoint * 2] - event.getX(),
                        points[draggedPoint * 2 + 1] - event.getY())) {
                    draggedPoint = i;
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Maps the touch back to bitmap coordinates and clamps it to 0..width and 0..height,
            // so a corner can sit on the far edge, such as x = 800 on a bitmap 800 wide.
            Matrix toBitmap = new Matrix();
            toView.invert(toBitmap);
            float[] point = {event.getX(), event.getY()};
            toBitmap.mapPoints(point);
            Bitmap bitmap = getBitmap();
            cropPoints[draggedPoint].set(
                    Math.round(Math.max(0, Math.min(bitmap.getWidth(), point[0]))),
                    Math.round(Math.max(0, Math.min(bitmap.getHeight(), point[1]))));
            invalidate();
        }
        // Consuming the down is what makes the moves that follow arrive here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropPoints == null) {
            return;
        }
        // Points are kept in bitmap coordinates and mapped on every draw, so they follow any
        // change in the view's scaling.
        float[] points = viewPoints(toViewMatrix());
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        for (int i = 2; i < 8; i += 2) {
            path.lineTo(points[i], points[i + 1]);
        }
        path.close();
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < 8; i += 2) {
            canvas.drawCircle(points[i], points[i + 1], pointRadius, pointPaint);
        }
    }

    private Bitmap getBitmap() {
        return ((BitmapDrawable) getDrawable()).getBitmap();
    }

    /**
     * Maps the shown bitmap's coordinates to this view's: the drawable may be scaled for density,
     * then the image matrix places it inside the padding.
     */
    private Matrix toViewMatrix() {
        Drawable drawable = getDrawable();
        Bitmap bitmap = getBitmap();
        Matrix matrix = new Matrix();
        // This is 1 unless the drawable is density-scaled: a bitmap 1000 wide with an intrinsic
        // width of 1500 gives 1.5.
        matrix.setScale(1f * drawable.getIntrinsicWidth() / bitmap.getWidth(),
                1f * drawable.getIntrinsicHeight() / bitmap.getHeight());
        matrix.postConcat(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    private float[] viewPoints(Matrix toView) {
        float[] points = new float[8];
        for (int i = 0; i < 4; i++) {
            points[i * 2] = cropPoints[i].x;
            points[i * 2 + 1] = cropPoints[i].y;
        }
        toView.mapPoints(points);
        return points;
    }

    private static double distance(float[] points, int a, int b) {
        return Math.hypot(points[a * 2] - points[b * 2], points[a * 2 + 1] - points[b * 2 + 1]);
    }
}
