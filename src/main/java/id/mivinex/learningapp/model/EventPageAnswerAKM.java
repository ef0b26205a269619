/*
 * Carries an answer for the item at index pos, with the option id, type and duration all kept as
 * strings.
 */
package id.mivinex.learningapp.model;

public class EventPageAnswerAKM {
    public String optionId, questionAnswer, type, duration;
    public int pos;

    /**
     * The argument order differs from the field order: the answer text comes first and optionId
     * second.
     */
    public EventPageAnswerAKM(String questionAnswer, String optionId, String type, String duration, int pos) {
        this.questionAnswer = questionAnswer;
        this.optionId = optionId;
        this.type = type;
        this.duration = duration;
        this.pos = pos;
    }
}
