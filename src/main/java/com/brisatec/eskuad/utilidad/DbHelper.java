/*
 * Creates and migrates the app's local SQLite database, a single file holding dozens of tables
 * whose columns are nearly all text. SQLiteOpenHelper picks the path when the file is first opened
 * through getWritableDatabase or getReadableDatabase, and runs it inside one transaction. A file
 * with no schema goes through onCreate; a file whose stored version is below DB_SCHEME_VERSION
 * goes through onUpgrade. onCreate builds the whole current schema in one pass. onUpgrade replays
 * version-guarded steps that create later tables and add later columns with ALTER TABLE, and it
 * never drops a table or copies rows. The two paths share no SQL, so a schema change has to be
 * written into both, and execSkippingExisting lets a single statement in a step fail without
 * ending that step.
 */
package com.brisatec.eskuad.utilidad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Callers reach the database through the inherited getWritableDatabase and getReadableDatabase.
 * These open the file on first use and return the same open database on later calls until close
 * runs. onDowngrade is not overridden, so the helper's default applies when a file reports a
 * version above DB_SCHEME_VERSION, and the open then fails with an exception instead of touching
 * the schema.
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * Resolved inside the app's databases directory. Changing it makes the helper build a new
     * empty file through onCreate instead of upgrading the existing one, whose data stays behind
     * under the old name.
     */
    private static final String DB_NAME = "eskuad.sqlite";
    /**
     * Written to the file's user_version when onCreate or onUpgrade commits. Raising it to 77, for
     * example, makes the next open call onUpgrade with oldVersion 76. Only a new step guarded by
     * oldVersion < 77 would then do any work, because every existing guard is false for 76.
     */
    private static final int DB_SCHEME_VERSION = 76;

    /**
     * The null argument selects the default cursor factory. The constructor opens nothing, so a
     * bad schema statement only shows up as an exception from the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_SCHEME_VERSION);
    }

    /**
     * Closes the database this helper opened when the runtime finalizes the helper. When, or
     * whether, that happens is left to the garbage collector, so code that needs the file closed
     * at a known point has to call close itself. An exception thrown by close skips
     * super.finalize.
     */
    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    /**
     * Catches every SQLiteException, whatever its cause. An ALTER on a table that does not exist
     * is therefore passed over just like one naming an existing column, and the calling step goes
     * on with its next statement. The fixed log message carries no exception details, so the log
     * does not show which statement failed. Exceptions of any other type are not caught here and
     * leave onUpgrade.
     */
    private static void execSkippingExisting(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLiteException e) {
            Log.i("ADD COLUMN", " exists");
        }
    }

    /**
     * Runs only for a file whose stored version is 0, inside the helper's transaction. There is no
     * try/catch, so a failing create throws out of the open call, the transaction rolls back and
     * the version stays 0; the next open then starts onCreate again on an empty file. No table
     * declares a foreign key or any unique constraint beyond _id, so the order of the creates does
     * not matter and the schema itself never refuses a duplicate row.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("CREANDO DATABASE", "SI");
        // Key/value rows scoped by empresa_id. With no unique constraint on key, writing the same
        // key twice leaves two rows, so code that wants one value per key has to update or delete
        // the older row itself.
        String createData = "create table data (_id integer primary key autoincrement," +
                "empresa_id text not null," +
                "key text not null," +
                "value text not null);";
        db.execSQL(createData);

        // The sixteen columns from task_id through received are NOT NULL and must be supplied on
        // every insert, or the insert fails with a constraint error. The columns from watched
        // onward are nullable and may be left out. Several of the nullable ones, such as version,
        // client_id, has_teams and temp_task, are what the steps in onUpgrade add to older files.
        String createInfo = "create table info (_id integer primary key autoincrement," +
                "task_id text not null," +
                "client_name text not null," +
                "last_name text not null," +
                "direction text not null," +
                "reference text not null," +
                "contact text not null," +
                "rut text not null," +
                "sector text not null," +
                "subsector text not null," +
                "date text not null," +
                "hour text not null," +
                "empresa_id text not null," +
                "user_id text not null," +
                "number text not null," +
                "status text not null," +
                "received text not null," +
                "watched text null," +
                "paused text null," +
                "ended text null," +
                "own text null," +
                "version text null," +
                "client_id text null," +
                "bucle text null," +
                "code text null," +
                "asignedby text null," +
                "last_status text null," +
                "photo_limit text null," +
                "signature_limit text null," +
                "has_teams text null," +
                "favorite text null," +
                "discard text null," +
                "allow_delete text null," +
                "is_deleted text null," +
                "subsector_id text null," +
                "temp_task text null);";
        db.execSQL(createInfo);

        // Every column except assign_from_app is NOT NULL, so an insert has to supply version,
        // cicle_name, delete_when_finished and the rest or be refused. Older files get version,
        // the cicle columns, delete_when_finished and assign_from_app from the steps for 26, 54,
        // 57 and 65.
        String createActivities = "create table activities (_id integer primary key autoincrement," +
                "activity_id text not null," +
                "name text not null," +
                "code text not null," +
                "unit text not null," +
                "description text not null," +
                "status text not null," +
                "empresa_id text not null," +
                "n_reports text not null," +
                "cicles text not null," +
                "version text not null," +
                "cicle_name text not null," +
                "cicle_report_id_value text not null," +
                "cicle_default text not null," +
                "delete_when_finished text not null," +
                "report_validator text not null," +
                "counter_report_id text not null," +
                "counter_text text not null," +
                "assign_from_app text null);";
        db.execSQL(createActivities);

        // Joins an activity_id to a task_id within one empresa_id. Nothing stops the same pair
        // from being stored twice, so code that expects one row per pair has to check before
        // inserting. autoassign, visible and autoassign_manual are required here; older files
        // receive them in the steps for 40 and 42.
        String createActivityTask = "create table activity_task (_id integer primary key autoincrement," +
                "empresa_id text not null," +
                "activity_id text not null," +
                "task_id text not null," +
                "autoassign text not null," +
                "visible text not null," +
                "autoassign_manual text not null);";
        db.execSQL(createActivityTask);

        // choose_photo is the only nullable column. hidden, subreport, client, father, autoassign,
        // important and the rest are NOT NULL and must be given on insert. Older files receive
        // these one step at a time, from hidden at version 2 up to choose_photo at 71.
        String createReports = "create table reports (_id integer primary key autoincrement," +
                "report_id text not null," +
                "name text not null," +
                "type text not null," +
                "activity_id text not null," +
                "empresa_id text not null," +
                "hidden text not null," +
                "subreport text not null," +
                "subreport_cicle text not null," +
                "client text not null," +
                "default_value text not null," +
                "depending text not null," +
                "father text not null," +
                "autoassign text not null," +
                "important text not null," +
                "choose_photo text null);";
        db.execSQL(createReports);

        // Every column is NOT NULL. cicle and image are the columns that the steps for 13 and 63
        // add to reports_task in older files.
        String createReportsTask = "create table reports_task (_id integer primary key autoincrement," +
                "value text not null," +
                "date text not null," +
                "user_id text not null," +
                "report_id text not null," +
                "number text not null," +
                "task_id text not null," +
                "empresa_id text not null," +
                "activity_id text not null," +
                "received text not null," +
                "ready text not null," +
                "selector text not null," +
                "image text not null," +
                "cicle text not null);";
        db.execSQL(createReportsTask);

        // longitude and latitude are text columns, so comparing or ordering them in SQL without a
        // cast compares strings. Under that rule "10.5" sorts before "9.2", although its value is
        // larger.
        String createPositions = "create table positions (_id integer primary key autoincrement," +
                "empresa_id text not null," +
                "task_id text not null," +
                "longitude text not null," +
                "latitude text not null," +
                "status text not null," +
                "received text not null," +
                "number text not null," +
                "date text not null);";
        db.execSQL(createPositions);

        // Like data, it stores key/value pairs, here per task_id and number, with a position and a
        // date on each row. Nothing stops two rows from having the same task_id, number and key.
        String createTaskInfo = "create table task_info (_id integer primary key autoincrement," +
                "empresa_id text not null," +
                "task_id text not null," +
                "number text not null," +
                "key text not null," +
                "value text not null," +
                "latitude text not null," +
                "longitude text not null," +
                "date text not null," +
                "received text not null," +
                "ready text not null);";
        db.execSQL(createTaskInfo);

        // This definition is repeated word for word in the step for version 3 of onUpgrade.
        // Changing one copy leaves the other as it was. A file that already ran that step never
        // sees either copy again, so a new column also needs its own ALTER step.
        String createOptions = "create table options (_id integer primary key autoincrement," +
                "option_id text not null," +
                "report_id text not null," +
                "name text not null," +
                "empresa_id text not null," +
                "client_id text not null," +
                "subreport_id text not null," +
                "depending text not null);";
        db.execSQL(createOptions);

        // Identical to the create in the step for version 5, which already includes cicle and
        // clone. A file that gets options_values from that step therefore hits duplicate-column
        // errors at the options_values ALTERs of the steps for 13 and 20.
        String createOptionsValues = "create table options_values (_id integer primary key autoincrement," +
                "option_id text not null," +
                "report_id text not null," +
                "activity_id text not null," +
                "task_id text not null," +
                "number text not null," +
                "date text not null," +
                "value text not null," +
                "empresa_id text not null," +
                "received text not null," +
                "ready text not null," +
                "cicle text not null," +
                "clone text not null);";
        db.execSQL(createOptionsValues);

        // Same text as the create in the step for version 7. choose_photo is the only nullable
        // column, and an insert that leaves out any other column is refused.
        String createSubreports = "create table subreports (_id integer primary key autoincrement," +
                "subreport_id text not null," +
                "report_id text not null," +
                "name text not null," +
                "type text not null," +
                "activity_id text not null," +
                "empresa_id text not null," +
                "hidden text not null," +
                "cicle text not null," +
                "clone text not null," +
                "option_id text not null," +
                "default_value text not null," +
                "depending text not null," +
                "father text not null," +
                "autoassign text not null," +
                "client text not null," +
                "choose_photo text null);";
        db.execSQL(createSubreports);

        // All columns besides _id are NOT NULL. The create in the step for version 11 is the same
        // text, so cicle, clone and type already exist in a file that ran it. The subreport_values
        // ALTERs of the steps for 13, 14 and 21 meet duplicate columns there.
        String createSubreportsValues = "create table subreport_values (_id integer primary key autoincrement," +
                "value text not null," +
                "date text not null," +
                "user_id text not null," +
                "subreport_id text not null," +
                "report_id text not null," +
                "number text not null," +
                "task_id text not null," +
                "empresa_id text not null," +
                "activity_id text not null," +
                "received text not null," +
                "ready text not null," +
                "cicle text not null," +
                "clone text not null," +
                "type text not null);";
        db.execSQL(createSubreportsValues);

        // Every column is required, including fecha, hora, status, attached and nimages. Older
        // files receive those columns through the steps for 38, 47 and 53, unless they created
        // cicles in the step for 12, where all of them are already present.
        String createCicles = "create table cicles (_id integer primary key autoincrement," +
                "activity_id text not null," +
                "task_id text not null," +
                "number text not null," +
                "cicle text not null," +
                "empresa_id text not null," +
                "ready text not null," +
                "received text not null," +
                "fecha text not null," +
                "hora text not null," +
                "status text not null," +
                "attached text not null," +
                "nimages text not null);";
        db.execSQL(createCicles);

        // Holds every subreports column plus task_id and number. No foreign key is declared, so a
        // row is tied to its subreports row only by an equal subreport_id, and deleting from
        // subreports leaves rows here untouched.
        String createSubreportsClone = "create table subreports_clone (_id integer primary key autoincrement," +
                "subreport_id text not null," +
                "report_id text not null," +
                "name text not null," +
                "type text not null," +
                "activity_id text not null," +
                "empresa_id text not null," +
                "hidden text not null," +
                "cicle text not null," +
                "clone text not null," +
                "task_id text not null," +
                "number text not null," +
                "option_id text not null," +
                "default_value text not null," +
                "depending text not null," +
                "father text not null," +
                "autoassign text not null," +
                "client text not null," +
                "choose_photo text null);";
        db.execSQL(createSubreportsClone);

        // The only table with integer data columns. Text written into them that reads as a whole
        // number, such as "42", is stored as the integer 42, while the same id in the text columns
        // of other tables stays the string "42".
        String taskCheck = "create table task_check (_id integer primary key autoincrement," +
                "empresa_id integer not null," +
                "task_id integer not null," +
                "number integer not null," +
                "checked integer not null);";
        db.execSQL(taskCheck);

        // allow_delete, locations and url_complete are the nullable columns. locations is declared
        // json, which SQLite treats with NUMERIC affinity; a JSON document does not read as a
        // number, so it is kept unchanged as text.
        String images = "create table images (_id integer primary key autoincrement," +
                "empresa_id text not null," +
                "task_id text not null," +
                "number text not null," +
                "url text not null," +
                "owner text not null," +
                "datetime text not null," +
                "latitud text not null," +
                "longitud text not null," +
                "tipo text not null," +
                "cargo text not null," +
                "activity_id text not null," +
                "value text not null," +
                "ready text not null," +
                "received text not null," +
                "person_id text not null," +
                "team_id text not null," +
                "allow_delete text null," +
                "locations json null," +
                "url_complete text null);";
        db.execSQL(images);

        // Each row carries its own latitud, longitud, datetime, ready and received values, all NOT
        // NULL. An insert without a position is therefore refused rather than stored with gaps.
        String comentaries = "create table comentaries (_id integer primary key autoincrement," +
                "empresa_id text not null," +
                "task_id text not null," +
                "number text not null," +
                "activity_id text not null," +
                "value text not null," +
                "datetime text not null," +
                "latitud text not null," +
                "longitud text not null," +
                "ready text not null," +
                "received text not null);";
        db.execSQL(comentaries);

        // Rows pair a report_id with a subreport_id and a flag, per activity_id and empresa_id.
        // The step for version 40 creates the same definition for older files.
        String autoassign = "create table auto_assign (_id integer primary key autoincrement," +
                "report_id text not null," +
                "subreport_id text not null," +
                "flag text not null," +
                "activity_id text not null," +
                "empresa_id text not null);";
        db.execSQL(autoassign);

        // Same definition as in the step for version 41, which already includes ready, received
        // and manual. The at_autoassign ALTERs of the steps for 43 and 44 therefore meet duplicate
        // columns in a file that ran that step.
        String atautoassign = "create table at_autoassign (_id integer primary key autoincrement," +
                "activity_id text not null," +
                "task_id text not null," +
                "number text not null," +
                "datetime text not null," +
                "empresa_id text not null," +
                "ready text not null," +
                "received text not null," +
                "manual text not null);";
        db.execSQL(atautoassign);

        // From teams through person_task, the tables match those created by the step for version
        // 48. Ids such as team_id and person_id are text, and with no foreign keys nothing checks
        // that a team_id in person_team or task_team names a row in teams.
        String teams = "create table teams (_id integer primary key autoincrement," +
                "team_id text not null," +
                "name text not null," +
                "description text not null," +
                "code text not null," +
                "status text not null," +
                "empresa_id text not null);";
        db.execSQL(teams);

        // Every column, rut, email and phone included, is NOT NULL, so each insert has to give all
        // of them a value.
        String persons = "create table persons (_id integer primary key autoincrement," +
                "person_id text not null," +
                "name text not null," +
                "last_name text not null," +
                "rut text not null," +
                "code text not null," +
                "email text not null," +
                "phone text not null," +
                "status text not null," +
                "empresa_id text not null);";
        db.execSQL(persons);

        // Same columns as teams, in a different order, keyed by skill_id instead of team_id.
        String skills = "create table skills (_id integer primary key autoincrement," +
                "skill_id text not null," +
                "name text not null," +
                "code text not null," +
                "description text not null," +
                "status text not null," +
                "empresa_id text not null);";
        db.execSQL(skills);

        // Links a person_id to a skill_id and stores a distribution value as text for each link.
        String person_skill = "create table person_skill (_id integer primary key autoincrement," +
                "person_skill_id text not null," +
                "person_id text not null," +
                "skill_id text not null," +
                "distribution text not null," +
                "empresa_id text not null);";
        db.execSQL(person_skill);

        // active is NOT NULL here. Files that got person_team from the step for 48 already have
        // it, so the ALTER in the step for 51 hits a duplicate column there.
        String person_team = "create table person_team (_id integer primary key autoincrement," +
                "person_team_id text not null," +
                "person_id text not null," +
                "team_id text not null," +
                "description text not null," +
                "addnew text not null," +
                "empresa_id text not null," +
                "active text not null);";
        db.execSQL(person_team);

        String team_skill = "create table team_skill (_id integer primary key autoincrement," +
                "team_skill_id text not null," +
                "team_id text not null," +
                "skill_id text not null," +
                "empresa_id text not null);";
        db.execSQL(team_skill);

        // A plain link table, like team_skill: its own text id, the two ids it joins and
        // empresa_id.
        String task_team = "create table task_team (_id integer primary key autoincrement," +
                "task_team_id text not null," +
                "task_id text not null," +
                "team_id text not null," +
                "empresa_id text not null);";
        db.execSQL(task_team);

        // empresa_id, received and ready are already here and in the matching create of the step
        // for 48. These are the columns that the step for 49 later tries to add.
        String person_task = "create table person_task (_id integer primary key autoincrement," +
                "person_task_id text not null," +
                "task_id text not null," +
                "number text not null," +
                "person_id text not null," +
                "skill_id text not null," +
                "team_id text not null," +
                "assist text not null," +
                "value text not null," +
                "ready text not null," +
                "received text not null," +
                "empresa_id text not null);";
        db.execSQL(person_task);

        // quantity and quantity_limit are text, so comparing them in SQL without a cast compares
        // strings. Compared that way, "10" is less than "9".
        String activity_cicle_default = "create table activity_cicle_default (_id integer primary key autoincrement," +
                "task_id text not null," +
                "number text not null," +
                "activity_id text not null," +
                "quantity text not null," +
                "quantity_limit text not null," +
                "empresa_id text not null);";
        db.execSQL(activity_cicle_default);

        // Unlike most tables it has no empresa_id column, so rows are told apart only by task_id
        // and subreport_id.
        String subreport_default = "create table subreport_default (_id integer primary key autoincrement," +
                "task_id text not null," +
                "subreport_id text not null," +
                "value text not null);";
        db.execSQL(subreport_default);

        // min and max are text. Compared as strings, "100" comes before "20".
        String validation = "create table validation (_id integer primary key autoincrement," +
                "report_id text not null," +
                "subreport_id text not null," +
                "type text not null," +
                "min text not null," +
                "max text not null," +
                "decimal text not null," +
                "message text not null);";
        db.execSQL(validation);

        // jsondata, subreportsclone and information are declared json, so, like locations in
        // images, they keep JSON text unchanged under NUMERIC affinity. Every column is NOT NULL,
        // so a row needs a value for all three.
        String readyJson = "create table readyjson (_id integer primary key autoincrement," +
                "task_id text not null," +
                "number text not null," +
                "jsondata json not null," +
                "status text not null," +
                "title text not null," +
                "fecha text not null," +
                "hora text not null," +
                "checked text not null," +
                "attached text not null," +
                "subreportsclone json not null," +
                "information json not null," +
                "ready text not null," +
                "received text not null);";
        db.execSQL(readyJson);

        // allow_delete is required and url is the only nullable column. Files that got
        // images_report from the step for 63 already have both, so the ALTERs on it in the steps
        // for 72 and 76 meet duplicate columns there.
        String reportImages = "create table images_report (_id integer primary key autoincrement," +
                "task_id text not null," +
                "number text not null," +
                "value json not null," +
                "report_id text not null," +
                "cicle text not null," +
                "activity_id text not null," +
                "date text not null," +
                "ready text not null," +
                "received text not null," +
                "allow_delete text not null," +
                "url text null);";
        db.execSQL(reportImages);

        // distribution is declared json here and in the step for 63, while the step for 64 would
        // add it as string. In a file that ran the step for 63, that ALTER is a duplicate and the
        // json declaration stays.
        String webReports = "create table web_reports (_id integer primary key autoincrement," +
                "task_id text not null," +
                "name text not null," +
                "value text not null," +
                "json text not null," +
                "distribution json not null);";
        db.execSQL(webReports);

        // creado, entregado and recibido are separate NOT NULL text columns alongside received,
        // and titulo is declared json.
        String notifications = "create table notifications (_id integer primary key autoincrement," +
                "task_id text not null," +
                "number text not null," +
                "info text not null," +
                "received text not null," +
                "creado text not null," +
                "entregado text not null," +
                "recibido text not null," +
                "titulo json not null);";
        db.execSQL(notifications);

        // Same columns as images_report, plus clone, with subreport_id in place of report_id.
        String subreportImages = "create table images_subreport (_id integer primary key autoincrement," +
                "task_id text not null," +
                "number text not null," +
                "value json not null," +
                "subreport_id text not null," +
                "cicle text not null," +
                "activity_id text not null," +
                "date text not null," +
                "clone text not null," +
                "ready text not null," +
                "received text not null," +
                "allow_delete text not null," +
                "url text null);";
        db.execSQL(subreportImages);

        // panel_key is not unique, so storing under an existing key adds a second row rather than
        // replacing the first.
        String panelData = "create table panel_data (_id integer primary key autoincrement," +
                "panel_json json not null," +
                "panel_key text not null," +
                "panel_version text not null);";
        db.execSQL(panelData);

        // Maps a group_id to an activity_id and a task_id. It is the last table created here, and
        // the step for version 70 creates it for older files.
        String localGroups = "create table local_group (_id integer primary key autoincrement," +
                "group_id text not null," +
                "activity_id text not null," +
                "task_id text not null);";
        db.execSQL(localGroups);
    }

    /**
     * Runs inside the transaction SQLiteOpenHelper opens. Every SQLiteException is caught here, so
     * the method returns normally and the transaction is committed even when steps were skipped.
     * The stored version then becomes DB_SCHEME_VERSION, and skipped statements are never retried
     * on later opens. Within a step, statements run top to bottom. Those before a failure stay
     * applied, and those after it do not run, except that a statement passed to
     * execSkippingExisting logs its failure and lets the step go on. Any other exception type propagates and rolls back
     * the whole upgrade. The blocks must stay in ascending order, because later steps alter tables
     * that earlier steps create.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs for databases older than its version; a failing statement
        // (e.g. a table or column that already exists) is logged and the step is skipped.
        if (oldVersion < 2) {
            try {
                // Rows already in reports get NULL in the new column, since no default is given. A
                // column declared string has NUMERIC affinity in SQLite, unlike the text columns
                // onCreate makes, so in an upgraded file a value such as "7" written here is
                // stored as the integer 7.
                String upgrade2 = "ALTER TABLE reports ADD COLUMN hidden string;";
                db.execSQL(upgrade2);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", "hidden exists");
            }
        }

        if (oldVersion < 3) {
            try {
                // Creates options for any file below version 3. If the table already exists, the
                // create fails, the log line is written and the old table keeps whatever columns
                // it had; no later step rebuilds it.
                String createOptions = "create table options (_id integer primary key autoincrement," +
                        "option_id text not null," +
                        "report_id text not null," +
                        "name text not null," +
                        "empresa_id text not null," +
                        "client_id text not null," +
                        "subreport_id text not null," +
                        "depending text not null);";
                db.execSQL(createOptions);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 4) {
            try {
                // Adds hidden to reports_task. Rows already present read NULL in it until code
                // writes them.
                String upgrade4 = "ALTER TABLE reports_task ADD COLUMN hidden string;";
                db.execSQL(upgrade4);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 5) {
            try {
                // Built with cicle and clone, so the options_values ALTERs in the steps for 13 and
                // 20 meet duplicate columns in any file that gets the table here.
                String createOptionsValues = "create table options_values (_id integer primary key autoincrement," +
                        "option_id text not null," +
                        "report_id text not null," +
                        "activity_id text not null," +
                        "task_id text not null," +
                        "number text not null," +
                        "date text not null," +
                        "value text not null," +
                        "empresa_id text not null," +
                        "received text not null," +
                        "ready text not null," +
                        "cicle text not null," +
                        "clone text not null);";
                db.execSQL(createOptionsValues);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 6) {
            try {
                // options created by the step for 3 already has empresa_id. In a file that ran
                // that step in the same call, this ALTER fails as a duplicate and only the log
                // line remains.
                String upgrade6 = "ALTER TABLE options ADD COLUMN empresa_id string;";
                db.execSQL(upgrade6);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 7) {
            try {
                // Includes option_id, default_value, depending, father, autoassign, client and
                // choose_photo, the columns that later steps try to add to subreports.
                String createSubreports = "create table subreports (_id integer primary key autoincrement," +
                        "subreport_id text not null," +
                        "report_id text not null," +
                        "name text not null," +
                        "type text not null," +
                        "activity_id text not null," +
                        "empresa_id text not null," +
                        "hidden text not null," +
                        "cicle text not null," +
                        "clone text not null," +
                        "option_id text not null," +
                        "default_value text not null," +
                        "depending text not null," +
                        "father text not null," +
                        "autoassign text not null," +
                        "client text not null," +
                        "choose_photo text null);";
                db.execSQL(createSubreports);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 8) {
            try {
                // A one-statement step: its failure touches no other table, and the next step
                // still runs because each step has its own try.
                String upgrade8 = "ALTER TABLE reports ADD COLUMN subreport string;";
                db.execSQL(upgrade8);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 11) {
            try {
                // Guarded by 11, so a file at version 8, 9 or 10 runs this step next; no step is
                // guarded by 9 or 10.
                String createSubreportsValues = "create table subreport_values (_id integer primary key autoincrement," +
                        "value text not null," +
                        "date text not null," +
                        "user_id text not null," +
                        "subreport_id text not null," +
                        "report_id text not null," +
                        "number text not null," +
                        "task_id text not null," +
                        "empresa_id text not null," +
                        "activity_id text not null," +
                        "received text not null," +
                        "ready text not null," +
                        "cicle text not null," +
                        "clone text not null," +
                        "type text not null);";
                db.execSQL(createSubreportsValues);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 12) {
            try {
                // Built with fecha, hora, status, attached and nimages, so the cicles ALTERs in
                // the steps for 38, 47 and 53 meet duplicate columns in a file that gets cicles
                // here.
                String createCicles = "create table cicles (_id integer primary key autoincrement," +
                        "activity_id text not null," +
                        "task_id text not null," +
                        "number text not null," +
                        "cicle text not null," +
                        "empresa_id text not null," +
                        "ready text not null," +
                        "received text not null," +
                        "fecha text not null," +
                        "hora text not null," +
                        "status text not null," +
                        "attached text not null," +
                        "nimages text not null);";
                db.execSQL(createCicles);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 13) {
            try {
                // Runs in order. If reports_task already has cicle, the step ends there and
                // options_values and subreport_values are left as they are. If only options_values
                // already has it, subreport_values is the one skipped.
                String upgrade13 = "ALTER TABLE reports_task ADD COLUMN cicle string;";
                db.execSQL(upgrade13);
                upgrade13 = "ALTER TABLE options_values ADD COLUMN cicle string;";
                db.execSQL(upgrade13);
                upgrade13 = "ALTER TABLE subreport_values ADD COLUMN cicle string;";
                db.execSQL(upgrade13);


            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 14) {
            try {
                // The ALTERs below run only if this create succeeds. A file that already has
                // subreports_clone therefore gains no clone column on subreport_values in this
                // step.
                String createSubreportsClone = "create table subreports_clone (_id integer primary key autoincrement," +
                        "subreport_id text not null," +
                        "report_id text not null," +
                        "name text not null," +
                        "type text not null," +
                        "activity_id text not null," +
                        "empresa_id text not null," +
                        "hidden text not null," +
                        "cicle text not null," +
                        "clone text not null," +
                        "task_id text not null," +
                        "number text not null," +
                        "option_id text not null," +
                        "default_value text not null," +
                        "depending text not null," +
                        "father text not null," +
                        "autoassign text not null," +
                        "client text not null," +
                        "choose_photo text null);";
                db.execSQL(createSubreportsClone);
                // subreport_values from the step for 11 already has clone, so after that step this
                // ALTER fails and the step ends.
                String upgrade14 = "ALTER TABLE subreport_values ADD COLUMN clone string;";
                db.execSQL(upgrade14);
                upgrade14 = "ALTER TABLE subreport_values ADD COLUMN clone string;";
                db.execSQL(upgrade14);


            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 15) {
            try {
                // info gains version as a nullable column, matching the version text null that
                // onCreate declares.
                String upgrade15 = "ALTER TABLE info ADD COLUMN version string;";
                db.execSQL(upgrade15);


            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        // The three ALTERs run in order. client_id reaches options and info only if reports accepts
        // client. An existing client_id on options does not stop the info ALTER.
        if (oldVersion < 16) {
            try {
                String upgrade16 = "ALTER TABLE reports ADD COLUMN client string;";
                db.execSQL(upgrade16);
                upgrade16 = "ALTER TABLE options ADD COLUMN client_id string;";
                execSkippingExisting(db, upgrade16);
                upgrade16 = "ALTER TABLE info ADD COLUMN client_id string;";
                db.execSQL(upgrade16);


            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 17) {
            try {
                // options from the step for 3 already has subreport_id, so there the step ends at
                // its first ALTER and subreports is not touched. subreports from the step for 7
                // already has option_id in any case.
                String upgrade17 = "ALTER TABLE options ADD COLUMN subreport_id string;";
                db.execSQL(upgrade17);
                upgrade17 = "ALTER TABLE subreports ADD COLUMN option_id string;";
                db.execSQL(upgrade17);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 19) {
            try {
                // No step is guarded by 18, so files at 17 and 18 both continue here.
                // subreports_clone from the step for 14 already has option_id, which makes this
                // ALTER a logged duplicate there.
                String upgrade19 = "ALTER TABLE subreports_clone ADD COLUMN option_id string;";
                db.execSQL(upgrade19);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 20) {
            try {
                // options_values from the step for 5 already has clone, so there this only writes
                // the log line.
                String upgrade20 = "ALTER TABLE options_values ADD COLUMN clone string;";
                db.execSQL(upgrade20);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 21) {
            try {
                // subreport_values from the step for 11 already includes type.
                String upgrade21 = "ALTER TABLE subreport_values ADD COLUMN type string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 22) {
            try {
                // Same definition as in onCreate. A file that already has task_check keeps its own
                // table and columns.
                String taskCheck = "create table task_check (_id integer primary key autoincrement," +
                        "empresa_id integer not null," +
                        "task_id integer not null," +
                        "number integer not null," +
                        "checked integer not null);";
                db.execSQL(taskCheck);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 23) {
            try {
                // A single ALTER, so an existing bucle column only writes the log line.
                String upgrade21 = "ALTER TABLE info ADD COLUMN bucle string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 25) {
            try {
                // Three ALTERs in order, each adding default_value. subreports_clone from the step
                // for 14 already has it, so there the step ends after reports and subreports is
                // never reached; subreports from the step for 7 has the column too. No step is
                // guarded by 24.
                String upgrade21 = "ALTER TABLE reports ADD COLUMN default_value string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE subreports_clone ADD COLUMN default_value string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE subreports ADD COLUMN default_value string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 26) {
            try {
                // A missing activities table makes this fail in the same way as an existing
                // version column would; both only write the log line.
                String upgrade21 = "ALTER TABLE activities ADD COLUMN version string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 27) {
            try {
                // options from the step for 3 already has depending.
                String upgrade21 = "ALTER TABLE options ADD COLUMN depending string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 28) {
            try {
                // Adds father to reports. Rows already stored read NULL in it.
                String upgrade21 = "ALTER TABLE reports ADD COLUMN father string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 29) {
            try {
                // subreports from the step for 7 already has father, so there the step ends at its
                // first ALTER. subreports_clone, whose create in the step for 14 already carries
                // father and depending, is not reached.
                String upgrade21 = "ALTER TABLE subreports ADD COLUMN father string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE subreports ADD COLUMN depending string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE subreports_clone ADD COLUMN father string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE subreports_clone ADD COLUMN depending string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 30) {
            try {
                // code is added only after asignedby succeeds. An info table that already has
                // asignedby ends the step before code is added.
                String upgrade21 = "ALTER TABLE info ADD COLUMN asignedby string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE info ADD COLUMN code string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 31) {
            try {
                // A one-statement step; a failure leaves info unchanged and the next step runs.
                String upgrade21 = "ALTER TABLE info ADD COLUMN last_status string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 32) {
            try {
                // Built with every column that later steps add to images: cargo, activity_id,
                // value, ready, received, person_id, team_id, allow_delete, locations and
                // url_complete. After this step, those ALTERs fail as duplicates and are caught.
                String images = "create table images (_id integer primary key autoincrement," +
                        "empresa_id text not null," +
                        "task_id text not null," +
                        "number text not null," +
                        "url text not null," +
                        "owner text not null," +
                        "datetime text not null," +
                        "latitud text not null," +
                        "longitud text not null," +
                        "tipo text not null," +
                        "cargo text not null," +
                        "activity_id text not null," +
                        "value text not null," +
                        "ready text not null," +
                        "received text not null," +
                        "person_id text not null," +
                        "team_id text not null," +
                        "allow_delete text null," +
                        "locations json null," +
                        "url_complete text null);";
                db.execSQL(images);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 33) {
            try {
                // images from the step for 32 already has cargo.
                String upgrade21 = "ALTER TABLE images ADD COLUMN cargo string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 34) {
            try {
                // Built with ready and received, so the comentaries ALTERs in the step for 39 meet
                // duplicate columns in a file that gets comentaries here.
                String comentaries = "create table comentaries (_id integer primary key autoincrement," +
                        "empresa_id text not null," +
                        "task_id text not null," +
                        "number text not null," +
                        "activity_id text not null," +
                        "value text not null," +
                        "datetime text not null," +
                        "latitud text not null," +
                        "longitud text not null," +
                        "ready text not null," +
                        "received text not null);";
                db.execSQL(comentaries);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 35) {
            try {
                // value is added only if activity_id is. images from the step for 32 has both, so
                // there this step ends at its first ALTER.
                String upgrade21 = "ALTER TABLE images ADD COLUMN activity_id string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE images ADD COLUMN value string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 37) {
            try {
                // No step is guarded by 36, so files at 35 and 36 run this step next. photo_limit
                // is added only if signature_limit succeeds.
                String upgrade21 = "ALTER TABLE info ADD COLUMN signature_limit string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE info ADD COLUMN photo_limit string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 38) {
            try {
                // hora and status follow only when fecha succeeds. cicles from the step for 12
                // already has all three, so there the step ends at fecha.
                String upgrade21 = "ALTER TABLE cicles ADD COLUMN fecha string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE cicles ADD COLUMN hora string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE cicles ADD COLUMN status string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 39) {
            try {
                // The comentaries ALTERs run only if both images ALTERs succeed. images from the
                // step for 32 already has ready, so in such a file the step ends at once and
                // comentaries keeps its columns, which its create in the step for 34 already
                // includes.
                String upgrade21 = "ALTER TABLE images ADD COLUMN ready string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE images ADD COLUMN received string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE comentaries ADD COLUMN ready string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE comentaries ADD COLUMN received string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        // Statements run top to bottom and stop at the first failure. activity_task gets
        // autoassign and visible only if auto_assign is created and reports accepts autoassign.
        // An existing autoassign on subreports or subreports_clone does not stop the step.
        if (oldVersion < 40) {
            try {
                String upgrade21 = "create table auto_assign (_id integer primary key autoincrement," +
                        "report_id text not null," +
                        "subreport_id text not null," +
                        "flag text not null," +
                        "activity_id text not null," +
                        "empresa_id text not null);";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE reports ADD COLUMN autoassign string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE subreports ADD COLUMN autoassign string;";
                execSkippingExisting(db, upgrade21);
                upgrade21 = "ALTER TABLE activity_task ADD COLUMN autoassign string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE subreports_clone ADD COLUMN autoassign string;";
                execSkippingExisting(db, upgrade21);
                upgrade21 = "ALTER TABLE activity_task ADD COLUMN visible string;";
                db.execSQL(upgrade21);
                upgrade21 = "create table auto_assign (_id integer primary key autoincrement," +
                        "report_id text not null," +
                        "subreport_id text not null," +
                        "flag text not null," +
                        "activity_id text not null," +
                        "empresa_id text not null);";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 41) {
            try {
                // Built with ready, received and manual, so the at_autoassign ALTERs in the steps
                // for 43 and 44 meet duplicate columns in a file that gets the table here.
                String upgrade21 = "create table at_autoassign (_id integer primary key autoincrement," +
                        "activity_id text not null," +
                        "task_id text not null," +
                        "number text not null," +
                        "datetime text not null," +
                        "empresa_id text not null," +
                        "ready text not null," +
                        "received text not null," +
                        "manual text not null);";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 42) {
            try {
                // Adds autoassign_manual to activity_task. As with every ALTER here that gives no
                // default, existing rows get NULL in it.
                String upgrade21 = "ALTER TABLE activity_task ADD COLUMN autoassign_manual string;";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 43) {
            try {
                // received is added only after ready succeeds.
                String upgrade21 = "ALTER TABLE at_autoassign ADD COLUMN ready string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE at_autoassign ADD COLUMN received string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 44) {
            try {
                // A single ALTER; an existing manual column, as in at_autoassign from the step for
                // 41, only writes the log line.
                String upgrade21 = "ALTER TABLE at_autoassign ADD COLUMN manual string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 45) {
            try {
                // subreports_clone from the step for 14 already has client, so there the step ends
                // at once. subreports, which has client from the step for 7, is not reached.
                String upgrade21 = "ALTER TABLE subreports_clone ADD COLUMN client string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE subreports ADD COLUMN client string;";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 46) {
            try {
                // subreports_clone from the step for 14 already has number.
                String upgrade21 = "ALTER TABLE subreports_clone ADD COLUMN number string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 47) {
            try {
                // cicles from the step for 12 already has attached.
                String upgrade21 = "ALTER TABLE cicles ADD COLUMN attached string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        // The team tables below are created only if info accepts has_teams. A has_teams column
        // already present on info ends the step before any of these tables exists; an existing
        // person_id on images does not.
        if (oldVersion < 48) {

            try {
                String upgrade21 = "ALTER TABLE info ADD COLUMN has_teams string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE images ADD COLUMN person_id string;";
                execSkippingExisting(db, upgrade21);

                upgrade21 = "create table teams (_id integer primary key autoincrement," +
                        "team_id text not null," +
                        "name text not null," +
                        "description text not null," +
                        "code text not null," +
                        "status text not null," +
                        "empresa_id text not null);";
                db.execSQL(upgrade21);

                upgrade21 = "create table persons (_id integer primary key autoincrement," +
                        "person_id text not null," +
                        "name text not null," +
                        "last_name text not null," +
                        "rut text not null," +
                        "code text not null," +
                        "email text not null," +
                        "phone text not null," +
                        "status text not null," +
                        "empresa_id text not null);";
                db.execSQL(upgrade21);

                upgrade21 = "create table skills (_id integer primary key autoincrement," +
                        "skill_id text not null," +
                        "name text not null," +
                        "code text not null," +
                        "description text not null," +
                        "status text not null," +
                        "empresa_id text not null);";
                db.execSQL(upgrade21);

                upgrade21 = "create table person_skill (_id integer primary key autoincrement," +
                        "person_skill_id text not null," +
                        "person_id text not null," +
                        "skill_id text not null," +
                        "distribution text not null," +
                        "empresa_id text not null);";
                db.execSQL(upgrade21);

                upgrade21 = "create table person_team (_id integer primary key autoincrement," +
                        "person_team_id text not null," +
                        "person_id text not null," +
                        "team_id text not null," +
                        "description text not null," +
                        "addnew text not null," +
                        "empresa_id text not null," +
                        "active text not null);";
                db.execSQL(upgrade21);

                upgrade21 = "create table team_skill (_id integer primary key autoincrement," +
                        "team_skill_id text not null," +
                        "team_id text not null," +
                        "skill_id text not null," +
                        "empresa_id text not null);";
                db.execSQL(upgrade21);

                upgrade21 = "create table task_team (_id integer primary key autoincrement," +
                        "task_team_id text not null," +
                        "task_id text not null," +
                        "team_id text not null," +
                        "empresa_id text not null);";
                db.execSQL(upgrade21);

                // Created with empresa_id, received and ready, so the person_task ALTERs in the
                // step for 49 would meet duplicate columns.
                upgrade21 = "create table person_task (_id integer primary key autoincrement," +
                        "person_task_id text not null," +
                        "task_id text not null," +
                        "number text not null," +
                        "person_id text not null," +
                        "skill_id text not null," +
                        "team_id text not null," +
                        "assist text not null," +
                        "value text not null," +
                        "ready text not null," +
                        "received text not null," +
                        "empresa_id text not null);";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 49) {
            try {
                // Runs the ALTERs in the order listed and stops at the first failure. teams from
                // the step for 48 already has empresa_id, so after that step this step ends at its
                // first statement and none of the other tables is altered here.
                String upgrade21 = "ALTER TABLE teams ADD COLUMN empresa_id string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE task_team ADD COLUMN empresa_id string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE team_skill ADD COLUMN empresa_id string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE person_team ADD COLUMN empresa_id string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE person_skill ADD COLUMN empresa_id string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE skills ADD COLUMN empresa_id string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE persons ADD COLUMN empresa_id string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE person_task ADD COLUMN empresa_id string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE person_task ADD COLUMN received string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE person_task ADD COLUMN ready string;";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 50) {
            try {
                // info gains favorite, nullable like the favorite column that onCreate declares.
                String upgrade21 = "ALTER TABLE info ADD COLUMN favorite string;";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 51) {
            try {
                // person_team from the step for 48 already has active.
                String upgrade21 = "ALTER TABLE person_team ADD COLUMN active string;";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 52) {
            try {
                // images from the step for 32 already has team_id.
                String upgrade21 = "ALTER TABLE images ADD COLUMN team_id string;";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 53) {
            try {
                // cicles from the step for 12 already has nimages.
                String upgrade21 = "ALTER TABLE cicles ADD COLUMN nimages string;";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }

        }
        if (oldVersion < 54) {
            try {
                // Adds three activities columns in order; cicle_report_id_value and cicle_default
                // follow only when cicle_name succeeds.
                String upgrade21 = "ALTER TABLE activities ADD COLUMN cicle_name string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE activities ADD COLUMN cicle_report_id_value string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE activities ADD COLUMN cicle_default string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 55) {
            try {
                // Creates activity_cicle_default with the same columns onCreate gives it. An
                // existing table is left as it is.
                String upgrade21 = "create table activity_cicle_default (_id integer primary key autoincrement," +
                        "task_id text not null," +
                        "number text not null," +
                        "activity_id text not null," +
                        "quantity text not null," +
                        "quantity_limit text not null," +
                        "empresa_id text not null);";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 56) {
            try {
                // Same definition as in onCreate, without empresa_id. An existing
                // subreport_default is left untouched.
                String upgrade21 = "create table subreport_default (_id integer primary key autoincrement," +
                        "task_id text not null," +
                        "subreport_id text not null," +
                        "value text not null);";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 57) {
            try {
                // A one-statement step on activities; a failure only writes the log line.
                String upgrade21 = "ALTER TABLE activities ADD COLUMN delete_when_finished string;";
                db.execSQL(upgrade21);

            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 58) {
            try {
                // Same columns as the validation table in onCreate, with min, max and decimal
                // stored as text.
                String upgrade21 = "create table validation (_id integer primary key autoincrement," +
                        "report_id text not null," +
                        "subreport_id text not null," +
                        "type text not null," +
                        "min text not null," +
                        "max text not null," +
                        "decimal text not null," +
                        "message text not null);";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 59) {
            try {
                // Adds important to reports. Existing rows read NULL there, while onCreate
                // declares the column NOT NULL.
                String upgrade21 = "ALTER TABLE reports ADD COLUMN important string;";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 60) {
            try {
                // allow_delete and is_deleted are added in separate steps, so a file can end up
                // with one of them even if the other fails.
                String upgrade21 = "ALTER TABLE info ADD COLUMN allow_delete string;";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 61) {
            try {
                String upgrade21 = "ALTER TABLE info ADD COLUMN is_deleted string;";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }

        if (oldVersion < 63) {
            try {
                // The four tables below are created only if reports_task accepts image. If
                // reports_task already has image, the step ends before readyjson exists, and no
                // later step creates readyjson, images_report, web_reports or notifications again.
                // No step is guarded by 62.
                String upgrade21 = "ALTER TABLE reports_task ADD COLUMN image string;";
                db.execSQL(upgrade21);

                upgrade21 = "create table readyjson (_id integer primary key autoincrement," +
                        "task_id text not null," +
                        "number text not null," +
                        "jsondata json not null," +
                        "status text not null," +
                        "title text not null," +
                        "fecha text not null," +
                        "hora text not null," +
                        "checked text not null," +
                        "attached text not null," +
                        "subreportsclone json not null," +
                        "information json not null," +
                        "ready text not null," +
                        "received text not null);";
                db.execSQL(upgrade21);

                upgrade21 = "create table images_report (_id integer primary key autoincrement," +
                        "task_id text not null," +
                        "number text not null," +
                        "value json not null," +
                        "report_id text not null," +
                        "cicle text not null," +
                        "activity_id text not null," +
                        "date text not null," +
                        "ready text not null," +
                        "received text not null," +
                        "allow_delete text not null," +
                        "url text null);";
                db.execSQL(upgrade21);

                upgrade21 = "create table web_reports (_id integer primary key autoincrement," +
                        "task_id text not null," +
                        "name text not null," +
                        "value text not null," +
                        "json text not null," +
                        "distribution json not null);";
                db.execSQL(upgrade21);

                upgrade21 = "create table notifications (_id integer primary key autoincrement," +
                        "task_id text not null," +
                        "number text not null," +
                        "info text not null," +
                        "received text not null," +
                        "creado text not null," +
                        "entregado text not null," +
                        "recibido text not null," +
                        "titulo json not null);";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 64) {
            try {
                // web_reports from the step for 63 already has distribution, declared json. This
                // ALTER then fails as a duplicate, and the column keeps that declaration.
                String upgrade21 = "ALTER TABLE web_reports ADD COLUMN distribution string;";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 65) {
            try {
                // activities gains assign_from_app, nullable here as it is in onCreate.
                String upgrade21 = "ALTER TABLE activities ADD COLUMN assign_from_app string;";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 68) {
            try {
                // panel_data is created only if images_subreport is; if images_subreport already
                // exists, the step ends and panel_data is not made. No step is guarded by 66 or
                // 67, so files at 65, 66 or 67 come here next.
                String upgrade21 = "create table images_subreport (_id integer primary key autoincrement," +
                        "task_id text not null," +
                        "number text not null," +
                        "value json not null," +
                        "subreport_id text not null," +
                        "cicle text not null," +
                        "activity_id text not null," +
                        "date text not null," +
                        "clone text not null," +
                        "ready text not null," +
                        "received text not null," +
                        "allow_delete text not null," +
                        "url text null);";
                db.execSQL(upgrade21);

                upgrade21 = "create table panel_data (_id integer primary key autoincrement," +
                        "panel_json json not null," +
                        "panel_key text not null," +
                        "panel_version text not null);";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 69) {
            try {
                // subsector_id is added only if temp_task succeeds.
                String upgrade21 = "ALTER TABLE info ADD COLUMN temp_task string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE info ADD COLUMN subsector_id string;";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 70) {
            try {
                // Same definition as the last table in onCreate. An existing local_group is left
                // as it is.
                String upgrade21 = "create table local_group (_id integer primary key autoincrement," +
                        "group_id text not null," +
                        "activity_id text not null," +
                        "task_id text not null);";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 71) {
            try {
                // Existing rows in reports read '0' in choose_photo after this step, and later
                // inserts that leave the column out also get '0'. subreports from the step for 7
                // already has choose_photo, so there the step ends and subreports_clone, which has
                // the column from the step for 14, is not reached.
                String upgrade21 = "ALTER TABLE reports ADD COLUMN choose_photo string default '0';";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE subreports ADD COLUMN choose_photo string default '0';";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE subreports_clone ADD COLUMN choose_photo string default '0';";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 72) {
            try {
                // images_report from the step for 63 already has allow_delete, so there the step
                // ends at once and images_subreport and images are not altered. Both already have
                // allow_delete, from the steps for 68 and 32.
                String upgrade21 = "ALTER TABLE images_report ADD COLUMN allow_delete string default '0';";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE images_subreport ADD COLUMN allow_delete string default '0';";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE images ADD COLUMN allow_delete string default '0';";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 73) {
            try {
                // images from the step for 32 already has locations, so there this only writes the
                // log line.
                String upgrade21 = "ALTER TABLE images ADD COLUMN locations json null;";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
        if (oldVersion < 76) {
            try {
                // No step is guarded by 74 or 75, so files at 73, 74 or 75 run only this step.
                // images_report from the step for 63 already has url, which ends the step at once.
                // images_subreport and images already have url and url_complete from the steps for
                // 68 and 32.
                String upgrade21 = "ALTER TABLE images_report ADD COLUMN url string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE images_subreport ADD COLUMN url string;";
                db.execSQL(upgrade21);
                upgrade21 = "ALTER TABLE images ADD COLUMN url_complete string;";
                db.execSQL(upgrade21);
            } catch (SQLiteException e) {
                Log.i("ADD COLUMN", " exists");
            }
        }
    }
}
