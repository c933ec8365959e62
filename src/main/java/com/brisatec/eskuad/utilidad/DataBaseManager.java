/*
 * Holds the app's whole local SQLite schema as CREATE and ALTER statement strings plus column-name
 * constants, and wraps one writable handle with insert, query, update and delete helpers for every
 * table. Field data such as report values, options, subreport values, images, comments, positions,
 * cycles and person assignments is inserted with text ready and received flags. updateReady sets
 * ready='true' for a task and number, the many *Ready queries then pick rows with ready='true' and
 * received='false', and per-row updates set received='true' once sent, after which the delete
 * helpers can purge them. The readyjson table follows the same path with '1' and '0' instead, and
 * every Cursor returned belongs to the caller, who must close it.
 */
package com.brisatec.eskuad.utilidad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every statement below runs on its own with no transaction around it. A multi-table delete or
 * update that throws part way therefore leaves the earlier tables already changed and the later
 * ones untouched.
 */
public class DataBaseManager {

    //TABLA INFO PARA INFORMACION DE TAREAS/GRUPOS.
    public static final String CREATE_TABLE_INFO = "create table info "
            + "(_id integer primary key autoincrement,"
            + "task_id text not null,"
            + "client_name text not null,"
            + "last_name text not null,"
            + "direction text not null,"
            + "reference text not null,"
            + "contact text not null,"
            + "rut text not null,"
            + "sector text not null,"
            + "subsector text not null,"
            + "date text not null,"
            + "hour text not null,"
            + "empresa_id text not null,"
            + "user_id text not null,"
            + "number text not null,"
            + "status text not null,"
            + "received text not null,"
            + "watched text null,"
            + "paused text null,"
            + "ended text null,"
            + "own text null,"
            + "version text null,"
            + "client_id text null,"
            + "bucle text null,"
            + "code text null,"
            + "asignedby text null,"
            + "last_status text null,"
            + "photo_limit text null,"
            + "signature_limit text null,"
            + "has_teams text null,"
            + "favorite text null,"
            + "discard text null,"
            + "allow_delete text null,"
            + "is_deleted text null,"
            + "subsector_id text null,"
            + "temp_task text null);";
    /**
     * Column names for info, which holds one row per task as built by generarInfo. Columns
     * declared text null can hold NULL. generarInfo never sets watched or paused, so both stay
     * NULL until watched() or updatePaused writes them. It does fill ended with 'false', own with
     * 'si', last_status with '', both limits with '0' and is_deleted with '0'.
     */
    public static final String INFO_ID = "_id";
    public static final String INFO_TASK_ID = "task_id";
    public static final String INFO_CLIENT_NAME = "client_name";
    public static final String INFO_LAST_NAME = "last_name";
    public static final String INFO_DIRECTION = "direction";
    public static final String INFO_REFERENCE = "reference";
    public static final String INFO_CONTACT = "contact";
    public static final String INFO_RUT = "rut";
    public static final String INFO_SUBSECTOR = "subsector";
    public static final String INFO_SECTOR = "sector";
    public static final String INFO_DATE = "date";
    public static final String INFO_HOUR = "hour";
    public static final String INFO_EMPRESA_ID = "empresa_id";
    public static final String INFO_USER_ID = "user_id";
    public static final String INFO_NUMBER = "number";
    public static final String INFO_STATUS = "status";
    public static final String INFO_RECEIVED = "received";
    public static final String INFO_WATCHED = "watched";
    public static final String INFO_PAUSED = "paused";
    public static final String INFO_ENDED = "ended";
    public static final String INFO_OWN = "own";
    public static final String INFO_VERSION = "version";
    public static final String INFO_CLIENT_ID = "client_id";
    public static final String INFO_BUCLE = "bucle";
    public static final String INFO_CODE = "code";
    public static final String INFO_ASIGNEDBY = "asignedby";
    public static final String INFO_LAST_STATUS = "last_status";
    public static final String INFO_PHOTO_LIMIT = "photo_limit";
    public static final String INFO_SIGNATURE_LIMIT = "signature_limit";
    public static final String INFO_HAS_TEAMS = "has_teams";
    public static final String INFO_FAVORITE = "favorite";
    public static final String INFO_DISCARD = "discard";
    public static final String INFO_ALLOW_DELETE = "allow_delete";
    public static final String INFO_IS_DELETED = "is_deleted";
    public static final String INFO_SUBSECTOR_ID = "subsector_id";
    public static final String INFO_TEMP_TASK = "temp_task";

    //TABLA REPORTS
    public static final String CREATE_TABLE_REPORT = "create table reports "
            + "(_id integer primary key autoincrement,"
            + "report_id text not null,"
            + "name text not null,"
            + "type text not null,"
            + "activity_id text not null,"
            + "empresa_id text not null,"
            + "hidden text not null,"
            + "subreport text not null,"
            + "subreport_cicle text not null,"
            + "client text not null,"
            + "default_value text not null,"
            + "depending text not null,"
            + "father text not null,"
            + "autoassign text not null,"
            + "important text not null,"
            + "choose_photo text null);";
    /**
     * Name of the table that keeps a quantity and quantity_limit per task, number and activity
     * (schema CREATE_TABLE_ACD). insertaACD always starts quantity at 0, and existeACD reads a row
     * back by all four keys.
     */
    public static final String TABLE_ACD = "activity_cicle_default";
    /**
     * Column names of reports, the report definitions of each activity and company. The values
     * typed for them live in reports_task and are joined back on report_id, for example in
     * buscarReportTask and CountReportTask.
     */
    public static final String REPORT_ID="_id";
    public static final String REPORT_REPORT_ID="report_id";
    public static final String REPORT_NAME="name";
    public static final String REPORT_TYPE="type";
    public static final String REPORT_ACTIVITY_ID="activity_id";
    public static final String REPORT_EMPRESA_ID="empresa_id";
    public static final String REPORT_HIDDEN="hidden";
    public static final String REPORT_CLIENT_ID="client";
    public static final String REPORT_SUBREPORT="subreport";
    public static final String REPORT_SUBREPORT_CICLE="subreport_cicle";
    public static final String REPORT_DEFAULT_VALUE="default_value";
    public static final String REPORT_DEPENDING="depending";
    public static final String REPORT_FATHER="father";
    public static final String REPORT_AUTOASSIGN="autoassign";
    public static final String REPORT_IMPORTANT="important";
    public static final String REPORT_CHOOSE_PHOTO="choose_photo";

    //TABLA AUTOMATIC ASSIGN
    public static final String CREATE_TABLE_AUTOMATIC_ASSIGN = "create table auto_assign "
            + "(_id integer primary key autoincrement,"
            + "report_id text not null,"
            + "subreport_id text not null,"
            + "flag text not null,"
            + "activity_id text not null,"
            + "empresa_id text not null);";

    //TABLA SUBREPORT
    public static final String CREATE_TABLE_SUBREPORT = "create table subreports "
            + "(_id integer primary key autoincrement,"
            + "subreport_id text not null,"
            + "report_id text not null,"
            + "name text not null,"
            + "type text not null,"
            + "activity_id text not null,"
            + "empresa_id text not null,"
            + "hidden text not null,"
            + "cicle text not null,"
            + "clone text not null,"
            + "option_id text not null,"
            + "default_value text not null,"
            + "depending text not null,"
            + "father text not null,"
            + "autoassign text not null,"
            + "client text not null,"
            + "choose_photo text null);";
    /**
     * Column names of subreports, the subreport definitions. option_id ties a subreport to the
     * option that shows it (buscarSubreport filters on it), and father and depending are the keys
     * that dependedesubreport and dependedepadresubreport search on.
     */
    public static final String SUBREPORT_ID="_id";
    public static final String SUBREPORT_SUBREPORT_ID="subreport_id";
    public static final String SUBREPORT_REPORT_ID="report_id";
    public static final String SUBREPORT_NAME="name";
    public static final String SUBREPORT_TYPE="type";
    public static final String SUBREPORT_ACTIVITY_ID="activity_id";
    public static final String SUBREPORT_EMPRESA_ID="empresa_id";
    public static final String SUBREPORT_HIDDEN="hidden";
    public static final String SUBREPORT_ISCICLE="cicle";
    public static final String SUBREPORT_OPTION_ID="option_id";
    public static final String SUBREPORT_CLIENT="client";
    public static final String SUBREPORT_CLONE="clone";
    public static final String SUBREPORT_DEFAULT_VALUE="default_value";
    public static final String SUBREPORT_DEPENDING="depending";
    public static final String SUBREPORT_FATHER="father";
    public static final String SUBREPORT_AUTOASSIGN="autoassign";
    public static final String SUBREPORT_CHOOSE_PHOTO="choose_photo";

    //TABLA SUBREPORT_CLONE
    public static final String CREATE_TABLE_SUBREPORT_CLONE = "create table subreports_clone "
            + "(_id integer primary key autoincrement,"
            + "subreport_id text not null,"
            + "report_id text not null,"
            + "name text not null,"
            + "type text not null,"
            + "activity_id text not null,"
            + "empresa_id text not null,"
            + "hidden text not null,"
            + "cicle text not null,"
            + "clone text not null,"
            + "task_id text not null,"
            + "number text not null,"
            + "option_id text not null,"
            + "default_value text not null,"
            + "depending text not null,"
            + "father text not null,"
            + "autoassign text not null,"
            + "client text not null,"
            + "choose_photo text null);";
    /**
     * Column names of subreports_clone, per-task copies of subreport definitions that add task_id
     * and number. clone numbers the copies inside one report and cycle, and buscarCloneMax casts
     * it to int to find the highest copy so far.
     */
    public static final String SUBREPORT_CLONE_ID="_id";
    public static final String SUBREPORT_CLONE_SUBREPORT_ID="subreport_id";
    public static final String SUBREPORT_CLONE_REPORT_ID="report_id";
    public static final String SUBREPORT_CLONE_NAME="name";
    public static final String SUBREPORT_CLONE_TYPE="type";
    public static final String SUBREPORT_CLONE_ACTIVITY_ID="activity_id";
    public static final String SUBREPORT_CLONE_EMPRESA_ID="empresa_id";
    public static final String SUBREPORT_CLONE_HIDDEN="hidden";
    public static final String SUBREPORT_CLONE_ISCICLE="cicle";
    public static final String SUBREPORT_CLONE_TASK_ID="task_id";
    public static final String SUBREPORT_CLONE_NUMBER="number";
    public static final String SUBREPORT_CLONE_OPTION_ID="option_id";
    public static final String SUBREPORT_CLONE_CLIENT="client";
    public static final String SUBREPORT_CLONE_CLONE="clone";
    public static final String SUBREPORT_CLONE_DEFAULT_VALUE="default_value";
    public static final String SUBREPORT_CLONE_DEPENDING="depending";
    public static final String SUBREPORT_CLONE_FATHER="father";
    public static final String SUBREPORT_CLONE_AUTOASSIGN="autoassign";
    public static final String SUBREPORT_CLONE_CHOOSE_PHOTO="choose_photo";

    //TABLA REPORTS_TASK
    public static final String CREATE_TABLE_REPORTTASK = "create table reports_task "
            + "(_id integer primary key autoincrement,"
            + "value text not null,"
            + "date text not null,"
            + "user_id text not null,"
            + "report_id text not null,"
            + "number text not null,"
            + "task_id text not null,"
            + "empresa_id text not null,"
            + "activity_id text not null,"
            + "received text not null,"
            + "ready text not null,"
            + "selector text not null,"
            + "image text not null,"
            + "cicle text not null);";
    /**
     * Column names of reports_task, the values typed for each report. ready and received hold the
     * text flags 'true' and 'false' of the send pipeline. selector and image mark selector and
     * image reports: eliminaReportTaskNoSelector only removes rows where both are empty, and
     * ReportImageReady keeps only image='1'.
     */
    public static final String REPORTTASK_ID="_id";
    public static final String REPORTTASK_VALUE="value";
    public static final String REPORTTASK_DATE="date";
    public static final String REPORTTASK_USER_ID="user_id";
    public static final String REPORTTASK_REPORT_ID="report_id";
    public static final String REPORTTASK_TASK_ID="task_id";
    public static final String REPORTTASK_NUMBER="number";
    public static final String REPORTTASK_EMPRESA_ID="empresa_id";
    public static final String REPORTTASK_ACTIVITY_ID="activity_id";
    public static final String REPORTTASK_READY="ready";
    public static final String REPORTTASK_RECEIVED="received";
    public static final String REPORTTASK_SELECTOR="selector";
    public static final String REPORTTASK_IMAGE="image";
    public static final String REPORTTASK_CICLE="cicle";

    //TABLA SUBREPORT_VALUES
    public static final String CREATE_TABLE_SUBREPORT_VALUES = "create table subreport_values "
            + "(_id integer primary key autoincrement,"
            + "value text not null,"
            + "date text not null,"
            + "user_id text not null,"
            + "subreport_id text not null,"
            + "report_id text not null,"
            + "number text not null,"
            + "task_id text not null,"
            + "empresa_id text not null,"
            + "activity_id text not null,"
            + "received text not null,"
            + "ready text not null,"
            + "cicle text not null,"
            + "clone text not null,"
            + "type text not null);";
    /**
     * Column names of subreport_values. type splits rows into two groups: eliminaSubreportValues
     * and eliminaSubreportValuesClone delete type '0' rows, while the *Selector deletes remove
     * only type '1' rows.
     */
    public static final String SUBREPORT_VALUES_ID="_id";
    public static final String SUBREPORT_VALUES_VALUE="value";
    public static final String SUBREPORT_VALUES_DATE="date";
    public static final String SUBREPORT_VALUES_USER_ID="user_id";
    public static final String SUBREPORT_VALUES_SUBREPORT_ID="subreport_id";
    public static final String SUBREPORT_VALUES_REPORT_ID="report_id";
    public static final String SUBREPORT_VALUES_TASK_ID="task_id";
    public static final String SUBREPORT_VALUES_NUMBER="number";
    public static final String SUBREPORT_VALUES_EMPRESA_ID="empresa_id";
    public static final String SUBREPORT_VALUES_ACTIVITY_ID="activity_id";
    public static final String SUBREPORT_VALUES_READY="ready";
    public static final String SUBREPORT_VALUES_RECEIVED="received";
    public static final String SUBREPORT_VALUES_CLONE="clone";
    public static final String SUBREPORT_VALUES_CICLE="cicle";
    public static final String SUBREPORT_VALUES_TYPE="type";

    //TABLA PERSONS
    public static final String CREATE_TABLE_PERSONS = "create table persons "
            + "(_id integer primary key autoincrement,"
            + "person_id text not null,"
            + "name text not null,"
            + "last_name text not null,"
            + "rut text not null,"
            + "code text not null,"
            + "email text not null,"
            + "phone text not null,"
            + "status text not null,"
            + "empresa_id text not null);";

    //TABLA TEAMS
    public static final String CREATE_TABLE_TEAMS = "create table teams "
            + "(_id integer primary key autoincrement,"
            + "team_id text not null,"
            + "name text not null,"
            + "description text not null,"
            + "code text not null,"
            + "status text not null,"
            + "empresa_id text not null);";

    //TABLA SKILLS
    public static final String CREATE_TABLE_SKILLS = "create table skills "
            + "(_id integer primary key autoincrement,"
            + "skill_id text not null,"
            + "name text not null,"
            + "code text not null,"
            + "description text not null,"
            + "status text not null,"
            + "empresa_id text not null);";

    //TABLA PERSON_SKILL
    public static final String CREATE_TABLE_PSKILLS = "create table person_skill "
            + "(_id integer primary key autoincrement,"
            + "person_skill_id text not null,"
            + "person_id text not null,"
            + "skill_id text not null,"
            + "distribution text not null,"
            + "empresa_id text not null);";

    //TABLA PERSON_TEAM
    public static final String CREATE_TABLE_PTEAM = "create table person_team "
            + "(_id integer primary key autoincrement,"
            + "person_team_id text not null,"
            + "person_id text not null,"
            + "team_id text not null,"
            + "description text not null,"
            + "addnew text not null,"
            + "empresa_id text not null,"
            + "active text not null);";

    //TABLA TEAM_SKILL
    public static final String CREATE_TABLE_TSKILL = "create table team_skill "
            + "(_id integer primary key autoincrement,"
            + "team_skill_id text not null,"
            + "team_id text not null,"
            + "skill_id text not null,"
            + "empresa_id text not null);";

    //TABLA TASK_TEAM
    public static final String CREATE_TABLE_TTEAM = "create table task_team "
            + "(_id integer primary key autoincrement,"
            + "task_team_id text not null,"
            + "task_id text not null,"
            + "team_id text not null,"
            + "empresa_id text not null);";

    //TABLA PERSON_TASK
    public static final String CREATE_TABLE_PTASK = "create table person_task "
            + "(_id integer primary key autoincrement,"
            + "person_task_id text not null,"
            + "task_id text not null,"
            + "number text not null,"
            + "person_id text not null,"
            + "skill_id text not null,"
            + "team_id text not null,"
            + "assist text not null,"
            + "value text not null,"
            + "ready text not null,"
            + "received text not null,"
            + "empresa_id text not null);";

    //TABLA ACTIVITIES
    public static final String CREATE_TABLE_ACTIVITY = "create table activities "
            + "(_id integer primary key autoincrement,"
            + "activity_id text not null,"
            + "name text not null,"
            + "code text not null,"
            + "unit text not null,"
            + "description text not null,"
            + "status text not null,"
            + "empresa_id text not null,"
            + "n_reports text not null,"
            + "cicles text not null,"
            + "version text not null,"
            + "cicle_name text not null,"
            + "cicle_report_id_value text not null,"
            + "cicle_default text not null,"
            + "delete_when_finished text not null,"
            + "report_validator text not null,"
            + "counter_report_id text not null,"
            + "counter_text text not null,"
            + "assign_from_app text null);";
    /**
     * Column names of activities. n_reports is read back by cantidadReportes, cicle_name and
     * cicle_report_id_value are joined into buscarCicleTodos, and delete_when_finished is read by
     * buscaactivity.
     */
    public static final String ACTIVITY_ID="_id";
    public static final String ACTIVITY_ACTIVITY_ID="activity_id";
    public static final String ACTIVITY_NAME="name";
    public static final String ACTIVITY_CODE="code";
    public static final String ACTIVITY_UNIT="unit";
    public static final String ACTIVITY_DESCRIPTION="description";
    public static final String ACTIVITY_STATUS="status";
    public static final String ACTIVITY_EMPRESA_ID="empresa_id";
    public static final String ACTIVITY_NREPORTS="n_reports";
    public static final String ACTIVITY_CICLES="cicles";
    public static final String ACTIVITY_VERSION="version";
    public static final String ACTIVITY_CICLE_NAME="cicle_name";
    public static final String ACTIVITY_CICLE_REPORT_ID_VALUE="cicle_report_id_value";
    public static final String ACTIVITY_CICLE_DEFAULT="cicle_default";
    public static final String ACTIVITY_DELETE_WHEN_FINISHED="delete_when_finished";
    public static final String ACTIVITY_REPORT_VALIDATOR="report_validator";
    public static final String ACTIVITY_COUNTER_REPORT_ID="counter_report_id";
    public static final String ACTIVITY_COUNTER_TEXT="counter_text";
    public static final String ACTIVITY_ASSIGN_FROM_APP="assign_from_app";

    //TABLA TASK_CHECK
    public static final String CREATE_TABLE_TASK_CHECK = "create table task_check "
            + "(_id integer primary key autoincrement,"
            + "empresa_id integer not null,"
            + "task_id integer not null,"
            + "number integer not null,"
            + "checked integer not null);";

    //TABLA ACTIVITY_CICLES_DEFAULT
    public static final String CREATE_TABLE_ACD = "create table activity_cicle_default "
            + "(_id integer primary key autoincrement,"
            + "task_id text not null,"
            + "number text not null,"
            + "activity_id text not null,"
            + "quantity text not null,"
            + "quantity_limit text not null,"
            + "empresa_id text not null);";

    //TABLE POSITIONS
    public static final String CREATE_TABLE_POSITIONS = "create table positions "
            + "(_id integer primary key autoincrement,"
            + "empresa_id text not null,"
            + "task_id text not null,"
            + "longitude text not null,"
            + "latitude text not null,"
            + "status text not null,"
            + "received text not null,"
            + "number text not null,"
            + "date text not null);";
    /**
     * Column names of positions. The table has received but no ready column, so updateReady never
     * touches it and PositionReady filters on received alone.
     */
    public static final String POSITION_ID="_id";
    public static final String POSITION_EMPRESA_ID="empresa_id";
    public static final String POSITION_TASK_ID="task_id";
    public static final String POSITION_LONGITUDE="longitude";
    public static final String POSITION_LATITUDE="latitude";
    public static final String POSITION_STATUS="status";
    public static final String POSITION_RECEIVED="received";
    public static final String POSITION_NUMBER="number";
    public static final String POSITION_DATE="date";

    //TABLE IMAGES
    public static final String CREATE_TABLE_TASK_IMAGES = "create table images "
            + "(_id integer primary key autoincrement,"
            + "empresa_id text not null,"
            + "task_id text not null,"
            + "number text not null,"
            + "url text not null,"
            + "owner text not null,"
            + "datetime text not null,"
            + "latitud text not null,"
            + "longitud text not null,"
            + "tipo text not null,"
            + "cargo text not null,"
            + "activity_id text not null,"
            + "value text not null,"
            + "ready text not null,"
            + "received text not null,"
            + "person_id text not null,"
            + "team_id text not null,"
            + "allow_delete text null,"
            + "locations json null,"
            + "url_complete text null);";

    //TABLE TASK INFO
    public static final String CREATE_TABLE_TASK_INFO = "create table task_info "
            + "(_id integer primary key autoincrement,"
            + "empresa_id text not null,"
            + "task_id text not null,"
            + "number text not null,"
            + "key text not null,"
            + "value text not null,"
            + "latitude text not null,"
            + "longitude text not null,"
            + "date text not null,"
            + "received text not null,"
            + "ready text not null);";

    //TABLA AT
    public static final String CREATE_TABLE_AT = "create table activity_task "
            + "(_id integer primary key autoincrement,"
            + "empresa_id text not null,"
            + "activity_id text not null,"
            + "task_id text not null,"
            + "autoassign text not null,"
            + "visible text not null,"
            + "autoassign_manual text not null);";
    /**
     * Column names of activity_task, the link between tasks and activities. visible, autoassign
     * and autoassign_manual are text flags. listActivityTask shows only visible='1', and
     * eliminaAT_taskid keeps rows where either autoassign flag is non-empty.
     */
    public static final String AT_ID="_id";
    public static final String AT_EMPRESA_ID="empresa_id";
    public static final String AT_ACTIVITY_ID="activity_id";
    public static final String AT_TASK_ID="task_id";
    public static final String AT_AUTOASSIGN="autoassign";
    public static final String AT_VISIBLE="visible";
    public static final String AT_AUTOASSIGN_MANUAL="autoassign_manual";

    //TABLA SUBREPORT DEFAULT
    public static final String CREATE_TABLE_SUBDEF = "create table subreport_default "
            + "(_id integer primary key autoincrement,"
            + "task_id text not null,"
            + "subreport_id text not null,"
            + "value text not null);";

    //TABLA CICLES
    public static final String CREATE_TABLE_CICLES = "create table cicles "
            + "(_id integer primary key autoincrement,"
            + "activity_id text not null,"
            + "task_id text not null,"
            + "number text not null,"
            + "cicle text not null,"
            + "empresa_id text not null,"
            + "ready text not null,"
            + "received text not null,"
            + "fecha text not null,"
            + "hora text not null,"
            + "status text not null,"
            + "attached text not null,"
            + "nimages text not null);";
    /**
     * Column names of cicles, one row per cycle of an activity inside a task and number. attached
     * is '0' on insert (insertarCicle) and is changed by updateAttached and updateAttachedFalse.
     * CICLES_NDATA maps to the nimages column.
     */
    public static final String CICLES_ID="_id";
    public static final String CICLES_ACTIVITY_ID="activity_id";
    public static final String CICLES_TASK_ID="task_id";
    public static final String CICLES_NUMBER="number";
    public static final String CICLES_CICLE="cicle";
    public static final String CICLES_EMPRESA_ID="empresa_id";
    public static final String CICLES_STATUS="status";
    public static final String CICLES_READY="ready";
    public static final String CICLES_RECEIVED="received";
    public static final String CICLES_FECHA="fecha";
    public static final String CICLES_HORA="hora";
    public static final String CICLES_ATTACHED="attached";
    public static final String CICLES_NDATA="nimages";

    //TABLA WEB_REPORTS
    public static final String CREATE_TABLE_WEBREPORT = "create table web_reports "
            + "(_id integer primary key autoincrement,"
            + "task_id text not null,"
            + "name text not null,"
            + "value text not null,"
            + "json text not null,"
            + "distribution json not null);";

    //TABLA VALIDATION
    public static final String CREATE_TABLE_VALIDATION = "create table validation "
            + "(_id integer primary key autoincrement,"
            + "report_id text not null,"
            + "subreport_id text not null,"
            + "type text not null,"
            + "min text not null,"
            + "max text not null,"
            + "decimal text not null,"
            + "message text not null);";

    //TABLE COMENTARIES
    public static final String CREATE_TABLE_COMENTARIES = "create table comentaries "
            + "(_id integer primary key autoincrement,"
            + "empresa_id text not null,"
            + "task_id text not null,"
            + "number text not null,"
            + "activity_id text not null,"
            + "value text not null,"
            + "datetime text not null,"
            + "latitud text not null,"
            + "longitud text not null,"
            + "ready text not null,"
            + "received text not null);";

    //TABLA DATA
    public static final String CREATE_TABLE_DATA = "create table data "
            + "(_id integer primary key autoincrement,"
            + "empresa_id text not null,"
            + "key text not null,"
            + "value text not null);";
    /**
     * Column names of data, a key/value store scoped by company. updateActivityVersion rewrites
     * the row whose key is 'activityversion'.
     */
    public static final String DATA_ID="_id";
    public static final String DATA_EMPRESA_ID="empresa_id";
    public static final String DATA_KEY="key";
    public static final String DATA_VALUE="value";

    //TABLA OPTIONS
    public static final String CREATE_TABLE_OPTIONS = "create table options "
            + "(_id integer primary key autoincrement,"
            + "option_id text not null,"
            + "report_id text not null,"
            + "name text not null,"
            + "empresa_id text not null,"
            + "client_id text not null,"
            + "subreport_id text not null,"
            + "depending text not null);";
    /**
     * Column names of options, the choices of a report or subreport. Report options are stored
     * with subreport_id '0' and subreport options with report_id '0'; buscarOpciones and
     * buscarOpcionSolaSubreporte filter on exactly those zeros.
     */
    public static final String OPTIONS_ID="_id";
    public static final String OPTIONS_OPTIONS_ID="option_id";
    public static final String OPTIONS_REPORT_ID="report_id";
    public static final String OPTIONS_NAME="name";
    public static final String OPTIONS_EMPRESA_ID="empresa_id";
    public static final String OPTIONS_CLIENT_ID="client_id";
    public static final String OPTIONS_SUBREPORT_ID="subreport_id";
    public static final String OPTIONS_DEPENDING="depending";

    //TABLA OPTIONS_VALUES
    public static final String CREATE_TABLE_OPTIONS_VALUES = "create table options_values "
            + "(_id integer primary key autoincrement,"
            + "option_id text not null,"
            + "report_id text not null,"
            + "activity_id text not null,"
            + "task_id text not null,"
            + "number text not null,"
            + "date text not null,"
            + "value text not null,"
            + "empresa_id text not null,"
            + "received text not null,"
            + "ready text not null,"
            + "cicle text not null,"
            + "clone text not null);";
    /**
     * Column names of options_values, the chosen options per task, number, cycle and clone. The
     * rows go through the same ready/received flags as reports_task.
     */
    public static final String OPTIONS_VALUES_ID="_id";
    public static final String OPTIONS_VALUES_OPTIONS_ID="option_id";
    public static final String OPTIONS_VALUES_REPORT_ID="report_id";
    public static final String OPTIONS_VALUES_ACTIVITY_ID="activity_id";
    public static final String OPTIONS_VALUES_TASK_ID="task_id";
    public static final String OPTIONS_VALUES_NUMBER="number";
    public static final String OPTIONS_VALUES_EMPRESA_ID="empresa_id";
    public static final String OPTIONS_VALUES_DATE="date";
    public static final String OPTIONS_VALUES_VALUE="value";
    public static final String OPTIONS_VALUES_RECEIVED="received";
    public static final String OPTIONS_VALUES_READY="ready";
    public static final String OPTIONS_VALUES_CICLE="cicle";
    public static final String OPTIONS_VALUES_CLONE="clone";

    //TABLA PANEL_DATA
    public static final String CREATE_TABLE_PANELDATA = "create table panel_data "
            + "(_id integer primary key autoincrement,"
            + "panel_json json not null,"
            + "panel_key text not null,"
            + "panel_version text not null);";

    //TABLA IMAGES_REPORT
    public static final String CREATE_TABLE_REPORTIMAGE = "create table images_report "
            + "(_id integer primary key autoincrement,"
            + "task_id text not null,"
            + "number text not null,"
            + "value json not null,"
            + "report_id text not null,"
            + "cicle text not null,"
            + "activity_id text not null,"
            + "date text not null,"
            + "ready text not null,"
            + "received text not null,"
            + "allow_delete text not null,"
            + "url text null);";

    //TABLA IMAGES_SUBREPORT
    public static final String CREATE_TABLE_SUBREPORTIMAGE = "create table images_subreport "
            + "(_id integer primary key autoincrement,"
            + "task_id text not null,"
            + "number text not null,"
            + "value json not null,"
            + "subreport_id text not null,"
            + "cicle text not null,"
            + "activity_id text not null,"
            + "date text not null,"
            + "clone text not null,"
            + "ready text not null,"
            + "received text not null,"
            + "allow_delete text not null,"
            + "url text null);";

    //TABLA AT_AUTOASSIGN
    public static final String CREATE_TABLE_AT_AUTOASSIGN = "create table at_autoassign "
            + "(_id integer primary key autoincrement,"
            + "activity_id text not null,"
            + "task_id text not null,"
            + "number text not null,"
            + "datetime text not null,"
            + "empresa_id text not null,"
            + "ready text not null,"
            + "received text not null,"
            + "manual text not null);";

    //TABLA READYJSON
    public static final String CREATE_TABLE_READYJSON = "create table readyjson "
            + "(_id integer primary key autoincrement,"
            + "task_id text not null,"
            + "number text not null,"
            + "jsondata json not null,"
            + "status text not null,"
            + "title text not null,"
            + "fecha text not null,"
            + "hora text not null,"
            + "checked text not null,"
            + "attached text not null,"
            + "subreportsclone json not null,"
            + "information json not null,"
            + "ready text not null,"
            + "received text not null);";

    //TABLE NOTIFICATIONS
    public static final String CREATE_TABLE_NOTI = "create table notifications "
            + "(_id integer primary key autoincrement,"
            + "task_id text not null,"
            + "number text not null,"
            + "info text not null,"
            + "received text not null,"
            + "creado text not null,"
            + "entregado text not null,"
            + "recibido text not null,"
            + "titulo json not null);";

    //TABLE LOCAL GROUP
    public static final String CREATE_TABLE_GROUP_LOCAL = "create table local_group "
            + "(_id integer primary key autoincrement,"
            + "group_id text not null,"
            + "activity_id text not null,"
            + "task_id text not null);";



    /**
     * Table-name constants. Most methods spell the same names as string literals, so renaming a
     * table means changing the CREATE statement, this constant and every literal use.
     */
    public static final String TABLE_INFO = "info";
    public static final String TABLE_ACTIVITY = "activities";
    public static final String  TABLE_POSITIONS = "positions";
    public static final String TABLE_DATA ="data";
    public static final String TABLE_COMENTARIES = "comentaries";
    public static final String  TABLE_IMAGES = "images";
    public static final String  TABLE_REPORT = "reports";
    public static final String  TABLE_PERSONS = "persons";
    public static final String  TABLE_NOTI = "notifications";
    public static final String  TABLE_PANELDATA = "panel_data";
    public static final String  TABLE_READYJSON = "readyjson";
    public static final String  TABLE_REPORTIMAGE = "images_report";
    public static final String  TABLE_REPORTTASK = "reports_task";
    public static final String  TABLE_SKILLS = "skills";
    public static final String  TABLE_PSKILLS = "person_skill";
    public static final String  TABLE_PTASKS = "person_task";
    public static final String  TABLE_PTEAMS = "person_team";
    public static final String  TABLE_OPTIONS = "options";
    public static final String  TABLE_OPTIONS_VALUES = "options_values";

    /**
     * Further table names for local groups, the activity/task link, cycles and the per-task
     * autoassign log.
     */
    public static final String  TABLE_GROUP_LOCAL = "local_group";
    public static final String  TABLE_AT = "activity_task";
    public static final String  TABLE_CICLES = "cicles";
    public static final String  TABLE_AT_AUTOASSIGN = "at_autoassign";

    /**
     * Name of auto_assign, which stores the autoassign flag per report or subreport of an
     * activity.
     */
    public static final String TABLE_AUTOMATIC_ASSIGN = "auto_assign";

    //tablas para subreportes.
    public static final String TABLE_SUBREPORT = "subreports";
    /**
     * subreport_default holds a default value per task and subreport, keyed only by task_id and
     * subreport_id, with no company or number column.
     */
    public static final String TABLE_SUBDEF = "subreport_default";

    //tabla info
    public static final String  TABLE_INFO_VERSION_ADD = "ALTER TABLE info ADD COLUMN version string;";
    /**
     * ALTER statements that add columns to info. Running one against a table that already has the
     * column fails with SQLite's duplicate column error. The declared type string gives the added
     * column NUMERIC affinity, unlike the text columns of CREATE_TABLE_INFO, so numeric-looking
     * text such as '12' is stored there as the integer 12.
     */
    public static final String  TABLE_INFO_ADD_ASIGNEDBY = "ALTER TABLE info ADD COLUMN asignedby string;";
    public static final String  TABLE_INFO_ADD_TEMP_TASK = "ALTER TABLE info ADD COLUMN temp_task string;";
    public static final String  TABLE_INFO_ADD_CODE = "ALTER TABLE info ADD COLUMN code string;";
    public static final String  TABLE_INFO_ADD_LAST_STATUS = "ALTER TABLE info ADD COLUMN last_status string;";
    public static final String  TABLE_INFO_ADD_ALLOW_DELETE = "ALTER TABLE info ADD COLUMN allow_delete string;";
    public static final String  TABLE_INFO_ADD_HASTEAMS = "ALTER TABLE info ADD COLUMN has_teams string;";
    public static final String  TABLE_INFO_ADD_FAVORITE = "ALTER TABLE info ADD COLUMN favorite string;";
    public static final String  TABLE_INFO_ADD_IS_DELETED = "ALTER TABLE info ADD COLUMN is_deleted string;";
    public static final String  TABLE_INFO_ADD_SIGNATURE_LIMIT = "ALTER TABLE info ADD COLUMN signature_limit string;";
    public static final String  TABLE_INFO_ADD_PHOTO_LIMIT = "ALTER TABLE info ADD COLUMN photo_limit string;";
    public static final String  TABLE_INFO_ADD_SUBSECTOR_ID = "ALTER TABLE info ADD COLUMN subsector_id string;";

    /**
     * Same pattern for bucle and client_id. Both appear in CREATE_TABLE_INFO as text null and are
     * written by generarInfo and updateInfo.
     */
    public static final String TABLE_INFO_BUCLE = "ALTER TABLE info ADD COLUMN bucle string;";
    public static final String TABLE_INFO_CLIENT_ID_ADD = "ALTER TABLE info ADD COLUMN client_id string;";

    //tablas activities
    public static final String TABLE_ACTIVITIES_ADD_VERSION = "ALTER TABLE activities ADD COLUMN version string;";
    public static final String TABLE_ACTIVITY_ADD_DELETE_WHEN_FINISHED = "ALTER TABLE activities ADD COLUMN delete_when_finished string;";
    public static final String TABLE_ACTIVITY_ADD_ASSIGN_FROM_APP = "ALTER TABLE activities ADD COLUMN assign_from_app string;";
    public static final String TABLE_ACTIVITY_ADD_CICLES_DEFAULT = "ALTER TABLE activities ADD COLUMN cicle_default string;";
    public static final String TABLE_ACTIVITY_ADD_CICLE_TEXT_NAME = "ALTER TABLE activities ADD COLUMN cicle_name string;";
    public static final String TABLE_ACTIVITY_ADD_CICLE_TEXT_REPORT_ID_VALUE = "ALTER TABLE activities ADD COLUMN cicle_report_id_value string;";

    //tabla comentaries
    public static final String TABLE_COMENTARIES_ID = "_id";
    /**
     * Column names of comentaries. The table spells latitude and longitude as latitud and
     * longitud, and its timestamp column is datetime, not date.
     */
    public static final String TABLE_COMENTARIES_NUMBER = "number";
    public static final String  TABLE_COMENTARIES_TASK_ID = "task_id";
    public static final String  TABLE_COMENTARIES_ACTIVITY_ID = "activity_id";
    public static final String  TABLE_COMENTARIES_DATE = "datetime";
    public static final String  TABLE_COMENTARIES_VALUE = "value";
    public static final String  TABLE_COMENTARIES_LATITUDE = "latitud";
    public static final String  TABLE_COMENTARIES_LONGITUDE = "longitud";
    public static final String  TABLE_COMENTARIES_READY = "ready";
    public static final String  TABLE_COMENTARIES_EMPRESA_ID = "empresa_id";
    public static final String  TABLE_COMENTARIES_RECEIVED = "received";

    /**
     * Adds the ready and received flags to comentaries. TaskCommentsReady and updateCommentsReady
     * depend on both columns existing.
     */
    public static final String TABLE_COMENTARIES_ADD_READY = "ALTER TABLE comentaries ADD COLUMN ready string;";
    public static final String TABLE_COMENTARIES_ADD_RECEIVED = "ALTER TABLE comentaries ADD COLUMN received string;";





    /**
     * Column names of images, which holds photos, drawn signatures and geo captures told apart by
     * tipo ('photo', 'draw', 'geo').
     */
    public static final String TABLE_IMAGES_TASK_ID = "task_id";
    public static final String TABLE_IMAGES_EMPRESA_ID = "empresa_id";
    public static final String TABLE_IMAGES_RECEIVED = "received";
    public static final String TABLE_IMAGES_ACTIVITY_ID = "activity_id";
    public static final String TABLE_IMAGES_READY = "ready";
    public static final String TABLE_IMAGES_TYPE = "tipo";
    public static final String TABLE_IMAGES_OWNER = "owner";


    /**
     * Holds the url column name, while TABLE_IMAGES_URL below holds url_complete, which the
     * inserts build as task_id + "/" + url.
     */
    public static final String TABLE_IMAGES_CHECKED = "url";
    public static final String TABLE_IMAGES_URL = "url_complete";
    public static final String TABLE_IMAGES_DATE = "datetime";
    public static final String TABLE_IMAGES_VALUE = "value";
    public static final String TABLE_IMAGES_NUMBER = "number";
    public static final String TABLE_IMAGES_LATITUDE = "latitud";
    public static final String TABLE_IMAGES_LONGITUDE = "longitud";
    public static final String TABLE_IMAGES_LOCATIONS = "locations";
    public static final String TABLE_IMAGES_ID = "_id";
    public static final String TABLE_IMAGES_PERSON_ID = "person_id";
    public static final String TABLE_IMAGES_CARGO = "cargo";
    public static final String TABLE_IMAGES_TEAM_ID = "team_id";
    public static final String TABLE_IMAGES_DELETE = "allow_delete";

    /**
     * ALTER statements for images. TABLE_IMAGES_ADD_DELETE adds allow_delete with default '0', so
     * rows that existed before the column was added read as deletable by ImagesForDelete.
     */
    public static final String TABLE_IMAGE_ADD_URL = "ALTER TABLE images ADD COLUMN url_complete string;";
    public static final String TABLE_IMAGES_ADD_ACTIVITY_ID = "ALTER TABLE images ADD COLUMN activity_id string;";
    public static final String TABLE_IMAGES_ADD_READY = "ALTER TABLE images ADD COLUMN ready string;";
    public static final String TABLE_IMAGES_ADD_VALUE = "ALTER TABLE images ADD COLUMN value string;";
    public static final String TABLE_IMAGES_ADD_RECEIVED = "ALTER TABLE images ADD COLUMN received string;";
    public static final String TABLE_IMAGES_ADD_LOCATIONS = "ALTER TABLE images ADD COLUMN locations json null;";
    public static final String TABLE_IMAGES_ADD_PERSON_ID = "ALTER TABLE images ADD COLUMN person_id string;";
    public static final String TABLE_IMAGES_ADD_CARGO = "ALTER TABLE images ADD COLUMN cargo string;";
    public static final String TABLE_IMAGES_ADD_TEAM_ID = "ALTER TABLE images ADD COLUMN team_id string;";
    public static final String TABLE_IMAGES_ADD_DELETE = "ALTER TABLE images ADD COLUMN allow_delete string default '0';";
    //tabla reports

    public static final String TABLE_REPORT_ADD_FATHER = "ALTER TABLE reports ADD COLUMN father string;";
    /**
     * ALTER statements for reports and reports_task. The statements with default '0'
     * (images_report allow_delete, reports choose_photo) backfill that value into every existing
     * row when they run.
     */
    public static final String TABLE_REPORT_DEFAULT_VALUE = "ALTER TABLE reports ADD COLUMN default_value string;";
    public static final String TABLE_REPORT_SUBREPORT_ADD = "ALTER TABLE reports ADD COLUMN subreport string;";
    public static final String TABLE_REPORT_HIDDEN_ADD = "ALTER TABLE reports ADD COLUMN hidden string;";
    public static final String TABLE_REPORTSIMAGE_ADD_DELETE = "ALTER TABLE images_report ADD COLUMN allow_delete string default '0';";
    public static final String TABLE_REPORTS_ADD_AUTOASSIGN = "ALTER TABLE reports ADD COLUMN autoassign string;";
    public static final String TABLE_REPORTS_CLIENTID_ADD = "ALTER TABLE reports ADD COLUMN client string;";
    public static final String TABLE_REPORTTASK_CICLE_ADD = "ALTER TABLE reports_task ADD COLUMN cicle string;";
    public static final String TABLE_REPORTTASK_IMAGE_ADD = "ALTER TABLE reports_task ADD COLUMN image string;";
    public static final String TABLE_REPORTTASK_SELECTOR_ADD = "ALTER TABLE reports_task ADD COLUMN hidden string;";
    public static final String TABLE_REPORTS_ADD_IMPORTANT = "ALTER TABLE reports ADD COLUMN important string;";
    public static final String TABLE_REPORTS_ADD_CHOOSE_PHOTO = "ALTER TABLE reports ADD COLUMN choose_photo string default '0';";


    /**
     * Column names of subreport_default, read by buscaSubDefault and written by insertaSubdef.
     */
    public static final String TABLE_SUBDEF_ID = "_id";
    public static final String TABLE_SUBDEF_TASK_ID = "task_id";
    public static final String TABLE_SUBDEF_SUBREPORT_ID = "subreport_id";
    public static final String TABLE_SUBDEF_VALUE = "value";


    //tabla panel
    public static final String TABLE_PANELDATA_ID = "_id";
    /**
     * Column names of panel_data. panel_json keeps a JSONArray as text, keyed by panel_key, with
     * panel_version kept alongside.
     */
    public static final String TABLE_PANELDATA_KEY = "panel_key";
    public static final String TABLE_PANELDATA_JSON = "panel_json";
    public static final String TABLE_PANELDATA_VERSION = "panel_version";

    //tabla readyjson
    public static final String TABLE_READYJSON_ID = "_id";
    /**
     * Column names of readyjson, the queue of assembled JSON payloads. Unlike the other tables,
     * its ready, received and checked flags use '1' and '0' rather than 'true' and 'false'.
     */
    public static final String TABLE_READYJSON_TASK_ID = "task_id";
    public static final String TABLE_READYJSON_JSON = "jsondata";
    public static final String TABLE_READYJSON_READY = "ready";
    public static final String TABLE_READYJSON_ATTACHED = "attached";
    public static final String TABLE_READYJSON_NUMBER = "number";
    public static final String TABLE_READYJSON_RECEIVED = "received";
    public static final String TABLE_READYJSON_TITLE = "title";
    public static final String TABLE_READYJSON_STATUS = "status";
    public static final String TABLE_READYJSON_CHECKED = "checked";
    public static final String TABLE_READYJSON_INFO = "information";
    public static final String TABLE_READYJSON_HORA = "hora";
    public static final String TABLE_READYJSON_FECHA = "fecha";
    public static final String TABLE_READYJSON_SUBREPORTSCLONE = "subreportsclone";

    /**
     * ALTER statements for readyjson. Their declared json type also gets NUMERIC affinity in
     * SQLite, which leaves JSON object text unchanged because it never looks like a number.
     */
    public static final String TABLE_READYJSON_ADD_SUBREPORTCLONE = "ALTER TABLE readyjson ADD COLUMN subreportsclone json;";
    public static final String TABLE_READYJSON_ADD_INFO = "ALTER TABLE readyjson ADD COLUMN info JSON;";


    //tabla images_report
    public static final String TABLE_REPORTIMAGE_ID = "_id";
    /**
     * Column names of images_report, which keeps one image per report value. url is built on
     * insert as task_id + "/" + value.
     */
    public static final String TABLE_REPORTIMAGE_NUMBER = "number";
    public static final String TABLE_REPORTIMAGE_TASK_ID = "task_id";
    public static final String TABLE_REPORTIMAGE_ACTIVITY_ID = "activity_id";
    public static final String TABLE_REPORTIMAGE_RECEIVED = "received";
    public static final String TABLE_REPORTIMAGE_VALUE = "value";
    public static final String TABLE_REPORTIMAGE_DATE = "date";
    public static final String TABLE_REPORTIMAGE_REPORT_ID = "report_id";
    public static final String TABLE_REPORTIMAGE_READY = "ready";
    public static final String TABLE_REPORTIMAGE_DELETE = "allow_delete";

    /**
     * Cycle column of images_report. It is part of the key that eliminaImageReport deletes by.
     */
    public static final String TABLE_REPORTIMAGE_CICLE = "cicle";

    /**
     * Adds url to images_report and images_subreport. The updateURL* methods rewrite this column
     * later.
     */
    public static final String TABLE_IMAGE_REPORT_ADD_URL = "ALTER TABLE images_report ADD COLUMN url string;";
    public static final String TABLE_IMAGE_SUBREPORT_ADD_URL = "ALTER TABLE images_subreport ADD COLUMN url string;";


    /**
     * url column of images_report and images_subreport; ReportImagesForDelete and
     * SubreportImagesForDelete return it as the file path.
     */
    public static final String TABLE_REPORTIMAGE_URL = "url";

    //tabla skills
    public static final String TABLE_SKILLS_ID = "_id";
    /**
     * Column names of skills, the skill catalogue joined by buscarSkillID, buscarSTeam and
     * buscarPersonSkill.
     */
    public static final String TABLE_SKILLS_SKILL_ID = "skill_id";
    public static final String TABLE_SKILLS_NAME = "name";
    public static final String TABLE_SKILLS_CODE = "code";
    public static final String TABLE_SKILLS_DESCRIPTION = "description";
    public static final String TABLE_SKILLS_EMPRESA_ID = "empresa_id";
    public static final String TABLE_SKILLS_STATUS = "status";

    /**
     * Adds empresa_id to skills. The same pattern follows for persons, person_skill, person_task
     * and person_team.
     */
    public static final String TABLE_SKILLS_ADD_EMPRESA_ID = "ALTER TABLE skills ADD COLUMN empresa_id string;";

    //tabla personas
    public static final String TABLE_PERSONS_ID = "_id";
    /**
     * Column names of persons. buscapersonarut matches a person by the rut column.
     */
    public static final String TABLE_PERSONS_PERSON_ID = "person_id";
    public static final String TABLE_PERSONS_NAME = "name";
    public static final String TABLE_PERSONS_LAST_NAME = "last_name";
    public static final String TABLE_PERSONS_RUT = "rut";
    public static final String TABLE_PERSONS_EMAIL = "email";
    public static final String TABLE_PERSONS_PHONE = "phone";
    public static final String TABLE_PERSONS_EMPRESA_ID = "empresa_id";
    public static final String TABLE_PERSONS_CODE = "code";
    public static final String TABLE_PERSONS_STATUS = "status";

    /**
     * Adds empresa_id to persons.
     */
    public static final String TABLE_PERSONS_ADD_EMPRESA_ID = "ALTER TABLE persons ADD COLUMN empresa_id string;";


    //tabla person_skill
    public static final String TABLE_PSKILLS_ID = "_id";
    /**
     * Column names of person_skill. primeraHabilidad and buscarPersonSkillFirst each take one row
     * with limit 1.
     */
    public static final String TABLE_PSKILLS_PERSON_ID = "person_id";
    public static final String TABLE_PSKILLS_SKILL_ID = "skill_id";
    public static final String TABLE_PSKILLS_PSKILL_ID = "person_skill_id";
    public static final String TABLE_PSKILLS_EMPRESA_ID = "empresa_id";
    public static final String TABLE_PSKILLS_DISTRIBUTION = "distribution";

    /**
     * Adds empresa_id to person_skill.
     */
    public static final String TABLE_PSKILLS_ADD_EMPRESA_ID = "ALTER TABLE person_skill ADD COLUMN empresa_id string;";



    //tabla person_task
    public static final String TABLE_PTASKS_ID = "_id";
    /**
     * Column names of person_task, the person/skill/team assignment per task and number. assist is
     * read as '' or 'false' for not yet present and set to 'true' by updateAsistio.
     */
    public static final String TABLE_PTASKS_TASK_ID = "task_id";
    public static final String TABLE_PTASKS_PERSON_ID = "person_id";
    public static final String TABLE_PTASKS_NUMBER = "number";
    public static final String TABLE_PTASKS_SKILL_ID = "skill_id";
    public static final String TABLE_PTASKS_VALUE = "value";
    public static final String TABLE_PTASKS_TEAM_ID = "team_id";
    public static final String TABLE_PTASKS_TTASK_ID = "person_task_id";
    public static final String TABLE_PTASKS_EMPRESA_ID = "empresa_id";
    public static final String TABLE_PTASKS_RECEIVED = "received";
    public static final String TABLE_PTASKS_READY = "ready";
    public static final String TABLE_PTASKS_ASSIST = "assist";

    /**
     * Adds empresa_id, received and ready to person_task, the columns PersonsTaskReady and
     * updatePersontaskReady rely on.
     */
    public static final String TABLE_PTASKS_ADD_EMPRESA_ID = "ALTER TABLE person_task ADD COLUMN empresa_id string;";
    public static final String TABLE_PTASKS_ADD_RECEIVED_ID = "ALTER TABLE person_task ADD COLUMN received string;";
    public static final String TABLE_PTASKS_ADD_READY_ID = "ALTER TABLE person_task ADD COLUMN ready string;";

    //tabla person_team
    public static final String TABLE_PTEAMS_ID = "_id";
    /**
     * Column names of person_team. addnew tells rows added on the device ('1') from original ones
     * ('0'), and active='1' marks current members.
     */
    public static final String TABLE_PTEAMS_PERSON_ID = "person_id";
    public static final String TABLE_PTEAMS_TEAM_ID = "team_id";
    public static final String TABLE_PTEAMS_PTEAM_ID = "person_team_id";
    public static final String TABLE_PTEAMS_EMPRESA_ID = "empresa_id";
    public static final String TABLE_PTEAMS_ADD = "addnew";
    public static final String TABLE_PTEAMS_ACTIVE = "active";
    public static final String TABLE_PTEAMS_DESCRIPTION = "description";


    /**
     * Adds empresa_id and active to person_team.
     */
    public static final String TABLE_PTEAMS_ADD_EMPRESA_ID = "ALTER TABLE person_team ADD COLUMN empresa_id string;";
    public static final String TABLE_PTEAM_ADD_ACTIVE = "ALTER TABLE person_team ADD COLUMN active string;";

    //tabla notifications
    public static final String TABLE_NOTI_ID = "_id";
    /**
     * Column names of notifications. creado, entregado and recibido hold the creation, delivery
     * and server-receipt values, and received is the '1' flag set by updateNotiReceived.
     */
    public static final String TABLE_NOTI_INFO = "info";
    public static final String TABLE_NOTI_CREADO = "creado";
    public static final String TABLE_NOTI_ENTREGADO = "entregado";
    public static final String TABLE_NOTI_RECIBIDO = "recibido";
    public static final String TABLE_NOTI_RECEIVED = "received";
    public static final String TABLE_NOTI_TASK_ID = "task_id";
    public static final String TABLE_NOTI_TITLE = "titulo";
    public static final String TABLE_NOTI_NUMBER = "number";

    //tabla group_local
    public static final String TABLE_GROUP_LOCAL_ACTIVITY_ID = "activity_id";
    public static final String TABLE_GROUP_LOCAL_ID = "_id";
    public static final String TABLE_GROUP_LOCAL_GROUP_ID = "group_id";
    public static final String TABLE_GROUP_LOCAL_TASK_ID = "task_id";

    /**
     * Column names of activity_cicle_default (see TABLE_ACD).
     */
    public static final String TABLE_ACD_ID = "_id";
    public static final String TABLE_ACD_TASK_ID = "task_id";
    public static final String TABLE_ACD_EMPRESA_ID = "empresa_id";
    public static final String TABLE_ACD_ACTIVITY_ID = "activity_id";
    public static final String TABLE_ACD_NUMBER = "number";
    public static final String TABLE_ACD_QUANTITY = "quantity";
    public static final String TABLE_ACD_QUANTITY_LIMIT = "quantity_limit";

    /**
     * Adds the visible and autoassign flags to activity_task.
     */
    public static final String TABLE_AT_ADD_VISIBLE = "ALTER TABLE activity_task ADD COLUMN visible string;";
    public static final String TABLE_AT_ADD_AUTOASSIGN = "ALTER TABLE activity_task ADD COLUMN autoassign string;";
    public static final String TABLE_AT_ADD_AUTOASSIGN_MANUAL = "ALTER TABLE activity_task ADD COLUMN autoassign_manual string;";

    /**
     * Column names of auto_assign. A row concerns either a report or a subreport, and
     * eliminaAutoAssignReport and eliminaAutoAssignSubreport tell them apart by which id is
     * non-empty.
     */
    public static final String TABLE_AUTOMATIC_ASSIGN_ID = "_id";
    public static final String TABLE_AUTOMATIC_ASSIGN_EMPRESA_ID = "empresa_id";
    public static final String TABLE_AUTOMATIC_ASSIGN_ACTIVITY_ID = "activity_id";
    public static final String TABLE_AUTOMATIC_ASSIGN_REPORT_ID = "report_id";
    public static final String TABLE_AUTOMATIC_ASSIGN_SUBREPORT_ID = "subreport_id";
    public static final String TABLE_AUTOMATIC_ASSIGN_FLAG = "flag";

    //tabla autoassign
    public static final String TABLE_AT_AUTOASSIGN_ID = "_id";
    /**
     * Column names of at_autoassign, the log of activities autoassigned inside a task and number.
     * The rows are sent through the ready/received flags.
     */
    public static final String TABLE_AT_AUTOASSIGN_TASK_ID = "task_id";
    public static final String TABLE_AT_AUTOASSIGN_ACTIVITY_ID = "activity_id";
    public static final String TABLE_AT_AUTOASSIGN_EMPRESA_ID = "empresa_id";
    public static final String TABLE_AT_AUTOASSIGN_NUMBER = "number";
    public static final String TABLE_AT_AUTOASSIGN_DATETIME = "datetime";
    public static final String TABLE_AT_AUTOASSIGN_MANUAL = "manual";
    public static final String TABLE_AT_AUTOASSIGN_READY = "ready";
    public static final String TABLE_AT_AUTOASSIGN_RECEIVED = "received";

    /**
     * Adds manual, ready and received to at_autoassign.
     */
    public static final String TABLE_AT_AUTOASSIGN_ADD_MANUAL = "ALTER TABLE at_autoassign ADD COLUMN manual string;";
    public static final String TABLE_AT_AUTOASSIGN_ADD_READY = "ALTER TABLE at_autoassign ADD COLUMN ready string;";
    public static final String TABLE_AT_AUTOASSIGN_ADD_RECEIVED = "ALTER TABLE at_autoassign ADD COLUMN received string;";

    /**
     * Adds the date, time, attached, nimages and status columns to cicles.
     */
    public static final String TABLE_CICLES_FECHA_ADD = "ALTER TABLE cicles ADD COLUMN fecha string;";
    public static final String TABLE_CICLES_HORA_ADD = "ALTER TABLE cicles ADD COLUMN hora string;";
    public static final String TABLE_CICLES_ADD_ATTACHED = "ALTER TABLE cicles ADD COLUMN attached string;";
    public static final String TABLE_CICLES_ADD_NDATA = "ALTER TABLE cicles ADD COLUMN nimages string;";
    public static final String TABLE_CICLES_STATUS_ADD = "ALTER TABLE cicles ADD COLUMN status string;";

    /**
     * Adds depending, empresa_id, subreport_id and client_id to options, and cicle and clone to
     * options_values.
     */
    public static final String TABLE_SUBREPORTCLONE_ADD_DEPENDING = "ALTER TABLE subreports_clone ADD COLUMN depending string;";
    public static final String TABLE_OPTIONS_ADD_DEPENDING = "ALTER TABLE options ADD COLUMN depending string;";
    public static final String TABLE_OPTIONS_EMPRESA_ID_ADD = "ALTER TABLE options ADD COLUMN empresa_id string;";
    public static final String TABLE_OPTIONS_SUBREPORTID_ADD = "ALTER TABLE options ADD COLUMN subreport_id string;";
    public static final String TABLE_OPTIONS_CLIENTID_ADD = "ALTER TABLE options ADD COLUMN client_id string;";
    public static final String TABLE_OPTIONS_VALUES_CICLE_ADD = "ALTER TABLE options_values ADD COLUMN cicle string;";
    public static final String TABLE_OPTIONS_VALUES_CLONE_ADD = "ALTER TABLE options_values ADD COLUMN clone string;";


    /**
     * The handle every query, insert, update and delete in this class runs on; it is set by the
     * constructor and by open().
     */
    private SQLiteDatabase db;

    /**
     * Second handle taken from getReadableDatabase; it is opened and closed together with db.
     */
    private SQLiteDatabase bd;

    /**
     * Helper built in the constructor; open() asks it again for both handles after close().
     */
    private DbHelper helper;

    private Context context;
    /**
     * Names of the subreport value and subreport clone tables.
     */
    public final static String TABLE_SUBREPORT_VALUES = "subreport_values";

    public final static String TABLE_SUBREPORT_CLONE = "subreports_clone";

    /**
     * Name and columns of images_subreport. Compared with images_report it adds clone and keys on
     * subreport_id.
     */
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
     * Adds number to subreports_clone, which buscarSubreportCloneOption and the clone deletes
     * filter on.
     */
    public final static String TABLE_SUBREPORT_CLONE_ADD_NUMBER = "ALTER TABLE subreports_clone ADD COLUMN number string;";

    /**
     * Adds clone to subreport_values, the same statement as TABLE_SUBREPORT_VALUES_CLONE_ADD
     * below. Running both against one table fails the second with a duplicate column error.
     */
    public final static String TABLE_SUBREPORT_CLONE_TASK_ID_ADD = "ALTER TABLE subreport_values ADD COLUMN clone string;";

    /**
     * ALTER statements that add default_value and option_id to subreports and subreports_clone.
     */
    public final static String TABLE_SUBREPORT_DEFAULT_VALUE = "ALTER TABLE subreports ADD COLUMN default_value string;";
    public final static String TABLE_SUBREPORT_CLONE_DEFAULT_VALUE = "ALTER TABLE subreports_clone ADD COLUMN default_value string;";
    public final static String TABLE_SUBREPORTS_OPTIONID_ADD = "ALTER TABLE subreports ADD COLUMN option_id string;";

    public final static String TABLE_SUBREPORTS_CLONE_OPTIONID_ADD = "ALTER TABLE subreports_clone ADD COLUMN option_id string;";

    /**
     * Adds cicle and type to subreport_values; the type-filtered deletes need the type column.
     */
    public final static String TABLE_SUBREPORT_VALUES_CICLE_ADD = "ALTER TABLE subreport_values ADD COLUMN cicle string;";
    public final static String TABLE_SUBREPORT_VALUES_TYPE_ADD = "ALTER TABLE subreport_values ADD COLUMN type string;";

    public final static String TABLE_SUBREPORT_VALUES_CLONE_ADD = "ALTER TABLE subreport_values ADD COLUMN clone string;";

    /**
     * Adds allow_delete with default '0' to images_subreport, so existing rows become candidates
     * for SubreportImagesForDelete.
     */
    public final static String TABLE_SUBREPORTSIMAGE_ADD_DELETE = "ALTER TABLE images_subreport ADD COLUMN allow_delete string default '0';";

    /**
     * Adds empresa_id to teams, team_skill and task_team.
     */
    public final static String TABLE_TEAMS_ADD_EMPRESA_ID = "ALTER TABLE teams ADD COLUMN empresa_id string;";

    public final static String TABLE_TSKILLS_ADD_EMPRESA_ID = "ALTER TABLE team_skill ADD COLUMN empresa_id string;";

    public final static String TABLE_TTEAMS_ADD_EMPRESA_ID = "ALTER TABLE task_team ADD COLUMN empresa_id string;";

    /**
     * Adds father, depending and choose_photo to subreports; choose_photo gets default '0'.
     */
    public final static String TABLE_SUBREPORT_ADD_FATHER = "ALTER TABLE subreports ADD COLUMN father string;";

    public final static String TABLE_SUBREPORT_ADD_DEPENDING = "ALTER TABLE subreports ADD COLUMN depending string;";

    public final static String TABLE_SUBREPORT_ADD_CHOOSE_PHOTO = "ALTER TABLE subreports ADD COLUMN choose_photo string default '0';";

    public final static String TABLE_SUBREPORT_CLONE_ADD_CHOOSE_PHOTO = "ALTER TABLE subreports_clone ADD COLUMN choose_photo string default '0';";

    /**
     * Name and columns of web_reports. distribution is declared json, so numeric text stored in it
     * becomes a number and webreport sorts it numerically.
     */
    public final static String TABLE_WEBREPORT = "web_reports";
    public final static String TABLE_WEBREPORT_ID = "_id";
    public final static String TABLE_WEBREPORT_TASK_ID = "task_id";
    public final static String TABLE_WEBREPORT_NAME = "name";
    public final static String TABLE_WEBREPORT_VALUE = "value";
    public final static String TABLE_WEBREPORT_JSON = "json";
    public final static String TABLE_WEBREPORT_DISTRIBUTION = "distribution";

    /**
     * Adds distribution to web_reports as string.
     */
    public final static String TABLE_WEBREPORT_ADD_DISTRIBUTION = "ALTER TABLE web_reports ADD COLUMN distribution string;";

    /**
     * Name and columns of task_check. Its columns are declared integer, so numeric text such as
     * "1" written through ContentValues is stored as the integer 1.
     */
    public final static String TABLE_TASK_CHECK = "task_check";
    public final static String TABLE_TASK_CHECK_ID = "_id";
    public final static String TABLE_TASK_CHECK_TASK_ID = "task_id";
    public final static String TABLE_TASK_CHECK_NUMBER = "number";
    public final static String TABLE_TASK_CHECK_CHECKED = "checked";
    public final static String TABLE_TASK_CHECK_EMPRESA_ID = "empresa_id";

    /**
     * Adds client, autoassign and father to subreports and subreports_clone.
     */
    public final static String TABLE_SUBREPORT_CLIENT_ADD = "ALTER TABLE subreports ADD COLUMN client string;";

    public final static String TABLE_SUBREPORT_CLONE_ADD_AUTOASSIGN = "ALTER TABLE subreports_clone ADD COLUMN autoassign string;";

    public final static String TABLE_SUBREPORTS_ADD_AUTOASSIGN = "ALTER TABLE subreports ADD COLUMN autoassign string;";

    public final static String TABLE_SUBREPORTCLONE_CLIENT_ADD = "ALTER TABLE subreports_clone ADD COLUMN client string;";

    public final static String TABLE_SUBREPORTCLONE_ADD_FATHER = "ALTER TABLE subreports_clone ADD COLUMN father string;";

    /**
     * Name and columns of teams; buscaTodosTeams returns only status='1'.
     */
    public final static String TABLE_TEAMS = "teams";
    public final static String TABLE_TEAMS_ID = "_id";
    public final static String TABLE_TEAMS_TEAM_ID = "team_id";
    public final static String TABLE_TEAM_STATUS = "status";
    public final static String TABLE_TEAMS_NAME = "name";
    public final static String TABLE_TEAMS_DESCRIPTION = "description";
    public final static String TABLE_TEAMS_CODE = "code";
    public final static String TABLE_TEAM_EMPRESA_ID = "empresa_id";

    /**
     * Name and columns of team_skill.
     */
    public final static String TABLE_TSKILLS = "team_skill";
    public final static String TABLE_TSKILLS_ID = "_id";
    public final static String TABLE_TSKILLS_TSKILL_ID = "team_skill_id";
    public final static String TABLE_TSKILLS_TEAM_ID = "team_id";
    public final static String TABLE_TSKILLS_SKILL_ID = "skill_id";
    public final static String TABLE_TSKILLS_EMPRESA_ID = "empresa_id";

    /**
     * Name and columns of task_team, the link between tasks and teams.
     */
    public final static String TABLE_TTEAMS = "task_team";
    public final static String TABLE_TTEAMS_ID = "_id";
    public final static String TABLE_TTEAMS_TTEAM_ID = "task_team_id";
    public final static String TABLE_TTEAMS_TASK_ID = "task_id";
    public final static String TABLE_TTEAMS_TEAM_ID = "team_id";
    public final static String TABLE_TTEAMS_EMPRESA_ID = "empresa_id";

    /**
     * Column names of task_info, a key/value log per task and number with position and date. It is
     * sent through the ready/received flags, and value 'photo' splits it into two send streams.
     */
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

    /**
     * Name and columns of validation, with min, max, decimal and message per report or subreport.
     */
    public final static String TABLE_VALIDATION = "validation";
    public final static String TABLE_VALIDATION_ID = "_id";
    public final static String TABLE_VALIDATION_REPORT_ID = "report_id";
    public final static String TABLE_VALIDATION_SUBREPORT_ID = "subreport_id";
    public final static String TABLE_VALIDATION_TYPE = "type";
    public final static String TABLE_VALIDATION_MIN = "min";
    public final static String TABLE_VALIDATION_MAX = "max";
    public final static String TABLE_VALIDATION_DECIMAL = "decimal";
    public final static String TABLE_VALIDATION_MESSAGE = "message";

    /**
     * Name of task_info, used where the code refers to the table by constant.
     */
    public final static String TABLE_TASK_INFO = "task_info";

    /**
     * Builds the helper and takes both the writable and the readable handle at once, so every
     * method works right after construction without calling open(). Any error opening the database
     * file surfaces here.
     */
    public DataBaseManager(Context context) {
        helper = new DbHelper(context);
        db = helper.getWritableDatabase();
        bd = helper.getReadableDatabase();
    }

    /**
     * Closes bd first, then db. After this, every method except insertarPosition (which reopens on
     * its own) runs on a closed SQLiteDatabase and throws until open() is called again.
     */
    public void close() {
        bd.close();
        db.close();
    }

    /**
     * Asks the same helper again for both handles. It is needed after close() and is called by
     * insertarPosition when it finds db closed.
     */
    public void open() {
        db = helper.getWritableDatabase();
        bd = helper.getReadableDatabase();
    }


    //Borra todas las tablas
    public void eliminatodo() {
        // An empty where clause makes SQLiteDatabase.delete remove every row, so each line empties
        // one table. All 37 tables defined by the CREATE constants are covered. Unlike
        // eliminabasededatos, sqlite_sequence is left alone, so new _id values continue after the
        // highest ones used before.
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
        // Inserts one local_group row. The insert result is discarded, so a failed insert (for
        // example a null for one of the not null columns) goes unnoticed by the caller.
        db.insert("local_group", null, generarGroupLocal(group_id, activity_id, task_id));
    }

    //Genera Informacion de grupo
    private ContentValues generarGroupLocal(String group_id, String activity_id, String task_id) {

        // Maps the three arguments one to one onto the not null columns of local_group.
        ContentValues reg = new ContentValues();
        reg.put("group_id", group_id);
        reg.put("activity_id", activity_id);
        reg.put("task_id", task_id);

        return reg;
    }

    //Elimina grupos
    public void eliminaGroupLocal(String task) {
        // Removes every group row of the task whatever its activity. A null task throws from the
        // bind because the argument is not wrapped in String.valueOf.
        db.delete("local_group", " task_id=?", new String[]{task});
    }

    //inserta notificacion enviada
    public void insertaNoti(String task_id, String number, String received, JSONObject info, String creado, String entregado, String recibido, String titulo) {
        // Stores one notification row for a task and number. eliminaNoti and eliminaJsonNoti later
        // remove it together with its readyjson row.
        db.insert("notifications", null, generarNoti(task_id, number, received, info, creado, entregado, recibido, titulo));
    }

    //genera notificacion enviada
    private ContentValues generarNoti(String task_id, String number, String received, JSONObject info, String creado, String entregado, String recibido, String titulo) {

        ContentValues reg = new ContentValues();
        reg.put("task_id", task_id);
        reg.put("number", number);
        // String.valueOf on a null JSONObject yields the text "null", so a missing info still
        // satisfies the not null column instead of failing the insert.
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
        // Removes both the notification and the queued readyjson payload of the same task and
        // number, so nothing of that send is left behind.
        db.delete("notifications", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("readyjson", " task_id=? and number=?", new String[]{task_id, number});
    }


    /**
     * Inserts one web report row for a task. buscaReportesWebLocal and webreport read it back.
     */
    public void insertaWebreport(String task_id, String name, String value, JSONObject json, String distribution) {
        db.insert(DataBaseManager.TABLE_WEBREPORT, null, generarWebreport(task_id, name, value, json, distribution));
    }

    private ContentValues generarWebreport(String task_id, String name, String value, JSONObject json, String distribution) {

        ContentValues reg = new ContentValues();
        reg.put(DataBaseManager.TABLE_WEBREPORT_TASK_ID, task_id);
        reg.put(DataBaseManager.TABLE_WEBREPORT_NAME, name);
        reg.put(DataBaseManager.TABLE_WEBREPORT_VALUE, value);
        // The JSON object is stored as its text form; a null object becomes the text "null".
        reg.put(DataBaseManager.TABLE_WEBREPORT_JSON, String.valueOf(json));
        reg.put(DataBaseManager.TABLE_WEBREPORT_DISTRIBUTION, distribution);


        return reg;
    }

    public Cursor webreport(String task_id) {

        // Returns every web report of the task. Because distribution is declared json, numeric
        // text is stored as numbers, so values "2" and "10" sort as 2 then 10 rather than in text
        // order. String.valueOf turns a null task_id into the literal text "null" instead of a
        // failed bind.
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

    /**
     * Stores a JSONArray under a key. Nothing stops a second row with the same key, so
     * eliminaImageDataPanel(key) has to run first if buscaPanelData should return a single row.
     */
    public void insertaDataPanel(JSONArray json, String key, String version) {
        db.insert("panel_data", null, generarImageDataPanel(json, key, version));
    }

    /**
     * Serialises the array with String.valueOf; a null array is stored as the text "null".
     */
    private ContentValues generarImageDataPanel(JSONArray json, String key, String version) {
        ContentValues reg = new ContentValues();
        reg.put("panel_json", String.valueOf(json));
        reg.put("panel_key", key);
        reg.put("panel_version", version);
        return reg;
    }

    /**
     * Returns panel_json of every row with the key, one row per earlier insert that was not
     * deleted.
     */
    public Cursor buscaPanelData(String key) {
        return db.rawQuery("SELECT panel_json from panel_data where panel_key=?", new String[]{String.valueOf(key)});
    }

    /**
     * Lists name and activity_id of activities whose status is '1'.
     */
    public Cursor buscaActividades() {
        return db.rawQuery("SELECT name,activity_id from activities where status='1'", null);
    }

    /**
     * Deletes all panel rows with the key, the step that keeps buscaPanelData to one row when
     * followed by insertaDataPanel.
     */
    public void eliminaImageDataPanel(String key) {
        db.delete("panel_data", " panel_key=?", new String[]{key});
    }

    //inserta fotos de reporte
    public void insertaImageReport(String task_id, String number, String value, String report_id, String cicle, String ready, String received, String activity, String date, String allow_delete) {
        // Inserts one report image row; generarImageReport derives url from task_id and value.
        db.insert("images_report", null, generarImageReport(task_id, number, value, report_id, cicle, ready, received, activity, date, allow_delete));
    }

    //inserta fotos de subreporte
    public void insertaImageSubreport(String task_id, String number, String value, String report_id, String cicle, String ready, String received, String activity, String date, String clone, String allow_delete) {
        // Inserts one subreport image row. The report_id argument is stored in the subreport_id
        // column.
        db.insert("images_subreport", null, generarImageSubreport(task_id, number, value, report_id, cicle, ready, received, activity, date, clone, allow_delete));
    }

    //genera info insertada a la tabla de reportes
    private ContentValues generarImageReport(String task_id, String number, String value, String report_id, String cicle, String ready, String received, String activity, String date, String allow_delete) {

        // Builds the images_report row from the arguments.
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
        // url is the task folder plus the value, e.g. task_id "55" and value "a.jpg" give
        // "55/a.jpg". The updateURL* methods can rewrite it later.
        reg.put("url", task_id + "/" + value);

        return reg;
    }


    //genera info insertada a la tabla de subreportes
    private ContentValues generarImageSubreport(String task_id, String number, String value, String report_id, String cicle, String ready, String received, String activity, String date, String clone, String allow_delete) {

        // Same layout as generarImageReport plus clone. The id passed as report_id lands in
        // subreport_id.
        ContentValues reg = new ContentValues();
        reg.put("task_id", task_id);
        reg.put("number", number);
        reg.put("value", value);
        reg.put("subreport_id", report_id);
        reg.put("cicle", cicle);
        reg.put("activity_id", activity);
        reg.put("date", date);
        reg.put("ready", ready);
        reg.put("received", received);
        reg.put("clone", clone);
        reg.put("allow_delete", allow_delete);
        // Same task_id + "/" + value derivation as for report images.
        reg.put("url", task_id + "/" + value);

        return reg;
    }

    /**
     * Returns pending report images of every task, meaning received='false' and ready='true'; the
     * task_id argument takes no part in the query.
     */
    public Cursor ImageReportReady(String task_id) {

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

    /**
     * Same pending filter as ImageReportReady, narrowed to one task and number.
     */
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
     * Pending subreport images of every task, with clone included in the columns.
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

    /**
     * Pending subreport images of one task and number.
     */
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

    /**
     * Deletes the image rows and the reports_task values that share task, number, cycle and
     * report, so removing a photo also clears the report value that pointed to it.
     */
    public void eliminaImageReport(String task_id, String number, String cicle, String report) {
        db.delete("images_report", " task_id=? and number=? and cicle=? and report_id=?", new String[]{task_id, number, cicle, report});
        db.delete("reports_task", " task_id=? and number=? and cicle=? and report_id=?", new String[]{task_id, number, cicle, report});
    }

    /**
     * Subreport counterpart of eliminaImageReport: removes the images_subreport rows and the
     * matching subreport_values rows for the same five keys.
     */
    public void eliminaImageSubreport(String task_id, String number, String cicle, String clone, String report) {
        db.delete("images_subreport", " task_id=? and number=? and cicle=? and clone=? and subreport_id=?", new String[]{task_id, number, cicle, clone, report});
        db.delete(DataBaseManager.TABLE_SUBREPORT_VALUES, " task_id=? and number=? and cicle=? and clone=? and subreport_id=?", new String[]{task_id, number, cicle, clone, report});

    }

    //insertar informacion de json
    public void insertaJson(String task_id, String number, JSONObject jsondata, String ready, String received, String status, String attached, String fecha, String hora, String checked, String title, JSONObject clones, JSONObject information) {
        // Queues one payload in readyjson. buscaJsonReady picks it up only while ready='1' and
        // received='0', so callers pass those flags in that text form.
        db.insert("readyjson", null, generarJson(task_id, number, jsondata, ready, received, status, attached, fecha, hora, checked, title, clones, information));
    }

    //genera informacion de json
    private ContentValues generarJson(String task_id, String number, JSONObject jsondata, String ready, String received, String status, String attached, String fecha, String hora, String checked, String title, JSONObject clones, JSONObject information) {

        // Builds the readyjson row. The three JSONObject arguments are stored as text, and each
        // null one becomes "null".
        ContentValues reg = new ContentValues();
        reg.put("task_id", task_id);
        reg.put("number", number);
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
        // Sets attached on every readyjson row of the task and number. eliminaJsonReadyEntregado
        // keeps rows whose attached is '1'.
        ContentValues reg = new ContentValues();
        reg.put("attached", attached);
        db.update("readyjson", reg, " task_id=? and number=?", new String[]{task_id, number});
    }

    /**
     * Sets allow_delete='1' on every image of the task and number in all three image tables. The
     * *ForDelete queries select only allow_delete='0', so these files are kept.
     */
    public void updateFotosNoElimina(String task_id, String number) {
        ContentValues reg = new ContentValues();
        reg.put("allow_delete", "1");
        db.update("images", reg, " task_id=? and number=?", new String[]{task_id, number});
        db.update("images_report", reg, " task_id=? and number=?", new String[]{task_id, number});
        db.update("images_subreport", reg, " task_id=? and number=?", new String[]{task_id, number});
    }

    /**
     * Sets allow_delete back to '0' for all numbers of the task in the three image tables, making
     * the sent ones candidates for the *ForDelete queries again.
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

        // Lists every notification, newest first by _id.
        Cursor c = null;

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

        // Deletes one notification by its _id only; the readyjson row of the same task is left in
        // place.
        db.delete("notifications", " _id=?", new String[]{_id});

    }

    //busca informacion de json
    public Cursor buscaJsonReadyWithInfo() {

        // Same columns and filter as buscaJsonReadyAll: every queued payload with ready='1' and
        // received='0', with no row limit.
        Cursor c = null;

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

    /**
     * Same filter as buscaJsonReadyAll, but capped with a LIMIT whose text is read from a shared
     * preference through Setting and concatenated into the SQL. The cap therefore depends on that
     * preference holding a number.
     */
    public Cursor buscaJsonReady() {

        Cursor c = null;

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

    /**
     * Returns the readyjson rows of one task and number regardless of their flags.
     */
    public Cursor buscaJsonReadyTaskIdNumber(String task_id, String number) {

        Cursor c = null;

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

    /**
     * Every unsent payload (ready='1', received='0') with no limit, unlike buscaJsonReady.
     */
    public Cursor buscaJsonReadyAll() {

        Cursor c = null;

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

    /**
     * Returns tasks in info whose last_status is still '', which generarInfo sets on insert and
     * updateLastStatus replaces.
     */
    public Cursor buscaTaskTrabajadas() {

        Cursor c = null;

        c = db.rawQuery("SELECT "
                + "_id,"
                + "task_id"
                + " from info " +
                "where last_status=''", null);

        return c;
    }

    /**
     * Puts every sent payload (received='1') back to received='0'. Those that also have ready='1'
     * then match buscaJsonReady again and are resent.
     */
    public void activaJsonReady() {
        ContentValues reg = new ContentValues();
        reg.put("received", "0");
        db.update("readyjson", reg, "received='1'", new String[]{});

    }

    /**
     * Marks one payload as sent and checked by _id. activaJsonReady can undo the received part.
     */
    public void updateJsonReceived(String id) {
        ContentValues reg = new ContentValues();
        reg.put("received", "1");
        reg.put("checked", "1");
        db.update("readyjson", reg, " _id=?", new String[]{id});
    }

    /**
     * Marks the notification of the task and number as received ('1') and records the recibido
     * value; updateNotiRecibidaServidor writes only recibido.
     */
    public void updateNotiReceived(String task_id, String n, String recibido) {
        ContentValues reg = new ContentValues();
        reg.put("received", "1");
        reg.put("recibido", recibido);
        db.update("notifications", reg, " task_id=? and number=?", new String[]{task_id, n});
    }

    /**
     * Writes only recibido, leaving the received flag as it was.
     */
    public void updateNotiRecibidaServidor(String task_id, String n, String recibido) {
        ContentValues reg = new ContentValues();
        reg.put("recibido", recibido);
        db.update("notifications", reg, " task_id=? and number=?", new String[]{task_id, n});
    }

    /**
     * Stores the delivery time in entregado for the task and number.
     */
    public void updateNotiHourEnviado(String task_id, String n, String hora) {
        ContentValues reg = new ContentValues();
        reg.put("entregado", hora);
        db.update("notifications", reg, " task_id=? and number=?", new String[]{task_id, n});
    }

    //Elimina json de salida
    public void eliminaJsonReady(String task, String n) {
        // Deletes the queued payloads of one task and number whatever their flags.
        db.delete("readyjson", " task_id=? and number=?", new String[]{task, n});
    }

    //Elimina todos los jsons
    public void eliminaJsonReadyTodos() {
        // Empties readyjson; the empty where clause matches every row.
        db.delete("readyjson", "", new String[]{});
    }





    /**
     * Deletes sent payloads except those whose attached is '1', which updateAttachedJson can set
     * to keep them.
     */
    public void eliminaJsonReadyEntregado() {
        db.delete("readyjson", " received='1' and attached<>'1'", new String[] {});

    }

    /**
     * Deletes only the sent ('1') payloads of one task and number; unsent ones stay queued.
     */
    public void eliminaJsonReadyEntregadoTaskIdNumber(String task_id, String number) {
        db.delete("readyjson", " received='1' and number=? and task_id=?", new String[] {String.valueOf(number), String.valueOf(task_id)});

    }

    /**
     * Returns every column of info for the task in table order, so callers must read by column
     * name rather than a fixed index.
     */
    public Cursor buscaInfo(String task_id) {
            final String SW_INFO = "SELECT * from info where task_id=?";

        return db.rawQuery(SW_INFO, new String[] {String.valueOf(task_id)});
    }

    /**
     * Joins activity_task to activities to list the names of every activity linked to the task,
     * visible or not.
     */
    public Cursor buscaActivities(String task_id) {

        final String SW_activities= "SELECT a.name from activities a,activity_task at where at.task_id=? and at.activity_id = a.activity_id";


        return db.rawQuery(SW_activities, new String[] {String.valueOf(task_id)});
    }
    /**
     * Despite its name, this sets received='true' on a reports_task row by _id, the same effect as
     * updateReportReady.
     */
    public void updateImageReportReceived(String _id) {
        ContentValues cv = new ContentValues();

        cv.put("received", "true");
        db.update( "reports_task", cv,
                " _id=?", new String[] {_id});



    }
    
    /**
     * Deletes one images row by _id.
     */
    public void eliminaFotoRecibida(String _id) {
        db.delete( "images", " _id=?", new String[] {_id});

    }

    /**
     * Deletes one images_report row by _id.
     */
    public void eliminaFotoReporteRecibida(String _id) {
        db.delete( "images_report", " _id=?", new String[] {_id});

    }

    /**
     * Deletes one images_subreport row by _id.
     */
    public void eliminaFotoSubreporteRecibida(String _id) {
        db.delete( "images_subreport", " _id=?", new String[] {_id});

    }

    /////////VALIDACION DE ITEMS

    public void insertaValidation(String type, String report_id, String subreport_id, String min, String max, String decimal, String message) {
        // Inserts one validation rule. The argument order (type first) differs from the column
        // order in the schema, so callers must follow the parameter list.
        db.insert( "validation", null, this.generarValidation(type,report_id,subreport_id,min,max,decimal,message));
    }
    /**
     * Maps each argument onto its validation column.
     */
    private ContentValues generarValidation(String type, String report_id, String subreport_id, String min, String max, String decimal, String message)    {
        ContentValues valores = new ContentValues();
        valores.put("report_id", report_id);
        valores.put("subreport_id", subreport_id);
        valores.put("type", type);
        valores.put("min",min);
        valores.put("max",max);
        valores.put("decimal",decimal);
        valores.put("message",message);

        return valores;
    }

    /**
     * Returns the rules of a report sorted by type as text, so type "10" comes before "2".
     */
    public Cursor buscaValidation(String report_id) {
        String[] camposValidation= new String[] {"empresa_id"};
        final String SW_VALIDATION = "SELECT type,min,max,message,_id,report_id from validation where report_id=? order by type asc";

        return db.rawQuery(SW_VALIDATION, new String[] {String.valueOf(report_id)});
    }

    /**
     * Same as buscaValidation but keyed on subreport_id.
     */
    public Cursor buscaValidationSubreport(String subreport_id) {
        String[] camposValidation= new String[] {"empresa_id"};
        final String SW_VALIDATION = "SELECT type,min,max,message,_id,subreport_id from validation where subreport_id=? order by type asc";

        return db.rawQuery(SW_VALIDATION, new String[] {String.valueOf(subreport_id)});
    }

    /**
     * Lists the _id of reports flagged important='1' in the activity.
     */
    public Cursor getImportantReport(String activity_id) {
        String[] camposValidation= new String[] {"empresa_id"};
        final String SW_VALIDATION = "SELECT _id from reports where important='1' and activity_id=?";

        return db.rawQuery(SW_VALIDATION, new String[] {String.valueOf(activity_id)});
    }

    /**
     * Returns one reports_task _id for each value an important report of the activity already
     * holds in this task, number and cycle. Empty values are excluded by rt.value<>''. The
     * activity id is bound twice, once for reports and once for reports_task.
     */
    public Cursor getImportantReportComplete(String activity_id, String task_id, String number, String cicle) {
        String[] camposValidation= new String[] {"empresa_id"};
        final String SW_VALIDATION = "SELECT rt._id from reports r, reports_task rt where r.important='1' and r.activity_id=?"+
                " and r.report_id=rt.report_id and rt.value<>'' and rt.activity_id=?"+
                " and rt.task_id=? and rt.number=? and rt.cicle=?";

        // Logs the SQL text with its placeholders, not the bound values.
        Log.i("IMPORCOMPLETE",SW_VALIDATION);

        return db.rawQuery(SW_VALIDATION, new String[] {String.valueOf(activity_id), String.valueOf(activity_id),
                String.valueOf(task_id), String.valueOf(number), String.valueOf(cicle)});
    }


    //// INFORME POR DEFECTO
    public void insertaSubdef(String task_id, String subreport_id, String value) {
        // Stores a default subreport value for a task; there is no uniqueness, so repeated calls
        // add more rows.
        db.insert( "subreport_default", null, this.generarSubdef(task_id,subreport_id,value));
    }
    private ContentValues generarSubdef(String task_id, String subreport_id, String value)    {
        ContentValues valores = new ContentValues();
        valores.put("task_id", task_id);
        valores.put("subreport_id", subreport_id);
        valores.put("value", value);


        return valores;
    }

    /**
     * Returns every stored default for the task and subreport, one row per insertaSubdef call.
     */
    public Cursor buscaSubDefault(String task_id, String subreport_id) {
        String[] camposValidation= new String[] {"empresa_id"};
        final String SW_VALIDATION = "SELECT value from subreport_default where task_id=? and subreport_id=?";

        return db.rawQuery(SW_VALIDATION, new String[] {String.valueOf(task_id), String.valueOf(subreport_id)});
    }



    ////QUANTITY DEFAULT

    public void insertaACD(String task_id, String number, String activity_id, String quantity_limit, String empresa_id) {
        // Inserts a cycle quantity row for a task, number and activity with quantity starting at 0
        // and the given limit.
        db.insert( "activity_cicle_default", null, this.generarACD(task_id,number,activity_id,quantity_limit,empresa_id));
    }

    private ContentValues generarACD(String task_id, String number, String activity_id, String quantity_limit, String empresa_id)    {
        ContentValues valores = new ContentValues();
        valores.put("task_id", task_id);
        valores.put("number", number);
        valores.put("activity_id", activity_id);
        // The integer 0 goes into a text column, whose affinity stores it as the text '0'.
        valores.put("quantity", 0);
        valores.put("quantity_limit", quantity_limit);
        valores.put("empresa_id", empresa_id);



        return valores;
    }

    /**
     * Looks up the quantity row by all four keys. The row count tells whether insertaACD was
     * already called for this combination.
     */
    public Cursor existeACD(String task_id, String number, String activity_id, String empresa_id) {
        final String acdSQL = "SELECT _id,task_id,number,activity_id,quantity,quantity_limit,empresa_id from activity_cicle_default where task_id=? and number=? and activity_id=? and empresa_id=? ";
        return db.rawQuery(acdSQL, new String[] {String.valueOf(task_id), String.valueOf(number),
                String.valueOf(activity_id), String.valueOf(empresa_id)});
    }



    /**
     * Inserts one person_task assignment. The received and ready values passed decide whether
     * PersonsTaskReady picks it up.
     */
    public void insertaPTask(String person_task_id, String task_id, String number, String person_id, String skill_id, String team_id, String assist, String value, String ready, String received, String empresa_id) {
        db.insert( "person_task", null, this.generarPTask(person_task_id,task_id,number,person_id,skill_id,team_id,assist,value,ready,received,empresa_id));
    }

    /**
     * Sets received='true' on one person_task row by _id, taking it out of PersonsTaskReady and
     * PersonTaskReadyTaskNumber.
     */
    public void updatePersontaskReady(String _id) {
        ContentValues cv = new ContentValues();

        cv.put("received", "true");
        db.update( "person_task", cv,
                " _id=?", new String[] {_id});

    }

    /**
     * Updates assist for every person_task row of the person in that team, task and number.
     */
    public void updatePersontaskAssist(String person_id,String assist,String team_id,String task_id,String number) {
        ContentValues cv = new ContentValues();
        cv.put("assist", assist);
        db.update( "person_task", cv,
                " person_id=? and team_id=? and task_id=? and number=?", new String[] {
                        person_id, team_id, task_id, number});

    }

    /**
     * Changes both skill and value of the person's assignment in that team, task and number; every
     * matching row is updated, not only the first.
     */
    public void updatePersontaskSkillValue(String person_id,String skill_id,String value,String team_id,String task_id,String number) {
        ContentValues cv = new ContentValues();
        cv.put("skill_id", skill_id);
        cv.put("value", value);

        db.update( "person_task", cv,
                " person_id=? and task_id=? and number=? and team_id=?", new String[] {
                        person_id, task_id, number, team_id});

    }
    /**
     * Changes only the skill and leaves value as it was.
     */
    public void updatePersontaskSkill(String person_id,String skill_id,String team_id,String task_id,String number) {
        ContentValues cv = new ContentValues();
        cv.put("skill_id", skill_id);
        db.update( "person_task", cv,
                " person_id=? and task_id=? and number=? and team_id=?", new String[] {
                        person_id, task_id, number, team_id});

    }





    /******************************BUSCAR DEL PERSONTASK**************+++************/

    public Cursor buscaSkillID(String skill_id) {
        // Returns the name of the skill with the given skill_id.
        final String SW_SKILLS = "select name from skills where skill_id=?";

        return db.rawQuery(SW_SKILLS, new String[] {String.valueOf(skill_id)});
    }

    /**
     * The first argument is matched against person_task_id, and the stored value of that
     * assignment in the team, task and number is returned.
     */
    public Cursor buscaValuePerson(String person_team_id,String team_id,String task_id,String number) {
        final String SW_SKILLS = "select value from person_task where person_task_id=? and team_id=?"+
                " and task_id=? and number=?";

        return db.rawQuery(SW_SKILLS, new String[] {String.valueOf(person_team_id), String.valueOf(team_id),
                String.valueOf(task_id), String.valueOf(number)});
    }



    //LEFT JOIN

    public Cursor buscaPersonNoTeam(String team_id) {
        // Lists people who are not current members of the team. Because team_id sits in the ON
        // clause, a person with no row for this team (t2.person_id NULL) is kept, and so is one
        // whose row has active 0. Example: with team 5, a member of team 7 only is listed, while
        // an active member of team 5 is not.
        final String buscaPNTSQL = "SELECT t1.person_id as person_id,t1.name as name,t1.last_name as last_name,t1.rut as rut,t1.code as code FROM persons t1 LEFT JOIN person_team t2 ON t2.person_id= t1.person_id and t2.team_id = ? WHERE (t2.person_id IS NULL or t2.active=0) ";

        return db.rawQuery(buscaPNTSQL, new String[] {String.valueOf(team_id)});
    }

    /**
     * Finds the person_team row of a person in a team whatever its active flag, so a disabled
     * member can be switched back with updatePTeamsEnabled instead of inserted again.
     */
    public Cursor existePTeamDisabled(String person_id,String team_id) {
        final String buscaSQL = "SELECT _id from person_team where person_id=? and team_id=? ";

        return db.rawQuery(buscaSQL, new String[] {String.valueOf(person_id), String.valueOf(team_id)});

    }

    /**
     * Returns one skill of the person, the first one SQLite finds.
     */
    public Cursor primeraHabilidad(String person_id){
        final String pHabSQL="SELECT skill_id from person_skill where person_id=? limit 1";
        return db.rawQuery(pHabSQL,new String[] {String.valueOf(person_id)});
    }

    /**
     * Sets active='1' on one person_team row by _id.
     */
    public void updatePTeamsEnabled(String _id) {
        ContentValues cv = new ContentValues();
        cv.put("active", "1");

        db.update( "person_team", cv,
                " _id=?", new String[] {_id});

    }

    /**
     * Reactivates every original member (addnew='0') of the team. Followed by eliminaNoOriginales
     * on the same team, only the original members remain and all of them are active.
     */
    public void restauraTeam(String _id) {
        ContentValues cv = new ContentValues();
        cv.put("active", "1");

        db.update( "person_team", cv,
                " team_id=? and addnew='0'", new String[] {_id});

    }


    /**
     * Lists every person_team row of the team with its addnew and active flags.
     */
    public Cursor originalesTeam(String _id) {
        final String originalesSQL = "SELECT _id,person_id,team_id,addnew,active from person_team where team_id=?";
        return db.rawQuery(originalesSQL, new String[] {String.valueOf(_id)});

    }

    /**
     * Deletes the members added on the device (addnew='1') of the team.
     */
    public void eliminaNoOriginales(String _id) {
        db.delete( "person_team", " addnew='1' and team_id=?", new String[] {_id});

    }

    /**
     * Deletes the reports_task values of one report in a task, number and cycle; the image rows
     * stay in place.
     */
    public void eliminaFotoReporte(String taskId,String number, String cicle, String reportId) {
        db.delete( "reports_task", " task_id=? and number=? and cicle=? and report_id=?", new String[] {taskId,number,cicle,reportId});

    }
    /**
     * Deletes subreport_values for one subreport, cycle and clone of a task and number.
     */
    public void eliminaFotoSubreporte(String taskId,String number, String cicle, String clone, String subreport_id) {
        db.delete( "subreport_values", " task_id=? and number=? and cicle=? and clone=? and subreport_id=?", new String[] {taskId,number,cicle,clone,subreport_id});

    }

    /**
     * The first argument is matched against person_id, removing every assignment of that person in
     * the task and number across all teams.
     */
    public void eliminaNoOriginalesPTasks(String _id,String task_id,String number) {
        db.delete( "person_task", " person_id=? and task_id=? and number=?", new String[] {_id,task_id,number});

    }

    /////existeAlguien&ePTask

    public Cursor existePTASK(String task_id,String number,String person_id,String team_id) {
        // Checks whether the person already has an assignment in that team, task and number,
        // returning at most one row.
        final String existeSQL= "select _id,person_task_id,task_id,number,person_id,skill_id,team_id,assist,value from person_task where task_id = ? and number=? and person_id=? and team_id=? limit 1";


        return db.rawQuery(existeSQL, new String[] {String.valueOf(task_id), String.valueOf(number),
                String.valueOf(person_id), String.valueOf(team_id)});
    }

    public Cursor existealguien(String task_id,String number) {
        // Returns at most one assignment of the task and number, so an empty cursor means nobody
        // is assigned yet.
        final String existealguienSQL= "select _id,person_task_id,task_id,number,person_id,skill_id,team_id,assist,value from person_task where task_id = ? and number=? limit 1";


        return db.rawQuery(existealguienSQL, new String[] {String.valueOf(task_id), String.valueOf(number)});
    }

    /**
     * Maps the arguments onto person_task columns; received and ready are passed through, not
     * defaulted.
     */
    private ContentValues generarPTask(String person_task_id, String task_id, String number, String person_id, String skill_id, String team_id, String assist, String value, String ready, String received, String empresa_id)    {
        ContentValues valores = new ContentValues();
        valores.put("person_task_id", person_task_id);
        valores.put("task_id", task_id);
        valores.put("number", number);
        valores.put("person_id", person_id);
        valores.put("skill_id", skill_id);
        valores.put("team_id", team_id);
        valores.put("assist", assist);
        valores.put("value", value);
        valores.put("ready", ready);
        valores.put("received", received);
        valores.put("empresa_id", empresa_id);


        return valores;
    }
///// TEAM TASK
    public void insertaTTeam(String task_team_id, String task_id, String team_id, String empresa_id) {
        // Inserts a task_team link; see generarTTeam.
        db.insert( "task_team", null, this.generarTTeam(task_team_id,task_id,team_id,empresa_id));
    }

    /**
     * Writes the same columns as insertaTTeam; generarTTeamLocal and generarTTeam build identical
     * rows.
     */
    public void insertaTTeamLocal(String task_team_id, String task_id, String team_id, String empresa_id) {
        db.insert( "task_team", null, this.generarTTeamLocal(task_team_id,task_id,team_id,empresa_id));
    }

    /**
     * Joins task_team to teams to describe the teams linked to the task within the company.
     */
    public Cursor buscarTTeams(String task_id, String empresa_id) {
        final String tTeamSQL = "select t.team_id,t.name,t.description,t.code from task_team tt,teams t where tt.team_id = t.team_id and tt.empresa_id=? and tt.task_id=?";
        return db.rawQuery(tTeamSQL, new String[] {String.valueOf(empresa_id), String.valueOf(task_id)});
    }

    /**
     * Checks whether the team is linked to the task; the link is matched on team_id and task_id.
     */
    public Cursor buscarTaskTeams(String task_id, String empresa_id,String team_id) {
        final String tTeamTTSQL = "select team_id from task_team where team_id = ? and task_id=?";
        return db.rawQuery(tTeamTTSQL, new String[] {String.valueOf(team_id), String.valueOf(task_id)});
    }


    /**
     * Empties task_team for every task.
     */
    public void eliminaTTeams() {
        db.delete( "task_team", "", new String[] {});

    }

    /**
     * Removes one team link from one task.
     */
    public void eliminaTTeamTeamId(String team_id,String task_id) {
        db.delete( "task_team", " team_id=? and task_id=?", new String[] {team_id,task_id});

    }


    /**
     * Maps the four arguments onto task_team.
     */
    private ContentValues generarTTeam(String task_team_id, String task_id, String team_id, String empresa_id)    {
        ContentValues valores = new ContentValues();
        valores.put("task_team_id", task_team_id);
        valores.put("task_id", task_id);
        valores.put("team_id", team_id);
        valores.put("empresa_id", empresa_id);

        return valores;
    }

    /**
     * Same mapping as generarTTeam.
     */
    private ContentValues generarTTeamLocal(String task_team_id, String task_id, String team_id, String empresa_id)    {
        ContentValues valores = new ContentValues();
        valores.put("task_team_id", task_team_id);
        valores.put("task_id", task_id);
        valores.put("team_id", team_id);
        valores.put("empresa_id", empresa_id);

        return valores;
    }
    //////TEAM SKILL



    /******************************SKILLSSSSS*************/

    public void insertaTSkills(String team_skill_id, String team_id, String skill_id, String empresa_id) {
        // Inserts one team_skill row.
        db.insert( "team_skill", null, this.generarTSkills(team_skill_id,team_id,skill_id,empresa_id));
    }


    /**
     * Empties team_skill.
     */
    public void eliminaTSkills() {
        db.delete( "team_skill", "", new String[] {});

    }


    /**
     * Joins team_skill to skills to list skill names of a team.
     */
    public Cursor buscarSTeam(String team_id) {
        final String tTSQL = "select s.name from team_skill ts, skills s where ts.team_id = ? and ts.skill_id = s.skill_id";
        return db.rawQuery(tTSQL, new String[] {String.valueOf(team_id)});
    }

    /**
     * Maps the four arguments onto team_skill.
     */
    private ContentValues generarTSkills(String team_skill_id, String team_id, String skill_id, String empresa_id)    {
        ContentValues valores = new ContentValues();
        valores.put("team_skill_id", team_skill_id);
        valores.put("team_id", team_id);
        valores.put("skill_id", skill_id);
        valores.put("empresa_id", empresa_id);

        return valores;
    }


    ////////PERSON TEAM

    public void insertaPTeam(String person_team_id, String person_id, String team_id, String description, String addnew, String empresa_id, String active) {
        // Inserts one person_team row. addnew='1' marks a member added on the device, which
        // eliminaNoOriginales can later remove.
        db.insert( "person_team", null, this.generarPTeam(person_team_id,person_id,team_id,description,addnew,empresa_id,active));
    }


    /**
     * Empties person_team.
     */
    public void eliminaPTeams() {
        db.delete( "person_team", "", new String[] {});

    }

    /**
     * Sets active='0' on one person_team row. The row stays, so buscaPersonNoTeam lists the person
     * again and existePTeamDisabled can find it.
     */
    public void updatePTeamsDisabled(String _id) {
        ContentValues cv = new ContentValues();
        cv.put("active", "0");

        db.update( "person_team", cv,
                " _id=?", new String[] {_id});

    }

    /**
     * Returns version and activity_id of every activity, for comparison against server versions.
     */
    public Cursor allActivities(){
        final String ACTSQL = "select version,activity_id from activities";
        return db.rawQuery(ACTSQL,null);
    }

    public Cursor buscarPTeam(String team_id) {

        // Lists the active members of a team with their personal data. person_team_id in the
        // result is the person_team _id, not the person_team_id column.
        final String tPTSQL = "select p.name as name,p.last_name as last_name,p.code as code,p.rut as rut,p.email as email,p.phone as phone,pt.team_id as team_id,p.person_id as person_id," +
                "pt._id as person_team_id from persons p, person_team pt where pt.team_id = ? and pt.person_id = p.person_id and pt.active='1'";

        return db.rawQuery(tPTSQL, new String[] {String.valueOf(team_id)});
    }

    public Cursor buscarPeople(String team_id,String empresa_id) {

        // Returns the same rows and columns as buscarPTeam.
        final String tPTSQL = "select p.name as name,p.last_name as last_name,p.code as code,p.rut as rut,p.email as email,p.phone as phone,pt.team_id as team_id,p.person_id as person_id,"+
                "pt._id as person_team_id from persons p, person_team pt where pt.team_id = ? and pt.person_id = p.person_id and pt.active='1'";

        return db.rawQuery(tPTSQL, new String[] {String.valueOf(team_id)});
    }

    public Cursor buscarPeopleAll(String team_id,String empresa_id) {

        // Like buscarPTeam but also lists inactive members and adds the active flag to the
        // columns.
        final String tPTSQL = "select p.name as name,p.last_name as last_name,p.code as code,p.rut as rut,p.email as email,p.phone as phone,pt.team_id as team_id,p.person_id as person_id,"+
                "pt._id as person_team_id,pt.active as active from persons p, person_team pt where pt.team_id = ? and pt.person_id = p.person_id";

        return db.rawQuery(tPTSQL, new String[] {String.valueOf(team_id)});
    }

    public void eliminaPeopleDisabled(String _id, String task_id, String number, String empresa_id, String team_id) {
        // The first argument is matched against person_id, and the assignments of that person in
        // the given team, task and number are removed.
        db.delete( "person_task", " empresa_id=? and task_id=? and number=? and person_id=? and team_id=?", new String[] {empresa_id,task_id,number,_id,team_id});

    }


    /**
     * Maps the arguments onto person_team, including the addnew and active flags.
     */
    private ContentValues generarPTeam(String person_team_id, String person_id, String team_id, String description, String addnew, String empresa_id, String active)    {
        ContentValues valores = new ContentValues();
        valores.put("person_team_id", person_team_id);
        valores.put("person_id", person_id);
        valores.put("team_id", team_id);
        valores.put("description", description);
        valores.put("addnew", addnew);
        valores.put("empresa_id", empresa_id);
        valores.put("active", active);

        return valores;
    }



    /////PERSON SKILL

    public void insertaPSkill(String person_skill_id, String person_id, String skill_id, String distribution, String empresa_id) {
        // Inserts one person_skill row.
        db.insert( "person_skill", null, this.generarPSkill(person_skill_id,person_id,skill_id,distribution,empresa_id));
    }


    /**
     * Joins person_skill to skills to list all skills of a person with name and code.
     */
    public Cursor buscarPersonSkill(String person_id) {
        final String perSkSQL = "select ps.skill_id as skill_id,s.name as name,s.code as code from person_skill ps,skills s where s.skill_id = ps.skill_id and ps.person_id = ?";
        return db.rawQuery(perSkSQL, new String[] {String.valueOf(person_id)});
    }
    /**
     * Same join limited to one row; which skill comes first is left to SQLite.
     */
    public Cursor buscarPersonSkillFirst(String person_id) {
        final String perSkSQL = "select ps.skill_id as skill_id,s.name as name,s.code as code from person_skill ps,skills s where s.skill_id = ps.skill_id and ps.person_id = ? limit 1";
        return db.rawQuery(perSkSQL, new String[] {String.valueOf(person_id)});
    }
    /**
     * Checks whether the person has the skill. The query binds sid before pid to follow its own
     * placeholder order, the reverse of the parameter order.
     */
    public Cursor tienehabilidad(String pid,String sid){
        final String THSQL="select skill_id from person_skill where skill_id=? and person_id=?";
        return db.rawQuery(THSQL,new String[] {String.valueOf(sid), String.valueOf(pid)});
    }

    /**
     * Empties person_skill.
     */
    public void eliminaPSkills() {
        db.delete( "person_skill", "", new String[] {});

    }

    /**
     * Maps the arguments onto person_skill.
     */
    private ContentValues generarPSkill(String person_skill_id, String person_id, String skill_id, String distribution, String empresa_id)    {
        ContentValues valores = new ContentValues();
        valores.put("person_skill_id", person_skill_id);
        valores.put("person_id", person_id);
        valores.put("skill_id", skill_id);
        valores.put("distribution", distribution);
        valores.put("empresa_id", empresa_id);


        return valores;
    }
    ///SKILL
    public void insertaSkill(String skill_id, String name, String code, String description, String status, String empresa_id) {
        // Inserts one skill row.
        db.insert( "skills", null, this.generarSkill(skill_id,name,code,description,status,empresa_id));
    }
    /**
     * Empties skills.
     */
    public void eliminaSkills() {
        db.delete( "skills", "", new String[] {});

    }
    /**
     * Maps the arguments onto skills.
     */
    private ContentValues generarSkill(String skill_id, String name, String code, String description, String status, String empresa_id)    {
        ContentValues valores = new ContentValues();
        valores.put("skill_id", skill_id);
        valores.put("name", name);
        valores.put("code", code);
        valores.put("description", description);
        valores.put("status", status);
        valores.put("empresa_id", empresa_id);

        return valores;
    }

    //PERSONAS
    public void insertaPerson(String person_id, String name, String last_name, String rut, String code, String email, String phone, String status, String empresa_id) {
        // Inserts one person row.
        db.insert( "persons", null, this.generarPerson(person_id,name,last_name,rut,code,email,phone,status,empresa_id));
    }

    /**
     * Empties persons.
     */
    public void eliminaPersons() {
        db.delete( "persons", "", new String[] {});

    }

    /**
     * Maps the arguments onto persons.
     */
    private ContentValues generarPerson(String person_id, String name, String last_name, String rut, String code, String email, String phone, String status, String empresa_id)    {
        ContentValues valores = new ContentValues();
        valores.put("person_id", person_id);
        valores.put("name", name);
        valores.put("last_name", last_name);
        valores.put("rut", rut);
        valores.put("code", code);
        valores.put("email", email);
        valores.put("phone", phone);
        valores.put("status", status);
        valores.put("empresa_id", empresa_id);

        return valores;
    }

    //////TEAMS

    public Cursor buscaTeam(String tid, String eid) {
        // Looks up one team by company and team_id; tid is bound to the second placeholder.
        final String ESKUAD_TEAM = "SELECT _id,team_id,name,description,code,status,empresa_id from teams where empresa_id=? and team_id=?";

        return db.rawQuery(ESKUAD_TEAM, new String[] {String.valueOf(eid), String.valueOf(tid)});
    }

    public Cursor buscaTodosTeams() {
        // Returns all teams with status='1' across companies.
        final String ESKUAD_TEAM = "SELECT team_id,name,description,code,status,empresa_id from teams where status='1'";

        return db.rawQuery(ESKUAD_TEAM, null);
    }

    /**
     * Inserts one team row.
     */
    public void insertaTeam(String team_id, String name, String description, String code, String status, String empresa_id) {
        db.insert( "teams", null, this.generarTeam(team_id,name,description,code,status,empresa_id));
    }

    /**
     * Empties teams.
     */
    public void eliminaTeams() {
        db.delete( "teams", "", new String[] {});

    }

    /**
     * Maps the arguments onto teams.
     */
    private ContentValues generarTeam(String team_id, String name, String description, String code, String status, String empresa_id)    {
        ContentValues valores = new ContentValues();
        valores.put("team_id", team_id);
        valores.put("name", name);
        valores.put("description", description);
        valores.put("code", code);
        valores.put("status", status);
        valores.put("empresa_id", empresa_id);


        return valores;
    }



    //////////AUTOASIGNED
    public Cursor ATReady(String empresa_id) {
        // Pending at_autoassign rows of the company, meaning ready='true' and received='false';
        // updateATReady marks each one sent.
        String ATR="select _id,activity_id,task_id,number,datetime,empresa_id,ready,received from at_autoassign where empresa_id=? and received='false' and ready='true'";
        return db.rawQuery(ATR,new String[] {String.valueOf(empresa_id)});
    }

    /**
     * Inserts one auto_assign rule for a report or subreport. The other id is passed empty, which
     * is what the report and subreport deletes below test for.
     */
    public void insertaAutoAssign(String report_id, String subreport_id, String flag, String activity_id, String empresa_id) {
        db.insert( "auto_assign", null, this.generarAutoAssign(report_id,subreport_id,flag,activity_id,empresa_id));
    }

    /**
     * Removes all auto_assign rules of the company.
     */
    public void eliminaAutoAssign(String empresa_id) {
        db.delete( "auto_assign", " empresa_id=?", new String[] {empresa_id});

    }

    /**
     * Removes the rules that name a report (report_id not empty) and keeps the subreport rules.
     */
    public void eliminaAutoAssignReport(String empresa_id) {
        db.delete( "auto_assign", " empresa_id=? and report_id<>''", new String[] {empresa_id});

    }
    /**
     * Removes the rules that name a subreport and keeps the report rules.
     */
    public void eliminaAutoAssignSubreport(String empresa_id) {
        db.delete( "auto_assign", " empresa_id=? and subreport_id<>''", new String[] {empresa_id});

    }
    /**
     * Removes the autoassign log row of one activity in a task and number.
     */
    public void eliminaATAutoAssign(String empresa_id, String task_id, String number,String activity_id) {
        db.delete( "at_autoassign", " empresa_id=? and task_id=? and number=? and activity_id=?", new String[] {empresa_id,task_id,number,activity_id});

    }

    /**
     * Checks whether an autoassign log row exists for the activity in that task and number.
     */
    public Cursor existeATAutoassign(String empresa_id, String task_id, String number, String activity_id) {
        String exists="select _id from at_autoassign where empresa_id=? and task_id=? and number=? and activity_id=?";


        return db.rawQuery(exists,new String[] {String.valueOf(empresa_id), String.valueOf(task_id),
                String.valueOf(number), String.valueOf(activity_id)});
    }


    /**
     * Returns the auto_assign flags recorded for a report in the company.
     */
    public Cursor buscaReportAutoAssign(String report_id,String empresa_id) {


        final String reportSQL = "select report_id,flag,activity_id  from auto_assign where empresa_id=? and report_id=?";

        return db.rawQuery(reportSQL, new String[] {String.valueOf(empresa_id), String.valueOf(report_id)});
    }

    /**
     * Looks up by subreport_id but returns the report_id column, not subreport_id.
     */
    public Cursor buscaSubreportAutoAssign(String subreport_id,String empresa_id) {


        final String reportSQL = "select report_id,flag,activity_id  from auto_assign where empresa_id=? and subreport_id=?";

        return db.rawQuery(reportSQL, new String[] {String.valueOf(empresa_id), String.valueOf(subreport_id)});
    }

    /**
     * Lists the activity_task rows of the task that carry autoassign='1'.
     */
    public Cursor buscarautoassigned(String empresa_id,String task_id) {


        final String reportSQL = "select _id,activity_id,task_id,autoassign,visible,autoassign_manual  from activity_task where empresa_id=? and task_id=? and autoassign='1'";

        return db.rawQuery(reportSQL, new String[] {String.valueOf(empresa_id), String.valueOf(task_id)});
    }
    /**
     * Lists the autoassign log rows of a task and number with their manual flag.
     */
    public Cursor buscarATAutoassigned(String empresa_id, String task_id, String number) {


        final String reportSQL = "select _id,activity_id,number,empresa_id,task_id,manual from at_autoassign where empresa_id=? and task_id=? and number=?";

        return db.rawQuery(reportSQL, new String[] {String.valueOf(empresa_id), String.valueOf(task_id), String.valueOf(number)});
    }

    /**
     * Returns images of the task already sent (received='true') with their allow_delete flag.
     */
    public Cursor buscarImagenesRecibidas(String task_id) {


        final String imagenesSQL = "select url,_id,allow_delete from images where task_id=? and received='true'";

        return db.rawQuery(imagenesSQL, new String[] {String.valueOf(task_id)});
    }

    /**
     * Sent report images of the task; value is the stored file name, url the derived path.
     */
    public Cursor buscarImagenesReportRecibidas(String task_id) {


        final String imagenesSQL = "select value,_id,url,allow_delete from images_report where task_id=? and received='true'";

        return db.rawQuery(imagenesSQL, new String[] {String.valueOf(task_id)});
    }

    /**
     * Sent subreport images of the task.
     */
    public Cursor buscarImagenesSubreportRecibidas(String task_id) {


        final String imagenesSQL = "select value,_id,url,allow_delete from images_subreport where task_id=? and received='true'";

        return db.rawQuery(imagenesSQL, new String[] {String.valueOf(task_id)});
    }



    /**
     * Same query and result as buscaReportAutoAssign with the arguments in a different order.
     */
    public Cursor searchFlag(String empresa_id,String report_id,String activity_id) {


        final String reportSQL = "select report_id,flag,activity_id  from auto_assign where empresa_id=? and report_id=?";

        return db.rawQuery(reportSQL, new String[] {String.valueOf(empresa_id), String.valueOf(report_id)});
    }

    /**
     * Auto_assign flags of a subreport; unlike buscaSubreportAutoAssign it returns subreport_id.
     */
    public Cursor searchFlagSubreport(String empresa_id,String subreport_id,String activity_id) {


        final String reportSQL = "select subreport_id,flag,activity_id  from auto_assign where empresa_id=? and subreport_id=?";

        return db.rawQuery(reportSQL, new String[] {String.valueOf(empresa_id), String.valueOf(subreport_id)});
    }


    /**
     * Maps the arguments onto auto_assign.
     */
    private ContentValues generarAutoAssign(String report_id, String subreport_id, String flag, String activity_id, String empresa_id)    {
        ContentValues valores = new ContentValues();
        valores.put("report_id", report_id);
        valores.put("subreport_id", subreport_id);
        valores.put("flag", flag);
        valores.put("activity_id", activity_id);
        valores.put("empresa_id", empresa_id);


        return valores;
    }







    /** Busca los ciclos marcados (checked) que no están adjuntos, agrupados por task_id y number */

    public Cursor buscaEnviadosNoFavoritos() {

        // The join matches cicles to task_check on both task_id and number, so a task and number
        // with three unattached cycles yields one row after grouping.
        Cursor cursor = null;
        String query = "select c.task_id,c.number from cicles c,task_check t " +
                "where c.task_id = t.task_id and c.number=t.number " +
                "and t.checked = 1 and c.attached=0 group by c.task_id,c.number";
        cursor = db.rawQuery(query, null);
        return cursor;
    }


    /** Eliminar por empresa_id, task_id y number al terminar la tarea, incluidos info, activity_task y task_team */

    public void eliminaTaskNumberJsonFinTarea(String empresa_id, String task_id, String number) {

        // Most tables are cleared for the given company, task and number. activity_task and info
        // are cleared for every number of the task in the company, while subreport_default and
        // task_team are cleared by task_id alone, across companies and numbers.
        db.delete("activity_cicle_default", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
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
        db.delete("subreport_default", " task_id=?", new String[]{task_id});
        db.delete("subreport_values", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("subreports_clone", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("task_check", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("task_info", " empresa_id=? and task_id=? and number=?", new String[]{empresa_id, task_id, number});
        db.delete("task_team", " task_id=?", new String[]{task_id});


    }

    /** Eliminar por empresa_id, task_id y number al terminar el día, sin tocar info, activity_task ni task_team */

    public void eliminaTaskNumberJsonFinDia(String empresa_id, String task_id, String number) {

        // Same deletes as eliminaTaskNumberJsonFinTarea minus info, activity_task and task_team,
        // so the task itself and its activity and team links survive.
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

        // Deletes the payloads and the notifications of one task and number, the same pair
        // eliminaNoti removes.
        db.delete("readyjson", " task_id=? and number=?", new String[]{task_id, number});
        db.delete("notifications", " task_id=? and number=?", new String[]{task_id, number});

    }


    /** Eliminar por task_id y number sin borrar al final local_group*/

    public void eliminaTaskNumber(String empresa_id, String task_id, String number) {

        // Clears the captured data of one task and number in the company. images_report and
        // readyjson have no empresa_id column, so those two are matched on task and number only.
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
        // Only report images are removed here; images_subreport rows of the same task and number
        // stay.
        db.delete("images_report", "task_id=? and number=?", new String[]{task_id, number});
        db.delete("readyjson", "task_id=? and number=?", new String[]{task_id, number});

    }

    /**Eliminar por task_id  profundo*/

    public void eliminaTaskId(String empresa_id, String task_id) {

        // Deletes the captured data of every number of the task in the company. info,
        // activity_task, task_team, subreport_default and the image, readyjson and notification
        // tables are left as they are.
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

        // Deletes every trace of the task in all companies, including info and its activity and
        // team links.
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

        //Eliminar de notificaciones
        db.delete("readyjson", " task_id=? and received='1'", new String[]{task_id});
    }

    /**Elimina full Task y number
     cicles
     local_group
     activity_cicle_default
     at_autoassign  */

    public void eliminaFullTaskNumber(String task_id, String number) {

        // Clears one task and number without touching info, activity_task or any image table.
        // local_group has no number column, so all groups of the task go.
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

        // Like eliminaFullTaskNumber but also deletes the task's info and activity_task rows, its
        // task_team links, subreport_default and web_reports, all matched on task_id alone.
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

        // Removes the whole task across all numbers; the number argument is used only in the final
        // readyjson delete.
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
        db.delete("local_group", " task_id=?", new String[]{task_id});

        //Eliminar de notificaciones
        db.delete("readyjson", " task_id=? and received='1' and number<>?", new String[]{task_id, number});

    }


    /**Eliminar full task y number incluidas las imágenes*/

    public void eliminaFullTaskNumberConImagenes(String task_id, String number) {

        // The same thirteen deletes as eliminaFullTaskNumber plus all three image tables for the
        // task and number.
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

        // Performs exactly the deletes of eliminaFullTaskNumber; image rows stay so their files
        // can still be sent or cleaned later.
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
        // Removes the activity definition and every link, quantity and autoassign row that names
        // it, across all tasks and companies. reports and subreports of the activity are handled
        // separately by eliminaReporteSubreporte.
        db.delete("activities", " activity_id=?", new String[]{activity_id});
        db.delete("activity_cicle_default", " activity_id=?", new String[]{activity_id});
        db.delete("activity_task", " activity_id=?", new String[]{activity_id});
        db.delete("at_autoassign", " activity_id=?", new String[]{activity_id});
        db.delete("auto_assign", " activity_id=?", new String[]{activity_id});


    }


    /** Eliminar activities por activity_id*/

    public void eliminaActividadExistenteSinAt(String activity_id) {

        // Removes only the activities row; activity_task links to it stay.
        db.delete("activities", " activity_id=?", new String[]{activity_id});
    }


    /** Eliminar por report_id*/

    public void deleteOptionsReport(String report_id) {

        // Deletes every option row of the report.
        db.delete("options", " report_id=?", new String[]{report_id});
    }


    /** Eliminar por subreport_id*/

    public void deleteOptionsSubreport(String subreport_id) {

        // Deletes every option row of the subreport.
        db.delete("options", " subreport_id=?", new String[]{subreport_id});
    }

    /** para actividad eliminamos reportes y subreportes */

    public void eliminaReporteSubreporte(String activity_id) {

        // Deletes the report and subreport definitions of the activity. Values already captured
        // for them in reports_task and subreport_values stay.
        db.delete("reports", " activity_id=?", new String[]{activity_id});
        db.delete("subreports", " activity_id=?", new String[]{activity_id});


    }


    /** COMENTARIOS */

    /** Guardar comentario en SQLite **/

    public void insertarComentario(String empresa_id, String task_id, String number, String activity_id, String value,
                                   String datetime, String latitud, String longitud, String ready, String received) {
        // Inserts one comment with its position; TaskCommentsReady picks it up once ready is
        // 'true' and received 'false'.
        db.insert("comentaries", null,
                generarComentario(empresa_id, task_id, number, activity_id,
                        value, datetime, latitud, longitud, ready, received));

    }

    /** Comentarios listos y no recibidos por empresa_id */

    public Cursor TaskCommentsReady(String empresa_id) {
        // Pending comments of the company, which updateCommentsReady marks sent one by one.
        Cursor cursor = null;
        String query = "select _id,empresa_id,task_id,number,activity_id,value,datetime,latitud,longitud,ready,received" +
                " from comentaries" +
                " where empresa_id=? and received='false' and ready='true'";
        cursor = db.rawQuery(query, new String[]{String.valueOf(empresa_id)});
        return cursor;
    }


    /** Contenido de los comentarios**/

    private ContentValues generarComentario(String empresa_id, String task_id, String number, String activity_id,
                                            String value, String datetime, String latitud, String longitud, String ready, String received) {
        // Maps the ten arguments onto comentaries.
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

        // Comments of one task and number, newest first. datetime is compared as text, so the
        // order is chronological only when every value uses the same fixed-width format.
        String query = "SELECT _id,empresa_id,task_id,number,activity_id,value,datetime,latitud,longitud" +
                " from comentaries" +
                " where empresa_id=? and task_id=? and number=?" +
                " order by datetime desc";

        cursor = db.rawQuery(query, new String[]{String.valueOf(empresa_id), String.valueOf(task_id), String.valueOf(number)});
        return cursor;
    }

    /** Eliminar por _id**/

    public void deleteComentario(String id) {


        // Deletes one comment by _id.
        db.delete("comentaries", " _id=?", new String[]{id});

    }

    /**Guardar imagenes en SQLite*/

    public void insertarImages(String empresa_id, String task_id, String number, String url, String owner,
                               String datetime, String latitud, String longitud, String tipo,
                               String cargo, String person_id, String team_id, String value, String activity_id,
                               String ready, String received, String allow_delete) {
        // Inserts one image row; generarImages derives url_complete.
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
        // Like insertarImages but also stores the locations object as text in the json column.
        db.insert("images", null,
                generarImagesGeo(empresa_id, task_id, number, url, owner,
                        datetime, latitud, longitud, tipo, cargo, person_id, team_id, value, activity_id,
                        ready, received, allow_delete, locations));

    }

    /**Seleccionar imágenes listas y no recibidas por empresa_id*/

    public Cursor TaskImagesReady(String empresa_id) {
        // Pending images of the company with every column, including locations and url_complete.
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
        // Pending images of one task and number, not scoped by company.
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

        String[] whereArgs = new String[] {empresa_id,task_id,number,person_id,team_id};
        ContentValues values = new ContentValues();

        // Only url (with url_complete, derived as in insertarImages), datetime, latitud and
        // longitud change, and ready and received keep their values. Every row matching all five
        // keys is updated, not just the first.
        values.put("url", url);
        // url_complete is recomputed as task_id + "/" + url, e.g. task "55" with url "f.png" gives
        // "55/f.png".
        values.put("url_complete", task_id+"/"+url);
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
        // Maps every argument onto images and adds url_complete.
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
        // Derived path; a null url gives task_id + "/null".
        values.put("url_complete", task_id+"/"+url);

        return values;

    }

    /** Contenido de las imágenes con geolocalizaciones**/

    private ContentValues generarImagesGeo(String empresa_id, String task_id, String number, String url, String owner,
                                           String datetime, String latitud, String longitud, String tipo,
                                           String cargo, String person_id, String team_id, String value, String activity_id,
                                           String ready, String received, String allow_delete, JSONObject locations) {
        // Same as generarImages plus locations.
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
        // A null locations is stored as the text "null".
        values.put("locations", String.valueOf(locations));
        values.put("url_complete", task_id+"/"+url);

        return values;

    }

    /** Obtenemos todas las FIRMAS sin persona por empresa_id, task_id y number*/

    public Cursor buscaFirmas(String empresa_id, String task_id, String number) {

        String[] params = {"empresa_id"};

        Cursor cursor = null;
        // Signatures (tipo 'draw') of the task and number that are not tied to a person (person_id
        // '').
        String query = "SELECT _id,empresa_id,task_id,number,url,owner,datetime,latitud,longitud,tipo,activity_id,value,url_complete" +
                " from images" +
                " where empresa_id=? and task_id=? and number=?" +
                " and tipo='draw' and person_id=''";

        cursor = db.rawQuery(query, new String[]{String.valueOf(empresa_id), String.valueOf(task_id), String.valueOf(number)});
        return cursor;
    }

    /** Obtenemos todas las GEOLOCALIZACIONES sin persona por empresa_id, task_id y number*/

    public Cursor buscaGeos(String empresa_id, String task_id, String number) {

        String[] params = {"empresa_id"};

        Cursor cursor = null;
        // Geo captures (tipo 'geo') with no person, same shape as buscaFirmas.
        String query = "SELECT _id,empresa_id,task_id,number,url,owner,datetime,latitud,longitud,tipo,activity_id,value,url_complete" +
                " from images" +
                " where empresa_id=? and task_id=? and number=?" +
                " and tipo='geo' and person_id=''";

        cursor = db.rawQuery(query, new String[]{String.valueOf(empresa_id), String.valueOf(task_id), String.valueOf(number)});
        return cursor;
    }




	public Cursor buscaFirmaPersona(String task_id, String number, String person_id, String team_id) {
        String[] columns = new String[]{"empresa_id"};
        // Signatures of one person in a team, task and number, not scoped by company.
        String querySelect = "SELECT _id,empresa_id,task_id,number,url,owner,datetime,latitud,longitud,tipo,activity_id,value,url_complete from images where person_id=? and task_id=? and number=? and tipo='draw' and team_id=?";
        return db.rawQuery(querySelect, new String[]{person_id, task_id, number, team_id});
    }
	
	public Cursor existeFirmaPersona(String empresa_id, String task_id, String number, String person_id, String team_id) {
        String[] columns = new String[]{"empresa_id"};
        // Same as buscaFirmaPersona but also scoped by company; an empty cursor means no signature
        // yet, so a caller would insert rather than call updateFirmaPersona.
        String querySelect = "SELECT _id,empresa_id,task_id,number,url,owner,datetime,latitud,longitud,tipo,activity_id,value,url_complete from images where empresa_id=? and task_id=? and number=? and tipo='draw' and person_id=? and team_id=?";
        return db.rawQuery(querySelect, new String[]{empresa_id, task_id, number, person_id, team_id});
    }
	
	//Imagenes
    public Cursor buscaImagenFoto(String empresa_id, String task_id, String number) {
        String[] columns = new String[]{"empresa_id"};
        // Photos (tipo 'photo') of the task and number in the company.
        String querySelect = "SELECT _id,empresa_id,task_id,number,url,owner,datetime,latitud,longitud,tipo,activity_id,value,url_complete from images where empresa_id=? and task_id=? and number=? and tipo='photo'";
        return db.rawQuery(querySelect, new String[]{empresa_id, task_id, number});
    }
    
    public Cursor buscaImagenesDescarte(String empresa_id, String task_id, String number) {
        String[] columns = new String[]{"empresa_id"};
        // Every image of the task and number in the company, whatever its tipo.
        String querySelect = "SELECT _id,empresa_id,task_id,number,url,owner,datetime,latitud,longitud,tipo,activity_id,value,url_complete from images where empresa_id=? and task_id=? and number=?";
        return db.rawQuery(querySelect, new String[]{empresa_id, task_id, number});
    }
    
    public Cursor existeat(String empresa_id, String task_id, String activity_id) {
        String[] columns = new String[]{"empresa_id"};
        // Finds the activity_task link with its visible and autoassign flags.
        String querySelect = "SELECT _id,activity_id,task_id,visible,autoassign from activity_task where empresa_id=? and task_id=? and activity_id=?";
        return db.rawQuery(querySelect, new String[]{empresa_id, task_id, activity_id});
    }
    
    /**
     * Sets visible on every activity_task row of that company, task and activity.
     */
    public void updateAtVisible(String empresa_id, String task_id, String activity_id, String visible) {
        ContentValues values2 = new ContentValues();
        values2.put("visible", visible);
        String where2 = " empresa_id=? and task_id=? and activity_id=?";
        String[] whereArgs2 = new String[]{empresa_id, task_id, activity_id};
        db.update("activity_task", values2, where2, whereArgs2);
    }
    
    /**
     * Marks one image sent by _id, the same effect as updateImagesReceived.
     */
    public void updateFotoRecibida(String _id) {
        ContentValues values2 = new ContentValues();
        values2.put("received", "true");
        String where2 = " _id=?";
        String[] whereArgs2 = new String[]{_id};
        db.update("images", values2, where2, whereArgs2);
    }
    
    /**
     * Marks one report image sent by _id.
     */
    public void updateFotoReporteRecibida(String _id) {
        ContentValues values2 = new ContentValues();
        values2.put("received", "true");
        String where2 = " _id=?";
        String[] whereArgs2 = new String[]{_id};
        db.update("images_report", values2, where2, whereArgs2);
    }
    
    /**
     * Marks one subreport image sent by _id.
     */
    public void updateFotoSubreporteRecibida(String _id) {
        ContentValues values2 = new ContentValues();
        values2.put("received", "true");
        String where2 = " _id=?";
        String[] whereArgs2 = new String[]{_id};
        db.update("images_subreport", values2, where2, whereArgs2);
    }
    
    /**
     * Deletes one images row by _id whatever its tipo.
     */
    public void deleteFirma(String _id) {
        String where2 = " _id=?";
        String[] whereArgs2 = new String[]{_id};
        db.delete("images", where2, whereArgs2);
    }
    
    /**
     * Attaches a comment text and activity to one image.
     */
    public void updateComentarioImagen(String _id, String activity_id, String comentario) {
        ContentValues values2 = new ContentValues();
        values2.put("activity_id", activity_id);
        values2.put("value", comentario);
        String where2 = " _id=?";
        String[] whereArgs2 = new String[]{_id};
        db.update("images", values2, where2, whereArgs2);
    }
    
    /**
     * Clears the image comment to '' and leaves activity_id unchanged.
     */
    public void deleteComentarioImagen(String _id) {
        ContentValues values2 = new ContentValues();
        values2.put("value", "");
        String where2 = " _id=?";
        String[] whereArgs2 = new String[]{_id};
        db.update("images", values2, where2, whereArgs2);
    }

    /**
     * Changes url of one image; url_complete keeps its earlier value.
     */
    public void updateImagen(String _id, String url) {
        ContentValues values2 = new ContentValues();
        values2.put("url", url);
        String where2 = " _id=?";
        String[] whereArgs2 = new String[]{_id};
        db.update("images", values2, where2, whereArgs2);
    }
    
    /**
     * Stores the photo limit of the task; updateLastStatus resets it to '0'.
     */
    public void updatePhotolimit(String empresa_id, String task_id, String number, String photo_limit) {
        ContentValues values2 = new ContentValues();
        values2.put("photo_limit", photo_limit);
        String where2 = " empresa_id=? and task_id=? and number=?";
        String[] whereArgs2 = new String[]{empresa_id, task_id, number};
        db.update("info", values2, where2, whereArgs2);
    }
    
    /**
     * Stores the signature limit of the task; updateLastStatus resets it to '0'.
     */
    public void updateSignaturelimit(String empresa_id, String task_id, String number, String signature_limit) {
        ContentValues values2 = new ContentValues();
        values2.put("signature_limit", signature_limit);
        String where2 = " empresa_id=? and task_id=? and number=?";
        String[] whereArgs2 = new String[]{empresa_id, task_id, number};
        db.update("info", values2, where2, whereArgs2);
    }

		//Task Check
    public void insertarTaskCheck(String empresa_id, String task_id, String number, String checked) {
        // Inserts a task_check row. checked is stored as an integer because the column is declared
        // integer.
        db.insert("task_check", null, generarTaskCheck(empresa_id, task_id, number, checked));
    }

    /**
     * Maps the four arguments onto task_check.
     */
    private ContentValues generarTaskCheck(String empresa_id, String task_id, String number, String checked) {
        ContentValues values = new ContentValues();
        values.put("empresa_id", empresa_id);
        values.put("task_id", task_id);
        values.put("number", number);
        values.put("checked", checked);
        return values;
    }
    
    /**
     * task_check rows of the task across all numbers.
     */
    public Cursor buscaCheckTaskId(String task_id) {
        String[] columns = new String[]{"empresa_id"};
        String querySelect = "SELECT _id from task_check where task_id = ?";
        return db.rawQuery(querySelect, new String[]{task_id});
    }
    
    /**
     * task_check rows of one task and number.
     */
    public Cursor buscaCheckTaskIdNumber(String task_id, String number) {
        String[] columns = new String[]{"empresa_id"};
        String querySelect = "SELECT _id,task_id,number from task_check where task_id = ? and number=?";
        return db.rawQuery(querySelect, new String[]{task_id, number});
    }
    
    /**
     * Returns a row only when the task's info row has ended='true'.
     */
    public Cursor estadoTask(String task_id){
    	String[] columns = new String[]{"empresa_id"};
        String querySelect = "SELECT _id from info where task_id = ? and ended='true'";
        return db.rawQuery(querySelect, new String[]{task_id});
    }
    
    /**
     * Tasks that are both ended and received, the two flags stored as the text 'true'.
     */
    public Cursor allEnded(){
    	String[] columns = new String[]{"empresa_id"};
        String querySelect = "SELECT _id,task_id from info where ended='true' and received='true'";
        return db.rawQuery(querySelect, null);
    }
    
    /**
     * Cycles already sent, across all tasks.
     */
    public Cursor allEndedCicles(){
    	String[] columns = new String[]{"empresa_id"};
        String querySelect = "SELECT _id,activity_id,task_id,number from cicles where received='true'";
        return db.rawQuery(querySelect, null);
    }
    
    /**
     * Task and number of the sent cycles of one task.
     */
    public Cursor allEndedCiclesTaskId(String task_id){
    	String[] columns = new String[]{"empresa_id"};
        String querySelect = "SELECT task_id,number from cicles where received='true' and task_id=?";
        return db.rawQuery(querySelect, new String[]{task_id});
    }
    
    public Cursor searchCheck(String empresa_id) {
        String[] columns = new String[]{"empresa_id"};
        // One row per matching cycle: a task and number with three cicles rows returns three rows
        // with the same check data and each cycle's attached value.
        String selectQuery1 = "SELECT t._id as _id,t.empresa_id as empresa_id,t.task_id as task_id,t.number as number,t.checked as checked,c.attached as attached from task_check t,cicles c where t.empresa_id=? and t.task_id = c.task_id and t.number = c.number";
        
        return db.rawQuery(selectQuery1, new String[]{empresa_id});
    }
    
    public Cursor searchCheckTaskId(String empresa_id, String task_id) {
        String[] columns = new String[]{"empresa_id"};
        String selectQuery1 = "SELECT t._id as _id,t.empresa_id as empresa_id,t.task_id as task_id,t.number as number,t.checked as checked,c.attached as attached from task_check t,cicles c where t.empresa_id=? and t.task_id = c.task_id and t.number = c.number and t.task_id=?";
        
        // Same join as searchCheck limited to one task.
        return db.rawQuery(selectQuery1, new String[]{empresa_id, task_id});
    }

    /**
     * Sets checked to 1 on one task_check row.
     */
    public void updateSearchCheck(String id) {
        ContentValues values2 = new ContentValues();
        values2.put("checked", "1");
        String where2 = " _id=?";
        String[] whereArgs2 = new String[]{id};
        db.update("task_check", values2, where2, whereArgs2);
    }
    
    /**
     * Sets checked to 1 on every task_check row of the task and number.
     */
    public void updateSearchCheckTaskNumber(String task_id, String number) {
        ContentValues values2 = new ContentValues();
        values2.put("checked", "1");
        String where2 = " task_id=? and number=?";
        String[] whereArgs2 = new String[]{task_id,number};
        db.update("task_check", values2, where2, whereArgs2);
    }
    
    /**
     * Resets attached to '0' on every cycle of the task, across all numbers.
     */
    public void updateAttachedFalse(String task_id) {
        ContentValues values2 = new ContentValues();
        values2.put("attached", "0");
        String where2 = " task_id=?";
        String[] whereArgs2 = new String[]{task_id};
        db.update("cicles", values2, where2, whereArgs2);
    }
    
    public Cursor buscaimagenes(String empresa_id, String task_id, String number) {
        String[] columns = new String[]{"empresa_id"};
        // Paths of sent images of a task and number.
        String selectQuery1 = "SELECT url,url_complete from images where empresa_id=? " 
                                                                                  +"and task_id=? " 
                                                                                  +"and number=? "
                                                                                  +"and received = 'true'";
        return db.rawQuery(selectQuery1, new String[]{empresa_id, task_id, number});
    }
    
    public Cursor buscaimagenesTaskId(String empresa_id, String task_id) {
        String[] columns = new String[]{"empresa_id"};
        // Paths of sent images of a task across numbers.
        String selectQuery1 = "SELECT url,url_complete from images where empresa_id=? " 
                                                                                  +"and task_id=? " 
                                                                                  +"and received = 'true'";
        return db.rawQuery(selectQuery1, new String[]{empresa_id, task_id});
    }
    
    public Cursor buscaimagenesreporteeliminar(String task_id, String category_id) {
        String[] columns = new String[]{"empresa_id"};
        // The second argument is matched against number; returns file name and path of every
        // report image of the task and number.
        String selectQuery1 = "SELECT value,url from images_report where task_id=? " 
                                                                                  +"and number=?";
        return db.rawQuery(selectQuery1, new String[]{task_id, category_id});
    }
    
    public Cursor buscaimagenessubreporteeliminar(String task_id, String number) {
        String[] columns = new String[]{"empresa_id"};
        // File name and path of every subreport image of a task and number.
        String selectQuery1 = "SELECT value,url from images_subreport where task_id=? " 
                                                                                  +"and number=?";
        return db.rawQuery(selectQuery1, new String[]{task_id, number});
    }
    
    public Cursor buscaimageneseliminar(String empresa_id, String task_id, String number) {
        String[] columns = new String[]{"empresa_id"};
        // Every image path of the task and number, sent or not.
        String selectQuery1 = "SELECT url,url_complete from images where empresa_id=? " 
                                                                                  +"and task_id=? " 
                                                                                  +"and number=?";
        return db.rawQuery(selectQuery1, new String[]{empresa_id, task_id, number});
    }
    
    public Cursor buscaimagenesTask(String empresa_id, String task_id) {
        String[] columns = new String[]{"empresa_id"};
        // Every image path of the task, sent or not.
        String selectQuery1 = "SELECT url,url_complete from images where empresa_id=? " 
                                                                       +"and task_id=?";
        return db.rawQuery(selectQuery1, new String[]{empresa_id, task_id});
    }

	    //TaskInfo
    public void insertarTaskInfo(String empresa_id, String task_id, String number, String key, String value, String latitud, String longitud, String fecha){
        // Inserts one task_info entry with received and ready both 'false'; updateReady later sets
        // ready so TaskInfoReady can send it.
        db.insert("task_info", null, generarTaskInfo(empresa_id, task_id, number, key, value, latitud, longitud, fecha));
    }

    /**
     * Removes the task_info rows matching key and value exactly; the images table is not touched.
     */
    public void eliminaImagendb(String empresa_id, String task_id, String number, String key, String value){
        String where = " empresa_id=? and task_id=? and number=? and key=? and value=?";
        String[] whereArgs = new String[]{empresa_id, task_id, number, key, value};
        db.delete("task_info", where, whereArgs);
    }

    /**
     * Removes every task_info row with the key in the task and number, whatever its value.
     */
    public void deleteDraw(String empresa_id, String task_id, String number, String key){
        String where = " empresa_id=? and task_id=? and number=? and key=?";
        String[] whereArgs = new String[]{empresa_id, task_id, number, key};
        db.delete("task_info", where, whereArgs);
    }

    /**
     * Builds the task_info row; the latitud and longitud arguments go into the latitude and
     * longitude columns.
     */
    private ContentValues generarTaskInfo(String empresa_id, String task_id, String number, String key, String value, String latitud, String longitud, String fecha) {
        ContentValues values = new ContentValues();
        values.put("empresa_id", empresa_id );
        values.put("task_id", task_id);
        values.put("number", number);
        values.put("key", key);
        values.put("value", value);
        values.put("latitude", latitud);
        values.put("longitude", longitud);
        values.put("date", fecha);
        // New entries always start unsent and not ready, whatever the caller intends.
        values.put("received", "false");
        values.put("ready", "false");
        return values;
    }

    public Cursor buscarTaskInfo(String empresa_id) {
        String[] columns = new String[]{"empresa_id"};
        // Key and value of every task_info row of the company.
        String querySelect = "SELECT key,value from task_info where empresa_id=?";
        Log.i("QUERY : ", "SELECT * from data where empresa_id='4'");
        return db.rawQuery(querySelect, new String[]{empresa_id});
    }

    /**
     * Deletes all task_info rows of the company.
     */
    public void eliminaTaskInfo(String empresa_id){
        String where = " empresa_id=?";
        String[] whereArgs = new String[]{empresa_id};
        db.delete("task_info", where, whereArgs);
    }

    /**
     * Overwrites value of every task_info row of the task and number whatever its key;
     * updateTaskInfoComentary limits this to the 'comentary' key.
     */
    public void updateTaskInfo(String task_id, String number, String empresa_id, String value){
        ContentValues values2 = new ContentValues();
        values2.put("value", value);
        String where2 = " task_id=? and number=? and empresa_id=?";
        String[] whereArgs2 = new String[]{task_id,number,empresa_id};
        db.update("task_info", values2, where2, whereArgs2);
    }

    /**
     * Same update as updateTaskInfo.
     */
    public void updateInfoTaskInfo(String task_id, String number,String empresa_id, String value){
        ContentValues values2 = new ContentValues();
        values2.put("value", value);
        String where2 = " task_id=? and number=? and empresa_id=?";
        String[] whereArgs2 = new String[]{task_id,number,empresa_id};
        db.update("task_info", values2, where2, whereArgs2);
    }

    /**
     * Deletes only the 'final_status' entry of the task and number.
     */
    public void deleteTaskInfo(String empresa_id,String task_id, String number){
        String where = " empresa_id=? and task_id=? and number=? and key='final_status'";
        String[] whereArgs = new String[]{empresa_id,task_id,number};
        db.delete("task_info", where, whereArgs);
    }

    /**
     * Marks one reports_task row sent by _id.
     */
    public void updateReportReady(String _id){
        ContentValues values2 = new ContentValues();
        values2.put("received", "true");
        String where2 = " _id=?";
        String[] whereArgs2 = new String[]{_id};
        db.update("reports_task", values2, where2, whereArgs2);
    }

    /**
     * Marks one task_info row sent by _id, the same effect as updatePhotoReceived and
     * updateInfoReceived.
     */
    public void updateTaskInfoReceived(String _id){
        ContentValues values2 = new ContentValues();
        values2.put("received", "true");
        String where2 = " _id=?";
        String[] whereArgs2 = new String[]{_id};
        db.update("task_info", values2, where2, whereArgs2);
    }

    /**
     * Overwrites only the 'comentary' entry, the one getComentary reads.
     */
    public void updateTaskInfoComentary(String task_id, String number,String empresa_id, String value){
        ContentValues values2 = new ContentValues();
        values2.put("value",value);
        String where2 = " task_id=? and number=? and empresa_id=? and key='comentary'";
        String[] whereArgs2 = new String[]{task_id,number,empresa_id};
        db.update("task_info", values2, where2, whereArgs2);
    }


    //Position
    public void insertarPosition(String empresa_id, String task_id, String longitude, String latitude,String status, String received, String number, String date){
        // The only method that reopens the handle itself: when db is closed it calls open() and
        // then inserts.
        if(db.isOpen()) {
            db.insert("positions", null, generarPosition(empresa_id,task_id,longitude,latitude,status,received,number,date));
        }else{
            open();
            db.insert("positions", null, generarPosition(empresa_id,task_id,longitude,latitude,status,received,number,date));
        }
    }

    /**
     * Maps the arguments onto positions; there is no ready column.
     */
    private ContentValues generarPosition(String empresa_id, String task_id, String longitude, String latitude,String status, String received, String number, String date){
        ContentValues values = new ContentValues();
        values.put("empresa_id", empresa_id);
        values.put("task_id", task_id);
        values.put("longitude", longitude);
        values.put("latitude", latitude);
        values.put("status", status);
        values.put("received", received);
        values.put("number", number);
        values.put("date", date);
        return values;
    }

    public Cursor buscarPosition(String empresa_id) {
        String[] columns = new String[]{"empresa_id"};
        // Every position row of the company, sent or not.
        String querySelect = "SELECT _id,empresa_id,task_id,longitude,latitude,status,received,number,date from positions where empresa_id=?";
        Log.i("QUERY : ", "SELECT * from data where empresa_id='4'");
        return db.rawQuery(querySelect, new String[]{empresa_id});
    }

    /**
     * Deletes all positions of the company.
     */
    public void eliminaPosition(String empresa_id){
        String where = " empresa_id=?";
        String[] whereArgs = new String[]{empresa_id};
        db.delete("positions", where, whereArgs);
    }

    //Data
    public void insertarData(String empresa_id, String key, String value){
        // Inserts one key/value pair for the company; repeated keys are not merged.
        db.insert("data", null, generarData(empresa_id,key,value));
    }

    /**
     * Maps the three arguments onto data.
     */
    private ContentValues generarData(String empresa_id, String key, String value){
        ContentValues values = new ContentValues();
        values.put("empresa_id", empresa_id);
        values.put("key", key);
        values.put("value", value);
        return values;
    }


    public Cursor buscarData(String empresa_id) {
        String[] columns = new String[]{"empresa_id"};
        // Every key/value pair of the company; a key inserted twice appears twice.
        String querySelect = "SELECT key,value from data where empresa_id=?";
        Log.i("QUERY : ", "SELECT * from data where empresa_id='4'");
        return db.rawQuery(querySelect, new String[]{empresa_id});
    }

    /**
     * Deletes the company's data pairs.
     */
    public void eliminaData(String empresa_id){
        String where = " empresa_id=?";
        String[] whereArgs = new String[]{empresa_id};
        db.delete("data", where, whereArgs);
    }

    /**
     * Deletes the company's rows in data, activities, reports and options, and leaves subreports
     * and validation in place.
     */
    public void eliminaDataDos(String empresa_id){
        String where = " empresa_id=?";
        String[] whereArgs = new String[]{empresa_id};
        db.delete("data", where, whereArgs);
        db.delete("activities", where, whereArgs);
        db.delete("reports", where, whereArgs);
        db.delete("options", where, whereArgs);
    }
	
    public void eliminabasededatos(){
        String where = "";
        String[] whereArgs = new String[]{};
        // Empties 34 tables; unlike eliminatodo it leaves images_subreport, panel_data and
        // local_group untouched.
        db.delete("data", where, whereArgs);
        db.delete("info", where, whereArgs);
        db.delete("activities", where, whereArgs);
        db.delete("activity_task", where, whereArgs);
        db.delete("reports", where, whereArgs);
        db.delete("reports_task", where, whereArgs);
        db.delete("positions", where, whereArgs);
        db.delete("task_info", where, whereArgs);
        db.delete("options", where, whereArgs);
        db.delete("options_values", where, whereArgs);
        db.delete("subreports", where, whereArgs);
        db.delete("subreport_values", where, whereArgs);
        db.delete("cicles", where, whereArgs);
        db.delete("subreports_clone", where, whereArgs);
        db.delete("task_check", where, whereArgs);
        db.delete("images", where, whereArgs);
        db.delete("comentaries", where, whereArgs);
        db.delete("auto_assign", where, whereArgs);
        db.delete("at_autoassign", where, whereArgs);
        db.delete("teams", where, whereArgs);
        db.delete("persons", where, whereArgs);
        db.delete("skills", where, whereArgs);
        db.delete("person_skill", where, whereArgs);
        db.delete("person_team", where, whereArgs);
        db.delete("team_skill", where, whereArgs);
        db.delete("task_team", where, whereArgs);
        db.delete("person_task", where, whereArgs);
        db.delete("activity_cicle_default", where, whereArgs);
        db.delete("subreport_default", where, whereArgs);
        db.delete("validation", where, whereArgs);
        db.delete("readyjson", where, whereArgs);
        db.delete("images_report", where, whereArgs);
        db.delete("web_reports", where, whereArgs);
        db.delete("notifications", where, whereArgs);

        // Setting seq to 0 for every sqlite_sequence row makes AUTOINCREMENT start again at _id 1
        // in the emptied tables.
        ContentValues values2 = new ContentValues();
        values2.put("seq", 0);
        where = "";
        whereArgs = new String[]{};
        db.update("sqlite_sequence", values2, where, whereArgs);
    }



    /**
     * Removes everything of one activity inside a task: the link, autoassign log, option and
     * subreport values, cycles, clones, report values, comments and images.
     */
    public void eliminaATnovisible(String empresa_id, String task_id, String activity_id){
        String where = " empresa_id=? and task_id=? and activity_id=?";
        String[] whereArgs = new String[]{empresa_id, task_id, activity_id};
        db.delete("images", where, whereArgs);
        db.delete("activity_task", where, whereArgs);
        db.delete("at_autoassign", where, whereArgs);
        db.delete("options_values", where, whereArgs);
        db.delete("cicles", where, whereArgs);
        db.delete("subreports_clone", where, whereArgs);
        db.delete("subreport_values", where, whereArgs);
        db.delete("reports_task", where, whereArgs);
        db.delete("comentaries", where, whereArgs);
    }
    /**
     * Deletes the same nine tables as eliminaATnovisible, only in another order, so the result is
     * identical.
     */
    public void eliminaATautoasignada(String empresa_id, String task_id, String activity_id){
        String where = " empresa_id=? and task_id=? and activity_id=?";
        String[] whereArgs = new String[]{empresa_id, task_id, activity_id};
        db.delete("at_autoassign", where, whereArgs);
        db.delete("images", where, whereArgs);
        db.delete("activity_task", where, whereArgs);
        db.delete("options_values", where, whereArgs);
        db.delete("cicles", where, whereArgs);
        db.delete("subreports_clone", where, whereArgs);
        db.delete("subreport_values", where, whereArgs);
        db.delete("reports_task", where, whereArgs);
        db.delete("comentaries", where, whereArgs);
    }

    //Info
    public void updateFavorite(String task_id, String empresa_id, String favorite){
        // "0" is turned into "", so unfavoured tasks sort after "1" in order by favorite desc. A
        // null favorite throws NullPointerException from equals.
        if (favorite.equals("0")) {
            favorite = "";
        }
        ContentValues values2 = new ContentValues();
        values2.put("favorite", favorite);
        String where2 = " task_id=? and empresa_id=?";
        String[] whereArgs2 = new String[]{task_id, empresa_id};
        db.update("info", values2, where2, whereArgs2);
    }
    //Delete Task
    public void deleteTask(String task_id){
        // Marks the task deleted with is_deleted='1'; the row and its data stay.
        ContentValues values2 = new ContentValues();
        values2.put("is_deleted", "1");
        String where2 = " task_id=?";
        String[] whereArgs2 = new String[]{task_id};
        db.update("info", values2, where2, whereArgs2);
    }

    /**
     * Logs the main fields, then inserts the task; generarInfo supplies the fixed defaults.
     */
    public void insertarInfo(String task_id, String client_name, String last_name, String direction, String reference, String contact, String rut,  String sector, String subsector, String date, String hour, String empresa_id, String user_id, String number, String status, String received, String version, String client_id, String bucle,String code,String asignado_por,String has_teams, String favorite, String discard, String allow_delete ,String subsector_id, String temp_task) {
        Log.i("DATOS RECIBIDOS DB:", task_id+"//"+client_name+"//"+last_name+"//"+direction+"//"+reference+"//"+contact+"//"+rut+"//"+sector+"//"+subsector+"//"+date+"//"+hour+"//"+empresa_id+"//"+user_id+"//"+number+"//"+status+"//"+received);
        db.insert("info", null, generarInfo( task_id,  client_name,  last_name,  direction,  reference,  contact,  rut,  sector,  subsector,  date,  hour,  empresa_id,  user_id,  number,  status,  received,  version,  client_id,  bucle,  code,  asignado_por,has_teams,  favorite,discard,allow_delete,subsector_id,temp_task));
    }



    /**
     * Refreshes descriptive fields of an existing task. status, number, ended, own, favorite,
     * watched, paused, user_id, subsector_id and temp_task keep their values.
     */
    public void updateInfo(String task_id, String client_name, String last_name, String direction, String reference,String contact ,String rut ,  String sector, String subsector, String date, String hour, String empresa_id, String version, String client_id, String bucle,String code,String asignado_por, String has_teams, String discard, String allow_delete){
        ContentValues values2 = new ContentValues();
        values2.put("client_name", client_name);
        values2.put("last_name", last_name);
        values2.put("direction", direction);
        values2.put("reference", reference);
        values2.put("contact", contact);
        values2.put("rut", rut);
        values2.put("sector", sector);
        values2.put("subsector", subsector);
        values2.put("date", date);
        values2.put("hour", hour);
        values2.put("version", version);
        values2.put("client_id", client_id);
        values2.put("bucle", bucle);
        values2.put("code", code);
        values2.put("asignedby", asignado_por);
        values2.put("has_teams", has_teams);
        values2.put("discard", discard);
        values2.put("allow_delete", allow_delete);

        String where2 = " task_id=?";
        String[] whereArgs2 = new String[]{task_id};
        db.update("info", values2, where2, whereArgs2);
    }



    /**
     * Builds a full info row. A null for any not null column (for example client_name or number)
     * makes the insert fail, and insertarInfo discards that result.
     */
    private ContentValues generarInfo(String task_id, String client_name, String last_name, String direction, String reference, String contact,String rut , String sector, String subsector, String date, String hour, String empresa_id, String user_id, String number, String status, String received, String version, String client_id, String bucle,String code,String asignado_por, String has_teams ,String favorite, String discard, String allow_delete ,String subsector_id, String temp_task) {
        ContentValues values = new ContentValues();
        Log.i("DATOS RECIBIDOS ge:", task_id+"//"+client_name+"//"+last_name+"//"+direction+"//"+reference+"//"+contact+"//"+rut+"//"+sector+"//"+subsector+"//"+date+"//"+hour+"//"+empresa_id+"//"+user_id+"//"+number+"//"+status+"//"+received);
        values.put("task_id", task_id);
        values.put("client_name", client_name);
        values.put("last_name", last_name);
        values.put("direction", direction);
        values.put("reference", reference);
        values.put("contact", contact);
        values.put("rut", rut);
        values.put("sector", sector);
        values.put("subsector", subsector);
        values.put("date", date);
        values.put("hour", hour);
        values.put("empresa_id", empresa_id);
        values.put("user_id", user_id);
        values.put("number", number);
        values.put("status", status);
        values.put("received", received);
        // Fixed starting state: not ended, owned ('si'), no last status, zero limits and not
        // deleted.
        values.put("ended", "false");
        values.put("own", "si");
        values.put("version", version);
        values.put("client_id", client_id);
        values.put("bucle", bucle);
        values.put("code", code);
        values.put("asignedby", asignado_por);
        values.put("last_status", "");
        values.put("photo_limit", "0");
        values.put("signature_limit", "0");
        values.put("has_teams", has_teams);
        values.put("favorite", favorite);
        values.put("discard", discard);
        values.put("allow_delete", allow_delete);
        values.put("is_deleted", "0");
        values.put("subsector_id", subsector_id);
        values.put("temp_task", temp_task);
        return values;
    }





    public Cursor buscarInfo(String task_id) {
        String[] args = new String[] { "empresa_id" };
        // Task id, ended flag and version of the task, enough to tell whether the server's copy is
        // newer.
        String selectQuery = "SELECT task_id,ended,version from " +
                "info"  +
                " where task_id=?";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(task_id)});
    }

    public Cursor listInfoTodo() {
        String[] args = new String[] { "empresa_id" };
        // Every task of every company and user, with no filter or order.
        String selectQuery = "SELECT client_name,last_name,hour,direction,subsector,sector,task_id,number," +
                "status,watched,paused,own,date,client_id,ended,bucle,reference," +
                "contact,code,asignedby,last_status,photo_limit,signature_limit,has_teams,favorite,discard,allow_delete from " +
                "info" ;
        return db.rawQuery(selectQuery, null);
    }

    public Cursor listInfo(String idempresa, String useractual) {
        String[] args = new String[] { "empresa_id" };

        // Pending tasks of the user (not ended, status '0'), favourites first and then newest _id.
        String selectQuery = "SELECT client_name,last_name,hour,direction,subsector,sector,task_id,number," +
                "status,watched,paused,own,date,client_id,ended,bucle,reference," +
                "contact,code,asignedby,last_status,photo_limit,signature_limit,has_teams,favorite,discard,allow_delete from " +
                "info"  +
                " where empresa_id=? and user_id=? and ended='false' and status='0' order by favorite desc, _id desc";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(idempresa), String.valueOf(useractual)});
    }

    public Cursor listInfoSinListoPorAhora(String idempresa, String useractual) {
        String[] args = new String[] { "empresa_id" };

        String consulta="SELECT client_name,last_name,hour,direction,subsector,sector,task_id,number," +
                "status,watched,paused,own,date,client_id,ended,bucle,reference," +
                "contact,code,asignedby,last_status,photo_limit,signature_limit,has_teams,favorite,discard,allow_delete from " +
                "info"  +
                " where empresa_id='"+idempresa+"' and user_id='"+useractual+"' and ended='false' and status='0' and last_status='' order by favorite desc" ;
        // consulta is only logged; the query actually run is selectQuery with bound arguments.
        Log.i("CONSULTA", consulta);
        // Not-started tasks: status '0' with no last_status. A NULL last_status matches neither
        // this query nor listInfoEjecutandoConListoPorAhora.
        String selectQuery = "SELECT client_name,last_name,hour,direction,subsector,sector,task_id,number," +
                "status,watched,paused,own,date,client_id,ended,bucle,reference," +
                "contact,code,asignedby,last_status,photo_limit,signature_limit,has_teams,favorite,discard,allow_delete from " +
                "info"  +
                " where empresa_id=? and user_id=? and ended='false' and status='0' and last_status='' order by favorite desc, _id desc";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(idempresa), String.valueOf(useractual)});
    }

    public Cursor listInfoEjecutando(String idempresa, String useractual) {
        String[] args = new String[] { "empresa_id" };

        // Tasks already started (status other than '0') that are not ended.
        String selectQuery = "SELECT client_name,last_name,hour,direction,subsector,sector,task_id,number," +
                "status,watched,paused,own,date,client_id,ended,bucle,reference," +
                "contact,code,asignedby,last_status,photo_limit,signature_limit,has_teams,favorite,discard,allow_delete from " +
                "info"  +
                " where empresa_id=? and user_id=? and ended='false' and status<>'0' order by favorite desc, _id desc";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(idempresa), String.valueOf(useractual)});
    }

    public Cursor listInfoEjecutandoConListoPorAhora(String idempresa, String useractual) {
        String[] args = new String[] { "empresa_id" };

        // Complement of listInfoSinListoPorAhora for non-ended tasks: started ones plus those that
        // carry any last_status.
        String selectQuery = "SELECT client_name,last_name,hour,direction,subsector,sector,task_id,number," +
                "status,watched,paused,own,date,client_id,ended,bucle,reference," +
                "contact,code,asignedby,last_status,photo_limit,signature_limit,has_teams,favorite,discard,allow_delete from " +
                "info"  +
                " where empresa_id=? and user_id=? and ended='false' and (status<>'0' or last_status<>'') order by favorite desc, _id desc";

        return db.rawQuery(selectQuery, new String[]{String.valueOf(idempresa), String.valueOf(useractual)});
    }

    public Cursor buscaTaskCheckNoEnviadas() {
        String[] args = new String[] { "empresa_id" };

        // Unsent checks (checked '0'), one row per task and number; _id and empresa_id come from
        // one of the grouped rows.
        String selectQuery = "select _id,empresa_id,task_id,number,checked from " +
                "task_check" +
                " where checked = '0' group by task_id, number";

        return db.rawQuery(selectQuery, null);
    }

    public Cursor buscaReportTaskNoEnviadas() {
        String[] args = new String[] { "empresa_id" };

        // One row per task and number that still has unsent report values.
        String selectQuery = "select _id,task_id,number from " +
                "reports_task" +
                " where received = 'false' group by task_id, number";

        return db.rawQuery(selectQuery, null);
    }

    public Cursor ultimoestado(String task_id) {
        String[] args = new String[] { "empresa_id" };

        // last_status of the task, '' until updateLastStatus writes a code.
        String selectQuery = "select _id,task_id,last_status from " +
                "info" +
                " where task_id =?";

        return db.rawQuery(selectQuery, new String[]{String.valueOf(task_id)});
    }

    public Cursor buscaCiclesNoEnviadas() {
        String[] args = new String[] { "empresa_id" };

        // One row per task and number with unsent cycles.
        String selectQuery = "select _id,task_id,number from " +
                "cicles" +
                " where received = 'false' group by task_id, number";

        return db.rawQuery(selectQuery, null);
    }

    public Cursor buscaEndedFaltante() {
        String[] args = new String[] { "empresa_id" };

        // Every ended task whatever its received flag.
        String selectQuery = "select _id,task_id from " +
                "info" +
                " where ended = 'true'";

        return db.rawQuery(selectQuery, null);
    }

    /**
     * Stores the code and resets both limits to '0', so each new status starts with fresh photo
     * and signature limits.
     */
    public void updateLastStatus(String task_id, String code){
        ContentValues initialCValues = new ContentValues();
        initialCValues.put("last_status", code);
        initialCValues.put("photo_limit", "0");
        initialCValues.put("signature_limit", "0");
        db.update("info" , initialCValues, " task_id=?", new String[]{task_id});
    }

    public Cursor listInfoHoy(String idempresa, String useractual, String dach) {
        String[] args = new String[] { "empresa_id" };

        // Non-ended tasks whose hour equals the given value. It returns fewer columns than
        // listInfo (no has_teams, favorite, discard or allow_delete).
        String selectQuery = "SELECT client_name,last_name,hour,direction,subsector,sector,task_id,number," +
                "status,watched,paused,own,date,client_id,ended,bucle,reference," +
                "contact,code,asignedby,last_status,photo_limit,signature_limit from " +
                "info"  +
                " where empresa_id=? and user_id=? and ended='false' and hour=?";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(idempresa), String.valueOf(useractual), String.valueOf(dach)});
    }

    public Cursor listInfoRestoSemana(String idempresa, String useractual, String dach) {
        String[] args = new String[] { "empresa_id" };

        // Non-ended tasks whose hour differs from the given value, the complement of listInfoHoy
        // for non-null hour.
        String selectQuery = "SELECT client_name,last_name,hour,direction,subsector,sector,task_id,number," +
                "status,watched,paused,own,date,client_id,ended,bucle,reference," +
                "contact,code,asignedby,last_status,photo_limit,signature_limit from " +
                "info"  +
                " where empresa_id=? and user_id=? and ended='false' and hour<>?";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(idempresa), String.valueOf(useractual), String.valueOf(dach)});
    }

    public Cursor listInfoUnique(String idempresa, String task_id, String user_id) {
        String[] args = new String[] { "empresa_id" };

        // One task of the user in the company with its core columns only.
        String selectQuery = "SELECT client_name,last_name,hour,direction,subsector,sector,task_id,number," +
                "status,watched,paused,own,date,client_id,ended,bucle from " +
                "info"  +
                " where empresa_id=? and user_id=? and task_id=?";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(idempresa), String.valueOf(user_id), String.valueOf(task_id)});
    }

    public Cursor checkTask(String idempresa, String useractual) {
        String[] args = new String[] { "empresa_id" };

        // Task id and version of every task of the user, for comparison against the server list.
        String selectQuery = "SELECT task_id,version from "+"info"+" where empresa_id=? and user_id=?";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(idempresa), String.valueOf(useractual)});
    }

    /**
     * Deletes every task of the company.
     */
    public void eliminaInfo(String idempresa) {
        db.delete("info", " empresa_id=?", new String[]{idempresa});
    }

    /**
     * Sets status of the task; status '0' puts it back among the pending lists.
     */
    public void updateTask(String task_id,String code){
        ContentValues x = new ContentValues();
        x.put("status", code);
        db.update("info", x, " task_id=?", new String[]{task_id});
    }

    /**
     * Marks the task as owned ('si').
     */
    public void updateInfoOwn(String task_id){
        ContentValues x = new ContentValues();
        x.put("own", "si");
        db.update("info", x, " task_id=?", new String[]{task_id});
    }
    /**
     * Clears own for one task; eliminaNoOwn will then delete it.
     */
    public void updateInfoNoOwn(String task_id){
        ContentValues x = new ContentValues();
        x.put("own", "");
        db.update("info", x, " task_id=?", new String[]{task_id});
    }

    /**
     * Clears own on every task of the company. Tasks not marked again with updateInfoOwn before
     * eliminaNoOwn runs are deleted.
     */
    public void updateInfoOwnNulo(String idempresa){
        ContentValues x = new ContentValues();
        x.put("own", "");
        db.update("info", x, " empresa_id=?", new String[]{idempresa});
    }

    /**
     * First sets value 'true' on every task_info entry of the task except 'comentary', then flags
     * info as ended; both updates cover all numbers of the task.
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
     * Reopens the task under a new number: ended goes back to 'false' and status to '0', so it
     * shows up again in listInfo.
     */
    public void updateEndedFalse(String task_id,String number){
        ContentValues initialCValues = new ContentValues();

        initialCValues.put("ended", "false");
        initialCValues.put("number", number);
        initialCValues.put("status", "0");


        db.update("info", initialCValues, " task_id=?", new String[]{task_id});

    }

    /**
     * Stores the new version and number without changing the ended or status flags.
     */
    public void updateEndedFalseVersion(String task_id, String version, String number){
        ContentValues x = new ContentValues();

        x.put("version", version);
        x.put("number", number);

        db.update("info", x, " task_id=?", new String[]{task_id});


    }

    /**
     * Changes only the number of the task.
     */
    public void updateNumber(String task_id, String number){
        ContentValues x = new ContentValues();

        x.put("number", number);

        db.update("info", x, " task_id=?", new String[]{task_id});


    }

    /**
     * Stores the pause value in paused; updateInfoDefault clears it.
     */
    public void updatePaused(String task_id,String date){
        ContentValues initialCValues = new ContentValues();
        initialCValues.put("paused",date);
        db.update("info", initialCValues, " task_id=?", new String[]{task_id});
    }

    /**
     * Returns the task to its idle state with paused '' and status '0'.
     */
    public void updateInfoDefault(String task_id) {

        ContentValues initialCValues2 = new ContentValues();

        initialCValues2.put("paused","");
        initialCValues2.put("status","0");


        db.update("info", initialCValues2, " task_id=?", new String[]{task_id});

    }

    /**
     * Sets watched to 'true'; generarInfo leaves it NULL.
     */
    public void watched(String task_id){
        ContentValues initialCValues2 = new ContentValues();
        initialCValues2.put("watched","true");


        db.update("info", initialCValues2, " task_id=?", new String[]{task_id});

    }

    /**
     * Inserts one activity definition with all its cycle and counter settings.
     */
    public void insertarActivity(String activity_id, String name, String code, String unit, String description, String status, String idempresa, String n_reports, String cicles, String version,
                                 String cicle_name, String cicle_report_id_value, String cicle_default, String delete_when_finished, String report_validator, String counter_report_id, String counter_text, String assign_from_app) {
        db.insert("activities", null, generarActivity(activity_id, name, code, unit, description, status, idempresa, n_reports, cicles, version, cicle_name, cicle_report_id_value, cicle_default,
                delete_when_finished, report_validator, counter_report_id, counter_text, assign_from_app ));
    }

    /**
     * Maps the eighteen arguments onto activities; idempresa goes into empresa_id.
     */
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

    /**
     * Deletes every activity of the company.
     */
    public void eliminaActivity(String idempresa) {
        db.delete("activities", " empresa_id=?", new String[]{idempresa});
    }

    /**
     * Deletes one activity in every company.
     */
    public void eliminaActivityData(String activity_id) {
        db.delete("activities", " activity_id=?", new String[]{activity_id});
    }

    /**
     * Removes the task's activity links that were assigned normally, keeping those marked
     * autoassign or autoassign_manual.
     */
    public void eliminaAT_taskid(String idempresa,String task_id) {
        db.delete("activity_task", " empresa_id=? and task_id=? and autoassign='' and autoassign_manual=''", new String[]{idempresa,task_id});
    }

    /**
     * Removes every team link of the task in the company.
     */
    public void eliminaTTeams_taskid(String idempresa,String task_id) {
        db.delete("task_team", " empresa_id=? and task_id=?", new String[]{idempresa,task_id});
    }

    /**
     * Removes one activity link of the task.
     */
    public void eliminaAT(String idempresa,String task_id,String activity_id) {
        db.delete("activity_task", " empresa_id=? and task_id=? and activity_id=?", new String[]{idempresa,task_id,activity_id});
    }

    /**
     * Removes only the autoassigned activity links of the task.
     */
    public void eliminaATautoassigned(String idempresa,String task_id) {
        db.delete("activity_task", " empresa_id=? and task_id=? and autoassign='1'", new String[]{idempresa,task_id});
    }

    /**
     * Deletes the company's tasks whose own is '', the sweep after updateInfoOwnNulo and
     * updateInfoOwn.
     */
    public void eliminaNoOwn(String idempresa) {
        db.delete("info", " empresa_id=? and own=''", new String[]{idempresa});
    }

    /**
     * Writes the activity version into the data pair whose key is 'activityversion'; nothing
     * happens if that pair was never inserted.
     */
    public void updateActivityVersion(String empresa_id, String valor){
        ContentValues initialCValues = new ContentValues();
        initialCValues.put("value",valor);
        db.update("data", initialCValues, " key='activityversion' and empresa_id=?", new String[]{empresa_id});
    }

    /**
     * Inserts one activity_task link with its flags.
     */
    public void insertarAT(String idempresa,String activity_id,String task_id, String autoassign, String visible,String autoassign_manual) {
        db.insert("activity_task", null, generarAT(idempresa,activity_id,task_id, autoassign,visible,autoassign_manual));
    }

    /**
     * Inserts one autoassign log row; the date argument goes into datetime.
     */
    public void insertaATAutoassign(String idempresa,String activity_id,String task_id, String number, String date,String ready, String received,String manual) {
        db.insert("at_autoassign", null, generarATAutoassign(idempresa,activity_id,task_id, number, date,ready, received,manual));
    }

    /**
     * Maps the arguments onto at_autoassign.
     */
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

    /**
     * Maps the arguments onto activity_task.
     */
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

    public Cursor listActivityTask(String task_id) {
        String[] args = new String[] { "empresa_id" };

        // Visible activities of the task with their cycle and counter settings. at_id is the link
        // row's _id and idactivity the activities row's _id.
        String selectQuery = "select a.name as name,a.description as description,at._id as at_id,a.activity_id as activity_id,a.n_reports as n_reports," +
                "a.cicles as cicles,a._id as idactivity,a.code as code,a.unit as unit,at.visible as visible,at.autoassign as autoassign,at.autoassign_manual as autoassign_manual," +
                "a.cicle_default as cicle_default, a.cicle_report_id_value as cicle_report_id_value, a.cicle_name as cicle_name,a.report_validator as report_validator," +
                "a.counter_report_id as counter_report_id , a.counter_text as counter_text" +

                " from activities a,activity_task at where at.activity_id = a.activity_id and at.task_id=? and at.visible='1'";

        return db.rawQuery(selectQuery, new String[]{String.valueOf(task_id)});
    }
    public Cursor activityTaskChange(String task_id,String activity_id) {
        String[] args = new String[] { "empresa_id" };

        // Same columns as listActivityTask for one activity of the task, returned even when it is
        // not visible.
        String selectQuery = "select a.name as name,a.description as description,at._id as at_id,a.activity_id as activity_id,a.n_reports as n_reports," +
                "a.cicles as cicles,a._id as idactivity,a.code as code,a.unit as unit,at.visible as visible,at.autoassign as autoassign,at.autoassign_manual as autoassign_manual," +
                "a.cicle_default as cicle_default, a.cicle_report_id_value as cicle_report_id_value, a.cicle_name as cicle_name,a.report_validator as report_validator," +
                "a.counter_report_id as counter_report_id , a.counter_text as counter_text" +
                " from activities a,activity_task at where at.activity_id = a.activity_id and at.task_id=? and at.activity_id=?";

        return db.rawQuery(selectQuery, new String[]{String.valueOf(task_id), String.valueOf(activity_id)});
    }

    /**
     * Sets visible '1' on the link of one activity in a task.
     */
    public void updateActivityTaskVisible(String empresa_id, String activity_id, String task_id){
        ContentValues initialCValues = new ContentValues();
        initialCValues.put("visible","1");
        db.update("activity_task", initialCValues, " task_id=? and activity_id=? and empresa_id=?", new String[]{task_id,activity_id,empresa_id});
    }

    /**
     * Sets visible '0', hiding the activity from listActivityTask while keeping its data.
     */
    public void updateActivityTaskNoVisible(String empresa_id, String activity_id, String task_id){
        ContentValues initialCValues = new ContentValues();
        initialCValues.put("visible","0");
        db.update("activity_task", initialCValues, " task_id=? and activity_id=? and empresa_id=?", new String[]{task_id,activity_id, empresa_id});
    }

    public Cursor listActivityTaskdos(String task_id) {
        String[] args = new String[] { "empresa_id" };

        // Activity and task ids of every link of the task, visible or not.
        String selectQuery = "select activity_id,task_id from activity_task where task_id=?";

        return db.rawQuery(selectQuery, new String[]{String.valueOf(task_id)});
    }

    public Cursor buscaActivityname(String activity_id) {
        String[] args = new String[] { "empresa_id" };

        // Name of the activity.
        String selectQuery = "select name from activities where activity_id=?";

        return db.rawQuery(selectQuery, new String[]{String.valueOf(activity_id)});
    }

    public Cursor listActivityTaskID(String task_id) {
        String[] args = new String[] { "empresa_id" };

        // Activity and task ids of every activity_task row in the database.
        String selectQuery = "select activity_id,task_id from activity_task";

        return db.rawQuery(selectQuery, null);
    }

    public Cursor listActivity() {
        String[] args = new String[] { "empresa_id" };
        // Each activity id that appears in any task link, listed once.
        String selectQuery = "select distinct(activity_id) as activity_id from activity_task";
        return db.rawQuery(selectQuery, null);
    }


    public Cursor listadeactividades(String idempresa, String task_id) {
        String[] args = new String[] { "empresa_id" };
        // Activities the app may assign (assign_from_app '1'), active and not yet linked to the
        // task, sorted by name.
        String selectQuery = "SELECT a.activity_id,a.name,a.assign_from_app FROM activities a WHERE assign_from_app='1' and status='1' and a.empresa_id=? "+
                "and a.activity_id NOT IN (SELECT at.activity_id FROM activity_task at where at.task_id=?) "+
                "order by a.name asc";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(idempresa), String.valueOf(task_id)});
    }

    public void insertarOptionValue(String option_id, String report_id, String activity_id, String task_id, String number, String date, String value, String idempresa, String received, String cicle,
                                    String clone, String ready) {
        // Inserts one chosen option; the ready and received passed decide whether OptionsReady
        // sends it.
        db.insert("options_values", null, generarOptionValue(option_id, report_id, activity_id, task_id, number, date, value,idempresa, received, cicle, clone, ready ));
    }

    /**
     * Maps the arguments onto options_values.
     */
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
         * Removes the chosen options of one report in a task, number, activity, cycle and clone.
         */
        public void eliminaOptionValue(String task_id, String number, String activity_id, String report_id, String cicle, String clone) {
        db.delete("options_values", " task_id=? and number=? and activity_id=? and report_id=? and cicle=? and clone=?", new String[]{task_id, number, activity_id, report_id, cicle, clone});
    }

    /**
     * Removes every chosen option of one cycle of an activity in the task and number.
     */
    public void eliminaOptionValueCiclo(String activity_id, String task_id, String number, String cicle, String idempresa) {
        db.delete("options_values", " task_id=? and number=? and activity_id=? and cicle=? and empresa_id=?", new String[]{task_id, number, activity_id,cicle,idempresa});
    }

    /**
     * Deletes every row whose received equals re, across nine tables that have a received column.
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
        // task_check has no received column, so checked rows (checked '1') are removed whatever re
        // is.
        db.delete("task_check", " checked=?", new String[]{"1"});
        db.delete("person_task", " received=?", new String[]{re});

    }

    /**
     * Clears the captured data of one task and number in the company. subreports_clone, task_check
     * and person_task are not among the deleted tables.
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
     * Removes one activity from a task in the company, together with its values, cycles, clones,
     * comments and images; at_autoassign rows of the activity stay.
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

    public Cursor OptionsReady( String idempresa){

        // Pending option values of the company, which updateOptionValue marks sent one by one.
        String consulta="select _id,option_id,report_id,activity_id,task_id,number,date,value,cicle from "+"options_values"+" where empresa_id=? and received='false' and ready='true'";

        return db.rawQuery(consulta, new String[]{String.valueOf(idempresa)});
    }

    public Cursor SubreportValuesReady( String idempresa){

        // Pending subreport values of the company; updateSubreportValue marks each one sent.
        String consulta="select _id,value,date,user_id,subreport_id,report_id,number,task_id,empresa_id,activity_id,received,ready,cicle,clone from "+"subreport_values"+" where empresa_id=? and received='false' and ready='true'";

        return db.rawQuery(consulta, new String[]{String.valueOf(idempresa)});
    }

    /**
     * Marks one subreport value sent by _id.
     */
    public void updateSubreportValue(String t){
        ContentValues initialCValues = new ContentValues();

        initialCValues.put("received", "true");
        db.update("subreport_values", initialCValues, " _id=?", new String[]{t});
    }

    /**
     * Marks one comment sent by _id.
     */
    public void updateCommentsReady(String t){
        ContentValues initialCValues = new ContentValues();

        initialCValues.put("received", "true");
        db.update("comentaries", initialCValues, " _id=?", new String[]{t});
    }

    /**
     * Marks one autoassign log row sent by _id.
     */
    public void updateATReady(String t){
        ContentValues initialCValues = new ContentValues();

        initialCValues.put("received", "true");
        db.update("at_autoassign", initialCValues, " _id=?", new String[]{t});
    }

    /**
     * Marks one cycle sent by _id; allEndedCicles then lists it.
     */
    public void updateCiclesReady(String t){
        ContentValues initialCValues = new ContentValues();

        initialCValues.put("received", "true");
        db.update("cicles", initialCValues, " _id=?", new String[]{t});
    }

    /**
     * Marks one option value sent by _id.
     */
    public void updateOptionValue(String t) {
        ContentValues initialCValues = new ContentValues();

        initialCValues.put("received", "true");
        db.update("options_values", initialCValues, " _id=?", new String[]{t});

    }

    /**
     * Inserts one option definition.
     */
    public void insertarOptions(String option_id, String report_id, String name, String idempresa, String client_id, String subreport_id, String depending) {

        db.insert("options", null, generarOption(option_id, report_id, name, idempresa, client_id, subreport_id,depending ));
    }

    /**
     * Maps the arguments onto options; idempresa goes into empresa_id.
     */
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

    public Cursor CiclesReady( String idempresa){

        // Pending cycles of the company with their date, time, status and image count.
        String consulta="select _id,activity_id,task_id,number,cicle,empresa_id,fecha,hora,status,nimages from "+"cicles"+" where empresa_id=? and received='false' and ready='true'";

        return db.rawQuery(consulta, new String[]{String.valueOf(idempresa)});
    }








    /**
     * Pending person assignments of the company.
     */
    public Cursor PersonsTaskReady(String empresa){
        Cursor c = db.rawQuery("select _id,person_task_id,task_id,number,person_id,skill_id,team_id,assist,value,empresa_id from person_task where empresa_id=? and received='false' and ready='true'",new String[]{String.valueOf(empresa)});
        return c;
    }


    /**
     * Inserts a cycle row whose attached always starts at "0", whatever the caller passes.
     */
    public void insertarCicle(
            String activity_id,
            String task_id,
            String number,
            String cicle,
            String empresa_id,
            String ready,
            String received,
            String fecha,
            String hora,
            String estado,
            String nimages){
        String attached = "0";
        db.insert("cicles",null,generarCicle(activity_id,task_id,number,cicle,empresa_id,ready,received,fecha,hora,estado,attached,nimages));
    }

    /**
     * Maps the arguments onto cicles; estado goes into status.
     */
    private ContentValues generarCicle(
            String activity_id,
            String task_id,
            String number,
            String cicle,
            String empresa_id,
            String ready,
            String received,
            String fecha,
            String hora,
            String estado,
            String attached,
            String nimages){

        ContentValues valores = new ContentValues();
        valores.put("activity_id",activity_id);
        valores.put("task_id",task_id);
        valores.put("number",number);
        valores.put("cicle",cicle);
        valores.put("empresa_id",empresa_id);
        valores.put("ready",ready);
        valores.put("received",received);
        valores.put("fecha",fecha);
        valores.put("hora",hora);
        valores.put("status",estado);
        valores.put("attached",attached);
        valores.put("nimages",nimages);
        return valores;
    }




    public Cursor buscarHistoryIndex(String report_id,String task_id,String number){
        String[] args = new String[] {"empresa_id"};
        // Logs the query with quotes around the values; the query actually run binds them.
        Log.i("queryhistorial","SELECT value from reports_task where report_id='"+report_id+"' and task_id='"+task_id+"' and number='"+number+"'");

        // Every value stored for the report in this task and number, across all cycles and
        // activities.
        Cursor c = db.rawQuery("SELECT value from reports_task where report_id=? and task_id=? and number=?",new String[]{String.valueOf(report_id),String.valueOf(task_id),String.valueOf(number)});
        return c;
    }

    public Cursor buscaReportesWebLocal(String task_id){

        // The stored JSON of each web report of the task.
        Cursor c = db.rawQuery("SELECT json from web_reports where task_id=?" ,new String[]{String.valueOf(task_id)});
        return c;
    }

    public Cursor buscaGruposLocal(String taskid){

        // All columns of the task's group rows.
        Cursor c = db.rawQuery("SELECT * from local_group where task_id=?",new String[]{String.valueOf(taskid)});
        return c;
    }


    public Cursor buscaATLocal(String taskid){
        // All columns of the task's activity links.
        Cursor c = db.rawQuery("SELECT * from activity_task where task_id=?",new String[]{String.valueOf(taskid)});
        return c;
    }




    public Cursor buscarCicleTodos(String id_empresa,String activity_id,String task_id,String number){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY busca: ","SELECT activity_id,task_id,number,cicle,empresa_id,ready,received from cicles where empresa_id='"+id_empresa+"' and activity_id='"+activity_id+"' and task_id='"+task_id+"' and number='"+number+"'");

        // Cycles of one activity in the task and number, each joined with the activity's
        // cicle_name and cicle_report_id_value (returned as report_id_value).
        Cursor c = db.rawQuery("SELECT cicles._id as _id,cicles.activity_id as activity_id,cicles.task_id as task_id,cicles.number as number,cicles.cicle as cicle,cicles.empresa_id as empresa_id,cicles.ready as ready,cicles.received as received,cicles.fecha as fecha,cicles.hora as hora,cicles.status as status,activities.cicle_name as cicle_name,activities.cicle_report_id_value as report_id_value from cicles,activities where cicles.empresa_id=? and cicles.activity_id=? and cicles.task_id=? and cicles.number=? and cicles.activity_id=activities.activity_id",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id),String.valueOf(task_id),String.valueOf(number)});
        return c;
    }

    public Cursor buscarCicleTaskId(String id_empresa,String task_id,String number){
        String[] args = new String[] {"empresa_id"};

        // Same join as buscarCicleTodos over every activity of the task and number.
        Cursor c = db.rawQuery("SELECT cicles._id as _id,cicles.activity_id as activity_id,cicles.task_id as task_id,cicles.number as number,cicles.cicle as cicle,cicles.empresa_id as empresa_id,cicles.ready as ready,cicles.received as received,cicles.fecha as fecha,cicles.hora as hora,cicles.status as status,activities.cicle_name as cicle_name,activities.cicle_report_id_value as report_id_value from cicles,activities where cicles.empresa_id=? and cicles.task_id=? and cicles.number=? and cicles.activity_id=activities.activity_id",new String[]{String.valueOf(id_empresa),String.valueOf(task_id),String.valueOf(number)});
        return c;
    }

    public Cursor buscarCicle(String id_empresa,String activity_id,String task_id,String number,String cicle){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT activity_id,task_id,number,cicle,empresa_id,ready,received from cicles where empresa_id='"+id_empresa+"' and task_id='"+task_id+"' and number='"+number+"' and cicle='"+cicle+"'");

        // The cycle row of one activity with that exact cycle number.
        Cursor c = db.rawQuery("SELECT activity_id,task_id,number,cicle,empresa_id,ready,received,fecha,hora from cicles where activity_id=? and empresa_id=? and task_id=? and number=? and cicle=?",new String[]{String.valueOf(activity_id),String.valueOf(id_empresa),String.valueOf(task_id),String.valueOf(number),String.valueOf(cicle)});
        return c;
    }

    public Cursor buscarCicleMax(String id_empresa,String activity_id,String task_id,String number){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY MAX: ","SELECT activity_id,task_id,number,cicle,empresa_id,ready,received from cicles where empresa_id='"+id_empresa+"' and activity_id='"+activity_id+"' and task_id='"+task_id+"' and number='"+number+"'");

        // Casting to int makes the maximum numeric, e.g. cycles '2' and '10' give 10, where text
        // comparison would give '2'. With no rows the single result row holds NULL.
        Cursor c = db.rawQuery("SELECT max(cast(cicle as int)) as ciclo_maximo from cicles where empresa_id=? and activity_id=? and task_id=? and number=?",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id),String.valueOf(task_id),String.valueOf(number)});
        return c;
    }

    public Cursor buscarCicleMaxPrueba(String id_empresa,String activity_id,String task_id,String number){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY MAX: ","SELECT activity_id,task_id,number,cicle,empresa_id,ready,received from cicles where empresa_id='"+id_empresa+"' and activity_id='"+activity_id+"' and task_id='"+task_id+"' and number='"+number+"'");

        // Returns each raw cicle value, leaving the maximum to the caller.
        Cursor c = db.rawQuery("SELECT cicle from cicles where empresa_id=? and activity_id=? and task_id=? and number=?",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id),String.valueOf(task_id),String.valueOf(number)});
        return c;
    }

    public Cursor buscarCloneMax(String id_empresa,String report_id,String task_id,String activity_id,String cicle,String number){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY MAX: ","SELECT max(clone) as clone_maximo from subreports_clone where empresa_id='"+id_empresa+"' and activity_id='"+activity_id+"' and task_id='"+task_id+"' and report_id='"+report_id+"' and option_id='"+cicle+"'");

        // Highest clone number as an int, or NULL when no clone exists yet. The argument named
        // cicle is matched against option_id.
        Cursor c = db.rawQuery("SELECT max(cast(clone as int)) as clone_maximo from subreports_clone where empresa_id=? and activity_id=? and task_id=? and report_id=? and option_id=?",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id),String.valueOf(task_id),String.valueOf(report_id),String.valueOf(cicle)});
        return c;
    }

    public Cursor buscarCloneMaxDos(String id_empresa,String report_id,String task_id,String activity_id,String cicle ){
        String[] args = new String[] {"empresa_id"};

        // Highest clone number of the report in the task across every option and cycle, NULL when
        // none exist.
        Cursor c = db.rawQuery("SELECT max(cast(clone as int))  as clone_maximo from subreports_clone where empresa_id=? and activity_id=? and task_id=? and report_id=?",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id),String.valueOf(task_id),String.valueOf(report_id)});
        return c;
    }



    /**
     * Inserts one subreport definition.
     */
    public void insertarSubreport(String subreport_id,
                                  String report_id,
                                  String name,
                                  String type,
                                  String activity_id,
                                  String empresa_id,
                                  String hidden,
                                  String cicle,
                                  String clone,
                                  String option_id,
                                  String default_value,
                                  String depending,
                                  String father,
                                  String autoassign,
                                  String client,
                                  String choose_photo){

        db.insert("subreports",null,generarSubreport(subreport_id,report_id,name,type,activity_id,
                empresa_id,hidden,cicle,clone,option_id,default_value,depending,father,autoassign,client,choose_photo));
    }

    /**
     * Maps the sixteen arguments onto subreports.
     */
    private ContentValues generarSubreport(     String subreport_id,
                                                String report_id,
                                                String name,
                                                String type,
                                                String activity_id,
                                                String empresa_id,
                                                String hidden,
                                                String cicle,
                                                String clone,
                                                String option_id,
                                                String default_value,
                                                String depending,
                                                String father,
                                                String autoassign,
                                                String client,
                                                String choose_photo){

        ContentValues valores = new ContentValues();
        valores.put("subreport_id",subreport_id);
        valores.put("report_id",report_id);
        valores.put("name",name);
        valores.put("type",type);
        valores.put("activity_id",activity_id);
        valores.put("empresa_id",empresa_id);
        valores.put("hidden",hidden);
        valores.put("cicle",cicle);
        valores.put("clone",clone);
        valores.put("option_id",option_id);
        valores.put("default_value",default_value);
        valores.put("depending",depending);
        valores.put("father",father);
        valores.put("autoassign",autoassign);
        valores.put("client",client);
        valores.put("choose_photo",choose_photo);


        return valores;
    }

    /**
     * Inserts one per-task copy of a subreport; id becomes subreport_id and task becomes task_id.
     */
    public void insertarSubreportClone(String id,String report_id,String name,String type,String activity_id,String empresa_id,String hidden,String cicle, String clone,String task,String option_id,String default_value,String depending,String father,String autoassign,String client,String number,String choose_photo){

        db.insert("subreports_clone",null,generarSubreportClone(id,report_id,name,type,activity_id, empresa_id,hidden,cicle,clone,task,option_id,default_value,depending,father,autoassign,client,number,choose_photo));
    }

    /**
     * Maps the arguments onto subreports_clone and logs the whole row.
     */
    private ContentValues generarSubreportClone(String id,String report_id,String name,String type,String activity_id,String empresa_id,String hidden,String cicle, String clone, String task,String option_id,String default_value,String depending,String father,String autoassign,String client,String number,String choose_photo){
        ContentValues valores = new ContentValues();
        valores.put("subreport_id",id);
        valores.put("report_id",report_id);
        valores.put("name",name);
        valores.put("type",type);
        valores.put("activity_id",activity_id);
        valores.put("empresa_id",empresa_id);
        valores.put("hidden",hidden);
        valores.put("cicle",cicle);
        valores.put("clone",clone);
        valores.put("task_id",task);
        valores.put("number",number);
        valores.put("option_id",option_id);
        valores.put("default_value",default_value);
        valores.put("depending",depending);
        valores.put("father",father);
        valores.put("autoassign",autoassign);
        valores.put("client",client);
        valores.put("choose_photo",choose_photo);
        Log.i("VALORESQ:",String.valueOf(valores));
        return valores;
    }


    /**
     * Inserts one report definition.
     */
    public void insertarReport(String report_id, String name,String type,String activity_id,String empresa_id,String hidden,String subreport,String subreport_cicle,String client,String default_value,String depending,String father,String autoassign,String important,String choose_photo){
        db.insert("reports",null,generarReport(report_id,name,type,activity_id,empresa_id,hidden,subreport,subreport_cicle,client,default_value,depending,father,autoassign,important,choose_photo));
    }

    /**
     * Logs name and client, then maps the arguments onto reports.
     */
    private ContentValues generarReport(String report_id,String name,String type,String activity_id,String empresa_id,String hidden,String subreport,String subreport_cicle,String client,String default_value,String depending,String father,String autoassign,String important,String choose_photo){
        Log.i("INSERTREP",name+" // "+client);
        ContentValues valores = new ContentValues();
        valores.put("report_id",report_id);
        valores.put("name",name);
        valores.put("type",type);
        valores.put("activity_id",activity_id);
        valores.put("empresa_id",empresa_id);
        valores.put("hidden",hidden);
        valores.put("subreport",subreport);
        valores.put("subreport_cicle",subreport_cicle);
        valores.put("client",client);
        valores.put("default_value",default_value);
        valores.put("depending",depending);
        valores.put("father",father);
        valores.put("autoassign",autoassign);
        valores.put("important",important);
        valores.put("choose_photo",choose_photo);

        return valores;
    }

    public Cursor dependede(String id_report){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        // Reports whose father equals the given id.
        Cursor c = db.rawQuery("SELECT _id,report_id,name,type,activity_id,empresa_id,hidden,subreport,subreport_cicle,client,default_value,depending,father from reports where father=?",new String[]{String.valueOf(id_report)});
        return c;
    }

    public Cursor dependedesubreport(String id_report){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        // Subreports whose father equals the given id.
        Cursor c = db.rawQuery("SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,cicle,clone,default_value,depending,father,client from subreports where father=?",new String[]{String.valueOf(id_report)});
        return c;
    }

    public Cursor dependedepadre(String id_report,String father){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        // Reports under the given father whose depending equals id_report, i.e. the ones tied to
        // that value.
        Cursor c = db.rawQuery("SELECT _id,report_id,name,type,activity_id,empresa_id,hidden,subreport,subreport_cicle,client,default_value,depending,father from reports where father=? and depending=?",new String[]{String.valueOf(father),String.valueOf(id_report)});
        return c;
    }

    public Cursor dependedepadresubreport(String id_report,String father){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        // Subreport version of dependedepadre.
        Cursor c = db.rawQuery("SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,cicle,clone,default_value,depending,father,client from subreports where father=? and depending=?",new String[]{String.valueOf(father),String.valueOf(id_report)});
        return c;
    }



    public Cursor buscarReport(String id_empresa, String activity_id){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        // Every report of the activity in the company, in table order.
        Cursor c = db.rawQuery("SELECT _id,report_id,name,type,activity_id,empresa_id,hidden,subreport,subreport_cicle,client,default_value,depending,father,choose_photo from reports where empresa_id=? and activity_id=?",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id)});
        return c;
    }
    public Cursor buscarNextReport(String id_empresa, String activity_id,String id){
        String[] args = new String[] {"empresa_id"};
        Log.i("MAYORES","SELECT _id,report_id,name from reports where empresa_id='"+id_empresa+"' and activity_id='"+activity_id+"' and type=6 and _id > '"+id+"' limit 1");

        // The next report of type 6 after the given _id in the activity.
        Cursor c = db.rawQuery("SELECT _id,report_id,name,type,activity_id,empresa_id,hidden,subreport,subreport_cicle,client,default_value,depending,father from reports where empresa_id=? and activity_id=? and type=6 and _id>? limit 1",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id),String.valueOf(id)});
        return c;
    }
    public Cursor buscarNextActivityTask(String id_empresa, String task_id,String id){
        String[] args = new String[] {"empresa_id"};
        Log.i("MAYORES","SELECT a.name as name,a.description as description,at._id as at_id,a.activity_id as activity_id,a.n_reports as n_reports,a.cicles as cicles,a._id as idactivity,a.code as code,a.unit as unit,at.visible as visible,at.autoassign as autoassign,at.autoassign_manual as autoassign_manual,a.cicle_default as cicle_default,a.cicle_report_id_value as cicle_report_id_value,a.cicle_name as cicle_name,a.report_validator as report_validator,a.counter_report_id as counter_report_id,a.counter_text as counter_text from activity_task at,activities a where a.activity_id=at.activity_id and at.empresa_id='"+id_empresa+"' and at.task_id='"+task_id+"' and at._id > "+id+" limit 1");

        // The next activity link of the task after the given link _id, with the same columns as
        // listActivityTask and no visible filter.
        Cursor c = db.rawQuery("SELECT a.name as name,a.description as description,at._id as at_id,a.activity_id as activity_id,a.n_reports as n_reports,a.cicles as cicles,a._id as idactivity,a.code as code,a.unit as unit,at.visible as visible,at.autoassign as autoassign,at.autoassign_manual as autoassign_manual,a.cicle_default as cicle_default,a.cicle_report_id_value as cicle_report_id_value,a.cicle_name as cicle_name,a.report_validator as report_validator,a.counter_report_id as counter_report_id,a.counter_text as counter_text from activity_task at,activities a where a.activity_id=at.activity_id and at.empresa_id=? and at.task_id=? and at._id > ? limit 1",new String[]{String.valueOf(id_empresa),String.valueOf(task_id),String.valueOf(id)});
        return c;
    }
    public Cursor buscarIdReporte(String id_empresa, String activity_id,String report_id){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        // One report row of the activity matched by report_id.
        Cursor c = db.rawQuery("SELECT _id,report_id,name,type,activity_id,empresa_id,hidden,subreport,subreport_cicle,client,default_value,depending,father from reports where empresa_id=? and activity_id=? and report_id=? limit 1",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id),String.valueOf(report_id)});
        return c;
    }
    public Cursor buscarIdActividad(String id_empresa, String activity_id,String task_id){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        // The activity_task _id of one activity in the task.
        Cursor c = db.rawQuery("SELECT _id,activity_id from activity_task where empresa_id=? and activity_id=? and task_id=? limit 1",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id),String.valueOf(task_id)});
        return c;
    }
    public Cursor buscarReportDepende(String id_empresa, String report_id){
        String[] args = new String[] {"empresa_id"};

        // Reports whose depending equals the given report id.
        Cursor c = db.rawQuery("SELECT _id,report_id,name,type,activity_id,empresa_id,hidden,subreport,subreport_cicle,client,default_value,depending from reports where empresa_id=? and depending=?",new String[]{String.valueOf(id_empresa),String.valueOf(report_id)});
        return c;
    }
    public Cursor buscarSubreportDepende(String id_empresa, String report_id){
        String[] args = new String[] {"empresa_id"};

        // Subreports whose depending equals the given id.
        Cursor c = db.rawQuery("SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,cicle,clone,default_value,depending,father,client from subreports where empresa_id=? and depending=?",new String[]{String.valueOf(id_empresa),String.valueOf(report_id)});
        return c;
    }

    public Cursor buscarReportDefault(String report_id,String empresa_id){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        // Definition of one report including default_value and autoassign, which the Default name
        // refers to.
        Cursor c = db.rawQuery("SELECT _id,report_id,name,type,activity_id,empresa_id,hidden,subreport,subreport_cicle,client,default_value,autoassign from reports where empresa_id=? and report_id=?",new String[]{String.valueOf(empresa_id),String.valueOf(report_id)});
        return c;
    }

    public Cursor buscarSubreportDefault(String subreport_id,String empresa_id){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        // default_value and autoassign of one subreport.
        Cursor c = db.rawQuery("SELECT default_value,autoassign from subreports where empresa_id=? and subreport_id=?",new String[]{String.valueOf(empresa_id),String.valueOf(subreport_id)});
        return c;
    }



    public Cursor buscarReportButton(String id_empresa, String activity_id){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        // Reports of type '6' in the activity.
        Cursor c = db.rawQuery("SELECT _id,report_id,name,type,activity_id,empresa_id,hidden,subreport,subreport_cicle,client from reports where empresa_id=? and activity_id=? and type='6'",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id)});
        return c;
    }

    public Cursor buscarSubreport(String id_empresa, String activity_id, String report_id,String cicle){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERYSUB : ","SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id from subreports where empresa_id='"+id_empresa+"' and report_id='"+report_id+"' and option_id='"+cicle+"' order by hidden asc,_id asc");

        // Subreports shown under one option of a report; the argument named cicle is matched
        // against option_id.
        Cursor c = db.rawQuery("SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,default_value,depending,father,autoassign,cicle,client,choose_photo from subreports where empresa_id=? and report_id=? and option_id=?",new String[]{String.valueOf(id_empresa),String.valueOf(report_id),String.valueOf(cicle)});
        return c;
    }

    public Cursor buscapersonarut(String rut,String team_id,String task_id,String number){
        // Assignments in the team, task and number of the person with this rut who is not yet
        // marked present (assist '' or 'false').
        Cursor c = db.rawQuery("select pt._id from person_task pt,persons p where p.person_id = pt.person_id and pt.task_id=? and pt.team_id=? and p.rut=? and pt.number=? and (assist='' or assist='false')",new String[]{String.valueOf(task_id),String.valueOf(team_id),String.valueOf(rut),String.valueOf(number)});
        return c;
    }

    /**
     * Marks one assignment present; buscapersonarut no longer returns it.
     */
    public void updateAsistio(String _id){
        ContentValues valores = new ContentValues();
        valores.put("assist","true");
        db.update("person_task",valores,"_id=?",new String[]{_id});

    }

    public Cursor buscarSubreportClone(String id_empresa, String activity_id, String report_id,String cicle){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,cicle,clone from subreports_clone where empresa_id='"+id_empresa+"' and report_id='"+report_id+"' and task_id='"+activity_id+"' and cicle='"+cicle+"' order by hidden asc,subreport_id asc");

        // Clone rows of a report in one cycle. The argument named activity_id is matched against
        // task_id.
        Cursor c = db.rawQuery("SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,cicle,clone,client from subreports_clone where empresa_id=? and report_id=? and task_id=? and cicle=? order by hidden asc,_id asc",new String[]{String.valueOf(id_empresa),String.valueOf(report_id),String.valueOf(activity_id),String.valueOf(cicle)});
        return c;
    }

    public Cursor buscarSubreportCloneOption(String id_empresa, String activity_id, String report_id,String cicle,String option,String number){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERYOPTION : ","SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,cicle,clone from subreports_clone where empresa_id='"+id_empresa+"' and report_id='"+report_id+"' and task_id='"+activity_id+"' and cicle='"+cicle+"' and option_id='"+option+"' order by hidden asc,subreport_id asc");

        // Clone rows of one option, cycle, task and number, hidden ones after visible ones (hidden
        // asc) and then in insertion order. activity_id is again matched against task_id.
        Cursor c = db.rawQuery("SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,cicle,clone,default_value,depending,father,client,number,choose_photo from subreports_clone where empresa_id=? and report_id=? and task_id=? and number=? and option_id=? and cicle=? order by hidden asc,_id asc",new String[]{String.valueOf(id_empresa),String.valueOf(report_id),String.valueOf(activity_id),String.valueOf(number),String.valueOf(option),String.valueOf(cicle)});
        return c;
    }

    public Cursor buscarCantidadSubreportCloneOption(String id_empresa, String activity_id, String report_id,String cicle,String option,String number){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERYOPTION : ","SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,cicle,clone from subreports_clone where empresa_id='"+id_empresa+"' and report_id='"+report_id+"' and task_id='"+activity_id+"' and cicle='"+cicle+"' and option_id='"+option+"' order by hidden asc,subreport_id asc");

        // Grouping by clone gives one row per distinct clone, each with the number of subreports
        // in that copy, so the row count is the number of copies.
        Cursor c = db.rawQuery("SELECT count(clone) as cantidad from subreports_clone where empresa_id=? and report_id=? and task_id=? and number=? and option_id=? and cicle=? group by clone order by hidden asc,_id asc",new String[]{String.valueOf(id_empresa),String.valueOf(report_id),String.valueOf(activity_id),String.valueOf(number),String.valueOf(option),String.valueOf(cicle)});
        return c;
    }

    public Cursor buscarSubreportCicle(String id_empresa, String activity_id, String report_id,String cicle){
        String[] args = new String[] {"empresa_id"};

        // Every subreport of the report in the company; activity and cycle are not part of the
        // filter.
        Cursor c = db.rawQuery("SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,clone,cicle,default_value,depending,father,autoassign,client,choose_photo from subreports where empresa_id=? and report_id=?",new String[]{String.valueOf(id_empresa),String.valueOf(report_id)});
        return c;
    }










    public Cursor buscarOpciones(String report_id) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        // Options that belong to the report itself (subreport_id '0'). Grouping by option_id keeps
        // one row per option even if it was stored several times, and the result is sorted by
        // name.
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where report_id=? and subreport_id='0' group by option_id order by name asc", new String[] { String.valueOf(report_id) });

        return mtCursor;
    }

    public Cursor buscarOpcionAnterior(String task_id,String number,String activity_id,String report_id,String cicle,String clone) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        // Chosen option values of the report in the task, number and cycle, across every clone.
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,activity_id,task_id,number,value from options_values where task_id=? and number=? and activity_id=? and report_id=? and cicle=?", new String[] { String.valueOf(task_id), String.valueOf(number), String.valueOf(activity_id), String.valueOf(report_id), String.valueOf(cicle) });

        return mtCursor;
    }


    public Cursor buscarOpcionAnteriorClone(String task_id,String number,String activity_id,String report_id,String cicle,String clone, String clonee) {
        String[] cols = new String[] { "empresa_id" };

        // Same as buscarOpcionAnterior narrowed to one clone.
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,activity_id,task_id,number,value from options_values where task_id=? and number=? and activity_id=? and report_id=? and cicle=? and clone=?", new String[] { String.valueOf(task_id), String.valueOf(number), String.valueOf(activity_id), String.valueOf(report_id), String.valueOf(cicle), String.valueOf(clone) });

        return mtCursor;
    }

    public Cursor buscarOpcionSola(String report_id,String option_id) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        // One report option by id; subreport_id '0' keeps subreport options out.
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where report_id=? and option_id=? and subreport_id='0' order by name asc", new String[] { String.valueOf(report_id), String.valueOf(option_id) });

        return mtCursor;
    }

    public Cursor buscarOpcionSolaSubreporte(String subreport_id,String option_id) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        // One subreport option by id; report_id '0' keeps report options out.
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where subreport_id=? and option_id=? and report_id='0' order by name asc", new String[] { String.valueOf(subreport_id), String.valueOf(option_id) });

        return mtCursor;
    }

    public Cursor buscarOpcionesDepending(String report_id,String depending) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        // Report options tied to a depending value, one per option_id.
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where report_id=? and depending=? and subreport_id='0' group by option_id order by name asc", new String[] { String.valueOf(report_id), String.valueOf(depending) });

        return mtCursor;
    }
    public Cursor buscasub(String subreport_id) {
        String[] cols = new String[] { "empresa_id" };

        // The clone flag of the subreport.
        Cursor mtCursor = db.rawQuery("SELECT clone from subreports where subreport_id=?", new String[] { String.valueOf(subreport_id) });

        return mtCursor;
    }

    public Cursor buscarOpcionesSubreportDepending(String subreport_id,String depending) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        // Subreport options tied to a depending value.
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where depending=? and subreport_id=? group by option_id order by name asc", new String[] { String.valueOf(depending), String.valueOf(subreport_id) });

        return mtCursor;
    }

    public Cursor buscarOpcionesSubreport(String subreport_id) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        // Every option of the subreport, one per option_id, by name.
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where subreport_id=? group by option_id order by name asc", new String[] { String.valueOf(subreport_id) });

        return mtCursor;
    }

    public Cursor buscarOpcionesSubreportClient(String subreport_id,String client_id) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        // Subreport options restricted to one client.
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where subreport_id=? and client_id=? group by option_id order by name asc", new String[] { String.valueOf(subreport_id), String.valueOf(client_id) });

        return mtCursor;
    }

    public Cursor buscarOpcionesClient(String report_id,String client_id) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        // Report options restricted to one client; unlike buscarOpciones it does not require
        // subreport_id '0'.
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where report_id=? and client_id=? group by option_id order by name asc", new String[] { String.valueOf(report_id), String.valueOf(client_id) });

        return mtCursor;
    }

    public Cursor buscarOpcionesClientDepending(String report_id,String client_id,String depending) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        // Report options for a client and depending value.
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where report_id=? and client_id=? and depending=? group by option_id order by name asc", new String[] { String.valueOf(report_id), String.valueOf(client_id), String.valueOf(depending) });

        return mtCursor;
    }

    public Cursor buscarOpcionesSubreportDependingClient(String subreport_id,String client_id,String depending) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("QUERY : ", "SELECT * from data where empresa_id='" +4+ "'");
        // Subreport options for a client and depending value.
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,name,depending from options where subreport_id=? and client_id=? and depending=? group by option_id order by name asc", new String[] { String.valueOf(subreport_id), String.valueOf(client_id), String.valueOf(depending) });

        return mtCursor;
    }

    public Cursor buscaat(String empresa_id,String activity_id,String task_id) {
        String[] cols = new String[] { "empresa_id" };

        // All columns of the link between the activity and the task.
        Cursor mtCursor = db.rawQuery("SELECT * from activity_task where empresa_id=? and activity_id=? and task_id=?", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id) });

        return mtCursor;
    }

    public Cursor buscaattask(String empresa_id,String task_id) {
        String[] cols = new String[] { "empresa_id" };

        // All columns of every activity link of the task.
        Cursor mtCursor = db.rawQuery("SELECT * from activity_task where empresa_id=? and task_id=?", new String[] { String.valueOf(empresa_id), String.valueOf(task_id) });

        return mtCursor;
    }
    public Cursor buscaattask_activityid(String empresa_id,String task_id,String activity_id) {
        String[] cols = new String[] { "empresa_id" };

        // The activity link with its named columns in a fixed order.
        Cursor mtCursor = db.rawQuery("SELECT _id,empresa_id,activity_id,task_id,autoassign,visible,autoassign_manual from activity_task where empresa_id=? and task_id=? and activity_id=?", new String[] { String.valueOf(empresa_id), String.valueOf(task_id), String.valueOf(activity_id) });

        return mtCursor;
    }

    /**
     * Like the other subreports_clone deletes, this one matches the number on the column number.
     */
    public void deleteSubreportCloneOption(String empresa_id,String task_id,String activity_id,String cicle,String option_id,String number){
        db.delete("subreports_clone", " empresa_id=? and task_id=? and cicle=? and number=? and option_id=?", new String[] { empresa_id,task_id,cicle,number,option_id });

    }

    /**
     * Removes one clone of a report in a cycle: its subreport copies and the values typed into
     * them.
     */
    public void deleteClone(String empresa_id,String task_id,String report_id,String cicle,String clone,String number){
        db.delete("subreports_clone", " empresa_id=? and task_id=? and cicle=? and clone=? and number=? and report_id=?", new String[] { empresa_id,task_id,cicle,clone,number,report_id });
        db.delete("subreport_values", " empresa_id=? and task_id=? and cicle=? and clone=? and number=? and report_id=?", new String[] { empresa_id,task_id,cicle,clone,number,report_id });

    }

    /**
     * Removes every clone row of the task and number except those with cicle '0'.
     */
    public void eliminaSubreportClone(String empresa_id,String task_id,String number){
        db.delete("subreports_clone", " empresa_id=? and task_id=? and number=? and cicle<>'0'", new String[] { empresa_id,task_id,number });

    }

    /**
     * Removes every clone row of the task.
     */
    public void eliminaSubreportCloneTaskId(String empresa_id,String task_id){
        db.delete("subreports_clone", " empresa_id=? and task_id=?", new String[] { empresa_id,task_id });

    }

    /**
     * Deletes one cycle row.
     */
    public void  eliminaCiclo(String activity_id,String task_id, String number, String cicle,String empresaid){
        db.delete("cicles", " activity_id=? and task_id=? and number=? and cicle=? and empresa_id=?", new String[] { activity_id,task_id,number,cicle,empresaid });
    }
    /**
     * Deletes every option of the company.
     */
    public void eliminaOption(String empresaid){
        db.delete("options", " empresa_id=?", new String[] { empresaid });

    }
    /**
     * Deletes every report of the company.
     */
    public void eliminaReport(String empresaid){
        db.delete("reports", " empresa_id=?", new String[] { empresaid });
    }
    /**
     * Removes every validation rule whose report_id is not '0', i.e. the report rules.
     */
    public void eliminaReportValidation(){
        db.delete("validation", " report_id<>'0'", new String[] {  });
    }
    /**
     * Removes every rule whose subreport_id is not '0'.
     */
    public void eliminaSubreportValidation(){
        db.delete("validation", " subreport_id<>'0'", new String[] {  });
    }
    /**
     * Removes the rules of one report.
     */
    public void eliminaReportValidationActivity(String report_id){
        db.delete("validation", " report_id=?", new String[] { String.valueOf(report_id) });
    }
    /**
     * Removes the rules of one subreport.
     */
    public void eliminaSubreportValidationActivity(String subreport_id){
        db.delete("validation", " subreport_id=?", new String[] { String.valueOf(subreport_id) });
    }
    /**
     * Deletes every subreport of the company.
     */
    public void eliminaSubreport(String empresaid){
        db.delete("subreports", " empresa_id=?", new String[] { empresaid });
    }

    public Cursor subreportesActividad(String activity_id) {
        String[] cols = new String[] { "empresa_id" };
        // Ids of the subreports of the activity, e.g. to drop their validation rules.
        Cursor mtCursor = db.rawQuery("SELECT subreport_id from subreports where activity_id=?", new String[] { String.valueOf(activity_id) });

        return mtCursor;
    }

    public Cursor reportesActividad(String activity_id) {
        String[] cols = new String[] { "empresa_id" };
        // Ids of the reports of the activity.
        Cursor mtCursor = db.rawQuery("SELECT report_id from reports where activity_id=?", new String[] { String.valueOf(activity_id) });

        return mtCursor;
    }

    /**
     * Builds a subreport value row that always starts unsent and not ready; updateReady sets ready
     * later.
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
     * Inserts one subreport value.
     */
    public void insertarSubreportValue (String value,String date,String user_id,String subreport_id,String number,String task_id,String empresa_id,String activity_id,String report_id,String cicle,String clone,String type)
    {
        db.insert("subreport_values", null, generarSubreportValue(value,date,user_id,subreport_id,number,task_id,empresa_id,activity_id,report_id,cicle,clone,type));
    }

    public Cursor buscarSubreportValue(String empresa_id,String activity_id,String task_id,String number,String subreport_id,String report_id,String cicle,String clone) {
        String[] cols = new String[] { "empresa_id" };
        Log.i("VALORESX4", "SELECT _id,value,date,user_id,report_id,number,task_id,empresa_id,activity_id,cicle,clone from subreport_values where empresa_id='" + empresa_id + "' and activity_id='" + activity_id + "' and task_id='" + task_id + "' and number='" +number+ "' and subreport_id='" +subreport_id+ "' and report_id='" +report_id+ "' and cicle='"+cicle+"' and clone='"+clone+"'");
        // The value of one subreport in one clone, cycle, task and number; an empty cursor means
        // nothing was typed yet.
        Cursor mtCursor = db.rawQuery("SELECT _id,value,date,user_id,report_id,number,task_id,empresa_id,activity_id,cicle,clone from subreport_values where empresa_id=? and activity_id=? and task_id=? and number=? and subreport_id=? and report_id=? and cicle=? and clone=?", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id), String.valueOf(number), String.valueOf(subreport_id), String.valueOf(report_id), String.valueOf(cicle), String.valueOf(clone) });

        return mtCursor;
    }

    /**
     * Inserts one report value; the ready, received and selector passed are stored as given.
     */
    public void insertarReportTask(String value,String date,String user_id,String report_id,String number,String task_id,String empresa_id,String activity_id,String cicle,String image,String ready, String received, String selector)
    {
        db.insert("reports_task", null, generarReportTask(value,date,user_id,report_id,number,task_id,empresa_id, activity_id,cicle,image,ready,received,selector));
    }

    public Cursor buscarCheckActivities(String empresa_id,String task_id,String number) {
        String[] cols = new String[] { "empresa_id" };

        // The value of the hidden switch report named 'Tarea Terminada' in this task and number.
        Cursor mtCursor = db.rawQuery("SELECT rt.value,r.name,r.hidden from reports_task rt,reports r where r.report_id = rt.report_id and rt.empresa_id=? and rt.task_id=? and rt.number=? and r.type='0' and r.hidden='1' and r.name='Tarea Terminada'", new String[] { String.valueOf(empresa_id), String.valueOf(task_id), String.valueOf(number) });

        return mtCursor;
    }

    /**
     * Writes the same row as insertarReportTask; the two builders put identical columns.
     */
    public void insertarReportTaskSelector(String value,String date,String user_id,String report_id,String number,String task_id,String empresa_id,String activity_id,String cicle,String image,String ready, String received,String selector)
    {
        db.insert("reports_task", null, generarReportTaskSelector(value,date,user_id,report_id,number,task_id,empresa_id, activity_id,cicle,image,ready,received,selector));
    }

    /**
     * Maps the arguments onto reports_task.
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
     * Same mapping as generarReportTask.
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


    public Cursor opcion (String option_id){
        String[] cols = new String[] { "empresa_id" };

        // Name of the option by option_id; several rows come back if the option was stored more
        // than once.
        Cursor mtCursor = db.rawQuery("SELECT name from options where option_id=?", new String[] { String.valueOf(option_id) });

        return mtCursor;
    }

    public Cursor buscarReportTask (String empresa_id,String activity_id,String task_id, String number, String report_id, String cicle) {
        String[] cols = new String[] { "empresa_id" };

        // The stored value of one report in a cycle, joined with reports to add the report type.
        Cursor mtCursor = db.rawQuery("SELECT rt._id as _id,rt.value as value,rt.date as date,rt.user_id as user_id,rt.report_id as report_id,rt.number as number,rt.task_id as task_id,rt.empresa_id as empresa_id,rt.activity_id as activity_id,r.type as type from reports_task rt,reports r where rt.empresa_id=? and rt.activity_id=? and rt.task_id=? and rt.number=? and rt.report_id=? and rt.cicle=? and rt.report_id=r.report_id", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id), String.valueOf(number), String.valueOf(report_id), String.valueOf(cicle) });

        return mtCursor;
    }

    public Cursor buscarReportTaskCantidad (String empresa_id,String activity_id,String task_id, String number,String cicle) {
        String[] cols = new String[] { "empresa_id" };

        // Report values of one cycle that are not empty; the row count is how many reports were
        // filled.
        Cursor mtCursor = db.rawQuery("SELECT _id,value,date,user_id,report_id,number,task_id,empresa_id,activity_id from reports_task where empresa_id=? and activity_id=? and task_id=? and number=? and cicle=? and value<>''", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id), String.valueOf(number), String.valueOf(cicle) });

        return mtCursor;
    }

    public Cursor buscarReportTaskSubreport (String empresa_id,String activity_id,String task_id, String number, String report_id, String cicle) {
        String[] cols = new String[] { "empresa_id" };

        // Subreport values under one report and cycle.
        Cursor mtCursor = db.rawQuery("SELECT _id,value,date,user_id,report_id,number,task_id,empresa_id,activity_id from subreport_values where empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and cicle=?", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id), String.valueOf(number), String.valueOf(report_id), String.valueOf(cicle) });

        return mtCursor;
    }

    public Cursor cantidadReportes (String empresa_id,String activity_id) {
        String[] cols = new String[] { "empresa_id" };

        // n_reports of the activity, returned as cantidad.
        Cursor mtCursor = db.rawQuery("SELECT n_reports as cantidad from activities where empresa_id=? and activity_id=?", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id) });

        return mtCursor;
    }

    public Cursor buscarReportTaskSubreportCount (String empresa_id,String activity_id,String task_id, String number, String report_id, String cicle) {
        String[] cols = new String[] { "empresa_id" };

        // Count of subreport values under the report and cycle. Because of group by, no matching
        // rows means an empty cursor, not a row holding 0.
        Cursor mtCursor = db.rawQuery("SELECT count(_id) as cantidad from subreport_values where empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and cicle=? group by report_id", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id), String.valueOf(number), String.valueOf(report_id), String.valueOf(cicle) });

        return mtCursor;
    }

    public Cursor buscarOptionsValues (String empresa_id,String activity_id,String task_id, String number, String report_id, String option_id, String cicle) {
        String[] cols = new String[] { "empresa_id" };

        // The value of one option in a report, cycle, task and number.
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,activity_id,task_id,number,value from options_values where empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and option_id=? and cicle=?", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id), String.valueOf(number), String.valueOf(report_id), String.valueOf(option_id), String.valueOf(cicle) });

        return mtCursor;
    }

    public Cursor buscarOptionsValuesClone (String empresa_id,String activity_id,String task_id, String number, String report_id, String option_id, String cicle, String clone) {
        String[] cols = new String[] { "empresa_id" };

        // Same as buscarOptionsValues narrowed to one clone.
        Cursor mtCursor = db.rawQuery("SELECT _id,option_id,report_id,activity_id,task_id,number,value from options_values where empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and option_id=? and cicle=? and clone=?", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id), String.valueOf(number), String.valueOf(report_id), String.valueOf(option_id), String.valueOf(cicle), String.valueOf(clone) });

        return mtCursor;
    }

    public void eliminaReportTask(String empresa_id,String activity_id,String task_id, String number){
        // Removes every report value of the activity in the task and number.
        db.delete("reports_task", " empresa_id=? and activity_id=? and task_id=? and number=?", new String[] { empresa_id,activity_id,task_id,number});
    }

    public void eliminaReportTaskSelector(String empresa_id,String activity_id,String task_id, String number,String report_id,String cicle){
        // Removes the values of one report in one cycle.
        db.delete("reports_task", " empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and cicle=?", new String[] { empresa_id,activity_id,task_id,number,report_id,cicle});
    }

    public void eliminaReportTaskNoSelector(String empresa_id,String activity_id,String task_id, String number, String cicle){
        // Removes the cycle's plain values, keeping rows that carry a selector or image flag.
        db.delete("reports_task", " empresa_id=? and activity_id=? and task_id=? and number=? and selector='' and cicle=? and image=''", new String[] { empresa_id,activity_id,task_id,number,cicle});
    }

    public void eliminaSubreportTask(String empresa_id,String activity_id,String task_id, String number, String report_id, String cicle,String clone,String type,String subreport){
        // Removes the values of one subreport of a given type in one clone.
        db.delete("subreport_values", " empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and cicle=? and clone=? and type=? and subreport_id=?", new String[] { empresa_id,activity_id,task_id,number,report_id,cicle,clone,type,subreport});
    }

    public void eliminaReportTaskCiclo(String activity_id,String task_id, String number, String cicle,String empresaid){
        // Removes every report value of one cycle.
        db.delete("reports_task", " activity_id=? and task_id=? and number=? and cicle=? and empresa_id=?", new String[] { activity_id,task_id,number,cicle,empresaid });
    }

    public void eliminaSubreportValuesClone(String empresa_id,String activity_id,String task_id, String number, String report_id, String cicle,String clone){
        // Removes the type '0' values of one clone.
        db.delete("subreport_values", " empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and cicle=? and clone=? and type='0'", new String[] { empresa_id,activity_id,task_id,number,report_id,cicle,clone});
    }

    public void eliminaSubreportValuesCloneSelector(String empresa_id,String activity_id,String task_id, String number, String report_id, String cicle,String clone,String subreport){
        // Removes the type '1' values of one subreport in a clone.
        db.delete("subreport_values", " empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and cicle=? and clone=? and type='1' and subreport_id=?", new String[] { empresa_id,activity_id,task_id,number,report_id,cicle,clone,subreport});
    }

    public void eliminaSubreportValuesCiclo(String activity_id,String task_id, String number, String cicle,String empresaid){
        // Removes every subreport value of one cycle.
        db.delete("subreport_values", " activity_id=? and task_id=? and number=? and cicle=? and empresa_id=?", new String[] { activity_id,task_id,number,cicle,empresaid });
    }

    public void eliminaSubreportValuesSelector(String empresa_id,String activity_id,String task_id, String number, String report_id, String cicle){
        // Removes the type '1' values of the report in a cycle across all clones.
        db.delete("subreport_values", " empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and cicle=? and type='1'", new String[] { empresa_id,activity_id,task_id,number,report_id,cicle});
    }

    public void eliminaSubreportValues(String empresa_id,String activity_id,String task_id, String number, String report_id, String cicle){
        // Removes the type '0' values of the report in a cycle across all clones.
        db.delete("subreport_values", " empresa_id=? and activity_id=? and task_id=? and number=? and report_id=? and cicle=? and type='0'", new String[] { empresa_id,activity_id,task_id,number,report_id,cicle});
    }

    public Cursor CountReportTask (String empresa_id,String activity_id,String task_id, String number) {

        // Counts filled report values other than 'Tarea Terminada'. With no group by there is
        // always one row; report_id and activity_id come from one of the matched rows, or are NULL
        // when the count is 0.
        Cursor mtCursor = db.rawQuery("SELECT count(rt._id) as cantidad,rt.report_id,rt.activity_id from reports_task rt,reports r where rt.report_id = r.report_id and r.name<>'Tarea Terminada' and rt.empresa_id=? and rt.activity_id=? and rt.task_id=? and rt.number=? and rt.value<>''", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id), String.valueOf(number) });

        return mtCursor;
    }

    public Cursor CountCicles (String empresa_id,String activity_id,String task_id, String number) {

        // Number of cycles of the activity in the task and number, always in a single row.
        Cursor mtCursor = db.rawQuery("SELECT count(_id) as cantidad from cicles where empresa_id=? and activity_id=? and task_id=? and number=?", new String[] { String.valueOf(empresa_id), String.valueOf(activity_id), String.valueOf(task_id), String.valueOf(number) });

        return mtCursor;
    }

    public Cursor TaskInfoReady (String empresaid){

        // Pending task_info entries except those with value 'photo'; TaskInfoReadyPhoto returns
        // exactly the rest.
        Cursor mtCursor = db.rawQuery("select _id,empresa_id,task_id,number,key,value,latitude,longitude,date from task_info where empresa_id=? and received='false' and value <> 'photo' and ready='true'", new String[] { String.valueOf(empresaid) });

        return mtCursor;
    }

    public Cursor NumbersInSystem (String empresaid,String taskid){

        // The 'final_status' entries of the task not yet sent.
        Cursor mtCursor = db.rawQuery("select _id,empresa_id,task_id,number,key,value,latitude,longitude,date from task_info where empresa_id=? and task_id=? and key='final_status' and received='false'", new String[] { String.valueOf(empresaid), String.valueOf(taskid) });

        return mtCursor;
    }

    public Cursor HistorialesEnSistema (String empresaid,String taskid){

        // Every queued payload of the task, with all its flags.
        Cursor mtCursor = db.rawQuery("select c._id,c.jsondata,c.task_id,c.number,c.fecha,c.hora,c.status,c.attached,c.checked,c.received,c.title from readyjson c where c.task_id=?", new String[] { String.valueOf(taskid) });

        return mtCursor;
    }

    public Cursor NumbersInSystemRecepted (String empresaid,String taskid){

        // The 'final_status' entries of the task, sent or not.
        Cursor mtCursor = db.rawQuery("select _id,empresa_id,task_id,number,key,value,latitude,longitude,date from task_info where empresa_id=? and task_id=? and key='final_status'", new String[] { String.valueOf(empresaid), String.valueOf(taskid) });

        return mtCursor;
    }

    public Cursor TaskInfoReadyPhoto (String empresaid){
        // Pending task_info entries whose value is 'photo'.
        Cursor mtCursor = db.rawQuery("select _id,empresa_id,task_id,number,key,value,latitude,longitude,date from task_info where empresa_id=? and received='false' and value='photo' and ready='true'", new String[] { String.valueOf(empresaid) });
        return mtCursor;
    }

    public Cursor PositionReady (String empresaid){

        // Unsent positions of the company; positions have no ready flag.
        Cursor mtCursor = db.rawQuery("select _id,latitude,longitude,status,number,task_id,date from positions where empresa_id=? and received='false'", new String[] { String.valueOf(empresaid) });

        return mtCursor;
    }



    public Cursor ReportReady(String e_id) {
        // Pending report values of the company.
        return db.rawQuery("select _id,value,date,report_id,number,task_id,empresa_id,activity_id,cicle " +
                "from reports_task where empresa_id=? and received='false' and ready='true'",
                new String[] {String.valueOf(e_id)});
    }

    public Cursor ReportImageReady(String e_id) {
        // Pending report values flagged image='1'.
        return db.rawQuery("select _id,value,date,report_id,number,task_id,empresa_id,activity_id,cicle " +
                "from reports_task where empresa_id=? and received='false' and ready='true' and image='1'",
                new String[] {String.valueOf(e_id)});
    }

    /**
     * Sets status of one cycle identified by task, number, cycle, company and activity.
     */
    public void updateCicle(String t_id,String n,String cicle,String e_id,String status,String activity_id){
        ContentValues cv = new ContentValues();
        cv.put("status",status);
        String id ="task_id=? and number=? and cicle=? and empresa_id=? and activity_id=?";
        String[] args = new String[] {t_id,n,cicle,e_id,activity_id};
        db.update("cicles", cv, id, args);
    }

    /**
     * The argument named activity_id is matched against number, so nimages changes on the cycle of
     * that task, number and company in any activity.
     */
    public void updateCicleNimages(String t_id,String activity_id,String cicle,String e_id,String nimages){
        ContentValues cv = new ContentValues();
        cv.put("nimages",nimages);
        String id ="task_id=? and number=? and cicle=? and empresa_id=?";
        String[] args = new String[] {t_id,activity_id,cicle,e_id};
        db.update("cicles", cv, id, args);
    }

    /**
     * Turns an autoassigned link into a normal visible one, so eliminaAT_taskid can then remove it
     * like any other.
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

    /**
     * The argument named cicle is matched against number, so attached changes on every cycle of
     * that task and number.
     */
    public void updateAttached(String t_id,String cicle,String status){
        ContentValues cv = new ContentValues();
        cv.put("attached",status);
        String  where     = " task_id=? and number=?";
        String[] selectionArgs = new String[] {t_id,cicle};
        db.update("cicles",cv,where,selectionArgs);
    }


    /**
     * Marks one position sent.
     */
    public void updatePositionReceived(String id){
        ContentValues cv = new ContentValues();
        cv.put("received","true");
        String  where     = " _id=?";
        String[] selectionArgs = new String[] {id};
        db.update("positions",cv,where,selectionArgs);
    }

    /**
     * Marks one task_info row sent by _id.
     */
    public void updatePhotoReceived(String id){
        ContentValues cv = new ContentValues();
        cv.put("received","true");
        String  where     = " _id=?";
        String[] selectionArgs = new String[] {id};
        db.update("task_info",cv,where,selectionArgs);
    }

    /**
     * Same update as updatePhotoReceived.
     */
    public void updateInfoReceived(String id){
        ContentValues cv = new ContentValues();
        cv.put("received","true");
        String  where     = " _id=?";
        String[] selectionArgs = new String[] {id};
        db.update("task_info",cv,where,selectionArgs);
    }

    /**
     * Marks one image sent by _id.
     */
    public void updateImagesReceived(String id){
        ContentValues cv = new ContentValues();
        cv.put("received","true");
        String  where     = " _id=?";
        String[] selectionArgs = new String[] {id};
        db.update("images",cv,where,selectionArgs);
    }

    public Cursor imagesFromTask(String eid ,String t_id){
        // Paths of every image of the task in the company.
        return db.rawQuery("select url,url_complete from images where empresa_id=? and " +
                "task_id=?",new String[] {String.valueOf(eid),String.valueOf(t_id)});
    }

    public Cursor existeactividad(String e_id,String activity_id){
        // The activity row and its version, to tell whether it is stored and whether it needs a
        // refresh.
        return db.rawQuery("select _id,version from activities where empresa_id=? and activity_id=?",
                new String[] {String.valueOf(e_id),String.valueOf(activity_id)});
    }

    public Cursor buscaactivity(String e_id, String task_id) {

        // Activity links of the task with the activity's delete_when_finished flag.
        return db.rawQuery("select at._id,at.empresa_id,at.activity_id,at.task_id,a.delete_when_finished from activity_task at,activities a where at.empresa_id=? and at.task_id=? and at.activity_id = a.activity_id",
                new String[] {String.valueOf(e_id),String.valueOf(task_id)});
    }
    public Cursor buscaactivityVersion(String activity_id) {
        // Version of the activity.
        return db.rawQuery("select version from activities where activity_id = ?",new String[] {String.valueOf(activity_id)});
    }

    public Cursor existeActividadEnUso(String e_id,String task_id,String activity_id){
        // Links of the activity in other tasks that are not ended, so a non-empty cursor means the
        // activity is still in use elsewhere.
        return db.rawQuery("select a._id,a.empresa_id,a.activity_id,a.task_id from activity_task a,info i where a.task_id=i.task_id and i.ended='false' and a.empresa_id=? and a.activity_id=? and a.task_id<>?",
                new String[] {String.valueOf(e_id),String.valueOf(activity_id),String.valueOf(task_id)});
    }

    public Cursor buscaactivitycomentary(String activity_id) {
        // Name of the activity, at most one row.
        return db.rawQuery("select name from activities where activity_id=? limit 1", new String[] {String.valueOf(activity_id)});
    }


    /*
    * se busca si ya esta el registro para no duplicarlo en la tabla */
    public Cursor buscavalores(String e_id, String t_id, String number, String activity_id) {
        // At most one report value of the activity in the task and number.
        return db.rawQuery("select _id,empresa_id,activity_id,task_id from reports_task where empresa_id=? and task_id=? and number=? and activity_id=? limit 1",
                new String[] {String.valueOf(e_id),String.valueOf(t_id),String.valueOf(number),String.valueOf(activity_id)});
    }

    public Cursor getComentary(String e_id, String task_id, String number) {
        // Logs the query text with the values quoted; the executed query binds them.
        Log.i("comentario:", "select value,_id from task_info where empresa_id='"+e_id+"' and task_id='"+task_id+"' and number='"+number+"' and key='comentary'");
        // Value and _id of the 'comentary' entry of the task and number.
        return db.rawQuery("select value,_id from task_info where empresa_id=? and task_id=? and number=? and key='comentary'",
                new String[] {String.valueOf(e_id),String.valueOf(task_id),String.valueOf(number)});
    }


    /**
     * Marks everything captured for the task and number as ready to send. positions is skipped
     * because it has no ready column.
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
        // images_report and images_subreport have no empresa_id column, so they are matched on
        // task and number only.
        db.update("images_report",cv," task_id=? and number=? ",new String[] {task_id,number});
        db.update("images_subreport",cv," task_id=? and number=? ",new String[] {task_id,number});
    }

    /**
     * Same as updateReady across every number of the task; images_subreport is not updated here.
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
     * Moves every row of the old task_id to the new one in all 23 tables that have a task_id
     * column. An exception part way leaves the earlier tables renamed.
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
     * Deletes rows of the task whose received equals the argument in the ten tables that have that
     * column. activity_cicle_default and task_check have no received column, so all their rows for
     * the task go.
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

    public Cursor finalstatus(String e_id, String task_id, String number){
        // Counts 'Tarea Terminada' values equal to 'switch_true' in the task and number; one row
        // always comes back, holding 0 when the switch is off or missing.
        return db.rawQuery("select count(rt._id) from reports_task rt,reports r where r.report_id = rt.report_id and r.name = 'Tarea Terminada' and rt.value='switch_true' and rt.empresa_id=? and rt.task_id=? and rt.number=?",
                new String[] {String.valueOf(e_id),String.valueOf(task_id),String.valueOf(number)});
    }

    public Cursor PositionReadyTaskNumber(String task_id, String n,String empresa_id) {
        // Unsent positions of one task and number in the company.
        return db.rawQuery("select _id,latitude,longitude,status,number,task_id,date from positions where empresa_id=? and " +
                "task_id=? and number=? and received='false'",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor PositionReadyTaskNumberJson(String task_id, String n) {
        // Unsent positions of a task and number in any company, with received and empresa_id
        // included.
        return db.rawQuery("select _id,latitude,longitude,status,number,task_id,date,received,empresa_id from positions where task_id=? and " +
                "number=? and received ='false'",new String[] {String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor TaskInfoReadyTaskNumberJson(String task_id, String n) {
        // Pending non-photo task_info entries of a task and number, with the flags included.
        return db.rawQuery("select _id,empresa_id,task_id,number,key,value,latitude,longitude,date,received,ready from task_info where value <> 'photo' and task_id=? and " +
                "number=? and received ='false' and ready='true'",new String[] {String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor ReportReadyTaskNumberJson(String task_id, String n) {
        // Pending report values of the task and number with every column, selector and image among
        // them.
        return db.rawQuery("select _id,value,date,report_id,number,task_id,empresa_id,activity_id,cicle,image,user_id,ready,received,selector from reports_task where task_id=? and " +
                "number=? and received ='false' and ready='true'",new String[] {String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor TaskCommentsReadyTaskNumberJson(String task_id, String n) {
        // Pending comments of the task and number.
        return db.rawQuery("select _id,empresa_id,task_id,number,activity_id,value,datetime,latitud,longitud,ready,received from comentaries where task_id=? and " +
                "number=? and received ='false' and ready='true'",new String[] {String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor OptionsReadyTaskNumberJson(String task_id, String n) {
        // Pending option values of the task and number, clone included.
        return db.rawQuery("select _id,option_id,report_id,activity_id,task_id,number,date,value,cicle,empresa_id,ready,received,clone from options_values where task_id=? and " +
                "number=? and received ='false' and ready='true'",new String[] {String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor SubreportValuesReadyTaskNumberJson(String task_id, String n) {
        // Pending subreport values of the task and number, type included.
        return db.rawQuery("select _id,value,date,user_id,subreport_id,report_id,number,task_id,empresa_id,activity_id,received,ready,cicle,clone,type from subreport_values where task_id=? and " +
                "number=? and received ='false' and ready='true'",new String[] {String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor ATReadyTaskNumberJson(String task_id, String n) {
        // Pending autoassign log rows of the task and number, manual included.
        return db.rawQuery("select _id,activity_id,task_id,number,datetime,empresa_id,ready,received,manual from at_autoassign where task_id=? and " +
                "number=? and received ='false' and ready='true'",new String[] {String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor CiclesReadyTaskNumberJson(String task_id, String n) {
        // Pending cycles of the task and number, attached included.
        return db.rawQuery("select _id,activity_id,task_id,number,cicle,empresa_id,fecha,hora,status,nimages,attached,ready,received from cicles where task_id=? and " +
                "number=? and received ='false' and ready='true'",new String[] {String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor PersonsTaskReadyTaskNumberJson(String task_id, String n) {
        // Pending person assignments of the task and number.
        return db.rawQuery("select _id,person_task_id,task_id,number,person_id,skill_id,team_id,assist,value,empresa_id,ready,received from person_task where task_id=? and " +
                "number=? and received ='false' and ready='true'",new String[] {String.valueOf(task_id),String.valueOf(n)});

    }

    public Cursor ImageReportTaskidNumber(String task_id,String number){
        // Every report image of the task and number, sent or not.
        return db.rawQuery("select _id,task_id,number,value,report_id,cicle,activity_id,date,ready,received,allow_delete,url from images_report where task_id=? and number=?",
                new String[] {String.valueOf(task_id),String.valueOf(number)});
    }
    public Cursor ImageSubreportTaskidNumber(String task_id,String number){
        // Every subreport image of the task and number.
        return db.rawQuery("select _id,task_id,number,value,subreport_id,cicle,activity_id,date,ready,received,clone,allow_delete,url from images_subreport where task_id=? and number=?",
                new String[] {String.valueOf(task_id),String.valueOf(number)});
    }
    public Cursor ImageTaskidNumber(String task_id,String number){
        // Every image of the task and number with all columns.
        return db.rawQuery("select _id,empresa_id,task_id,number,url,owner,datetime,latitud,longitud,tipo,cargo,activity_id,value,ready,received,person_id,team_id,allow_delete,locations,url_complete from images where task_id=? and number=?",
                new String[] {String.valueOf(task_id),String.valueOf(number)});
    }

    public Cursor SubreportCloneTaskNumberJson(String task_id,String number){
        // All columns of the clone rows of the task and number.
        return db.rawQuery("select * from subreports_clone where task_id=? and number=?",
                new String[] {String.valueOf(task_id),String.valueOf(number)});
    }

    public Cursor buscaReadyJsonTaskNumber(String t_id,String n){
        // Payloads of the task and number including subreportsclone, but without information.
        return db.rawQuery("SELECT _id,task_id,number,jsondata,status,ready,received,attached,hora,fecha,checked,title,subreportsclone from readyjson where task_id=? and number=?",
                new String[] {String.valueOf(t_id),String.valueOf(n)});
    }




    /*FUNCIONES PARA MANDAR LOS REPORTES COMPLETOS*/
    public Cursor PositionReadyTaskId(String task_id, String empresa_id) {
        // Unsent positions of every number of the task in the company.
        return db.rawQuery("select _id,latitude,longitude,status,number,task_id,date from positions where empresa_id=? and " +
                "task_id=? and received='false'",new String[] {String.valueOf(empresa_id),String.valueOf(task_id)});

    }
    public Cursor TaskInfoReadyTaskNumber(String task_id, String n,String empresa_id) {
        // Pending non-photo entries of one task and number in the company.
        return db.rawQuery("select _id,empresa_id,task_id,number,key,value,latitude,longitude,date from task_info where empresa_id=? and received='false' and value <> 'photo' and ready='true' and task_id=? and number=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id),String.valueOf(n)});
    }
    public Cursor TaskInfoReadyTaskId(String task_id,String empresa_id) {
        // Pending non-photo entries of the task across numbers.
        return db.rawQuery("select _id,empresa_id,task_id,number,key,value,latitude,longitude,date from task_info where empresa_id=? and received='false' and value <> 'photo' and ready='true' and task_id=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id)});
    }
    public Cursor ReportReadyTaskNumber(String task_id, String n,String empresa_id) {
        // Pending report values of one task and number.
        return db.rawQuery("select _id,value,date,report_id,number,task_id,empresa_id,activity_id,cicle from reports_task where empresa_id=? and " +
                "task_id=? and number=? and received='false' and ready='true'",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor ReportReadyTaskId(String task_id, String empresa_id) {
        // Pending report values of the task across numbers.
        return db.rawQuery("select _id,value,date,report_id,number,task_id,empresa_id,activity_id,cicle from reports_task where empresa_id=? and " +
                "task_id=? and received='false' and ready='true'",new String[] {String.valueOf(empresa_id),String.valueOf(task_id)});

    }
    public Cursor TaskInfoReadyPhotoTaskNumber(String task_id, String n,String empresa_id) {
        // Pending photo entries of one task and number.
        return db.rawQuery("select _id,empresa_id,task_id,number,key,value,latitude,longitude,date from task_info where empresa_id=? and received='false' and value='photo' and ready='true' and task_id=? and number=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor TaskInfoReadyPhotoTaskId(String task_id,String empresa_id) {
        // Pending photo entries of the task across numbers.
        return db.rawQuery("select _id,empresa_id,task_id,number,key,value,latitude,longitude,date from task_info where empresa_id=? and received='false' and value='photo' and ready='true' and task_id=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id)});

    }
    public Cursor OptionsReadyTaskNumber(String task_id, String n,String empresa_id) {
        // Pending option values of one task and number.
        return db.rawQuery("select _id,option_id,report_id,activity_id,task_id,number,date,value,cicle from options_values where empresa_id=? and received='false' and ready='true' and task_id=? and number=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor OptionsReadyTaskId(String task_id,String empresa_id) {
        // Pending option values of the task across numbers.
        return db.rawQuery("select _id,option_id,report_id,activity_id,task_id,number,date,value,cicle from options_values where empresa_id=? and received='false' and ready='true' and task_id=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id)});

    }

    public Cursor SubreportValuesReadyTaskNumber(String task_id, String n,String empresa_id) {
        // Pending subreport values of one task and number.
        return db.rawQuery("select _id,value,date,user_id,subreport_id,report_id,number,task_id,empresa_id,activity_id,received,ready,cicle,clone from subreport_values where empresa_id=? and received='false' and ready='true' and task_id=? and number=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor SubreportValuesReadyTaskId(String task_id,String empresa_id) {
        // Pending subreport values of the task across numbers.
        return db.rawQuery("select _id,value,date,user_id,subreport_id,report_id,number,task_id,empresa_id,activity_id,received,ready,cicle,clone from subreport_values where empresa_id=? and received='false' and ready='true' and task_id=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id)});

    }
    public Cursor PersonTaskReadyTaskNumber(String task_id, String n,String empresa_id) {
        // Pending person assignments of one task and number.
        return db.rawQuery("select _id,person_task_id,task_id,number,person_id,skill_id,team_id,assist,value,empresa_id,received,ready from person_task where empresa_id=? and received='false' and ready='true' and task_id=? and number=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id),String.valueOf(n)});

    }
    public Cursor PersonTaskReadyTaskId(String task_id,String empresa_id) {
        // Pending person assignments of the task across numbers.
        return db.rawQuery("select _id,person_task_id,task_id,number,person_id,skill_id,team_id,assist,value,empresa_id,received,ready from person_task where empresa_id=? and received='false' and ready='true' and task_id=?",
                new String[] {String.valueOf(empresa_id),String.valueOf(task_id)});

    }


    public Cursor subreportimages(){
        // Id, task and file name of every subreport image, so each url can be rebuilt with
        // updateURLSubreport.
        return db.rawQuery("select _id,task_id,value from images_subreport",null);
    }
    public Cursor reportimages(){
        // Same listing for report images.
        return db.rawQuery("select _id,task_id,value from images_report",null);
    }
    public Cursor images(){
        // Same listing for images, returning url_complete instead of value.
        return db.rawQuery("select _id,task_id,url_complete from images",null);
    }

    /**
     * Replaces url of one subreport image.
     */
    public void updateURLSubreport(String id,String url){
        ContentValues cv = new ContentValues();
        cv.put("url",url);
        String  where     = " _id=?";
        String[] selectionArgs = new String[] {id};
        db.update("images_subreport",cv,where,selectionArgs);
    }
    /**
     * Replaces url of one report image.
     */
    public void updateURLReport(String id,String url){
        ContentValues cv = new ContentValues();
        cv.put("url",url);
        String  where     = " _id=?";
        String[] selectionArgs = new String[] {id};
        db.update("images_report",cv,where,selectionArgs);
    }
    /**
     * Replaces url_complete of one image; url keeps its value.
     */
    public void updateURLImage(String id,String url){
        ContentValues cv = new ContentValues();
        cv.put("url_complete",url);
        String  where     = " _id=?";
        String[] selectionArgs = new String[] {id};
        db.update("images",cv,where,selectionArgs);
    }

    public Cursor getIdImageDraw(String task_id,String number,String url,String drawing){
        // The _id of an image matched by task, number, url and tipo.
        return db.rawQuery("select _id from images where task_id=? and number=? and url=? and tipo=?",
                new String[] {String.valueOf(task_id),String.valueOf(number),String.valueOf(url),String.valueOf(drawing)});
    }
    public Cursor getIdImageReport(String task_id,String number,String url){
        // The _id of a report image matched by its derived url.
        return db.rawQuery("select _id from images_report where task_id=? and number=? and url=?",
                new String[] {String.valueOf(task_id),String.valueOf(number),String.valueOf(url)});
    }
    public Cursor getIdImageSubreport(String task_id,String number,String url){
        // The _id of a subreport image matched by its derived url.
        return db.rawQuery("select _id from images_subreport where task_id=? and number=? and url=?",
                new String[] {String.valueOf(task_id),String.valueOf(number),String.valueOf(url)});
    }

    /**
     * Chooses the table from tipo: 'draw', 'photo' and 'geo' go to images, 'report' to
     * images_report, 'subreport' to images_subreport. Any other tipo updates nothing, and a null
     * tipo throws NullPointerException.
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

    public Cursor ImagesForDelete(){
        // Sent, ready images whose allow_delete is '0'; the path comes from url_complete.
        return db.rawQuery("select _id,url_complete from images where received='true' and ready='true' and allow_delete='0'",null);
    }
    public Cursor SubreportImagesForDelete(){
        // Same filter for subreport images; the path comes from url.
        return db.rawQuery("select _id,url from images_subreport where received='true' and ready='true' and allow_delete='0'",null);
    }
    public Cursor ReportImagesForDelete(){
        // Same filter for report images.
        return db.rawQuery("select _id,url from images_report where received='true' and ready='true' and allow_delete='0'",null);
    }

    /**
     * Deletes one images row by _id.
     */
    public void deleteimagenotfound(String id){
        db.delete("images"," _id=?",new String[] {id});
    }

    /**
     * Deletes one subreport image row by _id.
     */
    public void deleteimagesubreportnotfound(String id){
        db.delete("images_subreport"," _id=?",new String[] {id});
    }

    /**
     * Deletes one report image row by _id.
     */
    public void deleteimagereportnotfound(String id){
        db.delete("images_report"," _id=?",new String[] {id});
    }

}
