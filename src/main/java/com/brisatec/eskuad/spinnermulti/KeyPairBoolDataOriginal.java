package com.brisatec.eskuad.spinnermulti;

/**
 * Opción de la versión anterior del spinner; sólo la nombra un campo sin uso de Newtask.
 */
public class KeyPairBoolDataOriginal extends KeyPairBoolData {
}
