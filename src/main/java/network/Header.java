/*
 * Holds one HTTP header name and value and compares headers by both fields with TextUtils.equals,
 * which treats two nulls as equal.
 */
package network;

import android.text.TextUtils;

public final class Header {

    public final String name;
    public final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if(o != null) {
            if(Header.class == o.getClass()) {
                Header other = (Header)o;
                return TextUtils.equals(name,other.name) &&
                TextUtils.equals(value,other.value);
            }
        }
          return false;
    }

    @Override
    public int hashCode() {
        // Equal headers have equal names and values, so their combined hashes match. Multiplying
        // by 31 stops swapped pairs from colliding unless name and value hash alike.
        return name.hashCode()*31 + value.hashCode();
    }

    @Override
    public String toString() {
        return "Header[name=" + name + ",value=" + value + "]";
    }
}
