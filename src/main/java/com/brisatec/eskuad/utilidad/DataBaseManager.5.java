package com.brisatec.eskuad.utilidad;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.json.JSONObject;

/**
 * Each method runs its statements directly on db and opens no transaction. If a multi-table delete
 * fails midway, the tables already processed stay emptied. Cursors returned by this class belong
 * to the caller, which must close them.
 */
public class DataBaseManager {

    private SQLiteDatabase db;


    /** Busca los ciclos marcados (checked) que no están adjuntos, agrupados por task_id y number */

    public Cursor buscaEnviadosNoFavoritos() {

        Cursor cursor = null;
        // This joins cicles to task_check on both task_id and number. The group by returns each
        // pair once, even when several task_check rows match it. checked is compared to the number
        // 1, while ready and received elsewhere are compared to the texts 'true' and 'false'.
        String query = "select c.task_id,c.number from cicles c,task_check t " +
                "where c.task_id = t.task_id and c.number=t.number " +
                "and t.checked = 1 and c.attached=0 group by c.task_id,c.number";
        cursor = db.rawQuery(query, null);
        return cursor;
    }


    /** Eliminar por empresa_id, task_id y number al terminar la tarea, incluidos info, activity_task y task_team */

    public void eliminaTaskNumberJsonFinTarea(String empresa_id, String task_id, String number) {

        db.delete("activity_cicle_default", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        // This delete is keyed by empresa_id and task_id only, so it removes the rows for every
        // number of this task, not just the number passed in.
        db.delete("activity_task", " empresa_id=? and task_id=?", new String[]{empresa_id, task_id});
        db.delete("at_autoassign", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("cicles", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("comentaries", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("images", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("info", " empresa_id=? and task_id=?", new String[]{empresa_id, task_id});
        db.delete("options_values", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("person_task", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("positions", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("reports_task", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        // This delete is keyed by task_id alone, so rows for this task go for every empresa_id and
        // every number.
        db.delete("subreport_default", " task_id=?", new String[]{task_id});
        db.delete("subreport_values", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("subreports_clone", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("task_check", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("task_info", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        // task_team is also matched on task_id alone, across every empresa_id.
        db.delete("task_team", " task_id=?", new String[]{task_id});


    }

    /** Eliminar por empresa_id, task_id y number al terminar el día, sin tocar info, activity_task ni task_team */

    public void eliminaTaskNumberJsonFinDia(String empresa_id, String task_id, String number) {

        // This clears the same per-number tables as the end-of-task delete, except info,
        // activity_task and task_team. subreport_default below is still cleared by task_id alone.
        db.delete("activity_cicle_default", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("at_autoassign", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("cicles", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("comentaries", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("images", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("options_values", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("person_task", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("positions", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("reports_task", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("subreport_default", " task_id=?", new String[]{task_id});
        db.delete("subreport_values", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("subreports_clone", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("task_check", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("task_info", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});


    }

    /**Eliminar por task_id y number de las tablas readyjson y notifications */

    public void eliminaJsonNoti(String task_id, String number) {

        // There is no empresa_id filter, so rows for this task_id and number are removed whatever
        // empresa_id they carry.
        db.delete("readyjson", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("notifications", " task_id=? and number=?", new String[]{task_id, number});

    }


    /** Eliminar por task_id y number sin borrar al final local_group*/

    public void eliminaTaskNumber(String empresa_id, String task_id, String number) {

        // This is a per-number clear within one empresa_id. The last two tables, images_report and
        // readyjson, ignore empresa_id, and local_group is left in place.
        db.delete("task_info", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("reports_task", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("positions", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("task_info", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("options_values", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("subreport_values", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("cicles", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("subreports_clone", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("task_check", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("comentaries", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("images", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("person_task", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("activity_cicle_default", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("at_autoassign", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("images_report", "task_id=? and number=?", new String[]{task_id, number});
        db.delete("readyjson", "task_id=? and number=?", new String[]{task_id, number});

    }

    /**Eliminar por task_id  profundo*/

    public void eliminaTaskId(String empresa_id, String task_id) {

        // This drops every number of the task within the given empresa_id. info, activity_task,
        // task_team, subreport_default and images_report are left untouched.
        db.delete("task_info", " empresa_id=? and task_id=?", new String[]{empresa_id, task_id});
        db.delete("reports_task", " empresa_id=? and task_id=?", new String[]{empresa_id, task_id});
        db.delete("positions", " empresa_id=? and task_id=?", new String[]{empresa_id, task_id});
        db.delete("task_info", " empresa_id=? and task_id=?", new String[]{empresa_id, task_id});
        db.delete("options_values", " empresa_id=? and task_id=?", new String[]{empresa_id, task_id});
        db.delete("subreport_values", " empresa_id=? and task_id=?", new String[]{empresa_id, task_id});
        db.delete("cicles", " empresa_id=? and task_id=?", new String[]{empresa_id, task_id});
        db.delete("subreports_clone", " empresa_id=? and task_id=?", new String[]{empresa_id, task_id});
        db.delete("task_check", " empresa_id=? and task_id=?", new String[]{empresa_id, task_id});
        db.delete("comentaries", " empresa_id=? and task_id=?", new String[]{empresa_id, task_id});
        db.delete("images", " empresa_id=? and task_id=?", new String[]{empresa_id, task_id});
        db.delete("person_task", " empresa_id=? and task_id=?", new String[]{empresa_id, task_id});
        db.delete("activity_cicle_default", " empresa_id=? and task_id=?", new String[]{empresa_id, task_id});
        db.delete("at_autoassign", " empresa_id=? and task_id=?", new String[]{empresa_id, task_id});

    }


    /**Elimina full Task
     task_team
     subreport_default
     cicles
     activity_cicle_default
     at_autoassign  */

    public void eliminaFullTask(String task_id) {

        // Every delete here is keyed by task_id only, so it spans every empresa_id and number.
        // images, images_report and local_group are left in place.
        db.delete("info", " task_id=?", new String[]{task_id});
        db.delete("activity_task", " task_id=?", new String[]{task_id});
        db.delete("reports_task", " task_id=?", new String[]{task_id});
        db.delete("positions", " task_id=?", new String[]{task_id});
        db.delete("task_info", " task_id=?", new String[]{task_id});

        db.delete("options_values", " task_id=?", new String[]{task_id});
        db.delete("subreport_values", " task_id=?", new String[]{task_id});
        db.delete("cicles", " task_id=?", new String[]{task_id});

        db.delete("subreports_clone", " task_id=?", new String[]{task_id});
        db.delete("task_check", " task_id=?", new String[]{task_id});
        db.delete("comentaries", " task_id=?", new String[]{task_id});

        db.delete("task_team", " task_id=?", new String[]{task_id});
        db.delete("person_task", " task_id=?", new String[]{task_id});
        db.delete("subreport_default", " task_id=?", new String[]{task_id});

        db.delete("activity_cicle_default", " task_id=?", new String[]{task_id});
        db.delete("at_autoassign", " task_id=?", new String[]{task_id});
        // Only readyjson rows whose received equals the text '1' are removed after web_reports.
        // Other readyjson rows for this task remain.
        db.delete("web_reports", " task_id=?", new String[]{task_id});

        //Eliminar de notificaciones
        db.delete("readyjson", " task_id=? and received='1'", new String[]{task_id});
    }

    /**Elimina full Task y number
     cicles
     local_group
     activity_cicle_default
     at_autoassign  */

    public void eliminaFullTaskNumber(String task_id, String number) {

        // This is a per-number clear without any empresa_id filter. local_group below is cleared
        // by task_id, so it goes for every number of the task.
        db.delete("reports_task", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("positions", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("task_info", " task_id=? and number=?", new String[]{task_id, number});

        db.delete("options_values", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("subreport_values", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("cicles", " task_id=? and number=?", new String[]{task_id, number});

        db.delete("subreports_clone", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("task_check", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("comentaries", " task_id=? and number=?", new String[]{task_id, number});

        db.delete("local_group", " task_id=?", new String[]{task_id});
        db.delete("person_task", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("activity_cicle_default", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("at_autoassign", " task_id=? and number=?", new String[]{task_id, number});


    }

    /**Elimina Todo lo definido así como activity_task y task_info para numbre*/

    public void eliminaFullTaskNumberTodo(String task_id, String number) {

        // info, activity_task, task_team, subreport_default, web_reports and local_group are
        // cleared by task_id for the whole task. The other tables are cleared only for this
        // number.
        db.delete("info", " task_id=?", new String[]{task_id});
        db.delete("activity_task", " task_id=?", new String[]{task_id});
        db.delete("reports_task", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("positions", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("task_info", " task_id=? and number=?", new String[]{task_id, number});

        db.delete("options_values", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("subreport_values", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("cicles", " task_id=? and number=?", new String[]{task_id, number});

        db.delete("subreports_clone", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("task_check", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("comentaries", " task_id=? and number=?", new String[]{task_id, number});

        db.delete("task_team", " task_id=?", new String[]{task_id});
        db.delete("person_task", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("subreport_default", " task_id=?", new String[]{task_id});

        db.delete("activity_cicle_default", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("at_autoassign", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("web_reports", " task_id=?", new String[]{task_id});
        db.delete("local_group", " task_id=?", new String[]{task_id});


    }

    /**Elimina deep Task
     task_team
     subreport_default
     cicles
     activity_cicle_default
     at_autoassign  */

    public void eliminaFullTaskTodo(String task_id, String number) {

        // Every table here is cleared by task_id for all numbers and all empresa_id values. The
        // number argument is used only in the final readyjson delete.
        db.delete("info", " task_id=?", new String[]{task_id});
        db.delete("activity_task", " task_id=?", new String[]{task_id});
        db.delete("reports_task", " task_id=?", new String[]{task_id});
        db.delete("positions", " task_id=?", new String[]{task_id});
        db.delete("task_info", " task_id=?", new String[]{task_id});

        db.delete("options_values", " task_id=?", new String[]{task_id});
        db.delete("subreport_values", " task_id=?", new String[]{task_id});
        db.delete("cicles", " task_id=?", new String[]{task_id});

        db.delete("subreports_clone", " task_id=?", new String[]{task_id});
        db.delete("task_check", " task_id=?", new String[]{task_id});
        db.delete("comentaries", " task_id=?", new String[]{task_id});

        db.delete("task_team", " task_id=?", new String[]{task_id});
        db.delete("person_task", " task_id=?", new String[]{task_id});
        db.delete("subreport_default", " task_id=?", new String[]{task_id});

        db.delete("activity_cicle_default", " task_id=?", new String[]{task_id});
        db.delete("at_autoassign", " task_id=?", new String[]{task_id});
        db.delete("web_reports", " task_id=?", new String[]{task_id});
        // After local_group, readyjson keeps rows for the given number and rows whose received is
        // not '1'. For example, with task 7 and number 3, a received row for number 2 is removed
        // and a received row for number 3 stays.
        db.delete("local_group", " task_id=?", new String[]{task_id});

        //Eliminar de notificaciones
        db.delete("readyjson", " task_id=? and received='1' and number<>?", new String[]{task_id, number});

    }


    /**Eliminar full task y number incluidas las imágenes*/

    public void eliminaFullTaskNumberConImagenes(String task_id, String number) {

        // This is the same set of tables as eliminaFullTaskNumberSinImagenes, plus images_report,
        // images_subreport and images at the end.
        db.delete("reports_task", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("positions", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("task_info", " task_id=? and number=?", new String[]{task_id, number});

        db.delete("options_values", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("subreport_values", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("cicles", " task_id=? and number=?", new String[]{task_id, number});

        db.delete("subreports_clone", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("task_check", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("comentaries", " task_id=? and number=?", new String[]{task_id, number});

        db.delete("local_group", " task_id=?", new String[]{task_id});
        db.delete("person_task", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("activity_cicle_default", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("at_autoassign", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("images_report", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("images_subreport", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("images", " task_id=? and number=?", new String[]{task_id, number});

    }

    /**Eliminar full task y number pero sin imagenes*/

    public void eliminaFullTaskNumberSinImagenes(String task_id, String number) {

        // images, images_report and images_subreport are not touched, so image rows for this
        // number remain.
        db.delete("reports_task", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("positions", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("task_info", " task_id=? and number=?", new String[]{task_id, number});

        db.delete("options_values", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("subreport_values", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("cicles", " task_id=? and number=?", new String[]{task_id, number});

        db.delete("subreports_clone", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("task_check", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("comentaries", " task_id=? and number=?", new String[]{task_id, number});

        db.delete("local_group", " task_id=?", new String[]{task_id});
        db.delete("person_task", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("activity_cicle_default", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("at_autoassign", " task_id=? and number=?", new String[]{task_id, number});

    }

    /**Eliminar por activity_id
     * activities
     * activity_cicle_default
     * activity_task
     * at_autoassign
     * auto_assign
     *     */

    public void eliminaActividadCompleta(String activity_id) {
        // This removes the activity and its links by activity_id in every listed table, with no
        // task or empresa_id scope.
        db.delete("activities", " activity_id=?", new String[]{activity_id});
        db.delete("activity_cicle_default", " activity_id=?", new String[]{activity_id});
        db.delete("activity_task", " activity_id=?", new String[]{activity_id});
        db.delete("at_autoassign", " activity_id=?", new String[]{activity_id});
        db.delete("auto_assign", " activity_id=?", new String[]{activity_id});


    }


    /** Eliminar activities por activity_id*/

    public void eliminaActividadExistenteSinAt(String activity_id) {

        // Only activities is cleared. activity_cicle_default, activity_task, at_autoassign and
        // auto_assign keep their rows for this activity_id.
        db.delete("activities", " activity_id=?", new String[]{activity_id});
    }


    /** Eliminar por report_id*/

    public void deleteOptionsReport(String report_id) {

        // This removes every options row tied to this report_id, whatever its subreport_id.
        db.delete("options", " report_id=?", new String[]{report_id});
    }


    /** Eliminar por subreport_id*/

    public void deleteOptionsSubreport(String subreport_id) {

        // This removes every options row tied to this subreport_id, whatever its report_id.
        db.delete("options", " subreport_id=?", new String[]{subreport_id});
    }

    /** para actividad eliminamos reportes y subreportes */

    public void eliminaReporteSubreporte(String activity_id) {

        // reports and subreports are cleared here, but options rows tied to them are not.
        // deleteOptionsReport and deleteOptionsSubreport remove those.
        db.delete("reports", " activity_id=?", new String[]{activity_id});
        db.delete("subreports", " activity_id=?", new String[]{activity_id});


    }


    /** COMENTARIOS */

    /** Guardar comentario en SQLite **/

    public void insertarComentario(String empresa_id, String task_id, String number, String activity_id, String value,
                                   String datetime, String latitud, String longitud, String ready, String received) {
        // ready and received are stored exactly as given. TaskCommentsReady matches only the texts
        // 'true' and 'false', so any other spelling, such as "1" or "TRUE", keeps a comment out of
        // the pending list.
        db.insert("comentaries", null,
                generarComentario(empresa_id, task_id, number, activity_id,
                        value, datetime, latitud, longitud, ready, received));

    }

    /** Comentarios listos y no recibidos por empresa_id */

    public Cursor TaskCommentsReady(String empresa_id) {
        Cursor cursor = null;
        String query = "select _id,empresa_id,task_id,number,activity_id,value,datetime,latitud,longitud,ready,received" +
                " from comentaries" +
                " where empresa_id=? and received='false' and ready='true'";
        // String.valueOf turns a null empresa_id into the text "null", which is then bound in
        // place of a null argument.
        cursor = db.rawQuery(query, new String[]{String.valueOf(empresa_id)});
        return cursor;
    }


    /** Contenido de los comentarios**/

    private ContentValues generarComentario(String empresa_id, String task_id, String number, String activity_id,
                                            String value, String datetime, String latitud, String longitud, String ready, String received) {
        // The keys must match the comentaries column names. An unknown key makes the insert fail.
        ContentValues values = new ContentValues();

        values.put("empresa_id", empresa_id);
        values.put("task_id", task_id);
        values.put("number", number);
        values.put("activity_id", activity_id);
        values.put("value", value);
        values.put("datetime", datetime);
        values.put("latitud", latitud);
        values.put("longitud", longitud);
        values.put("ready", ready);
        values.put("received", received);


        return values;

    }

    /** Obtenemos todos los comentarios por empresa_id, task_id y number*/

    public Cursor buscaComentarios(String empresa_id, String task_id, String number) {

        String[] params = {"empresa_id"};

        Cursor cursor = null;

        String query = "SELECT _id,empresa_id,task_id,number,activity_id,value,datetime,latitud,longitud" +
                " from comentaries" +
                " where empresa_id=? and task_id=? and number=?" +
                " order by datetime desc";

        // This binds the texts of all three ids. Newest first holds only if the stored datetime
        // values sort in time order.
        cursor = db.rawQuery(query, new String[]{String.valueOf(empresa_id), String.valueOf(task_id), String.valueOf(number)});
        return cursor;
    }

    /** Eliminar por _id**/

    public void deleteComentario(String id) {


        // This matches on the row _id, so at most one comment is removed.
        db.delete("comentaries", " _id=?", new String[]{id});

    }

    /**Guardar imagenes en SQLite*/

    public void insertarImages(String empresa_id, String task_id, String number, String url, String owner,
                               String datetime, String latitud, String longitud, String tipo,
                               String cargo, String person_id, String team_id, String value, String activity_id,
                               String ready, String received, String allow_delete) {
        // generarImages derives url_complete from task_id and url, so callers do not pass it.
        db.insert("images", null,
                generarImages(empresa_id, task_id, number, url, owner,
                        datetime, latitud, longitud, tipo, cargo, person_id, team_id, value, activity_id,
                        ready, received, allow_delete));

    }

    /**Guardar imagenes con geolocalizacion en SQLite*/

    public void insertarImagesGeo(String empresa_id, String task_id, String number, String url, String owner,
                                  String datetime, String latitud, String longitud, String tipo,
                                  String cargo, String person_id, String team_id, String value, String activity_id,
                                  String ready, String received, String allow_delete, JSONObject locations) {
        db.insert("images", null,
                generarImagesGeo(empresa_id, task_id, number, url, owner,
                        datetime, latitud, longitud, tipo, cargo, person_id, team_id, value, activity_id,
                        ready, received, allow_delete, locations));

    }

    /**Seleccionar imágenes listas y no recibidas por empresa_id*/

    public Cursor TaskImagesReady(String empresa_id) {
        // The column order differs from the insert order, and callers that read by column index
        // depend on this order.
        Cursor cursor = null;
        String query = "select _id,empresa_id,task_id,number,url,owner,datetime,latitud,longitud,tipo,cargo," +
                "activity_id,value,ready,received,person_id,team_id,allow_delete,locations,url_complete" +
                " from images" +
                " where empresa_id=? and received='false' and ready='true'";

        cursor = db.rawQuery(query, new String[]{String.valueOf(empresa_id)});
        return cursor;
    }

    /**Seleccionar imágenes listas y no recibidas por task id y number*/

    public Cursor TaskImagesReadyTaskIdNumber(String task_id, String number) {
        // This is the same selection as TaskImagesReady, but matched on task_id and number with no
        // empresa_id filter.
        Cursor cursor = null;
        String query = "select _id,empresa_id,task_id,number,url,owner,datetime,latitud,longitud,tipo,cargo," +
                "activity_id,value,ready,received,person_id,team_id,allow_delete,locations,url_complete" +
                " from images" +
                " where task_id=? and number=? and received='false' and ready='true'";

        cursor = db.rawQuery(query, new String[]{String.valueOf(task_id), String.valueOf(number)});
        return cursor;
    }

    /**Actualiza la firma de una persona en images (url, fecha y posición)*/


    public void updateFirmaPersona(String empresa_id,String task_id,String number,String person_id, String url,String date, String lat, String lon,  String team_id) {

        // The argument order must follow the placeholders: empresa_id, task_id, number, person_id,
        // team_id.
        String[] whereArgs = new String[] {empresa_id,task_id,number,person_id,team_id};
        ContentValues values = new ContentValues();

        // Only url, datetime, latitud and longitud change, and ready and received keep their
        // values. Every row matching all five keys is updated, not just the first.
        values.put("url", url);
        values.put("datetime", date);
        values.put("latitud", lat);
        values.put("longitud", lon);
        db.update("images", values,
                " empresa_id=? and task_id=? and number=? and person_id=? and team_id=?",
                whereArgs
        );

    }

    /** Contenido de las imágenes**/

    private ContentValues generarImages(String empresa_id, String task_id, String number, String url, String owner,
                                        String datetime, String latitud, String longitud, String tipo,
                                        String cargo, String person_id, String team_id, String value, String activity_id,
                                        String ready, String received, String allow_delete) {
        ContentValues values = new ContentValues();

        values.put("empresa_id", empresa_id);
        values.put("task_id", task_id);
        values.put("number", number);
        values.put("url", url);
        values.put("owner", owner);
        values.put("datetime", datetime);
        values.put("latitud", latitud);
        values.put("longitud", longitud);
        values.put("tipo", tipo);
        values.put("cargo", cargo);
        values.put("activity_id", activity_id);
        values.put("value", value);
        values.put("ready", ready);
        values.put("received", received);
        values.put("person_id", person_id);
        values.put("team_id", team_id);
        values.put("allow_delete", allow_delete);
        // The derived path is task_id, a slash, then url. For example, task "42" and url "a.jpg"
        // give "42/a.jpg". A null url yields "42/null".
        values.put("url_complete", task_id+"/"+url);

        return values;

    }

    /** Contenido de las imágenes con geolocalizaciones**/

    private ContentValues generarImagesGeo(String empresa_id, String task_id, String number, String url, String owner,
                                           String datetime, String latitud, String longitud, String tipo,
                                           String cargo, String person_id, String team_id, String value, String activity_id,
                                           String ready, String received, String allow_delete, JSONObject locations) {
        ContentValues values = new ContentValues();

        values.put("empresa_id", empresa_id);
        values.put("task_id", task_id);
        values.put("number", number);
        values.put("url", url);
        values.put("owner", owner);
        values.put("datetime", datetime);
        values.put("latitud", latitud);
        values.put("longitud", longitud);
        values.put("tipo", tipo);
        values.put("cargo", cargo);
        values.put("activity_id", activity_id);
        values.put("value", value);
        values.put("ready", ready);
        values.put("received", received);
        values.put("person_id", person_id);
        values.put("team_id", team_id);
        values.put("allow_delete", allow_delete);
        // This stores the JSON text of locations. A null locations stores the text "null".
        values.put("locations", String.valueOf(locations));
        values.put("url_complete", task_id+"/"+url);

        return values;

    }

    /** Obtenemos todas las FIRMAS sin persona por empresa_id, task_id y number*/

    public Cursor buscaFirmas(String empresa_id, String task_id, String number) {

        String[] params = {"empresa_id"};

        Cursor cursor = null;
        String query = "SELECT _id,empresa_id,task_id,number,url,owner,datetime,latitud,longitud,tipo,activity_id,value,url_complete" +
                " from images" +
                " where empresa_id=? and task_id=? and number=?" +
                " and tipo='draw' and person_id=''";

        // person_id='' matches only an empty string, not NULL, so signatures saved with any
        // person_id, or with a null one, are not returned. Only rows with tipo 'draw' are
        // selected.
        cursor = db.rawQuery(query, new String[]{String.valueOf(empresa_id), String.valueOf(task_id), String.valueOf(number)});
        return cursor;
    }

    /** Obtenemos todas las GEOLOCALIZACIONES sin persona por empresa_id, task_id y number*/

    public Cursor buscaGeos(String empresa_id, String task_id, String number) {

        String[] params = {"empresa_id"};

        Cursor cursor = null;
        String query = "SELECT _id,empresa_id,task_id,number,url,owner,datetime,latitud,longitud,tipo,activity_id,value,url_complete" +
                " from images" +
                " where empresa_id=? and task_id=? and number=?" +
                " and tipo='geo' and person_id=''";

        // This follows the same person_id rule as buscaFirmas but selects rows with tipo 'geo'.
        cursor = db.rawQuery(query, new String[]{String.valueOf(empresa_id), String.valueOf(task_id), String.valueOf(number)});
        return cursor;
    }

}
