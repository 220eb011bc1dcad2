/*
 * Plain holder for a user's name, gender, birthdate and email, all kept as strings.
 */
package mx.talrolor.retasfutbol.ws.data;

public class Profile {

    public String firstname;
    public String lastname;
    public String gender;
    public String birthdate;
    public String email;

}
