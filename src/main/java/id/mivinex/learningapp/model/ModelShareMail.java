package id.mivinex.learningapp.model;

public class ModelShareMail {

    public String email, subject, body;

    /**
     * The mail to compose: recipient, subject and body, stored unchanged.
     */
    public ModelShareMail(String email, String subject, String body) {
        this.email = email;
        this.subject = subject;
        this.body = body;
    }

}
