/*
 * URL experience that keeps the page address in its own field instead of the base data slot.
 */
package mx.zenbefen.zenbefen.experiences;

public class zenbeFenExperienceUrl extends zenbeFenExperiences {


    public zenbeFenExperienceUrl(int id, String url) {
        setUrlPage(url);
        setId(id);
    }
    
    /**
     * Starts empty, and the constructor overwrites it with whatever URL it receives, including
     * null.
     */
    private String urlPage = "";

    public String getUrlPage() {
        return urlPage;
    }

    public void setUrlPage(String urlPage) {
        this.urlPage = urlPage;
    }
}
