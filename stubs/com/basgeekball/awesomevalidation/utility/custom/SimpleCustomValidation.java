// Sustituye a com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation de la biblioteca
// AwesomeValidation: regla propia que decide si el texto de un campo es válido.
package com.basgeekball.awesomevalidation.utility.custom;

public interface SimpleCustomValidation {
    boolean compare(String input);
}
