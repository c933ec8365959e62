package com.brisatec.eskuad.utilidad;

/**
 * Constantes de la app.
 */
public class Config {

    // Color principal (el mismo que colorPrimary), en el formato que acepta Color.parseColor
    public static String color1 = "#1565C0";
}
