package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespDradalinBaloon;
import id.mivinex.learningapp.modelapi.MAPIRespDradalinMindGame;

/**
 * Holds the instruction page for one dradalin game. Each constructor fills exactly one of the two
 * response fields and leaves the other null, so readers must check which is set.
 */
public class ModelDradalinInstructionHTML {

    public String chapter, instruction;
    public int codePage;
    public MAPIRespDradalinMindGame mapiRespDradalinMindGame;
    public MAPIRespDradalinBaloon mapiRespDradalinBaloon;

    public ModelDradalinInstructionHTML(String chapter, String instruction, int codePage, MAPIRespDradalinMindGame mapiRespDradalinMindGame) {
        this.chapter = chapter;
        this.instruction = instruction;
        this.codePage = codePage;
        this.mapiRespDradalinMindGame = mapiRespDradalinMindGame;
    }

    public ModelDradalinInstructionHTML(String chapter, String instruction, int codePage, MAPIRespDradalinBaloon mapiRespDradalinBaloon) {
        this.chapter = chapter;
        this.instruction = instruction;
        this.codePage = codePage;
        this.mapiRespDradalinBaloon = mapiRespDradalinBaloon;
    }

}
