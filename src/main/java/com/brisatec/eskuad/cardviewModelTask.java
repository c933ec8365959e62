/*
 * Carries one task's data as twenty-eight strings, which the package-private constructor fills by
 * position and getters read. Most getters return the stored value as is; getPhoto and getSignature
 * replace an empty string with "0", so callers comparing against "0" treat empty and "0" alike.
 * Fields have package access, so same-package code can read or overwrite them directly, bypassing
 * that substitution.
 */
package com.brisatec.eskuad;

public class cardviewModelTask {
    String fecha, hora, cliente,nombre,apellido, direccion,sector,subsector,tipo,referencia, contacto, numero,task_id, code, asignadopor, paused, watched, client_id, status, tab, photo, signature, laststatus, actividades, hasteams, favorite, discard, deleteTask;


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

    public String getPhoto() {
        // An empty photo reads as "0": "" returns "0", while "3" returns "3". A null photo makes
        // equals throw, so the constructor's caller must pass a non-null string.
        if(photo.equals("")){
            return "0";
        }
        return photo;
    }

    public String getSignature() {
        // Follows the same rule as getPhoto: "" becomes "0", and null must not be stored.
        if(signature.equals("")){
            return "0";
        }
        return signature;
    }


    public String getLaststatus() {
        return laststatus;
    }


    public String getActividades() {
        return actividades;
    }


    public String getHasteams() {
        return hasteams;
    }


    public String getFavorite() {
        return favorite;
    }

    public String getDiscard() {
        return discard;
    }

    public String getDeleteTask() {
        return deleteTask;
    }





    /**
     * All twenty-eight parameters are Strings taken by position, so swapping two arguments still
     * compiles and silently stores values in the wrong fields. The last parameter, delete, is
     * stored as deleteTask.
     */
    cardviewModelTask(String fecha, String hora, String cliente, String nombre, String apellido, String direccion, String sector, String subsector, String tipo, String referencia, String contacto, String numero, String task_id, String code, String asignadopor, String paused, String watched, String client_id, String status, String tab, String photo, String signature, String laststatus, String actividades, String hasteams, String favorite, String discard,  String delete){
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
        this.photo=photo;
        this.signature=signature;
        this.laststatus=laststatus;
        this.actividades=actividades;
        this.hasteams=hasteams;
        this.favorite=favorite;
        this.discard=discard;
        this.deleteTask=delete;
    }


}
