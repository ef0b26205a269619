/*
 * Holds server host names, two LAN priority values and location fields (city, state, short and
 * long country) as strings, all null until set.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespServerUrlCDN extends ModelAPIResp.Success {
    public String serverName;
    public String contentServerName;
    public String socketServerName;
    public String lanFirstPriority;
    public String lanSecondPriority;

    public String city;
    public String state;
    public String countrySHORT;
    public String countryLONG;
}
