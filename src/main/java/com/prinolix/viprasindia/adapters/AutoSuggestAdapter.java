/*
 * Suggestion list for an auto-complete field that serves items from its own list instead of
 * ArrayAdapter's storage, with getCount and getItem overridden to read that list. Callers replace
 * the suggestions through setData. The filter does not narrow them; it only decides whether the
 * view is refreshed or invalidated.
 */
package com.prinolix.viprasindia.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestAdapter extends ArrayAdapter<String> implements Filterable {

    private List<String> mlistData;

    public AutoSuggestAdapter(@NonNull Context context, int resource) {
        super(context, resource);
        mlistData = new ArrayList<>();
    }

    /**
     * Replaces the contents in place without notifying; the view updates when the filter publishes
     * its results or the caller notifies.
     */
    public void setData(List<String> list){
        mlistData.clear();
        mlistData.addAll(list);
    }

    @Override
    public int getCount() {
        return mlistData.size();
    }

    @Nullable
    @Override
    public String getItem(int position) {
        return mlistData.get(position);
    }

    public String getObject(int position) {
        return mlistData.get(position);
    }


    @NonNull
    @Override
    public Filter getFilter() {
        Filter myFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                if(charSequence  != null){
                    filterResults.values = mlistData;
                    filterResults.count = mlistData.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // An empty suggestion list also gives a count of 0 and takes the invalidate path.
                if (filterResults != null && filterResults.count > 0){
                    notifyDataSetChanged();
                }else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return myFilter;
    }

}
