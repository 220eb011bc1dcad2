/*
 * Email experience that stores the address in the base data slot.
 */
package mx.zenbefen.zenbefen.experiences;

public class zenbeFenExperienceEmail extends zenbeFenExperiences {

    public zenbeFenExperienceEmail(int id, String email) {
        this.setData(email);
        this.setId(id);
    }

}
