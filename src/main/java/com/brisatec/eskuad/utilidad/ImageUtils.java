/*
 * Shrinks a photo in place in two passes. A bounds-only decode picks a power-of-two sample size,
 * then a Matrix scales the decoded bitmap down to the exact limit and rotates it from EXIF. The
 * result overwrites the same file as JPEG. Unreadable files are logged and left as they are.
 */
package com.brisatec.eskuad.utilidad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reduce una foto: la escala a lo sumo LADO_MAXIMO píxeles por lado y la vuelve a guardar como JPEG
 * en el mismo archivo, ya girada según su orientación EXIF (que se pierde al recomprimir).
 */
public class ImageUtils {

    private static final int LADO_MAXIMO = 1280;
    private static final int CALIDAD = 80;

    public void compressImage(Context context, String path, String nombre) {
        // path is joined to nombre directly, so path must end with a separator.
        String archivo = path + nombre;
        BitmapFactory.Options opciones = new BitmapFactory.Options();
        opciones.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(archivo, opciones);
        if (opciones.outWidth <= 0 || opciones.outHeight <= 0) {
            Log.i("ImageUtils", "No se pudo leer " + archivo);
            return;
        }
        int lado = Math.max(opciones.outWidth, opciones.outHeight);
        opciones.inSampleSize = 1;
        // Doubles the sample size while the halved side still reaches the limit: a 4000 px side
        // gives 2 (2000 px), then stops because 4000 / 4 = 1000 is below 1280.
        while (lado / (opciones.inSampleSize * 2) >= LADO_MAXIMO) {
            opciones.inSampleSize *= 2;
        }
        opciones.inJustDecodeBounds = false;
        Bitmap imagen = BitmapFactory.decodeFile(archivo, opciones);
        if (imagen == null) {
            return;
        }
        Matrix matriz = new Matrix();
        // Finishes the reduction; a 2000 px side gives 1280 / 2000 = 0.64, and smaller images keep
        // a factor of 1.
        float escala = Math.min(1f, (float) LADO_MAXIMO / Math.max(imagen.getWidth(), imagen.getHeight()));
        matriz.postScale(escala, escala);
        try {
            int orientacion = new ExifInterface(archivo).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientacion == ExifInterface.ORIENTATION_ROTATE_90) matriz.postRotate(90);
            if (orientacion == ExifInterface.ORIENTATION_ROTATE_180) matriz.postRotate(180);
            if (orientacion == ExifInterface.ORIENTATION_ROTATE_270) matriz.postRotate(270);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap reducida = Bitmap.createBitmap(imagen, 0, 0, imagen.getWidth(), imagen.getHeight(), matriz, true);
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            reducida.compress(Bitmap.CompressFormat.JPEG, CALIDAD, salida);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // createBitmap can return the source bitmap itself when the matrix changes nothing, so
        // that bitmap is recycled only once.
        if (reducida != imagen) {
            reducida.recycle();
        }
        imagen.recycle();
    }
}
