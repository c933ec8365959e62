/*
 * Holds one entry of six strings: fecha, hora, task_id, number, id and status. The package-private
 * constructor sets them and getters read them, with status returned by geStatus. Fields have
 * package access, so same-package code can also change them directly.
 */
package com.brisatec.eskuad;

public class cardviewModelCicles {
    String fecha, hora, task_id, number, id;

    public String getFecha() {
        return fecha;
    }

    public String getHora() {
        return hora;
    }

    public String geStatus() {
        return status;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getNumber() {
        return number;
    }

    public String getId() {
        return id;
    }

    String status;



    cardviewModelCicles(String fecha, String hora, String task_id, String number, String id, String status){
        this.fecha=fecha;
        this.hora=hora;
        this.task_id=task_id;
        this.number=number;
        this.id=id;
        this.status=status;
 }


}
