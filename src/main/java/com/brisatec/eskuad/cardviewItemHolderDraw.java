/*
 * Binds one drawing item in a RecyclerView. It loads the item's image from the app's private
 * files, in a folder named after the current task id, and shows it with the item's text. The
 * delete icon shows a short toast and calls deleteFirma with the item's id. Only the database
 * record is removed, and nothing here updates the list.
 */
package com.brisatec.eskuad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;

import java.io.File;

public class cardviewItemHolderDraw extends RecyclerView.ViewHolder {

    public TextView titulo;
    public ImageView imgTipo, elimina;
    /**
     * Used both to build the file path and to create the database manager.
     */
    Context context;


    private DataBaseManager manager;

    public cardviewItemHolderDraw(View itemView, Context c) {
        super(itemView);
        context = c;
        // Setup the UI components
        titulo = (TextView) itemView.findViewById(R.id.tvTitle);
        imgTipo = (ImageView) itemView.findViewById(R.id.ivImage);
        elimina = itemView.findViewById(R.id.eliminar);

        manager = new DataBaseManager(context);
    }

    /**
     * The folder is the files dir plus "/servicios/" plus TASK_ID. For task 7 and image a.png, the
     * file is files/servicios/7/a.png.
     */
    public void bind(final cardviewModelDraw draw) {
        // Setup the UI elements for the item
        String picturePath = context.getFilesDir() + "/servicios/" +

                Setting.sharedPref.getString(Setting.TASK_ID, null) + "/";

        File file = new File(picturePath, draw.getImagen());

        // The image is set only when the file exists. Otherwise the image is cleared.
        if (file.exists()) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Joins folder and name into the same path the File check used, and decodes at full
            // size with default options.
            Bitmap myBitmap = BitmapFactory.decodeFile(picturePath + draw.getImagen(), options);
            Drawable d = new BitmapDrawable(context.getResources(), myBitmap);
            imgTipo.setImageDrawable(d);
            titulo.setText(draw.getTexto());
        } else {
            // Clearing the image keeps a recycled holder from showing the previous item's picture.
            imgTipo.setImageDrawable(null);
            titulo.setText(draw.getTexto());
        }
        final String id = draw.getId();

        elimina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "eliminar", Toast.LENGTH_SHORT).show();
                manager.deleteFirma(id);
            }
        });

    }
}
