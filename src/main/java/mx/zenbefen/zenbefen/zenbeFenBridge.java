package mx.zenbefen.zenbefen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import mx.zenbefen.zenbefen.model.zenbeFenLevels;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the zenbeFen server at zenbeFenConfig.ENDPOINT: downloads the campaigns into the
 * database and uploads the records and hits, always off the main thread.
 */
public class zenbeFenBridge {

    /**
     * On a worker thread: uploads the pending records first (clean() drops them with the other
     * tables), then stores the campaigns the server sends for this key, device and segmentation.
     * The batch starts the scanner once it is stored.
     */
    public static void connect() {
        new Thread() {
            public void run() {
                try {
                    zenbeFenDataBase dataBase = zenbeFenDataBase.getInstance();
                    dispatch(dataBase);

                    JSONObject request = device();
                    request.put("segmentation", dataBase.getSegmentation());
                    JSONArray list = post("campaigns", request).getJSONArray("campaigns");
                    ArrayList<JSONObject> campaigns = new ArrayList<JSONObject>();
                    for (int i = 0; i < list.length(); i++) {
                        campaigns.add(list.getJSONObject(i));
                    }
                    zenbeFen.log("Campaigns received: " + campaigns.size(), zenbeFenLevels.SYSTEM);
                    dataBase.clean();
                    dataBase.batch(campaigns);
                } catch (Exception e) {
                    zenbeFen.log("Connect error: " + e.getMessage(), zenbeFenLevels.ERROR);
                }
            }
        }.start();
    }

    /**
     * Reports a hit of the sensor and uploads the pending records. Runs on the caller's thread.
     */
    public static void syncGeo(int sensorId) {
        try {
            JSONObject hit = device();
            hit.put("sensor", sensorId);
            post("hits", hit);
            dispatch(zenbeFenDataBase.getInstance());
        } catch (Exception e) {
            zenbeFen.log("Sync error: " + e.getMessage(), zenbeFenLevels.ERROR);
        }
    }

    private static void dispatch(zenbeFenDataBase dataBase) throws IOException, JSONException {
        JSONArray campaigns = dataBase.campaigns();
        for (int i = 0; i < campaigns.length(); i++) {
            int id = campaigns.getJSONObject(i).getInt("idCampaing");
            JSONArray pending = dataBase.getPending(id);
            if (pending.length() > 0) {
                JSONObject records = device();
                records.put("campaign", id);
                records.put("records", pending);
                post("records", records);
            }
        }
        dataBase.markPending();
    }

    private static JSONObject device() throws JSONException {
        JSONObject device = new JSONObject();
        device.put("apiKey", zenbeFenConfig.getApiKey());
        device.put("uuid", zenbeFen.getUniqueID());
        device.put("device", zenbeFen.getDeviceName());
        return device;
    }

    /**
     * Posts the JSON body and returns the JSON answer; an error status throws with the server's
     * message.
     */
    private static JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(zenbeFenConfig.ENDPOINT + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();

        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        in.close();
        JSONObject answer = new JSONObject(text.toString("UTF-8"));
        if (status >= 400) {
            throw new IOException(status + " " + answer.optString("message"));
        }
        return answer;
    }
}
