/*
 * Lists coin entries with a code, an amount, an id and an expired value kept as a String.
 */
package id.mivinex.learningapp.modelapi;

import java.util.List;

public class MAPIRespCurrentCoin {
    public List<CoinModel> coin;

    public class CoinModel {
        public String code;
        public int coin;
        public String expired;
        public int id;

        public CoinModel() {
        }
    }
}
