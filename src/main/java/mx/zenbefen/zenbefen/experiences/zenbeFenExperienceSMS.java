/*
 * SMS experience with no fields or setup beyond the base class.
 */
package mx.zenbefen.zenbefen.experiences;

public class zenbeFenExperienceSMS extends zenbeFenExperiences {

    public zenbeFenExperienceSMS() {}
}
