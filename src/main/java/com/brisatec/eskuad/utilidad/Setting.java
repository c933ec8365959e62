/*
 * Holds one app-wide SharedPreferences file, opened in private mode, plus a single Editor on it.
 * It also holds the string keys that the rest of the app uses to read and write entries in that
 * file. The file is opened in the static initializer, so the application context must already
 * exist the first time any member of this class is touched. Readers go through sharedPref with a
 * key constant. Writers stage changes through editor, and those changes reach storage only after
 * commit() or apply(). The key fields hold no setting values themselves, only the names under
 * which values are stored.
 */
package com.brisatec.eskuad.utilidad;

import android.content.Context;
import android.content.SharedPreferences;

import com.brisatec.eskuad.MyApp;

public class Setting {


    /**
     * Built once, at class initialization, from the context returned by MyApp.getContext(). If
     * that context is null at that moment, the initializer throws and the class stays unusable for
     * the rest of the process: the first touch gets ExceptionInInitializerError and later touches
     * get NoClassDefFoundError. MODE_PRIVATE keeps the file readable only by this app.
     */
    public static final SharedPreferences sharedPref = MyApp.getContext().getSharedPreferences("eskuad_prefs", Context.MODE_PRIVATE);
    /**
     * One Editor is shared by every caller, so edits from all callers accumulate in it. When any
     * caller runs commit() or apply(), every pending change is written at once, including changes
     * staged elsewhere. commit() returns false if the write fails, while apply() writes in the
     * background and reports nothing.
     */
    public static final SharedPreferences.Editor editor = sharedPref.edit();


    //FAVORITE
    public static String FAVORITE = "FAVORITE";

    /**
     * The stored key is the string value, not the field name. Renaming a field leaves saved data
     * alone, but changing a value leaves entries written under the old string unreachable. Each
     * key should also keep one value type, because reading an entry with a different typed getter
     * than the one it was written with throws ClassCastException.
     */
    public static String COLOR_UNO = "COLOR_UNO";
    public static String COLOR_DOS = "COLOR_DOS";
    public static String COLOR_TRES = "COLOR_TRES";
    public static String COLOR_CUATRO = "COLOR_CUATRO";
    public static String NOMBRE = "NOMBRE";
    public static String APELLIDO = "APELLIDO";
    public static String DATABASE = "DATABASE";
    public static String DATAVERSION = "DATAVERSION";
    public static String ACTIVITYVERSION = "ACTIVITYVERSION";
    public static String EMPRESA_ID = "EMPRESA_ID";
    public static String USER_ID = "USER_ID";
    public static String NUMBER = "NUMBER";
    public static String NUMBER_BACKUP="NUMBER_BACKUP";
    public static String MULTITASK = "MULTITASK";
    public static String STATUS = "STATUS";
    public static String TASK_ID = "TASK_ID";
    public static String LINEONE = "LINEONE";
    public static String LINETWO = "LINETWO";
    public static String LINETREE = "LINETREE";
    public static String LINEFOUR = "LINEFOUR";
    public static String ACTIVE = "ACTIVE";
    public static String WATCHED = "WATCHED";
    public static String PAUSED = "PAUSED";
    public static String EMPRESA_NAME = "EMPRESA_NAME";
    public static String PAUSE_TIME = "PAUSE_TIME";
    public static String AUTOSINCRONIZE = "AUTOSINCRONIZE";
    public static String GCM = "GCM";
    public static String AUTH_TOKEN = "AUTH_TOKEN";
    public static String INSTALLED_VERSION = "INSTALLED_VERSION";
    public static String UNLOGIN = "UNLOGIN";
    public static String USERDATAVERSION = "USERDATAVERSION";
    public static String ASKADD = "ASKADD";
    public static String SENDINCOMPLETE = "SENDINCOMPLETE";
    public static String SIGNATURE = "SIGNATURE";

    public static String HISTORY = "HISTORY";
    public static String HISTORYACTIVE = "HISTORYACTIVE";
    public static String CLIENTID = "CLIENTID";
    public static String WAIT_IMAGE = "WAIT_IMAGE";
    public static String BUCLE = "BUCLE";
    public static String TASK_ACTIVITY = "TASK_ACTIVITY";
    public static String TNAME = "TNAME";
    public static String FIRSTNOTIFICATION = "FIRSTNOTIFICATION";
    public static String LAST_NAME = "LAST_NAME";
    public static String SIGNATURE_LIMIT = "SIGNATURE_LIMIT";
    public static String PHOTO_LIMIT = "PHOTO_LIMIT";
    public static String COMENTARY_TYPE = "COMENTARY_TYPE";
    public static String INFO_WHEN_NO_START = "INFO_WHEN_NO_START";
    public static String TASK_SIGNATURE_LIMIT = "TASK_SIGNATURE_LIMIT";
    public static String TASK_PHOTO_LIMIT = "TASK_PHOTO_LIMIT";
    public static String COMENTARY_LIMIT = "COMENTARY_LIMIT";
    public static String COMENTARY_LIMIT_COUNT = "COMENTARY_LIMIT_COUNT";
    public static String FINISH_TYPE_STATUS = "FINISH_TYPE_STATUS";
    public static String DELETE_CICLES = "DELETE_CICLES";
    public static String DELETE_HISTORY = "DELETE_HISTORY";
    public static String ACTIVITY_STATUS_PRED = "ACTIVITY_STATUS_PRED";
    public static String ACTIVITY_STATUS_VISIBLE = "ACTIVITY_STATUS_VISIBLE";
    public static String AUTO_ASSIGN_ACTIVITY = "AUTO_ASSIGN_ACTIVITY";
    public static String ATTACH_HISTORY = "ATTACH_HISTORY";
    public static String CHECKED = "CHECKED";
    public static String CONTRACTOR_ID= "CONTRACTOR_ID";
    public static String TEAMS_NAME="TEAMS_NAME";
    public static String TEAMS_WITH_ASSIST="TEAMS_WITH_ASSIST";
    public static String TEAMS_WITH_SKILL="TEAMS_WITH_SKILL";
    public static String TEAMS_WITH_DRAW="TEAMS_WITH_DRAW";
    /**
     * Stored under TEAMS_VAL, not under the field's own name, so saved data shows that shorter
     * string.
     */
    public static String TEAMS_WITH_VAL="TEAMS_VAL";
    public static String TEAMS_VAL_NAME="TEAMS_VAL_NAME";
    public static String TEAMS_VAL_TYPE="TEAMS_VAL_TYPE";
    public static String TEAMS_VAL_UNIT="TEAMS_VAL_UNIT";
    public static String TEAMS_VAL_DEFAULT="TEAMS_VAL_DEFAULT";
    public static String TEAMS_ASSIST_DEFAULT="TEAMS_ASSIST_DEFAULT";
    public static String DISCARD = "DISCARD";
    public static String TASK_HAS_TEAMS = "TASK_HAS_TEAMS";


    //version autoasignacion
    public static String AUTOASSIGN_VERSION = "AUTOASSIGN_VERSION";

    /**
     * These version keys and the ones that follow sit together only by naming. Nothing in this
     * class links them or gives them defaults, so an absent entry reads as whatever default the
     * caller passes to the getter.
     */
    public static String REPORT_VERSION = "REPORT_VERSION";
    public static String SUBREPORT_VERSION = "SUBREPORT_VERSION";
    public static String TEAM_VERSION = "TEAM_VERSION";
    public static String SKILL_VERSION = "SKILL_VERSION";
    public static String PERSON_VERSION = "PERSON_VERSION";
    public static String OPTION_VERSION = "OPTION_VERSION";
    public static String PERSON_TEAM_VERSION = "PERSON_TEAM_VERSION";
    public static String PERSON_SKILL_VERSION = "PERSON_SKILL_VERSION";
    public static String TEAM_SKILL_VERSION = "TEAM_SKILL_VERSION";

    //version autoasignar
    public static String REPORT_AUTOASSIGN_VERSION = "REPORT_AUTOASSIGN_VERSION";
    public static String SUBREPORT_AUTOASSIGN_VERSION = "SUBREPORT_AUTOASSIGN_VERSION";

    //Compresion de Foto
    public static String PHOTO_COMPRESSION = "PHOTO_COMPRESSION";

    public static String HISTORY_MENU_NAME ="HISTORY_MENU_NAME";
    public static String HISTORY_ITEM_NAME ="HISTORY_ITEM_NAME";
    public static String ACTIVITY_ITEM_ENTER_TEXT_NAME ="ACTIVITY_ITEM_ENTER_TEXT_NAME";
    public static String HISTORY_ITEM_ENTER_TEXT_NAME ="HISTORY_ITEM_ENTER_TEXT_NAME";
    public static String SAVE_WHEN_BACK ="SAVE_WHEN_BACK";
    public static String PAUSE_NAME ="PAUSE_NAME";
    public static String LOGO_MOBILE ="LOGO_MOBILE";
    public static String VIBRATE_APP ="VIBRATE_APP";
    public static String CICLE_ITEM_ENTER_TEXT_NAME="CICLE_ITEM_ENTER_TEXT_NAME";
    public static String CONFIRM_CICLE_SAVE = "CONFIRM_CICLE_SAVE";
    public static String CICLE_ITEM_SHOW_DATE = "CICLE_ITEM_SHOW_DATE";
    public static String ACTIVITY_NAME = "ACTIVITY_NAME";
    public static String REPORT_NAME = "REPORT_NAME";
    public static String REPORT_NAME_BACK = "REPORT_NAME_BACK";
    public static String SUBREPORT_NAME = "SUBREPORT_NAME";
    public static String COUNTER_TEXT = "COUNTER_TEXT";
    public static String HISTORY_AUTONUMERIC_TYPE="HISTORY_AUTONUMERIC_TYPE";
    public static String AUTOSINCRONIZE_NOTIFICATION="AUTOSINCRONIZE_NOTIFICATION";
    public static String DIALOG_NOTIFICATION="DIALOG_NOTIFICATION";
    public static String NOTIPUSH = "NOTIPUSH";
    public static String NOTIDIALOG = "NOTIDIALOG";
    public static String NOTIPDF = "NOTIPDF";
    public static String AUTOSINCRONIZE_PHONE = "AUTOSINCRONIZE_PHONE";
    public static String READY_FOR_NOW_ON_EXECUTING_TAB = "READY_FOR_NOW_ON_EXECUTING_TAB";
    public static String BACK_WHEN_FORM_IS_NOT_VALIDATED = "BACK_WHEN_FORM_IS_NOT_VALIDATED";
    public static String FINISH_WHEN_FORM_IS_NOT_VALIDATED = "FINISH_WHEN_FORM_IS_NOT_VALIDATED";
    public static String REPORT_VALIDATION_VERSION = "REPORT_VALIDATION_VERSION";
    public static String SUBREPORT_VALIDATION_VERSION = "SUBREPORT_VALIDATION_VERSION";
    public static String IMPORTANT_REPORTS = "IMPORTANT_REPORTS";
    public static String HISTORY_ITEM_INDEX = "HISTORY_ITEM_INDEX";

    public static String DELETE_DATA = "DELETE_DATA";
    public static String DELETE_TASK = "DELETE_TASK";
    public static String WEB_ACTIVITY_INFO = "WEB_ACTIVITY_INFO";
    public static String WEB_MAP_VIEW = "WEB_MAP_VIEW";
    public static String PREV_USER = "PREV_USER";

    public static String APPVERSION = "APPVERSION";

    public static String MAKEJSON = "MAKEJSON";
    public static String SERVER_APPVERSION = "SERVER_APPVERSION";

    public static String IS_OFFLINE = "IS_OFFLINE";

    public static String NEXT_ACTIVITY_BUTTON = "NEXT_ACTIVITY_BUTTON";
    public static String NEXT_REPORT_BUTTON = "NEXT_REPORT_BUTTON";

    /**
     * SharedPreferences has no double type, so a coordinate under these keys has to be stored as a
     * float, a long or text. Whichever form the writer picks, every reader must use the matching
     * getter.
     */
    public static String LATITUDE = "LATITUDE";
    public static String LONGITUDE = "LONGITUDE";

    public static String SECTOR_VERSION = "SECTOR_VERSION";
    public static String SUBSECTOR_VERSION = "SUBSECTOR_VERSION";
    public static String GROUP_VERSION = "GROUP_VERSION";;
    public static String CLIENT_VERSION = "CLIENT_VERSION";
    public static String SUBCLIENT_VERSION = "SUBCLIENT_VERSION";

    public static String WEBACTIVITY_VERSION = "WEBACTIVITY_VERSION";
    public static String WEBREPORT_VERSION = "WEBREPORT_VERSION";

    public static String TEMP_TASK_ID = "TEMP_TASK_ID";

    public static String HAS_TEAMS = "HAS_TEAMS";

    public static String ADD_NEW = "ADD_NEW";
    public static String DELETE_TEAMS= "DELETE_TEAMS";
    public static String ADD_TEAMS= "ADD_TEAMS";

    public static String MAXIMOENVIOS = "MAXIMOENVIOS";

    public static String CHOOSE_PHOTO = "CHOOSE_PHOTO";

    public static String QR_ASSIST = "QR_ASSIST";
    public static String UPDATE_NEW_VERSION = "UPDATE_NEW_VERSION";

    /**
     * The stored key is TASK_DETAIL_OVER_START_BUTTON, without the HIDE_ prefix that the field
     * name carries.
     */
    public static String HIDE_TASK_DETAIL_OVER_START_BUTTON= "TASK_DETAIL_OVER_START_BUTTON";

    public static String GMAPS = "GMAPS";
    public static String MAP_TYPE = "MAP_TYPE";
    public static String STORAGE_TYPE = "STORAGE_TYPE";
    /**
     * These four constants are only key names; the values kept under them live in the private
     * preferences file, not in this class.
     */
    public static String SPACES_KEY = "SPACES_KEY";
    public static String SPACES_SECRET = "SPACES_SECRET";
    public static String SPACES_ENDPOINT = "SPACES_ENDPOINT";
    public static String SPACES_BUCKET = "SPACES_BUCKET";

    public static String UPDATE_IMAGES = "UPDATE_IMAGES";
}
