/*
 * Holds one phone number: put stores it, get reads it, clear removes it.
 */
package com.cytelio.thebroapp.infrastructure.authentication.phone;

public interface PhoneNumberStorage {

    void put(String number);
    String get();
    void clear();

}
