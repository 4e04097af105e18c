/*
 * Declares an empty service interface with no methods.
 */
package com.cytelio.thebroapp.api.services;

public interface BeldeTroService {
}
