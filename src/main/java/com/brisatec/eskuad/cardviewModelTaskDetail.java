/*
 * Carries one activity row's ten strings for cardviewItemHolderTaskDetail.bind, set by the
 * package-private constructor. bind reads ciclo as "1" or "0" and expects reportes to parse as an
 * integer when ciclo is not "1". It shows the delete control when autoassignmanual is "1" and
 * hides unidad, descripcion and codigo when they are empty or "null". None of the values bind
 * reads may be null.
 */
package com.brisatec.eskuad;

public class cardviewModelTaskDetail {
    String nombre, unidad,descripcion,codigo, reportes, ciclo, activityId, visible, autoassign, autoassignmanual;

    public String getNombre() {
        return nombre;
    }

    public String getUnidad() {
        return unidad;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getReportes() {
        return reportes;
    }

    public String getCiclo() {
        return ciclo;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getVisible() {
        return visible;
    }

    public String getAutoassign(){return autoassign;}
    public String getAutoassignmanual() {return autoassignmanual;}


    cardviewModelTaskDetail(String nombre, String unidad, String descripcion, String codigo, String reportes, String ciclo, String activityId, String visible, String autoassign, String autoassignmanual){
        this.nombre=nombre;
        this.unidad=unidad;
        this.descripcion=descripcion;
        this.codigo=codigo;
        this.reportes=reportes;
        this.ciclo=ciclo;
        this.activityId=activityId;
        this.visible=visible;
        this.autoassign=autoassign;
        this.autoassignmanual=autoassignmanual;

    }




}
