/*
 * Builds a six-day forecast from the "param" object of a weather JSON answer, storing each day in
 * a Contact's fields, and tests whether a string contains any entry of a fixed name list.
 */
package com.quanenia.helper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.quanenia.model.Contact;

public final class WeatherParser {
    private static String[] commandNames = { "train_list", "flight_list",
        "news_list", "movie_list", "life_list", "lorrery_list",
        "weather", "command", "crane", "find_contact", "memory",
        "alarmclock", "link", "callback", "simple_html", "server_notice",
        "news", "movie", "stock", "flight", "dial",
        "create_contact", "sms", "music", "app" };

    /**
     * 提取天气预报
     */
    public static List parseWeekForecast(JSONObject jsonObject) throws JSONException{
        JSONObject param = jsonObject.getJSONObject("param");
        // Weekday index of the first forecast day.
        int weekday = PalmUtils.indexOfWeekday(param.getString("week"));
        String dateY = param.getString("date_y");
        List result = new ArrayList();
        // Day i reads the keys img(2i-1) and temp i, so the six rows use img1, img3 up to img11
        // and temp1 to temp6; a missing key throws JSONException to the caller.
        for (int i = 1; i < 7; ++i){
            Contact contact = new Contact();
            if (i == 1){
                contact.setName(dateY);
            }
            // With weekday 5, day 3 maps to (5 + 3 - 1) % 7 = 0, wrapping into the next week.
            contact.setPhone(PalmUtils.getWeekdayName((weekday + i - 1) % 7));
            contact.setEmail(param.getString("img" + (i * 2 - 1)));
            contact.setAddress(param.getString("temp" + i));
            result.add(contact);
        }
        return result;
    }

    /**
     * 是否包含特殊命令
     */
    public static boolean containsCommand(String command){
        boolean result = false;
        for (String cmd : WeatherParser.commandNames){
            // Matching is by substring, so "application" matches "app".
            if (command.contains(cmd)){
                result = true;
                break;
            }
        }
        return result;
    }
}
