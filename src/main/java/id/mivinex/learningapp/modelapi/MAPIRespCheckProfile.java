/*
 * Carries a message, three boolean flags and two int counters on the shared success type.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespCheckProfile extends ModelAPIResp.Success {
    public String message;
    public boolean blacklist;
    public boolean firstLogin;
    public boolean reminder;
    public int timeLeft;
    public int TodayLogin;
}
