package mx.zenbefen.zenbefen.experiences;

/**
 * Base of every experience a campaign shows; data holds its content (markup, file or text).
 */
public class zenbeFenExperiences {

    private int id;
    private String name;
    private String message;
    private String data;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
