/*
 * Describes one card: a type code from the TYPE_ constants, a title, icon, color and check values,
 * progress data, and either a list of media entries or a list of strings. The two constructors
 * differ in where the ArrayList sits among the parameters and in which list they fill, leaving the
 * other list null. MediaData is the per-item record held by the media list.
 */
package id.mivinex.learningapp.model;

import java.util.ArrayList;

public class ModelLayoutChapterDetail {

    /**
     * Type codes are plain ints and do not follow declaration order. The values run from 1 to 16
     * with each used once, so a card's type maps to exactly one constant.
     */
    public static final int TYPE_CONCEPTADVENTURE = 14;

    public static final int TYPE_KONSEPPELAJARAN = 1;
    public static final int TYPE_MATERIPELAJARAN = 2;
    public static final int TYPE_ANIMASIPELAJARAN = 3;
    public static final int TYPE_DRADALIN = 15;
    public static final int TYPE_EBOOK = 4;
    public static final int TYPE_HOTS = 5;
    public static final int TYPE_TANYAJAWAB = 6;
    public static final int TYPE_VBQ = 7;
    public static final int TYPE_MCQ = 8;
    public static final int TYPE_TESTADAPTIF = 9;
    public static final int TYPE_ESSAY = 10;
    public static final int TYPE_LEARNINGOBJECTIVE = 11;
    public static final int TYPE_LORMEVO = 12;
    public static final int TYPE_WORKSHEET = 13;
    public static final int TYPE_THINKANDSHARE = 16;

    public int type;
    public String cardtitle;
    public int cardicon;
    public int cardcolor;
    public int cardcheck;
    public ArrayList<MediaData> medias;
    public ArrayList<String> strings;
    public ModelLayoutUpdateProgress modelLayoutUpdateProgress;

    /**
     * Media constructor: it fills medias and leaves strings null, so code reading a card must
     * check which list is set.
     */
    public ModelLayoutChapterDetail(int type, int cardicon, int cardcolor, int cardcheck, String cardtitle, ArrayList<MediaData> medias, ModelLayoutUpdateProgress modelLayoutUpdateProgress) {
        this.type = type;
        this.cardtitle = cardtitle;
        this.cardicon = cardicon;
        this.cardcolor = cardcolor;
        this.cardcheck = cardcheck;
        this.medias = medias;
        this.modelLayoutUpdateProgress = modelLayoutUpdateProgress;
    }

    /**
     * String constructor: putting the list first is what separates this overload from the media
     * one. medias stays null.
     */
    public ModelLayoutChapterDetail(ArrayList<String> strings, int type, int cardicon, int cardcolor, int cardcheck, String cardtitle, ModelLayoutUpdateProgress modelLayoutUpdateProgress) {
        this.type = type;
        this.cardtitle = cardtitle;
        this.cardicon = cardicon;
        this.cardcolor = cardcolor;
        this.cardcheck = cardcheck;
        this.strings = strings;
        this.modelLayoutUpdateProgress = modelLayoutUpdateProgress;
    }

    /**
     * Holds one media item as public values. All fields are strings except content_id, so flags
     * such as enable and lpt_status are held as text, not booleans.
     */
    public static class MediaData {
        public String url;
        public String file_type;
        public String title;
        public String color;
        public String icon_url;
        public String icon_path;
        public String enable;
        public String lpt_status;
        public String serviceName;
        public int content_id;
    }
}
