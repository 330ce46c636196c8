/*
 * Feeds an expandable list of albums sorted by title, with one child row per album and a
 * fast-scroll index by first letter. Group positions depend on the subscription state, which is
 * read once at construction. Without a subscription, position 0 is an extra row built with a null
 * album, albums fill 1..dataLength, and dataLength+1 is the closing text row. With a subscription,
 * albums start at 0 and the text row is at dataLength. The constructor sorts the array in place
 * and then builds the section tables, which rely on that order.
 */
package com.obroria.retosnovelas.albums;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obroria.retos.ViewController;
import com.obroria.retosnovelas.R;

import java.util.ArrayList;

public class AlbumsExpandableViewAdapter extends BaseExpandableListAdapter implements SectionIndexer{
    /**
     * Layout height of the last album group row built, passed to the child adapter by
     * getChildView; it stays 0 until a group row exists.
     */
    private int groupViewHeight;
    private ViewController parentViewController;
    private Album[] data;
    /**
     * Fixed at construction, so a later subscription change needs a new adapter before the rows
     * move.
     */
    boolean hasSubscription;

    //data.length
    public int dataLength;
    //create view adapters
    public AlbumGroupViewAdapter groupViewAdapter;
    public AlbumChildViewAdapter childViewAdapter;

    //fields needed by SectionIndexer
    private String[] sections = {"A","B","C","D","E","F","G","H","I","J","K","L","M",
            "N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    /**
     * Only the letters that begin at least one album, in alphabetical order; these are what the
     * indexer shows.
     */
    private String[] filteredSections;
    //size = dataLength
    private int[]    sectionsIndices;
    //size = filteredSections.length
    private int[]    positionIndices;

    //row index for "more to come" text
    private int masNovelasTextPosition;

    public AlbumsExpandableViewAdapter(AlbumsViewController parentViewController, int layoutTemplateResourceIdGroup, int layoutTemplateResourceIdChild, Album[] data){
        this.parentViewController = parentViewController;
        this.data = data;
        dataLength = data.length;

        //without subscription, the first row is the subscription button
        hasSubscription = AlbumParams.getInstance().hasSubscription();
        // With five albums, the text row is at 5 with a subscription and at 6 without one, because
        // row 0 is taken.
        masNovelasTextPosition = hasSubscription ? dataLength : dataLength + 1;

        //sort data alphabetically
        sortData();
        //initialize the fields needed by SectionIndexer
        calcFilteredSections();
        calcSectionIndices();
        calcPositionIndices();

        //create view adapters
        groupViewAdapter = new AlbumGroupViewAdapter(parentViewController, layoutTemplateResourceIdGroup);
        childViewAdapter = new AlbumChildViewAdapter(parentViewController, layoutTemplateResourceIdChild);
    }

    /**
     * Moves the smallest remaining title to position i by swapping with each later, smaller entry.
     * This yields ascending Album.compareTo order and also reorders the caller's array.
     */
    void sortData(){
        for(int i=0; i<dataLength - 1; i++){
            for(int j=i; j < dataLength; j++){
                if(data[i].compareTo(data[j]) > 0){
                    //swap data
                    Album tmp = data[i];
                    data[i] = data[j];
                    data[j] = tmp;
                }
            }
        }
    }

    //called before calcPositionIndices and calcSectionIndices
    private void calcFilteredSections(){
        int cntIndex = 0;//tracks the first album with inital sections[i]
        ArrayList<String> filteredSectionsArrayList = new ArrayList<String>();
        //for's through all sections
        for(int iter=0; iter<sections.length; iter++){
                //if we found album with first letter iter equal to sections[iter]
                if(cntIndex < dataLength && data[cntIndex].title.substring(0,1).compareToIgnoreCase(sections[iter]) == 0){
                    filteredSectionsArrayList.add(sections[iter]); //we found a match!
                }

            //advance cntIndex to past all elements with same first letter
            while(cntIndex < dataLength && data[cntIndex].title.substring(0,1).compareToIgnoreCase(sections[iter]) == 0){
                cntIndex++;
            }
        }
        //build filtered sections
        filteredSections = new String[filteredSectionsArrayList.size()];
        filteredSections = filteredSectionsArrayList.toArray(filteredSections);
    }

    private void calcPositionIndices(){
        positionIndices = new int[filteredSections.length];
        int cntIndex = 0;
        //for's through filteredSections
        for(int iter = 0; iter < filteredSections.length; iter++){
            // Records the data index of each section's first album; Apple, Arch, Cedar give 0 and
            // 2.
            positionIndices[iter] = cntIndex; //we found the index of the character
                //moves until we find all albums with the same first letter
                while(cntIndex < dataLength && data[cntIndex].title.substring(0,1).compareToIgnoreCase(filteredSections[iter]) == 0){
                    cntIndex++;
                }
        }
    }

    /**
     * Maps each album to its section, moving to the next section whenever the first letter
     * changes; Apple, Arch, Cedar give 0, 0, 1. filteredSections must follow the same order as
     * data.
     */
    private void calcSectionIndices(){
        sectionsIndices = new int[dataLength]; //rows of data : dataLength
        int iterIndex = 0;
        //for's through all albums
        for(int iter = 0; iter < dataLength; iter++){
            //we are still in the same section
            if(filteredSections[iterIndex].compareToIgnoreCase(data[iter].title.substring(0,1)) == 0){
                sectionsIndices[iter] = iterIndex;
            }else{
                sectionsIndices[iter] = ++iterIndex;
            }
        }
    }

    @Override
    public int getGroupCount() {
        // Albums plus the closing text row, plus row 0 when there is no subscription.
        return !hasSubscription ? dataLength + 2 : dataLength + 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Shifts by one without a subscription, so row 0 maps to null.
        return hasSubscription ? data[groupPosition] : ( groupPosition > 0 ? data[groupPosition-1] : null );
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Uses the same shift as getGroup, but is bounded by masNovelasTextPosition, so row 0 and
        // the text row give null.
        return (hasSubscription && groupPosition < masNovelasTextPosition) ? data[groupPosition] : (!hasSubscription && groupPosition > 0 && groupPosition < masNovelasTextPosition) ? data[groupPosition-1] : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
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
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        View retView;
        // The text row is inflated anew on each call, ignoring the recycled view. Its text size of
        // 20 and padding of 5 are scaled by the activity's relative scale.
        if(groupPosition == masNovelasTextPosition){
            LinearLayout moreRowView = (LinearLayout)((ViewController) parentViewController).activity.getLayoutInflater().inflate(R.layout.album_page_row_more, viewGroup, false);

            retView = moreRowView;

            TextView tv = (TextView) moreRowView.findViewById(R.id.album_page_row_more_text);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(20f * ((ViewController) parentViewController).activity.getRelativeScalePX()));

            int padding = (int)(5f * ((ViewController) parentViewController).activity.getRelativeScalePX());
            tv.setPadding(padding, padding, padding, padding);
        }else{
            //without subscription, row 0 is the subscription button
            retView = groupViewAdapter.adaptRow2Album(view, (hasSubscription ? data[groupPosition] : groupPosition == 0 && !hasSubscription ? null : data[groupPosition-1]), viewGroup);
            // Saved so child rows can be sized against the group row.
            groupViewHeight = retView.getLayoutParams().height;
        }

        return retView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        return (hasSubscription && groupPosition < masNovelasTextPosition) ?
                childViewAdapter.adaptRow2Album(view, data[groupPosition], viewGroup, groupViewHeight) : (!hasSubscription && groupPosition > 0 && groupPosition < masNovelasTextPosition) ?
                childViewAdapter.adaptRow2Album(view, data[groupPosition-1], viewGroup, groupViewHeight) : null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public int getGroupTypeCount() {
        return hasSubscription ? 2 : 3;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Type 1 is the text row, type 2 is the extra row 0 without a subscription, and type 0 is
        // every album row; getGroupTypeCount returns 2 or 3 to match.
        return groupPosition == masNovelasTextPosition ? 1 : (!hasSubscription && groupPosition == 0 ? 2 : 0);
    }

    @Override
    public Object[] getSections() {
        return filteredSections;
    }

    @Override
    public int getPositionForSection(int i) {
        // Section indices past the last one clamp to it. One is added without a subscription to
        // skip row 0, so section C above gives position 2, or 3 without a subscription.
        return ((i < positionIndices.length) ? positionIndices[i] : positionIndices[positionIndices.length - 1]) + (hasSubscription ? 0 : 1);
    }

    @Override
    public int getSectionForPosition(int i) {
        // Removes the row 0 offset, mapping row 0 to the first album's section. Positions past the
        // albums, such as the text row, clamp to the last album's section.
        int d = hasSubscription ? i : Math.max(0, i - 1);
        return (d < sectionsIndices.length) ? sectionsIndices[d] : sectionsIndices[sectionsIndices.length - 1];
    }
}
