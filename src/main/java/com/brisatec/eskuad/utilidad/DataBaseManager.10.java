package com.brisatec.eskuad.utilidad;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Data access over the app's SQLite tables. Flags such as received and ready are stored as the
 * text 'true' or 'false' and compared as text, so writers must store exactly those strings. A row
 * waits to be sent while ready='true' and received='false'; setting received='true' takes it out
 * of every pending query.
 */
public class DataBaseManager {

    /**
     * Used as-is by every method. It must be open before any call, or each method throws
     * NullPointerException.
     */
    private SQLiteDatabase db;

    /**
     * Pending report rows for one empresa across all tasks. String.valueOf turns a null id into
     * the text "null", which matches no real id, so the cursor comes back empty instead of
     * throwing.
     */
    public Cursor ReportReady(String e_id) {
        return db.rawQuery("select _id,value,date,report_id,number,task_id,empresa_id,activity_id,cicle " +
                "from reports_task where empresa_id=? and received='false' and ready='true'",
                new String[] {String.valueOf(e_id)});
    }

    /**
     * Same filter as ReportReady, narrowed to rows whose image column holds the text '1'.
     */
    public Cursor ReportImageReady(String e_id) {
        return db.rawQuery("select _id,value,date,report_id,number,task_id,empresa_id,activity_id,cicle " +
                "from reports_task where empresa_id=? and received='false' and ready='true' and image='1'",
                new String[] {String.valueOf(e_id)});
    }

    /**
     * All five keys must match, so a wrong activity_id or cycle updates zero rows without any
     * error.
     */
    public void updateCicle(String t_id,String n,String cicle,String e_id,String status,String activity_id){
        ContentValues cv = new ContentValues();
        cv.put("status",status);
        String id ="task_id=? and number=? and cicle=? and empresa_id=? and activity_id=?";
        String[] args = new String[] {t_id,n,cicle,e_id,activity_id};
        db.update("cicles", cv, id, args);
    }

    public void updateCicleNimages(String t_id,String activity_id,String cicle,String e_id,String nimages){
        ContentValues cv = new ContentValues();
        cv.put("nimages",nimages);
        String id ="task_id=? and number=? and cicle=? and empresa_id=?";
        String[] args = new String[] {t_id,activity_id,cicle,e_id};
        db.update("cicles", cv, id, args);
    }

    /**
     * Clears both auto-assign markers and makes the activity_task row visible, so it no longer
     * counts as auto-assigned.
     */
    public void updateATnoautoassign(String id){
        ContentValues cv = new ContentValues();
        cv.put("autoassign","");
        cv.put("autoassign_manual","");
        cv.put("visible","1");
        String ID = "_id=?";
        String[] args = new String[] {id};
        db.update("activity_task", cv, ID, args);
    }

    public void updateAttached(String t_id,String cicle,String status){
        ContentValues cv = new ContentValues();
        cv.put("attached",status);
        String  where     = " task_id=? and number=?";
        String[] selectionArgs = new String[] {t_id,cicle};
        db.update("cicles",cv,where,selectionArgs);
    }


    /**
     * The update methods pass their arguments straight to update() without String.valueOf. Android
     * rejects a null bind value with IllegalArgumentException, so callers must pass non-null ids.
     */
    public void updatePositionReceived(String id){
        ContentValues cv = new ContentValues();
        cv.put("received","true");
        String  where     = " _id=?";
        String[] selectionArgs = new String[] {id};
        db.update("positions",cv,where,selectionArgs);
    }

    public void updatePhotoReceived(String id){
        ContentValues cv = new ContentValues();
        cv.put("received","true");
        String  where     = " _id=?";
        String[] selectionArgs = new String[] {id};
        db.update("task_info",cv,where,selectionArgs);
    }

    public void updateInfoReceived(String id){
        ContentValues cv = new ContentValues();
        cv.put("received","true");
        String  where     = " _id=?";
        String[] selectionArgs = new String[] {id};
        db.update("task_info",cv,where,selectionArgs);
    }

    public void updateImagesReceived(String id){
        ContentValues cv = new ContentValues();
        cv.put("received","true");
        String  where     = " _id=?";
        String[] selectionArgs = new String[] {id};
        db.update("images",cv,where,selectionArgs);
    }

    public Cursor imagesFromTask(String eid ,String t_id){
        return db.rawQuery("select url,url_complete from images where empresa_id=? and " +
                "task_id=?",new String[] {String.valueOf(eid),String.valueOf(t_id)});
    }

    /**
     * An empty cursor means the activity is not stored for this empresa. The version column lets
     * the caller compare against a newer definition.
     */
    public Cursor existeactividad(String e_id,String activity_id){
        return db.rawQuery("select _id,version from activities where empresa_id=? and activity_id=?",
                new String[] {String.valueOf(e_id),String.valueOf(activity_id)});
    }

    /**
     * The join matches on activity_id alone, without a.empresa_id. An activity_task row with no
     * activities row is dropped. Each activities row sharing that activity_id yields its own
     * result row.
     */
    public Cursor buscaactivity(String e_id, String task_id) {

        return db.rawQuery("select at._id,at.empresa_id,at.activity_id,at.task_id,a.delete_when_finished from activity_task at,activities a where at.empresa_id=? and at.task_id=? and at.activity_id = a.activity_id",
                new String[] {String.valueOf(e_id),String.valueOf(task_id)});
    }
    public Cursor buscaactivityVersion(String activity_id) {
        return db.rawQuery("select version from activities where activity_id = ?",new String[] {String.valueOf(activity_id)});
    }

    /**
     * Finds the same activity on other tasks (task_id<>?) that are not ended. One result row per
     * info row of each such task, so one task can appear more than once.
     */
    public Cursor existeActividadEnUso(String e_id,String task_id,String activity_id){
        return db.rawQuery("select a._id,a.empresa_id,a.activity_id,a.task_id from activity_task a,info i where a.task_id=i.task_id and i.ended='false' and a.empresa_id=? and a.activity_id=? and a.task_id<>?",
                new String[] {String.valueOf(e_id),String.valueOf(activity_id),String.valueOf(task_id)});
    }

    public Cursor buscaactivitycomentary(String activity_id) {
        return db.rawQuery("select name from activities where activity_id=? limit 1", new String[] {String.valueOf(activity_id)});
    }


    /*
    * se busca si ya esta el registro para no duplicarlo en la tabla */
    public Cursor buscavalores(String e_id, String t_id, String number, String activity_id) {
        return db.rawQuery("select _id,empresa_id,activity_id,task_id from reports_task where empresa_id=? and task_id=? and number=? and activity_id=? limit 1",
                new String[] {String.valueOf(e_id),String.valueOf(t_id),String.valueOf(number),String.valueOf(activity_id)});
    }

    public Cursor getComentary(String e_id, String task_id, String number) {
        Log.i("comentario:", "select value,_id from task_info where empresa_id='"+e_id+"' and task_id='"+task_id+"' and number='"+number+"' and key='comentary'");
        // Comments live in task_info under key='comentary', per empresa, task and number.
        return db.rawQuery("select value,_id from task_info where empresa_id=? and task_id=? and number=? and key='comentary'",
                new String[] {String.valueOf(e_id),String.valueOf(task_id),String.valueOf(number)});
    }


    /**
     * Marks one task run as ready across every table that holds its data. images_report and
     * images_subreport are filtered by task and number only, so matching rows of any empresa are
     * marked.
     */
    public void updateReady(String empresa_id,String task_id,String number){
        ContentValues cv = new ContentValues();
        cv.put("ready","true");
        String  where     = " empresa_id=? and task_id=? and number=? ";
        String[] selectionArgs = new String[] {empresa_id,task_id,number};
        db.update("reports_task",cv,where,selectionArgs);
        db.update("task_info",cv,where,selectionArgs);
        db.update("options_values",cv,where,selectionArgs);
        db.update("subreport_values",cv,where,selectionArgs);
        db.update("images",cv,where,selectionArgs);
        db.update("comentaries",cv,where,selectionArgs);
        db.update("at_autoassign",cv,where,selectionArgs);
        db.update("cicles",cv,where,selectionArgs);
        db.update("person_task",cv,where,selectionArgs);
        db.update("images_report",cv," task_id=? and number=? ",new String[] {task_id,number});
        db.update("images_subreport",cv," task_id=? and number=? ",new String[] {task_id,number});
    }

    /**
     * Same as updateReady for every number of the task. images_report is filtered by task only.
     */
    public void updateReadyTaskId(String empresa_id,String task_id){
        ContentValues cv = new ContentValues();
        cv.put("ready","true");
        String  where     = " empresa_id=? and task_id=?";
        String[] selectionArgs = new String[] {empresa_id,task_id};
        db.update("reports_task",cv,where,selectionArgs);
        db.update("task_info",cv,where,selectionArgs);
        db.update("options_values",cv,where,selectionArgs);
        db.update("subreport_values",cv,where,selectionArgs);
        db.update("images",cv,where,selectionArgs);
        db.update("comentaries",cv,where,selectionArgs);
        db.update("at_autoassign",cv,where,selectionArgs);
        db.update("cicles",cv,where,selectionArgs);
        db.update("person_task",cv,where,selectionArgs);
        db.update("images_report",cv," task_id=? ",new String[] {task_id});
    }

    /**
     * Moves every row from task id inicial to last across all listed tables. Each update commits
     * on its own unless the caller holds a transaction, so an exception partway leaves earlier
     * tables already moved. Rows that already use last end up merged with the moved ones.
     */
    public void updateTASKID(String inicial,String last){
        ContentValues cv = new ContentValues();
        cv.put("task_id",last);
        String  where     = " task_id=?";
        String[] selectionArgs = new String[] {inicial};
        db.update("reports_task",cv,where,selectionArgs);
        db.update("task_info",cv,where,selectionArgs);
        db.update("options_values",cv,where,selectionArgs);
        db.update("subreport_values",cv,where,selectionArgs);
        db.update("images",cv,where,selectionArgs);
        db.update("comentaries",cv,where,selectionArgs);
        db.update("at_autoassign",cv,where,selectionArgs);
        db.update("cicles",cv,where,selectionArgs);
        db.update("person_task",cv,where,selectionArgs);
        db.update("images_report",cv," task_id=? ",new String[] {inicial});
        db.update("local_group",cv," task_id=? ",new String[] {inicial});
        db.update("activity_cicle_default",cv," task_id=? ",new String[] {inicial});
        db.update("activity_task",cv," task_id=?",new String[] {inicial});
        db.update("images_report",cv," task_id=?",new String[] {inicial});
        db.update("images_subreport",cv," task_id=?",new String[] {inicial});
        db.update("info",cv," task_id=?",new String[] {inicial});
        db.update("notifications",cv," task_id=?",new String[] {inicial});
        db.update("positions",cv," task_id=?",new String[] {inicial});
        db.update("readyjson",cv," task_id=?",new String[] {inicial});
        db.update("subreport_default",cv," task_id=?",new String[] {inicial});
        db.update("subreports_clone",cv," task_id=?",new String[] {inicial});
        db.update("task_check",cv," task_id=?",new String[] {inicial});
        db.update("task_team",cv," task_id=?",new String[] {inicial});
        db.update("web_reports",cv," task_id=?",new String[] {inicial});
    }

    /**
     * The received argument picks which state is wiped, e.g. "true" removes rows the server
     * already has. activity_cicle_default and task_check are deleted for the whole task whatever
     * their received value.
     */
    public void eliminaEnviados(String empresa_id,String task_id,String received){
        ContentValues cv = new ContentValues();
        String  where     = " empresa_id=? and task_id=? and received=?";
        String[] selectionArgs = new String[] {empresa_id,task_id,received};
        db.delete("reports_task",where,selectionArgs);
        db.delete("task_info",where,selectionArgs);
        db.delete("options_values",where,selectionArgs);
        db.delete("subreport_values",where,selectionArgs);
        db.delete("images",where,selectionArgs);
        db.delete("comentaries",where,selectionArgs);
        db.delete("at_autoassign",where,selectionArgs);
        db.delete("cicles",where,selectionArgs);
        db.delete("person_task",where,selectionArgs);
        db.delete("positions",where,selectionArgs);
        db.delete("activity_cicle_default"," empresa_id=? and task_id=?",new String[] {empresa_id,task_id});
        db.delete("task_check"," empresa_id=? and task_id=?",new String[] {empresa_id,task_id});
    }

    /**
     * count() always returns exactly one row, holding 0 when no 'Tarea Terminada' report of this
     * run has the value 'switch_true'. Callers read column 0 and never get an empty cursor.
     */
    public Cursor finalstatus(String e_id, String task_id, String number){
        return db.rawQuery("select count(rt._id) from reports_task rt,reports r where r.report_id = rt.report_id and r.name = 'Tarea Terminada' and rt.value='switch_true' and rt.empresa_id=? and rt.task_id=? and rt.number=?",
                new String[] {String.valueOf(e_id),String.valueOf(task_id),String.valueOf(number)});
    }

    /**
     * Positions have no ready flag, so every unsent position of the run is returned.
     */
    public Cursor PositionReadyTaskNumber(String task_id, String n,String empresa_id) {
        return db.rawQuery("select _id,latitude,longitude,status,number,task_id,date from positions where empresa_id=? and " +
                "task_id=? and number=? and received='false'",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id),String.valueOf(n)});

    }
    /**
     * The ...Json variants have no empresa_id filter, so they return matching rows of every
     * empresa. They also return the extra columns needed to rebuild each row.
     */
    public Cursor PositionReadyTaskNumberJson(String task_id, String n) {
        return db.rawQuery("select _id,latitude,longitude,status,number,task_id,date,received,empresa_id from positions where task_id=? and " +
                "number=? and received ='false'",new String[] {String.valueOf(task_id),String.valueOf(n)});

    }
    /**
     * value <> 'photo' also excludes rows whose value is NULL, because a comparison with NULL is
     * never true in SQL. Photo rows are read by the ...Photo... queries.
     */
    public Cursor TaskInfoReadyTaskNumberJson(String task_id, String n) {
        return db.rawQuery("select _id,empresa_id,task_id,number,key,value,latitude,longitude,date,received,ready from task_info where value <> 'photo' and task_id=? and " +
                "number=? and received ='false' and ready='true'",new String[] {String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor ReportReadyTaskNumberJson(String task_id, String n) {
        return db.rawQuery("select _id,value,date,report_id,number,task_id,empresa_id,activity_id,cicle,image,user_id,ready,received,selector from reports_task where task_id=? and " +
                "number=? and received ='false' and ready='true'",new String[] {String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor TaskCommentsReadyTaskNumberJson(String task_id, String n) {
        return db.rawQuery("select _id,empresa_id,task_id,number,activity_id,value,datetime,latitud,longitud,ready,received from comentaries where task_id=? and " +
                "number=? and received ='false' and ready='true'",new String[] {String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor OptionsReadyTaskNumberJson(String task_id, String n) {
        return db.rawQuery("select _id,option_id,report_id,activity_id,task_id,number,date,value,cicle,empresa_id,ready,received,clone from options_values where task_id=? and " +
                "number=? and received ='false' and ready='true'",new String[] {String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor SubreportValuesReadyTaskNumberJson(String task_id, String n) {
        return db.rawQuery("select _id,value,date,user_id,subreport_id,report_id,number,task_id,empresa_id,activity_id,received,ready,cicle,clone,type from subreport_values where task_id=? and " +
                "number=? and received ='false' and ready='true'",new String[] {String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor ATReadyTaskNumberJson(String task_id, String n) {
        return db.rawQuery("select _id,activity_id,task_id,number,datetime,empresa_id,ready,received,manual from at_autoassign where task_id=? and " +
                "number=? and received ='false' and ready='true'",new String[] {String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor CiclesReadyTaskNumberJson(String task_id, String n) {
        return db.rawQuery("select _id,activity_id,task_id,number,cicle,empresa_id,fecha,hora,status,nimages,attached,ready,received from cicles where task_id=? and " +
                "number=? and received ='false' and ready='true'",new String[] {String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor PersonsTaskReadyTaskNumberJson(String task_id, String n) {
        return db.rawQuery("select _id,person_task_id,task_id,number,person_id,skill_id,team_id,assist,value,empresa_id,ready,received from person_task where task_id=? and " +
                "number=? and received ='false' and ready='true'",new String[] {String.valueOf(task_id),String.valueOf(n)});

    }

    /**
     * The image queries apply no received or ready filter, so sent and pending images come back
     * together.
     */
    public Cursor ImageReportTaskidNumber(String task_id,String number){
        return db.rawQuery("select _id,task_id,number,value,report_id,cicle,activity_id,date,ready,received,allow_delete,url from images_report where task_id=? and number=?",
                new String[] {String.valueOf(task_id),String.valueOf(number)});
    }
    public Cursor ImageSubreportTaskidNumber(String task_id,String number){
        return db.rawQuery("select _id,task_id,number,value,subreport_id,cicle,activity_id,date,ready,received,clone,allow_delete,url from images_subreport where task_id=? and number=?",
                new String[] {String.valueOf(task_id),String.valueOf(number)});
    }
    public Cursor ImageTaskidNumber(String task_id,String number){
        return db.rawQuery("select _id,empresa_id,task_id,number,url,owner,datetime,latitud,longitud,tipo,cargo,activity_id,value,ready,received,person_id,team_id,allow_delete,locations,url_complete from images where task_id=? and number=?",
                new String[] {String.valueOf(task_id),String.valueOf(number)});
    }

    /**
     * select * ties the column order to the table definition, so readers should fetch columns by
     * name.
     */
    public Cursor SubreportCloneTaskNumberJson(String task_id,String number){
        return db.rawQuery("select * from subreports_clone where task_id=? and number=?",
                new String[] {String.valueOf(task_id),String.valueOf(number)});
    }

    public Cursor buscaReadyJsonTaskNumber(String t_id,String n){
        return db.rawQuery("SELECT _id,task_id,number,jsondata,status,ready,received,attached,hora,fecha,checked,title,subreportsclone from readyjson where task_id=? and number=?",
                new String[] {String.valueOf(t_id),String.valueOf(n)});
    }




    /*FUNCIONES PARA MANDAR LOS REPORTES COMPLETOS*/
    public Cursor PositionReadyTaskId(String task_id, String empresa_id) {
        return db.rawQuery("select _id,latitude,longitude,status,number,task_id,date from positions where empresa_id=? and " +
                "task_id=? and received='false'",new String[] {String.valueOf(empresa_id),String.valueOf(task_id)});

    }
    /**
     * Text rows only; the photo rows of the same run come from TaskInfoReadyPhotoTaskNumber.
     */
    public Cursor TaskInfoReadyTaskNumber(String task_id, String n,String empresa_id) {
        return db.rawQuery("select _id,empresa_id,task_id,number,key,value,latitude,longitude,date from task_info where empresa_id=? and received='false' and value <> 'photo' and ready='true' and task_id=? and number=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id),String.valueOf(n)});
    }
    public Cursor TaskInfoReadyTaskId(String task_id,String empresa_id) {
        return db.rawQuery("select _id,empresa_id,task_id,number,key,value,latitude,longitude,date from task_info where empresa_id=? and received='false' and value <> 'photo' and ready='true' and task_id=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id)});
    }
    public Cursor ReportReadyTaskNumber(String task_id, String n,String empresa_id) {
        return db.rawQuery("select _id,value,date,report_id,number,task_id,empresa_id,activity_id,cicle from reports_task where empresa_id=? and " +
                "task_id=? and number=? and received='false' and ready='true'",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor ReportReadyTaskId(String task_id, String empresa_id) {
        return db.rawQuery("select _id,value,date,report_id,number,task_id,empresa_id,activity_id,cicle from reports_task where empresa_id=? and " +
                "task_id=? and received='false' and ready='true'",new String[] {String.valueOf(empresa_id),String.valueOf(task_id)});

    }
    public Cursor TaskInfoReadyPhotoTaskNumber(String task_id, String n,String empresa_id) {
        return db.rawQuery("select _id,empresa_id,task_id,number,key,value,latitude,longitude,date from task_info where empresa_id=? and received='false' and value='photo' and ready='true' and task_id=? and number=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor TaskInfoReadyPhotoTaskId(String task_id,String empresa_id) {
        return db.rawQuery("select _id,empresa_id,task_id,number,key,value,latitude,longitude,date from task_info where empresa_id=? and received='false' and value='photo' and ready='true' and task_id=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id)});

    }
    public Cursor OptionsReadyTaskNumber(String task_id, String n,String empresa_id) {
        return db.rawQuery("select _id,option_id,report_id,activity_id,task_id,number,date,value,cicle from options_values where empresa_id=? and received='false' and ready='true' and task_id=? and number=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor OptionsReadyTaskId(String task_id,String empresa_id) {
        return db.rawQuery("select _id,option_id,report_id,activity_id,task_id,number,date,value,cicle from options_values where empresa_id=? and received='false' and ready='true' and task_id=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id)});

    }

    public Cursor SubreportValuesReadyTaskNumber(String task_id, String n,String empresa_id) {
        return db.rawQuery("select _id,value,date,user_id,subreport_id,report_id,number,task_id,empresa_id,activity_id,received,ready,cicle,clone from subreport_values where empresa_id=? and received='false' and ready='true' and task_id=? and number=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor SubreportValuesReadyTaskId(String task_id,String empresa_id) {
        return db.rawQuery("select _id,value,date,user_id,subreport_id,report_id,number,task_id,empresa_id,activity_id,received,ready,cicle,clone from subreport_values where empresa_id=? and received='false' and ready='true' and task_id=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id)});

    }
    public Cursor PersonTaskReadyTaskNumber(String task_id, String n,String empresa_id) {
        return db.rawQuery("select _id,person_task_id,task_id,number,person_id,skill_id,team_id,assist,value,empresa_id,received,ready from person_task where empresa_id=? and received='false' and ready='true' and task_id=? and number=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor PersonTaskReadyTaskId(String task_id,String empresa_id) {
        return db.rawQuery("select _id,person_task_id,task_id,number,person_id,skill_id,team_id,assist,value,empresa_id,received,ready from person_task where empresa_id=? and received='false' and ready='true' and task_id=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id)});

    }


    /**
     * Unfiltered scans of all image rows. They pair with updateURLSubreport, updateURLReport and
     * updateURLImage by _id.
     */
    public Cursor subreportimages(){
        return db.rawQuery("select _id,task_id,value from images_subreport",null);
    }
    public Cursor reportimages(){
        return db.rawQuery("select _id,task_id,value from images_report",null);
    }
    public Cursor images(){
        return db.rawQuery("select _id,task_id,url_complete from images",null);
    }

    public void updateURLSubreport(String id,String url){
        ContentValues cv = new ContentValues();
        cv.put("url",url);
        String  where     = " _id=?";
        String[] selectionArgs = new String[] {id};
        db.update("images_subreport",cv,where,selectionArgs);
    }
    public void updateURLReport(String id,String url){
        ContentValues cv = new ContentValues();
        cv.put("url",url);
        String  where     = " _id=?";
        String[] selectionArgs = new String[] {id};
        db.update("images_report",cv,where,selectionArgs);
    }
    public void updateURLImage(String id,String url){
        ContentValues cv = new ContentValues();
        cv.put("url_complete",url);
        String  where     = " _id=?";
        String[] selectionArgs = new String[] {id};
        db.update("images",cv,where,selectionArgs);
    }

    /**
     * The last argument is matched against the tipo column.
     */
    public Cursor getIdImageDraw(String task_id,String number,String url,String drawing){
        return db.rawQuery("select _id from images where task_id=? and number=? and url=? and tipo=?",
                new String[] {String.valueOf(task_id),String.valueOf(number),String.valueOf(url),String.valueOf(drawing)});
    }
    public Cursor getIdImageReport(String task_id,String number,String url){
        return db.rawQuery("select _id from images_report where task_id=? and number=? and url=?",
                new String[] {String.valueOf(task_id),String.valueOf(number),String.valueOf(url)});
    }
    public Cursor getIdImageSubreport(String task_id,String number,String url){
        return db.rawQuery("select _id from images_subreport where task_id=? and number=? and url=?",
                new String[] {String.valueOf(task_id),String.valueOf(number),String.valueOf(url)});
    }

    /**
     * draw, photo and geo images share the images table. Any other tipo updates nothing, and a
     * null tipo throws NullPointerException.
     */
    public void updateReceivedTipoImagen(String id,String tipo){
        ContentValues cv = new ContentValues();
        cv.put("received","true");
        if(tipo.equals("draw") || tipo.equals("photo") || tipo.equals("geo")){
            db.update("images",cv," _id=?",new String[] {id});
        }
        if(tipo.equals("report")){
            db.update("images_report",cv," _id=?",new String[] {id});
        }
        if(tipo.equals("subreport")){
            db.update("images_subreport",cv," _id=?",new String[] {id});
        }

    }

    /**
     * Images already received and ready whose allow_delete is the text '0'.
     */
    public Cursor ImagesForDelete(){
        return db.rawQuery("select _id,url_complete from images where received='true' and ready='true' and allow_delete='0'",null);
    }
    public Cursor SubreportImagesForDelete(){
        return db.rawQuery("select _id,url from images_subreport where received='true' and ready='true' and allow_delete='0'",null);
    }
    public Cursor ReportImagesForDelete(){
        return db.rawQuery("select _id,url from images_report where received='true' and ready='true' and allow_delete='0'",null);
    }

    /**
     * Removes only the table row by _id. The file at its url is left as it is.
     */
    public void deleteimagenotfound(String id){
        db.delete("images"," _id=?",new String[] {id});
    }

    public void deleteimagesubreportnotfound(String id){
        db.delete("images_subreport"," _id=?",new String[] {id});
    }

    public void deleteimagereportnotfound(String id){
        db.delete("images_report"," _id=?",new String[] {id});
    }

}
