/*
 * Pairs one media entry from a chapter card with its list of DradaLin items and the chapter id.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIDradaLinItem;

import java.util.ArrayList;

public class ModelLayoutDradaLin {

    public ModelLayoutChapterDetail.MediaData mediaData;
    public ArrayList<MAPIDradaLinItem> mapiDradaLinItems;
    public int chapter_id;

    /**
     * The chapter id is an int here, while MediaData keeps its own content_id, so both ids travel
     * together.
     */
    public ModelLayoutDradaLin(ModelLayoutChapterDetail.MediaData mediaData, ArrayList<MAPIDradaLinItem> mapiDradaLinItems, int chapter_id) {
        this.mediaData = mediaData;
        this.mapiDradaLinItems = mapiDradaLinItems;
        this.chapter_id = chapter_id;
    }
}
