/*
 * Builds or refills a weather card from a JSON object: the title fills a text view, and the week
 * forecast parsed by WeatherParser fills a list sized to its row count. A view passed to the
 * constructor is reused instead of inflated.
 */
package com.quanenia.weather;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanenia.QuaneniaApplication;
import com.quanenia.R;
import com.quanenia.chat.WeatherAdapter;
import com.quanenia.helper.PalmUtils;
import com.quanenia.helper.WeatherParser;

import java.util.List;

import org.json.JSONObject;

public final class WeatherView {
    private Context context;
    private View view;
    private JSONObject weather;
    
    public WeatherView(Context context, View view, JSONObject weather) {
       this.context = context;
       this.view = view;
       this.weather = weather;
    }
    
    public final View buildView() {
        // After inflation, the child views are cached as tags keyed by their own ids; a reused
        // view must carry the same tags, because the lookups below read them.
        if(view == null){
            view = View.inflate(context, R.layout.speech_weather_list, null);
            view.setTag(R.id.speech_weather_detail_msg,view.findViewById(R.id.speech_weather_detail_msg));
            view.setTag(R.id.speech_weather_list,view.findViewById(R.id.speech_weather_list));
        }
        ((TextView)view.getTag(R.id.speech_weather_detail_msg)).setText(this.weather.optString("weather_title"));
        ListView listView = (ListView)view.getTag(R.id.speech_weather_list);
        // A parse or adapter failure hides the list, but the view is still returned with its
        // title.
        try {
            List weatherForecasts = WeatherParser.parseWeekForecast(this.weather);
            listView.setAdapter(new WeatherAdapter(context, weatherForecasts, QuaneniaApplication.getInstance().getImageLoader()));
            listView.setVisibility(View.VISIBLE);
            PalmUtils.setListViewHeight(listView, weatherForecasts.size());
        } catch (Exception e) {
            e.printStackTrace();
            listView.setVisibility( View.GONE);
        }
        return view;
    }

}
