/*
 * Image experience that hands id, message, name and data to the base class setters and keeps its
 * interaction string itself.
 */
package mx.zenbefen.zenbefen.experiences;

public class zenbeFenExperienceImage extends zenbeFenExperiences {


    /**
     * The constructor fills the base class through its setters; of these fields, only interaction
     * is assigned here.
     */
    private int id;
    private String message;
    private String url;
    private String data;
    private String interaction;

    public zenbeFenExperienceImage(int _id, String _message, String _name, String _data, String _interaction) {
        this.setId(_id);
        this.setMessage(_message);
        this.setName(_name);
        this.setData(_data);
        this.setInteraction(_interaction);
    }

    public String getInteraction() {
        return interaction;
    }

    public void setInteraction(String interaction) {
        this.interaction = interaction;
    }
}
