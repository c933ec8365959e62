package com.brisatec.eskuad.utilidad;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Thin wrapper over the SQLite handle. Every value is stored and bound as text, flags included
 * ('true'/'false'). Each query method returns an open Cursor that the caller must close.
 */
public class DataBaseManager {

    private SQLiteDatabase db;





    /**
     * Lists person_task rows for one company that are marked ready but not yet received.
     */
    public Cursor PersonsTaskReady(String empresa){
        // The flags are compared as the text literals 'false' and 'true', so a row holding any
        // other spelling of these flags is not returned. Arguments go through
        // String.valueOf(Object), so a null empresa is bound as the four-letter text "null" and
        // matches nothing instead of throwing.
        Cursor c = db.rawQuery("select _id,person_task_id,task_id,number,person_id,skill_id,team_id,assist,value,empresa_id from person_task where empresa_id=? and received='false' and ready='true'",new String[]{String.valueOf(empresa)});
        return c;
    }


    /**
     * Stores one cycle row. Every argument is passed through positionally, so callers must keep
     * this order.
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
        // A new cycle always starts with attached set to "0". No caller argument can change this
        // on insert.
        String attached = "0";
        db.insert("cicles",null,generarCicle(activity_id,task_id,number,cicle,empresa_id,ready,received,fecha,hora,estado,attached,nimages));
    }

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
        // The estado argument lands in the column named status, which is the name the cicles
        // queries select.
        valores.put("status",estado);
        valores.put("attached",attached);
        valores.put("nimages",nimages);
        return valores;
    }




    /**
     * Returns the stored value for one report field of a task instance, identified by report_id,
     * task_id and number.
     */
    public Cursor buscarHistoryIndex(String report_id,String task_id,String number){
        String[] args = new String[] {"empresa_id"};
        Log.i("queryhistorial","SELECT value from reports_task where report_id='"+report_id+"' and task_id='"+task_id+"' and number='"+number+"'");

        Cursor c = db.rawQuery("SELECT value from reports_task where report_id=? and task_id=? and number=?",new String[]{String.valueOf(report_id),String.valueOf(task_id),String.valueOf(number)});
        return c;
    }

    public Cursor buscaReportesWebLocal(String task_id){

        Cursor c = db.rawQuery("SELECT json from web_reports where task_id=?" ,new String[]{String.valueOf(task_id)});
        return c;
    }

    public Cursor buscaGruposLocal(String taskid){

        Cursor c = db.rawQuery("SELECT * from local_group where task_id=?",new String[]{String.valueOf(taskid)});
        return c;
    }


    public Cursor buscaATLocal(String taskid){
        Cursor c = db.rawQuery("SELECT * from activity_task where task_id=?",new String[]{String.valueOf(taskid)});
        return c;
    }




    public Cursor buscarCicleTodos(String id_empresa,String activity_id,String task_id,String number){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY busca: ","SELECT activity_id,task_id,number,cicle,empresa_id,ready,received from cicles where empresa_id='"+id_empresa+"' and activity_id='"+activity_id+"' and task_id='"+task_id+"' and number='"+number+"'");

        // This is an implicit inner join on activity_id. A cycle whose activity has no activities
        // row is left out, and one activities row per match is expected, since duplicates would
        // repeat the cycle. The aliases keep cursor column names stable for lookup by name, and
        // cicle_report_id_value is exposed as report_id_value.
        Cursor c = db.rawQuery("SELECT cicles._id as _id,cicles.activity_id as activity_id,cicles.task_id as task_id,cicles.number as number,cicles.cicle as cicle,cicles.empresa_id as empresa_id,cicles.ready as ready,cicles.received as received,cicles.fecha as fecha,cicles.hora as hora,cicles.status as status,activities.cicle_name as cicle_name,activities.cicle_report_id_value as report_id_value from cicles,activities where cicles.empresa_id=? and cicles.activity_id=? and cicles.task_id=? and cicles.number=? and cicles.activity_id=activities.activity_id",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id),String.valueOf(task_id),String.valueOf(number)});
        return c;
    }

    /**
     * Same shape as buscarCicleTodos, but spans every activity of the task instance.
     */
    public Cursor buscarCicleTaskId(String id_empresa,String task_id,String number){
        String[] args = new String[] {"empresa_id"};

        Cursor c = db.rawQuery("SELECT cicles._id as _id,cicles.activity_id as activity_id,cicles.task_id as task_id,cicles.number as number,cicles.cicle as cicle,cicles.empresa_id as empresa_id,cicles.ready as ready,cicles.received as received,cicles.fecha as fecha,cicles.hora as hora,cicles.status as status,activities.cicle_name as cicle_name,activities.cicle_report_id_value as report_id_value from cicles,activities where cicles.empresa_id=? and cicles.task_id=? and cicles.number=? and cicles.activity_id=activities.activity_id",new String[]{String.valueOf(id_empresa),String.valueOf(task_id),String.valueOf(number)});
        return c;
    }

    public Cursor buscarCicle(String id_empresa,String activity_id,String task_id,String number,String cicle){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT activity_id,task_id,number,cicle,empresa_id,ready,received from cicles where empresa_id='"+id_empresa+"' and task_id='"+task_id+"' and number='"+number+"' and cicle='"+cicle+"'");

        // Bind order follows the placeholders: activity_id comes first here, ahead of empresa_id,
        // unlike the method's parameter order.
        Cursor c = db.rawQuery("SELECT activity_id,task_id,number,cicle,empresa_id,ready,received,fecha,hora from cicles where activity_id=? and empresa_id=? and task_id=? and number=? and cicle=?",new String[]{String.valueOf(activity_id),String.valueOf(id_empresa),String.valueOf(task_id),String.valueOf(number),String.valueOf(cicle)});
        return c;
    }

    public Cursor buscarCicleMax(String id_empresa,String activity_id,String task_id,String number){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY MAX: ","SELECT activity_id,task_id,number,cicle,empresa_id,ready,received from cicles where empresa_id='"+id_empresa+"' and activity_id='"+activity_id+"' and task_id='"+task_id+"' and number='"+number+"'");

        // cicle is cast before max because it is stored as text. A text max ranks '9' above '10',
        // while the cast ranks 10 above 9. Text that does not start with digits casts to 0. With
        // no matching rows, max still yields one row holding NULL, so callers must check isNull
        // rather than moveToFirst alone.
        Cursor c = db.rawQuery("SELECT max(cast(cicle as int)) as ciclo_maximo from cicles where empresa_id=? and activity_id=? and task_id=? and number=?",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id),String.valueOf(task_id),String.valueOf(number)});
        return c;
    }

    public Cursor buscarCicleMaxPrueba(String id_empresa,String activity_id,String task_id,String number){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY MAX: ","SELECT activity_id,task_id,number,cicle,empresa_id,ready,received from cicles where empresa_id='"+id_empresa+"' and activity_id='"+activity_id+"' and task_id='"+task_id+"' and number='"+number+"'");

        // Returns every raw cicle value, unsorted and uncast, for the caller to inspect.
        Cursor c = db.rawQuery("SELECT cicle from cicles where empresa_id=? and activity_id=? and task_id=? and number=?",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id),String.valueOf(task_id),String.valueOf(number)});
        return c;
    }

    /**
     * The cicle argument is matched against option_id, not against the cicle column.
     */
    public Cursor buscarCloneMax(String id_empresa,String report_id,String task_id,String activity_id,String cicle,String number){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY MAX: ","SELECT max(clone) as clone_maximo from subreports_clone where empresa_id='"+id_empresa+"' and activity_id='"+activity_id+"' and task_id='"+task_id+"' and report_id='"+report_id+"' and option_id='"+cicle+"'");

        // As with cycles, clone is cast so that 10 outranks 9. An empty match gives one NULL row.
        Cursor c = db.rawQuery("SELECT max(cast(clone as int)) as clone_maximo from subreports_clone where empresa_id=? and activity_id=? and task_id=? and report_id=? and option_id=?",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id),String.valueOf(task_id),String.valueOf(report_id),String.valueOf(cicle)});
        return c;
    }

    public Cursor buscarCloneMaxDos(String id_empresa,String report_id,String task_id,String activity_id,String cicle ){
        String[] args = new String[] {"empresa_id"};

        // There is no option_id filter, so this is the highest clone across all options of the
        // report.
        Cursor c = db.rawQuery("SELECT max(cast(clone as int))  as clone_maximo from subreports_clone where empresa_id=? and activity_id=? and task_id=? and report_id=?",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id),String.valueOf(task_id),String.valueOf(report_id)});
        return c;
    }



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

        // There are 16 positional strings, and the order must match generarSubreport exactly or
        // values land in the wrong columns.
        db.insert("subreports",null,generarSubreport(subreport_id,report_id,name,type,activity_id,
                empresa_id,hidden,cicle,clone,option_id,default_value,depending,father,autoassign,client,choose_photo));
    }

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
     * The order differs from insertarSubreport: task follows clone, and number sits between client
     * and choose_photo. Callers must follow this signature, not the subreports one.
     */
    public void insertarSubreportClone(String id,String report_id,String name,String type,String activity_id,String empresa_id,String hidden,String cicle, String clone,String task,String option_id,String default_value,String depending,String father,String autoassign,String client,String number,String choose_photo){

        db.insert("subreports_clone",null,generarSubreportClone(id,report_id,name,type,activity_id, empresa_id,hidden,cicle,clone,task,option_id,default_value,depending,father,autoassign,client,number,choose_photo));
    }

    private ContentValues generarSubreportClone(String id,String report_id,String name,String type,String activity_id,String empresa_id,String hidden,String cicle, String clone, String task,String option_id,String default_value,String depending,String father,String autoassign,String client,String number,String choose_photo){
        ContentValues valores = new ContentValues();
        // The id argument is stored as subreport_id, so the clone row keeps the source subreport's
        // identifier.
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
     * Positional like the other inserts. A swapped pair of strings compiles fine but fills the
     * wrong columns.
     */
    public void insertarReport(String report_id, String name,String type,String activity_id,String empresa_id,String hidden,String subreport,String subreport_cicle,String client,String default_value,String depending,String father,String autoassign,String important,String choose_photo){
        db.insert("reports",null,generarReport(report_id,name,type,activity_id,empresa_id,hidden,subreport,subreport_cicle,client,default_value,depending,father,autoassign,important,choose_photo));
    }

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

    /**
     * Finds reports whose father equals the given id. This lookup is not narrowed by company or
     * activity.
     */
    public Cursor dependede(String id_report){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        Cursor c = db.rawQuery("SELECT _id,report_id,name,type,activity_id,empresa_id,hidden,subreport,subreport_cicle,client,default_value,depending,father from reports where father=?",new String[]{String.valueOf(id_report)});
        return c;
    }

    /**
     * Same lookup as dependede, over subreports.
     */
    public Cursor dependedesubreport(String id_report){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        Cursor c = db.rawQuery("SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,cicle,clone,default_value,depending,father,client from subreports where father=?",new String[]{String.valueOf(id_report)});
        return c;
    }

    public Cursor dependedepadre(String id_report,String father){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        // The first placeholder takes father and the second takes id_report, the reverse of the
        // parameter order. id_report is matched against depending.
        Cursor c = db.rawQuery("SELECT _id,report_id,name,type,activity_id,empresa_id,hidden,subreport,subreport_cicle,client,default_value,depending,father from reports where father=? and depending=?",new String[]{String.valueOf(father),String.valueOf(id_report)});
        return c;
    }

    /**
     * Bind order is reversed relative to the parameters, as in dependedepadre.
     */
    public Cursor dependedepadresubreport(String id_report,String father){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        Cursor c = db.rawQuery("SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,cicle,clone,default_value,depending,father,client from subreports where father=? and depending=?",new String[]{String.valueOf(father),String.valueOf(id_report)});
        return c;
    }



    public Cursor buscarReport(String id_empresa, String activity_id){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        Cursor c = db.rawQuery("SELECT _id,report_id,name,type,activity_id,empresa_id,hidden,subreport,subreport_cicle,client,default_value,depending,father,choose_photo from reports where empresa_id=? and activity_id=?",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id)});
        return c;
    }
    /**
     * Steps through button reports (type 6) one at a time. Pass the _id of the current one to get
     * the next, and an empty cursor means there are no more. limit 1 caps the result at one row.
     */
    public Cursor buscarNextReport(String id_empresa, String activity_id,String id){
        String[] args = new String[] {"empresa_id"};
        Log.i("MAYORES","SELECT _id,report_id,name from reports where empresa_id='"+id_empresa+"' and activity_id='"+activity_id+"' and type=6 and _id > '"+id+"' limit 1");

        Cursor c = db.rawQuery("SELECT _id,report_id,name,type,activity_id,empresa_id,hidden,subreport,subreport_cicle,client,default_value,depending,father from reports where empresa_id=? and activity_id=? and type=6 and _id>? limit 1",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id),String.valueOf(id)});
        return c;
    }
    public Cursor buscarNextActivityTask(String id_empresa, String task_id,String id){
        String[] args = new String[] {"empresa_id"};
        Log.i("MAYORES","SELECT a.name as name,a.description as description,at._id as at_id,a.activity_id as activity_id,a.n_reports as n_reports,a.cicles as cicles,a._id as idactivity,a.code as code,a.unit as unit,at.visible as visible,at.autoassign as autoassign,at.autoassign_manual as autoassign_manual,a.cicle_default as cicle_default,a.cicle_report_id_value as cicle_report_id_value,a.cicle_name as cicle_name,a.report_validator as report_validator,a.counter_report_id as counter_report_id,a.counter_text as counter_text from activity_task at,activities a where a.activity_id=at.activity_id and at.empresa_id='"+id_empresa+"' and at.task_id='"+task_id+"' and at._id > "+id+" limit 1");

        // at_id is activity_task._id, the value to feed back as id to fetch the following
        // activity. idactivity is activities._id, which is a different key.
        Cursor c = db.rawQuery("SELECT a.name as name,a.description as description,at._id as at_id,a.activity_id as activity_id,a.n_reports as n_reports,a.cicles as cicles,a._id as idactivity,a.code as code,a.unit as unit,at.visible as visible,at.autoassign as autoassign,at.autoassign_manual as autoassign_manual,a.cicle_default as cicle_default,a.cicle_report_id_value as cicle_report_id_value,a.cicle_name as cicle_name,a.report_validator as report_validator,a.counter_report_id as counter_report_id,a.counter_text as counter_text from activity_task at,activities a where a.activity_id=at.activity_id and at.empresa_id=? and at.task_id=? and at._id > ? limit 1",new String[]{String.valueOf(id_empresa),String.valueOf(task_id),String.valueOf(id)});
        return c;
    }
    public Cursor buscarIdReporte(String id_empresa, String activity_id,String report_id){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        // limit 1 makes this return at most one row even if the same report_id repeats within the
        // activity.
        Cursor c = db.rawQuery("SELECT _id,report_id,name,type,activity_id,empresa_id,hidden,subreport,subreport_cicle,client,default_value,depending,father from reports where empresa_id=? and activity_id=? and report_id=? limit 1",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id),String.valueOf(report_id)});
        return c;
    }
    public Cursor buscarIdActividad(String id_empresa, String activity_id,String task_id){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        // Yields at most one activity_task row for the company, activity and task.
        Cursor c = db.rawQuery("SELECT _id,activity_id from activity_task where empresa_id=? and activity_id=? and task_id=? limit 1",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id),String.valueOf(task_id)});
        return c;
    }
    public Cursor buscarReportDepende(String id_empresa, String report_id){
        String[] args = new String[] {"empresa_id"};

        Cursor c = db.rawQuery("SELECT _id,report_id,name,type,activity_id,empresa_id,hidden,subreport,subreport_cicle,client,default_value,depending from reports where empresa_id=? and depending=?",new String[]{String.valueOf(id_empresa),String.valueOf(report_id)});
        return c;
    }
    public Cursor buscarSubreportDepende(String id_empresa, String report_id){
        String[] args = new String[] {"empresa_id"};

        Cursor c = db.rawQuery("SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,cicle,clone,default_value,depending,father,client from subreports where empresa_id=? and depending=?",new String[]{String.valueOf(id_empresa),String.valueOf(report_id)});
        return c;
    }

    /**
     * Rows are matched by report_id within the company only, so any activity's copy of that report
     * can be returned.
     */
    public Cursor buscarReportDefault(String report_id,String empresa_id){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        Cursor c = db.rawQuery("SELECT _id,report_id,name,type,activity_id,empresa_id,hidden,subreport,subreport_cicle,client,default_value,autoassign from reports where empresa_id=? and report_id=?",new String[]{String.valueOf(empresa_id),String.valueOf(report_id)});
        return c;
    }

    public Cursor buscarSubreportDefault(String subreport_id,String empresa_id){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        // Only default_value and autoassign are read, by position 0 and 1 or by name.
        Cursor c = db.rawQuery("SELECT default_value,autoassign from subreports where empresa_id=? and subreport_id=?",new String[]{String.valueOf(empresa_id),String.valueOf(subreport_id)});
        return c;
    }



    public Cursor buscarReportButton(String id_empresa, String activity_id){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT * from data where empresa_id='4'");

        // type is compared with the text '6' here. Type 6 rows are the ones the button lookups
        // walk.
        Cursor c = db.rawQuery("SELECT _id,report_id,name,type,activity_id,empresa_id,hidden,subreport,subreport_cicle,client from reports where empresa_id=? and activity_id=? and type='6'",new String[]{String.valueOf(id_empresa),String.valueOf(activity_id)});
        return c;
    }

    /**
     * The cicle argument is matched against option_id.
     */
    public Cursor buscarSubreport(String id_empresa, String activity_id, String report_id,String cicle){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERYSUB : ","SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id from subreports where empresa_id='"+id_empresa+"' and report_id='"+report_id+"' and option_id='"+cicle+"' order by hidden asc,_id asc");

        Cursor c = db.rawQuery("SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,default_value,depending,father,autoassign,cicle,client,choose_photo from subreports where empresa_id=? and report_id=? and option_id=?",new String[]{String.valueOf(id_empresa),String.valueOf(report_id),String.valueOf(cicle)});
        return c;
    }

    /**
     * Finds the person_task row of a person by rut within one team, task and number, but only
     * while assist is still empty or 'false'.
     */
    public Cursor buscapersonarut(String rut,String team_id,String task_id,String number){
        Cursor c = db.rawQuery("select pt._id from person_task pt,persons p where p.person_id = pt.person_id and pt.task_id=? and pt.team_id=? and p.rut=? and pt.number=? and (assist='' or assist='false')",new String[]{String.valueOf(task_id),String.valueOf(team_id),String.valueOf(rut),String.valueOf(number)});
        return c;
    }

    public void updateAsistio(String _id){
        ContentValues valores = new ContentValues();
        valores.put("assist","true");
        // Once assist is 'true', buscapersonarut no longer returns this row, so a second scan of
        // the same person finds nothing to update.
        db.update("person_task",valores,"_id=?",new String[]{_id});

    }

    /**
     * The activity_id argument is matched against the task_id column. Rows come hidden first in
     * ascending text order, then in insertion order by _id.
     */
    public Cursor buscarSubreportClone(String id_empresa, String activity_id, String report_id,String cicle){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERY : ","SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,cicle,clone from subreports_clone where empresa_id='"+id_empresa+"' and report_id='"+report_id+"' and task_id='"+activity_id+"' and cicle='"+cicle+"' order by hidden asc,subreport_id asc");

        Cursor c = db.rawQuery("SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,cicle,clone,client from subreports_clone where empresa_id=? and report_id=? and task_id=? and cicle=? order by hidden asc,_id asc",new String[]{String.valueOf(id_empresa),String.valueOf(report_id),String.valueOf(activity_id),String.valueOf(cicle)});
        return c;
    }

    public Cursor buscarSubreportCloneOption(String id_empresa, String activity_id, String report_id,String cicle,String option,String number){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERYOPTION : ","SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,cicle,clone from subreports_clone where empresa_id='"+id_empresa+"' and report_id='"+report_id+"' and task_id='"+activity_id+"' and cicle='"+cicle+"' and option_id='"+option+"' order by hidden asc,subreport_id asc");

        // The bound values follow the placeholder order: empresa, report, task, number, option,
        // cicle.
        Cursor c = db.rawQuery("SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,cicle,clone,default_value,depending,father,client,number,choose_photo from subreports_clone where empresa_id=? and report_id=? and task_id=? and number=? and option_id=? and cicle=? order by hidden asc,_id asc",new String[]{String.valueOf(id_empresa),String.valueOf(report_id),String.valueOf(activity_id),String.valueOf(number),String.valueOf(option),String.valueOf(cicle)});
        return c;
    }

    public Cursor buscarCantidadSubreportCloneOption(String id_empresa, String activity_id, String report_id,String cicle,String option,String number){
        String[] args = new String[] {"empresa_id"};
        Log.i("QUERYOPTION : ","SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,cicle,clone from subreports_clone where empresa_id='"+id_empresa+"' and report_id='"+report_id+"' and task_id='"+activity_id+"' and cicle='"+cicle+"' and option_id='"+option+"' order by hidden asc,subreport_id asc");

        // Grouping by clone yields one row per clone, each holding that clone's subreport count.
        // So the cursor's row count is the number of clones, and with no matches it has zero rows.
        Cursor c = db.rawQuery("SELECT count(clone) as cantidad from subreports_clone where empresa_id=? and report_id=? and task_id=? and number=? and option_id=? and cicle=? group by clone order by hidden asc,_id asc",new String[]{String.valueOf(id_empresa),String.valueOf(report_id),String.valueOf(activity_id),String.valueOf(number),String.valueOf(option),String.valueOf(cicle)});
        return c;
    }

    /**
     * Returns every subreport of the report in the company, across all options and cycles.
     */
    public Cursor buscarSubreportCicle(String id_empresa, String activity_id, String report_id,String cicle){
        String[] args = new String[] {"empresa_id"};

        Cursor c = db.rawQuery("SELECT _id,subreport_id,name,type,activity_id,empresa_id,hidden,report_id,clone,cicle,default_value,depending,father,autoassign,client,choose_photo from subreports where empresa_id=? and report_id=?",new String[]{String.valueOf(id_empresa),String.valueOf(report_id)});
        return c;
    }







}
