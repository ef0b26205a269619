/*
 * Carries a response code, message and a subject list whose progress and paid values are String.
 */
package id.mivinex.learningapp.modelapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MAPIRespSoalSubjectList extends ModelAPIResp.Success {
    public String response_code;
    public String message;
    /**
     * Gson maps the key with spaces, which no Java field name can hold, onto this field.
     */
    @SerializedName("Pilih Mata Pelajaran")
    public ArrayList<PilihMataPelajaran> pilih_Mata_Pelajaran = null;

    public static class PilihMataPelajaran {
        public String subjects_id;
        public String progress_statusPer;
        public String subjects_name;
        public String subject_icon;
        public String is_paid;
    }
}
