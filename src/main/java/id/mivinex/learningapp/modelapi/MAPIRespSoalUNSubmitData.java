package id.mivinex.learningapp.modelapi;

/**
 * Description : ModelApi for UNSubmitData
 */
@SuppressWarnings("unused")
public class MAPIRespSoalUNSubmitData {
}
