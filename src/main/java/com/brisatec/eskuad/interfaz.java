/*
 * Declares one callback, cargalista, which takes no arguments and returns nothing.
 */
package com.brisatec.eskuad;

public interface interfaz {
    public void cargalista();
}
