/*
 * Carries a topic and its bab as a successful API response; the constructor takes the topic first.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.ModelAPIResp;

public class ModelUHTopic extends ModelAPIResp.Success {

    public String bab, topic;

    public ModelUHTopic(String topic, String bab) {
        this.topic = topic;
        this.bab = bab;
    }

}
