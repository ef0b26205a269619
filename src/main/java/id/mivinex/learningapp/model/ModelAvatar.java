/*
 * Holds an avatar value, its id and a base64 string, all set together by the constructor.
 */
package id.mivinex.learningapp.model;

public class ModelAvatar {

    public String avatar, id, base64;

    public ModelAvatar(String avatar, String id, String base64) {
        this.avatar = avatar;
        this.id = id;
        this.base64 = base64;
    }
}
