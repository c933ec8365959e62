/*
 * Cuts a bitmap into a circle by cropping the centred square whose side is the shorter edge, then
 * painting that square through a clamped shader onto a new bitmap of the same side. Only the
 * returned bitmap stays usable, because the source and the square are recycled.
 */
package com.brisatec.eskuad;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Transformación de Picasso que recorta la imagen en un círculo (centrado, del lado menor).
 */
public class CircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int lado = Math.min(source.getWidth(), source.getHeight());
        // For a 400x300 source, the side is 300 and the crop starts at (50, 0).
        Bitmap cuadrado = Bitmap.createBitmap(source, (source.getWidth() - lado) / 2,
                (source.getHeight() - lado) / 2, lado, lado);
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap circulo = Bitmap.createBitmap(lado, lado, config);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cuadrado, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float radio = lado / 2f;
        new Canvas(circulo).drawCircle(radio, radio, radio, paint);
        // When the crop covers the whole source, createBitmap may return the source itself, so
        // that object is recycled only once, below.
        if (cuadrado != source) {
            cuadrado.recycle();
        }
        source.recycle();
        return circulo;
    }

    @Override
    public String key() {
        return "circle";
    }
}
