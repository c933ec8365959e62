package com.brisatec.eskuad.spinnermulti;

import java.util.List;

/**
 * Recibe la lista completa de un spinner de búsqueda tras una elección; los elegidos tienen isSelected().
 */
public interface SpinnerListener {

    void onItemsSelected(List<KeyPairBoolData> items);
}
