package com.brisatec.eskuad.utilidad;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Row helpers over the SQLiteDatabase in db. Flags are stored as text ("true"/"false", "0"/"1")
 * and queries compare them as string literals, so writers must use exactly those spellings.
 * Callers own every returned Cursor and must close it.
 */
public class DataBaseManager {

	private SQLiteDatabase db;

	/**
	 * Finds signature images ("draw") of one person in one team for a task cycle. Unlike
	 * existeFirmaPersona it does not filter by empresa_id, so it can match rows from any company.
	 */
	public Cursor buscaFirmaPersona(String task_id, String number, String person_id, String team_id) {
        String[] columns = new String[]{"empresa_id"};
        String querySelect = "SELECT _id,empresa_id,task_id,number,url,owner,datetime,latitud,longitud,tipo,activity_id,value,url_complete from images where person_id=? and task_id=? and number=? and tipo='draw' and team_id=?";
        return db.rawQuery(querySelect, new String[]{person_id, task_id, number, team_id});
    }
	
	/**
	 * Same signature lookup as buscaFirmaPersona, but also bound to empresa_id. A non-empty cursor
	 * means the signature already exists.
	 */
	public Cursor existeFirmaPersona(String empresa_id, String task_id, String number, String person_id, String team_id) {
        String[] columns = new String[]{"empresa_id"};
        String querySelect = "SELECT _id,empresa_id,task_id,number,url,owner,datetime,latitud,longitud,tipo,activity_id,value,url_complete from images where empresa_id=? and task_id=? and number=? and tipo='draw' and person_id=? and team_id=?";
        return db.rawQuery(querySelect, new String[]{empresa_id, task_id, number, person_id, team_id});
    }
	
	//Imagenes
    public Cursor buscaImagenFoto(String empresa_id, String task_id, String number) {
        String[] columns = new String[]{"empresa_id"};
        String querySelect = "SELECT _id,empresa_id,task_id,number,url,owner,datetime,latitud,longitud,tipo,activity_id,value,url_complete from images where empresa_id=? and task_id=? and number=? and tipo='photo'";
        return db.rawQuery(querySelect, new String[]{empresa_id, task_id, number});
    }
    
    /**
     * No tipo filter, so photos and signatures ("draw") both come back.
     */
    public Cursor buscaImagenesDescarte(String empresa_id, String task_id, String number) {
        String[] columns = new String[]{"empresa_id"};
        String querySelect = "SELECT _id,empresa_id,task_id,number,url,owner,datetime,latitud,longitud,tipo,activity_id,value,url_complete from images where empresa_id=? and task_id=? and number=?";
        return db.rawQuery(querySelect, new String[]{empresa_id, task_id, number});
    }
    
    public Cursor existeat(String empresa_id, String task_id, String activity_id) {
        String[] columns = new String[]{"empresa_id"};
        String querySelect = "SELECT _id,activity_id,task_id,visible,autoassign from activity_task where empresa_id=? and task_id=? and activity_id=?";
        return db.rawQuery(querySelect, new String[]{empresa_id, task_id, activity_id});
    }
    
    /**
     * Hides or shows an activity within a task. It updates every matching activity_task row, and
     * matching none is not an error.
     */
    public void updateAtVisible(String empresa_id, String task_id, String activity_id, String visible) {
        ContentValues values2 = new ContentValues();
        values2.put("visible", visible);
        String where2 = " empresa_id=? and task_id=? and activity_id=?";
        String[] whereArgs2 = new String[]{empresa_id, task_id, activity_id};
        db.update("activity_task", values2, where2, whereArgs2);
    }
    
    /**
     * Only a row marked received='true' here is picked up by buscaimagenes and
     * buscaimagenesTaskId.
     */
    public void updateFotoRecibida(String _id) {
        ContentValues values2 = new ContentValues();
        values2.put("received", "true");
        String where2 = " _id=?";
        String[] whereArgs2 = new String[]{_id};
        db.update("images", values2, where2, whereArgs2);
    }
    
    public void updateFotoReporteRecibida(String _id) {
        ContentValues values2 = new ContentValues();
        values2.put("received", "true");
        String where2 = " _id=?";
        String[] whereArgs2 = new String[]{_id};
        db.update("images_report", values2, where2, whereArgs2);
    }
    
    public void updateFotoSubreporteRecibida(String _id) {
        ContentValues values2 = new ContentValues();
        values2.put("received", "true");
        String where2 = " _id=?";
        String[] whereArgs2 = new String[]{_id};
        db.update("images_subreport", values2, where2, whereArgs2);
    }
    
    /**
     * Deletes the images row by _id whatever its tipo. Any file the url points to is left alone.
     */
    public void deleteFirma(String _id) {
        String where2 = " _id=?";
        String[] whereArgs2 = new String[]{_id};
        db.delete("images", where2, whereArgs2);
    }
    
    /**
     * Moves the comment to the given activity_id as well as setting its text.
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
     * Clears the comment to an empty string instead of null. The image row stays.
     */
    public void deleteComentarioImagen(String _id) {
        ContentValues values2 = new ContentValues();
        values2.put("value", "");
        String where2 = " _id=?";
        String[] whereArgs2 = new String[]{_id};
        db.update("images", values2, where2, whereArgs2);
    }

    public void updateImagen(String _id, String url) {
        ContentValues values2 = new ContentValues();
        values2.put("url", url);
        String where2 = " _id=?";
        String[] whereArgs2 = new String[]{_id};
        db.update("images", values2, where2, whereArgs2);
    }
    
    public void updatePhotolimit(String empresa_id, String task_id, String number, String photo_limit) {
        ContentValues values2 = new ContentValues();
        values2.put("photo_limit", photo_limit);
        String where2 = " empresa_id=? and task_id=? and number=?";
        String[] whereArgs2 = new String[]{empresa_id, task_id, number};
        db.update("info", values2, where2, whereArgs2);
    }
    
    public void updateSignaturelimit(String empresa_id, String task_id, String number, String signature_limit) {
        ContentValues values2 = new ContentValues();
        values2.put("signature_limit", signature_limit);
        String where2 = " empresa_id=? and task_id=? and number=?";
        String[] whereArgs2 = new String[]{empresa_id, task_id, number};
        db.update("info", values2, where2, whereArgs2);
    }

		//Task Check
    public void insertarTaskCheck(String empresa_id, String task_id, String number, String checked) {
        db.insert("task_check", null, generarTaskCheck(empresa_id, task_id, number, checked));
    }

    private ContentValues generarTaskCheck(String empresa_id, String task_id, String number, String checked) {
        ContentValues values = new ContentValues();
        values.put("empresa_id", empresa_id);
        values.put("task_id", task_id);
        values.put("number", number);
        values.put("checked", checked);
        return values;
    }
    
    public Cursor buscaCheckTaskId(String task_id) {
        String[] columns = new String[]{"empresa_id"};
        String querySelect = "SELECT _id from task_check where task_id = ?";
        return db.rawQuery(querySelect, new String[]{task_id});
    }
    
    public Cursor buscaCheckTaskIdNumber(String task_id, String number) {
        String[] columns = new String[]{"empresa_id"};
        String querySelect = "SELECT _id,task_id,number from task_check where task_id = ? and number=?";
        return db.rawQuery(querySelect, new String[]{task_id, number});
    }
    
    /**
     * A non-empty cursor means at least one info row of the task is ended, whatever its number or
     * empresa_id.
     */
    public Cursor estadoTask(String task_id){
    	String[] columns = new String[]{"empresa_id"};
        String querySelect = "SELECT _id from info where task_id = ? and ended='true'";
        return db.rawQuery(querySelect, new String[]{task_id});
    }
    
    /**
     * Needs both flags to be 'true'. An ended task that has not been received is left out.
     */
    public Cursor allEnded(){
    	String[] columns = new String[]{"empresa_id"};
        String querySelect = "SELECT _id,task_id from info where ended='true' and received='true'";
        return db.rawQuery(querySelect, null);
    }
    
    public Cursor allEndedCicles(){
    	String[] columns = new String[]{"empresa_id"};
        String querySelect = "SELECT _id,activity_id,task_id,number from cicles where received='true'";
        return db.rawQuery(querySelect, null);
    }
    
    public Cursor allEndedCiclesTaskId(String task_id){
    	String[] columns = new String[]{"empresa_id"};
        String querySelect = "SELECT task_id,number from cicles where received='true' and task_id=?";
        return db.rawQuery(querySelect, new String[]{task_id});
    }
    
    /**
     * Implicit inner join. A task_check row with no cicles row of the same task_id and number is
     * dropped. If several cicles rows match, for example with different activity_id, the same
     * check comes back once per match.
     */
    public Cursor searchCheck(String empresa_id) {
        String[] columns = new String[]{"empresa_id"};
        String selectQuery1 = "SELECT t._id as _id,t.empresa_id as empresa_id,t.task_id as task_id,t.number as number,t.checked as checked,c.attached as attached from task_check t,cicles c where t.empresa_id=? and t.task_id = c.task_id and t.number = c.number";
        
        return db.rawQuery(selectQuery1, new String[]{empresa_id});
    }
    
    public Cursor searchCheckTaskId(String empresa_id, String task_id) {
        String[] columns = new String[]{"empresa_id"};
        String selectQuery1 = "SELECT t._id as _id,t.empresa_id as empresa_id,t.task_id as task_id,t.number as number,t.checked as checked,c.attached as attached from task_check t,cicles c where t.empresa_id=? and t.task_id = c.task_id and t.number = c.number and t.task_id=?";
        
        return db.rawQuery(selectQuery1, new String[]{empresa_id, task_id});
    }

    /**
     * checked is written as the text "1". updateSearchCheckTaskNumber does the same for every row
     * of a task cycle.
     */
    public void updateSearchCheck(String id) {
        ContentValues values2 = new ContentValues();
        values2.put("checked", "1");
        String where2 = " _id=?";
        String[] whereArgs2 = new String[]{id};
        db.update("task_check", values2, where2, whereArgs2);
    }
    
    public void updateSearchCheckTaskNumber(String task_id, String number) {
        ContentValues values2 = new ContentValues();
        values2.put("checked", "1");
        String where2 = " task_id=? and number=?";
        String[] whereArgs2 = new String[]{task_id,number};
        db.update("task_check", values2, where2, whereArgs2);
    }
    
    /**
     * Sets attached to "0" on every cicles row of the task, across all numbers and activities.
     */
    public void updateAttachedFalse(String task_id) {
        ContentValues values2 = new ContentValues();
        values2.put("attached", "0");
        String where2 = " task_id=?";
        String[] whereArgs2 = new String[]{task_id};
        db.update("cicles", values2, where2, whereArgs2);
    }
    
    /**
     * Only images already marked received='true' are returned.
     */
    public Cursor buscaimagenes(String empresa_id, String task_id, String number) {
        String[] columns = new String[]{"empresa_id"};
        String selectQuery1 = "SELECT url,url_complete from images where empresa_id=? " 
                                                                                  +"and task_id=? " 
                                                                                  +"and number=? "
                                                                                  +"and received = 'true'";
        return db.rawQuery(selectQuery1, new String[]{empresa_id, task_id, number});
    }
    
    public Cursor buscaimagenesTaskId(String empresa_id, String task_id) {
        String[] columns = new String[]{"empresa_id"};
        String selectQuery1 = "SELECT url,url_complete from images where empresa_id=? " 
                                                                                  +"and task_id=? " 
                                                                                  +"and received = 'true'";
        return db.rawQuery(selectQuery1, new String[]{empresa_id, task_id});
    }
    
    /**
     * category_id is matched against the number column of images_report.
     */
    public Cursor buscaimagenesreporteeliminar(String task_id, String category_id) {
        String[] columns = new String[]{"empresa_id"};
        String selectQuery1 = "SELECT value,url from images_report where task_id=? " 
                                                                                  +"and number=?";
        return db.rawQuery(selectQuery1, new String[]{task_id, category_id});
    }
    
    public Cursor buscaimagenessubreporteeliminar(String task_id, String number) {
        String[] columns = new String[]{"empresa_id"};
        String selectQuery1 = "SELECT value,url from images_subreport where task_id=? " 
                                                                                  +"and number=?";
        return db.rawQuery(selectQuery1, new String[]{task_id, number});
    }
    
    /**
     * Unlike buscaimagenes, this has no received filter, so pending images are listed too.
     */
    public Cursor buscaimageneseliminar(String empresa_id, String task_id, String number) {
        String[] columns = new String[]{"empresa_id"};
        String selectQuery1 = "SELECT url,url_complete from images where empresa_id=? " 
                                                                                  +"and task_id=? " 
                                                                                  +"and number=?";
        return db.rawQuery(selectQuery1, new String[]{empresa_id, task_id, number});
    }
    
    public Cursor buscaimagenesTask(String empresa_id, String task_id) {
        String[] columns = new String[]{"empresa_id"};
        String selectQuery1 = "SELECT url,url_complete from images where empresa_id=? " 
                                                                       +"and task_id=?";
        return db.rawQuery(selectQuery1, new String[]{empresa_id, task_id});
    }

	    //TaskInfo
    public void insertarTaskInfo(String empresa_id, String task_id, String number, String key, String value, String latitud, String longitud, String fecha){
        db.insert("task_info", null, generarTaskInfo(empresa_id, task_id, number, key, value, latitud, longitud, fecha));
    }

    /**
     * Removes only the task_info rows whose key and value both match exactly. If the value differs
     * at all, nothing is deleted.
     */
    public void eliminaImagendb(String empresa_id, String task_id, String number, String key, String value){
        String where = " empresa_id=? and task_id=? and number=? and key=? and value=?";
        String[] whereArgs = new String[]{empresa_id, task_id, number, key, value};
        db.delete("task_info", where, whereArgs);
    }

    /**
     * Removes every task_info row with this key for the task cycle, whatever its value.
     */
    public void deleteDraw(String empresa_id, String task_id, String number, String key){
        String where = " empresa_id=? and task_id=? and number=? and key=?";
        String[] whereArgs = new String[]{empresa_id, task_id, number, key};
        db.delete("task_info", where, whereArgs);
    }

    /**
     * New task_info rows always start with received and ready set to "false".
     * updateTaskInfoReceived later sets received to true.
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
        values.put("received", "false");
        values.put("ready", "false");
        return values;
    }

    public Cursor buscarTaskInfo(String empresa_id) {
        String[] columns = new String[]{"empresa_id"};
        String querySelect = "SELECT key,value from data where empresa_id=?";
        Log.i("QUERY : ", "SELECT * from data where empresa_id='4'");
        return db.rawQuery(querySelect, new String[]{empresa_id});
    }

    public void eliminaTaskInfo(String empresa_id){
        String where = " empresa_id=?";
        String[] whereArgs = new String[]{empresa_id};
        db.delete("task_info", where, whereArgs);
    }

    /**
     * No key filter, so every task_info row of this task/number/empresa gets the same value.
     * updateInfoTaskInfo does exactly the same.
     */
    public void updateTaskInfo(String task_id, String number, String empresa_id, String value){
        ContentValues values2 = new ContentValues();
        values2.put("value", value);
        String where2 = " task_id=? and number=? and empresa_id=?";
        String[] whereArgs2 = new String[]{task_id,number,empresa_id};
        db.update("task_info", values2, where2, whereArgs2);
    }

    public void updateInfoTaskInfo(String task_id, String number,String empresa_id, String value){
        ContentValues values2 = new ContentValues();
        values2.put("value", value);
        String where2 = " task_id=? and number=? and empresa_id=?";
        String[] whereArgs2 = new String[]{task_id,number,empresa_id};
        db.update("task_info", values2, where2, whereArgs2);
    }

    /**
     * Deletes only the final_status entry. The other keys of the cycle stay.
     */
    public void deleteTaskInfo(String empresa_id,String task_id, String number){
        String where = " empresa_id=? and task_id=? and number=? and key='final_status'";
        String[] whereArgs = new String[]{empresa_id,task_id,number};
        db.delete("task_info", where, whereArgs);
    }

    public void updateReportReady(String _id){
        ContentValues values2 = new ContentValues();
        values2.put("received", "true");
        String where2 = " _id=?";
        String[] whereArgs2 = new String[]{_id};
        db.update("reports_task", values2, where2, whereArgs2);
    }

    public void updateTaskInfoReceived(String _id){
        ContentValues values2 = new ContentValues();
        values2.put("received", "true");
        String where2 = " _id=?";
        String[] whereArgs2 = new String[]{_id};
        db.update("task_info", values2, where2, whereArgs2);
    }

    /**
     * Narrowed to key 'comentary', so the other task_info keys of the cycle keep their values.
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
        // Only this method checks the handle first. Calling insert on a closed SQLiteDatabase
        // throws IllegalStateException, so open() is called before the insert in that case.
        if(db.isOpen()) {
            db.insert("positions", null, generarPosition(empresa_id,task_id,longitude,latitude,status,received,number,date));
        }else{
            open();
            db.insert("positions", null, generarPosition(empresa_id,task_id,longitude,latitude,status,received,number,date));
        }
    }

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
        String querySelect = "SELECT key,value from data where empresa_id=?";
        Log.i("QUERY : ", "SELECT * from data where empresa_id='4'");
        return db.rawQuery(querySelect, new String[]{empresa_id});
    }

    public void eliminaPosition(String empresa_id){
        String where = " empresa_id=?";
        String[] whereArgs = new String[]{empresa_id};
        db.delete("data", where, whereArgs);
    }

    //Data
    public void insertarData(String empresa_id, String key, String value){
        db.insert("data", null, generarData(empresa_id,key,value));
    }

    private ContentValues generarData(String empresa_id, String key, String value){
        ContentValues values = new ContentValues();
        values.put("empresa_id", empresa_id);
        values.put("key", key);
        values.put("value", value);
        return values;
    }


    public Cursor buscarData(String empresa_id) {
        String[] columns = new String[]{"empresa_id"};
        String querySelect = "SELECT key,value from data where empresa_id=?";
        Log.i("QUERY : ", "SELECT * from data where empresa_id='4'");
        return db.rawQuery(querySelect, new String[]{empresa_id});
    }

    public void eliminaData(String empresa_id){
        String where = " empresa_id=?";
        String[] whereArgs = new String[]{empresa_id};
        db.delete("data", where, whereArgs);
    }

    /**
     * Clears one company's data, activities, reports and options. Each delete commits on its own
     * because there is no enclosing transaction.
     */
    public void eliminaDataDos(String empresa_id){
        String where = " empresa_id=?";
        String[] whereArgs = new String[]{empresa_id};
        db.delete("data", where, whereArgs);
        db.delete("activities", where, whereArgs);
        db.delete("reports", where, whereArgs);
        db.delete("options", where, whereArgs);
    }
	
    /**
     * The where clause has no conditions, so each delete removes every row of the table for all
     * companies.
     */
    public void eliminabasededatos(){
        String where = "";
        String[] whereArgs = new String[]{};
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

        // Resets the AUTOINCREMENT counters kept in sqlite_sequence. This runs after the tables
        // are emptied, so new _id values start again at 1 without meeting rows that still hold the
        // old ids.
        ContentValues values2 = new ContentValues();
        values2.put("seq", 0);
        where = "";
        whereArgs = new String[]{};
        db.update("sqlite_sequence", values2, where, whereArgs);
    }



    /**
     * Removes one activity from a task in every table keyed by empresa_id/task_id/activity_id.
     * Each delete commits separately. If one throws, the tables before it are already cleared.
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
     * Same tables as eliminaATnovisible, but at_autoassign is cleared first.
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
        // "0" is stored as an empty string, so a task that is not a favorite holds "" in the
        // favorite column. Any other value is stored as given, and a null favorite throws here.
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
        ContentValues values2 = new ContentValues();
        values2.put("is_deleted", "1");
        String where2 = " task_id=?";
        String[] whereArgs2 = new String[]{task_id};
        db.update("info", values2, where2, whereArgs2);
    }

    public void insertarInfo(String task_id, String client_name, String last_name, String direction, String reference, String contact, String rut,  String sector, String subsector, String date, String hour, String empresa_id, String user_id, String number, String status, String received, String version, String client_id, String bucle,String code,String asignado_por,String has_teams, String favorite, String discard, String allow_delete ,String subsector_id, String temp_task) {
        Log.i("DATOS RECIBIDOS DB:", task_id+"//"+client_name+"//"+last_name+"//"+direction+"//"+reference+"//"+contact+"//"+rut+"//"+sector+"//"+subsector+"//"+date+"//"+hour+"//"+empresa_id+"//"+user_id+"//"+number+"//"+status+"//"+received);
        db.insert("info", null, generarInfo( task_id,  client_name,  last_name,  direction,  reference,  contact,  rut,  sector,  subsector,  date,  hour,  empresa_id,  user_id,  number,  status,  received,  version,  client_id,  bucle,  code,  asignado_por,has_teams,  favorite,discard,allow_delete,subsector_id,temp_task));
    }



    /**
     * Matches on task_id alone. Columns not listed here, such as status, received, ended,
     * favorite, photo_limit, signature_limit and is_deleted, keep their local values.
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
     * Local state starts fixed for a new task: ended="false", own="si", empty last_status,
     * photo_limit and signature_limit "0", and is_deleted "0". updatePhotolimit,
     * updateSignaturelimit and deleteTask change these later.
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

}
