package com.brisatec.eskuad.spinnermulti;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Spinner de búsqueda de varias opciones: el diálogo lista las opciones con casillas; con el botón
 * positivo quedan elegidas las marcadas y el SpinnerListener recibe la lista completa; con el
 * negativo no cambia nada. setLimits pone el máximo de marcadas.
 */
public class MultiSpinnerSearch extends SingleSpinnerSearch {

    private String textoAceptar, textoCancelar;
    private int limite = -1;
    private boolean mostrarElegidos = true;
    // Marcadas en el diálogo abierto, antes de aceptar
    private final Set<KeyPairBoolData> marcados = new HashSet<>();

    public MultiSpinnerSearch(Context context) {
        super(context);
        iniciar(context);
    }

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniciar(context);
    }

    private void iniciar(Context context) {
        textoAceptar = context.getString(android.R.string.ok);
        textoCancelar = context.getString(android.R.string.cancel);
    }

    public void setPositiveButton(String texto) {
        textoAceptar = texto;
    }

    public void setNegativeButton(String texto) {
        textoCancelar = texto;
    }

    public void setLimits(int limite) {
        this.limite = limite;
    }

    /**
     * Color (nombre o #RRGGBB) del texto del spinner y de las filas del diálogo.
     */
    public void setTypeAdapter(String color) {
        colorTexto = Color.parseColor(color);
    }

    /**
     * Con true el texto del spinner va centrado.
     */
    public void setAlign(boolean centrado) {
        gravedad = centrado ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL;
    }

    /**
     * Con false el spinner no muestra lo elegido y sigue con el texto de ayuda (sirve sólo para agregar).
     */
    public void setBack(boolean mostrarElegidos) {
        this.mostrarElegidos = mostrarElegidos;
    }

    @Override
    protected int filaLista() {
        return android.R.layout.simple_list_item_multiple_choice;
    }

    @Override
    protected AlertDialog construirDialogo(AlertDialog.Builder builder, ListView lista) {
        lista.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        marcados.clear();
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) {
                marcados.add(item);
            }
        }
        return builder.setPositiveButton(textoAceptar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (KeyPairBoolData item : items) {
                    item.setSelected(marcados.contains(item));
                }
                mostrarSeleccion();
                if (listener != null) {
                    listener.onItemsSelected(items);
                }
            }
        }).setNegativeButton(textoCancelar, null).create();
    }

    @Override
    protected void marcarFilas(ListView lista) {
        for (int i = 0; i < visibles.size(); i++) {
            lista.setItemChecked(i, marcados.contains(visibles.get(i)));
        }
    }

    @Override
    protected void tocar(AlertDialog dialogo, ListView lista, KeyPairBoolData item, int position) {
        if (marcados.contains(item)) {
            marcados.remove(item);
        } else if (limite > 0 && marcados.size() >= limite) {
            lista.setItemChecked(position, false);
            Toast.makeText(getContext(), "Máximo " + limite, Toast.LENGTH_SHORT).show();
        } else {
            marcados.add(item);
        }
    }

    @Override
    protected void mostrarSeleccion() {
        if (mostrarElegidos) {
            super.mostrarSeleccion();
        } else {
            mostrarTexto(hintText);
        }
    }
}
