/*
 * Spinner that replaces its drop-down with a multi-choice AlertDialog. The dialog edits a copy of
 * the checked flags. Only OK commits that copy, rebuilds the one-line summary and reports the
 * result through the listener's three callbacks, in a fixed order. Cancel leaves the earlier
 * selection untouched.
 */
package com.brisatec.eskuad;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner que al tocarlo abre un diálogo de selección múltiple y entrega lo elegido a su
 * OnMultipleItemsSelectedListener: posiciones, textos y posiciones junto a los valores de las opciones.
 */
public class MultiSelectionSpinner extends AppCompatSpinner {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);

        void selectedStrings(List<String> strings);

        void selectedIndicesValor(List<Integer> indices, int[] valores);
    }

    /**
     * These stay empty arrays until setItems runs, so a click before that opens a dialog with no
     * options.
     */
    private String[] items = new String[0];
    private int[] valores = new int[0];
    private boolean[] elegidos = new boolean[0];
    private OnMultipleItemsSelectedListener listener;

    public MultiSelectionSpinner(Context context) {
        super(context);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(String[] items, int[] valores) {
        this.items = items;
        this.valores = valores;
        // New items start with nothing checked, and the previous selection is dropped.
        elegidos = new boolean[items.length];
        mostrar();
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The dialog works on a clone, so Cancel or dismissing it drops the changes; elegidos is
        // replaced only in the OK handler.
        final boolean[] marcados = elegidos.clone();
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, marcados, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        marcados[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        elegidos = marcados;
                        mostrar();
                        // Both lists are built in ascending position order, so indices.get(k) and
                        // textos.get(k) describe the same option; for example, checks on 0 and 2
                        // give [0, 2] and [items[0], items[2]].
                        List<Integer> indices = new ArrayList<>();
                        List<String> textos = new ArrayList<>();
                        for (int i = 0; i < elegidos.length; i++) {
                            if (elegidos[i]) {
                                indices.add(i);
                                textos.add(items[i]);
                            }
                        }
                        if (listener != null) {
                            listener.selectedIndices(indices);
                            listener.selectedStrings(textos);
                            // The whole valores array is passed, not a filtered one; the receiver
                            // picks values by the reported indices.
                            listener.selectedIndicesValor(indices, valores);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    private void mostrar() {
        StringBuilder texto = new StringBuilder();
        for (int i = 0; i < elegidos.length; i++) {
            if (elegidos[i]) {
                texto.append(texto.length() > 0 ? ", " : "").append(items[i]);
            }
        }
        // The adapter holds a single entry with the comma-joined choices, so the spinner always
        // shows that one line; with nothing checked, the line is empty.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item,
                new String[]{texto.toString()}));
    }
}
