package mx.zenbefen.zenbefen;

public class zenbeFenConfig {

    /**
     * The typeEvents value of an entry, as zenbeFenDataBase stores it for each campaign.
     */
    public static final String ENTER = "into";

    /**
     * Base URL of the zenbeFen server, ending with "/". Runs point it at a local server.
     */
    public static String ENDPOINT = "https://api.zenbefen.example/";

    private static String apiKey;

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static String getApiKey() {
        return apiKey;
    }
}
