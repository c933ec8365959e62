package com.brisatec.eskuad.utilidad;

/**
 * Holds the local SQLite schema as CREATE TABLE strings, plus the column names that code uses to
 * read and write those tables. A CREATE string only affects a table that gets created from it.
 * Changing one here leaves an existing table in an existing database file as it was. No table
 * declares a foreign key or any unique column besides _id. Deleting a row in one table therefore
 * never removes the matching rows in the others, and the schema does not stop duplicates.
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
     * The values of the INFO_ constants must match the column names in CREATE_TABLE_INFO exactly.
     * A mismatch only shows up at runtime, as an unknown-column error. _id is the local
     * AUTOINCREMENT row key and is separate from task_id. SQLite never hands out the _id of a
     * deleted row again.
     */
    public static final String INFO_ID = "_id";
    /**
     * Every column from task_id through received is declared not null. An insert that leaves any
     * of them out fails for the whole row. Nothing makes task_id unique, so a lookup by task_id
     * can return more than one row.
     */
    public static final String INFO_TASK_ID = "task_id";
    public static final String INFO_CLIENT_NAME = "client_name";
    public static final String INFO_LAST_NAME = "last_name";
    public static final String INFO_DIRECTION = "direction";
    public static final String INFO_REFERENCE = "reference";
    public static final String INFO_CONTACT = "contact";
    public static final String INFO_RUT = "rut";
    /**
     * These are listed in a different order than in CREATE_TABLE_INFO. Columns are reached by
     * name, so the order of the constants has no effect.
     */
    public static final String INFO_SUBSECTOR = "subsector";
    public static final String INFO_SECTOR = "sector";
    public static final String INFO_DATE = "date";
    public static final String INFO_HOUR = "hour";
    public static final String INFO_EMPRESA_ID = "empresa_id";
    public static final String INFO_USER_ID = "user_id";
    public static final String INFO_NUMBER = "number";
    public static final String INFO_STATUS = "status";
    public static final String INFO_RECEIVED = "received";
    /**
     * From watched onward the columns are declared null. A row may lack them, and readers must
     * handle a missing value.
     */
    public static final String INFO_WATCHED = "watched";
    public static final String INFO_PAUSED = "paused";
    public static final String INFO_ENDED = "ended";
    public static final String INFO_OWN = "own";
    /**
     * Here version may be null, while the version column in activities is not null. Code that
     * reads both cannot treat them alike.
     */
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
     * This is the only table-name constant in the class. Its value must stay equal to the name
     * spelled inline in CREATE_TABLE_ACD, or queries that use it will name a table that was never
     * created. Every other table is named only inside its CREATE string.
     */
    public static final String TABLE_ACD = "activity_cicle_default";
    /**
     * The REPORT_ constants belong to the reports table. Every column except choose_photo is not
     * null, so an insert must supply all the others.
     */
    public static final String REPORT_ID="_id";
    public static final String REPORT_REPORT_ID="report_id";
    public static final String REPORT_NAME="name";
    public static final String REPORT_TYPE="type";
    public static final String REPORT_ACTIVITY_ID="activity_id";
    public static final String REPORT_EMPRESA_ID="empresa_id";
    public static final String REPORT_HIDDEN="hidden";
    /**
     * The value is "client", not "client_id", even though the constant name ends in ID. The info
     * and options tables use "client_id" instead, so constants from those tables cannot stand in
     * here.
     */
    public static final String REPORT_CLIENT_ID="client";
    public static final String REPORT_SUBREPORT="subreport";
    public static final String REPORT_SUBREPORT_CICLE="subreport_cicle";
    public static final String REPORT_DEFAULT_VALUE="default_value";
    public static final String REPORT_DEPENDING="depending";
    public static final String REPORT_FATHER="father";
    public static final String REPORT_AUTOASSIGN="autoassign";
    public static final String REPORT_IMPORTANT="important";
    /**
     * choose_photo is the only nullable column in reports, subreports and subreports_clone alike.
     */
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
     * The SUBREPORT_ constants belong to the subreports table. Every column but choose_photo is
     * not null, including clone, option_id and client, so each insert must give them a value.
     */
    public static final String SUBREPORT_ID="_id";
    public static final String SUBREPORT_SUBREPORT_ID="subreport_id";
    public static final String SUBREPORT_REPORT_ID="report_id";
    public static final String SUBREPORT_NAME="name";
    public static final String SUBREPORT_TYPE="type";
    public static final String SUBREPORT_ACTIVITY_ID="activity_id";
    public static final String SUBREPORT_EMPRESA_ID="empresa_id";
    public static final String SUBREPORT_HIDDEN="hidden";
    /**
     * The constant is named ISCICLE, but the column is "cicle". Queries use the value, not the
     * constant's name.
     */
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
     * The subreports_clone table repeats the subreports columns and adds task_id and number. These
     * constants are separate from the SUBREPORT_ group. Renaming a column in one of the two tables
     * must only change that table's group.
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
    /**
     * task_id and number exist only in the clone table. subreports has neither column, so a filter
     * on them must not be run against subreports.
     */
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
     * The REPORTTASK_ constants belong to reports_task. Every column there is not null, image and
     * selector included, so an insert must supply a non-null value for each.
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
    /**
     * ready and received are text columns, not integers. A value stored as 1 comes back as the
     * text "1".
     */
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
     * The SUBREPORT_VALUES_ constants belong to subreport_values. All columns are not null,
     * including clone, cicle and type, so an insert missing any of them fails.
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
     * The ACTIVITY_ constants belong to activities. Only assign_from_app may be null. Every other
     * column must be given on insert, the validator and counter columns included.
     */
    public static final String ACTIVITY_ID="_id";
    public static final String ACTIVITY_ACTIVITY_ID="activity_id";
    public static final String ACTIVITY_NAME="name";
    public static final String ACTIVITY_CODE="code";
    public static final String ACTIVITY_UNIT="unit";
    public static final String ACTIVITY_DESCRIPTION="description";
    public static final String ACTIVITY_STATUS="status";
    public static final String ACTIVITY_EMPRESA_ID="empresa_id";
    /**
     * n_reports and cicles are stored as text. Arithmetic on them needs parsing first, and sorting
     * on them in SQL puts "10" before "9".
     */
    public static final String ACTIVITY_NREPORTS="n_reports";
    public static final String ACTIVITY_CICLES="cicles";
    /**
     * In this table version is not null, unlike version in info.
     */
    public static final String ACTIVITY_VERSION="version";
    public static final String ACTIVITY_CICLE_NAME="cicle_name";
    /**
     * The value is "cicle_report_id_value". It must match CREATE_TABLE_ACTIVITY character for
     * character, like every other constant here.
     */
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
     * The POSITION_ constants belong to positions, where every column is not null. Coordinates are
     * text, so a range test in SQL compares characters. For example, "10.5" < "9.2" holds as text,
     * even though 10.5 > 9.2 as numbers.
     */
    public static final String POSITION_ID="_id";
    public static final String POSITION_EMPRESA_ID="empresa_id";
    public static final String POSITION_TASK_ID="task_id";
    /**
     * The images and comentaries tables spell these columns "longitud" and "latitud". These
     * constants match positions and task_info, but not those two tables.
     */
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
     * The AT_ constants belong to activity_task. All of its columns are not null, so visible and
     * both autoassign columns need a value on every insert.
     */
    public static final String AT_ID="_id";
    public static final String AT_EMPRESA_ID="empresa_id";
    public static final String AT_ACTIVITY_ID="activity_id";
    public static final String AT_TASK_ID="task_id";
    /**
     * autoassign and autoassign_manual are separate columns. Writing one does not change the
     * other.
     */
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
     * The CICLES_ constants belong to cicles, where every column is not null. status, attached and
     * nimages must therefore be supplied along with the ids.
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
    /**
     * The date and time are kept in two separate text columns, fecha and hora. Ordering by fecha
     * alone does not order rows within the same day.
     */
    public static final String CICLES_FECHA="fecha";
    public static final String CICLES_HORA="hora";
    public static final String CICLES_ATTACHED="attached";
    /**
     * The constant is named NDATA, but the column is "nimages". Queries use the value.
     */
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
     * The DATA_ constants belong to the data table. Nothing in its schema makes a key unique, per
     * empresa_id or at all, so the same key can be inserted twice. A lookup by key may then return
     * several rows, and an update by key changes all of them.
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
     * The OPTIONS_ constants belong to options, where every column is not null. OPTIONS_OPTIONS_ID
     * holds the singular "option_id", the same as the column in CREATE_TABLE_OPTIONS.
     */
    public static final String OPTIONS_ID="_id";
    public static final String OPTIONS_OPTIONS_ID="option_id";
    public static final String OPTIONS_REPORT_ID="report_id";
    public static final String OPTIONS_NAME="name";
    public static final String OPTIONS_EMPRESA_ID="empresa_id";
    /**
     * Here the column is "client_id", while reports and subreports call theirs "client". A join
     * across them has to name each side separately.
     */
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
     * The OPTIONS_VALUES_ constants belong to options_values. Every column is not null, cicle and
     * clone included. OPTIONS_VALUES_OPTIONS_ID also holds "option_id".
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
    /**
     * cicle and clone are text here, as they are in subreport_values. A match between the two
     * tables compares the stored strings.
     */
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
}
