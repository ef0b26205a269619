/*
 * Maps a response holding a single token; it inherits no status field.
 */
package id.mivinex.learningapp.modelapi;

public class MAPITanyaAuthModel  {
    public String token;
}
