/*
 * Carries a single version string on top of the shared success response.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespAppVersion extends ModelAPIResp.Success {
    public String version;
}
