/*
 * Builds a form screen at runtime. After inflating the layout, hiding the action bar and tinting
 * the top bar with the configured color, a four-pass loop adds one clickable row per pass to the
 * container. In order, the rows hold a text field, a decimal number field, a spinner whose first
 * entry serves as a disabled hint, and a themed switch. attachBaseContext runs before onCreate and
 * wraps the base context with ViewPump, so the views inflated here go through its interceptors.
 */
package com.brisatec.eskuad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatSpinner;

import com.brisatec.eskuad.utilidad.Config;
import com.google.android.material.textfield.TextInputLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ValuesActivity extends AppCompatActivity {

    /**
     * Converts dp to pixels using the display density. For example, 320 dpi (density 2) gives
     * dp(30) = 60 px.
     */
    public int dp(int dp) {
        Resources r = getResources();
        // Math.round rounds half up, so density 1.5 with dp 25 gives 37.5, which becomes 38 px.
        int px = Math.round((r.getDisplayMetrics().density) * dp);
        return px;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_values);
        // hide() is called without a null check, so the activity's theme must supply an action
        // bar.
        getSupportActionBar().hide();

        LinearLayout layout_superior=(LinearLayout)findViewById(R.id.layout_superior);
        // Config.color1 must be a color string that Color.parseColor accepts, such as "#RRGGBB";
        // any other string makes it throw IllegalArgumentException.
        layout_superior.setBackgroundColor(Color.parseColor(Config.color1));
        LinearLayout contenedor = (LinearLayout) findViewById(R.id.contenedor);
        /**
         * Fuentes externas
         */
        Typeface oslight= Typeface.createFromAsset(getAssets(), "OpenSansLight.ttf");
        Typeface posreg= Typeface.createFromAsset(getAssets(), "OpenSansRegular.ttf");

        // Each pass creates a fresh RelativeLayout row wrapping a LinearLayout, and the value of i
        // chooses which one control is placed in it, since the four if blocks cannot both match.
        for (int i = 0; i < 4; i++) {

            RelativeLayout opversionLayout = new RelativeLayout(ValuesActivity.this);
            LinearLayout lnoptions = new LinearLayout(ValuesActivity.this);
            /**
             * Edittext
             */
            if (i==0){
                // Placing the EditText inside a TextInputLayout lets the hint float above the text
                // once the user starts typing.
                TextInputLayout inputLayout = new TextInputLayout(ValuesActivity.this);
                EditText editText = new EditText(ValuesActivity.this);
                /**
                 * Fuente edittext
                 */
                editText.setTypeface(oslight);
                /**
                 * Linea inferior edittext
                 */
                editText.setBackgroundResource(R.drawable.c);
                /**
                 * cambiar color cursor edittext
                 */
                try {
                    // Sets TextView's private cursor drawable field by reflection; if the field is
                    // missing or access is refused on a given platform release, the exception is
                    // swallowed and the default cursor stays.
                    Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                    f.setAccessible(true);
                    f.set(editText,R.drawable.cursor);
                } catch (Exception ignored) {
                }
                /**
                 * Fuente hint edittext
                 */
                inputLayout.setHint(getString(R.string.nombreactividad));
                inputLayout.setHintTextAppearance(R.style.Hint);
                /**
                 * Fuente edittext
                 */
                editText.setTextColor(Color.parseColor("#424242"));
                editText.setTextSize(16);
                // The width is in pixels derived from dp, so at density 3 this is 990 px.
                editText.setWidth(dp(330));
                inputLayout.addView(editText);
                lnoptions.addView(inputLayout);
                lnoptions.setPadding(dp(30), dp(10), 0, 0);
                opversionLayout.addView(lnoptions);
            }
            /**
             * Edittext numerico
             */
            if (i==1){
                // This row repeats the setup of row 0, differing only in the input type set
                // further down.
                TextInputLayout inputLayout = new TextInputLayout(ValuesActivity.this);
                EditText editText = new EditText(ValuesActivity.this);
                /**
                 * Fuente edittext
                 */
                editText.setTypeface(oslight);
                /**
                 * Linea inferior edittext
                 */
                editText.setBackgroundResource(R.drawable.c);
                /**
                 * cambiar color cursor edittext
                 */
                try {
                    Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                    f.setAccessible(true);
                    f.set(editText,R.drawable.cursor);
                } catch (Exception ignored) {
                }
                /**
                 * Fuente hint edittext
                 */
                inputLayout.setHint(getString(R.string.nombreactividad));
                inputLayout.setHintTextAppearance(R.style.Hint);
                /**
                 * Fuente edittext
                 */
                editText.setTextColor(Color.parseColor("#424242"));
                editText.setTextSize(16);
                editText.setWidth(dp(330));
                // setRawInputType changes the keyboard type without changing the text
                // transformation, so the keyboard offers digits and a decimal point.
                editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                inputLayout.addView(editText);
                lnoptions.addView(inputLayout);
                lnoptions.setPadding(dp(30), dp(10), 0, 0);
                opversionLayout.addView(lnoptions);
            }
            /**
             * AppCompat Spinner
             */
            if (i==2){

                // The adapter shows this list; entry 0 is a placeholder, and the adapter below
                // disables it and greys it out.
                final ArrayList<String> items = new ArrayList<>();
                items.add("Seleccione una Opcion");
                items.add("Opcion 1");
                items.add("Opcion 2");
                items.add("Opcion 3");
                items.add("Opcion 4");
                items.add("Opcion 5");

                AppCompatSpinner spinner = new AppCompatSpinner(this);
                String[] plants = new String[]{
                        "Select an item...",
                        "California sycamore",
                        "Mountain mahogany",
                        "Butterfly weed",
                        "Carrot weed",
                };
                final List<String> plantsList = new ArrayList<>(Arrays.asList(plants));

                // The anonymous subclass changes two things: which entries can be picked, and how
                // the dropdown rows are drawn.
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_item, items){
                    @Override
                    public boolean isEnabled(int position){
                        // Returning false for position 0 stops the placeholder from being chosen
                        // in the dropdown; every other position returns true.
                        if(position == 0)
                        {
                            // Disable the first item from Spinner
                            // First item will be use for hint
                            return false;
                        }
                        else
                        {
                            if (position == 1){
                                return true;
                            }else{
                                return true;
                            }
                        }
                    }
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        // The cast to TextView requires the root of R.layout.spinner_item to be a
                        // TextView.
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        // Both branches set a color because dropdown views are recycled; a view
                        // that was once drawn at position 0 would otherwise keep its gray text.
                        if(position == 0){
                            // Set the disable item text color
                            tv.setTextColor(Color.GRAY);
                        }
                        else {
                            tv.setTextColor(Color.BLACK);
                        }
                        tv.setTextSize(16);
                        return view;
                    }
                };
                // The prompt is shown only when the spinner opens in dialog mode; in the default
                // dropdown mode it has no visible effect.
                spinner.setPrompt("Select an item");
                adapter.setDropDownViewResource(R.layout.spinner_item);
                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        String selectedItemText = (String) parentView.getItemAtPosition(position);
                        // A spinner reports its initial selection through onItemSelected as well,
                        // so the position > 0 check keeps the placeholder from producing a toast
                        // when the screen opens.
                        if(position > 0){
                            Toast.makeText
                                    (getApplicationContext(), "Selected : " + selectedItemText, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parentView)
                    {
                        // Do nothing.
                    }
                });
                // The minimum width is 350 dp, a little wider than the 330 dp used for the fields
                // and the switch.
                spinner.setMinimumWidth(dp(350));
                /**
                 * agregando el spinner al layout
                 */
                lnoptions.addView(spinner);
                /**
                 * Layout padding lnoptions
                 */
                lnoptions.setPadding(dp(25), dp(20),0, 0 );
                opversionLayout.addView(lnoptions);
            }
            /**
             * Switch
             */
            if (i==3){
                // Wrapping the application context in MySwitch styles the new Switch with that
                // theme, without touching the activity's own theme.
                Context wrapper = new ContextThemeWrapper(getApplicationContext(), R.style.MySwitch);
                Switch theSwitch = new Switch(wrapper);
                theSwitch.setText("Switch");
                theSwitch.setTypeface(oslight);
                theSwitch.setTextColor(Color.parseColor("#828282"));
                theSwitch.setTextSize(16);
                theSwitch.setWidth(dp(330));
                lnoptions.addView(theSwitch);

                /**
                 * Layout padding lnoptions
                 */
                lnoptions.setPadding(dp(40), dp(25),0, 0 );
                opversionLayout.addView(lnoptions);
            }
            // setClickable together with the ripple background gives each row touch feedback. The
            // minimum height of 85 dp keeps all rows at least the same height, and setTag(i)
            // stores the pass index 0 to 3 on the row.
            opversionLayout.setClickable(true);
            opversionLayout.setMinimumHeight(dp(85));
            opversionLayout.setTag(i);
            opversionLayout.setBackgroundResource(R.drawable.ripple_effect);
            contenedor.addView(opversionLayout);
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump must wrap the context at this point, before the content view is inflated, for
        // its interceptors to apply to this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
