/*
 * Finger-drawing view backed by an off-screen bitmap. Touch events build a Path, and onDraw shows
 * the stored bitmap plus the stroke still in progress. Lifting the finger paints the stroke into
 * the bitmap and empties the Path. Brush colour and width are taken in prepararPincel just before
 * each draw, from this view's colour and the static eraser flag and size, so the static setters
 * reach every Lienzo from its next frame.
 */
package com.brisatec.eskuad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lienzo de la firma (layout draw_main): se dibuja con el dedo sobre un bitmap de fondo blanco.
 * Draw guarda el dibujo con getDrawingCache(). El borrado y el tamaño del punto son estáticos;
 * elegir un color vuelve al lápiz con el tamaño por defecto.
 */
public class Lienzo extends View {

    private static final float TAMANYO_DEFECTO = 20;

    /**
     * Static, so shared by all instances; constructing any Lienzo or calling setColor resets it.
     */
    private static boolean borrado = false;
    private static float tamanyoPunto = TAMANYO_DEFECTO;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintBitmap = new Paint(Paint.DITHER_FLAG);
    private final Path trazo = new Path();
    private int color = Color.BLACK;
    private Bitmap bitmap;
    private Canvas canvas;

    public Lienzo(Context context) {
        super(context);
        iniciar();
    }

    public Lienzo(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniciar();
    }

    private void iniciar() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        borrado = false;
        tamanyoPunto = TAMANYO_DEFECTO;
    }

    public static void setBorrado(boolean borrar) {
        borrado = borrar;
    }

    public static void setTamanyoPunto(float tamanyo) {
        tamanyoPunto = tamanyo;
    }

    public void setColor(String colorhex) {
        // parseColor throws IllegalArgumentException for text it cannot read as a colour.
        color = Color.parseColor(colorhex);
        borrado = false;
        tamanyoPunto = TAMANYO_DEFECTO;
    }

    /**
     * Borra todo el dibujo.
     */
    public void NuevoDibujo() {
        if (canvas != null) {
            canvas.drawColor(Color.WHITE);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap rejects zero sizes, so the previous bitmap is kept until a real size
        // arrives.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap nuevo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(nuevo);
        canvas.drawColor(Color.WHITE);
        if (bitmap != null) {
            // The old drawing is copied at the top-left corner, so growing the view keeps it whole
            // and shrinking crops its right and bottom edges.
            canvas.drawBitmap(bitmap, 0, 0, paintBitmap);
        }
        bitmap = nuevo;
    }

    @Override
    protected void onDraw(Canvas c) {
        if (bitmap != null) {
            c.drawBitmap(bitmap, 0, 0, paintBitmap);
        }
        prepararPincel();
        c.drawPath(trazo, paint);
    }

    private void prepararPincel() {
        // The eraser paints white, the background colour, rather than clearing pixels.
        paint.setColor(borrado ? Color.WHITE : color);
        paint.setStrokeWidth(tamanyoPunto);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                trazo.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                trazo.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                trazo.lineTo(x, y);
                if (canvas != null) {
                    prepararPincel();
                    canvas.drawPath(trazo, paint);
                }
                // Without the reset, the next ACTION_DOWN would start a new subpath in the same
                // Path, and every earlier stroke would be drawn again.
                trazo.reset();
                break;
            default:
                // Other actions, such as cancel, are not consumed, and the stroke built so far
                // stays pending.
                return false;
        }
        invalidate();
        return true;
    }
}
