/*
 * Holds three strings, imagen, texto and id, which a package-private constructor sets and getters
 * expose unchanged.
 */
package com.brisatec.eskuad;

public class cardviewModelDraw {
    String imagen, texto, id;

    public String getImagen() {
        return imagen;
    }

    public String getTexto() {
        return texto;
    }


    public String getId() {
        return id;
    }


    cardviewModelDraw(String imagen, String texto, String id){
        this.imagen =imagen;
        this.texto=texto;
        this.id=id;
    }

}
