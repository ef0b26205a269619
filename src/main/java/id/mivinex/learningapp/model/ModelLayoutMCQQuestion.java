/*
 * Screen and Number share Base and differ only in viewType, 1 for Screen and 2 for Number, so a
 * mixed list of Base items can be split by that field.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespMCQQuestions;

public class ModelLayoutMCQQuestion {

    public static class Base {
        public static final int TYPE_SCREEN = 1;
        public static final int TYPE_NUMBER = 2;

        public int viewType;
    }

    public static class Screen extends Base {
        public Screen() {
            this.viewType = TYPE_SCREEN;
        }
    }

    public static class Number extends Base {
        public Number() {
            this.viewType = TYPE_NUMBER;
        }

        /**
         * Chains to the no-argument constructor so viewType is TYPE_NUMBER.
         */
        public Number(MAPIRespMCQQuestions.Data data) {
            this();
        }
    }
}
