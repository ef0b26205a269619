/*
 * Holds a name and email, with null inputs replaced by empty strings.
 */
package id.mivinex.learningapp.model;

public class ModelLayoutRegister {

    public String name;
    public String email;

    public ModelLayoutRegister(String name, String email) {

        this.name = name;
        this.email = email;

        // Swapping null for "" lets later string calls on name and email run without a null check.
        if (this.name == null)
            this.name = "";

        if (this.email == null)
            this.email = "";
    }
}
