/*
 * Holds five String fields: message, kelasBaruID, kelasBaru, kelasLama and tahunAjaran.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespNaikKelas extends ModelAPIResp.Success {
    public String message;
    public String kelasBaruID;
    public String kelasBaru;
    public String kelasLama;
    public String tahunAjaran;
}
