package id.mivinex.learningapp.modelapi.form;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class FormBaseTest {

    @Test
    public void toMapSendsTheSerializedNamesAndLeavesNullsOut() {
        Map<String, String> expected = new HashMap<>();
        expected.put("id_package", "7");
        assertEquals(expected, new FormTransactionOrder(7, null).toMap());
    }
}
