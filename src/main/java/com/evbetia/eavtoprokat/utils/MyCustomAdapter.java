/*
 * Turns a list of Parent objects into an expandable list: each title is a group row and each
 * string of its children list is a child row, drawn with the platform's one-line text layouts. The
 * list is kept by reference, so the adapter reads whatever the caller later puts in it.
 */
package com.evbetia.eavtoprokat.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * FAQ list: the questions as groups, their answers as children.
 */
public class MyCustomAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<Parent> parents;

    public MyCustomAdapter(Context context, ArrayList<Parent> parents) {
        this.inflater = LayoutInflater.from(context);
        this.parents = parents;
    }

    @Override
    public int getGroupCount() {
        return parents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every Parent needs its children list set; a null list fails here.
        return parents.get(groupPosition).getArrayChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parents.get(groupPosition).getTitle();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return parents.get(groupPosition).getArrayChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, so a child id repeats across groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return text(convertView, parent, android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return text(convertView, parent, android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers are only shown; tapping a child does not select it.
        return false;
    }

    /**
     * Shared by groups and children: both layouts hold android.R.id.text1, a recycled row is
     * reused as it is, and String.valueOf turns a null item into "null".
     */
    private View text(View convertView, ViewGroup parent, int layout, Object text) {
        View row = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(String.valueOf(text));
        return row;
    }
}
