package com.brisatec.eskuad.utilidad;

/**
 * Holds the table names, column names and one-column ALTER TABLE statements of the local database.
 * The strings are the names stored in databases already on devices, so changing one stops existing
 * rows from being found. Each ALTER adds a column that did not exist before, and SQLite rejects
 * adding a column that already exists. So each statement may run only once per database, and only
 * after its table has been created. Columns added this way hold NULL in rows that already existed,
 * unless the statement gives a default, so code reading them must accept null.
 */
public class DataBaseManager {


    /**
     * The ALTER statements below spell their table names literally rather than building them from
     * these constants. Renaming a table here leaves those statements pointing at the old name, for
     * example TABLE_COMENTARIES_ADD_READY still names comentaries.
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

    public static final String  TABLE_GROUP_LOCAL = "local_group";
    /**
     * The TABLE_AT_ADD_* statements further down alter this activity_task table.
     */
    public static final String  TABLE_AT = "activity_task";
    public static final String  TABLE_CICLES = "cicles";
    /**
     * at_autoassign and the auto_assign table on the next constant are two separate tables.
     * TABLE_AT_AUTOASSIGN_* columns and ALTERs belong to at_autoassign. TABLE_AUTOMATIC_ASSIGN_*
     * columns belong to auto_assign.
     */
    public static final String  TABLE_AT_AUTOASSIGN = "at_autoassign";

    public static final String TABLE_AUTOMATIC_ASSIGN = "auto_assign";

    //tablas para subreportes.
    public static final String TABLE_SUBREPORT = "subreports";
    /**
     * Its columns are the TABLE_SUBDEF_* names further down.
     */
    public static final String TABLE_SUBDEF = "subreport_default";

    //tabla info
    public static final String  TABLE_INFO_VERSION_ADD = "ALTER TABLE info ADD COLUMN version string;";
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

    public static final String TABLE_COMENTARIES_ADD_READY = "ALTER TABLE comentaries ADD COLUMN ready string;";
    public static final String TABLE_COMENTARIES_ADD_RECEIVED = "ALTER TABLE comentaries ADD COLUMN received string;";





    public static final String TABLE_IMAGES_TASK_ID = "task_id";
    public static final String TABLE_IMAGES_EMPRESA_ID = "empresa_id";
    public static final String TABLE_IMAGES_RECEIVED = "received";
    public static final String TABLE_IMAGES_ACTIVITY_ID = "activity_id";
    public static final String TABLE_IMAGES_READY = "ready";
    public static final String TABLE_IMAGES_TYPE = "tipo";
    public static final String TABLE_IMAGES_OWNER = "owner";


    /**
     * Despite its name, this constant maps to the column url. The full address is kept in
     * url_complete (TABLE_IMAGES_URL), which TABLE_IMAGE_ADD_URL adds.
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

    public static final String TABLE_IMAGE_ADD_URL = "ALTER TABLE images ADD COLUMN url_complete string;";
    public static final String TABLE_IMAGES_ADD_ACTIVITY_ID = "ALTER TABLE images ADD COLUMN activity_id string;";
    public static final String TABLE_IMAGES_ADD_READY = "ALTER TABLE images ADD COLUMN ready string;";
    public static final String TABLE_IMAGES_ADD_VALUE = "ALTER TABLE images ADD COLUMN value string;";
    public static final String TABLE_IMAGES_ADD_RECEIVED = "ALTER TABLE images ADD COLUMN received string;";
    /**
     * Declared as json and explicitly nullable. Rows that existed before this column was added
     * read as NULL here.
     */
    public static final String TABLE_IMAGES_ADD_LOCATIONS = "ALTER TABLE images ADD COLUMN locations json null;";
    public static final String TABLE_IMAGES_ADD_PERSON_ID = "ALTER TABLE images ADD COLUMN person_id string;";
    public static final String TABLE_IMAGES_ADD_CARGO = "ALTER TABLE images ADD COLUMN cargo string;";
    public static final String TABLE_IMAGES_ADD_TEAM_ID = "ALTER TABLE images ADD COLUMN team_id string;";
    /**
     * The default '0' means rows already in images read allow_delete as '0' after the upgrade, not
     * NULL. TABLE_IMAGES_DELETE names this same column.
     */
    public static final String TABLE_IMAGES_ADD_DELETE = "ALTER TABLE images ADD COLUMN allow_delete string default '0';";
    //tabla reports

    public static final String TABLE_REPORT_ADD_FATHER = "ALTER TABLE reports ADD COLUMN father string;";
    public static final String TABLE_REPORT_DEFAULT_VALUE = "ALTER TABLE reports ADD COLUMN default_value string;";
    public static final String TABLE_REPORT_SUBREPORT_ADD = "ALTER TABLE reports ADD COLUMN subreport string;";
    public static final String TABLE_REPORT_HIDDEN_ADD = "ALTER TABLE reports ADD COLUMN hidden string;";
    /**
     * Alters images_report, not reports, despite sitting among the reports statements.
     * TABLE_REPORTIMAGE_DELETE names the column it adds, and existing rows get '0'.
     */
    public static final String TABLE_REPORTSIMAGE_ADD_DELETE = "ALTER TABLE images_report ADD COLUMN allow_delete string default '0';";
    public static final String TABLE_REPORTS_ADD_AUTOASSIGN = "ALTER TABLE reports ADD COLUMN autoassign string;";
    /**
     * The column added to reports is named client. The info and options tables use client_id for
     * their matching column.
     */
    public static final String TABLE_REPORTS_CLIENTID_ADD = "ALTER TABLE reports ADD COLUMN client string;";
    public static final String TABLE_REPORTTASK_CICLE_ADD = "ALTER TABLE reports_task ADD COLUMN cicle string;";
    public static final String TABLE_REPORTTASK_IMAGE_ADD = "ALTER TABLE reports_task ADD COLUMN image string;";
    /**
     * The column this adds to reports_task is named hidden, the same name TABLE_REPORT_HIDDEN_ADD
     * adds to reports.
     */
    public static final String TABLE_REPORTTASK_SELECTOR_ADD = "ALTER TABLE reports_task ADD COLUMN hidden string;";
    public static final String TABLE_REPORTS_ADD_IMPORTANT = "ALTER TABLE reports ADD COLUMN important string;";
    /**
     * With the default '0', existing report rows read choose_photo as '0' rather than NULL.
     */
    public static final String TABLE_REPORTS_ADD_CHOOSE_PHOTO = "ALTER TABLE reports ADD COLUMN choose_photo string default '0';";


    public static final String TABLE_SUBDEF_ID = "_id";
    public static final String TABLE_SUBDEF_TASK_ID = "task_id";
    public static final String TABLE_SUBDEF_SUBREPORT_ID = "subreport_id";
    public static final String TABLE_SUBDEF_VALUE = "value";


    //tabla panel
    public static final String TABLE_PANELDATA_ID = "_id";
    public static final String TABLE_PANELDATA_KEY = "panel_key";
    public static final String TABLE_PANELDATA_JSON = "panel_json";
    public static final String TABLE_PANELDATA_VERSION = "panel_version";

    //tabla readyjson
    public static final String TABLE_READYJSON_ID = "_id";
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

    public static final String TABLE_READYJSON_ADD_SUBREPORTCLONE = "ALTER TABLE readyjson ADD COLUMN subreportsclone json;";
    /**
     * Adds a column named info. This is a different column from information, which
     * TABLE_READYJSON_INFO names.
     */
    public static final String TABLE_READYJSON_ADD_INFO = "ALTER TABLE readyjson ADD COLUMN info JSON;";


    //tabla images_report
    public static final String TABLE_REPORTIMAGE_ID = "_id";
    public static final String TABLE_REPORTIMAGE_NUMBER = "number";
    public static final String TABLE_REPORTIMAGE_TASK_ID = "task_id";
    public static final String TABLE_REPORTIMAGE_ACTIVITY_ID = "activity_id";
    public static final String TABLE_REPORTIMAGE_RECEIVED = "received";
    public static final String TABLE_REPORTIMAGE_VALUE = "value";
    /**
     * This table keeps its timestamp in a column named date, while comentaries, images and
     * at_autoassign use datetime.
     */
    public static final String TABLE_REPORTIMAGE_DATE = "date";
    public static final String TABLE_REPORTIMAGE_REPORT_ID = "report_id";
    public static final String TABLE_REPORTIMAGE_READY = "ready";
    public static final String TABLE_REPORTIMAGE_DELETE = "allow_delete";

    public static final String TABLE_REPORTIMAGE_CICLE = "cicle";

    public static final String TABLE_IMAGE_REPORT_ADD_URL = "ALTER TABLE images_report ADD COLUMN url string;";
    /**
     * Targets images_subreport, not images_report. It is a separate statement from
     * TABLE_IMAGE_REPORT_ADD_URL even though both add a column named url.
     */
    public static final String TABLE_IMAGE_SUBREPORT_ADD_URL = "ALTER TABLE images_subreport ADD COLUMN url string;";


    /**
     * Names the url column that TABLE_IMAGE_REPORT_ADD_URL adds to images_report. Rows from before
     * that statement hold NULL here.
     */
    public static final String TABLE_REPORTIMAGE_URL = "url";

    //tabla skills
    public static final String TABLE_SKILLS_ID = "_id";
    public static final String TABLE_SKILLS_SKILL_ID = "skill_id";
    public static final String TABLE_SKILLS_NAME = "name";
    public static final String TABLE_SKILLS_CODE = "code";
    public static final String TABLE_SKILLS_DESCRIPTION = "description";
    public static final String TABLE_SKILLS_EMPRESA_ID = "empresa_id";
    public static final String TABLE_SKILLS_STATUS = "status";

    public static final String TABLE_SKILLS_ADD_EMPRESA_ID = "ALTER TABLE skills ADD COLUMN empresa_id string;";

    //tabla personas
    public static final String TABLE_PERSONS_ID = "_id";
    public static final String TABLE_PERSONS_PERSON_ID = "person_id";
    public static final String TABLE_PERSONS_NAME = "name";
    public static final String TABLE_PERSONS_LAST_NAME = "last_name";
    public static final String TABLE_PERSONS_RUT = "rut";
    public static final String TABLE_PERSONS_EMAIL = "email";
    public static final String TABLE_PERSONS_PHONE = "phone";
    public static final String TABLE_PERSONS_EMPRESA_ID = "empresa_id";
    public static final String TABLE_PERSONS_CODE = "code";
    public static final String TABLE_PERSONS_STATUS = "status";

    public static final String TABLE_PERSONS_ADD_EMPRESA_ID = "ALTER TABLE persons ADD COLUMN empresa_id string;";


    //tabla person_skill
    public static final String TABLE_PSKILLS_ID = "_id";
    public static final String TABLE_PSKILLS_PERSON_ID = "person_id";
    public static final String TABLE_PSKILLS_SKILL_ID = "skill_id";
    /**
     * The person_skill_id column is separate from the table's own _id key.
     */
    public static final String TABLE_PSKILLS_PSKILL_ID = "person_skill_id";
    public static final String TABLE_PSKILLS_EMPRESA_ID = "empresa_id";
    public static final String TABLE_PSKILLS_DISTRIBUTION = "distribution";

    public static final String TABLE_PSKILLS_ADD_EMPRESA_ID = "ALTER TABLE person_skill ADD COLUMN empresa_id string;";



    //tabla person_task
    public static final String TABLE_PTASKS_ID = "_id";
    public static final String TABLE_PTASKS_TASK_ID = "task_id";
    public static final String TABLE_PTASKS_PERSON_ID = "person_id";
    public static final String TABLE_PTASKS_NUMBER = "number";
    public static final String TABLE_PTASKS_SKILL_ID = "skill_id";
    public static final String TABLE_PTASKS_VALUE = "value";
    public static final String TABLE_PTASKS_TEAM_ID = "team_id";
    /**
     * Despite the TTASK in its name, this maps to person_task_id.
     */
    public static final String TABLE_PTASKS_TTASK_ID = "person_task_id";
    public static final String TABLE_PTASKS_EMPRESA_ID = "empresa_id";
    public static final String TABLE_PTASKS_RECEIVED = "received";
    public static final String TABLE_PTASKS_READY = "ready";
    public static final String TABLE_PTASKS_ASSIST = "assist";

    public static final String TABLE_PTASKS_ADD_EMPRESA_ID = "ALTER TABLE person_task ADD COLUMN empresa_id string;";
    public static final String TABLE_PTASKS_ADD_RECEIVED_ID = "ALTER TABLE person_task ADD COLUMN received string;";
    public static final String TABLE_PTASKS_ADD_READY_ID = "ALTER TABLE person_task ADD COLUMN ready string;";

    //tabla person_team
    public static final String TABLE_PTEAMS_ID = "_id";
    public static final String TABLE_PTEAMS_PERSON_ID = "person_id";
    public static final String TABLE_PTEAMS_TEAM_ID = "team_id";
    public static final String TABLE_PTEAMS_PTEAM_ID = "person_team_id";
    public static final String TABLE_PTEAMS_EMPRESA_ID = "empresa_id";
    /**
     * This is a column name (addnew), not an ALTER statement, unlike the other *_ADD_* constants.
     */
    public static final String TABLE_PTEAMS_ADD = "addnew";
    public static final String TABLE_PTEAMS_ACTIVE = "active";
    public static final String TABLE_PTEAMS_DESCRIPTION = "description";


    public static final String TABLE_PTEAMS_ADD_EMPRESA_ID = "ALTER TABLE person_team ADD COLUMN empresa_id string;";
    /**
     * The column added here, active, is the one TABLE_PTEAMS_ACTIVE names.
     */
    public static final String TABLE_PTEAM_ADD_ACTIVE = "ALTER TABLE person_team ADD COLUMN active string;";

    //tabla notifications
    public static final String TABLE_NOTI_ID = "_id";
    /**
     * A column of notifications whose name is the same string as the info table name in
     * TABLE_INFO. A query mixing both needs to qualify the column by table.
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

    public static final String TABLE_ACD_ID = "_id";
    public static final String TABLE_ACD_TASK_ID = "task_id";
    public static final String TABLE_ACD_EMPRESA_ID = "empresa_id";
    public static final String TABLE_ACD_ACTIVITY_ID = "activity_id";
    public static final String TABLE_ACD_NUMBER = "number";
    public static final String TABLE_ACD_QUANTITY = "quantity";
    public static final String TABLE_ACD_QUANTITY_LIMIT = "quantity_limit";

    /**
     * These three statements add visible, autoassign and autoassign_manual to activity_task. They
     * must run only after that table exists.
     */
    public static final String TABLE_AT_ADD_VISIBLE = "ALTER TABLE activity_task ADD COLUMN visible string;";
    public static final String TABLE_AT_ADD_AUTOASSIGN = "ALTER TABLE activity_task ADD COLUMN autoassign string;";
    public static final String TABLE_AT_ADD_AUTOASSIGN_MANUAL = "ALTER TABLE activity_task ADD COLUMN autoassign_manual string;";

    public static final String TABLE_AUTOMATIC_ASSIGN_ID = "_id";
    public static final String TABLE_AUTOMATIC_ASSIGN_EMPRESA_ID = "empresa_id";
    public static final String TABLE_AUTOMATIC_ASSIGN_ACTIVITY_ID = "activity_id";
    public static final String TABLE_AUTOMATIC_ASSIGN_REPORT_ID = "report_id";
    public static final String TABLE_AUTOMATIC_ASSIGN_SUBREPORT_ID = "subreport_id";
    public static final String TABLE_AUTOMATIC_ASSIGN_FLAG = "flag";

    //tabla autoassign
    public static final String TABLE_AT_AUTOASSIGN_ID = "_id";
    public static final String TABLE_AT_AUTOASSIGN_TASK_ID = "task_id";
    public static final String TABLE_AT_AUTOASSIGN_ACTIVITY_ID = "activity_id";
    public static final String TABLE_AT_AUTOASSIGN_EMPRESA_ID = "empresa_id";
    public static final String TABLE_AT_AUTOASSIGN_NUMBER = "number";
    public static final String TABLE_AT_AUTOASSIGN_DATETIME = "datetime";
    public static final String TABLE_AT_AUTOASSIGN_MANUAL = "manual";
    public static final String TABLE_AT_AUTOASSIGN_READY = "ready";
    public static final String TABLE_AT_AUTOASSIGN_RECEIVED = "received";

    /**
     * Adds manual, ready and received, named by TABLE_AT_AUTOASSIGN_MANUAL, _READY and _RECEIVED.
     * Rows created before these statements hold NULL in them.
     */
    public static final String TABLE_AT_AUTOASSIGN_ADD_MANUAL = "ALTER TABLE at_autoassign ADD COLUMN manual string;";
    public static final String TABLE_AT_AUTOASSIGN_ADD_READY = "ALTER TABLE at_autoassign ADD COLUMN ready string;";
    public static final String TABLE_AT_AUTOASSIGN_ADD_RECEIVED = "ALTER TABLE at_autoassign ADD COLUMN received string;";

    public static final String TABLE_CICLES_FECHA_ADD = "ALTER TABLE cicles ADD COLUMN fecha string;";
    public static final String TABLE_CICLES_HORA_ADD = "ALTER TABLE cicles ADD COLUMN hora string;";
    public static final String TABLE_CICLES_ADD_ATTACHED = "ALTER TABLE cicles ADD COLUMN attached string;";
    /**
     * The column added is named nimages, even though the constant says NDATA.
     */
    public static final String TABLE_CICLES_ADD_NDATA = "ALTER TABLE cicles ADD COLUMN nimages string;";
    public static final String TABLE_CICLES_STATUS_ADD = "ALTER TABLE cicles ADD COLUMN status string;";

    /**
     * Targets subreports_clone. The readyjson column subreportsclone, added by
     * TABLE_READYJSON_ADD_SUBREPORTCLONE, is a different name.
     */
    public static final String TABLE_SUBREPORTCLONE_ADD_DEPENDING = "ALTER TABLE subreports_clone ADD COLUMN depending string;";
    public static final String TABLE_OPTIONS_ADD_DEPENDING = "ALTER TABLE options ADD COLUMN depending string;";
    public static final String TABLE_OPTIONS_EMPRESA_ID_ADD = "ALTER TABLE options ADD COLUMN empresa_id string;";
    public static final String TABLE_OPTIONS_SUBREPORTID_ADD = "ALTER TABLE options ADD COLUMN subreport_id string;";
    public static final String TABLE_OPTIONS_CLIENTID_ADD = "ALTER TABLE options ADD COLUMN client_id string;";
    /**
     * These two add cicle and clone to options_values, not to options.
     */
    public static final String TABLE_OPTIONS_VALUES_CICLE_ADD = "ALTER TABLE options_values ADD COLUMN cicle string;";
    public static final String TABLE_OPTIONS_VALUES_CLONE_ADD = "ALTER TABLE options_values ADD COLUMN clone string;";

}
