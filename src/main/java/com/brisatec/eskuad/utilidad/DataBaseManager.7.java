package com.brisatec.eskuad.utilidad;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Thin layer over SQLiteDatabase. Flags are stored as text, such as 'true'/'false', '0'/'1',
 * "si"/"". Queries must compare against these exact strings.
 */
public class DataBaseManager
{


    /**
     * Every method goes through this handle, so it must be open before any call. Returned cursors
     * belong to the caller, who must close them.
     */
    private SQLiteDatabase db;

    public Cursor buscarInfo(String task_id) {
        String[] args = new String[] { "empresa_id" };
        String selectQuery = "SELECT task_id,ended,version from " +
                "info"  +
                " where task_id=?";
        // String.valueOf on a null String gives the text "null", so a null task_id matches no row
        // instead of failing at bind time.
        return db.rawQuery(selectQuery, new String[]{String.valueOf(task_id)});
    }

    public Cursor listInfoTodo() {
        String[] args = new String[] { "empresa_id" };
        String selectQuery = "SELECT client_name,last_name,hour,direction,subsector,sector,task_id,number," +
                "status,watched,paused,own,date,client_id,ended,bucle,reference," +
                "contact,code,asignedby,last_status,photo_limit,signature_limit,has_teams,favorite,discard,allow_delete from " +
                "info" ;
        return db.rawQuery(selectQuery, null);
    }

    public Cursor listInfo(String idempresa, String useractual) {
        String[] args = new String[] { "empresa_id" };

        String selectQuery = "SELECT client_name,last_name,hour,direction,subsector,sector,task_id,number," +
                "status,watched,paused,own,date,client_id,ended,bucle,reference," +
                "contact,code,asignedby,last_status,photo_limit,signature_limit,has_teams,favorite,discard,allow_delete from " +
                "info"  +
                " where empresa_id=? and user_id=? and ended='false' and status='0' order by favorite desc, _id desc";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(idempresa), String.valueOf(useractual)});
    }

    /**
     * Only selectQuery is executed, with bound arguments. The consulta string exists solely for
     * the log line.
     */
    public Cursor listInfoSinListoPorAhora(String idempresa, String useractual) {
        String[] args = new String[] { "empresa_id" };

        String consulta="SELECT client_name,last_name,hour,direction,subsector,sector,task_id,number," +
                "status,watched,paused,own,date,client_id,ended,bucle,reference," +
                "contact,code,asignedby,last_status,photo_limit,signature_limit,has_teams,favorite,discard,allow_delete from " +
                "info"  +
                " where empresa_id='"+idempresa+"' and user_id='"+useractual+"' and ended='false' and status='0' and last_status='' order by favorite desc" ;
        Log.i("CONSULTA", consulta);
        String selectQuery = "SELECT client_name,last_name,hour,direction,subsector,sector,task_id,number," +
                "status,watched,paused,own,date,client_id,ended,bucle,reference," +
                "contact,code,asignedby,last_status,photo_limit,signature_limit,has_teams,favorite,discard,allow_delete from " +
                "info"  +
                " where empresa_id=? and user_id=? and ended='false' and status='0' and last_status='' order by favorite desc, _id desc";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(idempresa), String.valueOf(useractual)});
    }

    /**
     * Complement of listInfo among not-ended rows: status='0' there, status<>'0' here. A row whose
     * status is NULL matches neither comparison, so it appears in neither list.
     */
    public Cursor listInfoEjecutando(String idempresa, String useractual) {
        String[] args = new String[] { "empresa_id" };

        String selectQuery = "SELECT client_name,last_name,hour,direction,subsector,sector,task_id,number," +
                "status,watched,paused,own,date,client_id,ended,bucle,reference," +
                "contact,code,asignedby,last_status,photo_limit,signature_limit,has_teams,favorite,discard,allow_delete from " +
                "info"  +
                " where empresa_id=? and user_id=? and ended='false' and status<>'0' order by favorite desc, _id desc";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(idempresa), String.valueOf(useractual)});
    }

    /**
     * Selects exactly the not-ended rows that listInfoSinListoPorAhora leaves out: the negation of
     * (status='0' and last_status='') is (status<>'0' or last_status<>''). Rows where either
     * column is NULL fall into neither list.
     */
    public Cursor listInfoEjecutandoConListoPorAhora(String idempresa, String useractual) {
        String[] args = new String[] { "empresa_id" };

        String selectQuery = "SELECT client_name,last_name,hour,direction,subsector,sector,task_id,number," +
                "status,watched,paused,own,date,client_id,ended,bucle,reference," +
                "contact,code,asignedby,last_status,photo_limit,signature_limit,has_teams,favorite,discard,allow_delete from " +
                "info"  +
                " where empresa_id=? and user_id=? and ended='false' and (status<>'0' or last_status<>'') order by favorite desc, _id desc";

        return db.rawQuery(selectQuery, new String[]{String.valueOf(idempresa), String.valueOf(useractual)});
    }

    /**
     * One row per (task_id, number) pair. In SQLite the bare columns _id, empresa_id and checked
     * come from an arbitrary row of each group, so _id here need not match every unchecked row of
     * that pair.
     */
    public Cursor buscaTaskCheckNoEnviadas() {
        String[] args = new String[] { "empresa_id" };

        String selectQuery = "select _id,empresa_id,task_id,number,checked from " +
                "task_check" +
                " where checked = '0' group by task_id, number";

        return db.rawQuery(selectQuery, null);
    }

    public Cursor buscaReportTaskNoEnviadas() {
        String[] args = new String[] { "empresa_id" };

        String selectQuery = "select _id,task_id,number from " +
                "reports_task" +
                " where received = 'false' group by task_id, number";

        return db.rawQuery(selectQuery, null);
    }

    public Cursor ultimoestado(String task_id) {
        String[] args = new String[] { "empresa_id" };

        String selectQuery = "select _id,task_id,last_status from " +
                "info" +
                " where task_id =?";

        return db.rawQuery(selectQuery, new String[]{String.valueOf(task_id)});
    }

    public Cursor buscaCiclesNoEnviadas() {
        String[] args = new String[] { "empresa_id" };

        String selectQuery = "select _id,task_id,number from " +
                "cicles" +
                " where received = 'false' group by task_id, number";

        return db.rawQuery(selectQuery, null);
    }

    /**
     * Returns ended rows of every company and user.
     */
    public Cursor buscaEndedFaltante() {
        String[] args = new String[] { "empresa_id" };

        String selectQuery = "select _id,task_id from " +
                "info" +
                " where ended = 'true'";

        return db.rawQuery(selectQuery, null);
    }

    /**
     * Setting a new last_status also resets photo_limit and signature_limit to "0". It affects
     * every info row with this task_id, across companies.
     */
    public void updateLastStatus(String task_id, String code){
        ContentValues initialCValues = new ContentValues();
        initialCValues.put("last_status", code);
        initialCValues.put("photo_limit", "0");
        initialCValues.put("signature_limit", "0");
        db.update("info" , initialCValues, " task_id=?", new String[]{task_id});
    }

    /**
     * Selects fewer columns than listInfo (no has_teams, favorite, discard, allow_delete), so
     * readers of this cursor get -1 from getColumnIndex for those names. Together with
     * listInfoRestoSemana it splits the not-ended rows on hour=? versus hour<>?. There is no ORDER
     * BY, so row order is unspecified.
     */
    public Cursor listInfoHoy(String idempresa, String useractual, String dach) {
        String[] args = new String[] { "empresa_id" };

        String selectQuery = "SELECT client_name,last_name,hour,direction,subsector,sector,task_id,number," +
                "status,watched,paused,own,date,client_id,ended,bucle,reference," +
                "contact,code,asignedby,last_status,photo_limit,signature_limit from " +
                "info"  +
                " where empresa_id=? and user_id=? and ended='false' and hour=?";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(idempresa), String.valueOf(useractual), String.valueOf(dach)});
    }

    /**
     * Complement of listInfoHoy for the same company and user. Rows with a NULL hour appear in
     * neither list.
     */
    public Cursor listInfoRestoSemana(String idempresa, String useractual, String dach) {
        String[] args = new String[] { "empresa_id" };

        String selectQuery = "SELECT client_name,last_name,hour,direction,subsector,sector,task_id,number," +
                "status,watched,paused,own,date,client_id,ended,bucle,reference," +
                "contact,code,asignedby,last_status,photo_limit,signature_limit from " +
                "info"  +
                " where empresa_id=? and user_id=? and ended='false' and hour<>?";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(idempresa), String.valueOf(useractual), String.valueOf(dach)});
    }

    /**
     * Placeholder order is empresa, user, task, so the bind array follows that order and not the
     * parameter order. Only the columns through bucle are returned.
     */
    public Cursor listInfoUnique(String idempresa, String task_id, String user_id) {
        String[] args = new String[] { "empresa_id" };

        String selectQuery = "SELECT client_name,last_name,hour,direction,subsector,sector,task_id,number," +
                "status,watched,paused,own,date,client_id,ended,bucle from " +
                "info"  +
                " where empresa_id=? and user_id=? and task_id=?";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(idempresa), String.valueOf(user_id), String.valueOf(task_id)});
    }

    public Cursor checkTask(String idempresa, String useractual) {
        String[] args = new String[] { "empresa_id" };

        String selectQuery = "SELECT task_id,version from "+"info"+" where empresa_id=? and user_id=?";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(idempresa), String.valueOf(useractual)});
    }

    public void eliminaInfo(String idempresa) {
        db.delete("info", " empresa_id=?", new String[]{idempresa});
    }

    public void updateTask(String task_id,String code){
        ContentValues x = new ContentValues();
        x.put("status", code);
        db.update("info", x, " task_id=?", new String[]{task_id});
    }

    public void updateInfoOwn(String task_id){
        ContentValues x = new ContentValues();
        x.put("own", "si");
        db.update("info", x, " task_id=?", new String[]{task_id});
    }
    public void updateInfoNoOwn(String task_id){
        ContentValues x = new ContentValues();
        x.put("own", "");
        db.update("info", x, " task_id=?", new String[]{task_id});
    }

    /**
     * Clears the own marker on every info row of the company, which makes all of them candidates
     * for eliminaNoOwn.
     */
    public void updateInfoOwnNulo(String idempresa){
        ContentValues x = new ContentValues();
        x.put("own", "");
        db.update("info", x, " empresa_id=?", new String[]{idempresa});
    }

    /**
     * Marks every task_info value of the task "true" except the 'comentary' key, then flags the
     * info row as ended. The two updates run as separate statements.
     */
    public void updateEnded(String task_id){
        ContentValues initialCValues = new ContentValues();
        ContentValues initialCValues2 = new ContentValues();

        initialCValues.put("value", "true");
        db.update("task_info", initialCValues, " task_id=? and key<>'comentary'", new String[]{task_id});
        initialCValues2.put("ended", "true");
        db.update("info", initialCValues2, " task_id=?", new String[]{task_id});

    }

    /**
     * Reopens the task under a new number with status "0". paused, version and last_status keep
     * their values.
     */
    public void updateEndedFalse(String task_id,String number){
        ContentValues initialCValues = new ContentValues();

        initialCValues.put("ended", "false");
        initialCValues.put("number", number);
        initialCValues.put("status", "0");


        db.update("info", initialCValues, " task_id=?", new String[]{task_id});

    }

    /**
     * Changes only version and number; ended and status stay as they are.
     */
    public void updateEndedFalseVersion(String task_id, String version, String number){
        ContentValues x = new ContentValues();

        x.put("version", version);
        x.put("number", number);

        db.update("info", x, " task_id=?", new String[]{task_id});


    }

    public void updateNumber(String task_id, String number){
        ContentValues x = new ContentValues();

        x.put("number", number);

        db.update("info", x, " task_id=?", new String[]{task_id});


    }

    public void updatePaused(String task_id,String date){
        ContentValues initialCValues = new ContentValues();
        initialCValues.put("paused",date);
        db.update("info", initialCValues, " task_id=?", new String[]{task_id});
    }

    /**
     * Returns a paused task to its initial state: paused empty and status "0".
     */
    public void updateInfoDefault(String task_id) {

        ContentValues initialCValues2 = new ContentValues();

        initialCValues2.put("paused","");
        initialCValues2.put("status","0");


        db.update("info", initialCValues2, " task_id=?", new String[]{task_id});

    }

    public void watched(String task_id){
        ContentValues initialCValues2 = new ContentValues();
        initialCValues2.put("watched","true");


        db.update("info", initialCValues2, " task_id=?", new String[]{task_id});

    }

    /**
     * SQLiteDatabase.insert reports failure by returning -1 rather than throwing. A null value in
     * ContentValues is stored as SQL NULL.
     */
    public void insertarActivity(String activity_id, String name, String code, String unit, String description, String status, String idempresa, String n_reports, String cicles, String version,
                                 String cicle_name, String cicle_report_id_value, String cicle_default, String delete_when_finished, String report_validator, String counter_report_id, String counter_text, String assign_from_app) {
        db.insert("activities", null, generarActivity(activity_id, name, code, unit, description, status, idempresa, n_reports, cicles, version, cicle_name, cicle_report_id_value, cicle_default,
                delete_when_finished, report_validator, counter_report_id, counter_text, assign_from_app ));
    }

    private ContentValues generarActivity(String activity_id, String name, String code, String unit, String description, String status, String idempresa, String n_reports, String cicles, String version,
                                          String cicle_name, String cicle_report_id_value, String cicle_default, String delete_when_finished, String report_validator, String counter_report_id, String counter_text, String assign_from_app) {

        ContentValues values = new ContentValues();

        values.put("activity_id", activity_id);
        values.put("name", name);
        values.put("code", code);
        values.put("unit", unit);
        values.put("description", description);
        values.put("status", status);
        values.put("empresa_id", idempresa);
        values.put("n_reports", n_reports);
        values.put("cicles", cicles);
        values.put("version", version);
        values.put("cicle_name", cicle_name);
        values.put("cicle_report_id_value", cicle_report_id_value);
        values.put("cicle_default", cicle_default);
        values.put("delete_when_finished", delete_when_finished);
        values.put("report_validator", report_validator);
        values.put("counter_report_id", counter_report_id);
        values.put("counter_text", counter_text);
        values.put("assign_from_app", assign_from_app);



        return values;

    }

    public void eliminaActivity(String idempresa) {
        db.delete("activities", " empresa_id=?", new String[]{idempresa});
    }

    public void eliminaActivityData(String activity_id) {
        db.delete("activities", " activity_id=?", new String[]{activity_id});
    }

    /**
     * Keeps links whose autoassign or autoassign_manual is non-empty. A NULL in either column also
     * keeps the row, because NULL='' is not true.
     */
    public void eliminaAT_taskid(String idempresa,String task_id) {
        db.delete("activity_task", " empresa_id=? and task_id=? and autoassign='' and autoassign_manual=''", new String[]{idempresa,task_id});
    }

    public void eliminaTTeams_taskid(String idempresa,String task_id) {
        db.delete("task_team", " empresa_id=? and task_id=?", new String[]{idempresa,task_id});
    }

    public void eliminaAT(String idempresa,String task_id,String activity_id) {
        db.delete("activity_task", " empresa_id=? and task_id=? and activity_id=?", new String[]{idempresa,task_id,activity_id});
    }

    /**
     * Deletes only links with autoassign exactly '1'. Manually assigned links are kept unless they
     * also carry that value.
     */
    public void eliminaATautoassigned(String idempresa,String task_id) {
        db.delete("activity_task", " empresa_id=? and task_id=? and autoassign='1'", new String[]{idempresa,task_id});
    }

    /**
     * Removes the company's info rows whose own is the empty string. After updateInfoOwnNulo,
     * every row of that company is removed unless updateInfoOwn has marked it "si" first.
     */
    public void eliminaNoOwn(String idempresa) {
        db.delete("info", " empresa_id=? and own=''", new String[]{idempresa});
    }

    /**
     * update never inserts: if the company has no 'activityversion' row in data, nothing changes.
     */
    public void updateActivityVersion(String empresa_id, String valor){
        ContentValues initialCValues = new ContentValues();
        initialCValues.put("value",valor);
        db.update("data", initialCValues, " key='activityversion' and empresa_id=?", new String[]{empresa_id});
    }

    public void insertarAT(String idempresa,String activity_id,String task_id, String autoassign, String visible,String autoassign_manual) {
        db.insert("activity_task", null, generarAT(idempresa,activity_id,task_id, autoassign,visible,autoassign_manual));
    }

    /**
     * The date argument is written to the column named datetime.
     */
    public void insertaATAutoassign(String idempresa,String activity_id,String task_id, String number, String date,String ready, String received,String manual) {
        db.insert("at_autoassign", null, generarATAutoassign(idempresa,activity_id,task_id, number, date,ready, received,manual));
    }

    private ContentValues generarATAutoassign(String idempresa, String activity_id, String task_id, String number, String date,String ready, String received,String manual) {

        ContentValues values = new ContentValues();
        values.put("activity_id", activity_id);
        values.put("task_id", task_id);
        values.put("number", number);
        values.put("datetime", date);
        values.put("empresa_id", idempresa);
        values.put("ready", ready);
        values.put("received", received);
        values.put("manual", manual);

        return values;

    }

    private ContentValues generarAT(String idempresa, String activity_id, String task_id, String autoassign, String visible,String autoassign_manual) {

        ContentValues values = new ContentValues();
        values.put("empresa_id", idempresa);
        values.put("activity_id", activity_id);
        values.put("task_id", task_id);
        values.put("autoassign", autoassign);
        values.put("visible", visible);
        values.put("autoassign_manual", autoassign_manual);



        return values;

    }

    /**
     * Inner join on activity_id alone, with no company filter. An activity_id that appears in
     * activities more than once yields one row per match, and a link with no activities row yields
     * nothing. Aliases fix the cursor column names, including at_id and idactivity. Only links
     * with visible='1' are returned.
     */
    public Cursor listActivityTask(String task_id) {
        String[] args = new String[] { "empresa_id" };

        String selectQuery = "select a.name as name,a.description as description,at._id as at_id,a.activity_id as activity_id,a.n_reports as n_reports," +
                "a.cicles as cicles,a._id as idactivity,a.code as code,a.unit as unit,at.visible as visible,at.autoassign as autoassign,at.autoassign_manual as autoassign_manual," +
                "a.cicle_default as cicle_default, a.cicle_report_id_value as cicle_report_id_value, a.cicle_name as cicle_name,a.report_validator as report_validator," +
                "a.counter_report_id as counter_report_id , a.counter_text as counter_text" +

                " from activities a,activity_task at where at.activity_id = a.activity_id and at.task_id=? and at.visible='1'";

        return db.rawQuery(selectQuery, new String[]{String.valueOf(task_id)});
    }
    /**
     * Same columns as listActivityTask, but limited to one activity and including links whose
     * visible is '0'.
     */
    public Cursor activityTaskChange(String task_id,String activity_id) {
        String[] args = new String[] { "empresa_id" };

        String selectQuery = "select a.name as name,a.description as description,at._id as at_id,a.activity_id as activity_id,a.n_reports as n_reports," +
                "a.cicles as cicles,a._id as idactivity,a.code as code,a.unit as unit,at.visible as visible,at.autoassign as autoassign,at.autoassign_manual as autoassign_manual," +
                "a.cicle_default as cicle_default, a.cicle_report_id_value as cicle_report_id_value, a.cicle_name as cicle_name,a.report_validator as report_validator," +
                "a.counter_report_id as counter_report_id , a.counter_text as counter_text" +
                " from activities a,activity_task at where at.activity_id = a.activity_id and at.task_id=? and at.activity_id=?";

        return db.rawQuery(selectQuery, new String[]{String.valueOf(task_id), String.valueOf(activity_id)});
    }

    public void updateActivityTaskVisible(String empresa_id, String activity_id, String task_id){
        ContentValues initialCValues = new ContentValues();
        initialCValues.put("visible","1");
        db.update("activity_task", initialCValues, " task_id=? and activity_id=? and empresa_id=?", new String[]{task_id,activity_id,empresa_id});
    }

    public void updateActivityTaskNoVisible(String empresa_id, String activity_id, String task_id){
        ContentValues initialCValues = new ContentValues();
        initialCValues.put("visible","0");
        db.update("activity_task", initialCValues, " task_id=? and activity_id=? and empresa_id=?", new String[]{task_id,activity_id, empresa_id});
    }

    public Cursor listActivityTaskdos(String task_id) {
        String[] args = new String[] { "empresa_id" };

        String selectQuery = "select activity_id,task_id from activity_task where task_id=?";

        return db.rawQuery(selectQuery, new String[]{String.valueOf(task_id)});
    }

    public Cursor buscaActivityname(String activity_id) {
        String[] args = new String[] { "empresa_id" };

        String selectQuery = "select name from activities where activity_id=?";

        return db.rawQuery(selectQuery, new String[]{String.valueOf(activity_id)});
    }

    public Cursor listActivityTaskID(String task_id) {
        String[] args = new String[] { "empresa_id" };

        String selectQuery = "select activity_id,task_id from activity_task";

        return db.rawQuery(selectQuery, null);
    }

    /**
     * Distinct activity ids linked to any task, across all companies.
     */
    public Cursor listActivity() {
        String[] args = new String[] { "empresa_id" };
        String selectQuery = "select distinct(activity_id) as activity_id from activity_task";
        return db.rawQuery(selectQuery, null);
    }


    /**
     * Activities with assign_from_app='1' and status='1' that are not yet linked to the task. If
     * any activity_task row for this task has a NULL activity_id, NOT IN is never true and the
     * result is empty.
     */
    public Cursor listadeactividades(String idempresa, String task_id) {
        String[] args = new String[] { "empresa_id" };
        String selectQuery = "SELECT a.activity_id,a.name,a.assign_from_app FROM activities a WHERE assign_from_app='1' and status='1' and a.empresa_id=? "+
                "and a.activity_id NOT IN (SELECT at.activity_id FROM activity_task at where at.task_id=?) "+
                "order by a.name asc";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(idempresa), String.valueOf(task_id)});
    }

    public void insertarOptionValue(String option_id, String report_id, String activity_id, String task_id, String number, String date, String value, String idempresa, String received, String cicle,
                                    String clone, String ready) {
        db.insert("options_values", null, generarOptionValue(option_id, report_id, activity_id, task_id, number, date, value,idempresa, received, cicle, clone, ready ));
    }

    private ContentValues generarOptionValue(String option_id, String report_id, String activity_id, String task_id, String number, String date, String value, String idempresa, String received, String cicle,
                                             String clone, String ready) {

        ContentValues values = new ContentValues();

        values.put("option_id", option_id);
        values.put("report_id", report_id);
        values.put("activity_id", activity_id);
        values.put("task_id", task_id);
        values.put("number", number);
        values.put("date", date);
        values.put("value", value);
        values.put("empresa_id", idempresa);
        values.put("received", received);
        values.put("ready", ready);
        values.put("cicle", cicle);
        values.put("clone", clone);

        return values;

    }


        /**
         * All six keys must match as exact strings. A null argument makes the bound delete fail,
         * since null bind values are rejected.
         */
        public void eliminaOptionValue(String task_id, String number, String activity_id, String report_id, String cicle, String clone) {
        db.delete("options_values", " task_id=? and number=? and activity_id=? and report_id=? and cicle=? and clone=?", new String[]{task_id, number, activity_id, report_id, cicle, clone});
    }

    public void eliminaOptionValueCiclo(String activity_id, String task_id, String number, String cicle, String idempresa) {
        db.delete("options_values", " task_id=? and number=? and activity_id=? and cicle=? and empresa_id=?", new String[]{task_id, number, activity_id,cicle,idempresa});
    }

    /**
     * Purges every table whose received column equals re. Passing "true" drops the rows already
     * acknowledged by the update*Ready / updateOptionValue / updateSubreportValue methods.
     * task_check is always purged on checked='1', whatever re is.
     */
    public void deletereceived(String re) {

        db.delete("reports_task", " received=?", new String[]{re});
        db.delete("positions", " received=?", new String[]{re});
        db.delete("task_info", " received=?", new String[]{re});
        db.delete("options_values", " received=?", new String[]{re});
        db.delete("subreport_values", " received=?", new String[]{re});
        db.delete("cicles", " received=?", new String[]{re});
        db.delete("images", " received=?", new String[]{re});
        db.delete("comentaries", " received=?", new String[]{re});
        db.delete("at_autoassign", " received=?", new String[]{re});
        db.delete("task_check", " checked=?", new String[]{"1"});
        db.delete("person_task", " received=?", new String[]{re});

    }

    /**
     * Clears one run (task_id, number) of a task from the per-run tables. task_check, person_task
     * and subreports_clone are not touched here.
     */
    public void DeleteTaskNumber(String idempresa, String task_id, String number) {

        db.delete("reports_task", " empresa_id=? and task_id=? and number=?", new String[]{idempresa,task_id,number});
        db.delete("positions", " empresa_id=? and task_id=? and number=?", new String[]{idempresa,task_id,number});
        db.delete("task_info", " empresa_id=? and task_id=? and number=?", new String[]{idempresa,task_id,number});
        db.delete("options_values", " empresa_id=? and task_id=? and number=?", new String[]{idempresa,task_id,number});
        db.delete("subreport_values", " empresa_id=? and task_id=? and number=?", new String[]{idempresa,task_id,number});
        db.delete("cicles", " empresa_id=? and task_id=? and number=?", new String[]{idempresa,task_id,number});
        db.delete("images", " empresa_id=? and task_id=? and number=?", new String[]{idempresa,task_id,number});
        db.delete("comentaries", " empresa_id=? and task_id=? and number=?", new String[]{idempresa,task_id,number});
        db.delete("at_autoassign", " empresa_id=? and task_id=? and number=?", new String[]{idempresa,task_id,number});
    }

    /**
     * Removes the link between task and activity together with everything recorded under that
     * activity. Tables not keyed by activity_id, such as positions and task_info, are left as they
     * are.
     */
    public void eliminaFullActivityTask(String task_id,String activity_id,String idempresa) {
        db.delete("activity_task", " task_id=? and empresa_id=? and activity_id=?", new String[]{task_id,idempresa,activity_id});
        db.delete("reports_task", " task_id=? and empresa_id=? and activity_id=?", new String[]{task_id,idempresa,activity_id});
        db.delete("options_values", " task_id=? and empresa_id=? and activity_id=?", new String[]{task_id,idempresa,activity_id});
        db.delete("subreport_values", " task_id=? and empresa_id=? and activity_id=?", new String[]{task_id,idempresa,activity_id});
        db.delete("cicles", " task_id=? and empresa_id=? and activity_id=?", new String[]{task_id,idempresa,activity_id});
        db.delete("subreports_clone", " task_id=? and empresa_id=? and activity_id=?", new String[]{task_id,idempresa,activity_id});
        db.delete("comentaries", " task_id=? and empresa_id=? and activity_id=?", new String[]{task_id,idempresa,activity_id});
        db.delete("images", " task_id=? and empresa_id=? and activity_id=?", new String[]{task_id,idempresa,activity_id});

    }

    /**
     * A pending row is one with ready='true' and received='false'. Once updateOptionValue sets
     * received to "true" by _id, the row no longer appears here.
     */
    public Cursor OptionsReady( String idempresa){

        String consulta="select _id,option_id,report_id,activity_id,task_id,number,date,value,cicle from "+"options_values"+" where empresa_id=? and received='false' and ready='true'";

        return db.rawQuery(consulta, new String[]{String.valueOf(idempresa)});
    }

    /**
     * Same pending rule as OptionsReady; updateSubreportValue acknowledges a row by _id.
     */
    public Cursor SubreportValuesReady( String idempresa){

        String consulta="select _id,value,date,user_id,subreport_id,report_id,number,task_id,empresa_id,activity_id,received,ready,cicle,clone from "+"subreport_values"+" where empresa_id=? and received='false' and ready='true'";

        return db.rawQuery(consulta, new String[]{String.valueOf(idempresa)});
    }

    /**
     * Targets a single row by primary key, so each sent row is acknowledged on its own.
     */
    public void updateSubreportValue(String t){
        ContentValues initialCValues = new ContentValues();

        initialCValues.put("received", "true");
        db.update("subreport_values", initialCValues, " _id=?", new String[]{t});
    }

    public void updateCommentsReady(String t){
        ContentValues initialCValues = new ContentValues();

        initialCValues.put("received", "true");
        db.update("comentaries", initialCValues, " _id=?", new String[]{t});
    }

    public void updateATReady(String t){
        ContentValues initialCValues = new ContentValues();

        initialCValues.put("received", "true");
        db.update("at_autoassign", initialCValues, " _id=?", new String[]{t});
    }

    public void updateCiclesReady(String t){
        ContentValues initialCValues = new ContentValues();

        initialCValues.put("received", "true");
        db.update("cicles", initialCValues, " _id=?", new String[]{t});
    }

    public void updateOptionValue(String t) {
        ContentValues initialCValues = new ContentValues();

        initialCValues.put("received", "true");
        db.update("options_values", initialCValues, " _id=?", new String[]{t});

    }

    public void insertarOptions(String option_id, String report_id, String name, String idempresa, String client_id, String subreport_id, String depending) {

        db.insert("options", null, generarOption(option_id, report_id, name, idempresa, client_id, subreport_id,depending ));
    }

    private ContentValues generarOption(String option_id, String report_id, String name, String idempresa, String client_id, String subreport_id, String depending) {



        ContentValues values = new ContentValues();
        values.put("option_id", option_id);
        values.put("report_id", report_id);
        values.put("name", name);
        values.put("empresa_id", idempresa);
        values.put("client_id", client_id);
        values.put("subreport_id", subreport_id);
        values.put("depending", depending);



        return values;
    }

    /**
     * Same pending rule; updateCiclesReady acknowledges a row by _id.
     */
    public Cursor CiclesReady( String idempresa){

        String consulta="select _id,activity_id,task_id,number,cicle,empresa_id,fecha,hora,status,nimages from "+"cicles"+" where empresa_id=? and received='false' and ready='true'";

        return db.rawQuery(consulta, new String[]{String.valueOf(idempresa)});
    }

}
