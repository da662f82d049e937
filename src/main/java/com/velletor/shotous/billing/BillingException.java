package com.velletor.shotous.billing;

/**
 * Thrown when an operation starts before setup ends or while another one runs.
 */
public class BillingException extends Exception {

    public BillingException(String message) {
        super(message);
    }
}
