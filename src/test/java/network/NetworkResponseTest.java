package network;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class NetworkResponseTest {

    @Test
    public void headerMapIgnoresCaseAndKeepsTheLastValueWhileTheListKeepsAll() {
        NetworkResponse response = new NetworkResponse(200, new byte[0], false, 0,
                Arrays.asList(new Header("Set-Cookie", "a=1"), new Header("set-cookie", "b=2")));
        assertEquals("b=2", response.headers.get("SET-COOKIE"));
        assertEquals(2, response.headerList.size());
        assertEquals(new Header("Set-Cookie", "a=1"), response.headerList.get(0));
    }
}
