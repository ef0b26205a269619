/*
 * Pairs a parameter key with a value and an isCheckedSum flag. The two-argument constructor sets
 * the flag to true; the three-argument one takes it from the caller.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIReqBase {

    public String key;
    public String value;
    public boolean isCheckedSum;

    public MAPIReqBase(final String param, final String value_) {
        key = param;
        value = value_;
        isCheckedSum = true;
    }

    public MAPIReqBase(final String param, final String value_, final boolean isCheckedSum) {
        key = param;
        value = value_;
        this.isCheckedSum = isCheckedSum;
    }
}
