package id.mivinex.learningapp.modelapi;

/**
 * Description : ModelApi for Soal Solriro Harian Learn
 * @see ModelAPIResp
 * @see ModelAPIResp.Success
 */
@SuppressWarnings("unused")
public class MAPIRespSoalUHLearn extends ModelAPIResp.Success {

}
