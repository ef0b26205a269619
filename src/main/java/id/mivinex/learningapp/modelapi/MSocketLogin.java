/*
 * Maps a socket login message: text, numeric status and a logout flag.
 */
package id.mivinex.learningapp.modelapi;

public class MSocketLogin {
    public String message;
    public int status;
    public boolean logout;
}
