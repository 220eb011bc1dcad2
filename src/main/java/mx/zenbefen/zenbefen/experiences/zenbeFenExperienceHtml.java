/*
 * HTML experience that stores its markup in the base data slot.
 */
package mx.zenbefen.zenbefen.experiences;

public class zenbeFenExperienceHtml extends zenbeFenExperiences {

    public zenbeFenExperienceHtml(int id, String html) {
        this.setData(html);
        this.setId(id);
    }

}
