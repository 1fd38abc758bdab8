/*
 * RecyclerView adapter that shows one row per HourlyData item: the local time, temperature, rain
 * probability and a weather icon. It stores the list it is given, not a copy, so a caller that
 * changes that list must notify the adapter. Every position has view type 1, and
 * onCreateViewHolder and onBindViewHolder delegate to createDailyViewHolder and bindDaily.
 * formatTime turns each item's epoch seconds into a zero-padded 24-hour clock string in the
 * device's default time zone.
 */
package com.dalvavik.transparent.weather.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvavik.transparent.weather.R;
import com.dalvavik.transparent.weather.model.HourlyData;
import com.dalvavik.transparent.weather.util.WeatherIcons;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DailyWeatherAdapter extends RecyclerView.Adapter {
    ArrayList<HourlyData> items = new ArrayList<>();
    Activity activity;
    String[] months = {"Jan", "Feb", "March", "April", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};
    String[] weekDays = {"Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Sat"};

    public DailyWeatherAdapter(Activity activity, ArrayList<HourlyData> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Formats the instant in the default time zone as "dd/MM/yyyy hh:mm a", parses that text back,
     * then reads HOUR_OF_DAY and MINUTE, so 12-hour text becomes 24-hour output. For example, 3:05
     * PM formats as "03:05 PM", parses to hour 15 and returns "15:05".
     */
    private String formatTime(long epochSeconds) {
        String date_time = "";
        int mHour;
        int mMinute;

        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        sdf.setTimeZone(tz);
        // Epoch seconds are multiplied by 1000 because Date takes milliseconds.
        String localTime = sdf.format(new Date(epochSeconds * 1000));
        Date date = new Date();


        try {
            date = sdf.parse(localTime);
            Calendar cal1 = Calendar.getInstance();

            cal1.setTime(date);

            mHour = cal1.get(Calendar.HOUR_OF_DAY);
            mMinute = cal1.get(Calendar.MINUTE);
            String hour = null, minute = null;
            // Single digits get a leading zero, so hour 7 and minute 5 give "07:05".
            if (mHour <= 9) {
                hour = "0" + mHour;
            } else {
                hour = "" + mHour;
            }

            if (mMinute <= 9) {
                minute = "0" + mMinute;
            } else {
                minute = "" + mMinute;
            }


            date_time = hour + ":" + minute;
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return date_time;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDailyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder builds only DailyViewHolder instances.
        bindDaily((DailyViewHolder) holder, position);
    }

    /**
     * Each field is read from the item at this position. Any exception, such as a malformed number
     * or an icon index out of range, is printed and swallowed. Views set before the failure keep
     * their new values, and the rest keep whatever the recycled holder showed before.
     */
    public void bindDaily(final DailyViewHolder holder, final int position) {
        try {
            // getEpochDateTime must be a decimal string of epoch seconds, and getWeatherIcon must parse to a valid
            // index into WeatherIcons.icons.
            holder.timeText.setText(formatTime(Long.parseLong(items.get(position).getEpochDateTime())));
            holder.temperatureText.setText(items.get(position).getTemperatureValue() + "°");

            holder.rainText.setText(items.get(position).getRainProbability() + "%");
            holder.dayTypeIcon.setBackgroundResource(WeatherIcons.icons[Integer.parseInt(items.get(position).getWeatherIcon())]);
            holder.rainIcon.setBackgroundResource(R.drawable.iv_rain_probabality);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DailyViewHolder createDailyViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_daily_weather, parent, false);
        return new DailyViewHolder(view);
    }

    /**
     * View holders
     */

    public class DailyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder, so binding does not search the row layout again.
         */
        ImageView dayTypeIcon, rainIcon;
        TextView timeText, temperatureText, rainText;

        LinearLayout layout;


        public DailyViewHolder(View itemView) {
            super(itemView);
            dayTypeIcon = itemView.findViewById(R.id.ivDayType);
            timeText = itemView.findViewById(R.id.tvTime);
            rainIcon = itemView.findViewById(R.id.ivRain);
            rainText = itemView.findViewById(R.id.tvRain);
            temperatureText = itemView.findViewById(R.id.tvTemprature);
            layout = itemView.findViewById(R.id.lout_main);

        }
    }

}
