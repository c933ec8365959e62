package com.brisatec.eskuad;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.Setting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainCardviewActivity extends AppCompatActivity {

    String response;
    private DataBaseManager manager;
    String dataversion;
    GPSTracker gps;

    String  activityversion,nactivityversion,report_version,subreport_version,option_version,person_version,team_version,skill_version,
            person_team_version, team_skill_version, person_skill_version,report_autoassign_version,subreport_autoassign_version,
            report_validation_version, subreport_validation_version;
    String responsetres,responsecuatro,responsecinco,responseocho,responsenueve,responsediez,responseonce,responsedoce,responsetrece,responseseis,responsesiete,responsecatorce, responsequince;

    // Compares the stored version numbers with the server's, clears outdated local data,
    // downloads the new lists and inserts them into the database.
    public class checkVersion extends AsyncTask<Object, Void, Object>  {
        /**
         * This runs on the AsyncTask worker thread, so all network requests and database writes
         * stay off the UI thread. The result is always null.
         */
        @Override
        protected Object doInBackground(Object... parameters) {
            Log.d("NIVELEJECUCION","CHECKVERSION");
            gps.getLocation();
            JSONObject data = new JSONObject();
            try {
                // String.valueOf turns an unset preference into the text "null" for database,
                // user_id and auth. tname and contractor_id are put without it, and JSONObject.put
                // with a null value leaves the key out of the body.
                data.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                data.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                data.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                data.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                data.put("contractor_id", Setting.sharedPref.getString(Setting.CONTRACTOR_ID, null));
                // The coordinates are read after gps.getLocation() and sent as text together with
                // the credentials.
                data.put("lat", String.valueOf(gps.getLatitude()));
                data.put("lon", String.valueOf(gps.getLongitude()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String result="";
            try {
                result = sendPost("https://panel.worksite.example/index.php/version", data);
                Log.i("TESTRESPUESTA",result);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // result starts as "" and stays so if the version request throws, so a failed request
            // skips all clearing and downloading. A null result is skipped the same way.
            if(result!=null && !result.isEmpty()){
                // The reply must be a comma-separated list of at least 15 plain integers, in the
                // order listed below. Index 0 goes to dataversion, and index 1 feeds both
                // activityversion and nactivityversion. A shorter reply throws
                // ArrayIndexOutOfBoundsException here. A value with spaces around it makes the
                // later Integer.valueOf throw NumberFormatException. Neither is caught in this
                // method.
                String[] parts = String.valueOf(result).split(",");
                dataversion = parts[0];
                activityversion = parts[1];
                nactivityversion = parts[1];
                report_version = parts[2];
                subreport_version = parts[3];
                team_version = parts[4];
                skill_version = parts[5];
                person_version = parts[6];
                option_version = parts[7];
                person_team_version = parts[8];
                person_skill_version = parts[9];
                team_skill_version = parts[10];
                report_autoassign_version = parts[11];
                subreport_autoassign_version = parts[12];
                report_validation_version = parts[13];
                subreport_validation_version = parts[14];
                Log.i         ("DATOSVERSION",String.valueOf(result));

                Log.i         ("DATOSVERSIONopt", Setting.sharedPref.getString(Setting.OPTION_VERSION,"0") +" // "+ option_version);

                //0 = data
                //1 = activity
                //2 = report
                //3 = subreport
                //4 = team
                //5 = skill
                //6 = person
                //7 = option
                //8 = person_team
                //9 = person_skill
                //10 = team_skill
                //11 = autoassign_report
                //12 = autoassign_subreport
                //13 = report_validation
                //14 = subreport_validation
                String versionName = "0";
                // If the package lookup fails, versionName stays "0", so versionCheck is "0" and
                // forceUpdate can never become "1".
                try {
                    versionName = MainCardviewActivity.this
                            .getPackageManager()
                            .getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // forceUpdate becomes "1" only inside the branch below. It later decides whether
                // the report and subreport versions are stored and whether UPDATE_NEW_VERSION is
                // set.
                String forceUpdate = "0";
                // Dots are removed before the comparison, so "1.2.3" becomes "123". Different
                // names can give the same string: "1.23" and "12.3" both become "123".
                String versionCheck = versionName.replaceAll("[.]","");
                // The forced reload needs three things: the dotless version name is "349",
                // UPDATE_NEW_VERSION has never been stored, and EMPRESA_ID is one of the three
                // listed values. The EMPRESA_ID reads come last in the && chain, so they run only
                // when the first two tests pass. If EMPRESA_ID is unset at that point, getString
                // returns null and equals throws NullPointerException.
                if(versionCheck.equals("349") && Setting.sharedPref.getString(Setting.UPDATE_NEW_VERSION,null)==null && (Setting.sharedPref.getString(Setting.EMPRESA_ID, null).equals("86") || Setting.sharedPref.getString(Setting.EMPRESA_ID, null).equals("97") || Setting.sharedPref.getString(Setting.EMPRESA_ID, null).equals("107") )){
                    forceUpdate = "1";
                    // Adding 1 makes the server versions compare higher than the stored ones,
                    // which forces reports and subreports to be cleared and reloaded even when the
                    // server has not changed them. For example, stored "5" and server "5" become
                    // "5" and "6", and 5 < 6 triggers the reload. l1 and l2 pick up the raised
                    // "6", which is why their preference writes are skipped when forceUpdate is
                    // "1".
                    report_version = String.valueOf(Integer.valueOf(report_version) + 1);
                    subreport_version = String.valueOf(Integer.valueOf(subreport_version) + 1);
                }
                // Versions compare as integers, so "10" counts as newer than "9", which a string
                // comparison would not give. A missing preference counts as "0", so on a first run
                // every list whose server version is 1 or more is downloaded. This test only
                // decides whether to enter the update path; each table is checked again on its own
                // below.
                if( (Integer.valueOf(Setting.sharedPref.getString(Setting.ACTIVITYVERSION,"0")) < Integer.valueOf(activityversion) ) ||
                        (Integer.valueOf(Setting.sharedPref.getString(Setting.REPORT_VERSION,"0")) < Integer.valueOf(report_version) ) ||
                        (Integer.valueOf(Setting.sharedPref.getString(Setting.SUBREPORT_VERSION,"0")) < Integer.valueOf(subreport_version) ) ||
                        (Integer.valueOf(Setting.sharedPref.getString(Setting.OPTION_VERSION,"0")) < Integer.valueOf(option_version) ) ||
                        (Integer.valueOf(Setting.sharedPref.getString(Setting.REPORT_AUTOASSIGN_VERSION,"0")) < Integer.valueOf(report_autoassign_version) ) ||
                        (Integer.valueOf(Setting.sharedPref.getString(Setting.SUBREPORT_AUTOASSIGN_VERSION,"0")) < Integer.valueOf(subreport_autoassign_version) ) ||
                        (Integer.valueOf(Setting.sharedPref.getString(Setting.TEAM_VERSION,"0")) < Integer.valueOf(team_version) ) ||
                        (Integer.valueOf(Setting.sharedPref.getString(Setting.PERSON_VERSION,"0")) < Integer.valueOf(person_version) ) ||
                        (Integer.valueOf(Setting.sharedPref.getString(Setting.SKILL_VERSION,"0")) < Integer.valueOf(skill_version) ) ||
                        (Integer.valueOf(Setting.sharedPref.getString(Setting.PERSON_SKILL_VERSION,"0")) < Integer.valueOf(person_skill_version) ) ||
                        (Integer.valueOf(Setting.sharedPref.getString(Setting.PERSON_TEAM_VERSION,"0")) < Integer.valueOf(person_team_version) ) ||
                        (Integer.valueOf(Setting.sharedPref.getString(Setting.TEAM_SKILL_VERSION,"0")) < Integer.valueOf(team_skill_version) ) ||
                        (Integer.valueOf(Setting.sharedPref.getString(Setting.REPORT_VALIDATION_VERSION,"0")) < Integer.valueOf(report_validation_version) ) ||
                        (Integer.valueOf(Setting.sharedPref.getString(Setting.SUBREPORT_VALIDATION_VERSION,"0")) < Integer.valueOf(subreport_validation_version) )

                ){
                    Log.i         ("VDATOS1", Setting.sharedPref.getString(Setting.ACTIVITYVERSION,"0") +"//"+ activityversion);
                    Log.i         ("VDATOS2", Setting.sharedPref.getString(Setting.REPORT_VERSION,"0")+"//"+report_version);
                    Log.i         ("VDATOS3", Setting.sharedPref.getString(Setting.SUBREPORT_VERSION,"0")+"//"+subreport_version);
                    Log.i         ("VDATOS4", Setting.sharedPref.getString(Setting.OPTION_VERSION,"0")+"//"+option_version);
                    Log.i         ("VDATOS5", Setting.sharedPref.getString(Setting.REPORT_AUTOASSIGN_VERSION,"0")+"//"+report_autoassign_version);
                    Log.i         ("VDATOS6", Setting.sharedPref.getString(Setting.SUBREPORT_AUTOASSIGN_VERSION,"0")+"//"+subreport_autoassign_version);
                    Log.i         ("VDATOS7", Setting.sharedPref.getString(Setting.TEAM_VERSION,"0")+"//"+team_version);
                    Log.i         ("VDATOS8", Setting.sharedPref.getString(Setting.PERSON_VERSION,"0")+"//"+person_version);
                    Log.i         ("VDATOS9", Setting.sharedPref.getString(Setting.SKILL_VERSION,"0")+"//"+skill_version);
                    Log.i         ("VDATOS10", Setting.sharedPref.getString(Setting.PERSON_SKILL_VERSION,"0")+"//"+person_skill_version);
                    Log.i         ("VDATOS11", Setting.sharedPref.getString(Setting.PERSON_TEAM_VERSION,"0")+"//"+person_team_version);
                    Log.i         ("VDATOS12", Setting.sharedPref.getString(Setting.TEAM_SKILL_VERSION,"0")+"//"+team_skill_version);
                    Log.i         ("VDATOS13", Setting.sharedPref.getString(Setting.REPORT_VALIDATION_VERSION,"0")+"//"+report_validation_version);
                    Log.i         ("VDATOS14", Setting.sharedPref.getString(Setting.SUBREPORT_VALIDATION_VERSION,"0")+"//"+subreport_validation_version);

                    // These copies keep the server's numeric versions, because the blocks below
                    // overwrite each version variable with "si" once its table is cleared. The
                    // preference writes after each insert loop store these copies and never the
                    // variables, so stored versions stay numeric. Taking the copies after the
                    // overwrites would store "si", and the next Integer.valueOf on that preference
                    // would throw NumberFormatException.
                    String al = activityversion;
                    String l1 = report_version;      String l2 = subreport_version;      String l3 = option_version;      String l4 = report_autoassign_version;
                    String l5 = subreport_autoassign_version;  String l6 = team_version; String l7 = person_version;      String l8 = skill_version;
                    String a7 = person_skill_version; String a3 = person_team_version;      String a4 = team_skill_version;

                    String a5 = report_validation_version;
                    String a6 = subreport_validation_version;

                    // From here on, each outdated table is cleared and its version variable
                    // becomes "si", which marks that list for download and insert further down.
                    // Clearing comes before any download. If a download or parse then fails, the
                    // table stays empty, but the stored version is still the old one, so the next
                    // run compares lower again and repeats the clear and the download.
                    if(Integer.valueOf(Setting.sharedPref.getString(Setting.REPORT_VALIDATION_VERSION,"0")) < Integer.valueOf(report_validation_version)  ) {

                        manager.eliminaReportValidation();
                        report_validation_version = "si";
                    }
                    if(Integer.valueOf(Setting.sharedPref.getString(Setting.SUBREPORT_VALIDATION_VERSION,"0")) < Integer.valueOf(subreport_validation_version)  ) {
                        manager.eliminaSubreportValidation();
                        subreport_validation_version = "si";
                    }

                    Log.i         ("INGRESOACA2", Setting.sharedPref.getString(Setting.ACTIVITYVERSION,"0") +" // "+ activityversion);
                    if(Integer.valueOf(Setting.sharedPref.getString(Setting.ACTIVITYVERSION,"0")) < Integer.valueOf(activityversion)  ){
                        Log.i("INGRESOACA2","ELIMINAACTIVITY2");
                        // The company id goes to each company-scoped delete and insert, and an
                        // unset EMPRESA_ID reaches them as the text "null". Teams, persons, skills
                        // and their link tables are cleared without this argument.
                        manager.eliminaActivity(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)));
                        activityversion = "si";
                    }
                    if(Integer.valueOf(Setting.sharedPref.getString(Setting.REPORT_VERSION,"0")) < Integer.valueOf(report_version)  ){
                        manager.eliminaReport(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)));
                        report_version = "si";
                    }
                    if(Integer.valueOf(Setting.sharedPref.getString(Setting.SUBREPORT_VERSION,"0")) < Integer.valueOf(subreport_version)  ) {
                        manager.eliminaSubreport(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)));
                        subreport_version = "si";
                    }
                    if(Integer.valueOf(Setting.sharedPref.getString(Setting.OPTION_VERSION,"0")) < Integer.valueOf(option_version)  ) {
                        Log.i("INGRESOACA","ELIMINAOPCION");
                        manager.eliminaOption(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)));
                        option_version = "si";
                    }
                    if(Integer.valueOf(Setting.sharedPref.getString(Setting.REPORT_AUTOASSIGN_VERSION,"0")) < Integer.valueOf(report_autoassign_version)  ) {
                        manager.eliminaAutoAssignReport(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)));
                        report_autoassign_version = "si";
                    }
                    if(Integer.valueOf(Setting.sharedPref.getString(Setting.SUBREPORT_AUTOASSIGN_VERSION,"0")) < Integer.valueOf(subreport_autoassign_version)  ) {

                        manager.eliminaAutoAssignSubreport(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)));
                        subreport_autoassign_version = "si";
                    }
                    if(Integer.valueOf(Setting.sharedPref.getString(Setting.TEAM_VERSION,"0")) < Integer.valueOf(team_version)  ) {
                        manager.eliminaTeams();
                        team_version = "si";
                    }
                    if(Integer.valueOf(Setting.sharedPref.getString(Setting.PERSON_VERSION,"0")) < Integer.valueOf(person_version)  ) {
                        manager.eliminaPersons();
                        person_version = "si";
                    }
                    if(Integer.valueOf(Setting.sharedPref.getString(Setting.SKILL_VERSION,"0")) < Integer.valueOf(skill_version)  ) {
                        manager.eliminaSkills();
                        skill_version = "si";
                    }
                    if(Integer.valueOf(Setting.sharedPref.getString(Setting.PERSON_SKILL_VERSION,"0")) < Integer.valueOf(person_skill_version)  ) {
                        manager.eliminaPSkills();
                        person_skill_version = "si";
                    }
                    if(Integer.valueOf(Setting.sharedPref.getString(Setting.PERSON_TEAM_VERSION,"0")) < Integer.valueOf(person_team_version)  ) {
                        manager.eliminaPTeams();
                        person_team_version = "si";
                    }
                    if(Integer.valueOf(Setting.sharedPref.getString(Setting.TEAM_SKILL_VERSION,"0")) < Integer.valueOf(team_skill_version)  ) {
                        manager.eliminaTSkills();
                        team_skill_version = "si";
                    }

                    // Every list is fetched with the same request body as the version check, so
                    // each endpoint receives the same credentials and coordinates. A failed
                    // request only logs. The response field then keeps whatever it held before,
                    // which is null on the first run, and the parsing step below uses that value.
                    if (activityversion.equals("si")){
                        Log.i("INGRESOACA2","SI activityversion");
                        try {
                            String serverUrl = "https://panel.worksite.example/index.php/listActivity";
                            response = sendPost(serverUrl, data);
                            Log.i("ELRESPONSELISTA","RES : "+ response);
                        } catch (Exception e) {
                            e.printStackTrace();


                            Log.i("ELRESPONSELISTA","RES : "+ e);
                        }

                    }
                    if(report_version.equals("si")){
                        try {
                            String serverUrl = "https://panel.worksite.example/index.php/reports";
                            responsetres = sendPost(serverUrl, data);
                            Log.i("ELRESPONSEREP","RES : "+ responsetres);
                        } catch (Exception e) {
                            e.printStackTrace();


                            Log.i("ELRESPONSEREP","RES : "+ e);
                        }
                    }
                    if(option_version.equals("si")){
                        try {
                            String serverUrl = "https://panel.worksite.example/index.php/options";
                            responsecuatro = sendPost(serverUrl, data);
                            Log.i("ELRESPONSEOPT","RES : "+ responsecuatro);
                        } catch (Exception e) {
                            e.printStackTrace();


                            Log.i("ELRESPONSEOPT","RES : "+ e);
                        }
                    }
                    if(subreport_version.equals("si")){
                        try {
                            String serverUrl = "https://panel.worksite.example/index.php/subreports";
                            responsecinco = sendPost(serverUrl, data);
                            Log.i("ELRESPONSESUB","RES : "+ responsecinco);
                        } catch (Exception e) {
                            e.printStackTrace();


                            Log.i("ELRESPONSESUB","RES : "+ e);
                        }
                    }
                    if(person_version.equals("si")){
                        try {
                            String serverUrl = "https://panel.worksite.example/index.php/persons";
                            responseocho = sendPost(serverUrl, data);
                            Log.i("ELRESPONSEPER","RES : "+ responseocho);
                        } catch (Exception e) {
                            e.printStackTrace();


                            Log.i("ELRESPONSEPER","RES : "+ e);
                        }
                    }
                    if(team_version.equals("si")){
                        try {
                            String serverUrl = "https://panel.worksite.example/index.php/teams";
                            responsenueve = sendPost(serverUrl, data);
                            Log.i("ELRESPONSETEA","RES : "+ responsenueve);
                        } catch (Exception e) {
                            e.printStackTrace();


                            Log.i("ELRESPONSETEA","RES : "+ e);
                        }
                    }
                    if(skill_version.equals("si")){
                        try {
                            String serverUrl = "https://panel.worksite.example/index.php/skills";
                            responsediez = sendPost(serverUrl, data);
                            Log.i("ELRESPONSESK","RES : "+ responsediez);
                        } catch (Exception e) {
                            e.printStackTrace();


                            Log.i("ELRESPONSESK","RES : "+ e);
                        }
                    }
                    if(person_team_version.equals("si")){
                        try {
                            String serverUrl = "https://panel.worksite.example/index.php/personTeamContractorID";
                            responseonce = sendPost(serverUrl, data);
                            Log.i("ELRESPONSEPT","RES : "+ responseonce);
                        } catch (Exception e) {
                            e.printStackTrace();


                            Log.i("ELRESPONSEPT","RES : "+ e);
                        }
                    }
                    if(team_skill_version.equals("si")){
                        try {
                            String serverUrl = "https://panel.worksite.example/index.php/teamSkillContractorID";
                            responsedoce = sendPost(serverUrl, data);
                            Log.i("ELRESPONSETS","RES : "+ responsedoce);
                        } catch (Exception e) {
                            e.printStackTrace();


                            Log.i("ELRESPONSETS","RES : "+ e);
                        }
                    }
                    if(person_skill_version.equals("si")){
                        try {
                            String serverUrl = "https://panel.worksite.example/index.php/personSkillContractorID";
                            responsetrece = sendPost(serverUrl, data);
                            Log.i("ELRESPONSEPK","RES : "+ responsetrece);
                        } catch (Exception e) {
                            e.printStackTrace();


                            Log.i("ELRESPONSEPK","RES : "+ e);
                        }
                    }
                    if(report_autoassign_version.equals("si")){
                        try {
                            String serverUrl = "https://panel.worksite.example/index.php/GetReportAutoAssignment";
                            responseseis = sendPost(serverUrl, data);
                            Log.i("ELRESPONSEGR","RES : "+ responseseis);
                        } catch (Exception e) {
                            e.printStackTrace();


                            Log.i("ELRESPONSEGR","RES : "+ e);
                        }
                    }
                    if(subreport_autoassign_version.equals("si")){
                        try {
                            String serverUrl = "https://panel.worksite.example/index.php/GetSubreportAutoAssignment";
                            responsesiete = sendPost(serverUrl, data);
                            Log.i("ELRESPONSEGS","RES : "+ responsesiete);
                        } catch (Exception e) {
                            e.printStackTrace();


                            Log.i("ELRESPONSEGS","RES : "+ e);
                        }
                    }

                    if(report_validation_version.equals("si") ){ // SI ES SI VUELVE A CARGAR LAS VAILDATIONS

                        try {
                            String serverUrl = "https://panel.worksite.example/index.php/report_validations";
                            responsecatorce = sendPost(serverUrl, data);
                            Log.i("ELRESPONSEGRV","RES : "+ responsecatorce);
                        } catch (Exception e) {
                            e.printStackTrace();


                            Log.i("ELRESPONSEGRV","RES : "+ e);
                        }
                    }

                    if(subreport_validation_version.equals("si")){ // SI ES SI VUELVE A CARGAR LAS VAILDATIONS

                        try {
                            String serverUrl = "https://panel.worksite.example/index.php/subreport_validations";
                            responsequince = sendPost(serverUrl, data);
                            Log.i("ELRESPONSEGSV","RES : "+ responsequince);
                        } catch (Exception e) {
                            e.printStackTrace();


                            Log.i("ELRESPONSEGSV","RES : "+ e);
                        }
                    }




                    try {

                        Integer mLenghtActivity = 0,mLenghtOptions = 0;
                        Integer mLenghtReport = 0;
                        Integer mLenghtSubreport = 0;
                        Integer mLenghtReportAutoAssign = 0;
                        Integer mLenghtSubreportAutoAssign = 0;
                        Integer mLenghtPerson = 0;
                        Integer mLenghtTeam = 0;
                        Integer mLenghtSkill = 0;
                        Integer mLenghtPersonTeam = 0;
                        Integer mLenghtTeamSkill = 0;
                        Integer mLenghtPersonSkill = 0;

                        Integer mLenghtReportValidation = 0;
                        Integer mLenghtSubreportValidation = 0;


                        // All counts are taken before any insert. A malformed reply in any
                        // downloaded list raises JSONException here, which skips every insert and
                        // every version write; the cleared tables stay empty and keep their old
                        // stored versions until a later run. Lists whose variable is not "si"
                        // count as 0, so their insert loops below do nothing.
                        if(report_validation_version.equals("si")) { // SI ES SI OBTIENE EL LARGO
                            JSONArray jsonArraysv = new JSONArray(responsecatorce);
                            Integer lenSV = jsonArraysv.length();
                            mLenghtReportValidation = lenSV;
                        } else {
                            mLenghtReportValidation = 0;
                        }

                        if(subreport_validation_version.equals("si")) { // SI ES SI OBTIENE EL LARGO
                            JSONArray jsonArraysv = new JSONArray(responsequince);
                            Integer lenSV = jsonArraysv.length();
                            mLenghtSubreportValidation = lenSV;
                        } else {
                            mLenghtSubreportValidation = 0;
                        }

                        if(report_version.equals("si")) {
                            JSONArray jsonArrayr = new JSONArray(responsetres);
                            Integer lenR = jsonArrayr.length();
                            mLenghtReport = lenR;
                        } else {
                            mLenghtReport = 0;
                        }
                        if(option_version.equals("si")) {
                            JSONArray jsonArrayoc = new JSONArray(responsecuatro);
                            Integer lenOC = jsonArrayoc.length();
                            mLenghtOptions = lenOC;
                        } else {
                            mLenghtOptions = 0;
                        }
                        if(subreport_version.equals("si")) {
                            JSONArray jsonArrays = new JSONArray(responsecinco);
                            Integer lenS = jsonArrays.length();
                            mLenghtSubreport = lenS;
                        } else {
                            mLenghtSubreport = 0;
                        }
                        if(report_autoassign_version.equals("si")) {
                            JSONArray jsonArrayria = new JSONArray(responseseis);

                            Integer lenAria = jsonArrayria.length();
                            mLenghtReportAutoAssign = lenAria;
                        } else {
                            mLenghtReportAutoAssign = 0;
                        }
                        if(subreport_autoassign_version.equals("si")) {
                            JSONArray jsonArraysa = new JSONArray(responsesiete);
                            Integer lenSa = jsonArraysa.length();
                            mLenghtSubreportAutoAssign = lenSa;
                        } else {
                            mLenghtSubreportAutoAssign = 0;
                        }
                        if(team_version.equals("si")) {
                            JSONArray jsonArrayT = new JSONArray(responsenueve);
                            Integer lenT = jsonArrayT.length();
                            mLenghtTeam = lenT;
                        } else {
                            mLenghtTeam = 0;
                        }

                        if(skill_version.equals("si")) {
                            JSONArray jsonArrayT = new JSONArray(responsediez);
                            Integer lenT = jsonArrayT.length();
                            mLenghtSkill = lenT;
                        } else {
                            mLenghtSkill = 0;
                        }

                        if(person_team_version.equals("si")) {
                            JSONArray jsonArrayT = new JSONArray(responseonce);
                            Integer lenT = jsonArrayT.length();
                            mLenghtPersonTeam = lenT;
                        } else {
                            mLenghtPersonTeam = 0;
                        }
                        if(team_skill_version.equals("si")) {
                            JSONArray jsonArrayT = new JSONArray(responsedoce);
                            Integer lenT = jsonArrayT.length();
                            mLenghtTeamSkill = lenT;
                        } else {
                            mLenghtTeamSkill = 0;
                        }
                        if(person_skill_version.equals("si")) {
                            JSONArray jsonArrayT = new JSONArray(responsetrece);
                            Integer lenT = jsonArrayT.length();
                            mLenghtPersonSkill = lenT;
                        } else {
                            mLenghtPersonSkill = 0;
                        }
                        if(person_version.equals("si")) {
                            JSONArray jsonArrayocho = new JSONArray(responseocho);
                            Integer lenPersons = jsonArrayocho.length();
                            mLenghtPerson = lenPersons;
                        } else {
                            mLenghtPerson = 0;
                        }

                        JSONArray jsonArrayActivity = null;
                        if(activityversion.equals("si")){
                            jsonArrayActivity = new JSONArray(response);
                            Integer lenT = jsonArrayActivity.length();
                            mLenghtActivity = lenT;
                        } else {
                            mLenghtActivity = 0;
                        }

                        Integer mLenghtTotal = mLenghtActivity + mLenghtReport + mLenghtOptions
                                + mLenghtSubreport + mLenghtPerson + mLenghtTeam + mLenghtSkill
                                + mLenghtPersonTeam + mLenghtPersonSkill + mLenghtTeamSkill
                                + mLenghtReportAutoAssign + mLenghtSubreportAutoAssign
                                + mLenghtReportValidation + mLenghtSubreportValidation;

                        Double mLenghtPorcentaje = 100.0;
                        mLenghtPorcentaje = mLenghtPorcentaje/mLenghtTotal;


                        // i indexes the same array whose length was counted above, and the reply
                        // is parsed again on each pass. Both validation kinds go through
                        // insertaValidation. "0" fills the report id slot here and the subreport
                        // id slot in the report loop below, and "" fills the slot between max and
                        // message in both.
                        for(Integer i = 0;i<mLenghtSubreportValidation;i++) {
                            JSONArray jsonArraysv = new JSONArray(responsequince);
                            JSONObject jsonObjectsv = jsonArraysv.getJSONObject(i);

                            manager.insertaValidation(
                                    String.valueOf(jsonObjectsv.getString("type")), "0",
                                    String.valueOf(jsonObjectsv.getString("subreport_id")),
                                    String.valueOf(jsonObjectsv.getString("min")),
                                    String.valueOf(jsonObjectsv.getString("max")), "",
                                    String.valueOf(jsonObjectsv.getString("message")));                        }

                        // Each version is stored only after its rows are inserted. An exception in
                        // between leaves the old version stored, so the next run clears and
                        // reloads that list again instead of keeping a half-filled table marked as
                        // current.
                        if(subreport_validation_version.equals("si")) {
                            Setting.editor.putString(Setting.SUBREPORT_VALIDATION_VERSION,String.valueOf(a6)); Setting.editor.commit();
                        }

                        for(Integer i = 0;i<mLenghtReportValidation;i++) {
                            JSONArray jsonArraysv = new JSONArray(responsecatorce);
                            JSONObject jsonObjectsv = jsonArraysv.getJSONObject(i);
                            manager.insertaValidation(
                                    String.valueOf(jsonObjectsv.getString("type")),
                                    String.valueOf(jsonObjectsv.getString("report_id")),
                                    "0", String.valueOf(jsonObjectsv.getString("min")),
                                    String.valueOf(jsonObjectsv.getString("max")), "",
                                    String.valueOf(jsonObjectsv.getString("message")));
                        }

                        if(report_validation_version.equals("si")) {
                            Setting.editor.putString(Setting.REPORT_VALIDATION_VERSION,String.valueOf(a5)); Setting.editor.commit();
                        }

                        Log.i("INGRESOACA2",String.valueOf(jsonArrayActivity));
                        for(Integer i = 0;i<mLenghtActivity;i++){
                            Log.i("INGRESOACA2","inserta activity");
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            manager.insertarActivity(
                                    String.valueOf(jsonObject.getString("id")),
                                    String.valueOf(jsonObject.getString("name")),
                                    String.valueOf(jsonObject.getString("code")),
                                    String.valueOf(jsonObject.getString("unit")),
                                    String.valueOf(jsonObject.getString("description")),
                                    String.valueOf(jsonObject.getString("status")),
                                    String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)),
                                    String.valueOf(Integer.valueOf(jsonObject.getString("n_reports"))),
                                    String.valueOf(jsonObject.getString("cicles")),
                                    String.valueOf(jsonObject.getString("version")),
                                    String.valueOf(jsonObject.getString("cicle_text_name")),
                                    String.valueOf(jsonObject.getString("cicle_text_report_id_value")),
                                    String.valueOf(jsonObject.getString("cicle_default")),
                                    String.valueOf(jsonObject.getString("delete_when_finished")),
                                    String.valueOf(jsonObject.getString("report_validator")),
                                    String.valueOf(jsonObject.getString("counter_total_report_id")),
                                    String.valueOf(jsonObject.getString("counter_total_text")),
                                    String.valueOf(jsonObject.getString("assign_from_app"))
                            );
                        }

                        if(activityversion.equals("si")) {
                            Log.i("INGRESOACA2","activity version si"+al);
                            Setting.editor.putString(Setting.ACTIVITYVERSION,String.valueOf(al)); Setting.editor.commit();
                            Log.i("INGRESOACA2","activity version no"+Setting.sharedPref.getString(Setting.ACTIVITYVERSION,null));
                        }

                        for(Integer i = 0;i<mLenghtReport;i++) {
                            JSONArray jsonArrayr = new JSONArray(responsetres);
                            JSONObject jsonObjectr = jsonArrayr.getJSONObject(i);
                            Log.i("REPINSERT",jsonObjectr.toString());

                            manager.insertarReport(String.valueOf(jsonObjectr.getString("id")),
                                    String.valueOf(jsonObjectr.getString("name")),
                                    String.valueOf(jsonObjectr.getString("type")),
                                    String.valueOf(jsonObjectr.getString("activity_id")),
                                    String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)),
                                    String.valueOf(jsonObjectr.getString("hidden")),
                                    String.valueOf(jsonObjectr.getString("subreport")),
                                    String.valueOf(jsonObjectr.getString("subreport_cicle")),
                                    String.valueOf(jsonObjectr.getString("optionsbysubclient")),
                                    String.valueOf(jsonObjectr.getString("default_value")),
                                    String.valueOf(jsonObjectr.getString("depending")),
                                    String.valueOf(jsonObjectr.getString("father")),
                                    String.valueOf(jsonObjectr.getString("autoassign")),
                                    String.valueOf(jsonObjectr.getString("important")),
                                    String.valueOf(jsonObjectr.getString("choose_photo"))
                            );
                        }

                        if(report_version.equals("si")) {
                            // This is skipped under forceUpdate because l1 holds the version
                            // raised by 1. Storing it would put the preference one ahead of the
                            // server: with stored 6, a later server move from 5 to 6 would compare
                            // 6 < 6 and not reload. Keeping the old value means the next run
                            // compares 5 with 5 and does nothing.
                            if(forceUpdate.equals("1")){
                                Log.i("UPDATEFORCE","2");
                            } else {
                                Log.i("UPDATEFORCE","3");
                                Setting.editor.putString(Setting.REPORT_VERSION,String.valueOf(l1)); Setting.editor.commit();
                            }

                        }

                        for(Integer i = 0;i<mLenghtOptions;i++) {
                            JSONArray jsonArrayoc = new JSONArray(responsecuatro);
                            JSONObject jsonObjectoc = jsonArrayoc.getJSONObject(i);

                            manager.insertarOptions(String.valueOf(jsonObjectoc.getString("id")),
                                    String.valueOf(jsonObjectoc.getString("report_id")),
                                    String.valueOf(jsonObjectoc.getString("name")),
                                    String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)),
                                    String.valueOf(jsonObjectoc.getString("subclient_id")),
                                    String.valueOf(jsonObjectoc.getString("subreport_id")),
                                    String.valueOf(jsonObjectoc.getString("depending"))
                            );


                        }

                        if(option_version.equals("si")) {
                            Setting.editor.putString(Setting.OPTION_VERSION,String.valueOf(l3)); Setting.editor.commit();
                        }


                        for(Integer i = 0;i<mLenghtSubreport;i++) {
                            JSONArray jsonArrays = new JSONArray(responsecinco);
                            JSONObject jsonObjects = jsonArrays.getJSONObject(i);
                            manager.insertarSubreport(
                                    String.valueOf(jsonObjects.getString("id")),
                                    String.valueOf(jsonObjects.getString("report_id")),
                                    String.valueOf(jsonObjects.getString("name")),
                                    String.valueOf(jsonObjects.getString("type")),
                                    String.valueOf(jsonObjects.getString("activity_id")),
                                    String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)),
                                    String.valueOf(jsonObjects.getString("hidden")),
                                    String.valueOf(jsonObjects.getString("cicle")),
                                    String.valueOf(jsonObjects.getString("clone")),
                                    String.valueOf(jsonObjects.getString("option_id")),
                                    String.valueOf(jsonObjects.getString("default_value")),
                                    String.valueOf(jsonObjects.getString("depending")),
                                    String.valueOf(jsonObjects.getString("father")),
                                    String.valueOf(jsonObjects.getString("autoassign")),
                                    String.valueOf(jsonObjects.getString("optionsbysubclient")),
                                    String.valueOf(jsonObjects.getString("choose_photo"))
                            );
                        }

                        if(subreport_version.equals("si")) {
                            if(forceUpdate.equals("1")){
                                Log.i("UPDATEFORCE","4");
                            } else {
                                Log.i("UPDATEFORCE","5");
                                Setting.editor.putString(Setting.SUBREPORT_VERSION,String.valueOf(l2)); Setting.editor.commit();
                            }


                        }


                        for(Integer i = 0;i<mLenghtReportAutoAssign;i++) {

                            JSONArray jsonArrayria = new JSONArray(responseseis);
                            JSONObject jsonObjectria = jsonArrayria.getJSONObject(i);

                            // Report and subreport auto-assignments share insertaAutoAssign. They
                            // are told apart by which id argument is "0": here the subreport slot,
                            // and in the next loop the report slot.
                            manager.insertaAutoAssign(
                                    String.valueOf(jsonObjectria.getString("report_id")),
                                    "0",
                                    String.valueOf(jsonObjectria.getString("flag")),
                                    String.valueOf(jsonObjectria.getString("activity_id")),
                                    String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null))
                            );
                        }

                        if(report_autoassign_version.equals("si")) {
                            Setting.editor.putString(Setting.REPORT_AUTOASSIGN_VERSION,String.valueOf(l4)); Setting.editor.commit();
                        }

                        for(Integer i = 0;i<mLenghtSubreportAutoAssign;i++) {

                            JSONArray jsonArraysa = new JSONArray(responsesiete);
                            JSONObject jsonObjectsa = jsonArraysa.getJSONObject(i);
                            manager.insertaAutoAssign(
                                    "0",
                                    String.valueOf(jsonObjectsa.getString("subreport_id")),
                                    String.valueOf(jsonObjectsa.getString("flag")),
                                    String.valueOf(jsonObjectsa.getString("activity_id")),
                                    String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null))
                            );
                        }

                        if(subreport_autoassign_version.equals("si")) {
                            Setting.editor.putString(Setting.SUBREPORT_AUTOASSIGN_VERSION,String.valueOf(l5)); Setting.editor.commit();
                        }


                        for(Integer i = 0;i<mLenghtPerson;i++) {
                            JSONArray jsonArrayocho = new JSONArray(responseocho);
                            JSONObject jsonObjectocho = jsonArrayocho.getJSONObject(i);
                            manager.insertaPerson(jsonObjectocho.getString("id"), jsonObjectocho.getString("name"),
                                    jsonObjectocho.getString("last_name"), jsonObjectocho.getString("rut"),
                                    jsonObjectocho.getString("code"), jsonObjectocho.getString("email"),
                                    jsonObjectocho.getString("phone"), jsonObjectocho.getString("status"),
                                    String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)));
                        }

                        if(person_version.equals("si")) {
                            Setting.editor.putString(Setting.PERSON_VERSION,String.valueOf(l7)); Setting.editor.commit();
                        }


                        for(Integer i = 0;i<mLenghtTeam;i++) {
                            JSONArray jsonArrayT = new JSONArray(responsenueve);
                            JSONObject jsonObjectT = jsonArrayT.getJSONObject(i);
                            manager.insertaTeam(jsonObjectT.getString("id"), jsonObjectT.getString("name"),
                                    jsonObjectT.getString("description"),jsonObjectT.getString("code"),
                                    jsonObjectT.getString("status"),String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)));
                        }

                        if(team_version.equals("si")) {
                            Setting.editor.putString(Setting.TEAM_VERSION,String.valueOf(l6)); Setting.editor.commit();
                        }

                        for(Integer i = 0;i<mLenghtSkill;i++) {
                            JSONArray jsonArrayT = new JSONArray(responsediez);
                            JSONObject jsonObjectT = jsonArrayT.getJSONObject(i);
                            manager.insertaSkill(jsonObjectT.getString("id"), jsonObjectT.getString("name"),
                                    jsonObjectT.getString("code"), jsonObjectT.getString("description"),
                                    jsonObjectT.getString("status"),String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)));
                        }

                        if(skill_version.equals("si")) {
                            Setting.editor.putString(Setting.SKILL_VERSION,String.valueOf(l8)); Setting.editor.commit();
                        }


                        for(Integer i = 0;i<mLenghtPersonTeam;i++) {
                            JSONArray jsonArrayT = new JSONArray(responseonce);
                            JSONObject jsonObjectT = jsonArrayT.getJSONObject(i);
                            manager.insertaPTeam(jsonObjectT.getString("id"), jsonObjectT.getString("person_id"),
                                    jsonObjectT.getString("team_id"), jsonObjectT.getString("description"),
                                    "0", String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)), "1");
                        }

                        if(person_team_version.equals("si")) {
                            Setting.editor.putString(Setting.PERSON_TEAM_VERSION,String.valueOf(a3)); Setting.editor.commit();
                        }

                        for(Integer i = 0;i<mLenghtTeamSkill;i++) {
                            JSONArray jsonArrayT = new JSONArray(responsedoce);
                            JSONObject jsonObjectT = jsonArrayT.getJSONObject(i);
                            manager.insertaTSkills(jsonObjectT.getString("id"), jsonObjectT.getString("team_id"),
                                    jsonObjectT.getString("skill_id"),String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)));
                        }

                        if(team_skill_version.equals("si")) {
                            Setting.editor.putString(Setting.TEAM_SKILL_VERSION,String.valueOf(a4)); Setting.editor.commit();
                        }

                        for(Integer i = 0;i<mLenghtPersonSkill;i++) {
                            JSONArray jsonArrayT = new JSONArray(responsetrece);
                            JSONObject jsonObjectT = jsonArrayT.getJSONObject(i);
                            manager.insertaPSkill(jsonObjectT.getString("id"), jsonObjectT.getString("person_id"),
                                    jsonObjectT.getString("skill_id"), jsonObjectT.getString("distribution"),
                                    String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)));
                        }

                        if(person_skill_version.equals("si")) {
                            Setting.editor.putString(Setting.PERSON_SKILL_VERSION,String.valueOf(a7)); Setting.editor.commit();
                        }

                        // This is set only after every list has been inserted, so the forced
                        // reload succeeds at most once per device. If a JSONException stops the
                        // block earlier, this write is skipped and the next run forces the reload
                        // again.
                        if(forceUpdate.equals("1")){
                            Log.i("UPDATEFORCE","6");
                            Setting.editor.putString(Setting.UPDATE_NEW_VERSION,"1"); Setting.editor.commit();
                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Log.i         ("DATOSVERSION", "nada cambia");
                }
            }

            return null;

        }
    }
}
