/*
 * Defines chat-entry types for one screen, all sharing the Base fields. Each subclass fills only
 * one field in its constructor: Text sets message, Self sets path_question through Base, and
 * SelfPlusAdmin sets path_answer. All other fields stay at their defaults until assigned.
 */
package id.mivinex.learningapp.model;

public class ModelLayoutTanyaMarkChitChat {

    public static class Base {
        public int id;
        public String path_question, path_answer, time_create, time_answer, message;
        public Base(String path_question) {
            this.path_question = path_question;
        }

        public Base() {

        }
    }

    public static class Text extends Base {
        public Text(String message) {
            this.message = message;
        }
    }

    public static class Self extends Base {
        /**
         * None of these extra fields are set by the constructor.
         */
        public String id_class, id_subject, id_chapter, classname, subject, chapter;
        public Self(String path_question) {
            super(path_question);
        }
    }

    /**
     * Uses the Base no-arg constructor, so path_question stays null.
     */
    public static class SelfPlusAdmin extends Base {
        public SelfPlusAdmin(String path_answer) {
            this.path_answer = path_answer;
        }
    }

}
