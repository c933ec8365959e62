// Sustituye a com.basgeekball.awesomevalidation.ValidationStyle de la biblioteca AwesomeValidation: el único estilo
// que usa el código, errores mostrados en el TextInputLayout del campo.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    TEXT_INPUT_LAYOUT
}
