/*
 * Backs a city search box with a drop-down of StringTriple suggestions. A copy of the starting
 * list is taken at construction, and each filter pass searches that copy case-insensitively on the
 * first string. The filter's results then replace the adapter's contents through clear and add.
 * getView draws each row from objects, the list handed to super, as the first and second strings
 * joined by a comma.
 */
package com.dalvavik.transparent.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.dalvavik.transparent.weather.R;
import com.dalvavik.transparent.weather.model.StringTriple;

import java.util.ArrayList;

public class AutoCompleteAdapter extends ArrayAdapter<StringTriple> {

  Context context;
  int     resource;
  int     textViewResourceId;
  /**
   * originalObjects is a separate copy taken at construction, so every pass searches the full
   * starting set even after publishResults has cleared and refilled the adapter.
   */
  ArrayList<StringTriple> objects, originalObjects, filteredObjects;

  public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, ArrayList<StringTriple> objects) {
    super(context, resource, textViewResourceId, objects);
    this.context = context;
    this.resource = resource;
    this.textViewResourceId = textViewResourceId;
    this.objects = objects;
    originalObjects = new ArrayList<StringTriple>(objects);
    filteredObjects = new ArrayList<StringTriple>();
  }

  @Override
  public Filter getFilter() {
    return filter;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if(view == null) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated only when there is no recycled view to reuse.
        view = inflater.inflate(R.layout.list_item_search_auto, parent, false);
    }

    StringTriple object = objects.get(position);
    if(object != null) {
        TextView placeText = (TextView) view.findViewById(R.id.text1);
        if (placeText != null) {
            // For first "A" and second "B", the row reads "A,B".
            placeText.setText(object.getFirst() + "," + object.getSecond());
        }
    }
    return view;
  }

  Filter filter = new Filter() {
    @Override
    public CharSequence convertResultToString(Object resultValue) {
      // When a suggestion is chosen, only its first string is written into the text field.
      return ((StringTriple)(resultValue)).getFirst();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

      // A null constraint returns an empty FilterResults with count 0, which publishResults
      // ignores, so the current list stays. An empty string matches every item, because
      // contains("") is true.
      if(constraint != null) {
        // A new list each pass, so a pass on the worker thread never empties the list that the
        // previous pass handed to publishResults.
        filteredObjects = new ArrayList<StringTriple>();
        for(StringTriple tri : originalObjects) {
          // Both sides are lower-cased, so "lon" matches "London".
          if(tri.getFirst().toLowerCase().contains(constraint.toString().toLowerCase())) {
          filteredObjects.add(tri);
          }
        }
        FilterResults results = new FilterResults();
        results.values = filteredObjects;
        results.count = filteredObjects.size();
        return results;
      } else {
        return new FilterResults();
      }
    }

    @Override
    protected void publishResults(CharSequence contraint, FilterResults results) {
        ArrayList<StringTriple> resultValue = (ArrayList<StringTriple>) (results.values);
        // Only a pass with at least one match replaces the shown items. Zero matches leave the
        // previous suggestions in place.
        if(results != null && results.count > 0) {
          clear();
          for(StringTriple p : resultValue) {
            add(p);
            notifyDataSetChanged();
          }
        }
    }
  };
}
