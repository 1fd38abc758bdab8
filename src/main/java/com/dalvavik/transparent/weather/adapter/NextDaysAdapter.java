/*
 * RecyclerView adapter that shows one row per DailyData item: the weekday name, the maximum
 * temperature rounded and followed by its unit, a weather icon and the rain chance.
 * getItemViewType returns 1 for every position, so rows are NextDayViewHolder instances. The type
 * 2 footer branch is reached only if that type is produced, and any other type throws. Binding
 * parses each item's strings, and formatDay maps the epoch-seconds date to an upper-case weekday
 * abbreviation in the device's time zone.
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
import com.dalvavik.transparent.weather.model.DailyData;
import com.dalvavik.transparent.weather.util.WeatherIcons;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NextDaysAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<DailyData> items = new ArrayList<>();
    Activity activity;
    int offset = 0;
    String[] months = {"Jan", "Feb", "March", "April", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since that field runs from 1 for Sunday to 7 for
     * Saturday.
     */
    String[] weekDays = {"SUN", "MON", "TUES", "WED", "THUR", "FRI", "SAT"};

    public NextDaysAdapter(Activity activity, ArrayList<DailyData> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Formats the instant in the default time zone, parses the text back into a Calendar and reads
     * DAY_OF_WEEK. A Wednesday gives 4 and returns weekDays[3], "WED". On a parse failure the
     * trace is printed and "" is returned.
     */
    private String formatDay(long epochSeconds) {
        String date_day = "";
        int mYear;
        int mMonth;
        int mDay;
        int mHour;
        int mMinute;
        int mSecond;

        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        sdf.setTimeZone(tz);
        // Epoch seconds times 1000 gives the milliseconds that Date expects.
        String localTime = sdf.format(new Date(epochSeconds * 1000));
        Date date = new Date();


        try {
            date = sdf.parse(localTime);
            Calendar cal1 = Calendar.getInstance();

            cal1.setTime(date);

            mYear = cal1.get(Calendar.YEAR);
            mMonth = cal1.get(Calendar.MONTH);
            mDay = cal1.get(Calendar.DAY_OF_MONTH);
            mHour = cal1.get(Calendar.HOUR_OF_DAY);
            mMinute = cal1.get(Calendar.MINUTE);
            mSecond = cal1.get(Calendar.SECOND);
            int day = cal1.get(Calendar.DAY_OF_WEEK);


            date_day = "" + weekDays[day - 1];

        } catch (ParseException e) {
            e.printStackTrace();
        }


        return date_day;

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
        // View type 1 is a day row and type 2 a footer. An unknown type fails at once with a
        // RuntimeException naming that type.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_next_day_weather, parent, false);
            return new NextDayViewHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lout_footer, parent, false);
            return new FooterViewHolder(v);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any parse or index failure is printed and swallowed. Views set before it keep their new
        // values, and the rest of the row keeps its earlier content.
        try {

            if (holder instanceof NextDayViewHolder) {
                NextDayViewHolder nextDayViewHolder = (NextDayViewHolder) holder;

                nextDayViewHolder.dateText.setText(formatDay(Long.parseLong(items.get(position).getDateText())));
                // The maximum temperature string is parsed as a float and rounded to the nearest
                // whole degree, so "23.6" with unit "C" shows "24 °C".
                nextDayViewHolder.temperatureText.setText(Math.round(Float.parseFloat(items.get(position).getMaxTemperature())) + " °" + items.get(position).getMaxTempUnit());
                // getDayIcon must parse to a valid index into WeatherIcons.icons.
                nextDayViewHolder.dayTypeIcon.setBackgroundResource(WeatherIcons.icons[Integer.parseInt(items.get(position).getDayIcon())]);
                nextDayViewHolder.rainText.setText(items.get(position).getRainChance() + "%");
                nextDayViewHolder.rainIcon.setBackgroundResource(R.drawable.iv_rain_probabality);
            } else if (holder instanceof FooterViewHolder) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class NextDayViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row views are looked up once per holder and reused each time the holder is rebound.
         */
        ImageView dayTypeIcon, rainIcon;
        TextView dateText, temperatureText, rainText, dayTypeText;

        LinearLayout layout;

        public NextDayViewHolder(View itemView) {
            super(itemView);
            dayTypeIcon = itemView.findViewById(R.id.ivDayType);
            rainIcon = itemView.findViewById(R.id.ivRain);
            rainText = itemView.findViewById(R.id.tvRain);
            dayTypeText = itemView.findViewById(R.id.tvdayType);
            dateText = itemView.findViewById(R.id.tvDate);
            temperatureText = itemView.findViewById(R.id.tvTemprature);
            layout = itemView.findViewById(R.id.lout_main);

        }
    }

    /**
     * Holds no views, and onBindViewHolder does nothing for it, so a footer row shows only its
     * inflated layout.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
