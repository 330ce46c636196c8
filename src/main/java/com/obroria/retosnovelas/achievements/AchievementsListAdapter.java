/*
 * Serves an expandable list in which every achievement is a group with exactly one child, and both
 * are backed by the same Achievement object. Row building goes to two helper adapters, created in
 * the constructor from the two layout ids and the view controller; this class only chooses which
 * achievement and flags each row gets. The list is kept by reference, so edits to it show once the
 * adapter is told its data changed.
 */
package com.obroria.retosnovelas.achievements;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.obroria.retos.ViewController;

import java.util.ArrayList;

/**
 * One group row per achievement, most recent first, each with one details row. The group and
 * details rows are filled by AchievementsGroupAdapter and AchievementsChildAdapter.
 */
public class AchievementsListAdapter extends BaseExpandableListAdapter {

    private ArrayList<Achievement> data;

    public AchievementsGroupAdapter groupViewAdapter;
    public AchievementsChildAdapter childViewAdapter;

    /**
     * When true, the first row (the latest achievement) sparkles.
     */
    public boolean withSparkles;

    public AchievementsListAdapter(ViewController parentViewController, int layoutTemplateResourceIdGroup, int layoutTemplateResourceIdChild, ArrayList<Achievement> data, boolean withSparkles) {
        this.data = data;
        this.withSparkles = withSparkles;

        groupViewAdapter = new AchievementsGroupAdapter(parentViewController, layoutTemplateResourceIdGroup);
        childViewAdapter = new AchievementsChildAdapter(parentViewController, layoutTemplateResourceIdChild);
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's achievement; the child index is ignored because each group has only
        // one child.
        return data.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the plain positions, so group 3 has id 3 and every child has id 0.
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

    /**
     * Sparkles go to group 0 only, and only when withSparkles is set.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // Rows enter one after the other from the top.
        return groupViewAdapter.adaptRow2Achievement(view, data.get(groupPosition), viewGroup, withSparkles && groupPosition == 0, groupPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        return childViewAdapter.adaptRow2Achievement(view, data.get(groupPosition), viewGroup);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Details rows are not selectable, so taps on them are not reported as child clicks.
        return false;
    }
}
