/*
 * Holds a list of notifications, each one a string-to-string map. The list starts empty.
 */
package id.mivinex.learningapp.model;

import java.util.ArrayList;
import java.util.HashMap;

public class ModelNotificationFCM {
    public ArrayList<HashMap<String, String>> notifications = new ArrayList<>();

    public ModelNotificationFCM() {
    }
}
