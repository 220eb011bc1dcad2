package mx.zenbefen.zenbefen.model;

/**
 * An app rule of a campaign: its bundle is checked against the installed packages, in the order of
 * its weight (the asignedInCampaing value).
 */
public class zenbeFenApplications {

    private int idApp;
    private String nameApp;
    private String bundleApp;
    private String scheme;
    private String platformApp;
    private String weight;

    public zenbeFenApplications(int idApp, String nameApp, String bundleApp, String scheme, String platformApp, String asignedInCampaing) {
        this.idApp = idApp;
        this.nameApp = nameApp;
        this.bundleApp = bundleApp;
        this.scheme = scheme;
        this.platformApp = platformApp;
        this.weight = asignedInCampaing;
    }

    public String getBundle() {
        return bundleApp;
    }

    public String getWeight() {
        return weight;
    }
}
