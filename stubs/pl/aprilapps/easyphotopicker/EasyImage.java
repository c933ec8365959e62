// Sustituye a pl.aprilapps.easyphotopicker.EasyImage de la biblioteca EasyImage: abre la cámara para el fragmento.
package pl.aprilapps.easyphotopicker;

import android.content.Intent;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

public class EasyImage {

    /** Código de petición con el que vuelve el resultado de la cámara a onActivityResult del fragmento. */
    public static final int REQ_TAKE_PICTURE = 0x4e01;

    private EasyImage() {
    }

    /** Abre la cámara; el tipo lo da quien llama para distinguir la foto, y aquí no se usa más. */
    public static void openCameraForImage(Fragment fragment, int type) {
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_TAKE_PICTURE);
    }
}
