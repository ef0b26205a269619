/*
 * Plain holder for error-report details; every field starts null until the caller sets it.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIReqLogErrorFB {

    public String className, userid, username, email;
    public String appVersion, osVersion, request;
    public String endpoints, headers, response, errorMessage;
    public String deviceManufacture,deviceModel;

}
