/*
 * Maps a response carrying one key string beside the inherited status.
 */
package id.mivinex.learningapp.modelapi;

public class MAPITanyaAuthKeyModel extends ModelAPIResp.Base {

    public String key;
}
