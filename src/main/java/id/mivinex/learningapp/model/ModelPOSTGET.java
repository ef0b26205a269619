/*
 * Collects a list of HTTP requests, each an Item holding a method code, a URL and a body.
 */
package id.mivinex.learningapp.model;

import java.util.ArrayList;

public class ModelPOSTGET {

    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    public ArrayList<Item> items = new ArrayList<>();

    public static class Item {
        /**
         * Meant to hold METHOD_GET or METHOD_POST. The constructor does not check the value.
         */
        public int method;
        public String url;
        public String body;

        public Item(int method, String url, String body) {
            this.method = method;
            this.url = url;
            this.body = body;
        }
    }
}
