/*
 * List row wrapping one shift-grade detail under view type 3, which the adapter binds to a
 * clickable promotion row.
 */
package notification;

import id.mivinex.learningapp.modelapi.MAPIRespLogAppInvoke;

public class ShiftGradeItem extends ListItem {
    public MAPIRespLogAppInvoke.ShiftGradeDetails shiftGradeDetail;

    public ShiftGradeItem() {
        this.viewType = 3;
    }

    public ShiftGradeItem(MAPIRespLogAppInvoke.ShiftGradeDetails shiftGradeDetail) {
        this();
        this.shiftGradeDetail = shiftGradeDetail;
    }
}
