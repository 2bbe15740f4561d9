/*
 * One Matrix maps picture pixels to view pixels. fitToFrame resets it whenever the picture or the
 * view size changes, gestures post scales and moves onto it, and keepFrameCovered pulls it back
 * after each change. onDraw paints through that matrix and dims the area around the frame, while
 * crop() runs the frame back through the inverse matrix to find the source pixels.
 */
package realtek.smart.welmerex.com.widget.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a picture under a square frame in the middle of the view; the picture is moved with one
 * finger and zoomed with two, and always covers the frame. crop() cuts out what the frame shows.
 */
public class CropView extends View {

    /**
     * Every gesture adds to this matrix rather than replacing it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * A square 80 percent of the shorter side, centred; it stays empty until the first layout.
     */
    private final RectF frame = new RectF();
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    /**
     * The last pointer position, used to turn each move into a delta.
     */
    private float lastX, lastY;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        // Zoom is anchored at the point between the fingers, then corrected so the frame stays
        // covered.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                invalidate();
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Refits at once. Before the first layout the frame is empty, so the matrix stays identity
        // until onSizeChanged refits.
        fitToFrame();
        invalidate();
    }

    /** The part of the picture inside the frame, at the picture's own resolution; null without a picture. */
    public Bitmap crop() {
        // Gives null without a picture or before the first layout.
        if (bitmap == null || frame.isEmpty()) return null;
        Matrix inverse = new Matrix();
        // Gives null when the matrix cannot be inverted, as with a zero scale.
        if (!matrix.invert(inverse)) return null;
        RectF src = new RectF(frame);
        // Maps the frame back into picture pixels. For example, a 2000 by 1000 picture fitted to
        // an 800 pixel frame is scaled by 0.8, so the frame covers 1000 by 1000 source pixels
        // starting at x 500.
        inverse.mapRect(src);
        int left = Math.max(0, Math.round(src.left)), top = Math.max(0, Math.round(src.top));
        // The side is the rounded frame width in picture pixels, cut so it does not run past the
        // right or bottom edge; the result is always square.
        int size = Math.min(Math.round(src.width()), Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top));
        if (size <= 0) return null;
        return Bitmap.createBitmap(bitmap, left, top, size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a 1000 by 1500 view gets an 800 pixel frame from 100 to 900 across and from
        // 350 to 1150 down.
        float side = Math.min(w, h) * 0.8f;
        frame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        // Any zoom or move made so far is lost when the size changes.
        fitToFrame();
    }

    /** Scales the picture so that it just covers the frame and centres it there. */
    private void fitToFrame() {
        matrix.reset();
        if (bitmap == null || frame.isEmpty()) return;
        // Taking the larger ratio makes the picture's tighter side just fill the frame while the
        // other side overflows it.
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2f, frame.centerY() - bitmap.getHeight() * scale / 2f);
    }

    /** Undoes a zoom or move that would leave part of the frame uncovered. */
    private void keepFrameCovered() {
        if (bitmap == null) return;
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(shown);
        // When a pinch leaves the picture too small, it is scaled back up about the frame's centre
        // and remeasured before the edge checks.
        if (shown.width() < frame.width() || shown.height() < frame.height()) {
            float scale = Math.max(frame.width() / shown.width(), frame.height() / shown.height());
            matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
            shown.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(shown);
        }
        // Each axis gets one shift that closes a gap at either edge. The picture is at least as
        // large as the frame by now, so only one edge per axis can be open.
        float dx = 0, dy = 0;
        if (shown.left > frame.left) dx = frame.left - shown.left;
        if (shown.right < frame.right) dx = frame.right - shown.right;
        if (shown.top > frame.top) dy = frame.top - shown.top;
        if (shown.bottom < frame.bottom) dy = frame.bottom - shown.bottom;
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first so it can track pinches.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch and with more than one finger. The last
                // position is still updated so the next pan starts without a jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the remaining one becomes the reference so the
                // pan does not jump to it.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            default:
                break;
        }
        // Consumes every event so the view keeps receiving the gesture after ACTION_DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) canvas.drawBitmap(bitmap, matrix, null);
        Path mask = new Path();
        // An even-odd fill of the outer rectangle and the frame leaves the frame hollow, so only
        // the area around it is dimmed.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(frame, Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(frame, framePaint);
    }
}
