/*
 * Turns an AppCompatSpinner into a one-line display plus a search dialog that is built anew on
 * each click. setItems keeps the caller's list by reference, and the choice lives in each option's
 * isSelected flag, so changes show up in the caller's list too. performClick builds the dialog,
 * filtrar refills the visible options and the row adapter together, and a tap goes to tocar.
 * Subclasses change the row layout, the dialog buttons, the row checks and the tap handling
 * through the protected hooks. The spinner itself only ever holds one text row, set by
 * mostrarTexto.
 */
package com.brisatec.eskuad.spinnermulti;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner de búsqueda de una opción. Al tocarlo (también si se hizo no clickable) o con
 * performClick() abre un diálogo con un buscador y la lista; la opción tocada queda como la única
 * elegida, se muestra su nombre y el SpinnerListener recibe la lista completa.
 * MultiSpinnerSearch extiende esta clase con casillas y botones.
 */
public class SingleSpinnerSearch extends AppCompatSpinner {

    /**
     * Shared with the caller by reference; setItems replaces it, and the choice logic writes
     * isSelected on its elements.
     */
    protected List<KeyPairBoolData> items = new ArrayList<>();
    protected SpinnerListener listener;
    /**
     * All are empty until set; hintText is both the dialog title and the spinner text when nothing
     * is chosen.
     */
    protected String hintText = "", searchHint = "", emptyTitle = "";
    protected boolean search = true;
    /**
     * Null keeps the layout's default text color for both the spinner and the dialog rows.
     */
    protected Integer colorTexto;
    protected int gravedad = Gravity.START | Gravity.CENTER_VERTICAL;
    // Lista filtrada del diálogo abierto
    protected final List<KeyPairBoolData> visibles = new ArrayList<>();

    public SingleSpinnerSearch(Context context) {
        super(context);
    }

    public SingleSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<KeyPairBoolData> items, int position, SpinnerListener listener) {
        setItemsWithoutText(items, position, listener);
        mostrarSeleccion();
    }

    /**
     * Como setItems, pero deja el texto que se muestra como está.
     */
    public void setItemsWithoutText(List<KeyPairBoolData> items, int position, SpinnerListener listener) {
        this.items = items;
        this.listener = listener;
        // An out-of-range position, such as -1, or 3 with three items, leaves the existing
        // isSelected flags as they are rather than clearing them.
        if (position >= 0 && position < items.size()) {
            elegir(items.get(position));
        }
    }

    public void setText(String texto) {
        mostrarTexto(texto);
    }

    /**
     * Quita toda elección y vuelve a mostrar el texto de ayuda.
     */
    public void setDefault() {
        for (KeyPairBoolData item : items) {
            item.setSelected(false);
        }
        mostrarTexto(hintText);
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setSearchHint(String searchHint) {
        this.searchHint = searchHint;
    }

    public void setEmptyTitle(String emptyTitle) {
        this.emptyTitle = emptyTitle;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled spinner returns false, so the touch is not consumed.
        if (!isEnabled()) {
            return false;
        }
        // super.onTouchEvent is never called, so the base spinner popup never opens from a touch,
        // and the dialog opens only on ACTION_UP, even when the view is not clickable.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        LinearLayout caja = new LinearLayout(getContext());
        caja.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels; at density 2.0 the side padding is 32 px and the top padding is 16 px.
        int margen = (int) (16 * getResources().getDisplayMetrics().density);
        caja.setPadding(margen, margen / 2, margen, 0);
        final EditText buscador = new EditText(getContext());
        buscador.setHint(searchHint);
        buscador.setSingleLine(true);
        buscador.setVisibility(search ? View.VISIBLE : View.GONE);
        final ListView lista = new ListView(getContext());
        TextView vacio = new TextView(getContext());
        vacio.setText(emptyTitle);
        vacio.setPadding(0, margen, 0, margen);
        caja.addView(buscador);
        caja.addView(vacio);
        caja.addView(lista);
        // The empty view shows emptyTitle whenever the filter leaves no rows.
        lista.setEmptyView(vacio);
        // Rows are plain name strings; visibles keeps the matching options at the same indexes, so
        // a tapped position maps back to its option.
        final ArrayAdapter<String> adaptador = new ArrayAdapter<String>(getContext(), filaLista(), new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView fila = (TextView) super.getView(position, convertView, parent);
                if (colorTexto != null) {
                    fila.setTextColor(colorTexto);
                }
                return fila;
            }
        };
        lista.setAdapter(adaptador);
        // Built before the listeners are attached because tocar needs the dialog in order to
        // dismiss it; the subclass also sets the choice mode and the buttons here.
        final AlertDialog dialogo = construirDialogo(new AlertDialog.Builder(getContext())
                .setTitle(hintText).setView(caja), lista);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered rows, so it is looked up in visibles and not in
                // items.
                tocar(dialogo, lista, visibles.get(position), position);
            }
        });
        buscador.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filtrar(adaptador, lista, s.toString());
            }
        });
        // Fills the list with an empty query, so every option shows before the dialog appears.
        filtrar(adaptador, lista, "");
        dialogo.show();
        return true;
    }

    private void filtrar(ArrayAdapter<String> adaptador, ListView lista, String texto) {
        // Case-insensitive substring match: the query " Ana " becomes "ana" and matches "Mariana".
        // String.valueOf turns a null name into the text "null" instead of throwing.
        String buscado = texto.trim().toLowerCase();
        visibles.clear();
        adaptador.clear();
        for (KeyPairBoolData item : items) {
            if (String.valueOf(item.getName()).toLowerCase().contains(buscado)) {
                visibles.add(item);
                adaptador.add(item.getName());
            }
        }
        // Checks are reapplied after each refill because rows move to new positions when the
        // filter changes; the base version does nothing.
        marcarFilas(lista);
    }

    protected int filaLista() {
        return android.R.layout.simple_list_item_1;
    }

    /**
     * The base dialog has no buttons, so a row tap both chooses and closes.
     */
    protected AlertDialog construirDialogo(AlertDialog.Builder builder, ListView lista) {
        return builder.create();
    }

    protected void marcarFilas(ListView lista) {
    }

    /**
     * Single choice: clears every other flag, closes the dialog, refreshes the text, then reports
     * the whole list.
     */
    protected void tocar(AlertDialog dialogo, ListView lista, KeyPairBoolData item, int position) {
        elegir(item);
        dialogo.dismiss();
        mostrarSeleccion();
        if (listener != null) {
            listener.onItemsSelected(items);
        }
    }

    private void elegir(KeyPairBoolData elegido) {
        for (KeyPairBoolData item : items) {
            // Compares by reference, so only that exact object stays selected; an object that is
            // not in items leaves none selected.
            item.setSelected(item == elegido);
        }
    }

    /**
     * Muestra los nombres elegidos, o el texto de ayuda si no hay ninguno.
     */
    protected void mostrarSeleccion() {
        StringBuilder texto = new StringBuilder();
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) {
                // Names are joined with a comma and a space, so two chosen options A and B show as
                // "A, B".
                texto.append(texto.length() > 0 ? ", " : "").append(item.getName());
            }
        }
        mostrarTexto(texto.length() > 0 ? texto.toString() : hintText);
    }

    /**
     * Replaces the adapter with a one-row list, so the closed spinner shows just this text with
     * the current gravity and color.
     */
    protected void mostrarTexto(String texto) {
        List<String> uno = new ArrayList<>();
        uno.add(texto);
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, uno) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView fila = (TextView) super.getView(position, convertView, parent);
                fila.setGravity(gravedad);
                if (colorTexto != null) {
                    fila.setTextColor(colorTexto);
                }
                return fila;
            }
        });
    }
}
