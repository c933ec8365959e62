/*
 * Supplies the server base addresses and the bare endpoint names that the app's network code works
 * with. The three bases are fixed once, when the class initializes. Two of them come from JVM
 * system properties with built-in defaults, and the third is derived from the first, so overriding
 * the main base also moves it. The endpoint constants carry no host or slashes, only the name of
 * each remote operation.
 */
package com.brisatec.eskuad.utilidad;

public class UrlApi {

    /**
     * The JVM system property "eskuad.url" points the whole app at another server (this machine in
     * runs and tests); without it the given address stays.
     */
    public static final String UrlBase=System.getProperty("eskuad.url", "https://panel.app.example/index.php/");
    /**
     * Read from its own property, independent of eskuad.url, so overriding the main server leaves
     * public files on their default host unless this property is set too. Like the other bases it
     * is read only once, so setting the property after the class has loaded has no effect.
     */
    public static final String UrlBasePublic=System.getProperty("eskuad.url.public", "https://files.storage.example/resources/");
    /**
     * Removes every occurrence of index.php/ from UrlBase. With the default base, the result is
     * the same host and path minus that final segment, while an override that lacks the text comes
     * back unchanged. Because it is derived from UrlBase, it follows the same property.
     */
    public static final String UrlBaseSinIndex=UrlBase.replace("index.php/", "");


    /**
     * The default UrlBase ends with a slash, and none of these names starts with one.
     */
    public static final String login="LoginMobile";
    public static final String validate ="validateUser";
    public static final String gcm="gcm";
    public static final String updatePassword="updatePassword";
    public static final String changePasswordRequest="changePasswordRequest";

    public static final String tasks="tasks";
    public static final String listActivity="listActivity";
    public static final String listActivityID="listActivityID";

    public static final String activitytasks="activitytasks";
    public static final String activitytasksVersion="activitytasksVersion";
    public static final String activitytasksVersionSingle="activitytasksVersionSingle";
    public static final String activitytasksVersionAssignfromapp="activitytasksVersionAssignfromapp";


    /**
     * checkActivity and position hold the same value, so the two constants name one remote
     * operation; changing either value alone splits them.
     */
    public static final String checkActivity="position";
    public static final String checkTask="checkTask";
    public static final String position="position";

    public static final String reports="reports";
    public static final String reportsID="reportsID";
    public static final String optionsIDreports="optionsIDreports";


    public static final String getAllTaskActivity="getAllTaskActivity";
    public static final String getNewTaskId="getNewTaskId";

    public static final String subreportsID="subreportsID";
    public static final String subreports="subreports";
    public static final String skills="skills";
    public static final String teams="teams";
    public static final String persons="persons";
    public static final String options="options";
    public static final String optionsIDsubreports="optionsIDsubreports";

    public static final String subreportsvalues="subreportsvalues";

    public static final String userversion="userversion";
    public static final String device="device";
    public static final String version="version";
    public static final String photo="photo";
    public static final String photoTodas="photoTodas";

    public static final String photoNewImgReport="photoNewImgReport";
    public static final String photoNewImgSubreport="photoNewImgSubreport";


    public static final String photoNewImgReportAuto="photoNewImgReportAuto";
    public static final String photoNew="photoNew";

    public static final String photoNewAuto="photoNewAuto";

    public static final String deletefileimage="deletefileimage";
    public static final String active="active";
    public static final String activityVersion="activityVersion";
    public static final String taskTeam="taskTeam";
    public static final String optionsvalues="optionsvalues";
    public static final String appversion="appversion";
    public static final String jsonfull="jsonfull";
    public static final String afterTask="afterTask";
    public static final String notificacionCantidad ="notificacionCantidad";
    public static final String tname ="tname";

    public static final String personSkillTeamID = "personSkillTeamID";
    public static final String personSkillContractorID = "personSkillContractorID";
    public static final String personTeamTeamID = "personTeamTeamID";
    public static final String personTeamContractorID = "personTeamContractorID";
    public static final String teamSkillTeamID = "teamSkillTeamID";
    public static final String teamSkillContractorID = "teamSkillContractorID";

    public static final String GetReportAutoAssignment = "GetReportAutoAssignment";
    public static final String GetSubreportAutoAssignment = "GetSubreportAutoAssignment";

    public static final String subreportDefault = "subreportDefault";

    public static final String Configuration = "Configuration";

    public static final String getSectors = "getSectors";
    public static final String getSubsectors = "getSubsectors";
    public static final String getGroups = "getGroups";
    public static final String getClients = "getClients";
    public static final String getSubclients = "getSubclients";
    public static final String getWebactivities = "getWebactivities";
    public static final String getWebreports = "getWebreports";
    public static final String webReportValues = "webReportValues";

    //validar los subreportes
    public static final String GetReportValidation = "report_validations";
    /**
     * These validation values use snake_case and differ from their field names, unlike most
     * entries in this class, so a search for the endpoint string must use the value rather than
     * the constant's name.
     */
    public static final String GetSubreportValidation = "subreport_validations";
    public static final String GetSubreportValidationActivity = "subreport_validationsActivity";
    public static final String GetReportValidationActivity = "report_validationsActivity";

    public static final String TaskInfoReady = "TaskInfoReady";
    public static final String TaskReportReady = "TaskReportReady";
}
