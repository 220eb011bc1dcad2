/*
 * Holds one notification campaign, built from a JSON rule object plus the applications and
 * segmentations the database stores for its id, and decides through canTrigger whether a
 * notification may fire right now. canTrigger stops at the first failing gate among installed-app
 * hierarchy, segmentation and hit count. It then requires the date window, time-of-day window,
 * weekday, period counters and lifetime counters to pass together. The constructor stores its
 * database in a static field that segmentation and seen read, so a campaign must be constructed
 * before it is checked. _userPeriod instead asks zenbeFenDataBase.getInstance().
 */
package mx.zenbefen.zenbefen.experiences;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mx.zenbefen.zenbefen.model.zenbeFenApplications;
import mx.zenbefen.zenbefen.model.zenbeFenLevels;
import mx.zenbefen.zenbefen.model.zenbeFenSegmentation;
import mx.zenbefen.zenbefen.zenbeFen;
import mx.zenbefen.zenbefen.zenbeFenDataBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class zenbeFenCampaign {

    private int id;
    private String name;
    private String message;
    private String sound;

    private ArrayList<zenbeFenSegmentation> _segmentations;
    private ArrayList<zenbeFenApplications> _applications;
    private ArrayList<Integer> _days;

    private zenbeFenCampaingEventType _eventType;
    /**
     * Delay in seconds for standby campaigns; it stays 1.0 for enter and exit campaigns.
     */
    private Double _eventInterval;
    /**
     * Divisor used by seen: the campaign may fire when the stored count is a multiple of it, and 0
     * blocks triggering.
     */
    private int _eventCount;

    /**
     * Stored as "date time" strings built by dateTime; canTrigger splits them on the single space.
     */
    private String _dateFrom;
    private String _dateTo;
    private TimeZone _timeZone; // device default time zone

    private int _notificationsByCampaingDay; // Number of notifications that can be sent for the day campaign.
    private int _notificationsByCampaingTotal; // Number of notifications that can be sent in total for the campaign.
    private int _notificationsByUserTotal; // Number of notifications that can be sent to the user of the campaign.
    private int _notificationsByUserPeriod; // Number of notifications that may be sent to the user period.

    private int _countByUserTotal; // Number of sessions of a user in the campaign from the beginning of time.
    private int _countByUserPeriod; // Number of sessions to the user during the period.
    private int _countByCampaingDay = 0; // Number of sessions made in the day of the campaign.
    /**
     * Lifetime notifications already sent for the campaign, read in its own try so a missing key
     * leaves only this value at 0.
     */
    private int _countByCampaingTotal;

    /**
     * Chooses the window _userPeriod counts over; nothing in this class reassigns it.
     */
    private zenbeFenCampaingPeriodType _period = zenbeFenCampaingPeriodType.daily;
    private String identifier = "zenbeFen";

    public zenbeFenCampaign(int zenbefenId, String _name, String _message, String _sound, JSONObject _data, Context context) {

        database = new zenbeFenDataBase(context);
        _timeZone = TimeZone.getDefault();
        _days = new ArrayList<Integer>();
        _applications = new ArrayList<zenbeFenApplications>();
        _segmentations = new ArrayList<zenbeFenSegmentation>();

        id = zenbefenId;
        name = _name;
        message = _message;
        sound = _sound;
        _eventInterval = 1.0;
        _eventCount = 0;

        // Keys are read in order, so a missing one leaves itself and every later value at 0 and
        // falls back to an enter event with _eventCount still 0, which makes seen fail. A limit of
        // 0 also makes canTrigger return false, because counts are compared with <.
        try {
            _notificationsByUserPeriod = _data.getInt("number_not_user_period");
            _notificationsByUserTotal = _data.getInt("number_not_for_users_totals");
            _notificationsByCampaingDay = _data.getInt("number_not_for_day_campaing");
            _notificationsByCampaingTotal = _data.getInt("number_not_for_campaing_total");
            _countByUserPeriod = _data.getInt("countNotificationPeriod");
            _countByCampaingDay = _data.getInt("countNotificationPeriod");

            String change_type = _data.getString("typeEvents");

            // Any other typeEvents value leaves _eventType null and _eventCount 0.
            if (change_type.equals("into")) {
                _eventType = zenbeFenCampaingEventType.enter;
                _eventCount = _data.getInt("eventCount");
            }
            else if (change_type.equals("out")) {
                _eventType = zenbeFenCampaingEventType.exit;
                _eventCount = _data.getInt("eventCount");
            }
            else if (change_type.equals("time"))  {

                _eventType = zenbeFenCampaingEventType.standby;
                // eventCount is stored in minutes, for example 5 gives 300.0. Here it is the delay,
                // not a number of hits, so every hit counts.
                _eventInterval = _data.getInt("eventCount") * 60.0;
                _eventCount = 1;

            }


        }catch (JSONException e) {
            Log.e("ERROR EVENT TYPE",e.toString());
            _eventType = zenbeFenCampaingEventType.enter;
        }

        try {
            _countByCampaingTotal = _data.getInt("countNotification");
        }catch (JSONException e){
            Log.e("ERROR countByCampaing", e.toString());
        }

        // Missing keys fall back to an open-ended window, as built by dateTime.
        _dateFrom = dateTime(_data, "begin");
        _dateTo = dateTime(_data, "end");


        try {
            // Each idDay uses Monday = 1 to Sunday = 7, matching canTrigger's weekday map; with no
            // entries no day matches and the campaign never triggers.
            JSONArray daysArray = _data.getJSONArray("daysNotifications");
            for ( int i = 0 ; i < daysArray.length(); i++) {
                JSONObject dayObject = daysArray.getJSONObject(i);
                _days.add(dayObject.getInt("idDay"));
            }
        }catch (JSONException e){
            Log.e("ERROR daysNotifications", e.toString());
        }


        // These replace the empty lists set above; the returned order decides _hierarchy's
        // outcome, since it stops at the first deciding entry.
        _applications = database.applications(zenbefenId);
        Log.e("APP SIZE STAR",""+_applications.size());
        _segmentations = database.segmentations(zenbefenId);

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private zenbeFenExperiences experience;

    public zenbeFenExperiences getExperience() {
        return experience;
    }

    public void setExperience(zenbeFenExperiences experience) {
        this.experience = experience;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public TimeZone get_timeZone() {
        return _timeZone;
    }

    private zenbeFenExperiences _experience;

    public zenbeFenCampaingEventType get_eventType() {
        return _eventType;
    }

    public Double get_eventInterval() {
        return _eventInterval;
    }

    public int get_eventCount() {
        return _eventCount;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Static, so every instance shares the one assigned by the most recent constructor, with that
     * campaign's context.
     */
    private static zenbeFenDataBase database;

    public ArrayList<zenbeFenApplications> get_applications() {return _applications;}


    // -- Methods --

    public boolean canTrigger () {

        // These three gates return early in order, so a failure skips the later gates and every
        // window and counter log below.
        if (!_hierarchy()) {
            zenbeFen.log("CAN'T TRIGGER CAMPAING H [" + id + "  1 - " + message + ")", zenbeFenLevels.ERROR);
            return false;
        }
        if (!segmentation()) {
            zenbeFen.log("CAN'T TRIGGER CAMPAING S [" + id + "  2 - " + message + ")", zenbeFenLevels.ERROR);
            return false;
        }
        if (!seen()) {
            zenbeFen.log("CAN'T TRIGGER CAMPAING V [" + id + "  3 - " + message + ")", zenbeFenLevels.ERROR);
            return false;
        }


        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date dateobj = new Date();

        // dateTime always joins date and time with one space, so index 0 is the date and index 1
        // the time.
        String[] from_array = _dateFrom.split(" ");
        Log.e("FROM DATE", _dateFrom);

        String[] to_array = _dateTo.split(" ");
        Log.e("FROM DATE", _dateTo);

        String date = dateFormat.format(dateobj);
        String from_date = from_array[0];
        String to_date = to_array[0];

        // Get current time
        String time = new SimpleDateFormat("HH:mm:ss").format(dateobj);

        String from_time = "00:00:00";
        String to_time = "23:00:00";
        // Start and end times are both taken from the campaign whenever the start has a time part.
        if (from_array[1] != null) {
            from_time = from_array[1];
            to_time = to_array[1];
        }

        // Calendar day of week -> campaign day id (Monday = 1 ... Sunday = 7)
        HashMap<Integer, Integer> weekDays = new HashMap<Integer, Integer>();
        weekDays.put(Calendar.SUNDAY,7);
        weekDays.put(Calendar.MONDAY,1);
        weekDays.put(Calendar.TUESDAY,2);
        weekDays.put(Calendar.WEDNESDAY,3);
        weekDays.put(Calendar.THURSDAY,4);
        weekDays.put(Calendar.FRIDAY,5);
        weekDays.put(Calendar.SATURDAY,6);
        Calendar calendar = Calendar.getInstance();
        int actual_day = weekDays.get(calendar.get(Calendar.DAY_OF_WEEK));


        boolean c_date = compareDate(date, from_date, to_date);
        boolean c_time = compareTime(time, from_time, to_time);
        // An empty _days list makes this false.
        boolean i_day = _days.contains(actual_day);


        // Period gate: the campaign-day count and this user's count for the current window must
        // both be below their limits. For example, a user limit of 2 passes with 1 prior send and
        // fails at 2.
        boolean i_count_campaing = (_countByCampaingDay < _notificationsByCampaingDay)?true:false;
        boolean i_count_user = _userPeriod() < _notificationsByUserPeriod;

        boolean period = (i_count_campaing && i_count_user)?true:false;

        // The lifetime gate works the same way against the total limits.
        boolean i_count_campaing_total = _countByCampaingTotal < _notificationsByCampaingTotal;
        boolean i_count_user_total = _countByUserTotal < _notificationsByUserTotal;
        boolean total = i_count_campaing_total && i_count_user_total;

        // Each log line is raised to ERROR level when its check failed, so the failing condition
        // stands out.
        zenbeFen.log("CAMPAIGN DATE [" + id + "]: " + date + " -> " + from_date + " - " + to_date, (c_date) ? zenbeFenLevels.CAMPAIGN : zenbeFenLevels.ERROR);
        zenbeFen.log("CAMPAIGN TIME [" + id + "]: " + time + " -> " + from_time + " - " + to_time, (c_time) ? zenbeFenLevels.CAMPAIGN : zenbeFenLevels.ERROR);
        zenbeFen.log("CAMPAIGN DAY [" + id + "]: " + actual_day + " -> " + _days, (i_day) ? zenbeFenLevels.CAMPAIGN : zenbeFenLevels.ERROR);

        zenbeFen.log("CAMPAIGN PERIOD COUNT [" + id + "]: " + _countByCampaingDay + " < " + _notificationsByCampaingDay + " && " + _userPeriod() + " < " + _notificationsByUserPeriod, (period) ? zenbeFenLevels.CAMPAIGN : zenbeFenLevels.ERROR);
        zenbeFen.log("CAMPAIGN TOTAL COUNT [" + id + "]: " + _countByCampaingTotal + " < " + _notificationsByCampaingTotal + " && " + _countByUserTotal + " < " + _notificationsByUserTotal, (total) ? zenbeFenLevels.CAMPAIGN : zenbeFenLevels.ERROR);

        // All five conditions must hold; the three gates above have already passed by this point.
        if (c_date && c_time && i_day && total && period) {
            Log.e("TRIGGER NOTIFICATION", "TRIGGER NOTIFICATION");
            zenbeFen.log("TRIGGER CAMPAING [" + id + "] - " + message, zenbeFenLevels.CAMPAIGN);
            return true;
        }
        else {
            zenbeFen.log("TRIGGER CAMPAING [" + id  + " - " + message, zenbeFenLevels.CAMPAIGN);
            return false;
        }
    }

    /**
     * Returns false at the first segmentation for which database.validate is true, and true when
     * none match, including when the list is empty.
     */
    private boolean segmentation() {


        for (int i = 0; i < _segmentations.size(); i++) {
           zenbeFenSegmentation _seg = _segmentations.get(i);

            if (database.validate(_seg)) {
                zenbeFen.log("VALIDATION -> " + _seg, zenbeFenLevels.ERROR);
                return false;
            }
        }


        return true;
    }

    /**
     * Returns true when the stored count for this campaign id is an exact multiple of _eventCount.
     * With _eventCount 3, counts 0, 3 and 6 pass and 4 fails; standby campaigns use 1, so every
     * count passes, and 0 always fails.
     */
    private boolean seen() {
        int cont = 0;
        boolean flag = false;

        cont = database.count(id);

        if (_eventCount != 0) {
            Log.e("COUNT",""+cont);
            Log.e("COUNT",""+_eventCount);

            flag = (cont%_eventCount==0)?true:false;
        } else {
            flag = false;
        }


        zenbeFen.log("CAMPAING COUNT [" + id + "]: " + cont + " - " + _eventCount, (flag)? zenbeFenLevels.CAMPAIGN : zenbeFenLevels.ERROR);
        return flag;
    }

    /**
     * Walks _applications in stored order. An entry whose bundle is this app's own package ends
     * the walk with true, an entry whose package is installed on the device ends it with false,
     * and entries that are absent or have a null bundle are skipped. With no deciding entry the
     * result is true.
     */
    private boolean _hierarchy() {

        Log.e("APP BEFORE","START HIERARCHY");
        // compares installed applications with the campaign rules
        List<PackageInfo> packList = zenbeFen.mcontext.getPackageManager().getInstalledPackages(0);
        ArrayList<String> installed = new ArrayList<String>();
        // Collect the installed package names
        for (int i=0; i < packList.size(); i++) {
            PackageInfo packInfo = packList.get(i);
            installed.add(packInfo.packageName);
        }

        Log.e("APP SIZE",""+_applications.size());

        for (int i = 0; i < _applications.size(); i++) {
            Log.e("APP BEFORE",_applications.get(i).getWeight());

        }


        for (int j = 0; j < _applications.size(); j++) {

            Log.e("APP AFTER",_applications.get(j).getWeight());

            zenbeFenApplications _app = _applications.get(j);
            Log.e("APP SCHEMA",""+_app.getBundle());

            if (_app.getBundle() != null) {

                String bundle = _app.getBundle();

                PackageManager pm = zenbeFen.mcontext.getPackageManager();
                if (!(zenbeFen.mcontext.getPackageName().equals(bundle))) {
                    try {
                        // getPackageInfo throws NameNotFoundException when the package is absent,
                        // which lets the loop move on to the next entry.
                        PackageInfo pi = pm.getPackageInfo(bundle, PackageManager.GET_ACTIVITIES);
                        // the other app is installed, so this campaign must not trigger here
                        zenbeFen.log("CAMPAING SCHEME [" + id + "]: APP '" + bundle + "' exists", zenbeFenLevels.ERROR);
                        return false;

                    } catch (PackageManager.NameNotFoundException e) {

                    }

                }else{
                    return true;
                }

            }
        }

        return true;

    }

    /**
     * Orders applications by ascending weight using the weight's own compareTo; sorting
     * _applications with it changes which entry _hierarchy reaches first.
     */
    public class AppIdComparator implements Comparator<zenbeFenApplications> {

        @Override
        public int compare(zenbeFenApplications first, zenbeFenApplications second) {
            return first.getWeight().compareTo(second.getWeight());
        }

    }

    /**
     * Builds "date time" for the begin or end key pair, defaulting to 0000-00-00 00:00:00 for
     * begin and 9999-12-31 23:59:59 for end. If the date key exists but the hour key does not, the
     * stored date is kept with the default time; an hour equal to the text "null" also gets the
     * default.
     */
    private String dateTime(JSONObject json, String event) {

        String date = (event.equals("begin")) ? "0000-00-00" : "9999-12-31";
        String time = (event.equals("begin")) ? "00:00:00" : "23:59:59";



        try {
            date = json.getString(event + "_date_at");
            time = json.getString(event + "_hour_at");

            if (time.equals("null")) {
                time = (event.equals("begin")) ? "00:00:00" : "23:59:59";
            }


        } catch (JSONException e) {
            Log.e("dateTimeException", e.toString());
        }

        return date + " " + time;

    }

    /**
     * Counts this user's sends for the campaign between two "yyyy-MM-dd HH:mm:ss" bounds. Daily
     * runs from today 00:00:00 to 23:59:59, weekly from this week's Sunday to Saturday, and
     * monthly from day 1 to the month's last day.
     */
    private int _userPeriod() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        Date date2;

        if (_period == zenbeFenCampaingPeriodType.daily) {
            Calendar cal = Calendar.getInstance();  // get calendar instance
            cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            date = cal.getTime();

            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            date2 = cal.getTime();

            String fromDate = dateFormat.format(date);

            String toDate = dateFormat.format(date2);

            return zenbeFenDataBase.getInstance().period(id, fromDate, toDate);

        }
        else if (_period == zenbeFenCampaingPeriodType.weekly) {

            Calendar cal = Calendar.getInstance();  // get calendar instance
            // Only the day changes here, so both weekly bounds keep the current time of day; which
            // week they fall in follows the default locale's first day of week.
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);     // set first day of week
            date = cal.getTime();

            cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);     // set last day of week
            date2 = cal.getTime();

            String fromDate = dateFormat.format(date);
            String toDate = dateFormat.format(date2);

            return zenbeFenDataBase.getInstance().period(id, fromDate, toDate);

        }
        else {

            Calendar cal = Calendar.getInstance();  // get calendar instance
            cal.set(Calendar.DAY_OF_MONTH, 1);      // set first day of month
            date = cal.getTime();

            // getActualMaximum gives the month's length, for example 30 in a 30-day month; like
            // the weekly bounds, these keep the current time of day.
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DATE));  // set last day of month
            date2 = cal.getTime();

            String fromDate = dateFormat.format(date);
            String toDate = dateFormat.format(date2);

            return zenbeFenDataBase.getInstance().period(id, fromDate, toDate);

        }

    }

    /**
     * toString returns the typeEvents text the constructor matches; for example, standby gives
     * "time".
     */
    public enum zenbeFenCampaingEventType {

        enter ("into"),
        exit ("out"),
        standby("time");

        private final String text;

        private zenbeFenCampaingEventType(final String text) {this.text = text;}

        @Override
        public String toString() {
            return text;
        }

    }

    /**
     * toString returns the lowercase period name.
     */
    public enum zenbeFenCampaingPeriodType {
        daily ("daily"),
        weekly ("weekly"),
        monthly ("monthly");

        private final String text;

        private zenbeFenCampaingPeriodType(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

    }

    /**
     * Parses three yyyy-MM-dd strings and returns true only when current is strictly after from
     * and strictly before to, so a day equal to either bound gives false. Any parse failure
     * returns true, leaving the date unrestricted.
     */
    public boolean compareDate(String current, String from, String to) {

        boolean status = false;

        try {

            Log.e("d",current);
            Log.e("d1",from);
            Log.e("d2",to);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date date = sdf.parse(current);
            Date fromDate = sdf.parse(from);
            Date toDate = sdf.parse(to);
            Log.e("date",sdf.format(date));
            Log.e("date1",sdf.format(fromDate));
            Log.e("date2",sdf.format(toDate));
            if(date.after(fromDate) && date.before(toDate)){
                status=true;
            }

        }catch(ParseException ex){
            ex.printStackTrace();
            status =true;
        }
        return status;
    }


    /**
     * Applies the same rule to HH:mm:ss times within one day. A window that wraps past midnight,
     * such as 22:00:00 to 06:00:00, never passes, because no time is both after its start and
     * before its end.
     */
    public boolean compareTime(String current, String from, String to) {

        boolean status = false;

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Date time = sdf.parse(current);
            Date fromTime = sdf.parse(from);
            Date toTime = sdf.parse(to);

            if(time.after(fromTime) && time.before(toTime)){
                status=true;
            }

        }catch(ParseException ex){
            ex.printStackTrace();
            status =true;
        }
        return status;
    }


}
