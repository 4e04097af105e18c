/*
 * Holds a TypesList parsed from the response's "result" key.
 */
package com.cytelio.thebroapp.api.body.response;

import com.cytelio.thebroapp.deomainModel.TypesList;

public class TypesBody extends ResultBody<TypesList> {
    public TypesBody(TypesList typesList) {
        super(typesList);
    }
}
