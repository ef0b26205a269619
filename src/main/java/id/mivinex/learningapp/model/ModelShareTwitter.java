/*
 * Holds four tweet strings; the constructor takes them in text, url, via, hashtag order.
 */
package id.mivinex.learningapp.model;

public class ModelShareTwitter {

    public String via, url, text, hashtag;

    public ModelShareTwitter(String text, String url, String via, String hashtag) {
        this.via = via;
        this.url = url;
        this.text = text;
        this.hashtag = hashtag;
    }

}
