package com.brisatec.eskuad.spinnermulti;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Versión anterior del spinner múltiple; sólo la nombra un campo sin uso de Newtask.
 */
public class MultiSpinnerSearchOriginal extends MultiSpinnerSearch {

    public MultiSpinnerSearchOriginal(Context context) {
        super(context);
    }

    public MultiSpinnerSearchOriginal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
