package mx.zenbefen.zenbefen.experiences;

public class zenbeFenExperienceVideo extends zenbeFenExperiences {

    /**
     * The video URL is held in the inherited data field.
     */
    public zenbeFenExperienceVideo(int id, String _message, String _name, String url) {
        this.setId(id);
        this.setMessage(_message);
        this.setName(_name);
        this.setData(url);
    }
}
