/*
 * Image view that draws its drawable's bitmap clipped to a circle, with a shadowed border ring
 * behind it. initView sets up two anti-aliased paints: one for the image and one for the border,
 * which gets width 10, a colour and a shadow. onMeasure stores the inner size, which is the
 * measured size minus the border on both sides. onDraw uses that inner width to place and size
 * both circles. Every draw re-reads the drawable and builds a fresh scaled shader, so a drawable
 * swapped in with setImage methods appears on the next draw.
 */
package com.bradaria.peoplesearch.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bradaria.peoplesearch.R;

public class CircularImageView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * Width of border
     */
    private int borderWidth = 4;

    /**
     * height of view
     */
    private int viewHeight;

    /**
     * width of view
     */
    private int viewWidth;

    /**
     * circle bitmap
     */
    private Bitmap bitmap;

    /**
     * paint for drawing bitmap
     */
    private Paint bitmapPaint;

    /**
     * paint for drawing border
     */
    private Paint borderPaint;

    /**
     * All three constructors end in initView, so both paints exist before any setter or draw runs.
     */
    public CircularImageView(Context context) {
        super(context);
        initView();
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * This method update the bitmap
     */
    private void updateBitmap() {
        // If the drawable is null, the bitmap from an earlier draw is kept.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
        if (bitmapDrawable != null) {
            bitmap = bitmapDrawable.getBitmap();
        }
    }

    /**
     * This method initializes the Paint object
     */
    private void initView() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        borderPaint = new Paint();
        // This replaces the field's default of 4, so the effective border is 10 pixels unless
        // setBorderWidth is called later.
        setBorderWidth(10);
        setBorderColor(ContextCompat.getColor(getContext(), R.color.image_border_color));
        borderPaint.setAntiAlias(true);
        // Hardware-accelerated drawing may not render shadow layers on shapes, so the view draws
        // on a software layer to keep the border shadow visible.
        setLayerType(LAYER_TYPE_SOFTWARE, borderPaint);
        borderPaint.setShadowLayer(4.0F, 0.0F, 2.0F, ContextCompat.getColor(getContext(), R.color.image_border_color));
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        updateBitmap();
        if (bitmap != null) {
            // The bitmap is stretched to the whole canvas and used as a clamped shader. Drawing a
            // circle with this paint then shows the part of the stretched image that lies under
            // the circle.
            final BitmapShader shader = new BitmapShader(Bitmap.createScaledBitmap(bitmap, canvas.getWidth(), canvas.getHeight(), false), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapPaint.setShader(shader);
            // Example: with a measured width of 200 and a border of 10, viewWidth is 180 and
            // circleCenter is 90. Both circles are centred at (100, 100). The border circle has
            // radius 96 and the image circle has radius 86, which leaves a 10-pixel ring.
            int circleCenter = viewWidth / 2;
            // draw border circle with given border width and border color
            canvas.drawCircle(circleCenter + borderWidth,
                    circleCenter + borderWidth,
                    ((circleCenter + borderWidth) - 4.0F),
                    borderPaint);
            // draw circle bitmap
            canvas.drawCircle(circleCenter + borderWidth,
                    circleCenter + borderWidth,
                    circleCenter - 4.0F,
                    bitmapPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        // viewWidth and viewHeight exclude the border on each side, and onDraw adds borderWidth
        // back to find the centre.
        viewWidth = width - (2 * borderWidth);
        viewHeight = height - (2 * borderWidth);
        setMeasuredDimension(width, height);
    }

    /**
     * For setting border color
     *
     * @param borderColor Color to be set
     */
    public void setBorderColor(int borderColor) {
        if (borderPaint != null) {
            borderPaint.setColor(borderColor);
        }
        invalidate();
    }

    /**
     * For setting border width
     *
     * @param borderWidth width to be set
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        // Only a redraw is requested; viewWidth and viewHeight keep the border used at the last
        // measure until the next layout pass.
        invalidate();
    }

    /**
     * For measuring height of view
     *
     * @param measureSpec MeasureSpec
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // In any mode other than EXACTLY, the height falls back to the inner height from the
        // previous pass. Two pixels are always added, so an exact 200 gives a measured height of
        // 202.
        int result = specMode == MeasureSpec.EXACTLY ? specSize : viewHeight;
        return (result + 2);
    }

    /**
     * For measuring width of view
     *
     * @param measureSpec MeasureSpec
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Unlike the height, the width gets no extra pixels, and outside EXACTLY it reuses the
        // previous inner width.
        return specMode == MeasureSpec.EXACTLY ? specSize : viewWidth;
    }
}
