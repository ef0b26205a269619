package com.nordalia.targetact.client;

/**
 * Thrown when a user id given to identify is null or blank.
 */
public class InvalidUniqueIdException extends Exception {

    public InvalidUniqueIdException() {
        super("User id must not be null or blank");
    }
}
