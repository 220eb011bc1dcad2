/*
 * Custom experience that maps interaction to message, data to name and schema to data on the base
 * class.
 */
package mx.zenbefen.zenbefen.experiences;

public class zenbeFenExperienceCustom extends zenbeFenExperiences {


    public zenbeFenExperienceCustom(int id, String interaction, String data, String _schema) {
        this.setId(id);
        this.setMessage(interaction);
        this.setName(data);
        this.setData(_schema);
    }

}
