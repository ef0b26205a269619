package id.mivinex.learningapp.modelapi.form;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class FormBase {

    /**
     * The form's fields as request parameters, through a Gson round trip: the keys are the
     * @SerializedName names, numbers come as their text, and null fields are left out.
     */
    public Map<String, String> toMap() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), new TypeToken<Map<String, String>>() {}.getType());
    }
}
