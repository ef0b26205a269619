/*
 * A String-to-String map type; unlike its siblings it extends HashMap rather than
 * ModelAPIResp.Success.
 */
package id.mivinex.learningapp.modelapi;

import java.util.HashMap;

public class MAPIRespNemrPackageGroupSubject extends HashMap<String, String> {
}
