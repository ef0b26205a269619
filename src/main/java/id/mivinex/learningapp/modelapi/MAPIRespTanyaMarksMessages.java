/*
 * Holds four display texts: wait, outside-time and quota-exceeded messages and a main info text.
 */
package id.mivinex.learningapp.modelapi;

/**
 * Description : ModelApi for All TM Messages
 */
@SuppressWarnings("unused")
public class MAPIRespTanyaMarksMessages extends ModelAPIResp.Success {


    public String message_wait;

    public String message_outsidetime;

    public String info_main;

    public String message_quotaexceed;
}
