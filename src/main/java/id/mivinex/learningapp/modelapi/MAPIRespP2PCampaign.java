/*
 * Reuses MAPIRespPackagesAll.Package, so any change to that class changes the elements of this
 * list.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespP2PCampaign extends ModelAPIResp.Success {

    public ArrayList<MAPIRespPackagesAll.Package> packages;
}
