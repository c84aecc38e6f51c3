/*
 * Shows a list of strings as fixed-height rows, each drawn either as text or as a true/false icon,
 * depending on the mode passed with the list. setList swaps the data and the mode together.
 * getCount reads this private list instead of the ArrayAdapter's own storage, so rows come only
 * from setList. getView inflates a row once, keeps its child view in a tag holder and reuses it
 * when a row view is recycled.
 */
package com.example.rnahle.app.AnalyticsAdapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rnahle.app.R;

import java.util.ArrayList;
import java.util.List;

public class SegmentDetailsAdapter extends ArrayAdapter<String>{

    private List<String> list;
    private int rowHeight;
    /**
     * The value "text" selects the text row layout, and any other value selects the icon row.
     */
    private String type;
    Context context;

    /**
     * Only the reference is stored, so later changes to the caller's list show up in getCount and
     * getView.
     */
    public void setList(List<String> list , String type){
        this.list = list;
        this.type = type;
    }

    public SegmentDetailsAdapter(Context c, int rowResourceId, int rowHeight) {
        // The base adapter gets no items, and the row count comes from the overridden getCount.
        super(c, rowResourceId);
        this.context = c;
        this.list = new ArrayList<>();
        this.rowHeight = rowHeight;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RowHandler handler;
        if (row == null) {
            handler = new RowHandler();
            // The context is cast to Activity to reach its inflater, so the adapter must be built
            // with an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            if(type.equals("text")) {
                row = inflater.inflate(R.layout.details_teacher_text_row, parent, false);
                // The row height comes from the constructor argument, and the width fills the
                // parent.
                row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
                handler.detailsTextValue = (TextView) row.findViewById(R.id.details_text_value);
            }else {
                row = inflater.inflate(R.layout.details_teacher_image_row, parent, false);
                row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
                handler.detailsImageValue = (ImageView) row.findViewById(R.id.details_image_value);
            }
            row.setTag(handler);
        } else {
            handler = (RowHandler) row.getTag();
        }

        if (type.equals("text")) {
            handler.detailsTextValue.setText(this.list.get(position));
        } else {
            // Only the exact string "true" shows the true icon, so "false", "TRUE" or any other
            // text shows the false icon.
            if(this.list.get(position).equals("true"))
                handler.detailsImageValue.setImageResource(R.drawable.true_icon);
            else
                handler.detailsImageValue.setImageResource(R.drawable.false_icon);
        }
        return row;
    }

    /**
     * findViewById runs only when a row is inflated, and only the field for the current mode is
     * filled.
     */
    private static class RowHandler {
        TextView detailsTextValue;
        ImageView detailsImageValue;
    }
}
