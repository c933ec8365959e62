package com.brisatec.eskuad.utilidad;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Every method goes straight to db, so db must be open before any call. Cursors returned here
 * belong to the caller, who must close them. Inserts ignore the row id returned by
 * SQLiteDatabase.insert, so a failed insert (-1) goes unnoticed.
 */
public class DataBaseManager{

    private SQLiteDatabase db;

    public void eliminaJsonReadyEntregado() {
        // A row whose attached is NULL is kept as well, because NULL<>'1' is not true in SQL. Only
        // received rows with attached set to something other than '1' are removed.
        db.delete("readyjson", " received='1' and attached<>'1'", new String[] {});

    }

    public void eliminaJsonReadyEntregadoTaskIdNumber(String task_id, String number) {
        // Arguments are number then task_id, matching the placeholder order in the where clause,
        // not the parameter order.
        db.delete("readyjson", " received='1' and number=? and task_id=?", new String[] {String.valueOf(number), String.valueOf(task_id)});

    }

    public Cursor buscaInfo(String task_id) {
            // String.valueOf turns a null id into the text "null", so the query runs and matches
            // nothing instead of throwing. Methods that put a raw String into the argument array
            // get an IllegalArgumentException from SQLite on null instead.
            final String SW_INFO = "SELECT * from info where task_id=?";

        return db.rawQuery(SW_INFO, new String[] {String.valueOf(task_id)});
    }

    public Cursor buscaActivities(String task_id) {

        final String SW_activities= "SELECT a.name from activities a,activity_task at where at.task_id=? and at.activity_id = a.activity_id";


        return db.rawQuery(SW_activities, new String[] {String.valueOf(task_id)});
    }
    public void updateImageReportReceived(String _id) {
        ContentValues cv = new ContentValues();

        // received is stored here as the text "true". The image and autoassign lookups compare
        // against 'true'/'false', while readyjson uses '1'. Each table must keep the form its
        // queries compare with.
        cv.put("received", "true");
        db.update( "reports_task", cv,
                " _id=?", new String[] {_id});



    }
    
    public void eliminaFotoRecibida(String _id) {
        db.delete( "images", " _id=?", new String[] {_id});

    }

    public void eliminaFotoReporteRecibida(String _id) {
        db.delete( "images_report", " _id=?", new String[] {_id});

    }

    public void eliminaFotoSubreporteRecibida(String _id) {
        db.delete( "images_subreport", " _id=?", new String[] {_id});

    }

    /////////VALIDACION DE ITEMS

    public void insertaValidation(String type, String report_id, String subreport_id, String min, String max, String decimal, String message) {
        db.insert( "validation", null, this.generarValidation(type,report_id,subreport_id,min,max,decimal,message));
    }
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

    public Cursor buscaValidation(String report_id) {
        String[] camposValidation= new String[] {"empresa_id"};
        // Rules come back sorted by type, so a caller can read them grouped by type.
        final String SW_VALIDATION = "SELECT type,min,max,message,_id,report_id from validation where report_id=? order by type asc";

        return db.rawQuery(SW_VALIDATION, new String[] {String.valueOf(report_id)});
    }

    public Cursor buscaValidationSubreport(String subreport_id) {
        String[] camposValidation= new String[] {"empresa_id"};
        final String SW_VALIDATION = "SELECT type,min,max,message,_id,subreport_id from validation where subreport_id=? order by type asc";

        return db.rawQuery(SW_VALIDATION, new String[] {String.valueOf(subreport_id)});
    }

    public Cursor getImportantReport(String activity_id) {
        String[] camposValidation= new String[] {"empresa_id"};
        final String SW_VALIDATION = "SELECT _id from reports where important='1' and activity_id=?";

        return db.rawQuery(SW_VALIDATION, new String[] {String.valueOf(activity_id)});
    }

    public Cursor getImportantReportComplete(String activity_id, String task_id, String number, String cicle) {
        String[] camposValidation= new String[] {"empresa_id"};
        // rt.value<>'' skips rows whose value is empty and also rows where it is NULL. A report
        // counts as complete only when it has a non-empty value.
        final String SW_VALIDATION = "SELECT rt._id from reports r, reports_task rt where r.important='1' and r.activity_id=?"+
                " and r.report_id=rt.report_id and rt.value<>'' and rt.activity_id=?"+
                " and rt.task_id=? and rt.number=? and rt.cicle=?";

        // This logs the SQL text with its ? placeholders, not the bound values.
        Log.i("IMPORCOMPLETE",SW_VALIDATION);

        // activity_id is bound twice because the query has two placeholders for it, one on reports
        // and one on reports_task. The five arguments must stay in placeholder order.
        return db.rawQuery(SW_VALIDATION, new String[] {String.valueOf(activity_id), String.valueOf(activity_id),
                String.valueOf(task_id), String.valueOf(number), String.valueOf(cicle)});
    }


    //// INFORME POR DEFECTO
    public void insertaSubdef(String task_id, String subreport_id, String value) {
        db.insert( "subreport_default", null, this.generarSubdef(task_id,subreport_id,value));
    }
    private ContentValues generarSubdef(String task_id, String subreport_id, String value)    {
        ContentValues valores = new ContentValues();
        valores.put("task_id", task_id);
        valores.put("subreport_id", subreport_id);
        valores.put("value", value);


        return valores;
    }

    public Cursor buscaSubDefault(String task_id, String subreport_id) {
        String[] camposValidation= new String[] {"empresa_id"};
        final String SW_VALIDATION = "SELECT value from subreport_default where task_id=? and subreport_id=?";

        return db.rawQuery(SW_VALIDATION, new String[] {String.valueOf(task_id), String.valueOf(subreport_id)});
    }



    ////QUANTITY DEFAULT

    public void insertaACD(String task_id, String number, String activity_id, String quantity_limit, String empresa_id) {
        db.insert( "activity_cicle_default", null, this.generarACD(task_id,number,activity_id,quantity_limit,empresa_id));
    }

    private ContentValues generarACD(String task_id, String number, String activity_id, String quantity_limit, String empresa_id)    {
        ContentValues valores = new ContentValues();
        valores.put("task_id", task_id);
        valores.put("number", number);
        valores.put("activity_id", activity_id);
        // Every new row starts with a quantity of 0. Only the limit comes from the caller.
        valores.put("quantity", 0);
        valores.put("quantity_limit", quantity_limit);
        valores.put("empresa_id", empresa_id);



        return valores;
    }

    /**
     * The four arguments are bound in placeholder order: task_id, number, activity_id, empresa_id.
     * Any row returned means a default already exists for that combination.
     */
    public Cursor existeACD(String task_id, String number, String activity_id, String empresa_id) {
        final String acdSQL = "SELECT _id,task_id,number,activity_id,quantity,quantity_limit,empresa_id from activity_cicle_default where task_id=? and number=? and activity_id=? and empresa_id=? ";
        return db.rawQuery(acdSQL, new String[] {String.valueOf(task_id), String.valueOf(number),
                String.valueOf(activity_id), String.valueOf(empresa_id)});
    }



    public void insertaPTask(String person_task_id, String task_id, String number, String person_id, String skill_id, String team_id, String assist, String value, String ready, String received, String empresa_id) {
        db.insert( "person_task", null, this.generarPTask(person_task_id,task_id,number,person_id,skill_id,team_id,assist,value,ready,received,empresa_id));
    }

    public void updatePersontaskReady(String _id) {
        ContentValues cv = new ContentValues();

        // Only received is set, to "true". The ready column is left as it is.
        cv.put("received", "true");
        db.update( "person_task", cv,
                " _id=?", new String[] {_id});

    }

    public void updatePersontaskAssist(String person_id,String assist,String team_id,String task_id,String number) {
        // The where clause order is person, team, task, number, and the argument array follows
        // that same order.
        ContentValues cv = new ContentValues();
        cv.put("assist", assist);
        db.update( "person_task", cv,
                " person_id=? and team_id=? and task_id=? and number=?", new String[] {
                        person_id, team_id, task_id, number});

    }

    public void updatePersontaskSkillValue(String person_id,String skill_id,String value,String team_id,String task_id,String number) {
        ContentValues cv = new ContentValues();
        cv.put("skill_id", skill_id);
        cv.put("value", value);

        // The where clause order here is person, task, number, team, unlike
        // updatePersontaskAssist. The argument array follows this order.
        db.update( "person_task", cv,
                " person_id=? and task_id=? and number=? and team_id=?", new String[] {
                        person_id, task_id, number, team_id});

    }
    public void updatePersontaskSkill(String person_id,String skill_id,String team_id,String task_id,String number) {
        ContentValues cv = new ContentValues();
        cv.put("skill_id", skill_id);
        db.update( "person_task", cv,
                " person_id=? and task_id=? and number=? and team_id=?", new String[] {
                        person_id, task_id, number, team_id});

    }





    /******************************BUSCAR DEL PERSONTASK**************+++************/

    public Cursor buscaSkillID(String skill_id) {
        final String SW_SKILLS = "select name from skills where skill_id=?";

        return db.rawQuery(SW_SKILLS, new String[] {String.valueOf(skill_id)});
    }

    public Cursor buscaValuePerson(String person_team_id,String team_id,String task_id,String number) {
        // person_team_id is compared against the person_task_id column.
        final String SW_SKILLS = "select value from person_task where person_task_id=? and team_id=?"+
                " and task_id=? and number=?";

        return db.rawQuery(SW_SKILLS, new String[] {String.valueOf(person_team_id), String.valueOf(team_id),
                String.valueOf(task_id), String.valueOf(number)});
    }



    //LEFT JOIN

    public Cursor buscaPersonNoTeam(String team_id) {
        // The team filter sits in the ON clause, not in WHERE, so a person with no row for this
        // team still comes back with NULL t2 columns and passes the IS NULL test. Moving it to
        // WHERE would drop those people. The result is everyone outside the team plus members
        // whose membership is inactive.
        final String buscaPNTSQL = "SELECT t1.person_id as person_id,t1.name as name,t1.last_name as last_name,t1.rut as rut,t1.code as code FROM persons t1 LEFT JOIN person_team t2 ON t2.person_id= t1.person_id and t2.team_id = ? WHERE (t2.person_id IS NULL or t2.active=0) ";

        return db.rawQuery(buscaPNTSQL, new String[] {String.valueOf(team_id)});
    }

    public Cursor existePTeamDisabled(String person_id,String team_id) {
        final String buscaSQL = "SELECT _id from person_team where person_id=? and team_id=? ";

        return db.rawQuery(buscaSQL, new String[] {String.valueOf(person_id), String.valueOf(team_id)});

    }

    public Cursor primeraHabilidad(String person_id){
        // With no ORDER BY, the skill returned is whichever matching row SQLite reads first. No
        // particular skill is guaranteed.
        final String pHabSQL="SELECT skill_id from person_skill where person_id=? limit 1";
        return db.rawQuery(pHabSQL,new String[] {String.valueOf(person_id)});
    }

    public void updatePTeamsEnabled(String _id) {
        ContentValues cv = new ContentValues();
        cv.put("active", "1");

        db.update( "person_team", cv,
                " _id=?", new String[] {_id});

    }

    /**
     * This reactivates only the members that came with the team (addnew='0'). Used together with
     * eliminaNoOriginales, which deletes the addnew='1' rows, it leaves exactly the original
     * members, all active.
     */
    public void restauraTeam(String _id) {
        ContentValues cv = new ContentValues();
        cv.put("active", "1");

        db.update( "person_team", cv,
                " team_id=? and addnew='0'", new String[] {_id});

    }


    public Cursor originalesTeam(String _id) {
        final String originalesSQL = "SELECT _id,person_id,team_id,addnew,active from person_team where team_id=?";
        return db.rawQuery(originalesSQL, new String[] {String.valueOf(_id)});

    }

    /**
     * This removes only rows added on the device (addnew='1'). The original rows for the team are
     * never touched here.
     */
    public void eliminaNoOriginales(String _id) {
        db.delete( "person_team", " addnew='1' and team_id=?", new String[] {_id});

    }

    public void eliminaFotoReporte(String taskId,String number, String cicle, String reportId) {
        // This deletes reports_task rows for one report in one cycle. It does not touch the images
        // tables.
        db.delete( "reports_task", " task_id=? and number=? and cicle=? and report_id=?", new String[] {taskId,number,cicle,reportId});

    }
    public void eliminaFotoSubreporte(String taskId,String number, String cicle, String clone, String subreport_id) {
        // This deletes subreport_values rows, not images. All five keys must match, including
        // clone.
        db.delete( "subreport_values", " task_id=? and number=? and cicle=? and clone=? and subreport_id=?", new String[] {taskId,number,cicle,clone,subreport_id});

    }

    public void eliminaNoOriginalesPTasks(String _id,String task_id,String number) {
        // _id is compared against person_id. All of that person's rows for the task and number are
        // removed, in every team.
        db.delete( "person_task", " person_id=? and task_id=? and number=?", new String[] {_id,task_id,number});

    }

    /////existeAlguien&ePTask

    public Cursor existePTASK(String task_id,String number,String person_id,String team_id) {
        // LIMIT 1 makes this an existence check. At most one row comes back even when duplicates
        // exist for the same task, number, person and team.
        final String existeSQL= "select _id,person_task_id,task_id,number,person_id,skill_id,team_id,assist,value from person_task where task_id = ? and number=? and person_id=? and team_id=? limit 1";


        return db.rawQuery(existeSQL, new String[] {String.valueOf(task_id), String.valueOf(number),
                String.valueOf(person_id), String.valueOf(team_id)});
    }

    public Cursor existealguien(String task_id,String number) {
        // This returns at most one row. The caller learns only whether anyone is assigned to the
        // task and number.
        final String existealguienSQL= "select _id,person_task_id,task_id,number,person_id,skill_id,team_id,assist,value from person_task where task_id = ? and number=? limit 1";


        return db.rawQuery(existealguienSQL, new String[] {String.valueOf(task_id), String.valueOf(number)});
    }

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
        db.insert( "task_team", null, this.generarTTeam(task_team_id,task_id,team_id,empresa_id));
    }

    public void insertaTTeamLocal(String task_team_id, String task_id, String team_id, String empresa_id) {
        db.insert( "task_team", null, this.generarTTeamLocal(task_team_id,task_id,team_id,empresa_id));
    }

    public Cursor buscarTTeams(String task_id, String empresa_id) {
        // empresa_id is bound first because tt.empresa_id is the first placeholder.
        final String tTeamSQL = "select t.team_id,t.name,t.description,t.code from task_team tt,teams t where tt.team_id = t.team_id and tt.empresa_id=? and tt.task_id=?";
        return db.rawQuery(tTeamSQL, new String[] {String.valueOf(empresa_id), String.valueOf(task_id)});
    }

    public Cursor buscarTaskTeams(String task_id, String empresa_id,String team_id) {
        final String tTeamTTSQL = "select team_id from task_team where team_id = ? and task_id=?";
        return db.rawQuery(tTeamTTSQL, new String[] {String.valueOf(team_id), String.valueOf(task_id)});
    }


    public void eliminaTTeams() {
        // An empty where clause makes SQLiteDatabase.delete remove every row of the table.
        db.delete( "task_team", "", new String[] {});

    }

    public void eliminaTTeamTeamId(String team_id,String task_id) {
        db.delete( "task_team", " team_id=? and task_id=?", new String[] {team_id,task_id});

    }


    private ContentValues generarTTeam(String task_team_id, String task_id, String team_id, String empresa_id)    {
        ContentValues valores = new ContentValues();
        valores.put("task_team_id", task_team_id);
        valores.put("task_id", task_id);
        valores.put("team_id", team_id);
        valores.put("empresa_id", empresa_id);

        return valores;
    }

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
        db.insert( "team_skill", null, this.generarTSkills(team_skill_id,team_id,skill_id,empresa_id));
    }


    public void eliminaTSkills() {
        // This clears the whole table. The empty where clause means no filter.
        db.delete( "team_skill", "", new String[] {});

    }


    public Cursor buscarSTeam(String team_id) {
        final String tTSQL = "select s.name from team_skill ts, skills s where ts.team_id = ? and ts.skill_id = s.skill_id";
        return db.rawQuery(tTSQL, new String[] {String.valueOf(team_id)});
    }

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
        db.insert( "person_team", null, this.generarPTeam(person_team_id,person_id,team_id,description,addnew,empresa_id,active));
    }


    public void eliminaPTeams() {
        // This deletes every person_team row, original and locally added alike.
        db.delete( "person_team", "", new String[] {});

    }

    public void updatePTeamsDisabled(String _id) {
        ContentValues cv = new ContentValues();
        cv.put("active", "0");

        db.update( "person_team", cv,
                " _id=?", new String[] {_id});

    }

    public Cursor allActivities(){
        final String ACTSQL = "select version,activity_id from activities";
        // There are no placeholders, so null selection arguments are accepted.
        return db.rawQuery(ACTSQL,null);
    }

    public Cursor buscarPTeam(String team_id) {

        // Only active memberships (active='1') are returned. The aliases give fixed column names
        // for getColumnIndex.
        final String tPTSQL = "select p.name as name,p.last_name as last_name,p.code as code,p.rut as rut,p.email as email,p.phone as phone,pt.team_id as team_id,p.person_id as person_id," +
                "pt._id as person_team_id from persons p, person_team pt where pt.team_id = ? and pt.person_id = p.person_id and pt.active='1'";

        return db.rawQuery(tPTSQL, new String[] {String.valueOf(team_id)});
    }

    public Cursor buscarPeople(String team_id,String empresa_id) {

        final String tPTSQL = "select p.name as name,p.last_name as last_name,p.code as code,p.rut as rut,p.email as email,p.phone as phone,pt.team_id as team_id,p.person_id as person_id,"+
                "pt._id as person_team_id from persons p, person_team pt where pt.team_id = ? and pt.person_id = p.person_id and pt.active='1'";

        return db.rawQuery(tPTSQL, new String[] {String.valueOf(team_id)});
    }

    public Cursor buscarPeopleAll(String team_id,String empresa_id) {

        // Unlike buscarPeople, inactive memberships are included, and their state comes back in
        // the active column.
        final String tPTSQL = "select p.name as name,p.last_name as last_name,p.code as code,p.rut as rut,p.email as email,p.phone as phone,pt.team_id as team_id,p.person_id as person_id,"+
                "pt._id as person_team_id,pt.active as active from persons p, person_team pt where pt.team_id = ? and pt.person_id = p.person_id";

        return db.rawQuery(tPTSQL, new String[] {String.valueOf(team_id)});
    }

    public void eliminaPeopleDisabled(String _id, String task_id, String number, String empresa_id, String team_id) {
        // _id is matched against person_id. The array order empresa, task, number, person, team
        // follows the placeholders.
        db.delete( "person_task", " empresa_id=? and task_id=? and number=? and person_id=? and team_id=?", new String[] {empresa_id,task_id,number,_id,team_id});

    }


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
        db.insert( "person_skill", null, this.generarPSkill(person_skill_id,person_id,skill_id,distribution,empresa_id));
    }


    public Cursor buscarPersonSkill(String person_id) {
        final String perSkSQL = "select ps.skill_id as skill_id,s.name as name,s.code as code from person_skill ps,skills s where s.skill_id = ps.skill_id and ps.person_id = ?";
        return db.rawQuery(perSkSQL, new String[] {String.valueOf(person_id)});
    }
    public Cursor buscarPersonSkillFirst(String person_id) {
        final String perSkSQL = "select ps.skill_id as skill_id,s.name as name,s.code as code from person_skill ps,skills s where s.skill_id = ps.skill_id and ps.person_id = ? limit 1";
        return db.rawQuery(perSkSQL, new String[] {String.valueOf(person_id)});
    }
    public Cursor tienehabilidad(String pid,String sid){
        final String THSQL="select skill_id from person_skill where skill_id=? and person_id=?";
        return db.rawQuery(THSQL,new String[] {String.valueOf(sid), String.valueOf(pid)});
    }

    public void eliminaPSkills() {
        // This clears the whole table. The empty where clause means no filter.
        db.delete( "person_skill", "", new String[] {});

    }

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
        db.insert( "skills", null, this.generarSkill(skill_id,name,code,description,status,empresa_id));
    }
    public void eliminaSkills() {
        // This clears the whole table. The empty where clause means no filter.
        db.delete( "skills", "", new String[] {});

    }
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
        db.insert( "persons", null, this.generarPerson(person_id,name,last_name,rut,code,email,phone,status,empresa_id));
    }

    public void eliminaPersons() {
        // This clears the whole table. The empty where clause means no filter.
        db.delete( "persons", "", new String[] {});

    }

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
        // eid is bound before tid because empresa_id is the first placeholder.
        final String ESKUAD_TEAM = "SELECT _id,team_id,name,description,code,status,empresa_id from teams where empresa_id=? and team_id=?";

        return db.rawQuery(ESKUAD_TEAM, new String[] {String.valueOf(eid), String.valueOf(tid)});
    }

    public Cursor buscaTodosTeams() {
        // Only teams with status='1' are listed, across all companies.
        final String ESKUAD_TEAM = "SELECT team_id,name,description,code,status,empresa_id from teams where status='1'";

        return db.rawQuery(ESKUAD_TEAM, null);
    }

    public void insertaTeam(String team_id, String name, String description, String code, String status, String empresa_id) {
        db.insert( "teams", null, this.generarTeam(team_id,name,description,code,status,empresa_id));
    }

    public void eliminaTeams() {
        // This clears the whole table. The empty where clause means no filter.
        db.delete( "teams", "", new String[] {});

    }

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
        // The flags are compared as the texts 'true' and 'false'. This returns rows marked ready
        // but not yet received.
        String ATR="select _id,activity_id,task_id,number,datetime,empresa_id,ready,received from at_autoassign where empresa_id=? and received='false' and ready='true'";
        return db.rawQuery(ATR,new String[] {String.valueOf(empresa_id)});
    }

    public void insertaAutoAssign(String report_id, String subreport_id, String flag, String activity_id, String empresa_id) {
        db.insert( "auto_assign", null, this.generarAutoAssign(report_id,subreport_id,flag,activity_id,empresa_id));
    }

    public void eliminaAutoAssign(String empresa_id) {
        // This removes every auto_assign row of the company, for reports and subreports alike.
        db.delete( "auto_assign", " empresa_id=?", new String[] {empresa_id});

    }

    public void eliminaAutoAssignReport(String empresa_id) {
        // report_id<>'' also excludes NULL, so rows without a report_id stay.
        db.delete( "auto_assign", " empresa_id=? and report_id<>''", new String[] {empresa_id});

    }
    public void eliminaAutoAssignSubreport(String empresa_id) {
        // subreport_id<>'' also excludes NULL, so rows without a subreport_id stay.
        db.delete( "auto_assign", " empresa_id=? and subreport_id<>''", new String[] {empresa_id});

    }
    public void eliminaATAutoAssign(String empresa_id, String task_id, String number,String activity_id) {
        db.delete( "at_autoassign", " empresa_id=? and task_id=? and number=? and activity_id=?", new String[] {empresa_id,task_id,number,activity_id});

    }

    public Cursor existeATAutoassign(String empresa_id, String task_id, String number, String activity_id) {
        String exists="select _id from at_autoassign where empresa_id=? and task_id=? and number=? and activity_id=?";


        return db.rawQuery(exists,new String[] {String.valueOf(empresa_id), String.valueOf(task_id),
                String.valueOf(number), String.valueOf(activity_id)});
    }


    public Cursor buscaReportAutoAssign(String report_id,String empresa_id) {


        final String reportSQL = "select report_id,flag,activity_id  from auto_assign where empresa_id=? and report_id=?";

        return db.rawQuery(reportSQL, new String[] {String.valueOf(empresa_id), String.valueOf(report_id)});
    }

    public Cursor buscaSubreportAutoAssign(String subreport_id,String empresa_id) {


        final String reportSQL = "select report_id,flag,activity_id  from auto_assign where empresa_id=? and subreport_id=?";

        return db.rawQuery(reportSQL, new String[] {String.valueOf(empresa_id), String.valueOf(subreport_id)});
    }

    public Cursor buscarautoassigned(String empresa_id,String task_id) {


        // Only activities with autoassign='1' are returned for this company and task.
        final String reportSQL = "select _id,activity_id,task_id,autoassign,visible,autoassign_manual  from activity_task where empresa_id=? and task_id=? and autoassign='1'";

        return db.rawQuery(reportSQL, new String[] {String.valueOf(empresa_id), String.valueOf(task_id)});
    }
    public Cursor buscarATAutoassigned(String empresa_id, String task_id, String number) {


        final String reportSQL = "select _id,activity_id,number,empresa_id,task_id,manual from at_autoassign where empresa_id=? and task_id=? and number=?";

        return db.rawQuery(reportSQL, new String[] {String.valueOf(empresa_id), String.valueOf(task_id), String.valueOf(number)});
    }

    public Cursor buscarImagenesRecibidas(String task_id) {


        // Only images with received='true' are listed.
        final String imagenesSQL = "select url,_id,allow_delete from images where task_id=? and received='true'";

        return db.rawQuery(imagenesSQL, new String[] {String.valueOf(task_id)});
    }

    public Cursor buscarImagenesReportRecibidas(String task_id) {


        final String imagenesSQL = "select value,_id,url,allow_delete from images_report where task_id=? and received='true'";

        return db.rawQuery(imagenesSQL, new String[] {String.valueOf(task_id)});
    }

    public Cursor buscarImagenesSubreportRecibidas(String task_id) {


        final String imagenesSQL = "select value,_id,url,allow_delete from images_subreport where task_id=? and received='true'";

        return db.rawQuery(imagenesSQL, new String[] {String.valueOf(task_id)});
    }



    public Cursor searchFlag(String empresa_id,String report_id,String activity_id) {


        final String reportSQL = "select report_id,flag,activity_id  from auto_assign where empresa_id=? and report_id=?";

        return db.rawQuery(reportSQL, new String[] {String.valueOf(empresa_id), String.valueOf(report_id)});
    }

    public Cursor searchFlagSubreport(String empresa_id,String subreport_id,String activity_id) {


        final String reportSQL = "select subreport_id,flag,activity_id  from auto_assign where empresa_id=? and subreport_id=?";

        return db.rawQuery(reportSQL, new String[] {String.valueOf(empresa_id), String.valueOf(subreport_id)});
    }


    private ContentValues generarAutoAssign(String report_id, String subreport_id, String flag, String activity_id, String empresa_id)    {
        ContentValues valores = new ContentValues();
        valores.put("report_id", report_id);
        valores.put("subreport_id", subreport_id);
        valores.put("flag", flag);
        valores.put("activity_id", activity_id);
        valores.put("empresa_id", empresa_id);


        return valores;
    }



}
