package com.brisatec.eskuad.utilidad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps two handles from the same DbHelper: every query and write in this class goes through db,
 * while bd is only opened and closed here. Cursors returned by the query methods belong to the
 * caller, who must close them.
 */
public class DataBaseManager {
    private SQLiteDatabase db;

    private SQLiteDatabase bd;

    private DbHelper helper;

    private Context context;
    public final static String TABLE_SUBREPORT_VALUES = "subreport_values";

    public final static String TABLE_SUBREPORT_CLONE = "subreports_clone";

    public final static String TABLE_SUBREPORTIMAGE = "images_subreport";
    public final static String TABLE_SUBREPORTIMAGE_ID = "_id";
    public final static String TABLE_SUBREPORTIMAGE_TASK_ID = "task_id";
    public final static String TABLE_SUBREPORTIMAGE_NUMBER = "number";
    public final static String TABLE_SUBREPORTIMAGE_VALUE = "value";
    public final static String TABLE_SUBREPORTIMAGE_SUBREPORT_ID = "subreport_id";
    public final static String TABLE_SUBREPORTIMAGE_CICLE = "cicle";
    public final static String TABLE_SUBREPORTIMAGE_ACTIVITY_ID = "activity_id";
    public final static String TABLE_SUBREPORTIMAGE_DATE = "date";
    public final static String TABLE_SUBREPORTIMAGE_READY = "ready";
    public final static String TABLE_SUBREPORTIMAGE_CLONE = "clone";
    public final static String TABLE_SUBREPORTIMAGE_RECEIVED = "received";
    public final static String TABLE_SUBREPORTIMAGE_DELETE = "allow_delete";
    public final static String TABLE_SUBREPORTIMAGE_URL = "url";

    /**
     * Every ALTER statement here adds a column, and SQLite rejects adding a column that already
     * exists, so each may run only once per database. A column declared as "string" gets NUMERIC
     * affinity in SQLite, so a value such as '007' is stored as the integer 7.
     */
    public final static String TABLE_SUBREPORT_CLONE_ADD_NUMBER = "ALTER TABLE subreports_clone ADD COLUMN number string;";

    public final static String TABLE_SUBREPORT_CLONE_TASK_ID_ADD = "ALTER TABLE subreport_values ADD COLUMN clone string;";

    public final static String TABLE_SUBREPORT_DEFAULT_VALUE = "ALTER TABLE subreports ADD COLUMN default_value string;";
    public final static String TABLE_SUBREPORT_CLONE_DEFAULT_VALUE = "ALTER TABLE subreports_clone ADD COLUMN default_value string;";
    public final static String TABLE_SUBREPORTS_OPTIONID_ADD = "ALTER TABLE subreports ADD COLUMN option_id string;";

    public final static String TABLE_SUBREPORTS_CLONE_OPTIONID_ADD = "ALTER TABLE subreports_clone ADD COLUMN option_id string;";

    public final static String TABLE_SUBREPORT_VALUES_CICLE_ADD = "ALTER TABLE subreport_values ADD COLUMN cicle string;";
    public final static String TABLE_SUBREPORT_VALUES_TYPE_ADD = "ALTER TABLE subreport_values ADD COLUMN type string;";

    public final static String TABLE_SUBREPORT_VALUES_CLONE_ADD = "ALTER TABLE subreport_values ADD COLUMN clone string;";

    /**
     * The default lets rows that already exist at upgrade time read allow_delete as '0' rather
     * than NULL.
     */
    public final static String TABLE_SUBREPORTSIMAGE_ADD_DELETE = "ALTER TABLE images_subreport ADD COLUMN allow_delete string default '0';";

    public final static String TABLE_TEAMS_ADD_EMPRESA_ID = "ALTER TABLE teams ADD COLUMN empresa_id string;";

    public final static String TABLE_TSKILLS_ADD_EMPRESA_ID = "ALTER TABLE team_skill ADD COLUMN empresa_id string;";

    public final static String TABLE_TTEAMS_ADD_EMPRESA_ID = "ALTER TABLE task_team ADD COLUMN empresa_id string;";

    public final static String TABLE_SUBREPORT_ADD_FATHER = "ALTER TABLE subreports ADD COLUMN father string;";

    public final static String TABLE_SUBREPORT_ADD_DEPENDING = "ALTER TABLE subreports ADD COLUMN depending string;";

    public final static String TABLE_SUBREPORT_ADD_CHOOSE_PHOTO = "ALTER TABLE subreports ADD COLUMN choose_photo string default '0';";

    public final static String TABLE_SUBREPORT_CLONE_ADD_CHOOSE_PHOTO = "ALTER TABLE subreports_clone ADD COLUMN choose_photo string default '0';";

    public final static String TABLE_WEBREPORT = "web_reports";
    public final static String TABLE_WEBREPORT_ID = "_id";
    public final static String TABLE_WEBREPORT_TASK_ID = "task_id";
    public final static String TABLE_WEBREPORT_NAME = "name";
    public final static String TABLE_WEBREPORT_VALUE = "value";
    public final static String TABLE_WEBREPORT_JSON = "json";
    public final static String TABLE_WEBREPORT_DISTRIBUTION = "distribution";

    public final static String TABLE_WEBREPORT_ADD_DISTRIBUTION = "ALTER TABLE web_reports ADD COLUMN distribution string;";

    public final static String TABLE_TASK_CHECK = "task_check";
    public final static String TABLE_TASK_CHECK_ID = "_id";
    public final static String TABLE_TASK_CHECK_TASK_ID = "task_id";
    public final static String TABLE_TASK_CHECK_NUMBER = "number";
    public final static String TABLE_TASK_CHECK_CHECKED = "checked";
    public final static String TABLE_TASK_CHECK_EMPRESA_ID = "empresa_id";

    public final static String TABLE_SUBREPORT_CLIENT_ADD = "ALTER TABLE subreports ADD COLUMN client string;";

    public final static String TABLE_SUBREPORT_CLONE_ADD_AUTOASSIGN = "ALTER TABLE subreports_clone ADD COLUMN autoassign string;";

    public final static String TABLE_SUBREPORTS_ADD_AUTOASSIGN = "ALTER TABLE subreports ADD COLUMN autoassign string;";

    public final static String TABLE_SUBREPORTCLONE_CLIENT_ADD = "ALTER TABLE subreports_clone ADD COLUMN client string;";

    public final static String TABLE_SUBREPORTCLONE_ADD_FATHER = "ALTER TABLE subreports_clone ADD COLUMN father string;";

    public final static String TABLE_TEAMS = "teams";
    public final static String TABLE_TEAMS_ID = "_id";
    public final static String TABLE_TEAMS_TEAM_ID = "team_id";
    public final static String TABLE_TEAM_STATUS = "status";
    public final static String TABLE_TEAMS_NAME = "name";
    public final static String TABLE_TEAMS_DESCRIPTION = "description";
    public final static String TABLE_TEAMS_CODE = "code";
    public final static String TABLE_TEAM_EMPRESA_ID = "empresa_id";

    public final static String TABLE_TSKILLS = "team_skill";
    public final static String TABLE_TSKILLS_ID = "_id";
    public final static String TABLE_TSKILLS_TSKILL_ID = "team_skill_id";
    public final static String TABLE_TSKILLS_TEAM_ID = "team_id";
    public final static String TABLE_TSKILLS_SKILL_ID = "skill_id";
    public final static String TABLE_TSKILLS_EMPRESA_ID = "empresa_id";

    public final static String TABLE_TTEAMS = "task_team";
    public final static String TABLE_TTEAMS_ID = "_id";
    public final static String TABLE_TTEAMS_TTEAM_ID = "task_team_id";
    public final static String TABLE_TTEAMS_TASK_ID = "task_id";
    public final static String TABLE_TTEAMS_TEAM_ID = "team_id";
    public final static String TABLE_TTEAMS_EMPRESA_ID = "empresa_id";

    public final static String TASK_INFO_ID = "_id";
    public final static String TASK_INFO_TASK_ID = "task_id";
    public final static String TASK_INFO_KEY = "key";
    public final static String TASK_INFO_VALUE = "value";
    public final static String TASK_INFO_DATE = "date";
    public final static String TASK_INFO_READY = "ready";
    public final static String TASK_INFO_RECEIVED = "received";
    public final static String TASK_INFO_NUMBER = "number";
    public final static String TASK_INFO_LATITUDE = "latitude";
    public final static String TASK_INFO_LONGITUDE = "longitude";
    public final static String TASK_INFO_EMPRESA_ID = "empresa_id";

    public final static String TABLE_VALIDATION = "validation";
    public final static String TABLE_VALIDATION_ID = "_id";
    public final static String TABLE_VALIDATION_REPORT_ID = "report_id";
    public final static String TABLE_VALIDATION_SUBREPORT_ID = "subreport_id";
    public final static String TABLE_VALIDATION_TYPE = "type";
    public final static String TABLE_VALIDATION_MIN = "min";
    public final static String TABLE_VALIDATION_MAX = "max";
    public final static String TABLE_VALIDATION_DECIMAL = "decimal";
    public final static String TABLE_VALIDATION_MESSAGE = "message";

    public final static String TABLE_TASK_INFO = "task_info";

    public DataBaseManager(Context context) {
        helper = new DbHelper(context);
        // Both handles are taken up front, so building this object opens the database file and
        // runs any pending DbHelper create or upgrade on the calling thread.
        db = helper.getWritableDatabase();
        bd = helper.getReadableDatabase();
    }

    public void close() {
        // After close() every method here fails until open() is called again, because db and bd
        // are reused rather than fetched per call.
        bd.close();
        db.close();
    }

    public void open() {
        db = helper.getWritableDatabase();
        bd = helper.getReadableDatabase();
    }


    //Borra todas las tablas
    public void eliminatodo() {
        // Each delete passes no condition, so every row of each listed table goes. A table left
        // off this list keeps its rows after the wipe. The deletes run one by one with no
        // transaction, so an exception partway leaves the earlier tables already empty.
        db.delete("data", "", new String[]{});
        db.delete("info", "", new String[]{});
        db.delete("activities", "", new String[]{});
        db.delete("activity_task", "", new String[]{});
        db.delete("reports", "", new String[]{});
        db.delete("reports_task", "", new String[]{});
        db.delete("positions", "", new String[]{});
        db.delete("task_info", "", new String[]{});

        db.delete("options", "", new String[]{});
        db.delete("options_values", "", new String[]{});
        db.delete("subreports", "", new String[]{});
        db.delete("subreport_values", "", new String[]{});
        db.delete("cicles", "", new String[]{});
        db.delete("subreports_clone", "", new String[]{});
        db.delete(DataBaseManager.TABLE_TASK_CHECK, "", new String[]{});
        db.delete("images", "", new String[]{});
        db.delete("comentaries", "", new String[]{});
        db.delete("auto_assign", "", new String[]{});
        db.delete("at_autoassign", "", new String[]{});

        db.delete("teams", "", new String[]{});
        db.delete("persons", "", new String[]{});
        db.delete("skills", "", new String[]{});
        db.delete("person_skill", "", new String[]{});
        db.delete("person_team", "", new String[]{});
        db.delete(DataBaseManager.TABLE_TSKILLS, "", new String[]{});
        db.delete(DataBaseManager.TABLE_TTEAMS, "", new String[]{});
        db.delete("person_task", "", new String[]{});

        db.delete("activity_cicle_default", "", new String[]{});
        db.delete("subreport_default", "", new String[]{});
        db.delete(DataBaseManager.TABLE_VALIDATION, "", new String[]{});
        db.delete("readyjson", "", new String[]{});
        db.delete("images_report", "", new String[]{});
        db.delete("web_reports", "", new String[]{});
        db.delete("notifications", "", new String[]{});
        db.delete("images_subreport", "", new String[]{});
        db.delete("panel_data", "", new String[]{});
        db.delete("local_group", "", new String[]{});
    }

    //Inserta informacion de grupos
    public void insertaGroupLocal(String group_id, String activity_id, String task_id) {
        // SQLiteDatabase.insert returns -1 and throws nothing when a row cannot be written. That
        // result is dropped here, so a failed insert goes unnoticed.
        db.insert("local_group", null, generarGroupLocal(group_id, activity_id, task_id));
    }

    //Genera Informacion de grupo
    private ContentValues generarGroupLocal(String group_id, String activity_id, String task_id) {

        ContentValues reg = new ContentValues();
        reg.put("group_id", group_id);
        reg.put("activity_id", activity_id);
        reg.put("task_id", task_id);

        return reg;
    }

    //Elimina grupos
    public void eliminaGroupLocal(String task) {
        db.delete("local_group", " task_id=?", new String[]{task});
    }

    //inserta notificacion enviada
    public void insertaNoti(String task_id, String number, String received, JSONObject info, String creado, String entregado, String recibido, String titulo) {
        db.insert("notifications", null, generarNoti(task_id, number, received, info, creado, entregado, recibido, titulo));
    }

    //genera notificacion enviada
    private ContentValues generarNoti(String task_id, String number, String received, JSONObject info, String creado, String entregado, String recibido, String titulo) {

        ContentValues reg = new ContentValues();
        reg.put("task_id", task_id);
        reg.put("number", number);
        // String.valueOf turns a null JSONObject into the text "null" instead of SQL NULL.
        // Otherwise it stores the object's compact JSON text.
        reg.put("info", String.valueOf(info));
        reg.put("received", received);
        reg.put("creado", creado);
        reg.put("entregado", entregado);
        reg.put("recibido", recibido);
        reg.put("titulo", titulo);

        return reg;
    }

    //elimina notificacion enviada
    public void eliminaNoti(String task_id, String number) {
        db.delete("notifications", " task_id=? and number=?", new String[]{task_id, number});
        // Also removes the outgoing json with the same task and number, so dropping a notification
        // drops its pending send as well.
        db.delete("readyjson", " task_id=? and number=?", new String[]{task_id, number});
    }


    public void insertaWebreport(String task_id, String name, String value, JSONObject json, String distribution) {
        db.insert(DataBaseManager.TABLE_WEBREPORT, null, generarWebreport(task_id, name, value, json, distribution));
    }

    private ContentValues generarWebreport(String task_id, String name, String value, JSONObject json, String distribution) {

        ContentValues reg = new ContentValues();
        reg.put(DataBaseManager.TABLE_WEBREPORT_TASK_ID, task_id);
        reg.put(DataBaseManager.TABLE_WEBREPORT_NAME, name);
        reg.put(DataBaseManager.TABLE_WEBREPORT_VALUE, value);
        reg.put(DataBaseManager.TABLE_WEBREPORT_JSON, String.valueOf(json));
        reg.put(DataBaseManager.TABLE_WEBREPORT_DISTRIBUTION, distribution);


        return reg;
    }

    public Cursor webreport(String task_id) {

        // String.valueOf turns a null task_id into the text "null", so the query matches nothing
        // instead of failing on a null bind argument. Ordering is on distribution.
        return db.rawQuery("select " +
                "_id," +
                "task_id," +
                "name," +
                "value," +
                "json," +
                "distribution" +
                " from web_reports where task_id = ?" +
                " order by distribution asc", new String[]{String.valueOf(task_id)});


    }

    public void insertaDataPanel(JSONArray json, String key, String version) {
        // Only inserts, so a key can collect several rows. Removing the older row is left to
        // eliminaImageDataPanel, and until then buscaPanelData returns every row for that key.
        db.insert("panel_data", null, generarImageDataPanel(json, key, version));
    }

    private ContentValues generarImageDataPanel(JSONArray json, String key, String version) {
        ContentValues reg = new ContentValues();
        reg.put("panel_json", String.valueOf(json));
        reg.put("panel_key", key);
        reg.put("panel_version", version);
        return reg;
    }

    public Cursor buscaPanelData(String key) {
        return db.rawQuery("SELECT panel_json from panel_data where panel_key=?", new String[]{String.valueOf(key)});
    }

    public Cursor buscaActividades() {
        // Only activities whose status is the text '1' are listed.
        return db.rawQuery("SELECT name,activity_id from activities where status='1'", null);
    }

    public void eliminaImageDataPanel(String key) {
        db.delete("panel_data", " panel_key=?", new String[]{key});
    }

    //inserta fotos de reporte
    public void insertaImageReport(String task_id, String number, String value, String report_id, String cicle, String ready, String received, String activity, String date, String allow_delete) {
        db.insert("images_report", null, generarImageReport(task_id, number, value, report_id, cicle, ready, received, activity, date, allow_delete));
    }

    //inserta fotos de subreporte
    public void insertaImageSubreport(String task_id, String number, String value, String report_id, String cicle, String ready, String received, String activity, String date, String clone, String allow_delete) {
        db.insert("images_subreport", null, generarImageSubreport(task_id, number, value, report_id, cicle, ready, received, activity, date, clone, allow_delete));
    }

    //genera info insertada a la tabla de reportes
    private ContentValues generarImageReport(String task_id, String number, String value, String report_id, String cicle, String ready, String received, String activity, String date, String allow_delete) {

        ContentValues reg = new ContentValues();
        reg.put("task_id", task_id);
        reg.put("number", number);
        reg.put("value", value);
        reg.put("report_id", report_id);
        reg.put("cicle", cicle);
        reg.put("activity_id", activity);
        reg.put("date", date);
        reg.put("ready", ready);
        reg.put("received", received);
        reg.put("allow_delete", allow_delete);
        // Path made from task and file name, for example task_id "12" and value "a.jpg" give
        // "12/a.jpg". A null task_id gives "null/a.jpg".
        reg.put("url", task_id + "/" + value);

        return reg;
    }


    //genera info insertada a la tabla de subreportes
    private ContentValues generarImageSubreport(String task_id, String number, String value, String report_id, String cicle, String ready, String received, String activity, String date, String clone, String allow_delete) {

        ContentValues reg = new ContentValues();
        reg.put("task_id", task_id);
        reg.put("number", number);
        reg.put("value", value);
        // The report_id argument is stored in the subreport_id column, which the subreport image
        // queries and deletes filter on.
        reg.put("subreport_id", report_id);
        reg.put("cicle", cicle);
        reg.put("activity_id", activity);
        reg.put("date", date);
        reg.put("ready", ready);
        reg.put("received", received);
        reg.put("clone", clone);
        reg.put("allow_delete", allow_delete);
        reg.put("url", task_id + "/" + value);

        return reg;
    }

    public Cursor ImageReportReady(String task_id) {

        // Returns ready-but-unsent report photos for every task. These tables store their flags as
        // the text 'true' and 'false', while readyjson uses '1' and '0'.
        return db.rawQuery("select " +
                "_id," +
                "task_id," +
                "number," +
                "value," +
                "report_id," +
                "cicle," +
                "activity_id," +
                "date," +
                "ready," +
                "received," +
                "allow_delete," +
                "url" +
                " from images_report" +
                " where received='false' and ready='true'", null);
    }

    public Cursor ImageReportReadyTaskIdNumber(String task_id, String number) {

        return db.rawQuery("select " +
                "_id," +
                "task_id," +
                "number," +
                "value," +
                "report_id," +
                "cicle," +
                "activity_id," +
                "date," +
                "ready," +
                "received," +
                "allow_delete," +
                "url" +
                " from images_report" +
                " where received='false' and ready='true' and task_id=? and number=?",
                new String[]{String.valueOf(task_id), String.valueOf(number)});

    }

    /**
     * Same filter as ImageReportReady, applied to subreport photos and with the clone column
     * included.
     */
    public Cursor ImageSubreportReady(String task_id) {

        return db.rawQuery("select " +
                "_id," +
                "task_id," +
                "number," +
                "value," +
                "subreport_id," +
                "cicle," +
                "activity_id," +
                "date," +
                "ready," +
                "received," +
                "clone," +
                "allow_delete," +
                "url" +
                " from images_subreport" +
                " where received='false' and ready='true'", null);
    }

    public Cursor ImageSubreportReadyTaskIdNumber(String task_id, String number) {

        return db.rawQuery("select " +
                "_id," +
                "task_id," +
                "number," +
                "value," +
                "subreport_id," +
                "cicle," +
                "activity_id," +
                "date," +
                "ready," +
                "received," +
                "clone," +
                "allow_delete," +
                "url" +
                " from images_subreport" +
                " where received='false' and ready='true' and task_id=? and number=?",
                new String[]{String.valueOf(task_id), String.valueOf(number)});

    }

    public void eliminaImageReport(String task_id, String number, String cicle, String report) {
        db.delete("images_report", " task_id=? and number=? and cicle=? and report_id=?", new String[]{task_id, number, cicle, report});
        // Also deletes the reports_task row that matches all four keys, so the answer and its
        // photo go together.
        db.delete("reports_task", " task_id=? and number=? and cicle=? and report_id=?", new String[]{task_id, number, cicle, report});
    }

    public void eliminaImageSubreport(String task_id, String number, String cicle, String clone, String report) {
        db.delete("images_subreport", " task_id=? and number=? and cicle=? and clone=? and subreport_id=?", new String[]{task_id, number, cicle, clone, report});
        // Same pairing for subreports, where clone is part of the key: a photo of one clone leaves
        // the other clones' values in place.
        db.delete(DataBaseManager.TABLE_SUBREPORT_VALUES, " task_id=? and number=? and cicle=? and clone=? and subreport_id=?", new String[]{task_id, number, cicle, clone, report});

    }

    //insertar informacion de json
    public void insertaJson(String task_id, String number, JSONObject jsondata, String ready, String received, String status, String attached, String fecha, String hora, String checked, String title, JSONObject clones, JSONObject information) {
        db.insert("readyjson", null, generarJson(task_id, number, jsondata, ready, received, status, attached, fecha, hora, checked, title, clones, information));
    }

    //genera informacion de json
    private ContentValues generarJson(String task_id, String number, JSONObject jsondata, String ready, String received, String status, String attached, String fecha, String hora, String checked, String title, JSONObject clones, JSONObject information) {

        ContentValues reg = new ContentValues();
        reg.put("task_id", task_id);
        reg.put("number", number);
        // Same rule for all three JSON columns: a null object is saved as the text "null".
        reg.put("jsondata", String.valueOf(jsondata));
        reg.put("status", status);
        reg.put("attached", attached);
        reg.put("ready", ready);
        reg.put("received", received);
        reg.put("fecha", fecha);
        reg.put("title", title);
        reg.put("hora", hora);
        reg.put("checked", checked);
        reg.put("subreportsclone", String.valueOf(clones));
        reg.put("information", String.valueOf(information));

        return reg;
    }

    //update informacion de attachedjson
    public void updateAttachedJson(String task_id, String number, String attached) {
        ContentValues reg = new ContentValues();
        reg.put("attached", attached);
        db.update("readyjson", reg, " task_id=? and number=?", new String[]{task_id, number});
    }

    /**
     * Sets allow_delete to "1" for one task and number in all three image tables, so the tables
     * stay in agreement.
     */
    public void updateFotosNoElimina(String task_id, String number) {
        ContentValues reg = new ContentValues();
        reg.put("allow_delete", "1");
        db.update("images", reg, " task_id=? and number=?", new String[]{task_id, number});
        db.update("images_report", reg, " task_id=? and number=?", new String[]{task_id, number});
        db.update("images_subreport", reg, " task_id=? and number=?", new String[]{task_id, number});
    }

    /**
     * Sets allow_delete back to "0" for every number of the task, not just one.
     */
    public void updateFotosElimina(String task_id) {
        ContentValues reg = new ContentValues();
        reg.put("allow_delete", "0");
        db.update("images", reg, " task_id=?", new String[]{task_id});
        db.update("images_report", reg, " task_id=?", new String[]{task_id});
        db.update("images_subreport", reg, " task_id=?", new String[]{task_id});
    }

    //busca notificaciones
    public Cursor buscaNoti() {

        Cursor c = null;

        // Newest notifications come first.
        c = db.rawQuery("SELECT "

                + "_id,"
                + "task_id,"
                + "number,"
                + "info,"
                + "received,"
                + "creado,"
                + "entregado,"
                + "recibido,"
                + "titulo"

                + " from notifications order by _id desc", null);

        return c;
    }

    //elimina notificacion por id
    public void eliminalogenviado(String _id) {

        db.delete("notifications", " _id=?", new String[]{_id});

    }

    //busca informacion de json
    public Cursor buscaJsonReadyWithInfo() {

        Cursor c = null;

        // Same pending filter as buscaJsonReady, but with no row limit.
        c = db.rawQuery("SELECT "
                + "_id,"
                + "task_id,"
                + "number,"
                + "jsondata,"
                + "status,"
                + "ready,"
                + "received,"
                + "attached,"
                + "hora,"
                + "fecha,"
                + "checked," +
                "title," +
                "information"
                + " from readyjson " +
                "where ready='1' and received='0'", null);

        return c;
    }

    public Cursor buscaJsonReady() {

        Cursor c = null;

        // The row limit is pasted in from the MAXIMOENVIOS preference, which must hold a whole
        // number. If it is missing, the SQL becomes "limit null", which SQLite rejects. A negative
        // number removes the limit.
        c = db.rawQuery("SELECT "
                + "_id,"
                + "task_id,"
                + "number,"
                + "jsondata,"
                + "status,"
                + "ready,"
                + "received,"
                + "attached,"
                + "hora,"
                + "fecha,"
                + "checked," +
                "title," +
                "information"
                + " from readyjson " +
                "where ready='1' and received='0' limit " + Setting.sharedPref.getString(Setting.MAXIMOENVIOS, null), null);

        return c;
    }

    public Cursor buscaJsonReadyTaskIdNumber(String task_id, String number) {

        Cursor c = null;

        // Matches on task and number only, so sent rows are returned as well as pending ones.
        c = db.rawQuery("SELECT "
                + "_id,"
                + "task_id,"
                + "number,"
                + "jsondata,"
                + "status,"
                + "ready,"
                + "received,"
                + "attached,"
                + "hora,"
                + "fecha,"
                + "checked," +
                "title," +
                "information"
                + " from readyjson " +
                "where task_id=? and number=?", new String[]{String.valueOf(task_id), String.valueOf(number)});

        return c;
    }

    public Cursor buscaJsonReadyAll() {

        Cursor c = null;

        // Same result as buscaJsonReadyWithInfo: every pending json with no limit.
        c = db.rawQuery("SELECT "
                + "_id,"
                + "task_id,"
                + "number,"
                + "jsondata,"
                + "status,"
                + "ready,"
                + "received,"
                + "attached,"
                + "hora,"
                + "fecha,"
                + "checked," +
                "title," +
                "information"
                + " from readyjson " +
                "where ready='1' and received='0'", null);

        return c;
    }

    public Cursor buscaTaskTrabajadas() {

        Cursor c = null;

        // Rows whose last_status is NULL are left out, because "= ''" never matches NULL.
        c = db.rawQuery("SELECT "
                + "_id,"
                + "task_id"
                + " from info " +
                "where last_status=''", null);

        return c;
    }

    /**
     * Sets every sent row back to pending ('1' to '0'), so all of them are picked up again by the
     * ready='1' and received='0' queries.
     */
    public void activaJsonReady() {
        ContentValues reg = new ContentValues();
        reg.put("received", "0");
        db.update("readyjson", reg, "received='1'", new String[]{});

    }

    /**
     * Marks one queued json as sent. It also sets checked, which activaJsonReady does not undo.
     */
    public void updateJsonReceived(String id) {
        ContentValues reg = new ContentValues();
        reg.put("received", "1");
        reg.put("checked", "1");
        db.update("readyjson", reg, " _id=?", new String[]{id});
    }

    /**
     * Marks the notification as received and stores the time it was received, for every row with
     * this task and number.
     */
    public void updateNotiReceived(String task_id, String n, String recibido) {
        ContentValues reg = new ContentValues();
        reg.put("received", "1");
        reg.put("recibido", recibido);
        db.update("notifications", reg, " task_id=? and number=?", new String[]{task_id, n});
    }

    /**
     * Updates only the stored time and leaves the received flag as it is.
     */
    public void updateNotiRecibidaServidor(String task_id, String n, String recibido) {
        ContentValues reg = new ContentValues();
        reg.put("recibido", recibido);
        db.update("notifications", reg, " task_id=? and number=?", new String[]{task_id, n});
    }

    public void updateNotiHourEnviado(String task_id, String n, String hora) {
        ContentValues reg = new ContentValues();
        reg.put("entregado", hora);
        db.update("notifications", reg, " task_id=? and number=?", new String[]{task_id, n});
    }

    //Elimina json de salida
    public void eliminaJsonReady(String task, String n) {
        db.delete("readyjson", " task_id=? and number=?", new String[]{task, n});
    }

    //Elimina todos los jsons
    public void eliminaJsonReadyTodos() {
        // With no condition this clears the whole outgoing queue, both pending and sent rows.
        db.delete("readyjson", "", new String[]{});
    }


}
