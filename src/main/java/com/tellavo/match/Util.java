/*
 * Static helpers for a game client: JSON and date conversion, reading session and language
 * settings from the "TellaVo" shared preferences, small numeric rules for match chance and prices,
 * view setup, and handling of server replies. Network tasks send a ClientRequest through
 * SocketConnector and pass the raw reply to checkIsServerUnAvailableMessage. That method resets
 * NetworkConnection.connectionErrorCount, raises Variables.notifyFlags, starts database refresh
 * tasks, and redirects error replies to other screens. When that method returns false and the
 * reply is empty, the task in this file retries with a new instance of itself. getLocaleLanguage
 * reads the "language" value that setLocaleLanguage writes, and uses the device locale when
 * nothing has been stored yet.
 */
package com.tellavo.match;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.tellavo.act.Application;
import com.tellavo.act.LoginActivity;
import com.tellavo.act.NewMainActivity;
import com.tellavo.act.R;
import com.tellavo.act.ServerMessageActivity;
import com.tellavo.act.ServerUnavailableActivity;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.UpdatedValue;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.database.UpdateDatabaseInfosTask;
import com.tellavo.socket.Command;
import com.tellavo.socket.LoginTask;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commandresults.CRServerMessage;
import com.tellavo.socket.commandresults.CRServerMessageLanguage;
import com.tellavo.socket.commands.GetServerMessageCommand;
import com.tellavo.socket.commands.LoginCommand;
import com.tellavo.socket.commands.interaction.CRInteractionItem;
import com.tellavo.socket.commands.interaction.CRInteractionList;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class Util {

    /**
     * Shared pattern for mySQLString and toDate: year.month.day hour:minute:second.millis. Because
     * the field is public and not final, changing it changes both formatting and parsing, so dates
     * written before the change may stop parsing.
     */
    public static String DATE_FORMAT = "yyyy.MM.dd HH:mm:ss.S";

    /**
     * Creates a new Gson on each call, so nothing is shared between threads.
     */
    public static String toJson(Object src) {
        Gson gson = new Gson();
        return gson.toJson(src);
    }

    /**
     * Builds a new SimpleDateFormat per call and uses the default time zone, so the text matches
     * toDate on the same device.
     */
    public static String mySQLString(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        String sDate = formatter.format(date);
        return sDate;
    }

    /**
     * Returns null when the string does not fit DATE_FORMAT, because the ParseException is
     * swallowed; callers must check for null.
     */
    public static Date toDate(String dateString) {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        Date date = null;
        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {

        }
        return date;
    }

    /**
     * Stores the device's two-letter language code under "language". getLocaleLanguage checks this
     * value first. commit writes synchronously before returning.
     */
    public static void setLocaleLanguage(Context context) {
        String locale = Locale.getDefault().getLanguage();
        SharedPreferences settings = context.getSharedPreferences("TellaVo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("language", locale);
        editor.commit();
    }


    /**
     * Shows a one-button dialog. Any exception from show() is ignored, for example when the
     * context can no longer host a window, so the call never throws.
     */
    public static void alert(Context context, String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setMessage(message);
        bld.setNeutralButton(context.getString(R.string.Okay), null);
        try {
            bld.create().show();
        } catch (Exception e) {
            // ignore
        }
    }


    /**
     * The first character class is a subset of the second, so this accepts any non-empty run of
     * letters, digits, underscore and hyphen. "9abc" and "a-b" pass; "" and "a b" fail.
     */
    public static boolean isValidName(String name) {
        return name.matches("[A-Za-z_]*[A-Za-z0-9_-]+");
    }

    /**
     * Returns the printed stack trace, plus the message after a CRLF when there is one. A null
     * argument yields "null Throwable", and a failure while printing yields "".
     */
    public static String throwToString(Throwable e) {
        String s;
        if (e == null) {
            s = "null Throwable";
        } else {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                PrintStream ps = new PrintStream(out);
                e.printStackTrace(ps);
                s = out.toString();


                String msg = e.getMessage();

                if (msg != null) {
                    s += "\r\n" + "With Message:" + msg;
                }

            } catch (Exception ignore) {
                ignore.printStackTrace();
                s = "";
            }
        }

        return s;

    }

    /**
     * Iterates over a copy so that removing from the live list during the loop cannot raise
     * ConcurrentModificationException. Every item with a matching id is removed, not just the
     * first.
     */
    public static void removeListById(CRInteractionList list, long interactionId) {

        List<CRInteractionItem> copyItemList = new ArrayList<CRInteractionItem>(list.getList());

        for (CRInteractionItem item : copyItemList) {
            if (item.getId() == interactionId)
                list.getList().remove(item);
        }

    }

    /**
     * Fills the caller's builder as an output parameter. If no "SessionId" is stored, the builder
     * keeps its previous contents. A null builder raises an Error, and a null context falls back
     * to the application context.
     */
    public static void setSessionIdFromSharedPref(Context context, StringBuilder sessionId) {
        if (sessionId == null)
            throw new Error("SessionId is NULL");

        if (context == null)
            context = Application.getContext();

        // Access the Shared Preferences
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "TellaVo", Activity.MODE_PRIVATE);

        String user = sharedPreferences.getString("USER", null);

        User loggedInUser = User.fromJson(user);

        // Clearing before appending replaces any earlier value instead of adding to it.
        if (sharedPreferences.getString("SessionId", null) != null) {
            sessionId.setLength(0);
            sessionId.append(sharedPreferences.getString("SessionId",""));
        }
    }

    /**
     * The raw Class parameter means the caller must cast the result; a mismatch fails only at that
     * cast.
     */
    public static Object fromJson(String json, Class type) {
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    /**
     * Replaces the sub-second part: time 12345 ms with milliseconds 7 becomes 12007. For times
     * before the epoch the remainder is negative, so the truncation goes toward zero.
     */
    private static void setMilliseconds(Date date, int milliseconds) {
        Long l = date.getTime();
        long m = l % 1000;
        date.setTime(l - (m) + milliseconds);
    }

    /**
     * Rounds the time down to a multiple of period seconds: 125000 ms with period 60 leaves 5000
     * as the remainder and becomes 120000. A period of 0 throws ArithmeticException.
     */
    final public static void setPeriod(Date date, int period) {
        Long l = date.getTime();
        long m = l % (period * 1000);
        date.setTime(l - (m));
    }

    /**
     * A single shared instance is used by every decimalFormat call. Grouping symbols follow the
     * default locale.
     */
    static DecimalFormat formatter = new DecimalFormat("###,###,###");


    /**
     * Returns the text between the first prefix at or after fromIndex and the next suffix.
     * Example: "<a>x</a>" with "<a>" and "</a>" from 0 gives start 3, end 4, result "x". A missing
     * prefix or suffix yields "", and a null fromIndex throws on unboxing.
     */
    public static String withoutTags(String value, String prefix, String suffix, Integer fromIndex) {
        int start = value.indexOf(prefix, fromIndex);
        if (start >= 0) {
            start += prefix.length();
            int end = value.indexOf(suffix, start);
            if (end > 0) {
                return value.substring(start, end);
            }
        }
        return "";
    }

    /**
     * Clamps into [min, max]. If min exceeds max, values below min return min.
     */
    public static double bound(double value, double min, double max) {
        if (value < min)
            value = min;
        else if (value > max)
            value = max;
        return value;
    }

    /**
     * Both ends are inclusive: for min 1 and max 6, Math.random()*6 lies in [0,6), the cast gives
     * 0 to 5, and adding 1 gives 1 to 6.
     */
    public static int random(int min, int max) {
        return (int) (Math.random() * (max - min + 1)) + min;
    }

    public static boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Draws a whole number from 0 to the truncated sum and wins when it is at most shootRate. For
     * shootRate 30 and gkPower 70, 31 of the 101 outcomes win.
     */
    public static boolean isWin(double shootRate, double gkPower) {
        return (random(0, (int) (shootRate + gkPower)) <= shootRate);
    }

    /**
     * Converts seconds to whole minutes, rounding up: 61 gives 2, 120 gives 2, 0 gives 0.
     */
    public static double ceilTime(double time) {
        return Math.ceil(time / 60);
    }

    /**
     * Returns true when this method has fully dealt with the reply (bad JSON, maintenance, a
     * server message or a session problem), so the caller should stop. It returns false when the
     * caller should handle the reply itself: empty, successful, or another failure message. Update
     * flags and refresh tasks are applied before the success check, so they happen even on failed
     * replies.
     */
    public static boolean checkIsServerUnAvailableMessage(String result, Context context, AsyncTask<String, Void, String> task, Command command) {
        if (Util.isEmptyStr(result)) {
            return false;
        } else {
            // Any non-empty reply counts as contact with the server, so the error counter is reset
            // even if parsing fails next.
            NetworkConnection.connectionErrorCount = 0;
            ServerResponse serverResponse = null;
            try {
                serverResponse = ServerResponse.fromJson(result);
            } catch (Throwable throwable) {
                // Unparseable replies are treated like a lost connection. The task is handed to
                // the dialog and the raw reply is sent to analytics with the command name.
                NetworkConnection.showNoNetworkConnectionDialog(task, context);
                EasyTracker.getTracker().sendException("checkIsServerUnAvailableMessage Command = " + command.name() + " result = " + result + ", " + ExceptionUtils.getStackTrace(throwable), false);
                return true;
            }
            if (serverResponse != null) {

                if (serverResponse.getUpdates() != null && serverResponse.getUpdates().size() > 0) {
                    List<Integer> updatedValues = serverResponse.getUpdates();
                    StringBuilder sessionId = new StringBuilder();
                    Util.setSessionIdFromSharedPref(context, sessionId);
                    // One request object is reused by whichever refresh branch below runs. Only
                    // one of those branches can start a task.
                    ClientRequest message = new ClientRequest(Util.getVersionCode(context), sessionId.toString());
                    if (updatedValues.contains(UpdatedValue.FRIENDSHIP.getValue()))
                        Variables.notifyFlags.setHasFriendshipNotif(true);
                    if (updatedValues.contains(UpdatedValue.MATCH_LIST.getValue()))
                        Variables.notifyFlags.setHasMatchNotif(true);
                    if (updatedValues.contains(UpdatedValue.TRANSFERS.getValue()))
                        Variables.notifyFlags.setHasTransferNotif(true);
                    if (updatedValues.contains(UpdatedValue.MATCH_RESULTS.getValue()))
                        Variables.notifyFlags.setHasMatchResult(true);
                    // A DEVICE_ID update re-sends or creates the push registration instead of
                    // setting a flag.
                    if (updatedValues.contains(UpdatedValue.DEVICE_ID.getValue()))
                        initGcmRegister(context);
                    if (updatedValues.contains(UpdatedValue.ACITIVITY_LIST.getValue()))
                        Variables.notifyFlags.setHasActivityNotif(true);
                    // PROFILE together with TEAM or TEAM_PLAYERS refreshes everything with one
                    // GET_MY_INFOS. PROFILE alone asks for profile data of the current player id.
                    if (updatedValues.contains(UpdatedValue.PROFILE.getValue())) {
                        if (updatedValues.contains(UpdatedValue.TEAM.getValue()) || updatedValues.contains(UpdatedValue.TEAM_PLAYERS.getValue())) {
                            message.setCommand(Command.GET_MY_INFOS);
                            new UpdateDatabaseInfosTask(message, context).execute();
                        } else {
                            message.setCommand(Command.GET_PROFILE_DATA);
                            message.setParams(NewMainActivity.fmPLayerId);
                            new UpdateDatabaseInfosTask(message, context).execute();
                        }

                    } else if (updatedValues.contains(UpdatedValue.TEAM.getValue()) && updatedValues.contains(UpdatedValue.TEAM_PLAYERS.getValue())) {
                        message.setCommand(Command.VIEW_TEAM);
                        message.setParams(NewMainActivity.fmPLayerId);
                        new UpdateDatabaseInfosTask(message, context).execute();
                    } else if (updatedValues.contains(UpdatedValue.TEAM.getValue())) {
                        message.setCommand(Command.VIEW_TEAM);
                        message.setParams(NewMainActivity.fmPLayerId);
                        new UpdateDatabaseInfosTask(message, context).execute();
                    } else if (updatedValues.contains(UpdatedValue.TEAM_PLAYERS.getValue())) {
                        message.setCommand(Command.GET_MY_PLAYERS_LIST);
                        new UpdateDatabaseInfosTask(message, context).execute();
                    }
                }

                if (!serverResponse.isSuccess()) {
                    ResponseMessage responseMessage = serverResponse.getMessage();
                    if (responseMessage == ResponseMessage.UNDER_CONSTRUCTION) {
                        Intent intent = new Intent(context, ServerUnavailableActivity.class);
                        // NEW_TASK is required because the context may be the application context,
                        // which cannot start an activity otherwise.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return true;
                    } else if (responseMessage == ResponseMessage.SERVER_MESSAGE) {
                        CRServerMessage crServerMessage = CRServerMessage.fromJson(serverResponse.getData());
                        // A DEFAULT-language message carries no text for this user, so
                        // GetServerMessage fetches the localized one. It needs a Util instance
                        // because the inner class uses the instance method getLocaleLanguage.
                        if (crServerMessage.getLanguage() == CRServerMessageLanguage.DEFAULT) {
                            NetworkConnection.executeTask((new Util()).new GetServerMessage(crServerMessage, context), context);
                        } else {
                            Intent intent = new Intent(context, ServerMessageActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("server_message", crServerMessage.getMsg());
                            // Message code 1 tells ServerMessageActivity to present the text as an
                            // update notice.
                            if (crServerMessage.getMsgCode() == 1)
                                intent.putExtra("update", "update");
                            else
                                intent.putExtra("update", "message");
                            context.startActivity(intent);
                        }
                        return true;
                    } else if (responseMessage == ResponseMessage.INVALID_SESSION_ID) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences("TellaVo", Context.MODE_PRIVATE);
                        String user = sharedPreferences.getString("USER", null);
                        User loggedInUser = User.fromJson(user);

                        // With no stored user there is nothing to log in with, so the login screen
                        // opens. Otherwise LoginTask gets the stored user and the original task.
                        if (loggedInUser == null) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            return true;
                        } else {
                            LoginTask loginTask = new LoginTask(loggedInUser, context, task);
                            NetworkConnection.executeTask(loginTask, context);
                            return true;
                        }
                    }

                } else {
                    return false;
                }
            }

        }

        return false;
    }

    /**
     * Gives the allowed deviation as percent of realPrice: 200 at 10 percent gives |200 - 220| =
     * 20. Math.abs keeps it positive for negative prices.
     */
    public static double getPriceDiffer(double realPrice, double percent) {
        // default olarak bu yuzdeyi belirlemek icin bir senaryo yok.
        // percent <=0 deger geldiginde max value deger donuyoruz.
        // Bu deger donduruldugunde Math.abs(average-current) degerinin her zaman daha kucuk cikacagini varsayiyoruz.
        if (percent <= 0) {
            return Long.MAX_VALUE;
        }
        return Math.abs(realPrice - (realPrice * (1 + (percent / 100))));
    }

    public static boolean isValidPrice(double realPrice, double currentCost, double percent) {
        if (percent <= 0) {
            return true;
        }
        // Strict comparison: with realPrice 200 and percent 10, a cost of 215 passes (15 < 20) but
        // 220 fails (20 is not below 20).
        double differ = Math.abs(realPrice - currentCost);
        double maxDiffer = Math.abs(realPrice - (realPrice * (1 + (percent / 100))));

        return (differ < maxDiffer);
    }

    /**
     * longValue drops the fraction before formatting, so 1234567.9 prints as 1,234,567 with the
     * default locale's separator. A null argument throws.
     */
    public static String decimalFormat(Double number) {

        return formatter.format(number.longValue());


    }

    /**
     * The context must be an Activity and layoutId must name a LinearLayout, or the casts throw.
     * The banner is added after loadAd starts the request.
     */
    public static void initAds(Context context, int layoutId) {
        LinearLayout adLayout = (LinearLayout) ((Activity) context).findViewById(layoutId);
        AdView adView = new AdView((Activity) context, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        adView.loadAd(new AdRequest());
        adLayout.addView(adView);

    }

    /**
     * Same Activity and LinearLayout casts as initAds; the drawable comes from Variables for this
     * context.
     */
    public static void setBackgroundImageToActivity(Context context, int layoutId) {
        LinearLayout layout = (LinearLayout) ((Activity) context).findViewById(layoutId);
        layout.setBackgroundDrawable(Variables.getBackgroundImage(context));
    }

    /**
     * Registers only when no id is stored. Registration runs asynchronously, so the id read right
     * after register can still be empty, and callers may get "".
     */
    public static String getGcmID(Context context) {
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
        String deviceId = GCMRegistrar.getRegistrationId(context);
        if (deviceId.equals("")) {
            GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
            deviceId = GCMRegistrar.getRegistrationId(context);
        }
        return deviceId;
    }

    /**
     * If the device is not registered yet, this starts registration and sends nothing. Otherwise
     * it reads the player id and sends the stored id to the server with SendDeviceId.
     */
    public static void initGcmRegister(Context context) {
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
        String deviceIdd = GCMRegistrar.getRegistrationId(context);
        if (deviceIdd.equals("")) {
            GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
            deviceIdd = GCMRegistrar.getRegistrationId(context);
        } else {
            DataBaseManager database = new DataBaseManager(context);
            String fmPlayerId = null;
            boolean success = false;
            // Retry the database read up to five times, one second apart
            for (int i = 0; !success && i < 5; i++) {
                try {
                    // Retries up to five times and sleeps on the calling thread between failures.
                    // After five failures fmPlayerId stays null and the send still happens.
                    fmPlayerId = database.getFmPlayerIdFromDatabase();
                    success = true;
                } catch (Exception e) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            NetworkConnection.executeTask(new SendDeviceId(fmPlayerId, context, deviceIdd), context);

        }
    }

    public static boolean isEmptyStr(String s) {
        // Whitespace is not empty: " " returns false.
        return (s == null || s.length() <= 0);
    }

    public static String getRegistrationId(Context context) {
        // The device id is kept in its own preferences file, separate from the main
        // "TellaVo" one.
        String registrationId = context.getSharedPreferences("FM_GCM", Context.MODE_PRIVATE).getString("DEVICE_ID", "");
        // Returns "" when no device id has been stored.
        return registrationId;
    }

    /**
     * The parameters are final so the anonymous listener can capture them. Each click builds a new
     * Hints from the same context and text.
     */
    public static void initHint(final Context context, int id, final String text) {
        FrameLayout fl_hint = (FrameLayout) ((Activity) context).findViewById(id);
        fl_hint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Hints hints = new Hints(context, text);
            }
        });
    }

    public static int getVersionCode(Context context) {


        PackageManager manager = context.getPackageManager();
        // Returned as-is when the package lookup fails, so callers always get a number to send in
        // requests.
        int versionCode = 55;
        try {
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        // Stays null if the package lookup fails.
        String versionName = null;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);

            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Prefers the code stored by setLocaleLanguage and falls back to the device locale only when
     * none is stored. Any code not listed in the chain maps to ENGLISH.
     */
    public CRServerMessageLanguage getLocaleLanguage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("TellaVo", Context.MODE_PRIVATE);
        String localLanguage = preferences.getString("language", null);

        CRServerMessageLanguage language;
        if (localLanguage != null) {
            language = localLanguage.equals("ar") ? CRServerMessageLanguage.ARABIC : localLanguage.equals("de") ? CRServerMessageLanguage.GERMAN : localLanguage.equals("es") ? CRServerMessageLanguage.SPANISH : localLanguage.equals("fr") ? CRServerMessageLanguage.FRENCH : localLanguage.equals("id") ? CRServerMessageLanguage.INDONESIA : localLanguage.equals("it") ? CRServerMessageLanguage.ITALIAN : localLanguage.equals("ja") ? CRServerMessageLanguage.JAPANESE : localLanguage.equals("ko") ? CRServerMessageLanguage.KOREAN : localLanguage.equals("nl") ? CRServerMessageLanguage.NETHERLAND : localLanguage.equals("pt") ? CRServerMessageLanguage.PORTUGUESE_BRAZIL : localLanguage.equals("ru") ? CRServerMessageLanguage.RUSSIAN : localLanguage.equals("tr") ? CRServerMessageLanguage.TURKISH : localLanguage.equals("zh") ? CRServerMessageLanguage.CHINESE : localLanguage.equals("th") ? CRServerMessageLanguage.THAI : localLanguage.equals("vi") ? CRServerMessageLanguage.VIETNAMESE : localLanguage.equals("ms") ? CRServerMessageLanguage.MALAY : localLanguage.equals("pl") ? CRServerMessageLanguage.POLISH : CRServerMessageLanguage.ENGLISH;
        } else {
            String defaultLang = Locale.getDefault().getLanguage();
            language = defaultLang.equals("ar") ? CRServerMessageLanguage.ARABIC : defaultLang.equals("de") ? CRServerMessageLanguage.GERMAN : defaultLang.equals("es") ? CRServerMessageLanguage.SPANISH : defaultLang.equals("fr") ? CRServerMessageLanguage.FRENCH : defaultLang.equals("in") ? CRServerMessageLanguage.INDONESIA : defaultLang.equals("it") ? CRServerMessageLanguage.ITALIAN : defaultLang.equals("ja") ? CRServerMessageLanguage.JAPANESE : defaultLang.equals("ko") ? CRServerMessageLanguage.KOREAN : defaultLang.equals("nl") ? CRServerMessageLanguage.NETHERLAND : defaultLang.equals("pt") ? CRServerMessageLanguage.PORTUGUESE_BRAZIL : defaultLang.equals("ru") ? CRServerMessageLanguage.RUSSIAN : defaultLang.equals("tr") ? CRServerMessageLanguage.TURKISH : defaultLang.equals("zh") ? CRServerMessageLanguage.CHINESE : defaultLang.equals("th") ? CRServerMessageLanguage.THAI : defaultLang.equals("vi") ? CRServerMessageLanguage.VIETNAMESE : defaultLang.equals("ms") ? CRServerMessageLanguage.MALAY : defaultLang.equals("pl") ? CRServerMessageLanguage.POLISH : CRServerMessageLanguage.ENGLISH;
        }

        return language;
    }

    /**
     * Builds a new list and leaves the input unchanged. Players keep their relative order within
     * each group, so the result is a stable partition.
     */
    public static List<SoccerPlayerData> getSortedSoccerPlayers(List<SoccerPlayerData> cPlayers) {
        List<SoccerPlayerData> players = new ArrayList<SoccerPlayerData>();
        ArrayList<SoccerPlayerData> nonfirsteleven = new ArrayList<SoccerPlayerData>();

        for (SoccerPlayerData player : cPlayers) {
            if (player.isInFirstEleven()) {
                players.add(player);
            } else {
                nonfirsteleven.add(player);
            }
        }

        players.addAll(nonfirsteleven);//firsteleven disindakiler en alta koyuluyor.

        return players;
    }

    /**
     * One-shot fetch of a localized server message: onPreExecute builds the request on the UI
     * thread, doInBackground sends it, and onPostExecute shows the text.
     */
    public class GetServerMessage extends AsyncTask<String, Void, String> {
        private Context context;
        private CRServerMessage serverMessage;
        private ClientRequest message;

        public GetServerMessage(CRServerMessage serverMessage, Context context) {
            this.context = context;
            this.serverMessage = serverMessage;

        }

        protected void onPreExecute() {
            // The requested language comes from settings, and the code repeats the one in the
            // DEFAULT-language message that started this task.
            CRServerMessageLanguage serverMessageLanguage = getLocaleLanguage(context);
            GetServerMessageCommand getServerMessageCommand = new GetServerMessageCommand();
            getServerMessageCommand.setCode(serverMessage.getMsgCode());
            getServerMessageCommand.setLanguage(serverMessageLanguage);
            StringBuilder sessionId = new StringBuilder();
            Util.setSessionIdFromSharedPref(context, sessionId);
            message = new ClientRequest(Util.getVersionCode(context), sessionId.toString());
            message.setCommand(Command.GET_SERVER_MSG);
            message.setParams(getServerMessageCommand.toJson());

        }


        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {

                // Returns null on any socket failure. onPostExecute treats null the same as an
                // empty reply.
                result = SocketConnector.connect(message.toJson(), "game1.server.example", 5360);

            } catch (Exception e) {
                e.printStackTrace();
            }


            return result;
        }

        @Override
        protected void onPostExecute(String result) {


            // A new instance is used for the retry because an AsyncTask can be executed only once.
            if (!checkIsServerUnAvailableMessage(result, context, this, message.getCommand())) {
                if (Util.isEmptyStr(result)) {
                    NetworkConnection.executeTask(new GetServerMessage(serverMessage, context), context);
                } else {
                    NetworkConnection.connectionErrorCount = 0;
                    ServerResponse serverResponse = ServerResponse.fromJson(result);

                    // A failed but unhandled reply ends here without showing anything.
                    if (serverResponse.isSuccess()) {

                        CRServerMessage crServerMessage = CRServerMessage.fromJson(serverResponse.getData());

                        Intent intent = new Intent(context, ServerMessageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("server_message", crServerMessage.getMsg());
                        intent.putExtra("update", crServerMessage.getMsgCode() == 1 ? "update" : "message");
                        context.startActivity(intent);
                    }


                }
            }
        }
    }

    /**
     * Picks the first usable login method in this order: play-without-register with a team name
     * (type 4), Facebook id (3), email and password (1), username and password (2). Returns null
     * when the chosen method lacks its required field, or when no method applies.
     */
    public static LoginCommand generateCommand(User user) {
        LoginCommand cmd;
        if (user == null) {
            return null;
        } else {
            cmd = new LoginCommand(-1);
            // A play-without-register user with no team name gets null and does not fall through
            // to the other methods.
            if (user.getPlayWithoutRegister()) {
                if (Util.isEmptyStr(user.getTeamName()))
                    return null;
                else {
                    cmd.setType(4);
                    cmd.setTeamName(user.getTeamName());
                }

            } else if (!Util.isEmptyStr(user.getFacebookId())) {
                cmd.setType(3);
                cmd.setFacebookId(user.getFacebookId());
            } else if (!Util.isEmptyStr(user.getEmail())) {
                if (Util.isEmptyStr(user.getPassword())) {
                    return null;
                } else {
                    cmd.setType(1);
                    cmd.setEmail(user.getEmail());
                    cmd.setPassword(user.getPassword());
                }
            } else if (!Util.isEmptyStr(user.getUsername())) {
                if (Util.isEmptyStr(user.getPassword())) {
                    return null;
                } else {
                    cmd.setType(2);
                    cmd.setUserName(user.getUsername());
                    cmd.setPassword(user.getPassword());
                }
            } else {
                return null;
            }


        }
        return cmd;
    }

    /**
     * Prefers the in-memory id on NewMainActivity and reads the database only when it is null. A
     * null result is reported to analytics but still returned.
     */
    public static String getFmPlayerId() {
        String fmPlayerId;
        if (NewMainActivity.fmPLayerId != null) {
            fmPlayerId = NewMainActivity.fmPLayerId;
        } else {
            DataBaseManager database = new DataBaseManager(Application.getContext());
            fmPlayerId = database.getFmPlayerIdFromDatabase();
        }
        if (fmPlayerId == null)
            EasyTracker.getTracker().sendException("Util getFmPlayerID -> fmPlayerId is null", false);
        return fmPlayerId;
    }

    /**
     * Sends the push id to the server. It retries with a new instance on an empty reply, and
     * fmPlayerId is kept only so the retry can be built.
     */
    private static class SendDeviceId extends AsyncTask<String, Void, String> {
        private String fmPlayerId;
        private String deviceId;
        private Context context;
        private ClientRequest message;

        public SendDeviceId(String fmPlayerId, Context context, String deviceId) {
            this.fmPlayerId = fmPlayerId;
            this.context = context;
            this.deviceId = deviceId;
        }

        protected void onPreExecute() {

            StringBuilder sessionId = new StringBuilder();
            Util.setSessionIdFromSharedPref(context, sessionId);
            message = new ClientRequest(Util.getVersionCode(context), sessionId.toString());
            message.setCommand(Command.SET_DEVICE_ID);
            // The device id is sent raw as the parameter, not wrapped in a JSON command.
            message.setParams(deviceId);

        }


        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {

                result = SocketConnector.connect(message.toJson(), "game1.server.example", 5360);

            } catch (Exception e) {
                e.printStackTrace();
            }


            return result;
        }

        @Override
        protected void onPostExecute(String result) {


            if (!checkIsServerUnAvailableMessage(result, context, this, message.getCommand())) {
                if (Util.isEmptyStr(result)) {
                    NetworkConnection.executeTask(new SendDeviceId(fmPlayerId, context, deviceId), context);
                } else {
                    // A non-empty reply that was not handled ends the exchange; the reply content
                    // is not read.
                    NetworkConnection.connectionErrorCount = 0;

                }
            }
        }
    }

    /**
     * Replacements run in order, so later pairs also see text produced by earlier ones.
     * tryMultiReplace("Hi %n", "%n", "Bob") gives "Hi Bob". An odd number of strings makes
     * strings[i + 1] throw on the last pair.
     */
    public static String tryMultiReplace(String current, String... strings) {
        String res = current;
        // strings holds old/new value pairs
        for (int i = 0; i < strings.length; i += 2) {
            String oldValue = strings[i];
            String newValue = strings[i + 1];
            // A null in a pair is replaced by the literal "null" and reported, instead of letting
            // replace throw.
            if (oldValue == null) {
                oldValue = "null";
                EasyTracker.getTracker().sendException("Util tryMultiReplace Old Value = " + oldValue + " New Value= " + newValue, false);
            }
            if (newValue == null) {
                newValue = "null";
                EasyTracker.getTracker().sendException("Util tryMultiReplace Old Value = " + oldValue + " New Value= " + newValue, false);
            }
            res = res.replace(oldValue, newValue);
        }
        return res;
    }

    /**
     * Returns the localized short label for a known position. If the switch matches no case, the
     * input string comes back unchanged.
     */
    public static String getPositionStringInResource(String position) {
        Context context = Application.getContext();
        Position pos = Position.getPosition(position);
        switch (pos) {
            case F:
                position = context.getResources().getString(R.string.f_short);
                break;
            case CM:
                position = context.getResources().getString(R.string.cm_short);
                break;
            case LM:
                position = context.getResources().getString(R.string.lm_short);
                break;
            case RM:
                position = context.getResources().getString(R.string.rm_short);
                break;
            case AM:
                position = context.getResources().getString(R.string.am_short);
                break;
            case DM:
                position = context.getResources().getString(R.string.dm_short);
                break;
            case LB:
                position = context.getResources().getString(R.string.lb_short);
                break;
            case CB:
                position = context.getResources().getString(R.string.cb_short);
                break;
            case RB:
                position = context.getResources().getString(R.string.rb_short);
                break;
            case GK:
                position = context.getResources().getString(R.string.gk_short);
                break;
        }
        return position;
    }


    @TargetApi(11)
    public static void setupActionBar(com.actionbarsherlock.app.ActionBar mActionBar, int navigationMode, boolean homeButton, boolean showTitle, boolean upButton) {
        // setDisplayOptions replaces all display flags, so it must run before the three toggles
        // below; otherwise it would erase them.
        mActionBar.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setHomeButtonEnabled(homeButton);
        mActionBar.setDisplayShowTitleEnabled(showTitle);
        mActionBar.setDisplayHomeAsUpEnabled(upButton);
        mActionBar.setNavigationMode(navigationMode);
        mActionBar.setBackgroundDrawable(Application.getContext().getResources().getDrawable(R.drawable.ab_transparent_example));


        LayoutInflater inflator = (LayoutInflater) Application.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout params set on setCustomView below decide its size
        // and make it fill the bar.
        View menu = inflator.inflate(R.layout.top_bor, null);

        com.actionbarsherlock.app.ActionBar.LayoutParams layoutParams = new com.actionbarsherlock.app.ActionBar.LayoutParams(
                com.actionbarsherlock.app.ActionBar.LayoutParams.FILL_PARENT, com.actionbarsherlock.app.ActionBar.LayoutParams.FILL_PARENT);
        mActionBar.setCustomView(menu, layoutParams);
    }

    /**
     * Standalone entry point that only prints a fixed word and touches none of the Android code.
     */
    public static void main(String[] args) {
        System.out.println("denemee");
    }
}
