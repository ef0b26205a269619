/*
 * Inherits response_code and user_details from MAPIRespAuthInfo and adds a message.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespAuthSend extends MAPIRespAuthInfo {
    public String message;
}
