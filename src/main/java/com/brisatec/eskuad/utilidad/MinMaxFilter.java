package com.brisatec.eskuad.utilidad;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Filtro de entrada que sólo deja escribir números enteros entre min y max (incluidos).
 */
public class MinMaxFilter implements InputFilter {

    private final int min, max;

    public MinMaxFilter(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String nuevo = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (nuevo.isEmpty()) {
            return null;
        }
        try {
            int valor = Integer.parseInt(nuevo);
            if (valor >= min && valor <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // no es un número: se rechaza
        }
        return "";
    }
}
