/*
 * Service error raised for a validation failure; it exposes the server's per-field error list
 * along with the status code and message.
 */
package com.cylavel.mfm.personal_profile;

import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.personal_profile.json.Error;

import java.util.List;

public class PersonalProfileValidationException extends ServiceException {

    public final List<Error> errors;

    PersonalProfileValidationException(Integer statusCode, String message, List<Error> errors) {
        super(statusCode, message);
        this.errors  = errors;
    }
}
