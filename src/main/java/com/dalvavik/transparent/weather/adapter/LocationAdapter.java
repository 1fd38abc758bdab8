/*
 * RecyclerView adapter for a list of saved locations; the delete handler casts its host activity
 * to AddLocationActivity. Tapping a row returns that location's key and name as the activity
 * result and finishes. Tapping the delete icon asks for confirmation, then removes the location
 * from the JSON list kept by CachedForecastStore, drops its one-based id from
 * WeatherFragment.loadedIds, removes it from the adapter list and sets result mode 1. Either tap
 * first rolls 1 to 3 and starts an interstitial ad when the roll is 2.
 */
package com.dalvavik.transparent.weather.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvavik.transparent.weather.R;
import com.dalvavik.transparent.weather.activity.AddLocationActivity;
import com.dalvavik.transparent.weather.forecast.WeatherFragment;
import com.dalvavik.transparent.weather.model.AddLocationData;
import com.dalvavik.transparent.weather.util.CachedForecastStore;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LocationAdapter extends RecyclerView.Adapter {
    ArrayList<AddLocationData> locations = new ArrayList<>();
    Activity activity;
    /**
     * Replaced by a new ad object on each showInterstitialAd call.
     */
    private InterstitialAd interstitialAd;

    public LocationAdapter(Activity activity, ArrayList<AddLocationData> locations) {
        this.activity = activity;

        this.locations = locations;

    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLocationViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindLocation((LocationViewHolder) holder, position);
    }

    /**
     * The click handlers capture this bind-time position. After a deletion, notifyDataSetChanged
     * rebinds every row, so the captured positions match the shortened list.
     */
    public void bindLocation(final LocationViewHolder holder, final int position) {
        try {
            holder.nameText.setText(locations.get(position).getName());
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Random rand = new Random();
                    // nextInt(3) + 1 yields 1, 2 or 3 with equal odds, so roughly one tap in three
                    // loads an ad.
                    int int_random = rand.nextInt(3) + 1;
                    if (int_random == 2) {
                        showInterstitialAd();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Are you sure you want to delete?").setCancelable(true).setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // When the stored list string is empty, nothing is removed from
                            // storage or from this adapter; the dialog just closes.
                            if (!CachedForecastStore.getLocationList(activity).equals("")) {
                                Gson gson = new Gson();
                                // The stored JSON is parsed with locationListType into a fresh
                                // list. The removal is made on that list, which is then written
                                // back below.
                                ArrayList<AddLocationData> loadedLocations = gson.fromJson(CachedForecastStore.getLocationList(activity), locationListType);
                                // This probe object carries only the key, and contains and indexOf
                                // rely on AddLocationData's equals to find the stored entry.
                                AddLocationData addedLocation = new AddLocationData();
                                addedLocation.setKey(locations.get(position).getKey());
                                if (loadedLocations.contains(addedLocation)) {
                                    if (loadedLocations.indexOf(addedLocation) != -1) {
                                        int ind = loadedLocations.indexOf(addedLocation);
                                        loadedLocations.remove(ind);
                                        // Entries of loadedIds equal to ind + 1 are removed, so
                                        // those ids act as one-based positions in the stored list.
                                        // Deleting stored index 2, for example, removes id 3.
                                        for (int j = 0; j < WeatherFragment.loadedIds.size(); j++) {
                                            if (WeatherFragment.loadedIds.get(j) == ind + 1) {
                                                WeatherFragment.loadedIds.remove(j);
                                            }
                                        }
                                    }

                                }

                                // The list is written back and the adapter entry removed even when
                                // no stored entry matched the key.
                                CachedForecastStore.setLocationList(activity, gson.toJson(loadedLocations));
                                locations.remove(position);
                                notifyDataSetChanged();
                                ((AddLocationActivity) activity).setResultMode(1);
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            });

            // Applies the same one-in-three ad roll. The location's key and name then go back to
            // the caller as the extras "key" and "name" with RESULT_OK, and the activity finishes.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Random rand = new Random();
                    int int_random = rand.nextInt(3) + 1;
                    if (int_random == 2) {
                        showInterstitialAd();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("key", locations.get(position).getKey());
                    intent.putExtra("name", locations.get(position).getName());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LocationViewHolder createLocationViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_location, parent, false);
        return new LocationViewHolder(view);
    }

    /**
     * View holders
     */

    public class LocationViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView deleteButton;
        LinearLayout layout;


        public LocationViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.lout_main);
            nameText = itemView.findViewById(R.id.tvlocationName);

            deleteButton = itemView.findViewById(R.id.ivDelete);
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the List<AddLocationData> type argument at runtime so
     * Gson can build typed elements. Gson fills a List target with an ArrayList, which matches the
     * ArrayList variable the result is stored in.
     */
    Type locationListType = new TypeToken<List<AddLocationData>>() {
    }.getType();

    /**
     * Creates a new interstitial for the placement id in the string resources and starts an
     * asynchronous load. The ad is shown from onAdLoaded as soon as it arrives, and errors and all
     * other events are ignored.
     */
    public void showInterstitialAd() {
        interstitialAd = new InterstitialAd(activity, activity.getResources().getString(R.string.facebook_intersial_ad));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {


            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // load the ad
        interstitialAd.loadAd();
    }
}
