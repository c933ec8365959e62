/*
 * Builds and stores a form for one report's subreports inside a task cycle. load reads the
 * subreport definitions and their copies, and campo turns each row into a view whose tag
 * "subreport_id;copy" later tells save and the photo code where its value belongs. Text, number,
 * date and switch values are written only when save runs, which happens on leaving or before
 * cloning. Selector choices are written at once through guardaOpciones, and a photo is written as
 * soon as the camera returns. The photo target is kept in fields and in the saved instance state,
 * because the camera result may reach a recreated activity.
 */
package com.brisatec.eskuad;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation;
import com.brisatec.eskuad.spinnermulti.KeyPairBoolData;
import com.brisatec.eskuad.spinnermulti.MultiSpinnerSearch;
import com.brisatec.eskuad.spinnermulti.SingleSpinnerSearch;
import com.brisatec.eskuad.spinnermulti.SpinnerListener;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.ImageUtils;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Formulario de subreportes de un informe, abierto desde InfoValuesActivity. Muestra los
 * subreportes del informe (copia "0") y las copias agregadas con "Clonar" (subreports_clone), y
 * guarda sus valores en subreport_values por ciclo y copia: type "0" para los campos, "1" para las
 * opciones elegidas. Las fotos quedan en images_subreport y se envían con SendPhotoJobService.
 * Con STATUS distinto de "1" o CHECKED "1" los campos son de solo lectura.
 */
public class SubreportValuesActivity extends AppCompatActivity {
    private DataBaseManager manager;
    private ImageUtils imageUtils;
    private AwesomeValidation awesomeValidation1;
    Dialog customDialog = null;
    LinearLayout layout;
    String activity_id, task_id, number, cicle, report_id, option_id, vista, cicle_name, report_name,
            report_cicle_name, report_id_value, report_validator, counter_report_id, counter_text;
    /**
     * Folder for the current task's files, ending in '/'; photo file names are appended to it
     * directly.
     */
    String path = "";
    /**
     * Target of the pending camera capture: tomaFoto sets these fields, onPhotoTaken reads them
     * back, and onCreate restores them after a recreation.
     */
    String nombrerandom = "";
    String fotosubreport_id = "";
    String fotoclone = "";
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    /**
     * Computed once in onCreate. When false, every input is disabled, Clonar is hidden,
     * guardaOpciones does nothing and leaving skips save.
     */
    boolean editable;
    /**
     * Highest copy number found by the last load; clonar numbers the new copy from it, so load
     * must have run first.
     */
    int ultimaCopia = 0;

    // Campos creados; cada uno lleva en su tag "subreport_id;copia"
    final List<EditText> ListEdit = new ArrayList<EditText>();
    /**
     * Cleared and refilled by load together with ListEdit and ListImage, so save sees only the
     * views now shown.
     */
    final List<Switch> ListSwitch = new ArrayList<Switch>();
    final List<ImageView> ListImage = new ArrayList<ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subreport_values);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Setting.sharedPref.getString(Setting.EMPRESA_NAME, null));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        manager = new DataBaseManager(this);
        imageUtils = new ImageUtils();

        activity_id = getIntent().getStringExtra("activity_id");
        task_id = getIntent().getStringExtra("task_id");
        number = getIntent().getStringExtra("number");
        cicle = getIntent().getStringExtra("cicle");
        report_id = getIntent().getStringExtra("report_id");
        option_id = getIntent().getStringExtra("option_id");
        vista = getIntent().getStringExtra("vista");
        cicle_name = getIntent().getStringExtra("cicle_name");
        report_name = getIntent().getStringExtra("report_name");
        report_cicle_name = getIntent().getStringExtra("report_cicle_name");
        report_id_value = getIntent().getStringExtra("report_id_value");
        report_validator = getIntent().getStringExtra("report_validator");
        counter_report_id = getIntent().getStringExtra("counter_report_id");
        counter_text = getIntent().getStringExtra("counter_text");

        // Editing needs STATUS exactly "1" and CHECKED anything other than "1"; a missing STATUS
        // counts as not "1", which makes the form read-only.
        editable = "1".equals(Setting.sharedPref.getString(Setting.STATUS, null))
                && !"1".equals(Setting.sharedPref.getString(Setting.CHECKED, null));
        // The photo folder comes from the TASK_ID preference, not from the task_id extra.
        path = getFilesDir() + "/servicios/" + Setting.sharedPref.getString(Setting.TASK_ID, null) + "/";

        // La foto pedida a la cámara sobrevive a que el sistema recree la pantalla
        if (savedInstanceState != null) {
            nombrerandom = savedInstanceState.getString("nombrerandom", "");
            fotosubreport_id = savedInstanceState.getString("fotosubreport_id", "");
            fotoclone = savedInstanceState.getString("fotoclone", "");
        }

        ((TextView) findViewById(R.id.tv_up)).setText(getIntent().getStringExtra("lineone"));
        ((TextView) findViewById(R.id.tv_centro)).setText(getIntent().getStringExtra("linetwo"));
        ((TextView) findViewById(R.id.tv_bold)).setText(getIntent().getStringExtra("linethree"));
        ((TextView) findViewById(R.id.task)).setText(Setting.sharedPref.getString(Setting.ACTIVITY_NAME, null)
                + getIntent().getStringExtra("subreport_name"));
        ((TextView) findViewById(R.id.tv_last)).setText(getIntent().getStringExtra("linefive"));

        layout = (LinearLayout) findViewById(R.id.contenedor);

        // Sólo un informe con subreporte cíclico admite copias del conjunto
        Button clonar = (Button) findViewById(R.id.clonar);
        clonar.setVisibility(editable && "1".equals(getIntent().getStringExtra("subreport_cicle")) ? View.VISIBLE : View.GONE);
        clonar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clonar();
            }
        });

        load();
    }

    /**
     * Construye el formulario: primero los subreportes del informe (copia "0") y luego, bajo un
     * título, cada copia guardada en subreports_clone para este ciclo y número.
     */
    public void load() {
        // Every view and list is rebuilt from the database, so values typed but not saved are
        // lost; clonar calls save before coming here.
        layout.removeAllViews();
        ListEdit.clear();
        ListSwitch.clear();
        ListImage.clear();
        // Each load gets a new validator, because the old one still holds the removed
        // TextInputLayouts; validaciones adds rules to this one while campo runs.
        awesomeValidation1 = new AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT);
        AwesomeValidation.disableAutoFocusOnFirstFailure();
        awesomeValidation1.setTextInputLayoutErrorTextAppearance(R.style.error_appearance);

        String empresa = Setting.sharedPref.getString(Setting.EMPRESA_ID, null);
        Cursor cur1 = manager.buscarSubreport(empresa, activity_id, report_id, option_id);
        if (cur1.moveToFirst()) {
            do {
                // 1 subreport_id, 2 name, 3 type, 8 default_value, 13 client
                campo(cur1.getString(1), cur1.getString(2), cur1.getString(3), cur1.getString(8), cur1.getString(13), "0");
            } while (cur1.moveToNext());
        }
        cur1.close();

        // Las filas vienen ordenadas por hidden, así que se agrupan por copia antes de mostrarlas
        TreeMap<Integer, List<String[]>> copias = new TreeMap<Integer, List<String[]>>();
        Cursor cur2 = manager.buscarSubreportCloneOption(empresa, task_id, report_id, cicle, option_id, number);
        if (cur2.moveToFirst()) {
            do {
                // Column 9 holds the copy number; Integer.valueOf throws NumberFormatException if
                // that text is not an integer.
                Integer copia = Integer.valueOf(cur2.getString(9));
                if (!copias.containsKey(copia)) {
                    copias.put(copia, new ArrayList<String[]>());
                }
                // 1 subreport_id, 2 name, 3 type, 10 default_value, 13 client
                copias.get(copia).add(new String[]{cur2.getString(1), cur2.getString(2), cur2.getString(3), cur2.getString(10), cur2.getString(13)});
            } while (cur2.moveToNext());
        }
        cur2.close();
        // The TreeMap keeps copies in ascending numeric order, so lastKey is the highest; copies
        // 1, 2 and 5 give ultimaCopia 5, and the next clone becomes 6.
        ultimaCopia = copias.isEmpty() ? 0 : copias.lastKey();
        for (Map.Entry<Integer, List<String[]>> copia : copias.entrySet()) {
            String clone = String.valueOf(copia.getKey());
            // A type "12" row with an empty id acts as the copy's header; it has no input, so
            // nothing is ever saved for it.
            campo("", getString(R.string.copia) + " " + clone, "12", "", "0", clone);
            for (String[] fila : copia.getValue()) {
                campo(fila[0], fila[1], fila[2], fila[3], fila[4], clone);
            }
        }
        // Validating at once marks invalid fields as soon as the form appears.
        awesomeValidation1.validate();
    }

    /**
     * Agrega la vista de un subreporte según su tipo: 0 sí/no, 1 numérico, 2 texto, 3 selector
     * simple, 4 selector múltiple, 7 hora, 8 fecha, 9 fecha y hora, 12 título, 13 foto. Otro tipo
     * no agrega nada.
     */
    public void campo(final String subreport_id, String nombre, String tipo, String defecto, String cliente, final String clone) {
        // The key is set as the tag of each input and matched again for photos; guardaValor splits
        // it on ';', so a ';' inside a subreport id would break that split.
        final String clave = subreport_id + ";" + clone;
        LinearLayout fila = new LinearLayout(this);
        fila.setOrientation(LinearLayout.VERTICAL);
        fila.setPadding(dp(20), dp(10), dp(20), dp(10));

        //Título de sección
        if (tipo.equals("12")) {
            TextView titulo = new TextView(this);
            titulo.setText(nombre);
            fila.setBackgroundColor(Color.parseColor("#E6E6E6"));
            fila.addView(titulo);
        }
        //Sí / No
        if (tipo.equals("0")) {
            Switch sino = new Switch(new ContextThemeWrapper(this, R.style.MySwitch));
            sino.setText(nombre);
            sino.setTag(clave);
            // Only the stored text "switch_true" turns the switch on; any other saved or default
            // value leaves it off.
            sino.setChecked(valor(subreport_id, clone, defecto).equals("switch_true"));
            sino.setEnabled(editable);
            ListSwitch.add(sino);
            fila.addView(sino);
        }
        //Numérico, texto, hora, fecha, fecha y hora
        if (tipo.equals("1") || tipo.equals("2") || tipo.equals("7") || tipo.equals("8") || tipo.equals("9")) {
            TextInputLayout til2 = new TextInputLayout(this);
            til2.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_NONE);
            til2.setHint(nombre);
            final EditText inputEditText = new EditText(this);
            inputEditText.setTag(clave);
            inputEditText.setSingleLine(true);
            inputEditText.setText(valor(subreport_id, clone, defecto));
            inputEditText.setEnabled(editable);
            if (tipo.equals("1")) {
                inputEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // Only digits and '.' can be typed; text that Float.valueOf cannot parse then
                // fails numeric rules 7 to 9 in cumple.
                inputEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
            }
            if (tipo.equals("7") || tipo.equals("8") || tipo.equals("9")) {
                // Sin teclado: el valor sólo cambia con los selectores de fecha y hora
                final String tipoFecha = tipo;
                inputEditText.setFocusable(false);
                inputEditText.setClickable(true);
                inputEditText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eligeFecha(inputEditText, tipoFecha);
                    }
                });
            }
            til2.addView(inputEditText);
            ListEdit.add(inputEditText);
            fila.addView(til2);
            // Only numeric and text fields get rules; date and time fields are never validated.
            if (tipo.equals("1") || tipo.equals("2")) {
                validaciones(til2, subreport_id);
            }
        }
        //Selector simple y múltiple: la elección se guarda al hacerla
        if (tipo.equals("3") || tipo.equals("4")) {
            List<KeyPairBoolData> listArray = new ArrayList<KeyPairBoolData>();
            // Saved option ids come from valores, so with nothing saved, the task default or else
            // the subreport default preselects an option.
            List<String> elegidas = valores(subreport_id, clone, defecto);
            Cursor cur_details;
            // String.valueOf turns a null cliente into "null", which takes the client-specific
            // branch.
            if (String.valueOf(cliente).equals("0")) {
                cur_details = manager.buscarOpcionesSubreport(subreport_id);
            } else {
                cur_details = manager.buscarOpcionesSubreportClient(subreport_id, Setting.sharedPref.getString(Setting.CLIENTID, null));
            }
            if (cur_details.moveToFirst()) {
                do {
                    KeyPairBoolData h = new KeyPairBoolData();
                    // Column 1 must be an integer here; preselection compares that same column as
                    // text, so a saved "15" selects the option whose column 1 is "15".
                    h.setId(Integer.valueOf(cur_details.getString(1)));
                    h.setName(String.valueOf(cur_details.getString(3)));
                    h.setSelected(elegidas.contains(cur_details.getString(1)));
                    listArray.add(h);
                } while (cur_details.moveToNext());
            }
            cur_details.close();
            SpinnerListener listener = new SpinnerListener() {
                @Override
                public void onItemsSelected(List<KeyPairBoolData> itemListInfo) {
                    guardaOpciones(subreport_id, clone, itemListInfo);
                }
            };
            if (tipo.equals("3")) {
                SingleSpinnerSearch simpleSpinnerSearch = new SingleSpinnerSearch(this);
                simpleSpinnerSearch.setHintText("Seleccione " + nombre);
                simpleSpinnerSearch.setItems(listArray, -1, listener);
                simpleSpinnerSearch.setEnabled(editable);
                fila.addView(simpleSpinnerSearch);
            } else {
                MultiSpinnerSearch multiSpinnerSearch = new MultiSpinnerSearch(this);
                multiSpinnerSearch.setPositiveButton(getString(R.string.aceptar));
                multiSpinnerSearch.setNegativeButton(getString(R.string.cancelar));
                multiSpinnerSearch.setHintText("Seleccione " + nombre);
                multiSpinnerSearch.setLimits(1000);
                multiSpinnerSearch.setItems(listArray, -1, listener);
                multiSpinnerSearch.setEnabled(editable);
                fila.addView(multiSpinnerSearch);
            }
        }
        //Foto
        if (tipo.equals("13")) {
            TextView titulo = new TextView(this);
            titulo.setText(getString(R.string.presioneparacapturar) + " : " + nombre);
            ImageView imagen = new ImageView(this);
            imagen.setTag(clave);
            imagen.setImageResource(editable ? R.drawable.ic_camera_black_36dp : R.drawable.ic_camera_grey600_36dp);
            List<String> guardada = guardados(subreport_id, clone);
            // Only the first saved value is shown; onPhotoTaken deletes older photo files before
            // recording a new one.
            muestraFoto(imagen, guardada.isEmpty() ? "" : guardada.get(0));
            ListImage.add(imagen);
            fila.addView(titulo);
            fila.addView(imagen);
            // The whole row takes the click, not only the image, and a read-only form ignores it.
            fila.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editable) {
                        tomaFoto(subreport_id, clone);
                    }
                }
            });
        }
        layout.addView(fila);
    }

    /**
     * Valores guardados del subreporte en esta copia; varios para un selector múltiple.
     */
    public List<String> guardados(String subreport_id, String clone) {
        List<String> lista = new ArrayList<String>();
        // Column 1 of each matching row is collected in cursor order; a null column becomes the
        // text "null" through String.valueOf.
        Cursor cursor = manager.buscarSubreportValue(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), activity_id,
                task_id, number, subreport_id, report_id, cicle, clone);
        if (cursor.moveToFirst()) {
            do {
                lista.add(String.valueOf(cursor.getString(1)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lista;
    }

    /**
     * Lo guardado gana; sin nada guardado vale el valor por defecto de la tarea
     * (subreport_default) y luego el del subreporte, salvo el texto "null".
     */
    public List<String> valores(String subreport_id, String clone, String defecto) {
        List<String> lista = guardados(subreport_id, clone);
        if (lista.isEmpty()) {
            // The task default is looked up only when nothing is saved; its first row wins, and a
            // null there becomes the text "null".
            Cursor cursor = manager.buscaSubDefault(task_id, subreport_id);
            if (cursor.moveToFirst()) {
                lista.add(String.valueOf(cursor.getString(0)));
            } else if (defecto != null && !defecto.equals("null") && !defecto.equals("")) {
                lista.add(defecto);
            }
            cursor.close();
        }
        return lista;
    }

    /**
     * First entry of valores, or "" when there is none; single-value fields use this.
     */
    public String valor(String subreport_id, String clone, String defecto) {
        List<String> lista = valores(subreport_id, clone, defecto);
        return lista.isEmpty() ? "" : lista.get(0);
    }

    /**
     * Reglas de validation del subreporte, como en InfoValuesActivity: 0 requerido, 1/2/3 largo
     * mínimo/máximo/entre, 7/8/9 valor máximo/mínimo/entre, 10 sólo enteros, 11 correo,
     * 13 teléfono, 14 alfabético, 15 alfanumérico.
     */
    public void validaciones(final TextInputLayout til2, String subreport_id) {
        // Each rule is kept as {type, min, max}, and all of them are checked by one custom
        // validation, so a failure shows every rule's message, not only the broken one.
        final List<String[]> reglas = new ArrayList<String[]>();
        ArrayList<String> mensajes = new ArrayList<String>();
        Cursor cur_validacion = manager.buscaValidationSubreport(subreport_id);
        if (cur_validacion.moveToFirst()) {
            do {
                reglas.add(new String[]{cur_validacion.getString(0), cur_validacion.getString(1), cur_validacion.getString(2)});
                mensajes.add("- " + cur_validacion.getString(3));
                // Rule 10 also narrows typing to digits, replacing the digits-and-dot listener
                // that campo sets for numeric fields.
                if (cur_validacion.getString(0).equals("10")) {
                    til2.getEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                }
            } while (cur_validacion.moveToNext());
        }
        cur_validacion.close();
        // With no rules, nothing is registered, so the field always passes validation.
        if (reglas.isEmpty()) {
            return;
        }
        awesomeValidation1.addValidation(til2, new SimpleCustomValidation() {
            @Override
            public boolean compare(String input) {
                for (String[] regla : reglas) {
                    if (!cumple(regla[0], regla[1], regla[2], input)) {
                        return false;
                    }
                }
                return true;
            }
        }, TextUtils.join("\n", mensajes));
    }

    /**
     * Tells whether valor meets one rule. Bounds are parsed on every call, and a non-numeric bound
     * or value makes the rule fail instead of throwing.
     */
    public boolean cumple(String tipo, String min, String max, String valor) {
        if (tipo.equals("0")) {
            return valor.length() > 0;
        }
        // Un campo vacío sólo falla la regla de requerido
        if (valor.length() == 0) {
            return true;
        }
        try {
            switch (tipo) {
                case "1": return valor.length() >= Integer.valueOf(min);
                case "2": return valor.length() <= Integer.valueOf(max);
                // Lengths count characters: with min 2 and max 5, "abc" (3) passes and "abcdef"
                // (6) fails.
                case "3": return valor.length() >= Integer.valueOf(min) && valor.length() <= Integer.valueOf(max);
                case "7": return Float.valueOf(valor) <= Float.valueOf(max);
                case "8": return Float.valueOf(valor) >= Float.valueOf(min);
                // With min 0 and max 10, "7.5" passes and "12" fails.
                case "9": return Float.valueOf(valor) >= Float.valueOf(min) && Float.valueOf(valor) <= Float.valueOf(max);
                case "10": return valor.matches("[0-9]+");
                case "11": return valor.trim().matches(emailPattern);
                case "13": return Patterns.PHONE.matcher(valor).matches();
                case "14": return valor.matches("[a-zA-ZáéíóúÁÉÍÓÚñÑ ]+");
                case "15": return valor.matches("[a-zA-Z0-9áéíóúÁÉÍÓÚñÑ ]+");
                default: return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void eligeFecha(final EditText inputEditText, final String tipo) {
        // Type 7 goes straight to the time picker, 8 asks only for a date, and 9 chains date then
        // time, giving "yyyy-MM-dd HH:mm:00".
        if (tipo.equals("7")) {
            eligeHora(inputEditText, "");
            return;
        }
        // The pickers open on the current date and time, not on the value already in the field.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Meses del DatePicker desde 0; queda yyyy-MM-dd
                String fecha = String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                if (tipo.equals("9")) {
                    eligeHora(inputEditText, fecha + " ");
                } else {
                    inputEditText.setText(fecha);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void eligeHora(final EditText inputEditText, final String fecha) {
        Calendar c = Calendar.getInstance();
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Seconds are always 00, and hours use the 24-hour clock requested by the true
                // argument below.
                inputEditText.setText(fecha + String.format(Locale.US, "%02d:%02d:00", hourOfDay, minute));
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
    }

    /**
     * Reemplaza las opciones guardadas (type "1") del subreporte en esta copia por las elegidas.
     */
    public void guardaOpciones(String subreport_id, String clone, List<KeyPairBoolData> itemListInfo) {
        // A read-only form keeps its stored choices even if the spinner reports a change.
        if (!editable) {
            return;
        }
        String empresa = Setting.sharedPref.getString(Setting.EMPRESA_ID, null);
        String fechahoy = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Delete-then-insert replaces the whole selection, so unchecking every option leaves no
        // type "1" rows for this subreport and copy.
        manager.eliminaSubreportValuesCloneSelector(empresa, activity_id, task_id, number, report_id, cicle, clone, subreport_id);
        for (int i = 0; i < itemListInfo.size(); i++) {
            if (itemListInfo.get(i).isSelected()) {
                // Each checked option is stored as its integer id in text form, which is what
                // campo compares against when marking options selected.
                manager.insertarSubreportValue(String.valueOf(itemListInfo.get(i).getId()), fechahoy,
                        Setting.sharedPref.getString(Setting.USER_ID, null), subreport_id, number, task_id, empresa,
                        activity_id, report_id, cicle, clone, "1");
            }
        }
    }

    /**
     * Guarda los campos de texto, fecha y sí/no de todas las copias, uno a uno.
     */
    public void save() {
        // One timestamp is shared by every row written in this pass.
        String fechahoy = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (int i = 0; i < ListEdit.size(); i++) {
            guardaValor(String.valueOf(ListEdit.get(i).getTag()), ListEdit.get(i).getText().toString(), fechahoy);
        }
        for (int i = 0; i < ListSwitch.size(); i++) {
            // The marker texts switch_true and switch_false are what campo reads back to set the
            // switch.
            guardaValor(String.valueOf(ListSwitch.get(i).getTag()), ListSwitch.get(i).isChecked() ? "switch_true" : "switch_false", fechahoy);
        }
    }

    public void guardaValor(String clave, String valor, String fechahoy) {
        // claves[0] is the subreport id and claves[1] the copy, so "45;0" becomes id 45 in copy 0.
        String[] claves = clave.split(";");
        String empresa = Setting.sharedPref.getString(Setting.EMPRESA_ID, null);
        // The old type "0" rows for this key are deleted first, so repeated saves leave one value
        // instead of piling up rows.
        manager.eliminaSubreportTask(empresa, activity_id, task_id, number, report_id, cicle, claves[1], "0", claves[0]);
        manager.insertarSubreportValue(valor, fechahoy, Setting.sharedPref.getString(Setting.USER_ID, null), claves[0],
                number, task_id, empresa, activity_id, report_id, cicle, claves[1], "0");
    }

    /**
     * Guarda lo escrito y agrega una copia de los subreportes del informe con el número siguiente
     * a la última copia de este ciclo.
     */
    public void clonar() {
        // Saving first keeps what was typed, because load below rebuilds every view from the
        // database.
        save();
        String empresa = Setting.sharedPref.getString(Setting.EMPRESA_ID, null);
        // Numbering follows ultimaCopia from the last load: copies 1 and 2 give copy 3, and with
        // no copies the first is 1, since 0 is the report's own set.
        String copia = String.valueOf(ultimaCopia + 1);
        Cursor cur1 = manager.buscarSubreport(empresa, activity_id, report_id, option_id);
        if (cur1.moveToFirst()) {
            do {
                // Each definition row of the report is copied once under the new number; the copy
                // has no saved values yet, so valores falls back to the defaults.
                manager.insertarSubreportClone(cur1.getString(1), report_id, cur1.getString(2), cur1.getString(3), activity_id,
                        empresa, cur1.getString(6), cicle, copia, task_id, option_id, cur1.getString(8), cur1.getString(9),
                        cur1.getString(10), cur1.getString(11), cur1.getString(13), number, cur1.getString(14));
            } while (cur1.moveToNext());
        }
        cur1.close();
        load();
    }

    public void tomaFoto(String subreport_id, String clone) {
        // The target is stored before the camera starts, because the result arrives later through
        // onActivityResult.
        fotosubreport_id = subreport_id;
        fotoclone = clone;
        // Nombre como el de las fotos de informe, p. ej. "3_a1b2c3d.jpg"
        nombrerandom = Setting.sharedPref.getString(Setting.NUMBER, null) + "_" + UUID.randomUUID().toString().substring(0, 7) + ".jpg";
        // With EXTRA_OUTPUT, the camera writes the full-size file straight to this path through
        // the FileProvider URI, rather than returning the image in the result Intent.
        Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(), "com.brisatec.eskuad.provider", new File(path + nombrerandom));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        try {
            // Request code 0 is the one onActivityResult checks.
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            Log.i("SubreportPhoto", "sin camara");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture is ignored, so the previous photo and its rows stay.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            onPhotoTaken();
        }
    }

    /**
     * Una foto por subreporte y copia: la anterior se borra del disco y de la base antes de
     * guardar la nueva, que se envía si hay red.
     */
    protected void onPhotoTaken() {
        imageUtils.compressImage(this, path, nombrerandom);
        String fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Every file named by a saved value of this subreport and copy is deleted from the folder
        // before the new name is recorded.
        for (String anterior : guardados(fotosubreport_id, fotoclone)) {
            new File(path + anterior).delete();
        }
        manager.eliminaImageSubreport(task_id, number, cicle, fotoclone, fotosubreport_id);
        manager.insertarSubreportValue(nombrerandom, fecha, Setting.sharedPref.getString(Setting.USER_ID, null), fotosubreport_id,
                number, task_id, Setting.sharedPref.getString(Setting.EMPRESA_ID, null), activity_id, report_id, cicle, fotoclone, "0");
        manager.insertaImageSubreport(task_id, number, nombrerandom, fotosubreport_id, cicle, "false", "false",
                activity_id, fecha, fotoclone, "0");
        // An upload job is created here only on SDK versions above 23 and only when a network is
        // up at capture time.
        if (Build.VERSION.SDK_INT > 23 && isOnline()) {
            scheduleJob("send", nombrerandom);
        }
        // The image to refresh is found by its tag, the same "subreport_id;copy" key that campo
        // set.
        for (int i = 0; i < ListImage.size(); i++) {
            if (ListImage.get(i).getTag().equals(fotosubreport_id + ";" + fotoclone)) {
                muestraFoto(ListImage.get(i), nombrerandom);
            }
        }
    }

    public void muestraFoto(ImageView imagen, String nombre) {
        // An empty name or a missing file leaves the camera icon in place.
        if (!nombre.equals("") && new File(path + nombre).exists()) {
            // The file is decoded at full size; the 500 px limits only bound the view's layout,
            // together with adjustViewBounds.
            imagen.setImageBitmap(BitmapFactory.decodeFile(path + nombre));
            imagen.setAdjustViewBounds(true);
            imagen.setMaxHeight(500);
            imagen.setMaxWidth(500);
        }
    }

    public void scheduleJob(String type, String url) {
        ComponentName serviceComponent = new ComponentName(SubreportValuesActivity.this, SendPhotoJobService.class);
        PersistableBundle extras = new PersistableBundle();
        extras.putString("type", type);
        extras.putString("url", url);
        extras.putString("image_type", "subreport");
        extras.putString("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));
        // The job id comes from Util.nextJobId with 12345 passed in; the job waits for any
        // network, and setPersisted keeps it across a device reboot.
        JobInfo builder = new JobInfo.Builder(Util.nextJobId(this, 12345), serviceComponent)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setExtras(extras)
                .build();
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only the scheduling result is logged; after a failure, nothing here retries sending the
        // photo.
        if (jobScheduler.schedule(builder) == JobScheduler.RESULT_SUCCESS) {
            Log.d("SubreportPhoto", "Job scheduled");
        } else {
            Log.d("SubreportPhoto", "Job scheduling failed");
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online, so the job may be scheduled before
        // the link is fully up.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Guarda y vuelve al informe. Un formulario con errores deja revisar; sólo con
     * BACK_WHEN_FORM_IS_NOT_VALIDATED "1" permite guardar y salir igual.
     */
    @Override
    public void onBackPressed() {
        // A read-only form leaves without validating or saving.
        if (!editable) {
            volver();
        } else if (awesomeValidation1.validate()) {
            save();
            volver();
        } else {
            customDialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog is not cancelable, so only its buttons close it.
            customDialog.setCancelable(false);
            customDialog.setContentView(R.layout.customdialog);
            ((TextView) customDialog.findViewById(R.id.contenido)).setText(getString(R.string.formularioerror));
            Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
            Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);
            aceptar.setText(getString(R.string.revisar));
            cancelar.setText(getString(R.string.mastarde));
            // Without this setting, the dialog offers only the review button, so the form must
            // pass validation before the user can leave through here.
            if (!"1".equals(Setting.sharedPref.getString(Setting.BACK_WHEN_FORM_IS_NOT_VALIDATED, null))) {
                cancelar.setVisibility(View.GONE);
            }
            aceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });
            cancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    save();
                    volver();
                }
            });
            customDialog.show();
        }
    }

    /**
     * Vuelve a InfoValuesActivity con los datos con que se abrió el informe; CLEAR_TOP cierra la
     * copia que quedó abajo, así el informe se vuelve a cargar.
     */
    public void volver() {
        Intent start = new Intent(SubreportValuesActivity.this, InfoValuesActivity.class);
        start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
        start.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
        start.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
        start.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
        start.putExtra("activity_id", activity_id);
        start.putExtra("task_id", task_id);
        start.putExtra("number", number);
        start.putExtra("cicle", cicle);
        start.putExtra("vista", vista);
        start.putExtra("cicle_name", cicle_name);
        start.putExtra("report_name", report_name);
        start.putExtra("report_cicle_name", report_cicle_name);
        start.putExtra("report_id_value", report_id_value);
        start.putExtra("report_validator", report_validator);
        start.putExtra("counter_report_id", counter_report_id);
        start.putExtra("counter_text", counter_text);
        startActivity(start);
        // finish removes this form, so going back from the report does not return to it.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending photo target, so onCreate can restore it if the activity is recreated
        // while the camera is open.
        outState.putString("nombrerandom", nombrerandom);
        outState.putString("fotosubreport_id", fotosubreport_id);
        outState.putString("fotoclone", fotoclone);
    }

    public int dp(int value) {
        // Converts dp to pixels rounded to the nearest whole pixel; for example, 10 dp at density
        // 1.5 is 15 px, and the padding of 20 dp at density 2.0 is 40 px.
        return Math.round(value * (getResources().getDisplayMetrics().density));
    }
}
