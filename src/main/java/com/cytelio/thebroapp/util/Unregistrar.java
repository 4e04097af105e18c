/*
 * Single-method contract for undoing a registration made elsewhere.
 */
package com.cytelio.thebroapp.util;

public interface Unregistrar {

    void unregister();
}
