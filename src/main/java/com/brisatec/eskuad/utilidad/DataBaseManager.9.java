package com.brisatec.eskuad.utilidad;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Thin wrapper over the SQLiteDatabase held in db. Each query returns its Cursor unread. The
 * caller owns that Cursor, must move it to a row before reading, and must close it. Ids are bound
 * as strings, and the flags are written and matched as the text 'true', 'false' and '0'.
 */
public class DataBaseManager {

    private SQLiteDatabase db;

    /**
     * A null id passed to a query becomes the text "null" through String.valueOf and is matched as
     * that text. A null passed to one of the delete methods throws IllegalArgumentException when
     * it is bound. GROUP BY option_id returns one row per option even when options holds
     * duplicates. SQLite fills _id, name and depending from one of the grouped rows, with no rule
     * for which one. A subreport_id of '0' marks options that belong to the report itself.
     */
    public Cursor buscarOpciones(String report_id) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where report_id=? and subreport_id='0' group by option_id order by name asc", new String[] { String.valueOf(report_id) });

        return mtCursor;
    }

    public Cursor buscarOpcionAnterior(String task_id,String number,String activity_id,String report_id,String cicle,String clone) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,activity_id,task_id,number,value from options_values where task_id=? and number=? and activity_id=? and report_id=? and cicle=?", new String[] { String.valueOf(task_id), String.valueOf(number), String.valueOf(activity_id), String.valueOf(report_id), String.valueOf(cicle) });

        return mtCursor;
    }


    public Cursor buscarOpcionAnteriorClone(String task_id,String number,String activity_id,String report_id,String cicle,String clone, String clonee) {
        String[] cols = new String[] { "empresa_id" };

        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,activity_id,task_id,number,value from options_values where task_id=? and number=? and activity_id=? and report_id=? and cicle=? and clone=?", new String[] { String.valueOf(task_id), String.valueOf(number), String.valueOf(activity_id), String.valueOf(report_id), String.valueOf(cicle), String.valueOf(clone) });

        return mtCursor;
    }

    public Cursor buscarOpcionSola(String report_id,String option_id) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where report_id=? and option_id=? and subreport_id='0' order by name asc", new String[] { String.valueOf(report_id), String.valueOf(option_id) });

        return mtCursor;
    }

    /**
     * A report_id of '0' marks options that belong only to the subreport.
     */
    public Cursor buscarOpcionSolaSubreporte(String subreport_id,String option_id) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where subreport_id=? and option_id=? and report_id='0' order by name asc", new String[] { String.valueOf(subreport_id), String.valueOf(option_id) });

        return mtCursor;
    }

    public Cursor buscarOpcionesDepending(String report_id,String depending) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where report_id=? and depending=? and subreport_id='0' group by option_id order by name asc", new String[] { String.valueOf(report_id), String.valueOf(depending) });

        return mtCursor;
    }
    /**
     * Returns only the clone column of the subreport.
     */
    public Cursor buscasub(String subreport_id) {
        String[] cols = new String[] { "empresa_id" };

        Cursor mtCursor = db.rawQuery("SELECT clone from subreports where subreport_id=?", new String[] { String.valueOf(subreport_id) });

        return mtCursor;
    }

    /**
     * Has no report_id '0' filter, so it matches options by subreport and depending alone.
     */
    public Cursor buscarOpcionesSubreportDepending(String subreport_id,String depending) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where depending=? and subreport_id=? group by option_id order by name asc", new String[] { String.valueOf(depending), String.valueOf(subreport_id) });

        return mtCursor;
    }

    public Cursor buscarOpcionesSubreport(String subreport_id) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where subreport_id=? group by option_id order by name asc", new String[] { String.valueOf(subreport_id) });

        return mtCursor;
    }

    public Cursor buscarOpcionesSubreportClient(String subreport_id,String client_id) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where subreport_id=? and client_id=? group by option_id order by name asc", new String[] { String.valueOf(subreport_id), String.valueOf(client_id) });

        return mtCursor;
    }

    public Cursor buscarOpcionesClient(String report_id,String client_id) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where report_id=? and client_id=? group by option_id order by name asc", new String[] { String.valueOf(report_id), String.valueOf(client_id) });

        return mtCursor;
    }

    public Cursor buscarOpcionesClientDepending(String report_id,String client_id,String depending) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where report_id=? and client_id=? and depending=? group by option_id order by name asc", new String[] { String.valueOf(report_id), String.valueOf(client_id), String.valueOf(depending) });

        return mtCursor;
    }

    public Cursor buscarOpcionesSubreportDependingClient(String subreport_id,String client_id,String depending) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where subreport_id=? and client_id=? and depending=? group by option_id order by name asc", new String[] { String.valueOf(subreport_id), String.valueOf(client_id), String.valueOf(depending) });

        return mtCursor;
    }

    /**
     * Returns every column for the exact activity and task. buscaattask drops the activity filter,
     * and buscaattask_activityid names its columns.
     */
    public Cursor buscaat(String empresa_id,String activity_id,String task_id) {
        String[] cols = new String[] { "empresa_id" };

        Cursor mtCursor = db.rawQuery("SELECT * from activity_task where empresa_id=? and activity_id=? and task_id=?", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id) });

        return mtCursor;
    }

    public Cursor buscaattask(String empresa_id,String task_id) {
        String[] cols = new String[] { "empresa_id" };

        Cursor mtCursor = db.rawQuery("SELECT * from activity_task where empresa_id=? and task_id=?", new String[] { String.valueOf(empresa_id), String.valueOf(task_id) });

        return mtCursor;
    }
    public Cursor buscaattask_activityid(String empresa_id,String task_id,String activity_id) {
        String[] cols = new String[] { "empresa_id" };

        Cursor mtCursor = db.rawQuery("SELECT _id,empresa_id,activity_id,task_id,autoassign,visible,autoassign_manual from activity_task where empresa_id=? and task_id=? and activity_id=?", new String[] { String.valueOf(empresa_id), String.valueOf(task_id), String.valueOf(activity_id) });

        return mtCursor;
    }

    /**
     * Unlike the other subreports_clone deletes, this one matches the number on the column numero.
     */
    public void deleteSubreportCloneOption(String empresa_id,String task_id,String activity_id,String cicle,String option_id,String number){
        db.delete("subreports_clone", " empresa_id=? and task_id=? and cicle=? and numero=? and option_id=?", new String[] { empresa_id,task_id,cicle,number,option_id });

    }

    /**
     * Removes the clone row and then the subreport values that share its six keys. The two deletes
     * are separate statements with no transaction here, so if the second one fails the clone row
     * is already gone.
     */
    public void deleteClone(String empresa_id,String task_id,String report_id,String cicle,String clone,String number){
        db.delete("subreports_clone", " empresa_id=? and task_id=? and cicle=? and clone=? and number=? and report_id=?", new String[] { empresa_id,task_id,cicle,clone,number,report_id });
        db.delete("subreport_values", " empresa_id=? and task_id=? and cicle=? and clone=? and number=? and report_id=?", new String[] { empresa_id,task_id,cicle,clone,number,report_id });

    }

    /**
     * Rows with cicle '0' stay, and every other cicle of the number is removed.
     * eliminaSubreportCloneTaskId removes all cicles.
     */
    public void eliminaSubreportClone(String empresa_id,String task_id,String number){
        db.delete("subreports_clone", " empresa_id=? and task_id=? and number=? and cicle<>'0'", new String[] { empresa_id,task_id,number });

    }

    public void eliminaSubreportCloneTaskId(String empresa_id,String task_id){
        db.delete("subreports_clone", " empresa_id=? and task_id=?", new String[] { empresa_id,task_id });

    }

    public void  eliminaCiclo(String activity_id,String task_id, String number, String cicle,String empresaid){
        db.delete("cicles", " activity_id=? and task_id=? and number=? and cicle=? and empresa_id=?", new String[] { activity_id,task_id,number,cicle,empresaid });
    }
    /**
     * Removes every option of the company. eliminaReport and eliminaSubreport do the same for
     * their tables.
     */
    public void eliminaOption(String empresaid){
        db.delete("options", " empresa_id=?", new String[] { empresaid });

    }
    public void eliminaReport(String empresaid){
        db.delete("reports", " empresa_id=?", new String[] { empresaid });
    }
    /**
     * Deletes the validations of every report. Rows whose report_id is '0' survive, and so do rows
     * where it is NULL.
     */
    public void eliminaReportValidation(){
        db.delete("validation", " report_id<>'0'", new String[] {  });
    }
    /**
     * Deletes the validations of every subreport. Rows whose subreport_id is '0' or NULL survive.
     */
    public void eliminaSubreportValidation(){
        db.delete("validation", " subreport_id<>'0'", new String[] {  });
    }
    public void eliminaReportValidationActivity(String report_id){
        db.delete("validation", " report_id=?", new String[] { String.valueOf(report_id) });
    }
    public void eliminaSubreportValidationActivity(String subreport_id){
        db.delete("validation", " subreport_id=?", new String[] { String.valueOf(subreport_id) });
    }
    public void eliminaSubreport(String empresaid){
        db.delete("subreports", " empresa_id=?", new String[] { empresaid });
    }

    public Cursor subreportesActividad(String activity_id) {
        String[] cols = new String[] { "empresa_id" };
        Cursor mtCursor = db.rawQuery("SELECT subreport_id from subreports where activity_id=?", new String[] { String.valueOf(activity_id) });

        return mtCursor;
    }

    public Cursor reportesActividad(String activity_id) {
        String[] cols = new String[] { "empresa_id" };
        Cursor mtCursor = db.rawQuery("SELECT report_id from reports where activity_id=?", new String[] { String.valueOf(activity_id) });

        return mtCursor;
    }

    /**
     * A new subreport value always starts with received and ready set to "false".
     * generarReportTask instead takes both from the caller.
     */
    private ContentValues generarSubreportValue(String value,String date,String user_id,String subreport_id,String number,String task_id,String empresa_id,String activity_id,String report_id,String cicle,String clone,String type){
        ContentValues valores = new ContentValues();

        valores.put("value", value);
        valores.put("date", date);

        valores.put("user_id", user_id);
        valores.put("subreport_id", subreport_id);

        valores.put("report_id", report_id);
        valores.put("number", number);
        valores.put("task_id", task_id);

        valores.put("empresa_id", empresa_id);
        valores.put("activity_id", activity_id);
        valores.put("received", "false");
        valores.put("ready", "false");
        valores.put("cicle", cicle);
        valores.put("clone", clone);
        valores.put("type", type);
        Log.i("VALORESX3", String.valueOf(valores));
        return valores;
    }

    /**
     * Failures are not reported here. SQLiteDatabase.insert logs the error and returns -1 rather
     * than throwing, and that result is not read.
     */
    public void insertarSubreportValue (String value,String date,String user_id,String subreport_id,String number,String task_id,String empresa_id,String activity_id,String report_id,String cicle,String clone,String type)
    {
        db.insert("subreport_values", null, generarSubreportValue(value,date,user_id,subreport_id,number,task_id,empresa_id,activity_id,report_id,cicle,clone,type));
    }

    /**
     * All eight keys must match, so values from another cicle or clone are never mixed in.
     */
    public Cursor buscarSubreportValue(String empresa_id,String activity_id,String task_id,String number,String subreport_id,String report_id,String cicle,String clone) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("VALORESX4", "SELECT _id,value,date,user_id,report_id,number,task_id,empresa_id,activity_id,cicle,clone from subreport_values where empresa_id='" + empresa_id + "' and activity_id='" + activity_id + "' and task_id='" + task_id + "' and number='" +number+ "' and subreport_id='" +subreport_id+ "' and report_id='" +report_id+ "' and cicle='"+cicle+"' and clone='"+clone+"'");
        Cursor mtCursor = db.rawQuery("SELECT _id,value,date,user_id,report_id,number,task_id,empresa_id,activity_id,cicle,clone from subreport_values where empresa_id=? and activity_id=? and task_id=? and number=? and subreport_id=? and report_id=? and cicle=? and clone=?", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id), String.valueOf(number), String.valueOf(subreport_id), String.valueOf(report_id), String.valueOf(cicle), String.valueOf(clone) });

        return mtCursor;
    }

    /**
     * As with insertarSubreportValue, a failed insert leaves no row and raises nothing.
     */
    public void insertarReportTask(String value,String date,String user_id,String report_id,String number,String task_id,String empresa_id,String activity_id,String cicle,String image,String ready, String received, String selector)
    {
        db.insert("reports_task", null, generarReportTask(value,date,user_id,report_id,number,task_id,empresa_id, activity_id,cicle,image,ready,received,selector));
    }

    /**
     * This keeps only the report named exactly 'Tarea Terminada' with type '0' and hidden '1'.
     * CountReportTask excludes that same name, so between them the two split a number's reports.
     */
    public Cursor buscarCheckActivities(String empresa_id,String task_id,String number) {
        String[] cols = new String[] { "empresa_id" };

        Cursor mtCursor = db.rawQuery("SELECT rt.value,r.name,r.hidden from reports_task rt,reports r where r.report_id = rt.report_id and rt.empresa_id=? and rt.task_id=? and rt.number=? and r.type='0' and r.hidden='1' and r.name='Tarea Terminada'", new String[] { String.valueOf(empresa_id), String.valueOf(task_id), String.valueOf(number) });

        return mtCursor;
    }

    public void insertarReportTaskSelector(String value,String date,String user_id,String report_id,String number,String task_id,String empresa_id,String activity_id,String cicle,String image,String ready, String received,String selector)
    {
        db.insert("reports_task", null, generarReportTaskSelector(value,date,user_id,report_id,number,task_id,empresa_id, activity_id,cicle,image,ready,received,selector));
    }

    /**
     * Builds one reports_task row. received, ready, selector and image are stored exactly as the
     * caller passes them.
     */
    private ContentValues generarReportTask (String value, String date, String user_id, String report_id, String number, String task_id, String empresa_id, String activity_id,String cicle, String image, String ready, String received,String selector) {
        ContentValues valores = new ContentValues();
        valores.put("value", value);
        valores.put("date", date);
        valores.put("user_id", user_id);
        valores.put("report_id", report_id);
        valores.put("number", number);
        valores.put("task_id", task_id);
        valores.put("empresa_id", empresa_id);
        valores.put("activity_id", activity_id);
        valores.put("received", received);
        valores.put("ready", ready);
        valores.put("selector", selector);
        valores.put("image", image);
        valores.put("cicle", cicle);
        return valores;
    }

    /**
     * Puts the same thirteen columns as generarReportTask, so for the same arguments both insert
     * methods store the same row.
     */
    private ContentValues generarReportTaskSelector (String value, String date, String user_id, String report_id, String number, String task_id, String empresa_id, String activity_id, String cicle, String image, String ready, String received, String selector) {
        ContentValues valores = new ContentValues();
        valores.put("value", value);
        valores.put("date", date);
        valores.put("user_id", user_id);
        valores.put("report_id", report_id);
        valores.put("number", number);
        valores.put("task_id", task_id);
        valores.put("empresa_id", empresa_id);
        valores.put("activity_id", activity_id);
        valores.put("received", received);
        valores.put("ready", ready);
        valores.put("selector", selector);
        valores.put("image", image);
        valores.put("cicle", cicle);
        return valores;
    }


    /**
     * option_id alone can match rows under several reports. The cursor then holds one name per
     * matching row.
     */
    public Cursor opcion (String option_id){
        String[] cols = new String[] { "empresa_id" };

        Cursor mtCursor = db.rawQuery("SELECT name from options where option_id=?", new String[] { String.valueOf(option_id) });

        return mtCursor;
    }

    /**
     * This is an inner join with reports, so a reports_task row whose report_id has no entry in
     * reports is not returned. The type column comes from reports, not from the stored row. The
     * aliases let callers read columns by their plain names despite the rt. and r. prefixes.
     */
    public Cursor buscarReportTask (String empresa_id,String activity_id,String task_id, String number, String report_id, String cicle) {
        String[] cols = new String[] { "empresa_id" };

        Cursor mtCursor = db.rawQuery("SELECT rt._id as _id,rt.value as value,rt.date as date,rt.user_id as user_id,rt.report_id as report_id,rt.number as number,rt.task_id as task_id,rt.empresa_id as empresa_id,rt.activity_id as activity_id,r.type as type from reports_task rt,reports r where rt.empresa_id=? and rt.activity_id=? and rt.task_id=? and rt.number=? and rt.report_id=? and rt.cicle=? and rt.report_id=r.report_id", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id), String.valueOf(number), String.valueOf(report_id), String.valueOf(cicle) });

        return mtCursor;
    }

    /**
     * The value<>'' test drops both empty and NULL values, so only reports that hold a value for
     * the cicle are listed.
     */
    public Cursor buscarReportTaskCantidad (String empresa_id,String activity_id,String task_id, String number,String cicle) {
        String[] cols = new String[] { "empresa_id" };

        Cursor mtCursor = db.rawQuery("SELECT _id,value,date,user_id,report_id,number,task_id,empresa_id,activity_id from reports_task where empresa_id=? and activity_id=? and task_id=? and number=? and cicle=? and value<>''", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id), String.valueOf(number), String.valueOf(cicle) });

        return mtCursor;
    }

    public Cursor buscarReportTaskSubreport (String empresa_id,String activity_id,String task_id, String number, String report_id, String cicle) {
        String[] cols = new String[] { "empresa_id" };

        Cursor mtCursor = db.rawQuery("SELECT _id,value,date,user_id,report_id,number,task_id,empresa_id,activity_id from subreport_values where empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and cicle=?", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id), String.valueOf(number), String.valueOf(report_id), String.valueOf(cicle) });

        return mtCursor;
    }

    /**
     * Reads n_reports from the activity row as cantidad. The cursor is empty when the activity is
     * absent.
     */
    public Cursor cantidadReportes (String empresa_id,String activity_id) {
        String[] cols = new String[] { "empresa_id" };

        Cursor mtCursor = db.rawQuery("SELECT n_reports as cantidad from activities where empresa_id=? and activity_id=?", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id) });

        return mtCursor;
    }

    /**
     * Because of GROUP BY report_id, no match gives an empty cursor rather than a row holding 0,
     * so check moveToFirst before reading cantidad. The filter fixes report_id, so there is at
     * most one row.
     */
    public Cursor buscarReportTaskSubreportCount (String empresa_id,String activity_id,String task_id, String number, String report_id, String cicle) {
        String[] cols = new String[] { "empresa_id" };

        Cursor mtCursor = db.rawQuery("SELECT count(_id) as cantidad from subreport_values where empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and cicle=? group by report_id", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id), String.valueOf(number), String.valueOf(report_id), String.valueOf(cicle) });

        return mtCursor;
    }

    public Cursor buscarOptionsValues (String empresa_id,String activity_id,String task_id, String number, String report_id, String option_id, String cicle) {
        String[] cols = new String[] { "empresa_id" };

        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,activity_id,task_id,number,value from options_values where empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and option_id=? and cicle=?", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id), String.valueOf(number), String.valueOf(report_id), String.valueOf(option_id), String.valueOf(cicle) });

        return mtCursor;
    }

    public Cursor buscarOptionsValuesClone (String empresa_id,String activity_id,String task_id, String number, String report_id, String option_id, String cicle, String clone) {
        String[] cols = new String[] { "empresa_id" };

        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,activity_id,task_id,number,value from options_values where empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and option_id=? and cicle=? and clone=?", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id), String.valueOf(number), String.valueOf(report_id), String.valueOf(option_id), String.valueOf(cicle), String.valueOf(clone) });

        return mtCursor;
    }

    /**
     * Removes the number's values across all cicles. eliminaReportTaskCiclo removes only one
     * cicle.
     */
    public void eliminaReportTask(String empresa_id,String activity_id,String task_id, String number){
        db.delete("reports_task", " empresa_id=? and activity_id=? and task_id=? and number=?", new String[] { empresa_id,activity_id,task_id,number});
    }

    public void eliminaReportTaskSelector(String empresa_id,String activity_id,String task_id, String number,String report_id,String cicle){
        db.delete("reports_task", " empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and cicle=?", new String[] { empresa_id,activity_id,task_id,number,report_id,cicle});
    }

    /**
     * Only rows whose selector and image are both the empty string are deleted. Rows holding a
     * selector, an image, or a NULL in either column stay.
     */
    public void eliminaReportTaskNoSelector(String empresa_id,String activity_id,String task_id, String number, String cicle){
        db.delete("reports_task", " empresa_id=? and activity_id=? and task_id=? and number=? and selector='' and cicle=? and image=''", new String[] { empresa_id,activity_id,task_id,number,cicle});
    }

    /**
     * Every key must match, including type and subreport_id, so only one exact set of values is
     * removed.
     */
    public void eliminaSubreportTask(String empresa_id,String activity_id,String task_id, String number, String report_id, String cicle,String clone,String type,String subreport){
        db.delete("subreport_values", " empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and cicle=? and clone=? and type=? and subreport_id=?", new String[] { empresa_id,activity_id,task_id,number,report_id,cicle,clone,type,subreport});
    }

    public void eliminaReportTaskCiclo(String activity_id,String task_id, String number, String cicle,String empresaid){
        db.delete("reports_task", " activity_id=? and task_id=? and number=? and cicle=? and empresa_id=?", new String[] { activity_id,task_id,number,cicle,empresaid });
    }

    /**
     * Removes only type '0' values of the clone. The Selector variant removes type '1' values and
     * also needs subreport_id.
     */
    public void eliminaSubreportValuesClone(String empresa_id,String activity_id,String task_id, String number, String report_id, String cicle,String clone){
        db.delete("subreport_values", " empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and cicle=? and clone=? and type='0'", new String[] { empresa_id,activity_id,task_id,number,report_id,cicle,clone});
    }

    public void eliminaSubreportValuesCloneSelector(String empresa_id,String activity_id,String task_id, String number, String report_id, String cicle,String clone,String subreport){
        db.delete("subreport_values", " empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and cicle=? and clone=? and type='1' and subreport_id=?", new String[] { empresa_id,activity_id,task_id,number,report_id,cicle,clone,subreport});
    }

    public void eliminaSubreportValuesCiclo(String activity_id,String task_id, String number, String cicle,String empresaid){
        db.delete("subreport_values", " activity_id=? and task_id=? and number=? and cicle=? and empresa_id=?", new String[] { activity_id,task_id,number,cicle,empresaid });
    }

    /**
     * Covers type '1' values for the report and cicle across all clones. eliminaSubreportValues
     * covers type '0'.
     */
    public void eliminaSubreportValuesSelector(String empresa_id,String activity_id,String task_id, String number, String report_id, String cicle){
        db.delete("subreport_values", " empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and cicle=? and type='1'", new String[] { empresa_id,activity_id,task_id,number,report_id,cicle});
    }

    public void eliminaSubreportValues(String empresa_id,String activity_id,String task_id, String number, String report_id, String cicle){
        db.delete("subreport_values", " empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and cicle=? and type='0'", new String[] { empresa_id,activity_id,task_id,number,report_id,cicle});
    }

    /**
     * This is an aggregate with no GROUP BY, so the cursor always holds exactly one row. When
     * nothing matches, cantidad is 0 and report_id and activity_id are NULL. Otherwise those two
     * come from one arbitrary matched row. The report named 'Tarea Terminada' is left out, and so
     * are values that are empty or NULL.
     */
    public Cursor CountReportTask (String empresa_id,String activity_id,String task_id, String number) {

        Cursor mtCursor = db.rawQuery("SELECT count(rt._id) as cantidad,rt.report_id,rt.activity_id from reports_task rt,reports r where rt.report_id = r.report_id and r.name<>'Tarea Terminada' and rt.empresa_id=? and rt.activity_id=? and rt.task_id=? and rt.number=? and rt.value<>''", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id), String.valueOf(number) });

        return mtCursor;
    }

    /**
     * With no GROUP BY, exactly one row always comes back. It holds 0 when the number has no
     * cicles.
     */
    public Cursor CountCicles (String empresa_id,String activity_id,String task_id, String number) {

        Cursor mtCursor = db.rawQuery("SELECT count(_id) as cantidad from cicles where empresa_id=? and activity_id=? and task_id=? and number=?", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id), String.valueOf(number) });

        return mtCursor;
    }

    /**
     * Returns rows marked ready that are not yet received, excluding photo rows, which
     * TaskInfoReadyPhoto returns instead. A row whose value is NULL appears in neither, because
     * NULL <> 'photo' is not true.
     */
    public Cursor TaskInfoReady (String empresaid){

        Cursor mtCursor = db.rawQuery("select _id,empresa_id,task_id,number,key,value,latitude,longitude,date from task_info where empresa_id=? and received='false' and value <> 'photo' and ready='true'", new String[] { String.valueOf(empresaid) });

        return mtCursor;
    }

    /**
     * Returns final_status entries that are not yet received. NumbersInSystemRecepted returns them
     * whatever received holds.
     */
    public Cursor NumbersInSystem (String empresaid,String taskid){

        Cursor mtCursor = db.rawQuery("select _id,empresa_id,task_id,number,key,value,latitude,longitude,date from task_info where empresa_id=? and task_id=? and key='final_status' and received='false'", new String[] { String.valueOf(empresaid), String.valueOf(taskid) });

        return mtCursor;
    }

    /**
     * Matches on task_id alone.
     */
    public Cursor HistorialesEnSistema (String empresaid,String taskid){

        Cursor mtCursor = db.rawQuery("select c._id,c.jsondata,c.task_id,c.number,c.fecha,c.hora,c.status,c.attached,c.checked,c.received,c.title from readyjson c where c.task_id=?", new String[] { String.valueOf(taskid) });

        return mtCursor;
    }

    public Cursor NumbersInSystemRecepted (String empresaid,String taskid){

        Cursor mtCursor = db.rawQuery("select _id,empresa_id,task_id,number,key,value,latitude,longitude,date from task_info where empresa_id=? and task_id=? and key='final_status'", new String[] { String.valueOf(empresaid), String.valueOf(taskid) });

        return mtCursor;
    }

    public Cursor TaskInfoReadyPhoto (String empresaid){
        Cursor mtCursor = db.rawQuery("select _id,empresa_id,task_id,number,key,value,latitude,longitude,date from task_info where empresa_id=? and received='false' and value='photo' and ready='true'", new String[] { String.valueOf(empresaid) });
        return mtCursor;
    }

    /**
     * Returns positions not yet received for the company. There is no ready check here, unlike the
     * task_info queries.
     */
    public Cursor PositionReady (String empresaid){

        Cursor mtCursor = db.rawQuery("select _id,latitude,longitude,status,number,task_id,date from positions where empresa_id=? and received='false'", new String[] { String.valueOf(empresaid) });

        return mtCursor;
    }
}
