/*
 * Generic response whose data field takes the given type argument, on top of the inherited status.
 */
package id.mivinex.learningapp.modelapi;

public class ModelAPITanyaResp<DATA> extends ModelAPIResp.Success {

    public DATA data;
}
