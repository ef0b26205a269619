/*
 * Builds the headers and JSON body for Volley API requests and turns their outcome into calls on a
 * ResultCallback2. A successful response string goes through handleResponse, which Gson-parses it
 * into the caller's model type. A VolleyError goes through handleError, which picks a message by
 * HTTP status code. Failures report through cb.onFailure2, either directly or from a dialog
 * callback when the activity can show a dialog. The class has no fields, so one instance can serve
 * any number of requests.
 */
package app.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import api.ApiRequests;

import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.modelapi.ModelAPIResp;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApiRequestHelper {

    /**
     * Headers carry the device value from SavingsBank.getImeiOrFetch and the user id as text; the
     * "" + concatenation turns a numeric id such as 42 into "42".
     */
    public Map<String, String> buildHeaders(Context ctx){
        HashMap<String, String> hs = new HashMap<>();
        hs.put("xdevice",SavingsBank.getImeiOrFetch(ctx));
        hs.put("xuser",""+SavingsBank.getUser().content.user_id);
        // xtoken is added only when a token exists, so requests made before a token is stored go
        // out without that header.
        if (SavingsBank.getTanyaToken()!=null){
            hs.put("xtoken",""+SavingsBank.getTanyaToken());    
        }
        return hs;
    }

    /**
     * Serializes the body map as one flat JSON object, e.g. {"name":"a"}, and returns its UTF-8
     * bytes for Volley to send.
     */
    public byte[] toJsonBytes(int method, Map<String, String> body){
        // a GET request sends no body
        if (method == Request.Method.GET){
            return null;
        }
        String jsonInputString = new Gson().toJson(body);
        AppUtils.logDebug("JSONBODY:"+jsonInputString);
        return jsonInputString.getBytes(StandardCharsets.UTF_8);

    }

    /**
     * Parses a successful response into the type given by tipe, a reflective Type, so generic
     * models can be targeted too, and hands the result to cb.onSuccess.
     */
    public <MODEL> void handleResponse(String response, Type tipe, ApiRequests.ResultCallback2<MODEL> cb){
        try {
            AppUtils.logDebug("NPREQ:RESP:"+response);
            // An empty string is reported as a failure rather than parsed.
            if (response.toString().length() > 0) {
                AppUtils.logDebug("NPREQ:STEP:A");
                MODEL model = new Gson().fromJson(response, tipe);
                cb.onSuccess(model);

            }else{
                AppUtils.logDebug("NPREQ:STEP:TAKADACONTENT "+response);
                cb.onFailure2("Tidak ada Content","");
            }
        }catch (Exception e) {
            AppUtils.logDebug("NPREQ:STEP:GAGALAMBILCONTENT:"+e.getLocalizedMessage());
            cb.onFailure2("Gagal ambil content:",e.getLocalizedMessage());
        }
    }


    /**
     * Maps a Volley error to a message. 401 and 610 report straight away, and 422 reads the
     * server's JSON error. Any other status gives "Kode kesalahan <code>", while a missing
     * response or a missing error give fixed texts. When act.canShowDialog() is true, the message
     * is shown in a dialog and the callback is handed to the dialog helper; otherwise
     * cb.onFailure2 is called directly.
     */
    public <MODEL> void handleError(VolleyError error,ActivityBase act,ApiRequests.ResultCallback2<MODEL> cb){
        if (error!=null) {
            if (error.networkResponse!=null){

                    // 401 never shows a dialog, even when the activity could show one.
                    if (error.networkResponse.statusCode==401){
                        cb.onFailure2("Anda harus login terlebih dahulu","");
                    } else if (error.networkResponse.statusCode==422){
                        try {
                            // The 422 body is decoded as UTF-8 and read as ModelAPIResp.Fail; when
                            // error is present, error.messages wins over the top-level message.
                            String json = new String(error.networkResponse.data, "UTF-8");
                            Gson gson = new Gson();
                            ModelAPIResp.Fail errormodel = gson.fromJson(json, ModelAPIResp.Fail.class);
                            if (act.canShowDialog()) {
                                ModelAPIResp.Fail.Error failError = errormodel.error;
                                String message = errormodel.message;
                                if (failError!=null) message = failError.messages;
                                // The lambda needs an effectively final copy because message is
                                // reassigned above.
                                final String lastMesg = message;
                                AppUtils.showOkDialogWithCallback(act, message, () -> {
                                    notifyMessage(cb,lastMesg);
                                });
                            } else {
                                cb.onFailure2(errormodel.error != null ? errormodel.error.messages : errormodel.message, "");
                            }
                        } catch (Exception ee) {
                            String message = "Kesalahan umum (" + ee.getLocalizedMessage() + ")";
                            if (act.canShowDialog()) {

                                AppUtils.showOkDialog(act, message, () -> {
                                    notifyGeneralError(cb,message);
                                });
                            } else {
                                cb.onFailure2(message, "");
                            }
                        }

                    }else if (error.networkResponse.statusCode==610){
                        cb.onFailure2("","");
        
                        
                    }else{
                        // For example, a 500 yields "Kode kesalahan 500".
                        String message = "Kode kesalahan "+error.networkResponse.statusCode;
                        if (act.canShowDialog()) {
                            AppUtils.showOkDialog(act, message, () -> {
                                notifyErrorCode(cb,message);
                            });
                        }else{
                            cb.onFailure2(message,"");    
                        }
                    }
                }else{
                        AppUtils.logDebug("ERROR:"+error.getLocalizedMessage());
    
    
                        String message = "Tidak ada response";
                        if (act.canShowDialog()) {
                            AppUtils.showOkDialog(act, message, () -> {
                                notifyNoResponse(cb,message);
                            });
                            
                        }else{
                            cb.onFailure2("Tidak ada response","");
                        }
    
                }
            } else {
                String message = "Error tidak diketahui";
                if (act.canShowDialog()) {
                     AppUtils.showOkDialog(act, message, () -> {
                                notifyUnknownError(cb,message);
                            });
                }else{
                    cb.onFailure2("Error tidak diketahui","");    
                }           
            }
        }
        
        /**
         * The notify helpers all make the same onFailure2(msg, "") call; they only give each
         * dialog callback a separately named target.
         */
        private static <MODEL> void notifyMessage(ApiRequests.ResultCallback2<MODEL> cb,String msg) {
            cb.onFailure2(msg,"");
        }   
        
        private static <MODEL> void notifyGeneralError(ApiRequests.ResultCallback2<MODEL> cb,String msg) {
            cb.onFailure2(msg,"");
        } 
        
        private static <MODEL> void notifyErrorCode(ApiRequests.ResultCallback2<MODEL> cb,String msg) {
            cb.onFailure2(msg,"");
        }     
        
        private static <MODEL> void notifyNoResponse(ApiRequests.ResultCallback2<MODEL> cb,String msg) {
            cb.onFailure2(msg,"");
        }
        
        private static <MODEL> void notifyUnknownError(ApiRequests.ResultCallback2<MODEL> cb,String msg) {
            cb.onFailure2(msg,"");
        } 
        
        
}
