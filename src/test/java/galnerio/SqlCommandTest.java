package galnerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

public class SqlCommandTest {

    @Test
    public void inlinesIntegerArgumentsAndKeepsTheOthersAsPlaceholders() {
        SqlCommand inlined = new SqlCommand("a=? AND b=?", Arrays.<Object>asList(5, "x")).inlineArguments();
        assertEquals("a=5 AND b=? [x]", inlined.toString());
        SqlCommand numbered = new SqlCommand("a=?1", Arrays.<Object>asList(5));
        assertSame(numbered, numbered.inlineArguments());
        SqlCommand mismatched = new SqlCommand("a=?", Arrays.<Object>asList(5, 6));
        assertSame(mismatched, mismatched.inlineArguments());
    }

    @Test
    public void commandsWithEqualBlobsAreEqualAndListsBecomeBlobs() {
        assertEquals(new SqlCommand("s", Arrays.<Object>asList(new byte[]{1, -1})),
                new SqlCommand("s", Arrays.<Object>asList(new byte[]{1, -1})));
        assertNotEquals(new SqlCommand("s", Arrays.<Object>asList(1)), new SqlCommand("s", Arrays.<Object>asList(2)));
        Object[] args = new SqlCommand("s", Arrays.<Object>asList(Arrays.asList(1, 255))).getArgumentArray();
        assertEquals("[1, -1]", SqlCommand.toText(args[0]));
    }
}
