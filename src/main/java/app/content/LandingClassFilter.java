/*
 * Enables the landing classes that a board response offers. Each board titled "Indonesia"
 * (ignoring case) is stored as the selected board, with the last match winning. Its options with
 * enable 1 map rack_name to rack_id. Matching classes are enabled in place and the same list is
 * returned.
 */
package app.content;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutLandingClass;
import id.mivinex.learningapp.modelapi.MAPIRespAllBoardList;

import java.util.ArrayList;
import java.util.HashMap;

public class LandingClassFilter {

    public static ArrayList<ModelLayoutLandingClass> applyBoardFilter(ArrayList<ModelLayoutLandingClass> data,
                                                                      MAPIRespAllBoardList resp) {
        HashMap<String, Integer> props = new HashMap<>();
        for (MAPIRespAllBoardList.Content c : resp.content) {
            if (c.title.toLowerCase().equals("Indonesia".toLowerCase())) {
                SavingsBank.setSelectedBoard(c);
                for (MAPIRespAllBoardList.Content.Classes.Options options : c.classes.options) {
                    if (options.enable == 1) {
                        // A repeated rack_name keeps the last rack_id; e.g. rack_name "Math" with
                        // rack_id 7 gives a class keyed "Math" isEnabled true and id 7.
                        props.put(options.rack_name, options.rack_id);
                    }
                }
            }
        }
        for (ModelLayoutLandingClass lc : data) {
            // Classes with no matching key keep their earlier isEnabled and id.
            if (props.get(lc.keyword) != null) {
                lc.isEnabled = true;
                lc.id = props.get(lc.keyword);
            }
        }
        return data;
    }

}
