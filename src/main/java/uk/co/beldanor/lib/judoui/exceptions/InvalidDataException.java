package uk.co.beldanor.lib.judoui.exceptions;

/**
 * Card details that cannot be sent to the card gateway.
 */
public class InvalidDataException extends Exception {

    public InvalidDataException(String message) {
        super(message);
    }
}
