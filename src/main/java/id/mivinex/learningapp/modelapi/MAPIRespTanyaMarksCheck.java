/*
 * Adds availability and open flags as ints, plus parent and school details, to the message texts
 * it inherits.
 */
package id.mivinex.learningapp.modelapi;

/**
 * Description : Extend {@link MAPIRespTanyaMarksMessages}
 */
@SuppressWarnings("unused")
public class MAPIRespTanyaMarksCheck extends MAPIRespTanyaMarksMessages {

    public int is_available;

    public int is_open;

    public String name_parent;
    public String phone_parent;
    public String name_school;

}
