/*
 * Holds one option of a searchable spinner as plain mutable state, with no checks in any setter,
 * so the strings stay null and the id stays zero until set. Because equals and hashCode are not
 * overridden, spinners match options by identity, and two objects with the same id count as
 * different options.
 */
package com.brisatec.eskuad.spinnermulti;

/**
 * Opción de un spinner de búsqueda: id, nombre, si está elegida y cuatro datos extra
 * (en subclientes: rut, referencia, dirección y contacto).
 */
public class KeyPairBoolData {

    private long id;
    private String name;
    /**
     * Rewritten by the spinners on each choice; listeners read it to learn what was chosen.
     */
    private boolean isSelected;
    private String dato1, dato2, dato3, dato4;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getDato1() {
        return dato1;
    }

    public void setDato1(String dato1) {
        this.dato1 = dato1;
    }

    public String getDato2() {
        return dato2;
    }

    public void setDato2(String dato2) {
        this.dato2 = dato2;
    }

    public String getDato3() {
        return dato3;
    }

    public void setDato3(String dato3) {
        this.dato3 = dato3;
    }

    public String getDato4() {
        return dato4;
    }

    public void setDato4(String dato4) {
        this.dato4 = dato4;
    }
}
