package com.nordalia.targetact.client;

/**
 * Thrown when the manifest holds no NORDALIA_COMPANY_ID meta-data string.
 */
public class CompanyIdNotInManifestException extends Exception {

    public CompanyIdNotInManifestException() {
        super("NORDALIA_COMPANY_ID is missing from the manifest meta-data");
    }
}
