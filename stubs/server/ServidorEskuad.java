// Sustituye al servidor de la app (el backend, no disponible): responde en 127.0.0.1 los endpoints
// <base>index.php/<Nombre> que la app llama (analysis/api.md), con los datos de datos.json (una empresa, su
// configuración, usuarios, catálogo y tareas) y con lo que la app envió antes (contraseñas, ids de tareas TEMP,
// informes, posiciones, fotos). También sirve el logo en /resources/<nombre> (UrlApi.UrlBasePublic).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class ServidorEskuad {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String TEXTO = "text/plain; charset=utf-8";
    private static final String JSON = "application/json; charset=utf-8";
    /** Endpoints que responden sin sesión (updatePassword responde "400" sin ella). */
    private static final List<String> SIN_SESION = List.of("LoginMobile", "changePasswordRequest", "updatePassword", "tname",
            "appversion", "active", "device");

    /** Valores que toma cada campo omitido en datos.json, por lista. */
    private static final Map<String, String[]> OMISIONES = Map.of(
            "reportes", new String[]{"hidden", "0", "subreport", "0", "subreport_cicle", "0", "optionsbysubclient", "0",
                    "default_value", "", "depending", "0", "father", "0", "autoassign", "0", "important", "0", "choose_photo", "0"},
            "subreportes", new String[]{"hidden", "0", "cicle", "0", "clone", "0", "option_id", "0", "default_value", "",
                    "depending", "0", "father", "0", "autoassign", "0", "optionsbysubclient", "0", "choose_photo", "0"},
            "opciones", new String[]{"report_id", "0", "subreport_id", "0", "subclient_id", "0", "depending", "0"});

    private final JsonObject datos;
    private final JsonObject empresa;
    private final HttpServer http;
    private final ExecutorService hilos = Executors.newCachedThreadPool();
    private final Path carpetaFotos;
    private final Map<String, List<Map<String, String>>> recibidos = new HashMap<>();
    /** "user_id|TEMPnnnn" → id real asignado. */
    private final Map<String, String> idsTemp = new HashMap<>();

    private ServidorEskuad(int puerto, String archivoDatos) throws IOException {
        datos = JsonParser.parseString(Files.readString(Paths.get(archivoDatos), StandardCharsets.UTF_8)).getAsJsonObject();
        empresa = datos.getAsJsonObject("empresa");
        for (Map.Entry<String, String[]> e : OMISIONES.entrySet()) {
            for (JsonElement el : datos.getAsJsonArray(e.getKey())) {
                String[] par = e.getValue();
                for (int i = 0; i < par.length; i += 2) {
                    if (!el.getAsJsonObject().has(par[i])) el.getAsJsonObject().addProperty(par[i], par[i + 1]);
                }
            }
        }
        carpetaFotos = Files.createTempDirectory("eskuad-fotos");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        http.createContext("/index.php/", this::atender);
        http.createContext("/resources/", this::logo);
        http.setExecutor(hilos);
        http.start();
    }

    public static ServidorEskuad iniciar(int puerto, String archivoDatos) {
        try {
            return new ServidorEskuad(puerto, archivoDatos);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int puerto() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + puerto() + "/index.php/";
    }

    /** Base del logo, para la propiedad eskuad.url.public. */
    public String basePublica() {
        return "http://127.0.0.1:" + puerto() + "/resources/";
    }

    public void detener() {
        http.stop(0);
        hilos.shutdownNow();
        try (Stream<Path> s = Files.walk(carpetaFotos)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            // la carpeta temporal queda
        }
    }

    /** Parámetros recibidos en cada llamada al endpoint, en orden (en las subidas, "photo" = nombre del archivo). */
    public synchronized List<Map<String, String>> recibidos(String endpoint) {
        return new ArrayList<>(recibidos.getOrDefault(endpoint, List.of()));
    }

    /** Cambia un valor de la configuración en memoria (lo ven las descargas siguientes). */
    public synchronized void cambiarConfiguracion(String clave, String valor) {
        datos.getAsJsonObject("configuracion").addProperty(clave, valor);
    }

    /** Cambia un campo de una tarea en memoria (lo ven las descargas siguientes). */
    public synchronized void cambiarTarea(String id, String campo, String valor) {
        tarea(id).addProperty(campo, valor);
    }

    /** Fotos guardadas, como "task_id/archivo". */
    public List<String> fotos() {
        List<String> lista = new ArrayList<>();
        try (Stream<Path> s = Files.walk(carpetaFotos)) {
            s.filter(Files::isRegularFile).forEach(p -> lista.add(carpetaFotos.relativize(p).toString().replace('\\', '/')));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return lista;
    }

    public static void main(String[] args) throws InterruptedException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        long segundos = args.length > 1 ? Long.parseLong(args[1]) : 600;
        ServidorEskuad servidor = iniciar(puerto, "stubs/server/datos.json");
        Runtime.getRuntime().addShutdownHook(new Thread(servidor::detener));
        System.out.println(servidor.base());
        Thread.sleep(segundos * 1000);
        System.exit(0);
    }

    // ---- HTTP ----

    private void atender(HttpExchange ex) throws IOException {
        String nombre = ex.getRequestURI().getPath().substring("/index.php/".length());
        byte[] cuerpo = ex.getRequestBody().readAllBytes();
        String tipo = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String[] resp;
        try {
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, byte[]> archivos = new LinkedHashMap<>();
            if (tipo.startsWith("multipart/form-data")) {
                multipart(cuerpo, tipo, p, archivos);
            } else {
                formulario(new String(cuerpo, StandardCharsets.UTF_8), p);
            }
            resp = responder(nombre, p, archivos);
        } catch (RuntimeException e) {
            resp = new String[]{"500", TEXTO, String.valueOf(e)};
        }
        enviar(ex, Integer.parseInt(resp[0]), resp[1], resp[2].getBytes(StandardCharsets.UTF_8));
    }

    private void logo(HttpExchange ex) throws IOException {
        String nombre = ex.getRequestURI().getPath().substring("/resources/".length());
        JsonElement logo = datos.getAsJsonObject("configuracion").get("logoMobile");
        if (logo == null || !logo.getAsString().equals(nombre)) {
            enviar(ex, 404, TEXTO, new byte[0]);
            return;
        }
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int color = Color.decode("#" + datos.getAsJsonObject("configuracion").get("color").getAsString()).getRGB();
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        enviar(ex, 200, "image/png", png.toByteArray());
    }

    private static void enviar(HttpExchange ex, int estado, String tipo, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(estado, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static void formulario(String texto, Map<String, String> p) {
        for (String par : texto.split("&")) {
            if (par.isEmpty()) continue;
            int i = par.indexOf('=');
            String k = i < 0 ? par : par.substring(0, i);
            String v = i < 0 ? "" : par.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Partes de texto a p; partes de archivo a archivos (y su nombre a p). */
    private static void multipart(byte[] cuerpo, String tipo, Map<String, String> p, Map<String, byte[]> archivos) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(tipo);
        if (!m.find()) throw new IllegalArgumentException("multipart sin boundary");
        String todo = new String(cuerpo, StandardCharsets.ISO_8859_1);
        for (String parte : todo.split(Pattern.quote("--" + m.group(1).trim()))) {
            int fin = parte.indexOf("\r\n\r\n");
            if (fin < 0) continue;
            String cabecera = parte.substring(0, fin);
            String valor = parte.substring(fin + 4);
            if (valor.endsWith("\r\n")) valor = valor.substring(0, valor.length() - 2);
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(cabecera);
            if (!n.find()) continue;
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(cabecera);
            if (f.find()) {
                String archivo = new String(f.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                p.put(n.group(1), archivo);
                archivos.put(archivo, valor.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                p.put(n.group(1), new String(valor.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---- Respuestas: {estado, tipo, cuerpo} ----

    private synchronized String[] responder(String nombre, Map<String, String> p, Map<String, byte[]> archivos) {
        recibidos.computeIfAbsent(nombre, k -> new ArrayList<>()).add(p);
        JsonObject u = sesion(p);
        if (u == null && !SIN_SESION.contains(nombre)) {
            if (nombre.equals("validateUser")) return json("{\"Code\":\"409\"}");
            if (nombre.equals("version")) return texto("Error al intentar conectar");
            return new String[]{"401", TEXTO, ""};
        }
        String tarea = String.valueOf(p.get("task_id"));
        switch (nombre) {
            case "LoginMobile": return login(p);
            case "changePasswordRequest": {
                JsonObject c = usuarioPor("email", p.get("email"));
                if (c == null) return texto("1");
                if (s(c, "forgot").equals("1")) return texto("6");
                c.addProperty("forgot", "1");
                return texto("2");
            }
            case "updatePassword":
                if (u == null) return texto("400");
                u.addProperty("password", p.get("password"));
                u.addProperty("forgot", "0");
                return texto("202");
            case "tname": return texto(s(empresa, "tname"));
            case "appversion": return texto(entero(p.get("version")) >= entero(s(empresa, "min_app_version")) ? "202" : "400");
            case "active": return texto("true");
            case "device": case "gcm": return texto("202");
            case "version": {
                StringBuilder csv = new StringBuilder();
                for (JsonElement v : datos.getAsJsonArray("versiones")) csv.append(csv.length() > 0 ? "," : "").append(v.getAsString());
                return texto(csv.toString());
            }
            case "activityVersion": return texto(datos.getAsJsonArray("versiones").get(1).getAsString());
            case "validateUser": {
                JsonObject r = new JsonObject();
                r.addProperty("Code", "202");
                r.addProperty("userdataversion", s(u, "userdataversion"));
                r.add("preferences", u.get("preferences"));
                return json(GSON.toJson(r));
            }
            case "Configuration": {
                JsonArray r = new JsonArray();
                for (Map.Entry<String, JsonElement> e : datos.getAsJsonObject("configuracion").entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("key", e.getKey());
                    o.addProperty("value", e.getValue().getAsString());
                    r.add(o);
                }
                return json(GSON.toJson(r));
            }
            case "listActivity": return lista("actividades", null, null);
            case "reports": return lista("reportes", null, null);
            case "subreports": return lista("subreportes", null, null);
            case "options": return lista("opciones", null, null);
            case "persons": return lista("personas", null, null);
            case "teams": return lista("equipos", null, null);
            case "skills": return lista("habilidades", null, null);
            case "personTeamContractorID": return lista("personas_equipos", null, null);
            case "teamSkillContractorID": return lista("equipos_habilidades", null, null);
            case "personSkillContractorID": return lista("personas_habilidades", null, null);
            case "GetReportAutoAssignment": return lista("autoasignaciones_reporte", null, null);
            case "GetSubreportAutoAssignment": return lista("autoasignaciones_subreporte", null, null);
            case "report_validations": return lista("validaciones_reporte", null, null);
            case "subreport_validations": return lista("validaciones_subreporte", null, null);
            case "getClients": return lista("clientes", null, null);
            case "getSubclients": return lista("subclientes", null, null);
            case "getGroups": return lista("grupos", null, null);
            case "getSectors": return lista("sectores", null, null);
            case "getSubsectors": return lista("subsectores", null, null);
            case "getWebactivities": return lista("actividades_web", null, null);
            case "getWebreports": return lista("reportes_web", null, null);
            case "listActivityID": return lista("actividades", "id", p.get("activity_id"));
            case "reportsID": return lista("reportes", "activity_id", p.get("activity_id"));
            case "subreportsID": return lista("subreportes", "activity_id", p.get("activity_id"));
            case "optionsIDreports": return delActividad("opciones", "report_id", "reportes", p.get("activity_id"));
            case "optionsIDsubreports": return delActividad("opciones", "subreport_id", "subreportes", p.get("activity_id"));
            case "report_validationsActivity": return delActividad("validaciones_reporte", "report_id", "reportes", p.get("activity_id"));
            case "subreport_validationsActivity": return delActividad("validaciones_subreporte", "subreport_id", "subreportes", p.get("activity_id"));
            case "personTeamTeamID": return lista("personas_equipos", "team_id", p.get("team_id"));
            case "teamSkillTeamID": return lista("equipos_habilidades", "team_id", p.get("team_id"));
            case "personSkillTeamID": {
                JsonArray r = new JsonArray();
                for (JsonElement pe : filtrar("personas_equipos", "team_id", p.get("team_id")))
                    r.addAll(filtrar("personas_habilidades", "person_id", s(pe.getAsJsonObject(), "person_id")));
                return json(GSON.toJson(r));
            }
            case "tasks": {
                JsonArray r = new JsonArray();
                // las tareas hechas en el teléfono ya están en él
                for (JsonElement t : filtrar("tareas", "user_id", s(u, "id")))
                    if (!s(t.getAsJsonObject(), "ended").equals("true") && !idsTemp.containsValue(s(t.getAsJsonObject(), "task_id"))) r.add(t);
                return json(GSON.toJson(r));
            }
            case "activitytasks": return lista("tareas_actividades", "task_id", tarea);
            case "activitytasksVersion": {
                JsonArray r = new JsonArray();
                for (JsonElement at : filtrar("tareas_actividades", "task_id", tarea))
                    r.addAll(versiones(filtrar("actividades", "id", s(at.getAsJsonObject(), "activity_id"))));
                return json(GSON.toJson(r));
            }
            case "activitytasksVersionSingle": return json(GSON.toJson(versiones(filtrar("actividades", "id", p.get("activity_id")))));
            case "activitytasksVersionAssignfromapp": return json(GSON.toJson(versiones(filtrar("actividades", "assign_from_app", "1"))));
            case "taskTeam": return lista("tareas_equipos", "task_id", tarea);
            case "subreportDefault": return lista("subreportes_defecto", "task_id", tarea);
            case "webReportValues": return lista("reportes_web_tarea", "task_id", tarea);
            case "checkTask": {
                if (tarea.startsWith("TEMP")) {
                    String id = idsTemp.get(s(u, "id") + "|" + tarea);
                    return texto(id != null ? "NEW_TASK_ID_" + id : "1");
                }
                JsonObject t = tarea(tarea);
                return texto(t == null || s(t, "ended").equals("true") ? "0" : s(t, "user_id").equals(s(u, "id")) ? "1" : "2");
            }
            case "getNewTaskId": return texto(idReal(u, tarea));
            case "position": {
                boolean conocida = tarea.startsWith("TEMP") ? idsTemp.containsKey(s(u, "id") + "|" + tarea) : tarea(tarea) != null;
                return json(conocida ? "{\"Code\":\"202\"}" : "{\"Code\":\"404\",\"Message\":\"Tarea no encontrada\"}");
            }
            case "jsonfull": return json(informe(u, p) ? "{\"Code\":\"202\"}" : "{\"Code\":\"404\"}");
            case "notificacionCantidad": return json("{\"Code\":\"202\"}");
            case "photo": case "photoNew": case "photoNewAuto": case "photoNewImgReport": case "photoNewImgSubreport":
                for (Map.Entry<String, byte[]> a : archivos.entrySet()) guardarFoto(tarea, a.getKey(), a.getValue());
                return json(archivos.isEmpty() ? "{\"message\":\"404\"}" : "{\"message\":\"202\"}");
            case "deletefileimage": {
                Path f = carpetaFotos.resolve(tarea).resolve(String.valueOf(p.get("url"))).normalize();
                boolean borrada = f.startsWith(carpetaFotos) && f.toFile().isFile() && f.toFile().delete();
                return json(borrada ? "{\"message\":\"202\"}" : "{\"message\":\"404\"}");
            }
            default: return new String[]{"404", TEXTO, ""};
        }
    }

    private String[] login(Map<String, String> p) {
        JsonObject u = usuarioPor("email", p.get("email"));
        if (u == null) return texto("1");
        if (!s(u, "password").equals(p.get("password"))) return texto("2");
        if (s(u, "vinculado").equals("1")) return texto("3");
        JsonObject r = new JsonObject();
        r.addProperty("name", s(u, "name"));
        r.addProperty("last_name", s(u, "last_name"));
        r.addProperty("db", s(empresa, "db"));
        r.addProperty("empresa_id", s(empresa, "id"));
        r.addProperty("id", s(u, "id"));
        r.addProperty("empresa_name", s(empresa, "name"));
        r.addProperty("auth_token", s(u, "auth_token"));
        r.addProperty("tname", s(empresa, "tname"));
        for (String k : new String[]{"task_activity", "forgot", "user_id_overview"}) r.addProperty(k, s(u, k));
        r.addProperty("contractor_id", s(empresa, "contractor_id"));
        r.addProperty("userdataversion", s(u, "userdataversion"));
        r.addProperty("appversion", s(u, "appversion"));
        return json(GSON.toJson(r));
    }

    /**
     * Guarda el envío; una tarea TEMP queda creada con su id real y el usuario ve subir su userdataversion. El informe de
     * fin de tarea (fila "ended" = "true" de taskinfoready) deja la tarea terminada.
     */
    private boolean informe(JsonObject u, Map<String, String> p) {
        JsonObject data;
        try {
            data = JsonParser.parseString(String.valueOf(p.get("data"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
        String temporal = String.valueOf(p.get("temporal"));
        JsonObject t = tarea(temporal.startsWith("TEMP") ? idReal(u, temporal) : String.valueOf(p.get("task_id")));
        if (t == null) return false;
        if (temporal.startsWith("TEMP") && data.has("info") && data.get("info").isJsonArray()) {
            for (JsonElement fila : data.getAsJsonArray("info")) {
                JsonObject info = fila.getAsJsonObject();
                if (!s(info, "task_id").equals(temporal)) continue;
                for (String k : new String[]{"client_name", "last_name", "direction", "reference", "contact", "rut", "sector",
                        "subsector", "date", "hour", "client_id", "bucle", "code", "asignedby", "has_teams"})
                    if (info.has(k)) t.addProperty(k, s(info, k));
            }
        }
        if (entero(p.get("number")) > entero(s(t, "number"))) t.addProperty("number", p.get("number"));
        if (data.has("taskinfoready") && data.get("taskinfoready").isJsonArray()) {
            for (JsonElement fila : data.getAsJsonArray("taskinfoready")) {
                JsonObject info = fila.getAsJsonObject();
                if (s(info, "key").equals("ended") && s(info, "value").equals("true")) t.addProperty("ended", "true");
            }
        }
        return true;
    }

    /** Id real de una tarea TEMP del usuario: se asigna una vez (y la tarea queda creada, abierta) y se conserva. */
    private String idReal(JsonObject u, String temp) {
        String clave = s(u, "id") + "|" + temp;
        String id = idsTemp.get(clave);
        if (id != null) return id;
        int max = 0;
        for (JsonElement t : datos.getAsJsonArray("tareas")) max = Math.max(max, entero(s(t.getAsJsonObject(), "task_id")));
        id = String.valueOf(max + 1);
        idsTemp.put(clave, id);
        JsonObject t = new JsonObject();
        t.addProperty("task_id", id);
        t.addProperty("user_id", s(u, "id"));
        t.addProperty("ended", "false");
        t.addProperty("version", "1");
        t.addProperty("number", "0");
        datos.getAsJsonArray("tareas").add(t);
        u.addProperty("userdataversion", String.valueOf(entero(s(u, "userdataversion")) + 1));
        return id;
    }

    private void guardarFoto(String tarea, String archivo, byte[] bytes) {
        Path f = carpetaFotos.resolve(String.valueOf(tarea)).resolve(archivo).normalize();
        if (!f.startsWith(carpetaFotos)) return;
        try {
            Files.createDirectories(f.getParent());
            Files.write(f, bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- Datos ----

    /** Usuario de la sesión: user_id y auth de un usuario, y database/db de la empresa cuando vienen. */
    private JsonObject sesion(Map<String, String> p) {
        JsonObject u = usuarioPor("id", p.get("user_id"));
        if (u == null || !s(u, "auth_token").equals(p.get("auth"))) return null;
        String db = p.containsKey("database") ? p.get("database") : p.get("db");
        return db == null || db.equals(s(empresa, "db")) ? u : null;
    }

    private JsonObject usuarioPor(String campo, String valor) {
        JsonArray r = filtrar("usuarios", campo, valor);
        return r.size() == 0 ? null : r.get(0).getAsJsonObject();
    }

    private JsonObject tarea(String id) {
        JsonArray r = filtrar("tareas", "task_id", id);
        return r.size() == 0 ? null : r.get(0).getAsJsonObject();
    }

    private JsonArray filtrar(String lista, String campo, String valor) {
        JsonArray r = new JsonArray();
        for (JsonElement e : datos.getAsJsonArray(lista)) {
            if (campo == null || s(e.getAsJsonObject(), campo).equals(valor)) r.add(e);
        }
        return r;
    }

    private String[] lista(String lista, String campo, String valor) {
        return json(GSON.toJson(filtrar(lista, campo, valor)));
    }

    /** Filas de lista cuyo campo (id de informe o subinforme) pertenece a la actividad. */
    private String[] delActividad(String lista, String campo, String padres, String actividad) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : filtrar(padres, "activity_id", actividad)) ids.add(s(e.getAsJsonObject(), "id"));
        JsonArray r = new JsonArray();
        for (JsonElement e : datos.getAsJsonArray(lista)) {
            if (ids.contains(s(e.getAsJsonObject(), campo))) r.add(e);
        }
        return json(GSON.toJson(r));
    }

    private static JsonArray versiones(JsonArray actividades) {
        JsonArray r = new JsonArray();
        for (JsonElement a : actividades) {
            JsonObject o = new JsonObject();
            o.addProperty("activity_id", s(a.getAsJsonObject(), "id"));
            o.addProperty("version", s(a.getAsJsonObject(), "version"));
            r.add(o);
        }
        return r;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int entero(String v) {
        try {
            return Integer.parseInt(String.valueOf(v).replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String[] texto(String t) {
        return new String[]{"200", TEXTO, t};
    }

    private static String[] json(String t) {
        return new String[]{"200", JSON, t};
    }
}
