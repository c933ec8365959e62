/*
 * Carries a task as twenty strings with the same names and constructor order as the first twenty
 * of cardviewModelTask, set by a package-private constructor and read through plain getters. It
 * has no photo, signature or later fields and makes no substitution for empty values, so each
 * getter returns exactly what was passed, including null. Fields have package access and can be
 * changed directly by same-package code.
 */
package com.brisatec.eskuad;

public class cardviewModelTask_backup {
    String fecha, hora, cliente,nombre,apellido, direccion,sector,subsector,tipo,referencia, contacto, numero,task_id, code, asignadopor, paused, watched, client_id, status, tab;


    public String getFecha() {
        return fecha;
    }

    public String getHora() {
        return hora;
    }

    public String getCliente() {
        return cliente;
    }

    public String getNombre() {
        return nombre;
    }

    public String getApellido() {
        return apellido;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getSector() {
        return sector;
    }

    public String getSubsector() {
        return subsector;
    }

    public String getTipo() {
        return tipo;
    }

    public String getReferencia() {
        return referencia;
    }

    public String getContacto() {
        return contacto;
    }

    public String getNumero() {
        return numero;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getCode() {
        return code;
    }

    public String getAsignadopor() {
        return asignadopor;
    }

    public String getPaused() {
        return paused;
    }


    public String getWatched() {
        return watched;
    }


    public String getClient_id() {
        return client_id;
    }

    public String getStatus() {
        return status;
    }

    public String getTab() {
        return tab;
    }



    /**
     * Arguments are matched only by position among twenty Strings, so a swapped pair compiles and
     * lands in the wrong fields. For example, passing nombre before cliente stores the name as the
     * client.
     */
    cardviewModelTask_backup(String fecha, String hora, String cliente, String nombre, String apellido, String direccion, String sector, String subsector, String tipo, String referencia, String contacto, String numero, String task_id, String code, String asignadopor, String paused, String watched, String client_id, String status, String tab){
        this.fecha=fecha;
        this.hora=hora;
        this.cliente=cliente;
        this.nombre=nombre;
        this.apellido=apellido;
        this.direccion=direccion;
        this.sector=sector;
        this.subsector = subsector;
        this.tipo = tipo;
        this.referencia = referencia;
        this.contacto = contacto;
        this.numero = numero;
        this.task_id = task_id;
        this.code = code;
        this.asignadopor = asignadopor;
        this.paused = paused;
        this.watched = watched;
        this.client_id = client_id;
        this.status = status;
        this.tab=tab;
    }


}
