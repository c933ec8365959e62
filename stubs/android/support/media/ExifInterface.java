// Sustituye a android.support.media.ExifInterface (biblioteca de soporte exifinterface 27.1.0, que Picasso usa al
// cargar archivos y que no se puede obtener): lee la orientación EXIF con android.media.ExifInterface.
package android.support.media;

import java.io.IOException;

public class ExifInterface {

    private final android.media.ExifInterface exif;

    public ExifInterface(String archivo) throws IOException {
        exif = new android.media.ExifInterface(archivo);
    }

    public int getAttributeInt(String etiqueta, int porDefecto) {
        return exif.getAttributeInt(etiqueta, porDefecto);
    }
}
