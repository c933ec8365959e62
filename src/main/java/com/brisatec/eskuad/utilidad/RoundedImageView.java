/*
 * Clips the drawn image to the largest circle centered in the view, rebuilding the path on every
 * draw so size changes need no extra handling. Only what the parent's onDraw paints is clipped,
 * not the background.
 */
package com.brisatec.eskuad.utilidad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView que dibuja su imagen recortada en un círculo.
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path circulo = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circulo.reset();
        // The radius is half the shorter side: a 200 by 120 view gets a circle of radius 60 at
        // (100, 60).
        circulo.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip from carrying over to later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(circulo);
        super.onDraw(canvas);
        canvas.restore();
    }
}
