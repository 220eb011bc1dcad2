/*
 * Alert experience that keeps its message in the inherited data slot and its interaction string in
 * its own field.
 */
package mx.zenbefen.zenbefen.experiences;

public class zenbeFenExperienceAlert extends zenbeFenExperiences {

    /**
     * Set by the constructor or setter; the base class does not hold it.
     */
    private String interaction;

    public zenbeFenExperienceAlert(int id, String _message, String _interaction) {
        this.setId(id);
        this.setData(_message);
        this.setInteraction(_interaction);
    }

    public void setInteraction(String interaction) {
        this.interaction = interaction;
    }

    public String getInteraction() {
        return interaction;
    }
}
