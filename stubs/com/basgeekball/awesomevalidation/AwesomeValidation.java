// Sustituye a com.basgeekball.awesomevalidation.AwesomeValidation de la biblioteca AwesomeValidation (estilo
// TEXT_INPUT_LAYOUT): valida el texto de cada campo con su regla y muestra el mensaje como error del TextInputLayout.
package com.basgeekball.awesomevalidation;

import android.widget.EditText;

import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

public class AwesomeValidation {

    private static boolean enfocarPrimerFallo = true;

    private final List<TextInputLayout> campos = new ArrayList<>();
    private final List<SimpleCustomValidation> reglas = new ArrayList<>();
    private final List<String> mensajes = new ArrayList<>();
    private int aparienciaError;

    public AwesomeValidation(ValidationStyle style) {
    }

    /** Tras validar, no se lleva el foco al primer campo con error. */
    public static void disableAutoFocusOnFirstFailure() {
        enfocarPrimerFallo = false;
    }

    public void setTextInputLayoutErrorTextAppearance(int styleId) {
        aparienciaError = styleId;
    }

    public void addValidation(TextInputLayout textInputLayout, SimpleCustomValidation validation, String errMsg) {
        campos.add(textInputLayout);
        reglas.add(validation);
        mensajes.add(errMsg);
    }

    /** Aplica cada regla al texto de su campo; pone o quita el error de cada uno y dice si todos son válidos. */
    public boolean validate() {
        boolean valido = true;
        for (int i = 0; i < campos.size(); i++) {
            TextInputLayout campo = campos.get(i);
            EditText texto = campo.getEditText();
            if (reglas.get(i).compare(texto != null ? texto.getText().toString() : "")) {
                campo.setError(null);
                campo.setErrorEnabled(false);
            } else {
                if (aparienciaError != 0) campo.setErrorTextAppearance(aparienciaError);
                campo.setError(mensajes.get(i));
                if (valido && enfocarPrimerFallo && texto != null) texto.requestFocus();
                valido = false;
            }
        }
        return valido;
    }
}
